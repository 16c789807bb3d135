/*
 * login first fetches a key response from enclogin/keys.nhn, builds the encrypted request with
 * LoginRequest, sends it, and parses the XML reply. loginWithOtp sends a stored auto value plus
 * the OTP straight away, and logout sends the saved cookies. parseResponse fills the shared
 * loginResult field; after a successful code, getCookies joins the reply's Set-Cookie headers into
 * loginResult.cookies. svcType and extraParam must be set before the call that uses them. A login
 * call's boolean tells whether the reply carried a code element, not whether sign-in succeeded;
 * loginResult.success tells that.
 */
package com.nhn.android.naver.cpagree;

import android.util.Log;

import com.nhn.android.naver.login.log.LogFacade;
import com.nhn.android.ncamera.common.config.ServerConfig;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * Performs login, OTP login and logout over HTTP GET. Each call shuts its client down in finally
 * and clears the field.
 */
public class SslLoginConnection
{
	/**
	 * Tag for LogFacade and the platform log.
	 */
	private String logTag = "SA";
	
	/**
	 * Null between calls: each public method creates one if missing and shuts it down in finally.
	 */
	private HttpClient httpClient = null;
	/**
	 * While null, requests use "131072".
	 */
	private String svcType = null;
	/**
	 * Extra query text that login passes on to LoginRequest.
	 */
	private String extraParam = null;
	/**
	 * Set to null at the start of every public call and filled by parseResponse.
	 */
	private SslLoginResult loginResult = null;

	/**
	 * Reads the response body of url, minus sessionKeyOffset chars.
	 * */
	private String readBody(String url, int sessionKeyOffset) throws IOException {
	    // This replaces the httpClient field, so the client the caller created is dropped, and the
	    // caller's finally shuts down this one.
	    httpClient = new DefaultHttpClient();
	    HttpGet get = new HttpGet(url);
	    
	    HttpResponse response = httpClient.execute(get);
	    HttpEntity bodyEntity = response.getEntity();
	    char[] cbuf = null;
	    if (bodyEntity != null){
	        long length = bodyEntity.getContentLength();
	        // Reads the content length minus the offset. login passes 1, so a 257-character body
	        // yields 256 characters. An unknown length (-1) reads to the end of the stream.
	        length = length - sessionKeyOffset;
	        // Decodes with the platform default charset.
	        BufferedReader reader = new BufferedReader(new InputStreamReader(bodyEntity.getContent()));
	        try {
	            String body = LoginConnection.readUpTo(reader, length);
	            if (body == null){
	                return null;
	            }
	            cbuf = body.toCharArray();
	        } catch (IOException e) {
	            throw e;
	        } catch (RuntimeException e) {
	            // A runtime error aborts the request so its connection is not reused; an
	            // IOException is passed on unchanged.
	            get.abort();
	            throw e;
	        } finally{
	            // Closing the reader also closes the entity stream, on success and on failure.
	            reader.close();
	        }
	    }
	    String result = String.valueOf(cbuf);
	    return result;
	}

	private String getCookies(HttpResponse httpResponse)
	{
		StringBuilder sb = new StringBuilder();
		sb.setLength(0);
		// Set-Cookie values are joined with "; " unless a value already ends with ';'.
		Header[] heads = httpResponse.getHeaders("Set-Cookie");
		if (heads != null) {
			for (int i = 0; i < heads.length; i++) {
				// For headers "A=1", "B=2;" and "C=3" the result is "A=1; B=2;C=3".
				if (sb.length() > 0 && sb.charAt(sb.length() - 1) != ';') {
					sb.append("; ");
				}
				sb.append(heads[i].getValue());
			}
		}
		return sb.toString();

	}
	
