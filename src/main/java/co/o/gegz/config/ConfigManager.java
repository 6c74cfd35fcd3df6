/*
 * Reads app settings from a JSON asset into one shared Settings object and answers flag queries
 * with a default chosen by the caller. getInstance loads on first use, while load may be called
 * again and then replaces the instance, so anyone holding the old object keeps old settings.
 * Tri-state Boolean flags stay null when their key is absent, which lets enabled fall back to the
 * caller's default. openGuide and openMore launch a view intent for a configured URL from the
 * application context.
 */
package co.o.gegz.config;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.util.Scanner;

public class ConfigManager {

	public static boolean initialized = false;
	/**
	 * Asset name read by load; tests swap it to force a failed load.
	 */
	public static String configFile = "config.json";
	/**
	 * Set by load before parsing, so it exists even after a failed load.
	 */
	static ConfigManager instance;

	public final Settings settings = new Settings();
	/**
	 * Application context, so the singleton holds no activity.
	 */
	final Context context;

	/**
	 * Public fields filled by load; callers and tests also write them directly.
	 */
	public static class Settings {
		public boolean p;
		public Boolean pay, close, channel, bios;
		public String adPosition;
		public String adAlign;
		public int closeSize;
		public int closeDelay;
		public int removeViewLimit;
		public boolean hideSettings;
		public String defaultOrientation;
		public String appSid;
		public String appSec;
		public String show, guide, more;
	}

	private ConfigManager(Context context) {
		this.context = context.getApplicationContext();
	}

	/**
	 * Both this and load are static synchronized on the class, so getInstance never sees a reload
	 * half done.
	 */
	public static synchronized ConfigManager getInstance(Context context) {
		if (instance == null) {
			load(context);
		}
		return instance;
	}

	/**
	 * Returns false on a missing asset or bad JSON; the new instance then keeps whatever fields
	 * were set before the error, or all defaults if parsing failed.
	 */
	static synchronized boolean load(Context context) {
		instance = new ConfigManager(context);
		Settings s = instance.settings;
		try (InputStream in = context.getAssets().open(configFile)) {
			// The \A delimiter makes Scanner return the whole stream as one token.
			JSONObject json = new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
			// opt* calls give false, an empty string or 0 for missing keys, so these fields never
			// stay null.
			s.p = json.optBoolean("p");
			s.pay = flag(json, "pay");
			s.close = flag(json, "close");
			s.channel = flag(json, "channel");
			s.bios = flag(json, "bios");
			s.adPosition = json.optString("adPosition");
			s.adAlign = json.optString("adAlign");
			s.closeSize = json.optInt("closeSize");
			s.closeDelay = json.optInt("closeDelay");
			s.removeViewLimit = json.optInt("removeViewLimit");
			s.hideSettings = json.optBoolean("hideSettings");
			s.defaultOrientation = json.optString("defaultOrientation");
			s.appSid = json.optString("appSid");
			s.appSec = json.optString("appSec");
			s.show = json.optString("show");
			s.guide = json.optString("guide");
			s.more = json.optString("more");
			return true;
		} catch (IOException | JSONException e) {
			return false;
		}
	}

	/**
	 * has() keeps an absent key as null; getBoolean accepts true or false (also as strings) and
	 * throws otherwise, making load return false.
	 */
	private static Boolean flag(JSONObject json, String name) throws JSONException {
		return json.has(name) ? json.getBoolean(name) : null;
	}

	/**
	 * For example enabled(null, true) gives true, and enabled(false, true) gives false.
	 */
	private static boolean enabled(Boolean flag, boolean defaultValue) {
		return flag == null ? defaultValue : flag;
	}

	public boolean isPayEnabled(boolean defaultValue) {
		return enabled(settings.pay, defaultValue);
	}

	public boolean isCloseEnabled(boolean defaultValue) {
		return enabled(settings.close, defaultValue);
	}

	public boolean isChannelEnabled(boolean defaultValue) {
		return enabled(settings.channel, defaultValue);
	}

	public boolean isBiosEnabled(boolean defaultValue) {
		return enabled(settings.bios, defaultValue);
	}

	public void openGuide() {
		open(settings.guide);
	}

	public void openMore() {
		open(settings.more);
	}

	/**
	 * FLAG_ACTIVITY_NEW_TASK is needed because context is the application context, not an
	 * Activity.
	 */
	private void open(String url) {
		context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url))
				.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
	}
}
