/*
 * Each byte becomes two digits, high nibble first; masking with 0x0f keeps negative bytes in
 * range, so -1 gives "ff".
 */
package com.nhn.android.naver.cpagree;

/**
 * Lower-case hexadecimal text of a byte array.
 */
public class HexEncoder {

	private static final char[] DIGITS = "0123456789abcdef".toCharArray();

	public static String encode(byte[] data) {
		StringBuilder sb = new StringBuilder(data.length * 2);
		for (byte b : data) {
			sb.append(DIGITS[(b >> 4) & 0x0f]);
			sb.append(DIGITS[b & 0x0f]);
		}
		return sb.toString();
	}
}
