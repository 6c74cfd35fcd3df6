// Stand-in for the Umeng update-check SDK: the call the app makes, doing nothing.
package com.umeng.update;

import android.content.Context;

public class UmengUpdateAgent {

	public static void update(Context context) {
	}
}
