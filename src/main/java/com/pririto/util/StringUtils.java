package com.pririto.util;

import android.util.Patterns;

public class StringUtils {

	/**
	 * True for null or "". Whitespace is not trimmed.
	 */
	public static boolean isEmpty(String s) {
		return s == null || s.length() == 0;
	}

	/**
	 * True for null, "", or only spaces, tabs, carriage returns and line feeds.
	 */
	public static boolean isBlank(String s) {
		if (s == null || "".equals(s)) {
			return true;
		}
		
		for(int i=0;i<s.length();i++) {
			char c = s.charAt(i);
			if (c != ' ' && c != '\t' && c != '\r' && c != '\n') {
				return false;
			}
		}
		return true;
    }

	public static boolean isEmail(String s) {
		return !isEmpty(s) && Patterns.EMAIL_ADDRESS.matcher(s).matches();
	}

	/**
	 * "true" (any case) gives true; null, as a missing preference gives, is false.
	 */
	public static boolean parseBoolean(String s) {
		return Boolean.parseBoolean(s);
	}
}
