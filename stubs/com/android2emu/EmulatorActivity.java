// Stand-in for the emulator engine's game screen: it shows the game's file name in place of
// running the game, and applies the orientation setting.
package com.android2emu;

import android.app.Activity;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.Menu;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.android2emu.gba.UserPrefs;
import com.lordavel.akekeke.R;

import java.io.File;

public class EmulatorActivity extends Activity
		implements SharedPreferences.OnSharedPreferenceChangeListener {

	public static class Keypad {
		public boolean isTop;
	}

	protected Keypad keypad = new Keypad();
	protected String currentGame;
	protected UserPrefs cfg;
	protected boolean bClosePressed;
	protected boolean bAdPressed;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.emulator);
		currentGame = getIntent().getData().getPath();
		TextView game = new TextView(this);
		game.setText(new File(currentGame).getName());
		((FrameLayout) findViewById(R.id.emulatorView)).addView(game);
		cfg = new UserPrefs(this);
		cfg.getPrefsData().registerOnSharedPreferenceChangeListener(this);
		onSharedPreferenceChanged(cfg.getPrefsData(), null);
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
		cfg = new UserPrefs(this);
		loadGlobalSettings();
	}

	protected void loadGlobalSettings() {
		setRequestedOrientation("portrait".equals(cfg.orientation)
				? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
				: "landscape".equals(cfg.orientation) ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
						: ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.emulator, menu);
		return true;
	}
}
