/*
 * Splits one delimited string into the fields kept in keyName, encName, sessionKey and extra, and
 * records whether at least four were present.
 */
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
	
	void parse(String value, String token)
	{
		// token is a regular expression and split drops trailing empty fields, so with "," the
		// text "a,b,c," gives three fields and stays invalid.
		String[] fields = value.split(token);
		
		if (fields.length >= 4)
		{
			keyName = fields[0];
			encName = fields[1];
			sessionKey = fields[2];
			extra = fields[3];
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
