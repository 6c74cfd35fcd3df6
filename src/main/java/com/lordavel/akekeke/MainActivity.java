/*
 * Full-screen launcher screen that wires up four buttons, starts two ad SDKs, and hands startup to
 * GameHelper.launchGame along with the progress dialog and mHandler. Startup results arrive as
 * messages on mHandler. One code runs init2, which either jumps straight into the emulator or
 * shows a web page and the menu. Another code builds romFile, and a third offers a retry dialog.
 * The start button opens an emulator activity with romFile as its data Uri, so it does nothing
 * until romFile has been built.
 */
package com.lordavel.akekeke;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import co.o.gegz.config.GameHelper;
import co.o.gegz.config.ConfigManager;
import co.o.gegz.web.PageWebViewClient;
import co.o.gegz.web.ProgressWebChromeClient;

import com.rgametwo.dgcd.Main;
import com.zalnodor.run.WnLoader;
import com.umeng.analytics.MobclickAgent;
import com.umeng.update.UmengUpdateAgent;

import java.io.File;

public class MainActivity extends Activity implements View.OnClickListener {

	private Button quit;
	private Button start;
	private Button wlmj;
	private Button txtj;
	private ProgressBar dayshowProgressBar;
	private WebView dayshowWebView;
	
	private RelativeLayout kidado_root;
	
	File romFile;
	/**
	 * Holds the most recently created instance; mHandler and alertInitFailed use it as their
	 * Activity context.
	 */
	public static MainActivity INSTANCE = null;
	ProgressDialog pd;

	/**
	 * Passed to GameHelper.isAppInstalled and buildRomFile, so it decides both which emulator
	 * class opens and how the ROM file is built.
	 */
	public static String factor = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set before init(), because the callbacks started there reach this activity through
		// INSTANCE.
		INSTANCE = this;
		// Android requires window features to be requested before setContentView, otherwise it
		// throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		setContentView(R.layout.activity_main);
		
		// init views
		init();
		
		initRGAds(this);
		
		initRGUUAds(this);
	}

	private void initRGAds(Activity context) {
		
		String appId = "";
		
		WnLoader.config(context, appId, "Default");
		WnLoader.init(context);
	}
	
	private void initRGUUAds(Activity context) {
		Main.init(context);
	}

	private void close() {
		this.finish();
	}

	private void gotoGameActivity() {

		// romFile stays null until mHandler builds it, so presses on start before then are
		// ignored.
		if (romFile != null) {
			Uri romUri = Uri.parse(romFile.getPath());

			Class<?> classType = EmulatorActivity2.class;
			// If the package named by factor is installed, EmulatorActivity opens; otherwise
			// EmulatorActivity2 does.
			if (GameHelper.isAppInstalled(factor)) {
				classType = EmulatorActivity.class;
				
			}
			
			// An explicit intent that carries ACTION_VIEW with the ROM path as its data.
			startActivity(new Intent(Intent.ACTION_VIEW, 
					romUri, this, classType));
		}
	}

	private void init() {

		start = findViewById(R.id.start);
		start.setOnClickListener(this);
		
		quit = findViewById(R.id.quit);
		quit.setOnClickListener(this);
		
		wlmj = findViewById(R.id.wlmj);
		wlmj.setOnClickListener(this);
		
		txtj = findViewById(R.id.txtj);
		txtj.setOnClickListener(this);
		
		dayshowProgressBar = findViewById(R.id.dayshowProgressBar);
		
		dayshowWebView = findViewById(R.id.dayshow);
		// Stays hidden unless init2 takes the web page branch.
		dayshowWebView.setVisibility(View.INVISIBLE);
		
		kidado_root = findViewById(R.id.kidado_root);
		
		pd = new ProgressDialog(this);
		
		MobclickAgent.updateOnlineConfig(this);
		
		// The menu stays hidden until init2 shows it, so the buttons cannot be used before startup
		// reports back.
		kidado_root.setVisibility(View.GONE);

		// The rest of startup continues in mHandler.handleMessage once launchGame posts a result.
		GameHelper.launchGame(this, "", pd, mHandler);
	}
	
	
	
	final void init2() {
		ConfigManager.initialized = true;
		// When settings.p is true, the launcher goes straight to the emulator and closes; if
		// romFile is still null, no emulator opens but the activity finishes anyway.
		if (ConfigManager.getInstance(this).settings.p) {
			gotoGameActivity();
			finish();
		} else {
			// show the dayshow page
			String url = GameHelper.buildShowUrl(this, "");
			dayshowWebView.setVisibility(View.VISIBLE);
			ProgressWebChromeClient webChromeClient = new ProgressWebChromeClient();
			// ProgressWebChromeClient drives dayshowProgressBar while the page loads.
			webChromeClient.setProgressBar(dayshowProgressBar);
			dayshowWebView.setWebChromeClient(webChromeClient);
			dayshowWebView.setWebViewClient(new PageWebViewClient());
			WebSettings webSettings = dayshowWebView.getSettings();
			webSettings.setJavaScriptEnabled(true);
			dayshowWebView.loadUrl(url);
			kidado_root.setVisibility(View.VISIBLE);
			
			// The update check runs only on this branch and only when isPayEnabled(false) returns
			// true.
			if (ConfigManager.getInstance(this).isPayEnabled(false)
					) {
				UmengUpdateAgent.update(this);
			}
		}
	}
	
	final void alertInitFailed() {
		new AlertDialog.Builder(MainActivity.INSTANCE)
		.setIcon(getResources().getDrawable(R.drawable.app_icon))
		.setTitle("")
		.setMessage("")
		.setPositiveButton("", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Retrying repeats the same launchGame call with the same dialog and handler, so
				// the success and failure messages can arrive again.
				GameHelper.launchGame(MainActivity.INSTANCE, "", pd, mHandler);
			}
		})
		.show();
	}
	
	/**
	 * Created without a Looper during construction, so it binds to the main thread and
	 * handleMessage runs on the UI thread; unmatched codes are ignored.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch(msg.what) {
			case 0x2233: 
				init2();
				break;
				
			case 0x2234:
				// The current romFile is passed in and replaced by the result.
				romFile = GameHelper.buildRomFile(MainActivity.INSTANCE, factor, romFile);
				Toast.makeText(MainActivity.this, "", Toast.LENGTH_SHORT).show();
				break;
			case 0x2235: 
				alertInitFailed();
				break;
				
			}
		};
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.start: 
			gotoGameActivity();
			break;
		case R.id.quit:
			finish();
			break;
		case R.id.wlmj:
			ConfigManager.getInstance(this).openGuide();
			break;
		case R.id.txtj:
			ConfigManager.getInstance(this).openMore();
			break;
		}

	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	protected void onStart() {
		super.onStart();

	}

	@Override
	public void onDestroy() {
		// Dismissing the dialog here keeps it from leaking the window after the activity is gone.
		if (pd != null) {
			pd.dismiss();
		}
		super.onDestroy();
	}

	@Override
	protected void onRestart() {
		super.onRestart();

	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes the launcher directly and consumes the event instead of passing it to the
		// default handling.
		if(keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

}
