package com.zenbevio.secure.util;

/**
 * Checks a mainland identity card number: 18 characters whose last is the ISO 7064 MOD 11-2 check
 * character of the first 17 digits, with a valid birth date at positions 7-14.
 */
public class IdCardValidator {

	private static final int[] WEIGHTS = { 7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2 };
	private static final char[] CHECK = { '1', '0', 'X', '9', '8', '7', '6', '5', '4', '3', '2' };
	private static final IdCardValidator INSTANCE = new IdCardValidator();

	public static IdCardValidator getInstance() {
		return INSTANCE;
	}

	public boolean isValid(String idCard) {
		if (idCard == null) {
			return false;
		}
		String id = idCard.trim().toUpperCase();
		// A lower-case x passes because the text is upper-cased first.
		if (!id.matches("\\d{17}[\\dX]")) {
			return false;
		}
		// Index 10-13 hold month and day. Only the ranges 1-12 and 1-31 are checked; the year is
		// not.
		int month = Integer.parseInt(id.substring(10, 12));
		int day = Integer.parseInt(id.substring(12, 14));
		if (month < 1 || month > 12 || day < 1 || day > 31) {
			return false;
		}
		int sum = 0;
		for (int i = 0; i < 17; i++) {
			sum += (id.charAt(i) - '0') * WEIGHTS[i];
		}
		// For example, a sum of 189 gives 189 % 11 = 2, so the check character must be 'X'.
		return CHECK[sum % 11] == id.charAt(17);
	}
}
