/*
 * Launcher helpers: they reload configuration on a background thread and report the outcome to a
 * Handler, build the show URL and the ROM file from configuration and assets, and check whether a
 * package is installed before offering to play or install it. A successful reload sends two
 * messages in a fixed order and a failed one sends one. isAppInstalled reads the context held by
 * ConfigManager's shared instance, so a load must have run first.
 */
package co.o.gegz.config;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;

import co.o.gegz.util.Logger;

import com.lordavel.akekeke.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class GameHelper {

	public static void launchGame(final Context context, String message, final ProgressDialog pd,
			final Handler handler) {
		pd.setMessage(message);
		pd.show();
		new Thread() {
			@Override
			public void run() {
				// load reads and parses an asset, so it runs off the main thread; handler.post
				// brings the result back to the handler's thread for the dialog and messages.
				final boolean loaded = ConfigManager.load(context);
				handler.post(new Runnable() {
					@Override
					public void run() {
						pd.dismiss();
						if (loaded) {
							// 0x2234 is queued before 0x2233, so the handler receives them in that
							// order.
							handler.sendEmptyMessage(0x2234);
							handler.sendEmptyMessage(0x2233);
						} else {
							handler.sendEmptyMessage(0x2235);
						}
					}
				});
			}
		}.start();
	}

	public static String buildShowUrl(Context context, String path) {
		return ConfigManager.getInstance(context).settings.show + path;
	}

	/**
	 * With no file given, the target is game.gba in the app's files directory; the asset opened is
	 * always the target's name, so a given file must match an asset name.
	 */
	public static File buildRomFile(Context context, String factor, File romFile) {
		if (romFile == null) {
			romFile = new File(context.getFilesDir(), "game.gba");
		}
		try (InputStream in = context.getAssets().open(romFile.getName());
				OutputStream out = new FileOutputStream(romFile)) {
			byte[] buffer = new byte[8192];
			// Stops when read returns -1 at the end of the stream.
			for (int n; (n = in.read(buffer)) > 0;) {
				out.write(buffer, 0, n);
			}
		} catch (IOException e) {
			// Only the caller's location is logged, and the file is still returned, possibly
			// missing or partly written.
			Logger.log();
		}
		return romFile;
	}

	public static boolean isAppInstalled(String packageName) {
		try {
			ConfigManager.instance.context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	public static void showBiosDialog(final Activity activity, String factor, final Intent playIntent,
			final Intent installIntent) {
		// Checked once when the dialog opens; the OK button uses this value even if the package is
		// installed later.
		final boolean installed = isAppInstalled(factor);
		new AlertDialog.Builder(activity)
		.setMessage(installed ? R.string.bios_play : R.string.bios_install)
		.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (installed) {
					activity.startActivity(playIntent);
				} else {
					// The result comes back to the activity's onActivityResult with request code
					// 543.
					activity.startActivityForResult(installIntent, 543);
				}
			}
		})
		.setNegativeButton(android.R.string.cancel, null)
		.show();
	}
}
