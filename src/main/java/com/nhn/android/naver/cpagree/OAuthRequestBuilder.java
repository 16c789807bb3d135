/*
 * Builds signed GET URLs for one OAuth 1.0-style login endpoint. Each public build method resets
 * the shared Query and Built state, appends name=value pairs through addParam in call order, signs
 * the query gathered so far with HMAC-SHA1, then prefixes the configured login server URL. The
 * signing key joins the encoded consumer secret and optional token secret. Callers run a build
 * method, check isBuilt, then read getQuery; a later build replaces the earlier result.
 */
package com.nhn.android.naver.cpagree;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.UUID;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import com.nhn.android.ncamera.common.config.ServerConfig;

public class OAuthRequestBuilder {

	private final Context m_Context;
	/**
	 * Holds only the parameter string while a build runs, which is what buildSignature signs, and
	 * the full URL once Built is true.
	 */
	private String Query = "";
	private boolean Built = false;

    public OAuthRequestBuilder(Context context)
    {
    	m_Context = context;
    }
    
    /**
     * Builds the req_xauth request for an existing token: auth is sent URL-encoded as oauth_token
     * and auth_secret joins the consumer secret in the signing key.
     */
    public void buildXAuthRequest(String consumer_key, String consumer_secret, String auth, String auth_secret, String svctype) throws UnsupportedEncodingException, InvalidKeyException, NoSuchAlgorithmException
    {
    	Built = false;
    	Query = "";

    	String dev = String.format("%s", android.os.Build.DEVICE);
    	String os = String.format("Android%s", android.os.Build.VERSION.RELEASE);

    	// add params in alphabetical order.
    	addParam("app_id", appendDeviceIdTruncated(consumer_key));
    	addParam("device", dev.replace(" ", ""));
    	addParam("mode", "req_xauth");
    	addParam("oauth_consumer_key", consumer_key);
    	addParam("oauth_nonce", randomString(20));
    	addParam("oauth_signature_method", "HMAC_SHA1");
    	addParam("oauth_timestamp", getTimestamp());
    	addParam("oauth_token", OAuthRequestBuilder.urlEncode(auth));
    	addParam("oauth_version", "1.0");
    	addParam("os", os);
    	addIntParam("smart_LEVEL", -1);
    	addParam("svc", svctype);
    	addParam("version", "1.0");

    	// The signature covers only the pairs already in Query; a null consumer_secret makes
    	// buildSignature return null, and addParam then drops the pair.
    	addParam("oauth_signature", buildSignature(consumer_secret, auth_secret));

    	addIntParam("smart_LEVEL", -1);

    	// add base url
    	String oldQuery = Query;
    	Built = true;
    	// The URL is prefixed after signing because buildSignature encodes the endpoint itself and
    	// reads Query as parameters only.
    	Query = ServerConfig.get("login_server_url") + "/naver.oauth" + "?" + oldQuery;

    }

