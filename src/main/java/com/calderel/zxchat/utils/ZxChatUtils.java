/*
 * Static helpers for the chat screens with no shared state, apart from the notification reminder
 * that JudgeTime keeps in the zxchat_prefs preferences. sortGroupMemberItem works with
 * firstLetter: it picks each member's shown name, reduces it to an index letter, sorts by that
 * letter and returns the letters for an alphabet index.
 */
package com.calderel.zxchat.utils;

import android.app.Dialog;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.widget.ImageView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.calderel.zxchat.adapter.ChatGroupMembersAdapter;
import com.calderel.zxchat.entity.ImChatGroupMember;

import net.sourceforge.pinyin4j.PinyinHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Screen helpers of the chat module: toasts, progress dialogs, avatars, network state.
 */
public class ZxChatUtils {

	/** How long a "notifications are off" reminder stays dismissed. */
	private static final long REMIND_AGAIN_MS = 7L * 24 * 60 * 60 * 1000;

	public static void showToast(Context context, String message) {
		Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
	}

	public static Dialog showProcessDialog(Context context) {
		// The dialog spins without progress and can be cancelled with the back key; the caller
		// must dismiss the returned dialog.
		return showProcessDialog(context, "正在加载...");
	}

	public static Dialog showProcessDialog(Context context, String message) {
		return ProgressDialog.show(context, null, message, true, true);
	}

	public static float dip2px(Context context, float dp) {
		// The 0.5 rounds when the caller casts to int: density 1.5 and 5 dp give 7.5 + 0.5 = 8.0,
		// cast to 8.
		return dp * context.getResources().getDisplayMetrics().density + 0.5f;
	}

	/** Loads the picture at url into the view, with the placeholder until (or when not) loaded. */
	public static void showAvatar(Context context, String url, int placeholder, ImageView view) {
		if (ZxChatStringUtils.isNullOrEmpty(url)) {
			view.setImageResource(placeholder);
			return;
		}
		// A failed load also shows the placeholder.
		Glide.with(context).load(url).placeholder(placeholder).error(placeholder).into(view);
	}

	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A missing ConnectivityManager counts as no network.
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	public static boolean isNetConn(Context context) {
		return isNetworkAvailable(context);
	}

	public static boolean isNotificationEnabled(Context context) {
		// Before API 24 this cannot be checked, so notifications count as enabled.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N)
			return true;
		NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		// A missing NotificationManager also counts as enabled.
		return nm == null || nm.areNotificationsEnabled();
	}

	/**
	 * True while the "do not remind again" choice is recent; the first call starts the period.
	 */
	public static boolean JudgeTime(Context context) {
		SharedPreferencesUtils spu = new SharedPreferencesUtils(context);
		long now = System.currentTimeMillis();
		// Reads the start of the period straight from zxchat_prefs; 0 means none has been stored.
		long since = context.getSharedPreferences("zxchat_prefs", Context.MODE_PRIVATE).getLong("NotifyNotMindTime", 0);
		if (since == 0) {
			context.getSharedPreferences("zxchat_prefs", Context.MODE_PRIVATE).edit().putLong("NotifyNotMindTime", now).commit();
			// The first call returns true without reading the NotifyNotMind flag.
			return true;
		}
		// REMIND_AGAIN_MS is 604800000 ms, seven days; once that has passed the start is removed,
		// so the next call begins a new period and returns true.
		boolean recent = now - since < REMIND_AGAIN_MS;
		if (!recent)
			context.getSharedPreferences("zxchat_prefs", Context.MODE_PRIVATE).edit().remove("NotifyNotMindTime").commit();
		return recent && spu.PreferenceGetBoolean("NotifyNotMind", false);
	}

	/** Seconds as "m:ss". */
	public static String convertDuration(int seconds) {
		// 125 gives 2:05; minutes are not capped, so 3600 gives 60:00.
		return seconds / 60 + ":" + String.format("%02d", seconds % 60);
	}

	/**
	 * Sorts group members by the first letter of the name they show (name card, remark, nickname,
	 * real name, chat name; a Chinese name by its pinyin, anything else under "#", last), sets each
	 * member's FirstLetter, and returns the letter of each row in the sorted order.
	 */
	public static List<Character> sortGroupMemberItem(ArrayList<ChatGroupMembersAdapter.Member> members) {
		for (ChatGroupMembersAdapter.Member m : members) {
			ImChatGroupMember g = m.imChatGroupMember;
			String name = null;
			// Names are tried in this order and the first non-empty one wins; with none, the
			// member goes under #.
			for (String n : new String[] { g.chat_group_name_card, g.RemarksName, g.nickname, g.TrueName, g.name })
				if (!ZxChatStringUtils.isNullOrEmpty(n)) {
					name = ZxChatStringUtils.deleteMH(n);
					break;
				}
			g.FirstLetter = String.valueOf(firstLetter(name));
		}
		// Collections.sort is stable, so members with the same letter keep their input order, and
		// # sorts after every letter.
		Collections.sort(members, new Comparator<ChatGroupMembersAdapter.Member>() {
			@Override
			public int compare(ChatGroupMembersAdapter.Member a, ChatGroupMembersAdapter.Member b) {
				char x = a.imChatGroupMember.FirstLetter.charAt(0), y = b.imChatGroupMember.FirstLetter.charAt(0);
				if (x == y)
					return 0;
				if (x == '#')
					return 1;
				if (y == '#')
					return -1;
				return x < y ? -1 : 1;
			}
		});
		List<Character> letters = new ArrayList<Character>();
		for (ChatGroupMembersAdapter.Member m : members)
			letters.add(m.imChatGroupMember.FirstLetter.charAt(0));
		return letters;
	}

	private static char firstLetter(String name) {
		if (name == null || name.length() == 0)
			return '#';
		char c = name.charAt(0);
		String[] py = null;
		try {
			// Pinyin4j gives null for characters that are not Chinese, and its exceptions are
			// ignored; in both cases the character is used as it is.
			py = PinyinHelper.toHanyuPinyinStringArray(c);
		} catch (Exception e) {
		}
		if (py != null && py.length > 0 && py[0].length() > 0)
			c = py[0].charAt(0);
		c = Character.toUpperCase(c);
		// Digits, symbols and non-Latin letters without pinyin all become #.
		return c >= 'A' && c <= 'Z' ? c : '#';
	}
}
