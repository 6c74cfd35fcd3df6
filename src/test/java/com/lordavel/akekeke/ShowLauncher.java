/*
 * Walks the window's view tree depth first, printing each shown TextView's text and each shown
 * WebView's last loaded URL, then prints the message of a dialog still showing and the latest
 * toast's text.
 */
package com.lordavel.akekeke;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

// The start: runs the launcher as Android would and prints what its screen shows. Not a test.
@RunWith(RobolectricTestRunner.class)
public class ShowLauncher {

	@Test
	public void show() throws Exception {
		MainActivity activity = MainActivityTest.launch();
		print(activity.getWindow().getDecorView());
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		// getLatestAlertDialog can return a dialog already dismissed, so isShowing filters it out.
		if (alert != null && alert.isShowing()) {
			System.out.println("dialog: " + shadowOf(alert).getMessage());
		}
		if (ShadowToast.getLatestToast() != null) {
			System.out.println("toast: \"" + ShadowToast.getTextOfLatestToast() + "\"");
		}
	}

	private static void print(View view) {
		// isShown also checks ancestors, and a hidden group returns before its children, so a
		// hidden parent drops its whole subtree.
		if (!view.isShown()) {
			return;
		}
		// Buttons are TextViews and print under their own class name; WebView extends ViewGroup,
		// so it must be tested before the generic group branch.
		if (view instanceof TextView) {
			System.out.println(view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
		} else if (view instanceof WebView) {
			System.out.println("WebView loads " + shadowOf((WebView) view).getLastLoadedUrl());
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
