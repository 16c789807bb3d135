/*
 * Holds one global on/off flag, off by default, that any code can read or change.
 */
package com.nhn.android.ncamera.model.task.flag;

public final class Config
{

	public static boolean enabled = false;
}