	private boolean parseResponse(InputStream readStream)
			throws IOException, ParserConfigurationException, SAXException {
		// Created here because the public methods reset it first, so every parse fills a fresh
		// result.
		if (loginResult == null)
			loginResult = new SslLoginResult();
		
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		try {
			// External entities are turned off where the parser supports it; otherwise the
			// exception is ignored and parsing goes ahead.
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		} catch (ParserConfigurationException e) {
			// the parser does not support these features
		}
		DocumentBuilder builder = factory.newDocumentBuilder();
		// Malformed XML throws SAXException, which the public methods turn into false.
		Document document = builder.parse(readStream);
		Element root = document.getDocumentElement();

		// Throws if there is no result element. The login methods catch this and return false.
		NodeList nodes = root.getElementsByTagName("result").item(0).getChildNodes();
		boolean isSet = false;
		
		// Only the direct children of the first result element are read; whitespace text nodes
		// have no child and are skipped.
		for (int i = 0, il = nodes.getLength(); i < il; i++){
			Node node = nodes.item(i);
			// An empty element has no child and leaves its field at null.
			Node valueNode = node.getFirstChild();
			if (valueNode != null) {
				String name = node.getNodeName();
				String nodeValue = valueNode.getNodeValue();

				// matches() with a plain name works as an exact comparison.
				if (name.matches("code")) {
					loginResult.code = nodeValue;
					// Both "Success" and "LoginWarning" count as success. isSet becomes true only
					// once a code element is seen.
					if (nodeValue.equalsIgnoreCase("Success")
							|| nodeValue.equalsIgnoreCase("LoginWarning")) {
						loginResult.success = true;
						isSet = true;
					} else {
						loginResult.success = false;
						isSet = true;
					}
					
				} else if (name.matches("text")) {
					loginResult.text = nodeValue;
					
				} else if (name.matches("auto")) {
					loginResult.autoValue = nodeValue;
					LogFacade.debug(logTag, "[SSLLoginConnection] mAutoValue received");
					
				} else if (name.matches("title")) {
					loginResult.title = nodeValue;
					
				} else if (name.matches("token")) {
					loginResult.token = nodeValue;
					LogFacade.debug(logTag, "[SSLLoginConnection] mResultToken received");
					
				} else if (name.matches("token_secret")) {
					loginResult.tokenSecret = nodeValue;
					LogFacade.debug(logTag, "[SSLLoginConnection] mResultTokenSecret received");
					
				} else if (name.matches("junior")) {
					// "yes" in any letter case sets junior; any other value clears it.
					if (nodeValue.equalsIgnoreCase("yes")) {
						loginResult.junior = true;
					} else {
						loginResult.junior = false;
					}
					
				} else if (name.matches("birthday")) {
					loginResult.birthday = nodeValue;
					
				} else if (name.matches("redirect_url")) {
					loginResult.redirectUrl = nodeValue;
					
				} else if (name.matches("me2day")) {
					loginResult.me2day = nodeValue;
					
				} else if (name.matches("list")) {
					// Takes child 1, on the assumption that child 0 is whitespace text.
					Node listNode = node.getChildNodes().item(1);
					NodeList list = listNode.getChildNodes();
					// Each list child is checked against all three names; other names are skipped.
					for (int j = 0, jl = list.getLength(); j < jl; j++){
						Node childNode = list.item(j);
						String childNodeName = childNode.getNodeName();
						Node childValueNode = childNode.getFirstChild();
						if (childValueNode != null)	{
							if (childNodeName.matches("r_info_url")) {
								loginResult.rInfoUrl = childValueNode.getNodeValue();
							}

							if (childNodeName.matches("r_info_name")) {
								loginResult.rInfoName = childValueNode.getNodeValue();
							}

							if (childNodeName.matches("r_info_value")) {
								String rvalue = childValueNode.getNodeValue();
								// The server sends a path, which is made absolute on the same
								// host.
								loginResult.rInfoValue = ServerConfig.get("login_server_url") + rvalue;
							}
						}
					}
				}
			}
		}
		
		// Returns whether a code element was present, whatever its value; the outcome itself is
		// loginResult.success.
		return isSet;
	}

	/**
	 * Null before any call, after logout, and after a failure that came before parsing.
	 */
	public SslLoginResult getLoginResult()
	{
		return loginResult;
	}

	public void setSvcType(String type)
	{
		svcType = type;
	}

