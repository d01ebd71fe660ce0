package com.zenbevio.secure.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Network state and the text formats of the pay screens (card numbers, id cards, phones).
 */
public class NetworkUtils {

	/** Request code under which the network settings screen is opened; Plugin retries on return. */
	public static final int REQUEST_NETWORK_SETTINGS = 268442009;

	public static boolean isConnected(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	public static boolean isNetworkAvailable(Context context) {
		return isConnected(context);
	}

	/** Opens the system's network settings, for result when context is an Activity. */
	public static void showNetworkSettings(Context context) {
		Intent intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
		// Only an activity can get the result back. Other contexts need a new task to start an
		// activity.
		if (context instanceof Activity) {
			((Activity) context).startActivityForResult(intent, REQUEST_NETWORK_SETTINGS);
		} else {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		}
	}

	public static boolean isEmpty(String s) {
		return s == null || s.trim().length() == 0;
	}

	/** Group 1 of the first match of regex in text (the whole match when it has no group), or null. */
	public static String match(String text, String regex) {
		if (text == null) {
			return null;
		}
		Matcher m = Pattern.compile(regex).matcher(text);
		if (!m.find()) {
			return null;
		}
		// group(1) is null when that group took no part in the match.
		return m.groupCount() > 0 ? m.group(1) : m.group();
	}

	private static String digits(String s) {
		return s == null ? "" : s.replaceAll("\\s", "");
	}

	/** Splits s into groups of the given sizes (the last size repeats), joined by spaces. */
	private static String group(String s, int... sizes) {
		StringBuilder sb = new StringBuilder();
		int pos = 0;
		int i = 0;
		while (pos < s.length()) {
			// Past the listed sizes, the last size repeats: sizes 3,4,4 on 13 digits give "138
			// 1234 5678 90".
			int size = sizes[Math.min(i, sizes.length - 1)];
			if (sb.length() > 0) {
				sb.append(' ');
			}
			// The last group may be shorter than its size.
			sb.append(s, pos, Math.min(s.length(), pos + size));
			pos += size;
			i++;
		}
		return sb.toString();
	}

	/** "6222021234567890" -> "6222 0212 3456 7890". */
	public static String formatBankCard(String cardNo) {
		return group(digits(cardNo), 4);
	}

	public static String formatCardNo(String cardNo) {
		return formatBankCard(cardNo);
	}

	/** Identity card number as 6 8 4. */
	public static String formatIdCard(String idCard) {
		// 18 characters give "123456 78901234 5678".
		return group(digits(idCard), 6, 8, 4);
	}

	/** Mobile number as 3 4 4. */
	public static String formatMobile(String mobile) {
		return group(digits(mobile), 3, 4, 4);
	}

	public static String formatPhone(String phone) {
		return formatMobile(phone);
	}

	/** Mobile number with its middle four digits hidden: "138****5678". */
	public static String maskPhone(String phone) {
		String d = digits(phone);
		// Fewer than 11 digits come back unmasked, with whitespace removed.
		if (d.length() < 11) {
			return d;
		}
		// Longer input keeps only its first three and last four digits.
		return d.substring(0, 3) + "****" + d.substring(d.length() - 4);
	}

	public static String formatPhoneNumber(String phone) {
		return maskPhone(phone);
	}

	/** Last four digits of a card number. */
	public static String shortCardNo(String cardNo) {
		String d = digits(cardNo);
		return d.length() <= 4 ? d : d.substring(d.length() - 4);
	}

	/** Card number shown with only its last four digits: "**** 7890". */
	public static String maskCardNo(String cardNo) {
		return "**** " + shortCardNo(cardNo);
	}
}
