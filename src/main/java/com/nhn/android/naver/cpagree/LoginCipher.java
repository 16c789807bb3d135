/*
 * Each encrypt call rebuilds the RSA key from the two stored hex strings, encrypts the UTF-8 bytes
 * with PKCS#1 v1.5 padding, and hex-encodes the result through HexEncoder.
 */
package com.nhn.android.naver.cpagree;

import java.math.BigInteger;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.RSAPublicKeySpec;

import javax.crypto.Cipher;

/**
 * Encrypts the login query with the public key the sign-in server hands out with its session
 * keys: the session key is the hex modulus, the extra field the hex exponent. The output is hex.
 */
public class LoginCipher {

	private final String exponentHex;
	private final String modulusHex;

	public LoginCipher(String extra, String sessionKey) {
		this.exponentHex = extra;
		this.modulusHex = sessionKey;
	}

	public String encrypt(String text) {
		try {
			// trim drops surrounding whitespace; text that isn't hex throws NumberFormatException,
			// which the catch rethrows as IllegalStateException.
			RSAPublicKeySpec spec = new RSAPublicKeySpec(new BigInteger(modulusHex.trim(), 16),
					new BigInteger(exponentHex.trim(), 16));
			PublicKey key = KeyFactory.getInstance("RSA").generatePublic(spec);
			Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
			cipher.init(Cipher.ENCRYPT_MODE, key);
			// PKCS#1 padding limits the input to the key's byte length minus 11; longer text fails
			// in doFinal and is rethrown as IllegalStateException.
			return HexEncoder.encode(cipher.doFinal(text.getBytes("UTF-8")));
		} catch (Exception e) {
			throw new IllegalStateException("login cipher: " + e, e);
		}
	}
}
