package com.solvivo.agentcloud.utils;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.os.StatFs;

import com.solvivo.agentcloud.AgentApp;
import com.solvivo.agentcloud.entity.FunctionEntity;

import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.math.BigDecimal;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.security.MessageDigest;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** String, date and number helpers of the agentcloud program (the agent program's copy extends it). */
public class StringUtils {

	/** The domains of the product's own web pages (see isSolvivoUrl / isMyDomain). */
	public static final String[] OWN_DOMAINS = { "portal.example", "legacy.example" };

	/**
	 * Order matters. Parsing stops at the end of a pattern and ignores the rest, so a longer
	 * pattern must come before its prefix, or the time would be dropped: "yyyy-MM-dd" would read
	 * "2017-01-02 10:00" as midnight.
	 */
	private static final String[] DATE_PATTERNS = { "yyyy-MM-dd HH:mm:ss.SSS", "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm",
			"yyyy/MM/dd HH:mm:ss", "yyyy/MM/dd HH:mm", "yyyy-MM-dd", "yyyy/MM/dd", "yyyyMMddHHmmss", "yyyyMMdd" };

	public static boolean isNullOrEmpty(String s) {
		// The text "null", in any case and with blanks, also counts as empty.
		return s == null || s.trim().length() == 0 || "null".equalsIgnoreCase(s.trim());
	}

	public static boolean equals(String a, String b) {
		return a == null ? b == null : a.equals(b);
	}

	/** Whether s contains sub; a null s contains nothing. */
	public static boolean isContainStr(String s, String sub) {
		return s != null && sub != null && s.contains(sub);
	}

	/**
	 * The product among the logged-in user's products: by productId when type is "0", by
	 * productType when type is "1"; null when none matches.
	 */
	public static FunctionEntity getProductItem(String type, String key) {
		AgentApp app = AgentApp.getSelf();
		if (app == null || key == null || app.getProducts() == null) {
			return null;
		}
		for (FunctionEntity item : app.getProducts()) {
			// Any type other than "1" matches by productId.
			String value = "1".equals(type) ? item.productType : item.productId;
			if (key.equals(value)) {
				return item;
			}
		}
		return null;
	}

	/** Removes the colons (":") that the chat names carry. */
	public static String deleteMH(String s) {
		return s == null ? "" : s.replace(":", "");
	}

	/** The stack trace of e as text. */
	public static String getCause(Throwable e) {
		if (e == null) {
			return "";
		}
		StringWriter sw = new StringWriter();
		e.printStackTrace(new PrintWriter(sw));
		return sw.toString();
	}

	/** Reads the whole stream as UTF-8 text and closes it; null for a null stream. */
	public static String getStringByStream(InputStream in) {
		if (in == null) {
			return null;
		}
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			while ((n = in.read(buf)) != -1) {
				out.write(buf, 0, n);
			}
			// Bytes are gathered first and decoded once, so a UTF-8 character split across two
			// reads stays whole.
			return out.toString("UTF-8");
		} catch (IOException e) {
			return null;
		} finally {
			try {
				in.close();
			} catch (IOException e) {
			}
		}
	}

	/** Reads a text stream line by line (lines joined by "\n"). */
	public static String getContentByString(InputStream in) {
		StringBuilder sb = new StringBuilder();
		try {
			// The last line ending is dropped, and a read error keeps the lines read so far.
			BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
			String line;
			while ((line = reader.readLine()) != null) {
				if (sb.length() > 0) {
					sb.append('\n');
				}
				sb.append(line);
			}
			reader.close();
		} catch (IOException e) {
		}
		return sb.toString();
	}

	/** The city name the portal pages take: the logged-in user's city. */
	public static String getCityForFang() {
		AgentApp app = AgentApp.getSelf();
		if (app != null && app.getUserInfo() != null && !isNullOrEmpty(app.getUserInfo().city)) {
			return app.getUserInfo().city;
		}
		return "";
	}

	public static String getMD5Str(String s) {
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			// The result is 32 lowercase hex digits. A null s fails inside and gives "".
			byte[] d = md.digest(s.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : d) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * The picture address for a width x height thumbnail: "a.jpg" becomes "a_WxH.jpg"; with a
	 * width or height below 1 the address is left as it is.
	 */
	public static String getImgPath(String url, int width, int height) {
		if (isNullOrEmpty(url) || width <= 0 || height <= 0) {
			return url;
		}
		int dot = url.lastIndexOf('.');
		int slash = url.lastIndexOf('/');
		if (dot <= slash) {
			return url;
		}
		return url.substring(0, dot) + "_" + width + "x" + height + url.substring(dot);
	}

	/** As getImgPath(url, width, height); cut asks for the box filled (the thumbnail service cuts to it either way). */
	public static String getImgPath(String url, int width, int height, boolean cut) {
		return getImgPath(url, width, height);
	}

	/** The host of a web address ("http://a.b.c/x" gives "a.b.c"); null when there is none. */
	public static String getHttpYuMing(String url) {
		if (isNullOrEmpty(url)) {
			return null;
		}
		try {
			// URI only finds a host when there is a scheme; without one, "a.b.c/x" would parse as
			// a path.
			String u = url.contains("://") ? url : "http://" + url;
			return new URI(u.trim()).getHost();
		} catch (Exception e) {
			return null;
		}
	}

	/** Whether the address (with or without scheme) is a page on the product's own domains. */
	public static boolean isSolvivoUrl(String url) {
		String host = getHttpYuMing(url);
		if (host == null) {
			return false;
		}
		for (String d : OWN_DOMAINS) {
			// The leading dot keeps a host that merely ends with the same letters from matching.
			if (host.equals(d) || host.endsWith("." + d)) {
				return true;
			}
		}
		return false;
	}

	/** Whether every web address in the text is on the product's own domains. */
	public static boolean isMyDomain(String text) {
		if (text == null) {
			return false;
		}
		// Anything shaped like name.name counts as an address, with or without a scheme, so "a.b"
		// in plain text counts too. Text with no address gives false.
		Matcher m = Pattern.compile("(https?://)?([\\w-]+\\.)+[\\w-]+(/[^\\s]*)?").matcher(text);
		boolean found = false;
		while (m.find()) {
			found = true;
			if (!isSolvivoUrl(m.group())) {
				return false;
			}
		}
		return found;
	}

	public static boolean judgeYear(int year) {
		// Gregorian rule: 2000 is a leap year, 1900 is not.
		return (year % 4 == 0 && year % 100 != 0) || year % 400 == 0;
	}

	public static boolean isChinese(char c) {
		Character.UnicodeBlock ub = Character.UnicodeBlock.of(c);
		// Punctuation blocks and full-width forms are included, so "，", "—" and "Ａ" count as
		// Chinese too.
		return ub == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS
				|| ub == Character.UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS
				|| ub == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A
				|| ub == Character.UnicodeBlock.CJK_SYMBOLS_AND_PUNCTUATION
				|| ub == Character.UnicodeBlock.HALFWIDTH_AND_FULLWIDTH_FORMS
				|| ub == Character.UnicodeBlock.GENERAL_PUNCTUATION;
	}

	public static boolean isEnglish(char c) {
		return (c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z');
	}

	public static boolean isEnglish(String s) {
		// An empty string gives false, since the pattern needs at least one letter.
		return s != null && s.matches("[a-zA-Z]+");
	}

	/** Whether the text holds a Chinese character. */
	public static boolean isHaveCH(String s) {
		if (s == null) {
			return false;
		}
		for (int i = 0; i < s.length(); i++) {
			if (isChinese(s.charAt(i))) {
				return true;
			}
		}
		return false;
	}

	public static boolean isAllNumber(String s) {
		return s != null && s.length() > 0 && s.matches("[0-9]+");
	}

	/** A mainland mobile number: 11 digits starting with 1. */
	public static boolean validatePhoneNumber(String s) {
		// Blanks around the number are ignored.
		return s != null && s.trim().matches("1[0-9]{10}");
	}

	/** Letters and digits only. */
	public static boolean isPwdValid(String s) {
		return s != null && s.matches("[a-zA-Z0-9]+");
	}

	/** Letters, digits, underscores and Chinese characters only. */
	public static boolean validateLegalString(String s) {
		return s != null && s.matches("[a-zA-Z0-9_\\u4e00-\\u9fa5]+");
	}

	/** The comma-joined ids with repeats and empty entries dropped, in their first order. */
	public static String getset(String ids) {
		if (ids == null) {
			return null;
		}
		Set<String> set = new LinkedHashSet<String>();
		for (String s : ids.split(",")) {
			// Blanks around each id are dropped: "a, b,,a" gives "a,b". An empty text gives "".
			if (s.trim().length() > 0) {
				set.add(s.trim());
			}
		}
		StringBuilder sb = new StringBuilder();
		for (String s : set) {
			if (sb.length() > 0) {
				sb.append(',');
			}
			sb.append(s);
		}
		return sb.toString();
	}

	/**
	 * The first n characters of s (a Chinese character counts as one), with "..." when cut and
	 * dot is set.
	 */
	public static String getSubString(String s, int n, boolean dot) {
		if (s == null) {
			return "";
		}
		// A negative n makes substring throw.
		if (s.length() <= n) {
			return s;
		}
		return s.substring(0, n) + (dot ? "..." : "");
	}

	/** The length of the text without its blanks, in GBK bytes (a Chinese character counts 2). */
	public static int substring(String s) throws java.io.UnsupportedEncodingException {
		if (s == null) {
			return 0;
		}
		// Every kind of blank is removed before counting: "ab 中" gives 4.
		return s.replaceAll("\\s", "").getBytes("GBK").length;
	}

	/** 0 for an empty name, -1 when it is not all Chinese, else its length. */
	public static int charNumber(String s) {
		if (s == null || s.trim().length() == 0) {
			return 0;
		}
		s = s.trim();
		for (int i = 0; i < s.length(); i++) {
			if (!isChinese(s.charAt(i))) {
				return -1;
			}
		}
		return s.length();
	}

	/** Full-width to half-width characters. */
	public static String ToDBC(String input) {
		if (input == null) {
			return null;
		}
		char[] c = input.toCharArray();
		for (int i = 0; i < c.length; i++) {
			// U+3000 becomes a plain space. U+FF01 to U+FF5E move down by 65248 to U+0021 to
			// U+007E, so "Ａ" (U+FF21) gives "A".
			if (c[i] == '\u3000') {
				c[i] = ' ';
			} else if (c[i] > '\uFF00' && c[i] < '\uFF5F') {
				c[i] = (char) (c[i] - 65248);
			}
		}
		return new String(c);
	}

	/** Whether the price text is empty or zero. */
	public static boolean isPriceZero(String price) {
		// Null or any text that is not a number counts as zero.
		return parseDouble(price) == 0;
	}

	/** The number in s; 0 when it is not one. */
	public static double parseDouble(String s) {
		try {
			return Double.parseDouble(s.trim());
		} catch (Exception e) {
			return 0;
		}
	}

	/** s rounded half up to the given decimal places; s itself when it is not a number. */
	public static String numRound(String s, int scale) {
		try {
			// "2.345" with scale 2 gives "2.35". A null s fails inside and comes back as null.
			return new BigDecimal(s.trim()).setScale(scale, BigDecimal.ROUND_HALF_UP).toPlainString();
		} catch (Exception e) {
			return s;
		}
	}

	/** A number with at most two decimals ("1.5", "2", "0.33"). */
	public static String formatNumber(double d) {
		// DecimalFormat rounds half-even, so 0.125 gives "0.12". The decimal separator follows the
		// device locale.
		return new DecimalFormat("0.##").format(d);
	}

	/** A month text without its leading zero ("05" gives "5"). */
	public static String getMonthNum(String s) {
		if (s == null) {
			return null;
		}
		// Only leading zeros go, and one digit always stays: "00" gives "0".
		while (s.length() > 1 && s.startsWith("0")) {
			s = s.substring(1);
		}
		return s;
	}

	/** The array joined with commas; "" for a null array. */
	public static String Arrays2String(String[] arr) {
		if (arr == null) {
			return "";
		}
		StringBuilder sb = new StringBuilder();
		for (String s : arr) {
			if (sb.length() > 0) {
				sb.append(',');
			}
			// A null element is written as "null".
			sb.append(s);
		}
		return sb.toString();
	}

	/** The text before the first separator ("2017-01-02T10:00" and "T" give "2017-01-02"). */
	public static String splitByIndex(String s, String sep) {
		if (s == null) {
			return "";
		}
		int i = s.indexOf(sep);
		return i < 0 ? s : s.substring(0, i);
	}

	/** The JSON text of a parameter map. */
	public static String getJsonStr(Map<String, ?> map) {
		return map == null ? "{}" : new JSONObject(map).toString();
	}

	public static String getJsonStr(JSONObject json) {
		return json == null ? "{}" : json.toString();
	}

	/** The wlan MAC address; "" when unknown. */
	public static String getLocalMacAddress() {
		try {
			// Needs the running AgentApp. Any failure, a missing permission included, gives "".
			WifiManager wifi = (WifiManager) AgentApp.getSelf().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
			WifiInfo info = wifi.getConnectionInfo();
			return info == null || info.getMacAddress() == null ? "" : info.getMacAddress();
		} catch (Exception e) {
			return "";
		}
	}

	/** The total internal storage in bytes, as text. */
	public static String getInternalToatalSpace(Context context) {
		try {
			File path = Environment.getDataDirectory();
			StatFs stat = new StatFs(path.getPath());
			// Block count times block size: 1,000,000 blocks of 4096 bytes give "4096000000".
			return String.valueOf(stat.getBlockCountLong() * stat.getBlockSizeLong());
		} catch (Exception e) {
			return "";
		}
	}

	/** Appends the line to dir/name.txt on the SD card, when there is one and the file is under maxKb. */
	public static void writeToSDCardPre(String text, String dir, String name, int maxKb) {
		if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			return;
		}
		try {
			File d = new File(Environment.getExternalStorageDirectory(), dir);
			d.mkdirs();
			File f = new File(d, name + ".txt");
			// The limit is computed in long, so a large maxKb can't overflow int. A file over the
			// limit is deleted and started afresh, not trimmed.
			if (f.exists() && f.length() > maxKb * 1024L) {
				f.delete();
			}
			// true opens the file for appending.
			FileWriter w = new FileWriter(f, true);
			w.write(getDateFormat("yyyy-MM-dd HH:mm:ss", new Date()) + " " + text + "\n");
			w.close();
		} catch (IOException e) {
		}
	}

	/** The server's current date ("yyyy-MM-dd HH:mm:ss") from the Date header of the address; the device date when it can't be had. */
	public static String getWebDatetime(String address) {
		long time = 0;
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(address).openConnection();
			conn.setConnectTimeout(5000);
			conn.connect();
			// getDate is 0 when the response has no Date header, and the device time is used then.
			time = conn.getDate();
			conn.disconnect();
		} catch (Exception e) {
		}
		return getDateFormat("yyyy-MM-dd HH:mm:ss", time > 0 ? new Date(time) : new Date());
	}

	// ---------------------------------------------------------------- dates

	/** Parses the usual date texts ("T" or "/" separated, with or without time, or milliseconds); null when none fits. */
	public static Date parseDate(String s) {
		if (isNullOrEmpty(s)) {
			return null;
		}
		// Every "T" becomes a blank, so "2017-01-02T10:00:00" fits the patterns.
		s = s.trim().replace("T", " ");
		// 12 to 14 digits not starting with 19 or 20 are read as epoch milliseconds. Those
		// starting with 19 or 20 are left to the digit-only patterns.
		if (s.matches("\\d{12,14}") && !s.startsWith("19") && !s.startsWith("20")) {
			return new Date(Long.parseLong(s));
		}
		// "/Date(1500000000000+0800)/" keeps only the leading digits; the zone suffix is ignored.
		if (s.matches("/Date\\((\\d+)[^)]*\\)/")) {
			return new Date(Long.parseLong(s.replaceAll("/Date\\((\\d+)[^)]*\\)/", "$1")));
		}
		for (String p : DATE_PATTERNS) {
			try {
				// A new format on each try, since SimpleDateFormat keeps state between calls.
				// Non-lenient, so "2017-13-01" fails instead of rolling into the next year.
				SimpleDateFormat f = new SimpleDateFormat(p, Locale.CHINA);
				f.setLenient(false);
				return f.parse(s);
			} catch (ParseException e) {
			}
		}
		return null;
	}

	private static String getDateFormat(String pattern, Date d) {
		// Written in the device's time zone.
		return new SimpleDateFormat(pattern, Locale.CHINA).format(d);
	}

	/** s re-formatted to the pattern; s itself when it is no date. */
	private static String reformat(String s, String pattern) {
		Date d = parseDate(s);
		// A null s gives "".
		return d == null ? (s == null ? "" : s) : getDateFormat(pattern, d);
	}

	public static String getCurrentDate() {
		return getDateFormat("yyyy-MM-dd", new Date());
	}

	/** "yyyy-MM-dd HH:mm" */
	public static String getStringForDate(String s) {
		return reformat(s, "yyyy-MM-dd HH:mm");
	}

	/** "yyyy-MM-dd HH:mm" */
	public static String getStringForDate3(String s) {
		return reformat(s, "yyyy-MM-dd HH:mm");
	}

	/** "yyyy-MM-dd" */
	public static String getStringForDate4(String s) {
		return reformat(s, "yyyy-MM-dd");
	}

	/** "yyyy-MM-dd" */
	public static String getStringForDate5(String s) {
		return reformat(s, "yyyy-MM-dd");
	}

	/** "yyyy-MM-dd" (service dates sent to the server) */
	public static String getStringForDate7(String s) {
		return reformat(s, "yyyy-MM-dd");
	}

	/** "yyyy-MM-dd" (service dates sent to the server) */
	public static String getStringForDate8(String s) {
		return reformat(s, "yyyy-MM-dd");
	}

	public static String getStringForDateWithoutTime(String s) {
		return reformat(s, "yyyy-MM-dd");
	}

	public static String getDateWithoutTimeSplitDot(String s) {
		return reformat(s, "yyyy.MM.dd");
	}

	public static String getStringForDateSplitByDot(String s) {
		return reformat(s, "yyyy.MM.dd HH:mm");
	}

	public static String getStringForDateSplitByDotWithoutTime(String s) {
		return reformat(s, "yyyy.MM.dd");
	}

	/** "MM-dd HH:mm" */
	public static String getStringFormatDate(String s) {
		return reformat(s, "MM-dd HH:mm");
	}

	/** s read with src and written with desc; s itself when src can't read it. */
	public static String getStringFormatString(SimpleDateFormat src, SimpleDateFormat desc, String s) {
		try {
			return desc.format(src.parse(s));
		} catch (Exception e) {
			return s == null ? "" : s;
		}
	}

	public static String getCreateString(Date date) {
		return getDateFormat("yyyy-MM-dd HH:mm", date == null ? new Date() : date);
	}

	/** How long ago: 刚刚, N分钟前, N小时前, N天前, then the date. */
	public static String getRefreshDate(String s) {
		Date d = parseDate(s);
		if (d == null) {
			return s == null ? "" : s;
		}
		// Whole minutes. A time in the future gives a negative difference and shows 刚刚. 150
		// minutes gives "2小时前", and 30 days or more gives the date.
		long diff = (System.currentTimeMillis() - d.getTime()) / 60000L;
		if (diff < 1) {
			return "刚刚";
		} else if (diff < 60) {
			return diff + "分钟前";
		} else if (diff < 24 * 60) {
			return diff / 60 + "小时前";
		} else if (diff < 30 * 24 * 60) {
			return diff / (24 * 60) + "天前";
		}
		return getDateFormat("yyyy-MM-dd", d);
	}

	/** Today: "今天 HH:mm", yesterday: "昨天 HH:mm", else "yyyy-MM-dd". */
	public static String getRefreshDate1(String s) {
		Date d = parseDate(s);
		if (d == null) {
			return s == null ? "" : s;
		}
		int days = daysBefore(d);
		if (days == 0) {
			return "今天 " + getDateFormat("HH:mm", d);
		} else if (days == 1) {
			return "昨天 " + getDateFormat("HH:mm", d);
		}
		return getDateFormat("yyyy-MM-dd", d);
	}

	/**
	 * Within a year this compares day numbers. Across years it counts whole 24-hour spans plus
	 * one, so 23:00 on Dec 31 seen at 01:00 on Jan 1 gives 0 + 1 = 1, yesterday. A date in the
	 * future gives a negative number.
	 */
	private static int daysBefore(Date d) {
		Calendar today = Calendar.getInstance();
		Calendar c = Calendar.getInstance();
		c.setTime(d);
		int diff = 0;
		if (c.get(Calendar.YEAR) == today.get(Calendar.YEAR)) {
			diff = today.get(Calendar.DAY_OF_YEAR) - c.get(Calendar.DAY_OF_YEAR);
		} else {
			diff = (int) ((today.getTimeInMillis() - c.getTimeInMillis()) / (24L * 3600 * 1000)) + 1;
		}
		return diff;
	}

	/** A chat time (milliseconds, or a time in GMT) as local "yyyy-MM-dd HH:mm:ss". */
	public static String getGeLinNiTime(String s) {
		if (isNullOrEmpty(s)) {
			return "";
		}
		// Ten or more digits are read as epoch milliseconds before parseDate is tried.
		if (s.trim().matches("\\d{10,}")) {
			return getDateFormat("yyyy-MM-dd HH:mm:ss", new Date(Long.parseLong(s.trim())));
		}
		Date d = parseDate(s);
		return d == null ? s : getDateFormat("yyyy-MM-dd HH:mm:ss", d);
	}

	/** Chat list time: today "HH:mm", yesterday "昨天 HH:mm", this year "MM-dd HH:mm", else "yyyy-MM-dd". */
	public static String getChatImDate(String s) {
		Date d = parseDate(s);
		if (d == null) {
			return s == null ? "" : s;
		}
		int days = daysBefore(d);
		if (days == 0) {
			return getDateFormat("HH:mm", d);
		} else if (days == 1) {
			return "昨天 " + getDateFormat("HH:mm", d);
		}
		Calendar c = Calendar.getInstance();
		// The current year is read before setTime replaces the calendar's time.
		int year = c.get(Calendar.YEAR);
		c.setTime(d);
		if (c.get(Calendar.YEAR) == year) {
			return getDateFormat("MM-dd HH:mm", d);
		}
		return getDateFormat("yyyy-MM-dd", d);
	}
}
