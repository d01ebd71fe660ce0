package com.calderel.zxchat.utils;

import android.text.Spannable;

import java.security.MessageDigest;
import java.util.Map;

import com.calderel.zxchat.chatmanager.tools.ZxChat;

/**
 * String helpers of the chat module.
 */
public class ZxChatStringUtils {

	public static boolean isNullOrEmpty(String s) {
		// Whitespace only, and the text "null" in any case, also count as empty.
		return s == null || s.trim().length() == 0 || "null".equalsIgnoreCase(s.trim());
	}

	/** Drops the colons that the chat server uses in qualified names ("type:name" shows "name"). */
	public static String deleteMH(String s) {
		if (s == null)
			return "";
		int i = s.indexOf(':');
		// Only the first colon counts: "a:b:c" gives "b:c", and null gives "".
		return i >= 0 ? s.substring(i + 1) : s;
	}

	/** Length counting a Chinese character as two. */
	public static int getCharCount(String s) {
		if (s == null)
			return 0;
		int n = 0;
		for (char c : s.toCharArray())
			n += c > 127 ? 2 : 1;
		return n;
	}

	/** The start of s up to len counted characters (a Chinese character counts two). */
	public static String getSubString(String s, int len, boolean dots) {
		String sub = getSubString(s, len);
		// The dots are added only when something was cut off.
		return dots && sub.length() < (s == null ? 0 : s.length()) ? sub + "..." : sub;
	}

	public static String getSubString(String s, int len) {
		if (s == null)
			return "";
		int n = 0;
		StringBuilder sb = new StringBuilder();
		for (char c : s.toCharArray()) {
			n += c > 127 ? 2 : 1;
			// Stops before the character that would pass len. Example: "ab中" with len 3 gives
			// "ab".
			if (n > len)
				break;
			sb.append(c);
		}
		return sb.toString();
	}

	public static String getMD5Str(String s) {
		try {
			byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes("utf-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : d)
				sb.append(String.format("%02x", b & 0xff));
			return sb.toString();
		} catch (Exception e) {
			// Falls back to the input itself when hashing fails. A null input also ends here and
			// returns null.
			return s;
		}
	}

	/** A chat built from the fields of a socket message map (the fields it has are set). */
	public static ZxChat getChatForMap(Map<String, String> map) {
		ZxChat chat = new ZxChat();
		for (Map.Entry<String, String> e : map.entrySet()) {
			try {
				java.lang.reflect.Field f = ZxChat.class.getField(e.getKey());
				// Only String fields are set. Keys with no public field, or with another field
				// type, are skipped.
				if (f.getType() == String.class)
					f.set(chat, e.getValue());
			} catch (Exception ex) {
			}
		}
		return chat;
	}

	/** Removes every span (colour, links, ...) from the text in place. */
	public static void removeAllSpanned(Spannable s) {
		if (s == null)
			return;
		for (Object span : s.getSpans(0, s.length(), Object.class))
			s.removeSpan(span);
	}
}
