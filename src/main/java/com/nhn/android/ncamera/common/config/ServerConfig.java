/*
 * Holds the server settings read from a raw properties resource in one shared instance. init keeps
 * the application context and loads once; load and initialize reread the file and replace every
 * value. get looks up a system property "ncamera." + key before the file's value and returns ""
 * when neither has one. The getters are thin lookups of fixed keys, plus parsed forms of
 * real_server and http_timeout_ms.
 */
package com.nhn.android.ncamera.common.config;

import android.content.Context;

import com.nhn.android.ncamera.R;
import com.nhn.android.ncamera.common.log.Logger;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * The servers the app talks to, read from the settings file shipped as res/raw/server_config.
 * A system property of the same name ("ncamera." + key) takes the place of a value in the file.
 */
public class ServerConfig
{
	private static final String TAG = "ServerConfig";
	private static final ServerConfig instance = new ServerConfig();

	private static Context appContext;
	private final Properties values = new Properties();

	public static ServerConfig getInstance() { return instance; }

	public static synchronized void init(Context context)
	{
		if (appContext == null) {
			// The application context is kept rather than the caller's, so no activity is held by
			// this static.
			appContext = context.getApplicationContext();
			// Later calls to init do nothing; use initialize or load to reread.
			load(context);
		}
	}

	public static synchronized void load(Context context)
	{
		Properties loaded = new Properties();
		try (InputStream in = context.getResources().openRawResource(R.raw.server_config)) {
			// When reading fails part way, only the pairs read before the error are kept, and they
			// still replace the old values below.
			loaded.load(in);
		} catch (IOException e) {
			Logger.error(TAG, "server_config: " + e);
		}
		instance.values.clear();
		instance.values.putAll(loaded);
	}

	/** Loads the settings again from the context init was given. */
	public static void initialize()
	{
		if (appContext != null) {
			load(appContext);
		}
	}

	public static String get(String key)
	{
		// Example: get("server_url") returns the system property "ncamera.server_url" when set,
		// else the file's value, else "", so the result is never null.
		return System.getProperty("ncamera." + key, instance.values.getProperty(key, ""));
	}

	public ServerConfig getConfig() { return this; }

	public String getHttpPostUrl() { return get("http_post_url"); }

	public String getPhotoPostUrl() { return get("photo_post_url"); }

	public static String getServerUrl() { return get("server_url"); }

	public static String getBaseUrl() { return get("base_url"); }

	public static String getWebServerUrl() { return get("web_server_url"); }

	public static String getNdriveServerUrl() { return get("ndrive_server_url"); }

	public static String getStickerServerUrl() { return get("sticker_server_url"); }

	public static String getStickerServerKey() { return get("sticker_server_key"); }

	/**
	 * True only for "true" in any letter case; "" and any other text give false.
	 */
	public static boolean isRealServer() { return Boolean.parseBoolean(get("real_server")); }

	/** Connect and read time-outs (ms) of the app's HTTP clients, from "http_timeout_ms". */
	public static org.apache.http.client.config.RequestConfig getHttpClientConfig()
	{
		String value = get("http_timeout_ms");
		// Example: "5000" gives five seconds for both connecting and reading; an empty value gives
		// 10000 ms, and text that is not a number throws NumberFormatException.
		int timeout = value.isEmpty() ? 10000 : Integer.parseInt(value);
		return org.apache.http.client.config.RequestConfig.custom().setConnectTimeout(timeout).setSocketTimeout(timeout).build();
	}
}
