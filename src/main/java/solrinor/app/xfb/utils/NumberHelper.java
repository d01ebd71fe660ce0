/*
 * Formats an int with at least two digits: 7 gives "07", 123 stays "123".
 */
package solrinor.app.xfb.utils;

import java.text.DecimalFormat;

public class NumberHelper {

	public static String LeftPad_Tow_Zero(int i) {
		DecimalFormat df = new DecimalFormat("00");
		return df.format(i);
	}

}
