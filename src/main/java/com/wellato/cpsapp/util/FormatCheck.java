/*
 * Static format checks for user input: null or empty strings, email addresses, mainland mobile
 * numbers and a minimum password length.
 */
package com.wellato.cpsapp.util;

import java.util.regex.Pattern;

public class FormatCheck {
	private static final Pattern m_patternEmail = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");
	/**
	 * Example: 13812345678 matches, 12812345678 fails on the second digit, and a 10-digit number
	 * fails on length.
	 */
	private static final Pattern m_patternMobile = Pattern.compile("^1[3-9]\\d{9}$");	// 大陆手机号：11位，1开头
	
	public static boolean isEmpty(String str) {
		return str == null || str.length() <= 0;
	}
	
	public static boolean isEmail(String strEmail) {
		return !isEmpty(strEmail) && m_patternEmail.matcher(strEmail).matches();
	}
	
	public static boolean isMobileNO(String strMobile) {
		return !isEmpty(strMobile) && m_patternMobile.matcher(strMobile).matches();
	}
	
	// 密码长度至少6位
	public static boolean isPassword(String strPassword) {
		// Counts characters, not bytes, so six spaces also pass.
		return !isEmpty(strPassword) && strPassword.length() >= 6;
	}
}
