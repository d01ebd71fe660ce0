package com.calderel.zxchat.manager;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.calderel.zxchat.chatmanager.tools.ZxChat;
import com.calderel.zxchat.entity.ImChatGroup;
import com.calderel.zxchat.entity.ImChatGroupMember;
import com.calderel.zxchat.entity.ImContact;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The chat module's local address book (SQLite, "zxchat_im.db"): contacts (by chat user name,
 * in a contact group such as the friends or the black list, contact_group_id), the user's chat
 * groups (by serverid) and their members (by group and chat user name). Columns are the public
 * fields of ImContact, ImChatGroup and ImChatGroupMember.
 */
public class ImDbManager {

	private static final String CONTACT = "im_contact";
	private static final String GROUP = "im_chatgroup";
	private static final String MEMBER = "im_chatgroup_member";
	/** contact_group_id of the customer-service contacts */
	private static final String KEFU = "kefu";

	private static Helper helper;

	/** the chat user name of the user whose address book this is */
	public String username;

	/**
	 * Only public non-static String, int and Integer fields, inherited ones included since
	 * getFields returns them, minus _id. Fields of other types are neither stored nor read. The
	 * same list drives create, values and read.
	 */
	static List<Field> fields(Class<?> c) {
		List<Field> list = new ArrayList<Field>();
		for (Field f : c.getFields()) {
			if (!Modifier.isStatic(f.getModifiers()) && !"_id".equals(f.getName()) && (f.getType() == String.class || f.getType() == int.class || f.getType() == Integer.class))
				list.add(f);
		}
		return list;
	}

	static class Helper extends SQLiteOpenHelper {
		Helper(Context context) {
			super(context, "zxchat_im.db", null, 1);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL(create(CONTACT, ImContact.class));
			db.execSQL(create(GROUP, ImChatGroup.class));
			db.execSQL(create(MEMBER, ImChatGroupMember.class));
		}

		private static String create(String table, Class<?> c) {
			StringBuilder sb = new StringBuilder("CREATE TABLE " + table + " (_id INTEGER PRIMARY KEY AUTOINCREMENT");
			for (Field f : fields(c))
				sb.append(", ").append(f.getName()).append(f.getType() == String.class ? " TEXT" : " INTEGER");
			return sb.append(")").toString();
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}
	}

	public ImDbManager(Context context) {
		username = com.calderel.zxchat.comment.ChatInit.getImusername();
		synchronized (ImDbManager.class) {
			// One helper for the process, shared by every ImDbManager. The application context
			// keeps the static from holding an Activity.
			if (helper == null)
				helper = new Helper(context.getApplicationContext() != null ? context.getApplicationContext() : context);
		}
	}

	private SQLiteDatabase db() {
		return helper.getWritableDatabase();
	}

	/**
	 * With skipNull, null fields are left out, so an update keeps their stored values. Without it
	 * every column is set, NULL included.
	 */
	private static ContentValues values(Object o, boolean skipNull) {
		ContentValues cv = new ContentValues();
		for (Field f : fields(o.getClass())) {
			try {
				Object v = f.get(o);
				if (v == null) {
					if (!skipNull)
						cv.putNull(f.getName());
				} else if (v instanceof Integer)
					cv.put(f.getName(), (Integer) v);
				else
					cv.put(f.getName(), v.toString());
			} catch (IllegalAccessException e) {
			}
		}
		return cv;
	}

