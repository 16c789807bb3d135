/*
 * build fills url and built from one key response. LoginIdParser splits it on commas,
 * LoginQueryEncoder encrypts id and password, and the parameters are appended as a query to the
 * given url. Both fields are cleared first, so every early return leaves an empty URL with isBuilt
 * false, and a second build never keeps an earlier result.
 */
package com.nhn.android.naver.cpagree;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Builds the GET URL of the "SSL" login (nidlogin.login) from the session keys of
 * enclogin/keys.nhn: the id and password go out encrypted in encpw, named by encnm.
 */
public class LoginRequest {

	private String url = "";
	private boolean built = false;

	public LoginRequest() {
	}

	public void build(String sessionKey, String url, String id, String pw, String key,
			String svctype, String extraParam, String otp, String auto) {
		this.url = "";
		this.built = false;

		LoginIdParser parser = new LoginIdParser(sessionKey, ",");
		if (!parser.isValid()) {
			return;
		}

		EncryptResult encrypted = new LoginQueryEncoder().encryptLoginQuery(parser.getKeyName(), id, pw,
				parser.getSessionKey().toLowerCase(), parser.getExtra());
		if (encrypted.status != EncryptStatus.ENCRYPT_SUCCESS) {
			return;
		}

		try {
			StringBuilder sb = new StringBuilder(url);
			sb.append("?encnm=").append(encode(parser.getEncName()));
			// encpw is appended exactly as the encoder returned it, without URL encoding.
			sb.append("&encpw=").append(encrypted.value);
			sb.append("&svctype=").append(encode(svctype));
			// ca and otp appear only when they are non-empty.
			if (key != null && key.length() > 0) {
				sb.append("&ca=").append(encode(key));
			}
			if (otp != null && otp.length() > 0) {
				sb.append("&otp=").append(encode(otp));
			}
			// A null auto sends "init".
			sb.append("&auto=").append(encode(auto != null ? auto : "init"));
			if (extraParam != null && extraParam.length() > 0) {
				// extraParam is appended raw after '&', so it must already be encoded.
				sb.append('&').append(extraParam);
			}
			this.url = sb.toString();
			this.built = true;
		} catch (UnsupportedEncodingException e) {
			this.built = false;
		}
	}

	public boolean isBuilt() {
		return built;
	}

	public String getUrl() {
		return url;
	}

	private static String encode(String value) throws UnsupportedEncodingException {
		// Null becomes empty; for example "a b&c" becomes "a+b%26c".
		return URLEncoder.encode(value == null ? "" : value, "UTF-8");
	}
}
