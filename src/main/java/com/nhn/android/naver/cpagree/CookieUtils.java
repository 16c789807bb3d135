/*
 * Static helpers for cookie text: one looks up a named value in a semicolon-separated cookie
 * string, the other turns a GMT expiry string into a Date.
 */
package com.nhn.android.naver.cpagree;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class CookieUtils{
	
	/**
	 * Pairs split on ';' plus following spaces, then on '='; the first name equal to key wins, and
	 * a null or empty string, or no match, gives null.
	 */
	public static String getCookieValue(String nidAuthorised, String key){
		if(nidAuthorised != null && nidAuthorised.length() > 0){
			String[] cookie = nidAuthorised.split(";\\s*");
			
			for(int i=0; i<cookie.length; i++){
				String[] values = cookie[i].split("=");
				if(key.equals(values[0])){
					// A bare "key" or "key=" gives an empty string rather than null.
					if(values.length < 2) return "";
					return values[1];
				}
			}
			return null;
		}else{
			return null;
		}
	}
	
	/**
	 * Cookie 날짜값(GMT)을 파싱하는 함수
	 * @param dateStr
	 * @return Date
	 */
	public static Date parseCookieExpiry(String dateStr){
		// English names and the GMT zone are fixed so parsing ignores the device locale; an empty
		// or unparsable string yields null.
		final SimpleDateFormat format =
		        new SimpleDateFormat("EEE, dd-MMM-yyyy HH:mm:ss z", Locale.ENGLISH);
		format.setTimeZone(TimeZone.getTimeZone("GMT"));
		Date parsedDate = null;

		try {
			if (dateStr.length() > 0) {
				parsedDate = format.parse(dateStr);
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}

		return parsedDate;
	}
}
