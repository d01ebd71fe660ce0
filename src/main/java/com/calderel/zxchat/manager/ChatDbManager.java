package com.calderel.zxchat.manager;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.calderel.zxchat.chatmanager.tools.ZxChat;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The chat module's local store (SQLite, "zxchat.db"): every message in zxchat_message, and the
 * conversation list in zxchat_list, one row per conversation (user_key) holding its last message
 * and its unread count (newcount). Columns are the fields of ZxChat.
 */
public class ChatDbManager {

	private static final String DB = "zxchat.db";
	static final String MESSAGE = "zxchat_message";
	static final String LIST = "zxchat_list";

	/**
	 * _id is left out because each table makes it the AUTOINCREMENT key; every other public
	 * instance field of ZxChat is a column.
	 */
	private static final List<Field> FIELDS = new ArrayList<Field>();
	static {
		for (Field f : ZxChat.class.getFields()) {
			if (!Modifier.isStatic(f.getModifiers()) && !"_id".equals(f.getName()))
				FIELDS.add(f);
		}
	}

	/**
	 * One helper for the whole process, shared by every ChatDbManager, so all instances use the
	 * same database.
	 */
	private static Helper helper;

	static class Helper extends SQLiteOpenHelper {
		Helper(Context context) {
			super(context, DB, null, 1);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL(create(MESSAGE, ""));
			// Only zxchat_list makes user_key UNIQUE: one row per conversation, which the
			// CONFLICT_REPLACE in insertToIM depends on. zxchat_message keeps every message.
			db.execSQL(create(LIST, " UNIQUE"));
		}

		private static String create(String table, String userKeyConstraint) {
			StringBuilder sb = new StringBuilder("CREATE TABLE " + table + " (_id INTEGER PRIMARY KEY AUTOINCREMENT");
			for (Field f : FIELDS) {
				// Integer fields get INTEGER columns; every other type is TEXT and is written
				// through toString in values().
				sb.append(", ").append(f.getName()).append(f.getType() == Integer.class ? " INTEGER" : " TEXT");
				if ("user_key".equals(f.getName()))
					sb.append(userKeyConstraint);
			}
			return sb.append(")").toString();
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}
	}

	public ChatDbManager(Context context) {
		// The class lock keeps two threads constructing at once from making two helpers. The
		// application context keeps the static helper from holding an Activity.
		synchronized (ChatDbManager.class) {
			if (helper == null)
				helper = new Helper(context.getApplicationContext() != null ? context.getApplicationContext() : context);
		}
	}

	private SQLiteDatabase db() {
		return helper.getWritableDatabase();
	}

	private static ContentValues values(ZxChat chat) {
		ContentValues cv = new ContentValues();
		for (Field f : FIELDS) {
			try {
				Object v = f.get(chat);
				// A null field is written as NULL, so a stored row is always replaced whole, never
				// merged.
				if (v == null)
					cv.putNull(f.getName());
				else if (v instanceof Integer)
					cv.put(f.getName(), (Integer) v);
				else
					cv.put(f.getName(), v.toString());
			} catch (IllegalAccessException e) {
			}
		}
		return cv;
	}

	private static ZxChat read(Cursor c) {
		ZxChat chat = new ZxChat();
		// Read by name, so every cursor handed to read must include _id.
		chat._id = c.getLong(c.getColumnIndex("_id"));
		for (Field f : FIELDS) {
			int i = c.getColumnIndex(f.getName());
			// A column missing from the cursor, or NULL, leaves the field null.
			if (i < 0 || c.isNull(i))
				continue;
			try {
				if (f.getType() == Integer.class)
					f.set(chat, c.getInt(i));
				else
					f.set(chat, c.getString(i));
			} catch (IllegalAccessException e) {
			}
		}
		return chat;
	}

	private static List<ZxChat> readAll(Cursor c) {
		List<ZxChat> list = new ArrayList<ZxChat>();
		try {
			while (c.moveToNext())
				list.add(read(c));
		} finally {
			// The cursor is closed even when reading a row throws.
			c.close();
		}
		return list;
	}

	/**
	 * Stores a message; with intoList its conversation row is set to it as well (its unread count
	 * grows by one for a new received message).
	 */
	public synchronized void insertToIM(ZxChat chat, boolean intoList, boolean isNew) {
		SQLiteDatabase db = db();
		db.insert(MESSAGE, null, values(chat));
		// The message itself is already stored, even without a user_key or with intoList false.
		if (!intoList || chat.user_key == null)
			return;
		int unread = 0;
		// The old unread count is read first, because CONFLICT_REPLACE deletes the old row and its
		// newcount with it.
		Cursor c = db.query(LIST, new String[] { "newcount" }, "user_key=?", new String[] { chat.user_key }, null, null, null);
		try {
			if (c.moveToFirst())
				unread = c.getInt(0);
		} finally {
			c.close();
		}
		// Only a new received message (isComMsg 1) counts: 3 unread plus one new received message
		// gives 4. Sent or reloaded messages keep the count.
		if (isNew && chat.isComMsg != null && chat.isComMsg == 1)
			unread++;
		ContentValues cv = values(chat);
		cv.put("newcount", unread);
		// A new last message clears the conversation's draft mark.
		cv.put("isdraft", 0);
		// Replaces the row with the same user_key, so the conversation row holds the latest stored
		// message; its _id changes each time.
		db.insertWithOnConflict(LIST, null, cv, SQLiteDatabase.CONFLICT_REPLACE);
	}