	private static <T> List<T> read(Cursor c, Class<T> cls) {
		List<T> list = new ArrayList<T>();
		try {
			while (c.moveToNext()) {
				// cls needs a no-argument constructor. If newInstance or a set throws, the catch
				// ends the loop and the rows read so far are returned.
				T o = cls.newInstance();
				for (Field f : fields(cls)) {
					int i = c.getColumnIndex(f.getName());
					// A column missing from the cursor, or NULL, leaves the field at its default.
					if (i < 0 || c.isNull(i))
						continue;
					if (f.getType() == String.class)
						f.set(o, c.getString(i));
					else
						f.set(o, c.getInt(i));
				}
				list.add(o);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// The cursor is closed on every path.
			c.close();
		}
		return list;
	}

	private <T> T first(List<T> list) {
		return list.isEmpty() ? null : list.get(0);
	}

	/* ---------- contacts ---------- */

	/** Adds or replaces the contact of this chat user name. */
	public synchronized void insertContact(ImContact contact) {
		// Delete then insert: the row is rebuilt from this contact alone, any duplicate rows for
		// the name go too, and the new row gets a new _id.
		db().delete(CONTACT, "name=?", new String[] { contact.name });
		db().insert(CONTACT, null, values(contact, false));
	}

	/** Sets the fields the contact has (others stay). */
	public synchronized void updateContactInfo(ImContact contact) {
		// update returns the rows changed; 0 means the name is not stored yet, so it is inserted
		// whole, nulls included.
		if (db().update(CONTACT, values(contact, true), "name=?", new String[] { contact.name }) == 0)
			insertContact(contact);
	}

	public void updateGroupMember(ImContact contact) {
		updateContactInfo(contact);
	}

	public void updateImContactInfos(ImContact contact) {
		updateContactInfo(contact);
	}

	public void updateImContactInfos2(ImContact contact) {
		updateContactInfo(contact);
	}

	/** Stores a customer-service contact. */
	public void updateKefuInfo(ImContact contact) {
		// This also changes the passed object. The mark keeps the contact out of getListContact
		// and puts it in getListKefuContact.
		contact.contact_group_id = KEFU;
		updateContactInfo(contact);
	}

	public synchronized void updateImContactRemarksName(String remarksName, String name) {
		ContentValues cv = new ContentValues();
		cv.put("RemarksName", remarksName);
		db().update(CONTACT, cv, "name=?", new String[] { name });
	}

	/** The contact (not deleted) of this chat user name, or null. */
	public synchronized ImContact getContact(String name) {
		// A row counts as deleted only when isdelete is '1'; NULL or any other value is kept.
		return first(read(db().query(CONTACT, null, "name=? AND (isdelete IS NULL OR isdelete<>'1')", new String[] { name }, null, null, null), ImContact.class));
	}

	/** The contact of this chat user name, deleted or not, or null. */
	public synchronized ImContact getAllContact(String name) {
		return first(read(db().query(CONTACT, null, "name=?", new String[] { name }, null, null, null), ImContact.class));
	}

	/** The user's contacts (not customer service, not deleted). */
	public synchronized List<ImContact> getListContact() {
		// SQL <> is never true against NULL, so NULL group and NULL isdelete are tested on their
		// own; without that, contacts lacking them would drop out. Sorted by name.
		return read(db().query(CONTACT, null, "(contact_group_id IS NULL OR contact_group_id<>?) AND (isdelete IS NULL OR isdelete<>'1')", new String[] { KEFU }, null, null, "name"), ImContact.class);
	}

	/** The customer-service contacts by chat user name. */
	public synchronized HashMap<String, ImContact> getListKefuContact() {
		HashMap<String, ImContact> map = new HashMap<String, ImContact>();
		// Deleted customer-service contacts are listed here too, unlike in getListContact.
		for (ImContact c : read(db().query(CONTACT, null, "contact_group_id=?", new String[] { KEFU }, null, null, null), ImContact.class))
			map.put(c.name, c);
		return map;
	}

	/** Contacts whose name, nickname or remark holds the keyword. */
	public synchronized List<ImContact> searchImcontact(String keyword) {
		String k = "%" + keyword + "%";
		// Deleted and customer-service contacts match too; % and _ in the keyword act as
		// wildcards.
		return read(db().query(CONTACT, null, "name LIKE ? OR nickname LIKE ? OR RemarksName LIKE ? OR TrueName LIKE ?", new String[] { k, k, k, k }, null, null, null), ImContact.class);
	}

	/** Whether name is a contact in the contact group groupname. */
	public synchronized boolean isMyContact(String name, String groupname) {
		Cursor c = db().query(CONTACT, new String[] { "_id" }, "name=? AND contact_group_id=? AND (isdelete IS NULL OR isdelete<>'1')", new String[] { name, groupname }, null, null, null);
		try {
			return c.moveToFirst();
		} finally {
			c.close();
		}
	}

	public synchronized String getRemarkname(String name) {
		// Reads deleted contacts too, so their remark is still found.
		ImContact c = getAllContact(name);
		return c == null ? null : c.RemarksName;
	}

	public synchronized void daleteContactByUserName(String name) {
		db().delete(CONTACT, "name=?", new String[] { name });
	}

	/** The picture of a message's sender: the stored contact's, else none. */
	public synchronized String getphotourlforchat(ZxChat chat) {
		// For a received message (isComMsg 1) the contact is the one in form, else tousername.
		// LogoUrl is used before photourl.
		ImContact c = getAllContact(chat.isComMsg != null && chat.isComMsg == 1 ? chat.form : chat.tousername);
		if (c == null)
			return null;
		return c.LogoUrl != null ? c.LogoUrl : c.photourl;
	}

	/* ---------- groups ---------- */

	public synchronized void insertChatGroup(ImChatGroup group) {
		// One row per serverid: re-adding replaces the row and gives it a new _id.
		db().delete(GROUP, "serverid=?", new String[] { group.serverid });
		db().insert(GROUP, null, values(group, false));
	}

	public synchronized ImChatGroup getChatGroupByID(String serverid) {
		return first(read(db().query(GROUP, null, "serverid=?", new String[] { serverid }, null, null, null), ImChatGroup.class));
	}

	public synchronized void updateGroupName(ImChatGroup group) {
		ContentValues cv = new ContentValues();
		cv.put("name", group.name);
		db().update(GROUP, cv, "serverid=?", new String[] { group.serverid });
	}

	public synchronized void updateChatGroup(ImChatGroup group) {
		// 0 rows changed means the group is not stored yet, so it is inserted whole.
		if (db().update(GROUP, values(group, true), "serverid=?", new String[] { group.serverid }) == 0)
			insertChatGroup(group);
	}

	public synchronized void updateChatGroupCount(String count, String serverid) {
		ContentValues cv = new ContentValues();
		cv.put("count", count);
		db().update(GROUP, cv, "serverid=?", new String[] { serverid });
	}

	/** Removes the group and its members. */
	public synchronized void deleteChatGroup(String serverid) {
		db().delete(GROUP, "serverid=?", new String[] { serverid });
		// Members key on chat_group_id, the group's serverid, so they are removed with it.
		db().delete(MEMBER, "chat_group_id=?", new String[] { serverid });
	}

	/** The user left the group: the same as deleting it here. */
	public void deleteChatGroupMy(String serverid) {
		deleteChatGroup(serverid);
	}

	/* ---------- group members ---------- */

	public synchronized void insertChatGroupMember(ImChatGroupMember member) {
		// One row per group and name. Re-adding replaces the row, which gets a new _id and moves
		// to the end of the _id order.
		db().delete(MEMBER, "chat_group_id=? AND name=?", new String[] { member.chat_group_id, member.name });
		db().insert(MEMBER, null, values(member, false));
	}

	/** The members of a group, at most limit of them (limit <= 0: all). */
	public synchronized List<ImChatGroupMember> getListChatGroupMember(String groupid, int limit) {
		// Ordered by _id, that is the order stored. A limit of 0 or below passes no LIMIT; a limit
		// of 9 gives the first nine stored.
		return read(db().query(MEMBER, null, "chat_group_id=?", new String[] { groupid }, null, null, "_id", limit > 0 ? String.valueOf(limit) : null), ImChatGroupMember.class);
	}

	/** The members of a group whose name, name card, nickname or remark holds the keyword (null: all). */
	public synchronized List<ImChatGroupMember> searchChatGroupMembers(String groupid, String keyword) {
		// A null or empty keyword returns every member of the group.
		if (keyword == null || keyword.length() == 0)
			return getListChatGroupMember(groupid, 0);
		String k = "%" + keyword + "%";
		return read(db().query(MEMBER, null, "chat_group_id=? AND (name LIKE ? OR chat_group_name_card LIKE ? OR nickname LIKE ? OR RemarksName LIKE ? OR TrueName LIKE ?)", new String[] { groupid, k, k, k, k, k }, null, null, "_id"), ImChatGroupMember.class);
	}

	/** The members of a group by chat user name. */
	public synchronized HashMap<String, ImChatGroupMember> getMapChatgroupMember(String groupid) {
		HashMap<String, ImChatGroupMember> map = new HashMap<String, ImChatGroupMember>();
		for (ImChatGroupMember m : getListChatGroupMember(groupid, 0))
			map.put(m.name, m);
		return map;
	}

	/** The user's own membership (name card) in a group. */
	public synchronized ImChatGroupMember getChatGroupNameCard(String groupid) {
		String me = com.calderel.zxchat.comment.ChatInit.getImusername();
		// Reads the current chat user name on each call, not the username field.
		return first(read(db().query(MEMBER, null, "chat_group_id=? AND name=?", new String[] { groupid, me }, null, null, null), ImChatGroupMember.class));
	}

	/** Sets a member's name card in its group. */
	public synchronized void updateGroupNameCard(ImChatGroupMember member) {
		ContentValues cv = new ContentValues();
		cv.put("chat_group_name_card", member.chat_group_name_card);
		// Only the name card changes; with no member row nothing is stored.
		db().update(MEMBER, cv, "chat_group_id=? AND name=?", new String[] { member.chat_group_id, member.name });
	}

	public void updateOthersGroupNameCard(ImChatGroupMember member) {
		updateGroupNameCard(member);
	}

	public synchronized void deleteMemeberFromChatGroup(String groupid, String name) {
		db().delete(MEMBER, "chat_group_id=? AND name=?", new String[] { groupid, name });
	}

	public void daleteChatGroupMember(ImChatGroupMember member) {
		deleteMemeberFromChatGroup(member.chat_group_id, member.name);
	}
}
