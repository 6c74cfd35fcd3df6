// Stand-in for the ad network's settings: the call the app makes, doing nothing.
package com.baidu.mobads;

public class AdSettings {

	public static void setKey(String[] keys) {
	}
}
