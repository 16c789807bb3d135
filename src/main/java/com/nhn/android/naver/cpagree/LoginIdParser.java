package com.nhn.android.naver.cpagree;

public class LoginIdParser
{
	private String keyName = "";
	private String encName = "";
	private String sessionKey = "";
	private String extra = "";
	private boolean valid = false;
	
	LoginIdParser(String nvalue, String token)
	{
		valid = false;
		parse(nvalue, token);
	}
	
	String getKeyName()
	{
		return keyName;
	}
	
	/**
	 * Expects keyName, encName, sessionKey and extra in that order. Extra fields are ignored and
	 * fewer than four leave the parser invalid. The token is a regular expression.
	 */
	void parse(String paramString, String ntoken)
	{
		String[] arrayList = paramString.split(ntoken);
		
		if (arrayList.length >= 4)
		{
			keyName = arrayList[0];
			encName = arrayList[1];
			sessionKey = arrayList[2];
			extra = arrayList[3];
			valid = true;
		}
		else
		{
			valid = false;
		}
	}
	
	String getEncName()
	{
		return encName;
	}
	
	String getSessionKey()
	{
		return sessionKey;
	}
	
	String getExtra()
	{
		return extra;
	}
	
	boolean isValid()
	{
		return valid;
	}
}