	/** The conversation rows by user_key. */
	public synchronized HashMap<String, ZxChat> getAllList() {
		HashMap<String, ZxChat> map = new HashMap<String, ZxChat>();
		// The HashMap drops the newest-first order; each user_key appears once, so no entry is
		// overwritten.
		for (ZxChat chat : readAll(db().query(LIST, null, null, null, null, null, "messagetime DESC")))
			map.put(chat.user_key, chat);
		return map;
	}

	/** The conversation list, newest first. */
	public synchronized ArrayList<ZxChat> getMessageList() {
		return new ArrayList<ZxChat>(readAll(db().query(LIST, null, null, null, null, null, "messagetime DESC")));
	}

	/** The messages of one conversation in time order: the last pageSize before the given page. */
	public synchronized List<ZxChat> getChatMessages(String userKey, int page, int pageSize) {
		// Page 0 is the newest pageSize messages. Page 2 with pageSize 20 gives LIMIT "40,20":
		// skip 40, take the next 20 older ones, then reverse to oldest first.
		List<ZxChat> list = readAll(db().query(MESSAGE, null, "user_key=?", new String[] { userKey }, null, null, "_id DESC", (page * pageSize) + "," + pageSize));
		java.util.Collections.reverse(list);
		return list;
	}

	/** Sets one column of the message with this messagekey. */
	public synchronized void updateColum(String messagekey, String column, String value) {
		// The column name goes into the SQL as is, so only ZxChat field names are accepted; any
		// other name changes nothing.
		if (!isColumn(column))
			return;
		ContentValues cv = new ContentValues();
		cv.put(column, value);
		db().update(MESSAGE, cv, "messagekey=?", new String[] { messagekey });
	}

	/** The server confirmed (state "1") or failed (state "2") a sent message. */
	public synchronized void updateSendState(String messagekey, String state) {
		// The message and, when it is the conversation's last message, its list row both get the
		// state, so the list shows the same mark.
		updateColum(messagekey, "state", state);
		ContentValues cv = new ContentValues();
		cv.put("state", state);
		db().update(LIST, cv, "messagekey=?", new String[] { messagekey });
	}

	/** Sets the unread count of a conversation (newcount) and its flag (falg). */
	public synchronized void updateNoticeState(String userKey, int newcount, int falg) {
		ContentValues cv = new ContentValues();
		cv.put("newcount", newcount);
		// falg is written as its decimal text.
		cv.put("falg", String.valueOf(falg));
		db().update(LIST, cv, "user_key=?", new String[] { userKey });
	}

	/** Sets the unread count of a conversation. */
	public synchronized void updateNoticeNewCount2(String userKey, int newcount) {
		ContentValues cv = new ContentValues();
		cv.put("newcount", newcount);
		db().update(LIST, cv, "user_key=?", new String[] { userKey });
	}

	/** The messages of one command (for example "img") in a conversation, oldest first. */
	public synchronized List<ZxChat> getCommandChatMessage(String command, String userKey) {
		return readAll(db().query(MESSAGE, null, "command=? AND user_key=?", new String[] { command, userKey }, null, null, "_id ASC"));
	}

	/** Messages whose text holds the keyword, newest first. */
	public synchronized List<ZxChat> searchLocalChatRecord(String keyword) {
		// % and _ in the keyword act as wildcards; an empty keyword matches every message with
		// text.
		return readAll(db().query(MESSAGE, null, "message LIKE ?", new String[] { "%" + keyword + "%" }, null, null, "_id DESC"));
	}

	/** Whether me has sent a message to user. */
	public synchronized boolean isResponsed(String user, String me) {
		// Matches form = me and sendto = user; LIMIT 1, as only whether a row exists matters.
		Cursor c = db().query(MESSAGE, new String[] { "_id" }, "form=? AND sendto=?", new String[] { me, user }, null, null, null, "1");
		try {
			return c.moveToFirst();
		} finally {
			c.close();
		}
	}

	/** The unread messages of all conversations (the sum of their newcount). */
	public synchronized long getALLNewCountContact() {
		// An aggregate always returns one row, so moveToFirst succeeds even with no conversations.
		Cursor c = db().rawQuery("SELECT SUM(newcount) FROM " + LIST, null);
		try {
			return c.moveToFirst() ? c.getLong(0) : 0;
		} finally {
			c.close();
		}
	}

	/** Deletes a conversation: its row and its messages. */
	public synchronized void deleteUserChat(String userKey) {
		// Both deletes key on user_key: the conversation row first, then its messages.
		db().delete(LIST, "user_key=?", new String[] { userKey });
		db().delete(MESSAGE, "user_key=?", new String[] { userKey });
	}

	private static boolean isColumn(String name) {
		for (Field f : FIELDS)
			if (f.getName().equals(name))
				return true;
		return false;
	}
}
