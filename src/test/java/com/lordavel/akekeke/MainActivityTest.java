/*
 * Robolectric tests for the launcher MainActivity: startup config load, ROM copy and web page, the
 * retry dialog after a failed load, its buttons, and the ad banner and overlay. launch, await and
 * nextStarted are shared with EmulatorActivity2Test. Loading runs on a real background thread, so
 * await sleeps in real time and idles the main looper until its condition stops holding.
 */
package com.lordavel.akekeke;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ProgressBar;

import co.o.gegz.config.ConfigManager;

import com.zalnodor.view.FlexOverlayView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	/**
	 * Returns only after the loading dialog has closed, that is after the background load has
	 * posted its result.
	 */
	static MainActivity launch() throws InterruptedException {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		await(activity.pd::isShowing);
		return activity;
	}

	interface Condition {
		boolean holds();
	}

	/**
	 * Loops while busy holds, at most 500 rounds of 10 ms, about 5 seconds, idling the main looper
	 * each round so posted results run, then fails if still busy.
	 */
	static void await(Condition busy) throws InterruptedException {
		for (int i = 0; i < 500 && busy.holds(); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertFalse(busy.holds());
	}

	static Intent nextStarted() {
		// Takes the next intent from the app-wide record of started activities; each call consumes
		// one.
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	@Test
	public void startUpLoadsConfigBuildsGameAndShowsPage() throws Exception {
		MainActivity activity = launch();
		assertNotEquals(0, activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// The copy must match the test asset's text byte for byte.
		assertEquals("placeholder game\n", new String(Files.readAllBytes(activity.romFile.toPath())));
		assertNotNull(ShadowToast.getLatestToast());
		assertTrue(ConfigManager.initialized);

		WebView page = activity.findViewById(R.id.dayshow);
		assertEquals(View.VISIBLE, page.getVisibility());
		assertEquals("http://localhost:8080/show", shadowOf(page).getLastLoadedUrl());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.kidado_root).getVisibility());

		ProgressBar bar = activity.findViewById(R.id.dayshowProgressBar);
		// Drives the installed chrome client directly: 40 shows the bar at that value, and 100
		// hides it.
		shadowOf(page).getWebChromeClient().onProgressChanged(page, 40);
		assertEquals(40, bar.getProgress());
		assertEquals(View.VISIBLE, bar.getVisibility());
		shadowOf(page).getWebChromeClient().onProgressChanged(page, 100);
		assertEquals(View.GONE, bar.getVisibility());

		// The client reports the link handled and loads it into the same WebView.
		assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "http://localhost:8080/next"));
		assertEquals("http://localhost:8080/next", shadowOf(page).getLastLoadedUrl());
	}

	@Test
	public void configWithPOpensGameAndFinishes() throws Exception {
		MainActivity activity = launch();
		// With p set, calling init2 again makes the launcher start the game and finish.
		ConfigManager.getInstance(activity).settings.p = true;
		activity.init2();
		assertEquals(EmulatorActivity2.class.getName(), nextStarted().getComponent().getClassName());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void failedLoadAlertsAndRetries() throws Exception {
		// configFile is static, so the finally block restores it for later tests whether or not
		// launch throws.
		ConfigManager.configFile = "missing.json";
		MainActivity activity;
		try {
			activity = launch();
		} finally {
			ConfigManager.configFile = "config.json";
		}
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(alert.isShowing());
		// After a failed load the page stays invisible under an alert; OK reloads, and the page
		// appears once the new loading dialog closes.
		assertEquals(View.INVISIBLE, activity.findViewById(R.id.dayshow).getVisibility());

		alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		await(activity.pd::isShowing);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.dayshow).getVisibility());
	}

	@Test
	public void startOpensBuiltGame() throws Exception {
		MainActivity activity = launch();
		activity.findViewById(R.id.start).performClick();
		Intent intent = nextStarted();
		assertEquals(EmulatorActivity2.class.getName(), intent.getComponent().getClassName());
		assertEquals(activity.romFile.getPath(), intent.getData().getPath());
	}

	@Test
	public void guideAndMoreOpenConfiguredPages() throws Exception {
		MainActivity activity = launch();
		activity.findViewById(R.id.wlmj).performClick();
		assertEquals("http://localhost:8080/guide", nextStarted().getDataString());
		activity.findViewById(R.id.txtj).performClick();
		assertEquals("http://localhost:8080/more", nextStarted().getDataString());
	}

	@Test
	public void quitAndBackFinish() throws Exception {
		MainActivity activity = launch();
		activity.findViewById(R.id.quit).performClick();
		assertTrue(activity.isFinishing());
		activity = launch();
		// The back key finishes the launcher just as the quit button does.
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(activity.isFinishing());
	}

	@Test
	public void bannerHoldsFactoryView() throws Exception {
		MainActivity activity = launch();
		// The banner is kidado_root's first child; await waits until it holds a view, and the test
		// expects that view to have a solid black background.
		ViewGroup banner = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.kidado_root)).getChildAt(0);
		await(() -> banner.getChildCount() == 0);
		assertEquals(0xFF000000, ((ColorDrawable) banner.getChildAt(0).getBackground()).getColor());
	}

	@Test
	public void overlayHoldsFactoryViewUntilDetached() throws Exception {
		MainActivity activity = launch();
		ViewGroup content = activity.findViewById(android.R.id.content);
		// Second child because WnLoader.init adds the overlay after the layout with
		// addContentView.
		FlexOverlayView overlay = (FlexOverlayView) content.getChildAt(1);
		await(() -> overlay.getChildCount() == 0);
		// Counts live flex-thread threads while the overlay is attached; await then loops while
		// the count is unchanged, so the test passes once one of them ends after the overlay is
		// removed.
		int threads = flexThreads();
		assertTrue(threads > 0);
		content.removeView(overlay);
		await(() -> flexThreads() == threads);
	}

	/**
	 * Counts live threads named flex-thread across the whole JVM.
	 */
	private static int flexThreads() {
		int count = 0;
		for (Thread thread : Thread.getAllStackTraces().keySet()) {
			if (thread.getName().equals("flex-thread") && thread.isAlive()) {
				count++;
			}
		}
		return count;
	}
}
