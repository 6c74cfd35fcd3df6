// Stand-in for an ad SDK's entry point: the call the app makes, doing nothing.
package com.rgametwo.dgcd;

import android.content.Context;

public class Main {

	public static void init(Context context) {
	}
}
