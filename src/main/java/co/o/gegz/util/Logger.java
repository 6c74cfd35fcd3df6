/*
 * Writes the caller's stack frame to the debug log; frame 0 is log itself, so index 1 is the
 * caller.
 */
package co.o.gegz.util;

import android.util.Log;

public class Logger {

	public static void log() {
		Log.d("Logger", String.valueOf(new Throwable().getStackTrace()[1]));
	}
}
