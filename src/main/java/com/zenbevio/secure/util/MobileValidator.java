package com.zenbevio.secure.util;

/**
 * Mobile numbers and pay passwords as the pay screens accept them.
 */
public class MobileValidator {

	/** 11 digits starting with 1 (spaces ignored). */
	public static boolean isValid(String mobile) {
		// Only whitespace is removed, so dashes or a +86 prefix make the number invalid.
		return mobile != null && mobile.replaceAll("\\s", "").matches("1\\d{10}");
	}

	/** 6 to 20 characters of letters and digits. */
	public static boolean isValidPayPassword(String password) {
		return password != null && password.matches("[A-Za-z0-9]{6,20}");
	}
}
