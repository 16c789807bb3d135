/*
 * Holds the session cookie, the current activity class and a flag bitmask in one instance, with
 * every setter synchronized on it.
 */
package com.nhn.android.ncamera.common.util.store;

/**
 * The app's in-memory state: the session cookie, the activity in front and its flags.
 */
public class PreferenceStore
{
	private static final PreferenceStore instance = new PreferenceStore();

	/**
	 * Starts as "", never null, until setCookie is called.
	 */
	private String cookie = "";
	private Class<?> currentActivity;
	private int flags;

	public static PreferenceStore getInstance() { return instance; }

	public synchronized void setCookie(String cookie) { this.cookie = cookie; }

	public synchronized void setCurrentActivity(Class<?> activity) { this.currentActivity = activity; }

	public synchronized void setFlag(int flag) { flags |= flag; }

	/**
	 * Example: flags 0b0101 after clearFlag(0b0100) becomes 0b0001; setFlag ORs bits in.
	 */
	public synchronized void clearFlag(int flag) { flags &= ~flag; }
}
