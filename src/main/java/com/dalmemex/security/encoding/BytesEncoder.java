/*
 * Converts bytes to standard Base64 with '=' padding and no line breaks, using the JDK encoder.
 */
package com.dalmemex.security.encoding;

import java.util.Base64;

/**
 * Text form of a signature: Base64 (it may hold '+', '/' and '=', which the caller escapes).
 */
public final class BytesEncoder {

	public static String encode(byte[] bytes) {
		return Base64.getEncoder().encodeToString(bytes);
	}
}
