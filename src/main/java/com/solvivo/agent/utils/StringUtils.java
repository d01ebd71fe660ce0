package com.solvivo.agent.utils;

import android.os.Environment;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The agent program's StringUtils: com.solvivo.agentcloud.utils.StringUtils plus the members only
 * the agent screens use.
 */
public class StringUtils extends com.solvivo.agentcloud.utils.StringUtils {

	/** now in the given format */
	public static String getCurrentFormatTime(SimpleDateFormat format, Date date) {
		return format.format(date);
	}

	/** "yyyy-MM-dd HH:mm" */
	public static String getCurrentFormatTime(Date date) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(date);
	}

	/** text read with the format; null when it does not fit */
	public static Date getStringToDate(SimpleDateFormat format, String text) {
		try {
			// parse reads from the start of the text and may leave trailing characters unused, so
			// text with extra characters after the date can still give a date.
			return format.parse(text);
		} catch (ParseException e) {
			return null;
		}
	}

	/** today, "yyyy-MM-dd" */
	public static String getStringDate() {
		return getCurrentDate();
	}

	/** "yyyy-MM-dd" */
	public static String getStringDate(String s) {
		return reformatDate(s, "yyyy-MM-dd");
	}

	/** "yyyy-MM-dd HH:mm" */
	public static String getStringForDate2(String s) {
		return reformatDate(s, "yyyy-MM-dd HH:mm");
	}

	/** "yyyy-MM-dd" (split by '-') */
	public static String getStringFormatDate2(String s) {
		return reformatDate(s, "yyyy-MM-dd");
	}

	private static String reformatDate(String s, String pattern) {
		Date d = parseDate(s);
		// Text that cannot be read as a date comes back unchanged, and null comes back as "", so
		// this never returns null.
		return d == null ? (s == null ? "" : s) : new SimpleDateFormat(pattern, Locale.CHINA).format(d);
	}

	/** Chinese characters, letters and digits only, min to max characters long. */
	public static boolean isChineseNumChar(String s, int min, int max) {
		// min and max go straight into the quantifier: min 2, max 10 gives {2,10}. matches needs
		// the whole string to fit, and a null string gives false.
		return s != null && s.matches("[\\u4e00-\\u9fa5a-zA-Z0-9]{" + min + "," + max + "}");
	}

	/** A user name: 4 to 20 letters, digits or '_', not starting with a digit. */
	public static boolean isUserNameValid(String s) {
		// The first character is a letter or '_', followed by 3 to 19 more, 4 to 20 in all: "a_12"
		// passes, "1abc" does not.
		return s != null && s.matches("[a-zA-Z_][a-zA-Z0-9_]{3,19}");
	}

	public static boolean validateEmail(String s) {
		return s != null && s.matches("[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+");
	}

	/** Appends the text to dir/name.txt on the SD card, when there is one and the file is under maxKb. */
	public static void writeToSDCard(String text, String dir, String name, int maxKb) {
		// Without mounted external storage nothing is written.
		if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			return;
		}
		try {
			File d = new File(Environment.getExternalStorageDirectory(), dir);
			d.mkdirs();
			File f = new File(d, name + ".txt");
			// 1024L makes the product a long, so a large maxKb cannot overflow int. A file past
			// the limit is deleted and started afresh, not trimmed.
			if (f.exists() && f.length() > maxKb * 1024L) {
				f.delete();
			}
			// true opens the file for appending.
			FileWriter w = new FileWriter(f, true);
			w.write(text + "\n");
			w.close();
		} catch (IOException e) {
		}
	}

	/** "yyyy-MM-dd HH:mm" */
	public static String getStringForDatenew(String s) {
		return reformatDate(s, "yyyy-MM-dd HH:mm");
	}
}
