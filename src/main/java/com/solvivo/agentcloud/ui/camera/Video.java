/*
 * Holds a recorded video's path, thumbnail path, camera id and length in seconds, which both
 * setters round to one decimal place.
 */
package com.solvivo.agentcloud.ui.camera;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class Video {

	public String path;
	public String thumbnailPath;
	public double length;
	/**
	 * Locale.US gives a '.' decimal separator, which Double.parseDouble can read back.
	 */
	private static DecimalFormat df = new DecimalFormat("0.0", new DecimalFormatSymbols(Locale.US));
	public int cameraId;
	
	@Override
	public String toString() {
		return "Video:" + "path = " + path + ";" + "thumbnailPath = " + thumbnailPath + ";" + "length = " + length + ";";
	}

	// 毫秒转为秒，保留一位有效小数
	public void setLengthFormat(int length) {
		if (length > 0) {
			// E.g. 12345 ms gives "12.3", stored as 12.3.
			this.length = Double.parseDouble(df.format((double) length / 1000));
		} else {
			this.length = 0;
		}
	}
	
	public void setLengthFormat(double length) {
		if (length > 0) {
			this.length = Double.parseDouble(df.format(length));
		} else {
			this.length = 0;
		}
	}
}
