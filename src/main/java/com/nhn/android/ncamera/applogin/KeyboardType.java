/*
 * Three keyboard modes: none, character and special.
 */
package com.nhn.android.ncamera.applogin;

public enum KeyboardType {
	KeyboardTypeNone,
	KeyboardTypeCharacter,
	KeyboardTypeSpecial;
}