    /**
     * Builds a password login, or with checkOnly the check_ac_xauth mode: value must split on
     * commas into four or more fields, feeding the encryption and encnm.
     */
    public void buildAcLoginRequest(String value, String loginId, String loginPw, String ca, String consumer_key, String consumer_secret, String svctype, boolean checkOnly, String otp,String auto) throws UnsupportedEncodingException, InvalidKeyException, NoSuchAlgorithmException
    {
    	Built = false;
    	Query = "";

    	LoginIdParser loginIdParser = new LoginIdParser(value,",");
    	// An unparsable value returns with Query empty and Built false, which isBuilt then
    	// reports.
    	if (loginIdParser.isValid() == false)
		{
    		return;
		}

    	LoginQueryEncoder loginQueryEncoder = new LoginQueryEncoder();

    	EncryptResult encryptResult = loginQueryEncoder.encryptLoginQuery(loginIdParser.getKeyName(), loginId, loginPw, loginIdParser.getSessionKey().toLowerCase(),loginIdParser.getExtra());

    	String mode = "req_ac_xauth";
    	if (checkOnly)
		{
    		mode = "check_ac_xauth";
		}

    	String dev = URLEncoder.encode(String.format("%s", android.os.Build.DEVICE));
    	String os =  URLEncoder.encode(String.format("Android%s", android.os.Build.VERSION.RELEASE));

    	// A failed encryption also leaves Query empty and Built false.
    	if (encryptResult.status != EncryptStatus.ENCRYPT_SUCCESS)
    	{
    		return;
    	}

    	// add params in alphabetical order.
    	addParam("app_id", appendDeviceIdTruncated(consumer_key));
    	if(auto == null){
    		addParam("auto", "init");
    	}else{
    		addParam("auto", auto);
    	}
    	addParam("ca", ca);
    	addParam("device", dev.replace(" ", ""));
    	addParam("encnm", loginIdParser.getEncName());
    	addParam("encpw", encryptResult.value);
    	addParam("mode", mode);
    	addParam("oauth_consumer_key", consumer_key);
    	addParam("oauth_nonce", randomString(20));
    	addParam("oauth_signature_method", "HMAC_SHA1");
    	addParam("oauth_timestamp", getTimestamp());
    	addParam("oauth_version", "1.0");
    	addParam("os", os);
    	addIntParam("smart_LEVEL", -1);
    	addParam("svc", svctype);
    	addParam("version", "1.0");

    	// No token secret, so the signing key is the encoded consumer secret followed by a bare
    	// '&'.
    	addParam("oauth_signature", buildSignature(consumer_secret, null));
    	// otp goes in after signing, so it is in the URL but outside the signed query; null or
    	// empty otp is left out.
    	if(otp != null && otp.length() > 0){
    		addParam("otp", otp);
    	}

    	// add base url
    	String oldQuery = Query;
    	Built = true;
    	Query = ServerConfig.get("login_server_url") + "/naver.oauth" + "?" + oldQuery;
    }

    /**
     * Builds the del_xauth request for a token, signed and prefixed the same way as the other
     * builds.
     */
    public void buildDeleteRequest(String consumer_key, String consumer_secret, String auth, String auth_secret, String svctype) throws UnsupportedEncodingException, InvalidKeyException, NoSuchAlgorithmException
    {
    	Built = false;
    	Query = "";

    	addParam("app_id", appendDeviceIdTruncated(consumer_key));
    	addParam("mode", "del_xauth");
    	addParam("oauth_consumer_key", consumer_key);
    	addParam("oauth_nonce", randomString(20));
    	addParam("oauth_signature_method", "HMAC_SHA1");
    	addParam("oauth_timestamp", getTimestamp());
    	addParam("oauth_token", urlEncode(auth));
    	addParam("oauth_version", "1.0");

    	addParam("oauth_signature", buildSignature(consumer_secret, auth_secret));

    	// add base url
    	String oldQuery = Query;
    	Built = true;
    	Query = ServerConfig.get("login_server_url") + "/naver.oauth" + "?" + oldQuery;
    }

    public boolean isBuilt()
    {
    	return Built;
    }

    final String getQuery()
    {
    	return Query;
    }

    /**
     * Key is urlEncode(consumer_secret) + "&" + urlEncode(auth_secret), with nothing after '&'
     * when auth_secret is null.
     */
    private String buildSignature(String consumer_secret, String auth_secret) throws UnsupportedEncodingException, InvalidKeyException, NoSuchAlgorithmException
    {
        String signature = null;
        if (Query != null && consumer_secret != null)
        {
            StringBuilder secret = new StringBuilder(OAuthRequestBuilder.urlEncode(consumer_secret));
            secret.append("&");
            if (auth_secret != null)
            {
                secret.append(OAuthRequestBuilder.urlEncode(auth_secret));
            }

            String POST = "GET";

            //enc_url & enc_query
            String enc_url = URLEncoder.encode(ServerConfig.get("login_server_url") + "/naver.oauth");
            String enc_query = URLEncoder.encode(Query);
            
            String sign_key = secret.toString();
            // Base string joins the literal GET, the encoded endpoint and the encoded Query with
            // '&'; nothing sorts the pairs, so their call order is what gets signed.
            String sign_target = POST + "&" + enc_url + "&" + enc_query;

            String fin_signature = hmacSign(sign_key, sign_target);
            // The hex text from hmacSign is URL-encoded again before it becomes a parameter value.
            fin_signature = URLEncoder.encode(fin_signature, "utf-8");
            signature = fin_signature;
        }

        return signature;
    }

