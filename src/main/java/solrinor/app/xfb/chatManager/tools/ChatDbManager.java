package solrinor.app.xfb.chatManager.tools;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.solvivo.agent.AgentConstants;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the xfb chat rows (DatabaseHelper's tables): "chat" holds every message; "chat_trust" is
 * the conversation list, one row per contact (user_key) and one summary row per group, whose
 * housetype names it ("callXF" find-house questions, "qianke" recommended customers);
 * "chat_radar", "chat_recommend" and "chat_secretary" hold one row per contact of each group (the
 * secretary one per contact and purpose). Unread rows have state "1" and count in newcount.
 */
public class ChatDbManager {
	private static final String CHAT = "chat";
	private static final String TRUST = "chat_trust";
	private static final String RADAR = "chat_radar";
	private static final String RECOMMEND = "chat_recommend";
	private static final String SECRETARY = "chat_secretary";
	private static final String[] COLUMNS = { "command", "messageid", "form", "sendto", "message", "messagetime",
			"datetime", "type", "ip", "houseid", "clienttype", "sendtime", "state", "typeid", "port", "City", "isComMsg",
			"newcount", "username", "tousername", "user_key", "business_id", "token", "projname", "projinfo",
			"housetype", "name", "customerId", "agentId", "saleorLease", "shopType", "shopID", "msgPageName", "mallName",
			"msgContent", "housetitle", "comarea", "houseprice", "housecity", "purpose", "falg", "messagekey",
			"callstate", "messagetype", "dataname", "videoinfo", "agentname", "isanswer" };

	private DatabaseManager mDBManager;

	public ChatDbManager(Context context) {
		mDBManager = DatabaseManager.getInstance(context);
	}

	private static Object value(Chat c, String column) {
		switch (column) {
		case "command": return c.command;
		case "messageid": return c.messageid;
		case "form": return c.form;
		case "sendto": return c.sendto;
		case "message": return c.message;
		case "messagetime": return c.messagetime;
		case "datetime": return c.datetime;
		case "type": return c.type;
		case "ip": return c.ip;
		case "houseid": return c.houseid;
		case "clienttype": return c.clienttype;
		case "sendtime": return c.sendtime;
		case "state": return c.state;
		case "typeid": return c.typeid;
		case "port": return c.port;
		case "City": return c.City;
		case "isComMsg": return c.isComMsg;
		case "newcount": return c.newcount;
		case "username": return c.username;
		case "tousername": return c.tousername;
		case "user_key": return c.user_key;
		case "business_id": return c.business_id;
		case "token": return c.token;
		case "projname": return c.projname;
		case "projinfo": return c.projinfo;
		case "housetype": return c.housetype;
		case "name": return c.name;
		case "customerId": return c.customerId;
		case "agentId": return c.agentId;
		case "saleorLease": return c.saleorLease;
		case "shopType": return c.shopType;
		case "shopID": return c.shopID;
		case "msgPageName": return c.msgPageName;
		case "mallName": return c.mallName;
		case "msgContent": return c.msgContent;
		case "housetitle": return c.housetitle;
		case "comarea": return c.comarea;
		case "houseprice": return c.houseprice;
		case "housecity": return c.housecity;
		case "purpose": return c.purpose;
		case "falg": return c.falg;
		case "messagekey": return c.messagekey;
		case "callstate": return c.callstate;
		case "messagetype": return c.messagetype;
		case "dataname": return c.dataname;
		case "videoinfo": return c.videoInfo;
		case "agentname": return c.agentname;
		case "isanswer": return c.isanswer;
		default: return null;
		}
	}

	private static String str(Cursor cursor, String column) {
		int i = cursor.getColumnIndex(column);
		return i < 0 ? null : cursor.getString(i);
	}

	private static Chat read(Cursor cursor) {
		Chat m = new Chat();
		m._id = cursor.getLong(cursor.getColumnIndex("_id"));
		m.command = str(cursor, "command");
		m.messageid = str(cursor, "messageid");
		m.form = str(cursor, "form");
		m.sendto = str(cursor, "sendto");
		m.message = str(cursor, "message");
		m.messagetime = str(cursor, "messagetime");
		m.datetime = str(cursor, "datetime");
		m.type = str(cursor, "type");
		m.ip = str(cursor, "ip");
		m.houseid = str(cursor, "houseid");
		m.clienttype = str(cursor, "clienttype");
		m.sendtime = str(cursor, "sendtime");
		m.state = str(cursor, "state");
		m.typeid = str(cursor, "typeid");
		m.port = str(cursor, "port");
		m.City = str(cursor, "City");
		m.isComMsg = cursor.getInt(cursor.getColumnIndex("isComMsg"));
		m.newcount = cursor.getInt(cursor.getColumnIndex("newcount"));
		m.username = str(cursor, "username");
		m.tousername = str(cursor, "tousername");
		m.user_key = str(cursor, "user_key");
		m.business_id = str(cursor, "business_id");
		m.token = str(cursor, "token");
		m.projname = str(cursor, "projname");
		m.projinfo = str(cursor, "projinfo");
		m.housetype = str(cursor, "housetype");
		m.name = str(cursor, "name");
		m.customerId = str(cursor, "customerId");
		m.agentId = str(cursor, "agentId");
		m.saleorLease = str(cursor, "saleorLease");
		m.shopType = str(cursor, "shopType");
		m.shopID = str(cursor, "shopID");
		m.msgPageName = str(cursor, "msgPageName");
		m.mallName = str(cursor, "mallName");
		m.msgContent = str(cursor, "msgContent");
		m.housetitle = str(cursor, "housetitle");
		m.comarea = str(cursor, "comarea");
		m.houseprice = str(cursor, "houseprice");
		m.housecity = str(cursor, "housecity");
		m.purpose = str(cursor, "purpose");
		m.falg = str(cursor, "falg");
		m.messagekey = str(cursor, "messagekey");
		m.callstate = str(cursor, "callstate");
		m.messagetype = str(cursor, "messagetype");
		m.dataname = str(cursor, "dataname");
		m.videoInfo = str(cursor, "videoinfo");
		m.agentname = str(cursor, "agentname");
		m.isanswer = str(cursor, "isanswer");
		return m;
	}

	/** Adds the row to the table; its row id, or -1 when it failed. */
	private long add(String table, Chat item) {
		try {
			SQLiteDatabase db = mDBManager.open();
			ContentValues cv = new ContentValues();
			for (String column : COLUMNS) {
				Object v = value(item, column);
				cv.put(column, v == null ? null : String.valueOf(v));
			}
			return db.insert(table, null, cv);
		} catch (Exception e) {
			e.printStackTrace();
			return -1;
		}
	}

	private void exec(String sql, Object[] args) {
		try {
			mDBManager.open().execSQL(sql, args);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private long count(String sql, String[] args) {
		Cursor cursor = null;
		try {
			cursor = mDBManager.open().rawQuery(sql, args);
			return cursor.moveToFirst() ? cursor.getLong(0) : 0;
		} catch (Exception e) {
			e.printStackTrace();
			return 0;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	private ArrayList<Chat> getList(String sql, String[] args) {
		ArrayList<Chat> list = new ArrayList<Chat>();
		Cursor cursor = null;
		try {
			cursor = mDBManager.open().rawQuery(sql, args);
			while (cursor.moveToNext()) {
				list.add(read(cursor));
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return list;
	}

	/**
	 * Puts the chat in place of the table's rows that the where clause picks, carrying their
	 * unread count on: one more when the chat is an unread incoming one, none once it is read.
	 */
	private void replace(String table, Chat item, String where, String[] args) {
		int newCount = (int) count("select newcount from " + table + " where " + where + " and state='1'", args);
		if ("1".equals(item.state) && item.isComMsg != null && item.isComMsg != 0) {
			newCount += 1;
		} else {
			newCount = 0;
		}
		item.newcount = newCount;
		exec("DELETE FROM " + table + " WHERE " + where, args);
		add(table, item);
	}

	/** The group table of a group name: "callXF", "qianke" or "secretary"; null for another. */
	private static String groupTable(String group) {
		if ("callXF".equals(group)) {
			return RADAR;
		} else if ("qianke".equals(group)) {
			return RECOMMEND;
		} else if ("secretary".equals(group)) {
			return SECRETARY;
		}
		return null;
	}

	/** Stores a message and, for an incoming one, its contact's conversation row. */
	public void insert(Chat item) {
		add(CHAT, item);
		if (item.isComMsg != null && item.isComMsg != 0) {
			replace(TRUST, item, "user_key=?", new String[] { String.valueOf(item.user_key) });
		}
	}

	/** A system announcement: stored as any incoming message. */
	public void insertgonggao(Chat item) {
		insert(item);
	}

	/**
	 * Stores a message (sent or received) and brings the conversation list up to date: a chat of
	 * the find-house or recommended-customer group updates the group's summary row, any other its
	 * contact's row. Answers the message's row id.
	 */
	public int insertnew(Chat item) {
		int id = (int) add(CHAT, item);
		String group = null;
		if ("callXF".equals(item.housetype) || getUser_radar(item.user_key)) {
			group = "callXF";
		} else if ("qianke".equals(item.housetype) || getUser_qianke(item.user_key)) {
			group = "qianke";
		}
		if (group == null) {
			replace(TRUST, item, "user_key=?", new String[] { String.valueOf(item.user_key) });
		} else {
			updateLastMessage(item.user_key, group);
		}
		return id;
	}

	/** The contact's row in the find-house (radar) group. */
	public void insertRadarnew(Chat item) {
		replace(RADAR, item, "user_key=?", new String[] { String.valueOf(item.user_key) });
	}

	/** The contact's row in the recommended-customer (qianke) group. */
	public void insertQiankenew(Chat item) {
		replace(RECOMMEND, item, "user_key=?", new String[] { String.valueOf(item.user_key) });
	}

	/** The secretary's row of the message's contact and purpose. */
	public void insertSecretary(Chat item) {
		replace(SECRETARY, item, "user_key=? and purpose=?",
				new String[] { String.valueOf(item.user_key), String.valueOf(item.purpose) });
	}

	public boolean getUser_radar(String user_key) {
		return count("select count(*) from " + RADAR + " where user_key=?", new String[] { String.valueOf(user_key) }) > 0;
	}

	public boolean getUser_qianke(String user_key) {
		return count("select count(*) from " + RECOMMEND + " where user_key=?", new String[] { String.valueOf(user_key) }) > 0;
	}

	/** Whether the contact has written to the user. */
	public boolean getUser_iscomMsg(String user_key) {
		return count("select count(*) from " + CHAT + " where user_key=? and isComMsg=1",
				new String[] { String.valueOf(user_key) }) > 0;
	}

	/** Whether a message of the conversation is marked as answered. */
	public boolean getUser_isAnswer(String user_key) {
		return count("select count(*) from " + CHAT + " where user_key=? and isanswer='1'",
				new String[] { String.valueOf(user_key) }) > 0;
	}

	/** How many messages the user has sent in the conversation. */
	public int getQiankeSendCount(String user_key) {
		return (int) count("select count(*) from " + CHAT + " where user_key=? and isComMsg=0",
				new String[] { String.valueOf(user_key) });
	}

	/** The unread count of a group ("callXF", "qianke", "secretary") or of the "zixun" news. */
	public long getALLNewLastCount(String group) {
		String table = groupTable(group);
		if (table == null) {
			return count("select count(*) from " + CHAT + " where purpose=? and state='1'", new String[] { group });
		}
		return count("select sum(newcount) from " + table + " where state='1'", null);
	}

	/** The unread count that a group's row of the conversation list shows. */
	public long getALLNewCountContact2(String group) {
		return getALLNewLastCount(group);
	}

	/** A page of a group's contacts older than _id, newest first. */
	public ArrayList<Chat> getAllListRecommendorRadar(long _id, String group) {
		String table = groupTable(group);
		if (table == null) {
			return new ArrayList<Chat>();
		}
		return getList("select * from " + table + " where _id<" + _id + " order by _id desc limit "
				+ AgentConstants.PAGE_SIZE + " offset 0", null);
	}

	/**
	 * Puts the group's latest contact row, with the group's unread count, in place of the
	 * group's summary row of the conversation list.
	 */
	public void updateLastMessage(String user_key, String group) {
		String table = groupTable(group);
		if (table == null) {
			return;
		}
		ArrayList<Chat> last = getList("select * from " + table + " order by _id desc limit 1", null);
		exec("DELETE FROM " + TRUST + " WHERE housetype=?", new Object[] { group });
		if (!last.isEmpty()) {
			Chat c = last.get(0);
			c.housetype = group;
			c.newcount = (int) getALLNewLastCount(group);
			c.state = c.newcount > 0 ? "1" : "0";
			add(TRUST, c);
		}
	}

	/** Removes the table's rows of a group. */
	public void deleteUserChatType(String group, String tableName) {
		exec("DELETE FROM " + tableName + " WHERE housetype=?", new Object[] { group });
	}

	/** Empties a table. */
	public void deleteUserChatType(String tableName) {
		exec("DELETE FROM " + tableName, null);
	}

	/** The contacts that have rows in the table. */
	public List<String> getUserkey_list(String tableName) {
		List<String> keys = new ArrayList<String>();
		Cursor cursor = null;
		try {
			cursor = mDBManager.open().rawQuery("select distinct user_key from " + tableName, null);
			while (cursor.moveToNext()) {
				keys.add(cursor.getString(0));
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return keys;
	}

	public void deleteUserChat(String user_key) {
		deleteUserChat(user_key, CHAT);
		deleteUserChat(user_key, TRUST);
	}

	public void deleteUserChat(String user_key, String tableName) {
		exec("DELETE FROM " + tableName + " WHERE user_key=?", new Object[] { user_key });
	}

	public void deleteUserChat_Secretary(String user_key, String tableName, String purpose) {
		exec("DELETE FROM " + tableName + " WHERE user_key=? and purpose=?", new Object[] { user_key, purpose });
	}

	/** Removes the contact's news ("zixun") rows of the table. */
	public void deleteZiXunChat(String user_key, String tableName) {
		exec("DELETE FROM " + tableName + " WHERE user_key=? and purpose='zixun'", new Object[] { user_key });
	}

	/** Removes the contact's rows of the table but the news ("zixun") ones. */
	public void deleteNotZiXunChat(String user_key, String tableName) {
		exec("DELETE FROM " + tableName + " WHERE user_key=? and (purpose is null or purpose<>'zixun')",
				new Object[] { user_key });
	}

	/** Removes one news message. */
	public void deleteZixun(String user_key, String purpose, String messageid) {
		exec("DELETE FROM " + CHAT + " WHERE user_key=? and purpose=? and messageid=?",
				new Object[] { user_key, purpose, messageid });
	}

	/** The conversation list, a page older than _id, newest first. */
	public ArrayList<Chat> getAllList(long _id) {
		return getList("select * from " + TRUST + " where _id<" + _id + " order by _id desc limit "
				+ AgentConstants.PAGE_SIZE + " offset 0", null);
	}

	public ArrayList<Chat> getAllListNotBackup(long _id) {
		return getAllList(_id);
	}

	/** The conversation list rows whose contact or last message holds the text. */
	public ArrayList<Chat> getAllSearchListNotBackup(long _id, String text) {
		String like = "%" + text + "%";
		return getList("select * from " + TRUST + " where _id<" + _id
				+ " and (form like ? or tousername like ? or agentname like ? or message like ?) order by _id desc limit "
				+ AgentConstants.PAGE_SIZE + " offset 0", new String[] { like, like, like, like });
	}

	/** A page of the conversation's messages older than _id, oldest first. */
	public ArrayList<Chat> getChatList(String user_key, long _id) {
		return getList("select * from (select * from " + CHAT + " where user_key=? and _id<" + _id
				+ " order by _id desc limit " + AgentConstants.PAGE_SIZE + " offset 0) order by _id asc",
				new String[] { String.valueOf(user_key) });
	}

	/** The same page as getChatList, newest first. */
	public ArrayList<Chat> getChatList1(String user_key, long _id) {
		return getList("select * from " + CHAT + " where user_key=? and _id<" + _id + " order by _id desc limit "
				+ AgentConstants.PAGE_SIZE + " offset 0", new String[] { String.valueOf(user_key) });
	}

	/** A page of the conversation's messages of one purpose older than _id, oldest first. */
	public ArrayList<Chat> getChatList2(String user_key, long _id, String purpose) {
		return getList("select * from (select * from " + CHAT + " where user_key=? and purpose=? and _id<" + _id
				+ " order by _id desc limit " + AgentConstants.PAGE_SIZE + " offset 0) order by _id asc",
				new String[] { String.valueOf(user_key), String.valueOf(purpose) });
	}

	/** How many messages the conversation holds. */
	public long getAllCountByKey(String user_key) {
		return count("select count(*) from " + CHAT + " where user_key=?", new String[] { String.valueOf(user_key) });
	}

	public long getAllCountByKey(String user_key, String purpose) {
		return count("select count(*) from " + CHAT + " where user_key=? and purpose=?",
				new String[] { String.valueOf(user_key), String.valueOf(purpose) });
	}

	/** All unread incoming messages. */
	public Integer getAllNewCount() {
		return (int) count("select count(1) from " + CHAT + " where state='1' and isComMsg=1", null);
	}

	/** How many conversations the list holds. */
	public int getCountPerson() {
		return (int) count("select count(1) from " + TRUST, null);
	}

	/** The other contacts that wrote to the user, newest first. */
	public ArrayList<Chat> getDistinctUser(String user_key) {
		return getList("select * from " + TRUST + " where isComMsg=1 and user_key<>? order by _id desc limit "
				+ AgentConstants.PAGE_SIZE + " offset 0", new String[] { String.valueOf(user_key) });
	}

	/** The other contacts with unread messages, newest first. */
	public ArrayList<Chat> getDistinctUser_New(String user_key) {
		return getList("select * from " + TRUST + " where isComMsg=1 and state='1' and user_key<>? order by _id desc limit "
				+ AgentConstants.PAGE_SIZE + " offset 0", new String[] { String.valueOf(user_key) });
	}

	/** The other contacts of the find-house group, newest first. */
	public ArrayList<Chat> getDistinctUserRadar(String user_key) {
		return getList("select * from " + RADAR + " where user_key<>? order by _id desc limit "
				+ AgentConstants.PAGE_SIZE + " offset 0", new String[] { String.valueOf(user_key) });
	}

	/** The blacklist mark of the sender's latest message; null when there is none. */
	public String getLastisblacklist(String form) {
		Cursor cursor = null;
		try {
			cursor = mDBManager.open().rawQuery(
					"select isblacklist from " + CHAT + " where form=? order by _id desc limit 1",
					new String[] { String.valueOf(form) });
			return cursor.moveToFirst() ? cursor.getString(0) : null;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	/** Marks the conversation's incoming messages read everywhere they stand. */
	public void updateState(String user_key) {
		for (String table : new String[] { CHAT, TRUST, RADAR, RECOMMEND }) {
			exec("update " + table + " set state='0',newcount=0 where user_key=? and isComMsg=1", new Object[] { user_key });
		}
	}

	/** Marks the contact's messages of one purpose read, in the messages and the secretary rows. */
	public void updateState_Secretary(String user_key, String purpose) {
		updateSecretaryState(user_key, purpose, CHAT);
		updateSecretaryState(user_key, purpose, SECRETARY);
	}

	public void updateSecretaryState(String user_key, String purpose, String tableName) {
		exec("update " + tableName + " set state='0',newcount=0 where user_key=? and purpose=?",
				new Object[] { user_key, purpose });
	}

	/** Sets the unread count of the contact's conversation row. */
	public void updateStateNum_Chat_trust(String user_key, long newcount) {
		exec("update " + TRUST + " set newcount=?, state=? where user_key=?",
				new Object[] { newcount, newcount > 0 ? "1" : "0", user_key });
	}

	/** Marks the announcements of a command read. */
	public void updateAnnounceState(String command) {
		exec("update " + CHAT + " set state='0',newcount=0 where command=?", new Object[] { command });
		exec("update " + TRUST + " set state='0',newcount=0 where command=?", new Object[] { command });
	}

	/** Sets one column of a message. */
	public void updateColum(long _id, String column, String value) {
		exec("update " + CHAT + " set " + column + "=? where _id=?", new Object[] { value, _id });
	}

	/** Sets one column of a message that is sent again; the retry screen passes 1 as times. */
	public void updateColum(long _id, String column, String value, int times) {
		updateColum(_id, column, value);
	}

	/** Sets one column of the messages whose whereColumn holds whereValue. */
	public void updateColum(String column, String value, String whereColumn, String whereValue) {
		exec("update " + CHAT + " set " + column + "=? where " + whereColumn + "=?", new Object[] { value, whereValue });
	}

	/** Marks a message sent. falg: "0" waiting, "1" sent, "2" failed. */
	public void updateSendSecess(String messagekey) {
		upddateSendState(messagekey, "1");
	}

	public void upddateSendState(String messagekey, String falg) {
		exec("update " + CHAT + " set falg=? where messagekey=?", new Object[] { falg, messagekey });
	}

	/** Marks a still-waiting message failed and tells whether it did. */
	public boolean isFail(String messagekey) {
		boolean waiting = count("select count(*) from " + CHAT + " where messagekey=? and falg=?",
				new String[] { String.valueOf(messagekey), "0" }) > 0;
		if (waiting) {
			upddateSendState(messagekey, "2");
		}
		return waiting;
	}
}
