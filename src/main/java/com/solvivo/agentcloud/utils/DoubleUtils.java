package com.solvivo.agentcloud.utils;

import java.math.BigDecimal;

/** Exact sums and differences of money texts, written with two decimals ("" or a non-number counts as 0). */
public class DoubleUtils {
	private static BigDecimal value(String s) {
		try {
			return new BigDecimal(s.trim());
		} catch (Exception e) {
			return BigDecimal.ZERO;
		}
	}

	public static String sum(String a, String b) {
		// Exact decimal sums, then half-up to two places: sum("1.005", "2") gives "3.01", and
		// sub("", "0.5") gives "-0.50".
		return value(a).add(value(b)).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString();
	}

	public static String sub(String a, String b) {
		return value(a).subtract(value(b)).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString();
	}
}