	/**
 * Converts a character to its two-digit representation in the given radix.
 * @param i
 * @param offset radix
 * @return String
 */
	private String toRadix(char i, int offset) {
		// For values below offset squared: one division gives the low digit, the quotient the high
		// digit, a lone digit gets '0' appended, and reversal puts the high digit first. For 'A'
		// (65), base 16: 65 % 16 = 1, quotient 4, "14" reversed to "41"; 5 gives "50" reversed to
		// "05".
		char[] reference = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9',
				'A', 'B', 'C', 'D', 'E', 'F' };

		String result = "";
		int index;
		int character = i;

		if (character < 0) {
			character += 256;
		}

		while (character >= offset) {
			index = character % offset;
			character = (int) Math.floor((double) character / offset);
			result = String.format("%c", reference[index]);
		}

		result += reference[character];

		if (result.length() < 2) {
			result += '0';
		}

		String temp = "";

		for (int ii = result.length() - 1; ii >= 0; ii--) {
			temp += result.charAt(ii);
		}
		return temp;
	}

/**
 * Random string of the given length, used as nonce
 * @param cipherNum
 * @return String
 */private String randomString(int cipherNum){
		// Each character is drawn from 61 symbols (both letter cases and digits 1 to 9, no 0) with
		// a new SecureRandom per call.
		StringBuffer sb = new StringBuffer();

		SecureRandom rnd = new SecureRandom();

		final String sArray = "A,B,C,D,E,F,G,H,I,J,K,L,M,N,O,P,Q,R,S,T,U,V,W,X,Y,Z,a,b,c,d,e,f,g,h,i,j,k,l,m,n,o,p,q,r,s,t,u,v,w,x,y,z,1,2,3,4,5,6,7,8,9";
		String[] String_array = sArray.split(",");

		for (int i = 0; i < cipherNum; i++) {
			sb.append(String_array[rnd.nextInt(String_array.length)]);
		}
		return sb.toString();
	}
 /**
  * HMAC-SHA1 signature of key (second argument) with the secret text
  * @param text
  * @param key
  * @return String
  * @throws InvalidKeyException
  * @throws NoSuchAlgorithmException
  */
    private String hmacSign(String text, String key) throws InvalidKeyException, NoSuchAlgorithmException {
		return computeHmac(createHmac(text), key);
	}
 
    /**
     * sub method for Hmac
     * @param mac
     * @param toSign
     * @return String
     */
    private String computeHmac(Mac mac, String toSign) {
		// getBytes uses the platform default charset; HexEncoder turns the MAC bytes into text.
		return HexEncoder.encode(mac.doFinal(toSign.getBytes()));
	}
 
	/**
	 * Returns a new Mac already initialised with the bytes of text as its HmacSHA1 key.
	 */
	public static Mac createHmac(String text) throws InvalidKeyException,
			NoSuchAlgorithmException {

    	byte[] keyBytes = text.getBytes();
		SecretKeySpec signingKey = new SecretKeySpec(keyBytes, "HmacSHA1");
		Mac mac = Mac.getInstance("HmacSHA1");
		mac.init(signingKey);
		return mac;
	}
    /**
     * parameter int to string then add data(name/value)
     * @param name
     * @param value
     */
    private void addIntParam(String name, int value){
    	addParam(name, String.format("%d", value));
    }
    
    private boolean needsEncoding(char ch)
    {
    	// Also true for space and control chars (at or below ' ') and for '{' and above, covering
    	// '|', '}', '~', DEL and all non-ASCII chars.
    	final char[] unsafeChars = { '\"', '<', '>', '%', '\\', '^', '[', ']', '`', '+', '$', ',', '@', ':', ':', '/', '!', '#', '?', '=', '&'};
		for (char c : unsafeChars)
		{
			if (c == ch)
				return true;
		}

		if (ch <= ' ' || ch >= '{')
			return true;

		return false;
    }
    /**
     * percent-encodes a single char
     * @param ch
     * @return String
     */
    private String percentEncodeChar(char ch) 
    {      
        String tmp = "";
         
        tmp += '%';
        tmp += toRadix(ch, 16);
         
        return tmp;
    }
	static private String urlEncode(String to_encode) throws UnsupportedEncodingException
	{
		if (to_encode == null)
		{
			return "";
		}

		// A literal '+' is already %2B, so only spaces become %20; "a b*~" goes from "a+b*%7E" to
		// "a%20b%2A~". Null gives "".
		return java.net.URLEncoder.encode(to_encode, "UTF-8").replace("+", "%20").replace("*", "%2A").replace("%7E", "~");
	}
	private void addParam(String name, String value)
	{
    	// A null name or value drops the pair, which keeps a null signature out of the query.
    	if (name != null && value != null)
    	{
    		// Pairs enter Query as passed, so values needing escaping must arrive encoded, as
    		// oauth_token does through urlEncode.
    		encodeValue(name);
    		encodeValue(value);

    	    String format = String.format("%s=%s", name, value);
    	    if (Query.equals("") == true)
    	    {
    	    	Query = format;
    	    }
    	    else
    	    {
    	    	Query += '&';
    	    	Query += format;
    	    }
    	}
	}
	/**
	 * Current Unix time in seconds
	 * @return 10-digits String
	 */
	private String getTimestamp() 
	{
		return String.valueOf(System.currentTimeMillis() / 1000);
	}
	 /**
	  * Percent-encodes the unsafe chars of value; the result is not used
	 * @param value
	 */
 	private void encodeValue(String value)
    {
        String encoded = "";

        for ( int i = 0, j = value.length( ); i < j; ++i )
        {
            char current_char = value.charAt(i);
            
            // if the character is not super assured to be safe, encode it
            if ( !needsEncoding(current_char) )
                encoded += current_char;

            else
            	encoded += percentEncodeChar( current_char );
        }

    }
	/**
	 * Appends the device id to base, truncated to 40 chars
	 * @param base
	 * @return String
	 */
	private String appendDeviceIdTruncated(String base)
    {
    	// A 20-char key plus a 36-char UUID id makes 56 chars, cut to the first 40: the whole key
    	// and 20 chars of the id.
    	StringBuilder sb = new StringBuilder(base);

    	String deviceId = getDeviceId();
    	sb.append(deviceId);
    	
    	if (sb.length() > 40)
    	{
    		return (String) sb.subSequence(0, 40);
    	}
    	else
    	{
    		return sb.toString();
    	}
    }
	
	 private String getDeviceId() {
	        String id = null;
	        // Without a Context the build fingerprint is used, so the id depends only on the
	        // build.
	        if (m_Context == null) {
	            id = android.os.Build.FINGERPRINT;
	        } else {
	            TelephonyManager tm = (TelephonyManager) m_Context.getSystemService(Context.TELEPHONY_SERVICE);
	            String uniqueId, simSerial;
	            try {
	                // Concatenating with "" turns a null id or serial into the text "null",
	                // matching the exception path.
	                uniqueId = "" + tm.getDeviceId();
	                simSerial = "" + tm.getSimSerialNumber();
	            } catch (SecurityException e) {
	                // API 29+ keeps the device ids from apps; "null" is what a device without them gives
	                uniqueId = "null";
	                simSerial = "null";
	            }
	            // The device-id hash sets the high 64 bits and, shifted left 32 and OR-ed with the
	            // SIM serial hash, the low 64, so the same two strings always give the same UUID.
	            UUID deviceUuid = new UUID(uniqueId.hashCode(), ((long) uniqueId.hashCode() << 32) | simSerial.hashCode());
	            id = deviceUuid.toString();
	        }

	        if (id == null || id.length() == 0)
	            id = "00000000";
	        return id;
	    }
}
