/*
 * Signs URLs with HMAC-SHA1. loadKey reads the key from a classpath properties resource into a
 * static Mac, and signUrl loads it on first use. The signed input is the URL's first 255
 * characters followed by the current time in milliseconds. Both the time and the URL-encoded
 * digest are appended as msgpad and md query parameters.
 */
package com.dalmemex.security.hmac.url;

import com.dalmemex.security.hmac.HmacSigner;

import java.io.IOException;
import java.io.InputStream;
import java.net.URLEncoder;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.Calendar;
import java.util.Enumeration;
import java.util.Properties;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class GatewaySigner {

	private static Mac mac;

	public static void loadKey() throws IOException, InvalidKeyException,
			NoSuchAlgorithmException {

		Properties props = new Properties();

		InputStream propStream = null;

		try {
			propStream = GatewaySigner.class.getResourceAsStream("/NHNAPIGatewayKey.properties");

			props.load(propStream);
			Enumeration<Object> enumer = props.elements();
			// Takes the first value the enumeration yields: with several entries which one comes
			// first is unspecified, and an empty file throws NoSuchElementException.
			String keyString = (String) enumer.nextElement();

			SecretKeySpec sks = new SecretKeySpec(keyString.getBytes(), "HmacSHA1");

			Mac _mac = Mac.getInstance("HmacSHA1");

			_mac.init(sks);

			mac = _mac;

		} finally {
			if (propStream != null) {
				propStream.close();
			}
		}
	}

	public static String signUrl(String originalUrl) throws IOException, InvalidKeyException,
			NoSuchAlgorithmException {

		if (mac == null) {
			loadKey();
		}

		Mac mac = GatewaySigner.mac;

		StringBuilder sb = new StringBuilder();

		String msgpad = String.valueOf(Calendar.getInstance().getTimeInMillis());
		String md = null;

		int maxUrlLength = Math.min(255, originalUrl.length());

		//  시그니쳐 대상이 되는 url의 길이가 256 이상이면 앞부분 255까지 잘라서 사용함.
		String partOfUrl = originalUrl.substring(0, maxUrlLength);

		sb.setLength(0);
		String in = sb.append(partOfUrl).append(msgpad).toString();

		md = HmacSigner.sign(mac, in);

		md = URLEncoder.encode(md, "utf-8");

		sb.setLength(0);
		sb.append(originalUrl);
		// Uses "&" when the URL already has a query; for example, "/p?a=1" becomes
		// "/p?a=1&msgpad=<millis>&md=<digest>".
		sb.append((originalUrl.contains("?") ? "&" : "?"));
		sb.append("msgpad=");
		sb.append(msgpad);
		sb.append("&md=");
		sb.append(md);
		String signedUrl = sb.toString();

		return signedUrl;

	}

}
