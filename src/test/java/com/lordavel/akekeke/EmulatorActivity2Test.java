/*
 * Robolectric tests for the game screen EmulatorActivity2. Each game is opened from a freshly
 * launched MainActivity whose config load has finished, after the test has edited the shared
 * ConfigManager settings. Helpers find the ad container in the top or bottom slot, its close
 * button and its layout rules, install packages in the shadow package manager, and encode visible
 * menu items as a string of 1s and 0s. MainActivity.factor is static and is reset after each test.
 */
package com.lordavel.akekeke;

import static android.content.pm.ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
import static android.content.pm.ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import co.o.gegz.activity.TestActivity;
import co.o.gegz.config.ConfigManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Field;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class EmulatorActivity2Test {

	/**
	 * Package used as the companion for factor; tests install it in the shadow package manager
	 * when it must count as present.
	 */
	private static final String COMPANION = "com.example.companion";
	/**
	 * Controller of the latest opened game, used to drive pause and resume.
	 */
	private ActivityController<EmulatorActivity2> controller;

	/**
	 * Lets each test edit the loaded settings before the game opens.
	 */
	interface Config {
		void apply(ConfigManager.Settings settings);
	}

	/**
	 * Edits go to the instance the launcher just loaded, so they override config.json values; the
	 * game is then built from the intent that start fired.
	 */
	private EmulatorActivity2 open(Config config) throws Exception {
		MainActivity launcher = MainActivityTest.launch();
		config.apply(ConfigManager.getInstance(launcher).settings);
		launcher.findViewById(R.id.start).performClick();
		controller = Robolectric.buildActivity(EmulatorActivity2.class, MainActivityTest.nextStarted()).setup();
		// Runs work posted during setup, so ad callbacks and layout changes have happened before
		// the test checks anything.
		idle();
		return controller.get();
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static ViewGroup slot(Activity game, int id) {
		return game.findViewById(id);
	}

	/**
	 * Returns the id of the first slot holding a child, checking top before bottom, or 0 when
	 * neither holds an ad.
	 */
	private static int adSlot(Activity game) {
		return slot(game, R.id.kidadoViewTop).getChildCount() > 0 ? R.id.kidadoViewTop
				: slot(game, R.id.kidadoViewBottom).getChildCount() > 0 ? R.id.kidadoViewBottom : 0;
	}

	// the layout that holds the ad view and the close button
	private static RelativeLayout ad(Activity game) {
		// Path: slot, then its first child container, then that container's first child.
		return (RelativeLayout) ((ViewGroup) slot(game, adSlot(game)).getChildAt(0)).getChildAt(0);
	}

	private static View close(Activity game) {
		// Assumes the ad view is child 0 and the close button child 1; with closeSize 0 there is
		// no child 1.
		return ad(game).getChildAt(1);
	}

	/**
	 * Reads a rule from the ad layout's own params; RelativeLayout.TRUE means the rule is set, 0
	 * means unset.
	 */
	private static int rule(Activity game, int verb) {
		return ((RelativeLayout.LayoutParams) ad(game).getLayoutParams()).getRule(verb);
	}

	private static void install(String packageName) {
		PackageInfo info = new PackageInfo();
		info.packageName = packageName;
		// Makes getPackageInfo succeed for this name, which is what isAppInstalled checks.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
	}

	/**
	 * Consumes the next recorded intent, so the order of calls matters.
	 */
	private static String nextStartedClass() {
		return MainActivityTest.nextStarted().getComponent().getClassName();
	}

	@After
	public void resetFactor() {
		// Without this, a companion set by one test would leak into the next.
		MainActivity.factor = "";
	}

	@Test
	public void gameOpensWithReadyAdInBottomSlot() throws Exception {
		EmulatorActivity2 game = open(s -> { });
		FrameLayout screen = game.findViewById(R.id.emulatorView);
		assertEquals("game.gba", ((TextView) screen.getChildAt(0)).getText().toString());
		// With default config the ad sits in the bottom slot and the top slot is hidden.
		assertEquals(R.id.kidadoViewBottom, adSlot(game));
		assertEquals(View.GONE, slot(game, R.id.kidadoViewTop).getVisibility());
		assertEquals(View.VISIBLE, slot(game, R.id.kidadoViewBottom).getVisibility());
		assertEquals(View.VISIBLE, close(game).getVisibility());
	}

	@Test
	public void adSlotPlacementAndAlignment() throws Exception {
		// Of these values only "top" and "0" pick the top slot; empty, "100" and an unknown "left"
		// all give bottom.
		assertEquals(R.id.kidadoViewTop, adSlot(open(s -> s.adPosition = "top")));
		assertEquals(R.id.kidadoViewBottom, adSlot(open(s -> s.adPosition = "")));
		assertEquals(R.id.kidadoViewTop, adSlot(open(s -> s.adPosition = "0")));
		assertEquals(R.id.kidadoViewBottom, adSlot(open(s -> s.adPosition = "100")));
		assertEquals(R.id.kidadoViewBottom, adSlot(open(s -> s.adPosition = "left")));
		// pay=false also moves the ad to the top and gives a close button 22 wide; close=true
		// leaves both slots empty.
		EmulatorActivity2 unpaid = open(s -> s.pay = false);
		assertEquals(R.id.kidadoViewTop, adSlot(unpaid));
		assertEquals(22, close(unpaid).getLayoutParams().width);
		assertEquals(0, adSlot(open(s -> s.close = true)));

		// "left" and "right" align the ad to that parent edge; an unknown value such as "up"
		// centers it horizontally.
		assertEquals(RelativeLayout.TRUE, rule(open(s -> s.adAlign = "left"), RelativeLayout.ALIGN_PARENT_LEFT));
		assertEquals(RelativeLayout.TRUE, rule(open(s -> s.adAlign = "right"), RelativeLayout.ALIGN_PARENT_RIGHT));
		assertEquals(RelativeLayout.TRUE, rule(open(s -> s.adAlign = "up"), RelativeLayout.CENTER_HORIZONTAL));
	}

	@Test
	public void closeButton() throws Exception {
		EmulatorActivity2 game = open(s -> { });
		View screen = game.findViewById(R.id.emulatorView);
		// A first close click hides the bottom slot and the button but leaves the game view
		// visible.
		close(game).performClick();
		assertEquals(View.GONE, slot(game, R.id.kidadoViewBottom).getVisibility());
		assertEquals(View.VISIBLE, screen.getVisibility());
		assertEquals(View.GONE, close(game).getVisibility());

		// bClosePressed is protected in the engine's activity, so reflection sets it to reach the
		// second-press path.
		Field pressed = com.android2emu.EmulatorActivity.class.getDeclaredField("bClosePressed");
		pressed.setAccessible(true);
		pressed.set(game, true);
		close(game).performClick();
		assertEquals(View.VISIBLE, close(game).getVisibility());
		assertEquals(View.VISIBLE, screen.getVisibility());
		// idleFor advances the paused looper's clock, so the hide delayed by up to 5 seconds runs.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		assertEquals(View.GONE, screen.getVisibility());

		game = open(s -> { });
		// Tapping the ad view, then pausing and resuming, keeps the slot visible but hides the
		// close button.
		ad(game).getChildAt(0).performClick();
		controller.pause().resume();
		idle();
		assertEquals(View.VISIBLE, slot(game, R.id.kidadoViewBottom).getVisibility());
		assertEquals(View.GONE, close(game).getVisibility());

		// closeSize 0 builds no close button, so the ad layout holds only the ad view.
		assertEquals(1, ad(open(s -> s.closeSize = 0)).getChildCount());
	}

	@Test
	public void slotsClearedWhenRemoveViewLimitReached() throws Exception {
		// removeViewLimit 1 with the ad starting at the top; the position is then changed and
		// applied on resume.
		EmulatorActivity2 game = open(s -> {
			s.adPosition = "top";
			s.removeViewLimit = 1;
		});
		// Edits the live singleton; the test expects the game to apply it at the next resume.
		ConfigManager.getInstance(game).settings.adPosition = "bottom";
		controller.pause().resume();
		// After the move to bottom, the top slot is emptied.
		assertEquals(0, slot(game, R.id.kidadoViewTop).getChildCount());
		ConfigManager.getInstance(game).settings.adPosition = "top";
		controller.pause().resume();
		// After moving back to top, the bottom slot still holds its one child.
		assertEquals(1, slot(game, R.id.kidadoViewBottom).getChildCount());
	}

	/**
	 * Runs create then prepare, so visibility rules in onPrepareOptionsMenu apply, and writes one
	 * digit per item in menu order; "11100" means the first three are visible.
	 */
	private static String shown(Activity game) {
		Menu menu = new RoboMenu(game);
		game.onCreateOptionsMenu(menu);
		game.onPrepareOptionsMenu(menu);
		StringBuilder shown = new StringBuilder();
		for (int i = 0; i < menu.size(); i++) {
			shown.append(menu.getItem(i).isVisible() ? '1' : '0');
		}
		return shown.toString();
	}

	@Test
	public void menuFlagsAndPages() throws Exception {
		EmulatorActivity2 game = open(s -> { });
		assertEquals("11111", shown(game));
		// channel hides the last two items, hideSettings the first, and bios the second and third.
		assertEquals("11100", shown(open(s -> s.channel = true)));
		assertEquals("01111", shown(open(s -> s.hideSettings = true)));
		assertEquals("10011", shown(open(s -> s.bios = true)));

		// The expected URLs are config.json's guide and more values, the same pages the launcher's
		// buttons open.
		shadowOf(game).clickMenuItem(R.id.menu_wlmj);
		assertEquals("http://localhost:8080/guide", MainActivityTest.nextStarted().getDataString());
		shadowOf(game).clickMenuItem(R.id.menu_txtj);
		assertEquals("http://localhost:8080/more", MainActivityTest.nextStarted().getDataString());
	}

	/**
	 * Presses OK on the latest dialog and drains the looper so the started intent is recorded.
	 */
	private static void confirm() {
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
	}

	@Test
	public void biosDialogWithAndWithoutCompanion() throws Exception {
		// factor is the package the BIOS dialog checks; it is not installed yet, so OK starts the
		// install intent for a result.
		MainActivity.factor = COMPANION;
		EmulatorActivity2 game = open(s -> { });
		shadowOf(game).clickMenuItem(R.id.menu_fast_forward);
		confirm();
		Intent store = shadowOf(game).getNextStartedActivityForResult().intent;
		// The install intent targets TestActivity, which forwards to the market page and finishes
		// immediately.
		assertEquals(TestActivity.class.getName(), store.getComponent().getClassName());
		assertTrue(Robolectric.buildActivity(TestActivity.class, store).setup().get().isFinishing());
		assertEquals("market://details?id=" + COMPANION, MainActivityTest.nextStarted().getDataString());
		// A cancelled install result leaves the game running.
		shadowOf(game).receiveResult(store, Activity.RESULT_CANCELED, null);
		assertFalse(game.isFinishing());

		install(COMPANION);
		// menu_cheats opens the same dialog; with the companion now installed, OK starts
		// EmulatorActivity.
		shadowOf(game).clickMenuItem(R.id.menu_cheats);
		confirm();
		assertEquals(EmulatorActivity.class.getName(), nextStartedClass());
		// Delivering a result again now starts EmulatorActivity once more and finishes the game.
		shadowOf(game).receiveResult(store, Activity.RESULT_CANCELED, null);
		assertEquals(EmulatorActivity.class.getName(), nextStartedClass());
		assertTrue(game.isFinishing());
	}

	@Test
	public void orientationFromConfigOrStoredValue() throws Exception {
		// Robolectric gives each test fresh preferences, but within this test they carry over from
		// one game to the next.
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
		// An unrecognized config value gives landscape and stores nothing.
		assertEquals(SCREEN_ORIENTATION_LANDSCAPE, open(s -> s.defaultOrientation = "sideways").getRequestedOrientation());
		assertFalse(prefs.contains("orientation"));

		// Config's "portrait" is applied and saved, and the next game stays portrait even with
		// config left unchanged.
		assertEquals(SCREEN_ORIENTATION_PORTRAIT, open(s -> s.defaultOrientation = "portrait").getRequestedOrientation());
		assertEquals("portrait", prefs.getString("orientation", ""));
		assertEquals(SCREEN_ORIENTATION_PORTRAIT, open(s -> { }).getRequestedOrientation());

		// A stored value wins over config: "upside-down" gives landscape and stays stored.
		prefs.edit().putString("orientation", "upside-down").commit();
		assertEquals(SCREEN_ORIENTATION_LANDSCAPE, open(s -> s.defaultOrientation = "portrait").getRequestedOrientation());
		assertEquals("upside-down", prefs.getString("orientation", ""));
	}

	@Test
	public void companionOpensGameWithoutAds() throws Exception {
		// With the companion installed before start, the launcher opens EmulatorActivity directly,
		// and that screen holds no ad in either slot.
		MainActivity.factor = COMPANION;
		MainActivity launcher = MainActivityTest.launch();
		install(COMPANION);
		launcher.findViewById(R.id.start).performClick();
		Intent intent = MainActivityTest.nextStarted();
		assertEquals(EmulatorActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(0, adSlot(Robolectric.buildActivity(EmulatorActivity.class, intent).setup().get()));
	}
}
