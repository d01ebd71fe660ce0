/*
 * Stores chat messages in a message table ("chat") and a contact-list table ("chat_trust"), both
 * reached through the shared DatabaseManager instance. insert always writes the message row. For
 * an incoming message (isComMsg not 0) it also writes a contact row. For the listed commands, it
 * first reads the contact's unread count, then deletes the old contact row, so the new row carries
 * the updated count. Reads go through getList, which maps each cursor row onto a Chat. Send
 * progress lives in the falg column ("0" pending, "1" success, "2" failure). Two more tables hold
 * per-customer states and call-agent details. Database calls catch and print their exceptions, so
 * a failure yields a default result (0, false or an empty list) rather than a throw.
 */
package com.solvivo.agent.manager;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.solvivo.agent.AgentConstants;
import com.solvivo.agent.chatManager.tools.Chat;
import com.solvivo.agent.chatManager.tools.Tools;
import com.solvivo.agent.service.ChatService;
import com.solvivo.agent.utils.UtilsLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChatDbManager {
	private DatabaseManager mDBManager;
	/**
	 * One row per stored message.
	 */
	public final static String tableName = "chat";
	/**
	 * Contact-list rows, one per user_key for the commands insert replaces.
	 */
	public final static String tableName1 = "chat_trust";
	/**
	 * Copied from ChatService.userName once in the constructor, so an existing instance never sees
	 * a later change; every query filtering on username or sendto uses this copy.
	 */
	String userName;// 用户名

	public ChatDbManager(Context context) {
		long curtime = System.currentTimeMillis();
		UtilsLog.e("time", "starttime====" + System.currentTimeMillis());
		mDBManager = DatabaseManager.getInstance(context);
		userName = ChatService.userName;
		long endtime = System.currentTimeMillis();

		UtilsLog.e("time", "endtime====" + (endtime - curtime));
	}

	/**
	 * The order matters: getNewCount must read the old contact row before deleteContact removes
	 * it, or the running count would restart. For example, a stored newcount of 2 and an incoming
	 * state "1" gives 3, while any other state resets it to 0.
	 */
	public void insert(Chat item) {
		add(tableName, item);
		// Messages with isComMsg 0 stay only in the message table.
		if (item.isComMsg != 0) {
			// Other commands reach the contact table without the delete, so they can add several
			// rows for one user_key.
			if ("chat".equals(item.command) || "comp_msg".equals(item.command) || "area_msg".equals(item.command) || "shop_msg".equals(item.command)
					|| "solvivo_msg".equals(item.command) || "short_msg".equals(item.command) || "notice".equals(item.command) || Tools.isChat(item)) {
				int newCount = 0;
				try {
					newCount = getNewCount(item.user_key);
					if ("1".equals(item.state))
						newCount += 1;
					else
						newCount = 0;
					// Set after the message-table row has been written, so only the contact row
					// gets the updated count.
					item.newcount = newCount;
				} catch (Exception e) {
				}
				deleteContact(item.user_key);// 先删除以前的
			}
			add(tableName1, item);
		}
	}

	/**
	 * Columns and values pair up by position (42 of each), so adding a column means changing the
	 * column list, the placeholders and the array together. The ZX columns are not written here;
	 * insert_ZX fills them in afterwards by messagekey.
	 */
	private void add(String tableName, Chat item) {
		try {
			SQLiteDatabase db = mDBManager.open();
			String sql = "INSERT INTO " + tableName
					+ "(command,messageid,form,sendto,message,messagetime,datetime,type,ip,houseid,clienttype,sendtime,state,typeid,port,City,isComMsg,"
					+ "newcount,username,tousername,user_key,business_id,token,projname,projinfo,housetype,name,customerId,agentId,saleorLease,"
					+ "shopType,shopID,msgPageName,mallName,msgContent,housetitle,comarea,houseprice,housecity,purpose,falg,messagekey) "
					+ "VALUES(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
			db.execSQL(sql,
					new Object[] { item.command, item.messageid, item.form, item.sendto, item.message, item.messagetime, item.datetime, item.type, item.ip, item.houseid,
							item.clienttype, item.sendtime, item.state, item.typeid, item.port, item.City, item.isComMsg, item.newcount, item.username, item.tousername,
							item.user_key, item.business_id, item.token, item.projname, item.projinfo, item.housetype, item.name, item.customerId, item.agentId,
							item.saleorLease, item.shopType, item.shopID, item.msgPageName, item.mallName, item.msgContent, item.housetitle, item.comarea, item.houseprice,
							item.housecity, item.purpose, item.falg, item.messagekey });
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Incoming "chat" contact rows addressed to the current user, leaving out the given contact,
	 * newest first, at most PAGE_SIZE rows.
	 */
	public ArrayList<Chat> getDistinctUser(String user_key) {
		String sql = "select * from chat_trust where sendto=? and command='chat' and isComMsg=1 and user_key<>?"
				+ " order by _id desc limit " + AgentConstants.PAGE_SIZE + " offset 0";

		return getList(sql, new String[] { String.valueOf(userName), String.valueOf(user_key) });
	}

	/**
	 * Clears the unread state of the contact's incoming messages in both tables, so the list badge
	 * and the message rows agree.
	 */
	public void updateState(String user_key) {
		updateState(user_key, tableName);
		updateState(user_key, tableName1);
	}

	private void updateState(String user_key, String tableName) {
		String sql = "update " + tableName + " set state='0',newcount=0 where user_key=?  and isComMsg=1";
		try {
			SQLiteDatabase db = mDBManager.open();
			db.execSQL(sql, new Object[] { user_key });
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 更新为成功,0：表示等待发布,1:表示成功，2:表示失败
	 * 
	 * @param messagekey
	 */
	public void updateSendSecess(String messagekey) {
		upddateSendState(messagekey, "1");
	}

	/**
	 * 更新为失败
	 * 
	 * @param messagekey
	 */
	private void updateSendFail(String messagekey) {
		upddateSendState(messagekey, "2");
	}

	/**
	 * Touches only the message table and every row carrying that messagekey.
	 */
	public void upddateSendState(String messagekey, String falg) {
		String sql = "update " + tableName + " set falg=? where messagekey=?";
		try {
			SQLiteDatabase db = mDBManager.open();
			db.execSQL(sql, new Object[] { falg, messagekey });
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * True only while a row with this key still has falg "0" (pending); 0 rows or a failed query
	 * give false.
	 */
	private boolean isRunSend(String messagekey) {
		int count = 0;
		Cursor cursor = null;
		String sql = "select count(*) from " + tableName + " where messagekey=?  and falg=?";
		try {
			cursor = mDBManager.open().rawQuery(sql, new String[] { messagekey, "0" });
			if (cursor.moveToFirst()) {
				count = cursor.getInt(0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		if (count > 0)
			return true;
		else
			return false;
	}

	/**
	 * Check-then-set: a still-pending message is marked "2" and true is returned. A message
	 * already marked "1" or "2" is left alone and false is returned.
	 */
	public boolean isFail(String messagekey) {
		boolean isRunSend = isRunSend(messagekey);
		if (isRunSend)
			updateSendFail(messagekey);
		return isRunSend;
	}

	/**
	 * Matches the _id in each table on its own.
	 */
	public void updateLiuyan(long _id) {
		updateLiuyan(_id, tableName);
		updateLiuyan(_id, tableName1);
	}

	public void updateLiuyan(long _id, String tableName) {
		String sql = "update " + tableName + " set state='0',newcount=0 where _id=?";
		try {
			SQLiteDatabase db = mDBManager.open();
			db.execSQL(sql, new Object[] { _id });
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 总新消息数
	public Integer getAllNewCount() {
		int count = 0;
		Cursor cursor = null;
		String sql = "select count(1) from " + tableName + " where username=? and state=? and isComMsg=1 and command=? ";
		try {
			cursor = mDBManager.open().rawQuery(sql, new String[] { userName, "1", "chat" });
			if (cursor.moveToFirst()) {
				count = cursor.getInt(0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return count;
	}

	/**
	 * Takes newcount from the first matching contact row, and only while that row's state is "1".
	 * If there is no such row, or on failure, it returns 0, which makes insert start the count
	 * over.
	 */
	public Integer getNewCount(String user_key) {
		int count = 0;
		Cursor cursor = null;
		String sql = "select newcount from " + tableName1 + " where user_key=? and state=? and isComMsg=1 ";
		try {
			cursor = mDBManager.open().rawQuery(sql, new String[] { user_key, "1" });
			if (cursor.moveToFirst()) {
				count = cursor.getInt(0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return count;
	}

	// 获取新的消息
	public ArrayList<Chat> getNewMessage(String user_key) {
		// The contact's unread messages, oldest first, in any direction.
		String sql = "select * from " + tableName + " where state='1' and user_key=? order by _id asc";
		return getList(sql, new String[] { String.valueOf(user_key) });
	}

	// 获取历史消息
	public ArrayList<Chat> getChatList(String user_key, long _id) {
		// The inner query takes the PAGE_SIZE newest rows below _id, and the outer query puts them
		// back in ascending order. For example, with ids 1–50, _id 41 and a page size of 10, it
		// returns 31 to 40 in that order. Passing the smallest id already shown fetches the next
		// older page.
		String sql = "select * from " + " (select * from " + tableName + " where  user_key=? and _id<" + _id + " order by _id desc limit "
				+ AgentConstants.PAGE_SIZE + " offset 0) order by _id asc";
		return getList(sql, new String[] { String.valueOf(user_key) });
	}

	public ArrayList<Chat> getChatList1(String user_key, long _id) {
		// The same page as getChatList, newest first.
		String sql = "select * from " + " (select * from " + tableName + " where  user_key=? and _id<" + _id + " order by _id desc limit "
				+ AgentConstants.PAGE_SIZE + " offset 0) order by _id desc";
		return getList(sql, new String[] { String.valueOf(user_key) });
	}

	// 查询此联系人总共发了多少条
	public long getAllCountByKey(String user_key) {
		Cursor cursor = null;
		long count = 0;
		String sql = "select count(*) from " + tableName + " where user_key = ?";
		UtilsLog.e("url", sql);
		try {
			SQLiteDatabase db = mDBManager.open();
			cursor = db.rawQuery(sql, new String[] { String.valueOf(user_key) });
			// Closed here and again in finally; both paths return count, which stays 0 when the
			// query fails.
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					count = cursor.getLong(0);
				}
				cursor.close();
			}
			return count;
		} catch (Exception e) {
			e.printStackTrace();
			return count;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	// 总其它消息
	public ArrayList<Chat> getAllList(long _id) {
		long curtime = System.currentTimeMillis();

		UtilsLog.e("time", "starttime====" + System.currentTimeMillis());

		// Contact rows addressed to the current user with ids below _id, newest first; passing the
		// smallest id shown pages backwards.
		String sql = "select * from " + tableName1 + " where sendto=? and _id<" + _id + " order by _id desc limit " + AgentConstants.PAGE_SIZE + " offset 0";

		long endtime = System.currentTimeMillis();

		UtilsLog.e("time", "endtime====" + (endtime - curtime));
		return getList(sql, new String[] { String.valueOf(userName) });
	}

	// 对数据库操作
	public ArrayList<Chat> getList(String sql) {
		return getList(sql, null);
	}

	// 带查询参数的版本
	private ArrayList<Chat> getList(String sql, String[] args) {
		// Always returns a list, never null. If reading fails midway, the rows mapped so far are
		// kept and returned.
		ArrayList<Chat> list = null;
		Cursor cursor = null;
		long curtime = System.currentTimeMillis();

		UtilsLog.e("time", "starttimeparse====" + System.currentTimeMillis());

		UtilsLog.e("url", sql);
		try {
			list = new ArrayList<Chat>();
			SQLiteDatabase db = mDBManager.open();
			cursor = db.rawQuery(sql, args);
			if (cursor != null) {
				while (cursor.moveToNext()) {
					Chat model = new Chat();
					// Each column is looked up by name per row, so the same mapping works for both
					// tables and for any query selecting every column.
					model._id = cursor.getInt(cursor.getColumnIndex("_id"));
					model.command = cursor.getString(cursor.getColumnIndex("command"));

					model.messageid = cursor.getString(cursor.getColumnIndex("messageid"));
					model.form = cursor.getString(cursor.getColumnIndex("form"));
					model.sendto = cursor.getString(cursor.getColumnIndex("sendto"));
					model.message = cursor.getString(cursor.getColumnIndex("message"));
					model.messagetime = cursor.getString(cursor.getColumnIndex("messagetime"));

					model.datetime = cursor.getString(cursor.getColumnIndex("datetime"));
					model.houseid = cursor.getString(cursor.getColumnIndex("houseid"));
					model.state = cursor.getString(cursor.getColumnIndex("state"));
					model.City = cursor.getString(cursor.getColumnIndex("City"));
					model.isComMsg = cursor.getInt(cursor.getColumnIndex("isComMsg"));
					model.newcount = cursor.getInt(cursor.getColumnIndex("newcount"));

					model.user_key = cursor.getString(cursor.getColumnIndex("user_key"));
					model.username = cursor.getString(cursor.getColumnIndex("username"));
					model.tousername = cursor.getString(cursor.getColumnIndex("tousername"));
					model.business_id = cursor.getString(cursor.getColumnIndex("business_id"));
					model.token = cursor.getString(cursor.getColumnIndex("token"));
					model.projname = cursor.getString(cursor.getColumnIndex("projname"));

					model.projinfo = cursor.getString(cursor.getColumnIndex("projinfo"));
					model.housetype = cursor.getString(cursor.getColumnIndex("housetype"));
					model.name = cursor.getString(cursor.getColumnIndex("name"));
					model.customerId = cursor.getString(cursor.getColumnIndex("customerId"));
					model.agentId = cursor.getString(cursor.getColumnIndex("agentId"));
					model.saleorLease = cursor.getString(cursor.getColumnIndex("saleorLease"));

					model.shopType = cursor.getString(cursor.getColumnIndex("shopType"));
					model.shopID = cursor.getString(cursor.getColumnIndex("shopID"));
					model.msgPageName = cursor.getString(cursor.getColumnIndex("msgPageName"));
					model.mallName = cursor.getString(cursor.getColumnIndex("mallName"));
					model.msgContent = cursor.getString(cursor.getColumnIndex("msgContent"));

					model.port = cursor.getString(cursor.getColumnIndex("port"));
					model.typeid = cursor.getString(cursor.getColumnIndex("typeid"));
					model.clienttype = cursor.getString(cursor.getColumnIndex("clienttype"));
					model.ip = cursor.getString(cursor.getColumnIndex("ip"));
					model.type = cursor.getString(cursor.getColumnIndex("type"));
					model.sendtime = cursor.getString(cursor.getColumnIndex("sendtime"));

					model.housetitle = cursor.getString(cursor.getColumnIndex("housetitle"));
					model.comarea = cursor.getString(cursor.getColumnIndex("comarea"));
					model.houseprice = cursor.getString(cursor.getColumnIndex("houseprice"));
					model.housecity = cursor.getString(cursor.getColumnIndex("housecity"));
					model.purpose = cursor.getString(cursor.getColumnIndex("purpose"));
					model.falg = cursor.getString(cursor.getColumnIndex("falg"));
					model.messagekey = cursor.getString(cursor.getColumnIndex("messagekey"));
					// Without this check, queries on a result set lacking these columns would fail
					// on the lookup and stop the loop.
					if (cursor.getColumnIndex("messagetype") >= 0) {// the ZX columns, see insert_ZX
						model.messagetype = cursor.getString(cursor.getColumnIndex("messagetype"));
						model.dataname = cursor.getString(cursor.getColumnIndex("dataname"));
						model.videoInfo = cursor.getString(cursor.getColumnIndex("videoinfo"));
					}

					list.add(model);
				}
				cursor.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		long endtime = System.currentTimeMillis();

		UtilsLog.e("time", "endtimeparse====" + (endtime - curtime));
		return list;
	}

	// 删除列表
	public void deleteContact(String user_key) {
		try {
			SQLiteDatabase db = mDBManager.open();
			db.execSQL("DELETE FROM " + tableName1 + " WHERE user_key=?", new Object[] { user_key });
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 删除此联系人聊天记录
	public void deleteUserChat(String user_key) {
		// Removes the contact's messages and its contact row.
		deleteUserChat(user_key, tableName);
		deleteUserChat(user_key, tableName1);
	}

	public void deleteUserChat(String user_key, String tableName) {
		try {
			SQLiteDatabase db = mDBManager.open();
			db.execSQL("DELETE FROM " + tableName + " WHERE user_key=?", new Object[] { user_key });
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Message table only; deleteChatContact does the same for the contact table.
	 */
	public void deleteChat(Integer _id) {
		try {
			SQLiteDatabase db = mDBManager.open();
			db.execSQL("DELETE FROM " + tableName + " WHERE _id=? ", new Object[] { _id });
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void deleteChatContact(long _id) {
		try {
			SQLiteDatabase db = mDBManager.open();
			db.execSQL("DELETE FROM " + tableName1 + " WHERE _id=? ", new Object[] { _id });
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 联系人个数
	public long getCountContact() {
		long count = 0;
		Cursor cursor = null;
		try {
			String sql = "select count(1) from " + tableName1 + " where username=?";
			SQLiteDatabase db = mDBManager.open();
			cursor = db.rawQuery(sql, new String[] { userName });
			if (cursor.moveToFirst()) {
				count = cursor.getLong(0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return count;
	}

	// 总新消息个数
	public long getALLNewCountContact() {
		long count = 0;
		Cursor cursor = null;
		try {
			String sql = "select count(1) from " + tableName + " where username=? and state=?";
			SQLiteDatabase db = mDBManager.open();
			cursor = db.rawQuery(sql, new String[] { userName, "1" });
			if (cursor.moveToFirst()) {
				count = cursor.getLong(0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return count;
	}

	// ---- the chat screens of com.solvivo.zxchat (ZX_*) ----
	/** Columns the ZX chat screens keep beyond the ones add() writes (see DatabaseHelper), named as agentcloud's database names them. */
	public static final String[] ZX_COLUMNS = { "messagetype", "dataname", "videoinfo" };
	/**
	 * Keeps user_key and state pairs, read by getAllQK.
	 */
	public final static String tableQK = "chat_qk";
	/**
	 * Keeps one housetype and business_id per user_key, written by insertCA.
	 */
	public final static String tableCA = "chat_ca";

	/** Stores a message like insert() and then the ZX columns of its row. */
	public void insert_ZX(Chat item) {
		// The rows must exist before the update, so insert runs first. Rows are then found by
		// messagekey in both tables, which also touches older rows with the same key. A null
		// messagekey matches nothing, since "= NULL" is never true in SQL.
		insert(item);
		for (String table : new String[] { tableName, tableName1 }) {
			execSQL("update " + table + " set messagetype=?,dataname=?,videoInfo=? where messagekey=?",
					new Object[] { item.messagetype, item.dataname, item.videoInfo, item.messagekey });
		}
	}

	/**
	 * Stores a received message as ChatService_XFB does, in the columns ZX_ChatActivity reads: a picture, voice or
	 * video (one-to-one or a group's) gets its messagetype, a voice is still to be fetched (falg "0") from the
	 * address its msgContent starts with, and a video's message "<address>;<videoInfo>" is split in two.
	 */
	public void insertReceived(Chat item) {
		// replace strips every "group_", so "group_voice" and "voice" both give "voice". A null
		// command throws here, before anything is stored.
		String kind = item.command.replace("group_", "");
		if (!"img".equals(kind) && !"voice".equals(kind) && !"video".equals(kind)) {
			insert(item);
			return;
		}
		// For example, "img" becomes "imgMessage" and "video" becomes "videoMessage".
		item.messagetype = kind + "Message";
		if ("voice".equals(kind)) {
			item.falg = "0";
		} else if ("video".equals(kind) && item.message.contains(";")) {
			// Splits at the first ";". For example, message "a;b;c" leaves "a" in message and
			// "b;c" in videoInfo. A video without ";" keeps its message whole.
			item.videoInfo = item.message.substring(item.message.indexOf(";") + 1);
			item.message = item.message.substring(0, item.message.indexOf(";"));
		}
		insert_ZX(item);
	}

	public ArrayList<Chat> getAllList_ZX(long _id) {
		return getAllList(_id);
	}

	/**
	 * Finds rows matching contact, time and text exactly and returns the first the database
	 * yields, or null if none match or the query fails.
	 */
	public Chat getLastMessageByUserKey(Chat chat) {
		ArrayList<Chat> chats = getList("select * from " + tableName + " where user_key=? and messagetime=? and message=?",
				new String[] { chat.user_key, chat.messagetime, chat.message });
		return chats != null && chats.size() > 0 ? chats.get(0) : null;
	}

	public ArrayList<Chat> getAllListByCommand(String command, String purpose, long currentId) {
		// PageSize -1 makes the offset 0 and the limit -1, which SQLite treats as no limit, so
		// every older row of the command is returned.
		return getListByCommandUsePage_ZX(command, purpose, 1, -1, currentId);
	}

	/** Rows of one command and purpose older than currentId, newest first; PageSize -1 gives all. */
	public ArrayList<Chat> getListByCommandUsePage_ZX(String command, String purpose, int PageIndex, int PageSize, long currentId) {
		// For example, PageIndex 3 and PageSize 20 give offset 40 (rows 41–60 of the newest-first
		// order). An index below 1 or a size below 1 gives 0.
		int offset = PageIndex < 1 || PageSize < 1 ? 0 : (PageIndex - 1) * PageSize;
		return getList("select * from " + tableName + " where username=? and _id<? and command=? and purpose=? order by _id desc limit "
				+ PageSize + " offset " + offset, new String[] { userName, String.valueOf(currentId), command, purpose });
	}

	/** Every message of one command with this contact, oldest first; null when there is none. */
	public List<Chat> getCommandChatMessage(String command, String user_key) {
		ArrayList<Chat> list = getList("select * from " + tableName + " where command=? and user_key=? order by _id",
				new String[] { command, user_key });
		return list == null || list.size() <= 0 ? null : list;
	}

	/** The messages whose text holds the keyword, newest first (the 消息 search). */
	public ArrayList<Chat> searchChat(String keyword) {
		// Any "%" or "_" in the keyword also acts as a LIKE wildcard.
		return getList("select * from " + tableName + " where username=? and message like ? order by _id desc",
				new String[] { userName, "%" + keyword + "%" });
	}

	/** Marks one notice read and recounts its contact row's unread messages. */
	public void updateNoticeStateById_ZX(long _id, String user_key) {
		// The message is cleared first so the recount leaves it out. For example, a contact with 3
		// unread incoming rows ends with newcount 2.
		updateLiuyan(_id, tableName);
		execSQL("update " + tableName1 + " set newcount=(select count(1) from " + tableName
				+ " where user_key=? and state='1' and isComMsg=1) where user_key=?", new Object[] { user_key, user_key });
	}

	/**
	 * The contact row is cleared for this user_key only, but every incoming "callAgent" message is
	 * cleared, whoever it belongs to.
	 */
	public void updateStateCall(String user_key) {
		updateState(user_key, tableName1);
		execSQL("update " + tableName + " set state='0',newcount=0 where command='callAgent' and isComMsg=1", new Object[0]);
	}

	/**
	 * Same pattern as updateStateCall for the "qp_entrust" command.
	 */
	public void updateStateQP(String user_key) {
		updateState(user_key, tableName1);
		execSQL("update " + tableName + " set state='0',newcount=0 where command='qp_entrust' and isComMsg=1", new Object[0]);
	}

	/** Drops the contact row of key and every message of the command callAgent. */
	public void deleteCall(String key, String callAgent) {
		deleteUserChat(key, tableName1);
		execSQL("DELETE FROM " + tableName + " WHERE command=?", new Object[] { callAgent });
	}

	public void updateColum(long _id, String colum, String value) {
		updateColum(_id, colum, value, 0);
	}

	/** tableInt 1: the message table, 2: the contact table, else both. */
	public void updateColum(long _id, String colum, String value, int tableInt) {
		// colum is concatenated into the statement as a column name, so it must be a column
		// present in every table being updated.
		for (String table : tableInt == 1 ? new String[] { tableName } : tableInt == 2 ? new String[] { tableName1 }
				: new String[] { tableName, tableName1 }) {
			execSQL("update " + table + " set " + colum + "=? where _id=?", new Object[] { value, _id });
		}
	}

	/** user_key to state of the customers ("qianke") that took a recommended house. */
	public Map<String, String> getAllQK() {
		// If a user_key appears in several rows, the last row read wins.
		Map<String, String> map = new HashMap<String, String>();
		for (String[] row : getRows("select user_key,state from " + tableQK, null)) {
			map.put(row[0], row[1]);
		}
		return map;
	}

	/** The housetype and business_id kept for a call-agent conversation. */
	public Map<String, String> getAllCA(String user_key) {
		// Null or empty values are skipped, so an earlier non-empty value survives a later empty
		// one.
		Map<String, String> map = new HashMap<String, String>();
		for (String[] row : getRows("select housetype,business_id from " + tableCA + " where user_key=?", new String[] { user_key })) {
			if (row[0] != null && row[0].length() > 0) map.put("housetype", row[0]);
			if (row[1] != null && row[1].length() > 0) map.put("business_id", row[1]);
		}
		return map;
	}

	public void insertCA(Chat chat) {
		// Deleting first keeps at most one row per user_key.
		execSQL("DELETE FROM " + tableCA + " WHERE user_key=?", new Object[] { chat.user_key });
		execSQL("INSERT INTO " + tableCA + "(user_key,housetype,business_id) VALUES(?,?,?)",
				new Object[] { chat.user_key, chat.housetype, chat.business_id });
	}

	private void execSQL(String sql, Object[] args) {
		try {
			mDBManager.open().execSQL(sql, args);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Every column is read as a string, and SQL NULL gives null. A failed query returns the rows
	 * read so far, which may be none.
	 */
	private ArrayList<String[]> getRows(String sql, String[] args) {
		ArrayList<String[]> rows = new ArrayList<String[]>();
		Cursor cursor = null;
		try {
			cursor = mDBManager.open().rawQuery(sql, args);
			while (cursor.moveToNext()) {
				String[] row = new String[cursor.getColumnCount()];
				for (int i = 0; i < row.length; i++) row[i] = cursor.getString(i);
				rows.add(row);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) cursor.close();
		}
		return rows;
	}

}
