/*
 * Pads an int to at least two digits, so 5 becomes "05".
 */
package com.solvivo.agentcloud.utils;

import java.text.DecimalFormat;

public class NumberHelper {

	// 左边不足的补零
	public static String LeftPad_Tow_Zero(int str) {
		DecimalFormat df = new DecimalFormat("00");
		return df.format(str);
	}

}
