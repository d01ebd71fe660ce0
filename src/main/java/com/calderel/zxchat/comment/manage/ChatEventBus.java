package com.calderel.zxchat.comment.manage;

import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

/**
 * Hands the chat server's reply to a request back to whoever sent it. The sender registers itself
 * with the request's command and messagekey; the reply (a message with the same messagekey) is
 * passed, as its JSON text, to the sender's public method <command>Start(String) on the main
 * thread. When no reply comes within TIMEOUT_MS the sender's <command>End(String) gets the
 * messagekey instead.
 */
public class ChatEventBus {

	public static final long TIMEOUT_MS = 20000;

	private static class Entry {
		Object target;
		String command;
	}

	/**
	 * One waiting sender per messagekey, always accessed under its own lock, because the timeout
	 * runs on the main thread while register and post may be called from other threads.
	 */
	private final Map<String, Entry> waiting = new HashMap<String, Entry>();
	private final Handler handler = new Handler(Looper.getMainLooper());

	public void register(Object target, String command, final String messagekey) {
		Entry e = new Entry();
		e.target = target;
		e.command = command;
		synchronized (waiting) {
			waiting.put(messagekey, e);
		}
		// Whichever of this timeout and post removes the entry first wins, so a sender gets
		// exactly one of Start or End.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				Entry gone;
				synchronized (waiting) {
					gone = waiting.remove(messagekey);
				}
				if (gone != null)
					call(gone, "End", messagekey);
			}
		}, TIMEOUT_MS);
	}

	/** True when the message answered a registered request (it has then been handed on). */
	public boolean post(String messagekey, final String json) {
		if (messagekey == null)
			return false;
		final Entry e;
		synchronized (waiting) {
			e = waiting.remove(messagekey);
		}
		if (e == null)
			return false;
		// The reply reaches the sender on the main thread, whatever thread called post.
		handler.post(new Runnable() {
			@Override
			public void run() {
				call(e, "Start", json);
			}
		});
		return true;
	}

	private static void call(Entry e, String suffix, String arg) {
		try {
			// Needs a public method named command plus suffix that takes one String, e.g.
			// addbuddyStart(String). A missing one is only logged.
			Method m = e.target.getClass().getMethod(e.command + suffix, String.class);
			m.invoke(e.target, arg);
		} catch (Exception ex) {
			ZxChatUtilsLog.e("ChatEventBus", e.command + suffix + ": " + ex);
		}
	}
}
