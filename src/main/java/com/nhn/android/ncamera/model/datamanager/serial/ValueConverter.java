/*
 * Turns element text into a value of one of a fixed set of simple types: String, Date and six
 * primitives. Each class is keyed to a numbered conversion. isSimpleType reports whether a class
 * is in that set, and convert returns null for any other class. Results come back boxed, so
 * reflective calls can unbox them into primitive parameters.
 */
package com.nhn.android.ncamera.model.datamanager.serial;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public final class ValueConverter {
	
	// Maps each supported simple type to its conversion code.
	private static Map<Class<?>, Integer> conversionTypes;

	static {
		conversionTypes = new HashMap<Class<?>, Integer>();
		conversionTypes.put(String.class, 1);
		conversionTypes.put(short.class, 2);
		conversionTypes.put(int.class, 3);
		conversionTypes.put(long.class, 4);
		conversionTypes.put(char.class, 5);
		conversionTypes.put(float.class, 6);
		conversionTypes.put(double.class, 7);
		conversionTypes.put(boolean.class, 8);
		conversionTypes.put(Date.class, 9);
	}

	public static boolean isSimpleType(Class<?> type) {
		return conversionTypes.containsKey(type);
	}

	public static Object convert(String value, Class<?> type) {
		Object result = value;
		
		if (conversionTypes.containsKey(type)) {
			int conversionType = conversionTypes.get(type);
			switch (conversionType) {
			case 1:
				result = value;
				
				break;
			case 2:
				result = Short.parseShort(value);
				break;
			case 3:
				// Int and double fall back to zero on malformed text, so "abc" gives 0 or 0.0.
				// Short, long and float let NumberFormatException reach the caller.
				try {
					result = Integer.parseInt(value);
				} catch (NumberFormatException e) {
					result = 0;
				}
				break;
			case 4:
				result = Long.parseLong(value);
				break;
			case 5:
				// Keeps only the first character, so "xy" gives 'x'; null or empty text yields the
				// zero char instead of failing.
				result = (value != null && value.length() > 0) ? value.charAt(0) : (char) 0;
				break;
			case 6:
				result = Float.parseFloat(value);
				break;
			case 7:
				try {					
					result = Double.parseDouble(value);
				} catch (NumberFormatException e) {
					result = 0.0;
				}
				break;
			case 8:
				result = Boolean.parseBoolean(value);
				break;
			case 9:
				// Parses the text to epoch milliseconds and wraps them in a Date, so a Date
				// setter matches it.
				result = new Date(Date.parse(value));
				break;
			default:
				result = null;
				break;
			}
			return result;
		} else {
			return null;
		}
	}
}
