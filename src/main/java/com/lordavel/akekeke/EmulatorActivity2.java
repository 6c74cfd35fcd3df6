/*
 * Adds a configurable ad banner, menu routing and orientation defaults to the emulator screen.
 * Each onResume calls initGegz, which reads ConfigManager settings to pick the top or bottom
 * frame. It builds a RelativeLayout holding an AdView and a close button and attaches it hidden;
 * the ad listener reveals it once an ad is ready. The flags bClosePressed and bAdPressed come from
 * the parent activity and are shared by the close button, a delayed Runnable and the listener.
 * Menu item visibility follows ConfigManager switches, and preference changes fill in a default
 * orientation before global settings reload.
 */
package com.lordavel.akekeke;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;

import co.o.gegz.config.ConfigManager;
import co.o.gegz.config.GameHelper;
import co.o.gegz.activity.TestActivity;
import co.o.gegz.util.Logger;
import co.o.gegz.util.StringUtils;

import com.android2emu.gba.UserPrefs;
import com.baidu.mobads.AdSettings;
import com.baidu.mobads.AdView;
import com.baidu.mobads.AdViewListener;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONObject;

import java.util.Random;

public class EmulatorActivity2 extends com.android2emu.EmulatorActivity {
	protected int adBannerHeight;
	protected int adShowNum=0;
	/**
	 * Counts initGegz runs since the ad frames were last emptied; it is compared with
	 * settings.removeViewLimit near the end of initGegz and survives across resumes.
	 */
	private int removeViewI = 0;
	/**
	 * Returns early, touching no views, when close is enabled. Placement: an empty adPosition or
	 * "bottom" uses the bottom frame, and "top" uses the top frame. Any other value is parsed as
	 * the percent chance of bottom; a value that fails to parse falls back to bottom.
	 */
	private void initGegz() {
		MobclickAgent.updateOnlineConfig(this);
		
		if(ConfigManager.getInstance(this).isCloseEnabled(false)){
			return;
		}
		
		FrameLayout fl = findViewById(R.id.emulatorView);
		FrameLayout topKidado = findViewById(R.id.kidadoViewTop);
		FrameLayout bottomKidado = findViewById(R.id.kidadoViewBottom);
		FrameLayout kidado = null;
		
		// Without pay enabled the settings are overwritten to force "top" and a 22-pixel close
		// button, so the placement branch below always takes the top path.
		if(!ConfigManager.getInstance(this).isPayEnabled(false)){
			ConfigManager.getInstance(this).settings.adPosition = "top";
			ConfigManager.getInstance(this).settings.closeSize = 22;
			// keypad.isTop records which edge holds the banner; every branch below sets it to
			// match the frame it picks.
			keypad.isTop=true;
		}
		
		if( !StringUtils.isNullOrEmpty(ConfigManager.getInstance(this).settings.adPosition) && (!ConfigManager.getInstance(this).settings.adPosition.equalsIgnoreCase("bottom"))  ){
			
			if( ConfigManager.getInstance(this).settings.adPosition.equalsIgnoreCase("top") ){
				bottomKidado.setVisibility(View.GONE);
				keypad.isTop=true;
				kidado = topKidado;
			}else{
				
				try{
					// Example: adPosition "30" gives r = 30 and num is uniform in 1..100, so num
					// <= 30 picks bottom about 30% of the time. A value of 100 or more always
					// gives bottom; 0 or less always gives top.
					int r = Integer.parseInt(ConfigManager.getInstance(this).settings.adPosition);
					Random random = new Random();
					int num = random.nextInt(100)+1;
					Logger.log();
					Logger.log();
					if(num <= r){
						topKidado.setVisibility(View.GONE);
						keypad.isTop=false;
						kidado = bottomKidado;
					}else{
						bottomKidado.setVisibility(View.GONE);
						keypad.isTop=true;
						kidado = topKidado;
					}
				}catch(Exception ex){
					topKidado.setVisibility(View.GONE);
					keypad.isTop=false;
					kidado = bottomKidado;
				}
				
				
			}
		}else{
			topKidado.setVisibility(View.GONE);
			keypad.isTop=false;
			kidado = bottomKidado;
		}
		
		// Empties the chosen frame so a repeated resume builds one banner there instead of
		// stacking another.
		kidado.removeAllViews();
		
		//广告参数设置
		AdView.setAppSid(this, ConfigManager.getInstance(this).settings.appSid);
		// The app id and secret are set before the AdView below is constructed.
		AdView.setAppSec(this, ConfigManager.getInstance(this).settings.appSec);
		
		AdSettings.setKey(new String[] { "baidu", "中 国 " });
				
		RelativeLayout rl = new RelativeLayout(this);
		final Button close = new Button(this);
		close.setBackgroundResource(R.drawable.kidado_click_close_ad);
		close.setText(R.string.close);
		final Handler myHandler = new Handler();
		final FrameLayout kidado1 = kidado;
		// Posted by the close button's second branch: it shows close, hides both the emulator view
		// fl and the ad frame, then sets bClosePressed true and bAdPressed false.
		final Runnable run = new Runnable() {
			@Override
			public void run() {
				close.setVisibility(View.VISIBLE);
				fl.startAnimation(Utils.outToBottomAnimation());
				fl.setVisibility(View.GONE);
				kidado1.startAnimation(Utils.inFromTopAnimation());
				kidado1.setVisibility(View.GONE);
				bClosePressed = true;
				bAdPressed = false;
			}
		};
		
		// closeDelay is in seconds and is multiplied by 1000 for postDelayed, so 5 becomes 5000
		// ms; the value is never reassigned, which lets the listener capture it.
		int i = ConfigManager.getInstance(this).settings.closeDelay;
		close.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				// This branch sets the flag true and then back to false before returning. A later
				// press reaches the else branch only if the Runnable or the parent class has set
				// bClosePressed true.
				if(!bClosePressed){
					bClosePressed = true;
					Logger.log();
					close.setVisibility(View.GONE);
					fl.startAnimation(Utils.outToBottomAnimation());
					fl.setVisibility(View.VISIBLE);
					kidado1.startAnimation(Utils.inFromTopAnimation());
					kidado1.setVisibility(View.GONE);
					bClosePressed = false;
				}else{
					close.setVisibility(View.VISIBLE);
					bClosePressed = true;
					bAdPressed = false;
					// close the ad again after the configured delay in seconds
					myHandler.postDelayed(run, i * 1000);
					Logger.log();
				}
			}
		});
		
		AdView adView = new AdView(this);		
		// onAdReady reveals the frame and shows close unless bAdPressed is set. onAdClick sets
		// that flag, which keeps close hidden on later ready events until the Runnable clears it.
		AdViewListener l = new AdViewListener(){
			@Override
			public void onAdClick(JSONObject arg0) {	
				bAdPressed = true;
			}
			@Override
			public void onAdFailed(String arg0) {
				Logger.log();
			}
			@Override
			public void onAdReady(AdView arg0) {
				Logger.log();
				kidado1.setVisibility(View.VISIBLE);
				if(!bAdPressed){
					close.setVisibility(View.VISIBLE);
				}else{
					close.setVisibility(View.GONE);
				}
			}
			@Override
			public void onAdSwitch() {
				
			}
			@Override
			public void onAdShow(JSONObject arg0) {
			}
			
		};
		
		
		adView.setListener(l);
		
		// The AdView sits at the top-left of rl. The close button, when added, is vertically
		// centred with a 15-pixel left margin, so it overlaps the ad's left side.
		LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT,RelativeLayout.TRUE);
		
		rl.addView(adView,lp);
		
		
		
		
		// 添加关闭按钮并且注册关闭动作
		int h = ConfigManager.getInstance(this).settings.closeSize;
		// A closeSize of 0 or less never attaches the button, though the handlers still change its
		// visibility.
		if (h > 0) {
			
			LayoutParams p = new LayoutParams(
					LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT);
			p.addRule(RelativeLayout.CENTER_VERTICAL,RelativeLayout.TRUE);
			p.leftMargin = 15;
			p.width = h;
			p.height = h;
			
			rl.addView(close, p);
		}
		
		
		
		LayoutParams lp2 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp2.addRule(RelativeLayout.CENTER_VERTICAL,RelativeLayout.TRUE);
		// Centre is the default; "middle" or any unrecognised adAlign value keeps it.
		int align = RelativeLayout.CENTER_HORIZONTAL;
		if(!StringUtils.isNullOrEmpty(ConfigManager.getInstance(this).settings.adAlign)){
			
			if(ConfigManager.getInstance(this).settings.adAlign.equalsIgnoreCase("left")){
				align = RelativeLayout.ALIGN_PARENT_LEFT;
			}else if(ConfigManager.getInstance(this).settings.adAlign.equalsIgnoreCase("middle")){
				align = RelativeLayout.CENTER_HORIZONTAL;
			}else if(ConfigManager.getInstance(this).settings.adAlign.equalsIgnoreCase("right")){
				align = RelativeLayout.ALIGN_PARENT_RIGHT;
			}

		}
		
		lp2.addRule(align, RelativeLayout.TRUE);
		

		// Wrapping rl in a second RelativeLayout lets lp2 place the banner left, centre or right
		// across the frame's width.
		RelativeLayout p = new RelativeLayout(this);
		p.addView(rl,lp2);
		
		
		// Example with a limit of 2: the first call raises removeViewI to 1 and the second to 2.
		// The third finds 2 <= 2, empties both frames and resets the counter to 0. A limit of 0 or
		// less empties them on every call.
		if(ConfigManager.getInstance(this).settings.removeViewLimit <= this.removeViewI){
			Logger.log();
			topKidado.removeAllViews();
			bottomKidado.removeAllViews();
			kidado1.removeAllViews();
			this.removeViewI = 0;
		}else{
			this.removeViewI++;
		}
		
		// INVISIBLE keeps the banner's layout space while hidden; onAdReady makes it VISIBLE, and
		// close stays GONE until then.
		kidado1.addView(p,new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		kidado1.setVisibility(View.INVISIBLE);
		close.setVisibility(View.GONE);
		
		
	}
	
	/**
	 * The match is case-sensitive, so "Landscape" maps to unspecified; a null argument throws
	 * NullPointerException.
	 */
	public int getScreenOrientation2(String s) {
	      int screenOrientation;  
	       if (s.equals("landscape"))  
	          screenOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;  
	      else if (s.equals("portrait"))  
	          screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;  
	      else  
	          screenOrientation =ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;  
	      return screenOrientation;  
	}

    @Override
    protected void onActivityResult(int request, int response, Intent result) {
    	
        super.onActivityResult(request, response, result);
        
        Logger.log();
        // Request 543 relaunches EmulatorActivity on currentGame and finishes this one, but only
        // if GameHelper reports MainActivity.factor as installed; other codes go only to super.
        switch (request) {
	        case 543:{
	        	if(GameHelper.isAppInstalled(MainActivity.factor)){
	        		Uri data = Uri.parse(currentGame);
	 		       this.startActivity(new Intent(Intent.ACTION_VIEW, data, this,EmulatorActivity.class));
	        		finish();
	        	}
	        }
        }
    }
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean ret = true;

		// The fast-forward and cheats items do not act directly here. Both build an
		// EmulatorActivity intent and a TestActivity intent for currentGame and hand them to
		// GameHelper.showBiosDialog.
		if (item.getItemId() == R.id.menu_wlmj) {
			ConfigManager.getInstance(this).openGuide();
		}else if (item.getItemId() == R.id.menu_txtj) {
			ConfigManager.getInstance(this).openMore();
		}else if ((item.getItemId() == R.id.menu_fast_forward)
				|| (item.getItemId() == R.id.menu_cheats)) {
			

			Uri data = Uri.parse(currentGame);
		    Intent i = new Intent(Intent.ACTION_VIEW,data, this,EmulatorActivity.class);

		    Intent i1 = new Intent(Intent.ACTION_VIEW,data, this,TestActivity.class);

		    i1.putExtra("factor", MainActivity.factor);
			GameHelper.showBiosDialog(EmulatorActivity2.this,MainActivity.factor,i,i1);

		} else {
			ret = super.onOptionsItemSelected(item);
		}
		return ret;
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);
		
		boolean bRet = false;

		// Each flag is the negation of a config switch, so an enabled channel hides both guide
		// items. Returning true keeps the menu shown.
		bRet = !ConfigManager.getInstance(this).isChannelEnabled(false);
		
		menu.findItem(R.id.menu_wlmj).setVisible(bRet);
		menu.findItem(R.id.menu_txtj).setVisible(bRet);
		
		bRet = !ConfigManager.getInstance(this).settings.hideSettings;
	
		menu.findItem(R.id.menu_settings).setVisible(bRet);

		bRet = !ConfigManager.getInstance(this).isBiosEnabled(false);

		menu.findItem(R.id.menu_fast_forward).setVisible(bRet);
		menu.findItem(R.id.menu_cheats).setVisible(bRet);
		return true;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, rebuilding the banner each time, which is why removeViewI limits
		// how long old views pile up.
		initGegz();
		

		MobclickAgent.onResume(this);
	}


	/**
	 * Emulator SharedPreferenceChanged callback.
	 * This method is called when one of the preferences is changed in the
	 * prefences activity.
	 */
	@Override
	public void onSharedPreferenceChanged(SharedPreferences pref, String key) {
		//here set default orientation
		String p = "";
		// The config default counts only if it is landscape, portrait or unspecified, in any case.
		// Otherwise p becomes "landscape" and b is false, marking it as not to be saved.
		if (!StringUtils.isNullOrEmpty(ConfigManager.getInstance(this).settings.defaultOrientation)) {
			if ((ConfigManager.getInstance(this).settings.defaultOrientation.equalsIgnoreCase("landscape")) ||
				(ConfigManager.getInstance(this).settings.defaultOrientation.equalsIgnoreCase("portrait")) ||
				(ConfigManager.getInstance(this).settings.defaultOrientation.equalsIgnoreCase("unspecified"))) {
				
				p = ConfigManager.getInstance(this).settings.defaultOrientation;
			}
		}
		boolean b = true;
		if (p.equals("")) {
			b = false;
			p = "landscape";
		}
		this.cfg = new UserPrefs(getApplicationContext());
		// A recognised stored value is left untouched. An empty one takes the default, written
		// back only when the config supplied it. Anything else sets cfg to landscape without
		// saving it.
		String sOrientation = pref.getString("orientation", "");
		if (sOrientation.equals("")) {
			this.cfg.orientation = p;	
			// commit writes the value synchronously, storing it in the casing the config used.
			if (b)
				cfg.getPrefsData().edit().putString("orientation",cfg.orientation).commit();
		} else if ((sOrientation.equalsIgnoreCase("landscape")) ||
				(sOrientation.equalsIgnoreCase("portrait")) ||
				(sOrientation.equalsIgnoreCase("unspecified"))) {
			//pass here
		} else {
			this.cfg.orientation = "landscape";
		}
	
		// load global permanent settings
		loadGlobalSettings();
	}

}
