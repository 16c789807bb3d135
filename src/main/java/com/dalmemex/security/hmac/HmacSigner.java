/*
 * Computes an HMAC over a string's bytes while holding the shared Mac's lock, then returns
 * BytesEncoder's encoding.
 */
package com.dalmemex.security.hmac;

import com.dalmemex.security.encoding.BytesEncoder;

import javax.crypto.Mac;

public final class HmacSigner {


	public static String sign(Mac mac, String uriPartialEncoded) {

		byte[] rawHmac;
		synchronized (mac) {
			rawHmac = mac.doFinal(uriPartialEncoded.getBytes());
		}

		return BytesEncoder.encode(rawHmac);

	}

}
