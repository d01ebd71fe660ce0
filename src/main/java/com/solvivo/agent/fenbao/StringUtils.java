package com.solvivo.agent.fenbao;

import android.content.Context;
import android.text.Editable;
import android.text.Spannable;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.text.style.URLSpan;
import android.widget.EditText;
import android.widget.TextView;

import net.sourceforge.pinyin4j.PinyinHelper;

import org.json.JSONObject;

import java.util.Date;

/**
 * StringUtils of the agent screens moved in from the xfb code: com.solvivo.agent.utils.StringUtils
 * plus the members only they use.
 */
public class StringUtils extends com.solvivo.agent.utils.StringUtils {

	/** The text into the view; the view is emptied when there is none. */
	public static void judgeText(String text, TextView view) {
		// Clearing the view matters for recycled views, which would otherwise keep the previous
		// row's text.
		view.setText(isNullOrEmpty(text) ? "" : text);
	}

	/** The text, or def when there is none. */
	public static String judgeText(String text, String def) {
		return isNullOrEmpty(text) ? def : text;
	}

	public static boolean contains(String s, String sub) {
		return s != null && sub != null && s.contains(sub);
	}

	public static boolean equalsIgnoreCase(String a, String b) {
		return a == null ? b == null : a.equalsIgnoreCase(b);
	}

	/** s without leading and trailing blanks; null stays null. */
	public static String trim(String s) {
		return s == null ? null : s.trim();
	}

	/** Upper-case first letter of the name's pinyin (or of the name); "#" when it starts with no letter. */
	public static String getAlpha(String s) {
		if (isNullOrEmpty(s)) {
			return "#";
		}
		// A blank name gives '#', which fails the A–Z test below, so the result is "#".
		char c = s.trim().length() == 0 ? '#' : s.trim().charAt(0);
		if (isChinese(c)) {
			try {
				// Returns null for a character with no pinyin; that case and any thrown exception
				// leave c unchanged, and a Han character then gives "#".
				String[] py = PinyinHelper.toHanyuPinyinStringArray(c);
				if (py != null && py.length > 0) {
					// A character with several readings takes its first one, e.g. 张 → "zhang1" →
					// 'z' → "Z".
					c = py[0].charAt(0);
				}
			} catch (Exception e) {
			}
		}
		c = Character.toUpperCase(c);
		// Digits, symbols and non-Latin letters all fall into "#".
		return c >= 'A' && c <= 'Z' ? String.valueOf(c) : "#";
	}

	/** How often c occurs in s. */
	public static int getCertainCharCount(String s, char c) {
		int n = 0;
		if (s != null) {
			for (int i = 0; i < s.length(); i++) {
				if (s.charAt(i) == c) {
					n++;
				}
			}
		}
		return n;
	}

	/** Length counting a Chinese character as 2. */
	public static int getCharCount(String s) {
		int n = 0;
		if (s != null) {
			for (int i = 0; i < s.length(); i++) {
				// Example: "ab中" counts 1 + 1 + 2 = 4.
				n += isChinese(s.charAt(i)) ? 2 : 1;
			}
		}
		return n;
	}

	/** The node's text in the JSON object; "" when it has none. */
	public static String getJsonNodeString(JSONObject object, String name) {
		// The has/isNull check matters because optString turns a JSON null into the text "null".
		if (object == null || !object.has(name) || object.isNull(name)) {
			return "";
		}
		return object.optString(name, "");
	}

	/** Whether the bit is set in the status number (a bit mask). */
	public static boolean getPermission(String status, int bit) {
		try {
			// All bits of the mask must be set: status "6" with bit 2 is true, with bit 1 false,
			// with bit 3 false. A null or non-numeric status gives false.
			return (Integer.parseInt(status.trim()) & bit) == bit;
		} catch (Exception e) {
			return false;
		}
	}

	/** A mobile or fixed telephone number. */
	public static boolean isTelPhone(String s) {
		// Blanks around the number are allowed. Examples: "13800138000", "010-12345678",
		// "0755-1234567-123" and "12345678" pass; "+8613800138000" fails.
		return s != null && s.trim().matches("(1\\d{10})|(0\\d{2,3}-?\\d{7,8}(-\\d{1,6})?)|(\\d{7,8})");
	}

	/** A positive amount with at most two decimals. */
	public static boolean numIsStandard(String s) {
		// "12", "0" and "12.5" pass; "12.345", "-1", ".5" and "1." fail.
		return s != null && s.trim().matches("\\d+(\\.\\d{1,2})?");
	}

	/** Shows the links of the text without underline. */
	public static void removeUnderlines(Spannable text, Context context) {
		URLSpan[] spans = text.getSpans(0, text.length(), URLSpan.class);
		for (URLSpan span : spans) {
			int start = text.getSpanStart(span);
			int end = text.getSpanEnd(span);
			// The underline is drawn in updateDrawState, so each span is replaced at the same
			// range by one that turns it off.
			text.removeSpan(span);
			text.setSpan(new URLSpan(span.getURL()) {
				@Override
				public void updateDrawState(TextPaint ds) {
					super.updateDrawState(ds);
					ds.setUnderlineText(false);
				}
			}, start, end, 0);
		}
	}

	/** Turns full-width characters typed into the field into half-width ones. */
	public static void textChangedZENListener(final EditText et) {
		et.addTextChangedListener(new TextWatcher() {
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			public void afterTextChanged(Editable s) {
				String text = s.toString();
				String dbc = ToDBC(text);
				// setText fires this watcher again; the equality check stops the second pass,
				// because the text is then already half-width.
				if (!dbc.equals(text)) {
					et.setText(dbc);
					// setText puts the cursor at the start, so it is moved back to the end.
					et.setSelection(dbc.length());
				}
			}
		});
	}

	/** Appends a line to the app's log file. */
	public static void Write(String text) {
		Write(text, "AgentLog");
	}

	/** Appends a line to the log file of that name. */
	public static void Write(String text, String name) {
		writeToSDCardPre(text, "/Solvivo_Agent/log/", name, 100);
	}

	/** A chat time as "yyyy-MM-dd HH:mm:ss". */
	public static String TimeChanger(String time) {
		return getGeLinNiTime(time);
	}

	/** A chat time as "HH:mm" today, else as the chat list shows it. */
	public static String minuteAndSecond(String time) {
		return getChatImDate(time);
	}

	/** How long ago the time was. */
	public static String beforeNow(String time) {
		return getRefreshDate(time);
	}

	/** Whether more than 5 minutes lie between the time and now (chat lists then show the time). */
	public static boolean timeDiference(String time) {
		Date d = parseDate(time);
		// Fallback when parseDate fails: a string of 10 or more digits is taken as epoch
		// milliseconds.
		if (d == null && time != null && time.trim().matches("\\d{10,}")) {
			d = new Date(Long.parseLong(time.trim()));
		}
		// A time that can't be read counts as far off, so it is shown. abs lets future times count
		// too. 5 × 60 × 1000 = 300000 ms.
		return d == null || Math.abs(System.currentTimeMillis() - d.getTime()) > 5 * 60 * 1000L;
	}

	/** Whether one of the texts holds sub. */
	public static boolean contains(String[] texts, String sub) {
		if (texts != null) {
			for (String s : texts) {
				// Null entries are skipped, since contains is false for them.
				if (contains(s, sub)) {
					return true;
				}
			}
		}
		return false;
	}
}
