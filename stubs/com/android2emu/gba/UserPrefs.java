// Stand-in for the emulator engine's user settings: only the orientation the app reads and sets.
package com.android2emu.gba;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class UserPrefs {

	public String orientation;
	private final SharedPreferences prefs;

	public UserPrefs(Context context) {
		prefs = PreferenceManager.getDefaultSharedPreferences(context);
		orientation = prefs.getString("orientation", "");
	}

	public SharedPreferences getPrefsData() {
		return prefs;
	}
}