	public boolean login(LoginPreferences loginPrefs)
	{
		boolean whileSucc = false;
		// Cleared so that a failure before parsing leaves getLoginResult() returning null.
		loginResult = null;
		
		String id = loginPrefs.getLoginId();
		String pw = loginPrefs.getLoginPw();
		String key = loginPrefs.getIdentifyKey();

		String otpNumber = loginPrefs.getOtpNumber();
		// The OTP auto value is looked up for this id.
		String otpAutoValue = loginPrefs.getOtpAutoValue(id);
		
		try
		{
			if (httpClient == null){
				httpClient = new DefaultHttpClient();
			}
			
			String url = ServerConfig.get("login_server_url") + "/enclogin/keys.nhn";
			// Offset 1 drops the last character of the key response.
			String sessionKey = readBody( url, 1);
			
			// A missing or empty key response ends the call with false before any login request is
			// sent.
			if (sessionKey == null || sessionKey.length() <= 0){
				return whileSucc;
			}
			
			LoginRequest request = new LoginRequest();
			String realUrl = ServerConfig.get("login_server_url") + "/nidlogin.login";

			// When no service type is set, "131072" is used.
			request.build( sessionKey, realUrl, id, pw, key, svcType != null ? svcType : "131072", extraParam,	otpNumber, otpAutoValue);

			// build leaves isBuilt false when the key response doesn't parse or encryption fails;
			// then nothing is sent and false is returned.
			if (request.isBuilt()){
				HttpGet httpGet = new HttpGet(request.getUrl());

				HttpResponse httpResponse = httpClient.execute(httpGet);

				// Any status other than 200 returns false with loginResult still null.
				if (httpResponse == null || httpResponse.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
					return whileSucc;
				}
				InputStream readStream = httpResponse.getEntity().getContent();
				if (readStream == null)	{
					return whileSucc;
				}				
				// True whenever the reply held a code, even a failure code.
				whileSucc = parseResponse( readStream);								
				
	    	    // parseResponse always creates loginResult, so it is non-null here.
	    	    if (loginResult.success == true)
	    	    {
	    	    	// Cookies are kept only for Success or LoginWarning.
	    	    	loginResult.cookies = getCookies(httpResponse);
	    	    }
	    	    
	    	    LogFacade.debug(logTag, "mAutoValue received");
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			// If the XML parse throws, loginResult is already an empty object, since parseResponse
			// creates it before parsing.
			return false;
		}
		finally
		{
			// Runs on every exit, including the early returns.
			httpClient.getConnectionManager().shutdown();
			// Cleared so the next call starts with a new client.
			httpClient = null;
		}
		return whileSucc;
	}
	
	public void setExtraParam(String string)
	{
		// Appended raw by LoginRequest after auto; it stays set for later calls.
		extraParam = string;
	}

	public boolean loginWithOtp(LoginPreferences loginPrefs)
	{
		boolean whileSucc = false;
		loginResult = null;
		String loginId = loginPrefs.getLoginId();
		String loginPw = loginPrefs.getLoginPw();
		String macAddr = loginPrefs.getIdentifyKey();
		String otpNumber = loginPrefs.getOtpNumber();
		String loginAutoValue = loginPrefs.getAutoValue();
		String otpAutoValue = loginPrefs.getOtpAutoValue(loginId);

		String requestUrl = null;
		
		// The OTP request appends otp and auto to the stored auto value, which is used as the URL
		// prefix. A missing OTP auto value sends "init".
		if(otpAutoValue == null){
			// With auto value A, OTP 123456 and no stored OTP value, the URL is
			// "A&otp=123456&auto=init".
			requestUrl = String.format("%s&otp=%s&auto=%s", loginAutoValue,otpNumber,"init");
		}else{
			requestUrl = String.format("%s&otp=%s&auto=%s", loginAutoValue,otpNumber, otpAutoValue);
		}
		
		try
		{
			if (httpClient == null){
				httpClient = new DefaultHttpClient();
			}

			// A malformed URL makes HttpGet throw IllegalArgumentException, which the catch turns
			// into false.
			HttpGet httpGet = new HttpGet(requestUrl);
			HttpResponse httpResponse = httpClient.execute(httpGet);
			LogFacade.info(logTag, "[request Query] sent");
			if (httpResponse == null || httpResponse.getStatusLine().getStatusCode() != HttpStatus.SC_OK){
				LogFacade.error(logTag, "error httpResponse.getStatusLine().getStatusCode() : " + httpResponse.getStatusLine().getStatusCode());
				
				return whileSucc;
			}
				
			InputStream readStream = httpResponse.getEntity().getContent();
			if(readStream == null)
			{
				Log.e(logTag, "error :readStream is null !!");
				return whileSucc;
			}
			// As in login, true means a code arrived, not that it was Success.
			whileSucc = parseResponse(readStream);
			
	    	if (loginResult.success == true)
			{
	    		loginResult.cookies = getCookies(httpResponse);
			}
		}
		catch (Exception e){
			e.printStackTrace();
			return false;
		}
		finally{
			httpClient.getConnectionManager().shutdown();
			httpClient = null;
		}

		return whileSucc;
	}

	public boolean logout(String cookies)
	{
		// Logout never parses, so getLoginResult() returns null afterwards.
		loginResult = null;

		try
		{
			if (httpClient == null)
			{
				httpClient = new DefaultHttpClient();
			}
			// Same default service type as login.
			String ser = ((svcType != null)? svcType : "131072");
			HttpGet httpGet = new HttpGet(ServerConfig.get("login_server_url") + "/nidlogin.logout?svctype=" + ser);
			// Logout sends the session cookies captured at login.
			httpGet.addHeader("Cookie", cookies);
			
			HttpResponse httpResponse = httpClient.execute(httpGet);

			// Only the status is checked; the body is not read.
			if(httpResponse != null && (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK)){//success
				return true;
			}
			else{
				Log.e("SA", "[SSLLoginConnection] logout error..");
				return false;
			}
		}catch (Exception e){
			e.printStackTrace();
			return false;
		}
		finally{
			// Also runs after return true, because finally follows the computed return value.
			httpClient.getConnectionManager().shutdown();
			httpClient = null;
		}
	}
}
