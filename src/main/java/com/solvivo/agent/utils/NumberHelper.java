/*
 * Formats an int to at least two digits: 7 becomes "07", 123 stays "123".
 */
package com.solvivo.agent.utils;

import java.text.DecimalFormat;

/**
 * 数字左补零到两位的帮助类
 */
public class NumberHelper {
	// (左补零)
	public static String LeftPad_Tow_Zero(int number) {
		DecimalFormat df = new DecimalFormat("00");// 格式化为至少两位整数
		return df.format(number);// 返回的是String类型
	}
}
