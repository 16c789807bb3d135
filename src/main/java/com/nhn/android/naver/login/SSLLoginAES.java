/*
 * Encrypts and decrypts strings with AES, using a key built from device properties, and passes
 * ciphertext around as lowercase hex. encrypt always uses the device key, which is taken from a
 * UUID derived from telephony identifiers. decrypt tries that key first and, on failure, falls
 * back to a key cut from the build fingerprint. Both keys are padded with spaces or truncated to
 * keySize characters, a static value the constructor sets to 24 through setKeySize. Failures are
 * reported by returning the string "error" rather than by throwing.
 */
package com.nhn.android.naver.login;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class SSLLoginAES {

	/**
	 * Key length in characters, which becomes the key length in bytes when every character is
	 * single-byte; 16, 24 or 32 bytes select AES-128, AES-192 or AES-256.
	 */
	private static int keySize = 24; // for a stronger encryption use 32 instead of 24

	public SSLLoginAES() {
		setKeySize(192);
	}
	
	/**
	 * Key값 만들기
	 */
	private static  String getFingerprintKey() {
		
		String fingerprint = android.os.Build.FINGERPRINT;
		StringBuilder sb = new StringBuilder();
		int len = fingerprint.length();
		// Pads with spaces past the end of the fingerprint, so a 20-character fingerprint with
		// keySize 24 gets four trailing spaces.
		for (int i=0; i<keySize; i++) {
			if (len > i) 
				sb.append(fingerprint.substring(i, i+1));
			else
				sb.append(" ");
		}
		return sb.toString();		
	}
	
	/**
	 * Key값 만들기
	 */
	private static String getDeviceUuid(Context context) {
		
		// Without a context the raw fingerprint is used, so getDeviceKey then yields the same key
		// as getFingerprintKey.
		if (context == null)
			return android.os.Build.FINGERPRINT;

		// Device UUID 구하기
		final TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
	    
	    String tmDevice, tmSerial;
	    try {
	    	tmDevice = "" + tm.getDeviceId();
	    	tmSerial = "" + tm.getSimSerialNumber();
	    } catch (SecurityException e) {
	    	// API 29+ keeps the device ids from apps; "null" is what a device without them gives
	    	tmDevice = "null";
	    	tmSerial = "null";
	    }
	    
	    // The device id's hash fills the high 64 bits, and the low 64 bits combine that hash
	    // shifted up by 32 with the serial's hash; the 36-character string form is later cut to
	    // keySize.
	    UUID deviceUuid = new UUID(tmDevice.hashCode(), ((long)tmDevice.hashCode() << 32) | tmSerial.hashCode());
	    String sUuid = deviceUuid.toString();
		
		return sUuid;
	}
	
	private static String bytesToHex(byte[] data) 
	{
		if (data == null || data.length == 0) return null;
		
	    StringBuffer buf = new StringBuffer(data.length * 2);
	    
	    for (int i = 0; i < data.length; i++) {
	        // Masking with 0xFF turns negative bytes into 0 to 255, and the leading zero plus the
	        // last-two-character cut pads single digits: byte -1 gives "ff" and byte 10 gives
	        // "0a".
	        String hex = "0" + Integer.toHexString(((int) data[i]) & 0xFF);
	        buf.append(hex.substring(hex.length() - 2));
	    }
	    return buf.toString();
	}
	
	private static byte[] hexToBytes(String data)
	{
		if ( data == null || data.length() == 0 ) return null;
	
		// Two hex characters make one byte, and an odd-length input drops its last character, so
		// "abc" yields one byte.
		byte[] buf = new byte[ data.length() / 2 ];
	
		for (int i = 0; i < buf.length; i++){
			buf[i] = (byte) Integer.parseInt(data.substring(i * 2, i * 2 + 2), 16);
		}
		return buf;
	}
    
	private void setKeySize (int bits)
	{
		// Any size other than 128, 192 or 256 falls back to 24 characters.
		switch (bits)
		{
			case 128: keySize = 16; break;
			case 192: keySize = 24; break;
			case 256: keySize = 32; break;
			default: keySize = 24;
		}
	}


	private static String getDeviceKey(Context context) {
		// Applies the same padding and truncation as getFingerprintKey, here to the UUID string.
		String uuid = getDeviceUuid(context);
		StringBuilder sb = new StringBuilder();
		int len = uuid.length();
		for (int i=0; i<keySize; i++) {
			if (len > i) 
				sb.append(uuid.substring(i, i+1));
			else
				sb.append(" ");
		}
		return sb.toString();		
	}

	public static  String decrypt(String encryptedHex, Context context) {
		String key;
		key = getDeviceKey(context);

		SecretKeySpec skeySpec;
		// Stays "error" when key setup, a null input from hexToBytes, or a padding or key mismatch
		// makes decryption throw.
		String result = "error";
		try {
			skeySpec = new SecretKeySpec(key.getBytes(), "AES");
		    Cipher aesCipher = Cipher.getInstance("AES");
		    aesCipher.init(Cipher.DECRYPT_MODE, skeySpec);
		    byte[] decrypted = aesCipher.doFinal(hexToBytes(encryptedHex));
			result = new String(decrypted);
		} catch (Exception e) {} 
		
		// Falls back to the fingerprint key; this also happens when the decrypted text is itself
		// the string "error".
		if (result.equals("error"))
			return decryptWithFingerPrint(encryptedHex);
		else		
			return result;
	}
	
	public static  String decryptWithFingerPrint(String encryptedHex) {
	
		String key;
		key = getFingerprintKey();

		SecretKeySpec skeySpec;
		String result = "error";
		try {
			skeySpec = new SecretKeySpec(key.getBytes(), "AES");
		    Cipher aesCipher = Cipher.getInstance("AES");
		    aesCipher.init(Cipher.DECRYPT_MODE, skeySpec);
		    byte[] decrypted = aesCipher.doFinal(hexToBytes(encryptedHex));
			result = new String(decrypted);
		} catch (Exception e) {} 
		return result;
	}
	
	public static  String encrypt(String plainText, Context context) {

		String key;
		key = getDeviceKey(context);

		SecretKeySpec skeySpec;
		String result = "error";
		try {
			skeySpec = new SecretKeySpec(key.getBytes(), "AES");
		    Cipher aesCipher = Cipher.getInstance("AES");
		    // Encrypt the text
		    aesCipher.init(Cipher.ENCRYPT_MODE, skeySpec);
		    // Uses the platform default charset, matching new String(decrypted) in decrypt on the
		    // same device.
		    byte[] text = plainText.getBytes();
		    byte[] textEncrypted = aesCipher.doFinal(text);            
		    result = bytesToHex(textEncrypted);
		} catch (Exception e) {} 

		return result;
	}

}
