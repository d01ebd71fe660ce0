package com.solvivo.agentcloud.database;

import android.content.Context;
import android.database.Cursor;

import com.solvivo.agentcloud.AgentApp;
import com.solvivo.agentcloud.AgentConstants;
import com.solvivo.agentcloud.chatManager.tools.Chat;
import com.solvivo.agentcloud.entity.ChatByAgent;
import com.solvivo.agentcloud.entity.QueryResult;
import com.solvivo.agentcloud.utils.StringUtils;
import com.solvivo.agentcloud.utils.UtilsLog;
import com.calderel.zxchat.chatmanager.tools.ZxChat;
import com.calderel.zxchat.comment.ChatInit;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChatDbManager {
	public static final String tableName = "chat";
	public static final String tableName1 = "chat_trust";
	public static final String tableName2 = "chat_delete";
	public static final String tableQK = "chat_qk";
	public static String tableCA = "chat_ca";
	public static String tableQFY = "chat_qfy";
	private DatabaseManager mDBManager;
	String userName;

	public ChatDbManager(Context context) {
		this(context, AgentApp.getSelf().getUserInfo().username);
	}

	/** For a program whose logged-in user another Application holds (the agent program's subclass). */
	protected ChatDbManager(Context context, String userName) {
		System.currentTimeMillis();
		mDBManager = DatabaseManager.getInstance(context);

		this.userName = userName;
		
	}

	public synchronized void insert(Chat chat) {
		add(tableName, chat);
	}

	public synchronized void newQK(String user_key, String state) {
		deleteQK(user_key);
		newAddQK(user_key,state);
	}

	public synchronized void newAddQK(String user_key, String state) {
		try {
			String sql = "INSERT INTO " + tableQK + "(user_key,state) VALUES(?,?)";
			mDBManager.open().execSQL(sql, new Object[] { user_key, state });
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
		}
	}

	public synchronized void deleteQK(String user_key) {
		try {
			String sql = "DELETE FROM " + tableQK + " WHERE user_key=? ";
			mDBManager.open().execSQL(sql, new Object[] { user_key });
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
		}
	}

	private synchronized void add(String tableName, Chat chat) {
		try {
			String sql = "INSERT INTO "
					+ tableName
					+ "(command,messageid,form,sendto,message,messagetime,datetime,type,ip,houseid,clienttype,sendtime,state,typeid,port,City,isComMsg,newcount,username,tousername,user_key,business_id,token,projname,projinfo,housetype,name,customerId,agentId,saleorLease,shopType,shopID,msgPageName,mallName,msgContent,housetitle,comarea,houseprice,housecity,purpose,falg,messagekey,messagetype,dataname,videoInfo) "
					+ "VALUES(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
			mDBManager.open().execSQL(
					sql,
					new Object[] { chat.command, chat.messageid, chat.form, chat.sendto, chat.message, chat.messagetime,
							chat.datetime, chat.type, chat.ip, chat.houseid, chat.clienttype, chat.sendtime, chat.state,
							chat.typeid, chat.port, chat.City, chat.isComMsg, chat.newcount, chat.username,
							chat.tousername, chat.user_key, chat.business_id, chat.token, chat.projname, chat.projinfo,
							chat.housetype, chat.name, chat.customerId, chat.agentId, chat.saleorLease, chat.shopType,
							chat.shopID, chat.msgPageName, chat.mallName, chat.msgContent, chat.housetitle,
							chat.comarea, chat.houseprice, chat.housecity, chat.purpose, chat.falg, chat.messagekey,
							chat.messagetype, chat.dataname, chat.videoInfo });
		} catch (Exception e) {
			e.printStackTrace();
		} finally {

		}

	}

	public boolean getUser_iscomMsg_XFB(String user_key) {
		long count = 0;
		String sql = "select count(*) from " + tableName + " where user_key=? and isComMsg='1'";
		Cursor cursor = null;
		try {
			cursor = mDBManager.open().rawQuery(sql, new String[] { user_key });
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
		return count > 0 ? true : false;
	}

	public Integer getQiankeSendCount_XFB(String user_key) {
		long count = 0;
		String sql = "select count(*) from " + tableName + " where user_key=?"
				+ " and isComMsg='0' and falg<>'2'";
		Cursor cursor = null;
		try {
			cursor = mDBManager.open().rawQuery(sql, new String[] { user_key });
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
		return Integer.valueOf((int) count);
	}

	public synchronized QueryResult<Chat> getNHAgent( int currentPage, int pagesize) {
		QueryResult<Chat> queryResult = new QueryResult<Chat>();
		StringBuffer sbQuny = new StringBuffer();
		sbQuny.append("select * from " + tableName + " where command='sfb_xft' and username='" + escapeSql(userName) + "'"
				+ " and  form !='" + escapeSql(userName) + "'" + " order by messagetime desc limit " + (currentPage - 1)
				* pagesize + "," + pagesize);
		queryResult.setList(getList(sbQuny.toString()));
		queryResult.setAllcount(String.valueOf(getCountNH()));
		return queryResult;
	}
	
	public synchronized QueryResult<Chat> getCallAgent( int currentPage, int pagesize) {
		QueryResult<Chat> queryResult = new QueryResult<Chat>();
		StringBuffer sbQuny = new StringBuffer();
		sbQuny.append("select * from " + tableName + " where command='callAgent' and username='" + escapeSql(userName) + "'"
				+ " and  form !='" + escapeSql(userName) + "'" + " order by messagetime desc limit " + (currentPage - 1)
				* pagesize + "," + pagesize);
		queryResult.setList(getList(sbQuny.toString()));
		queryResult.setAllcount(String.valueOf(getCountCall()));
		return queryResult;
	}
    
	public synchronized long getCountQP() {
		long count = 0;
		Cursor cursor = null;
		String sql = "select count(*) " + " from " + tableName + " where command='qp_entrust' and  username=?";
		try {
			cursor = mDBManager.open().rawQuery(sql, new String[] { userName });
			if (cursor.moveToFirst()) {
				count = cursor.getInt(0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}
		return count;
	}
	public synchronized long getCountNH() {
		long count = 0;
		Cursor cursor = null;
		String sql = "select count(*) " + " from " + tableName + " where command='sfb_xft' and  username=?";
		try {
			cursor = mDBManager.open().rawQuery(sql, new String[] { userName });
			if (cursor.moveToFirst()) {
				count = cursor.getInt(0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}
		return count;
	}
	
	public synchronized long getCountCall() {
		long count = 0;
		Cursor cursor = null;
		String sql = "select count(*) " + " from " + tableName + " where command='callAgent' and  username=?";
		try {
			cursor = mDBManager.open().rawQuery(sql, new String[] { userName });
			if (cursor.moveToFirst()) {
				count = cursor.getInt(0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}
		return count;
	}

	public synchronized void updateState(String user_key) {
		updateState(user_key, tableName);
		updateState(user_key, tableName1);
	}
	
	public synchronized void updateStateXF(String messageid) {
		String sql = "";
		sql = "update " + tableName + " set state='0',newcount=0 where messageid=?  and isComMsg=1";
		try {
			mDBManager.open().execSQL(sql, new Object[] { messageid });
		} catch (Exception e) {
			e.printStackTrace();
		} finally {

		}
	}
	
	public synchronized void updateStateCall(String user_key) {
		updateState(user_key, tableName1);
		String sql = "update " + tableName + " set state='0',newcount=0 where command='callAgent'  and isComMsg=1";
		try {
			mDBManager.open().execSQL(sql, new Object[0]);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {

		}
	}
	
	
	public synchronized void updateStateQP(String user_key) {
		updateState(user_key, tableName1);
		String sql = "update " + tableName + " set state='0',newcount=0 where command='qp_entrust'  and isComMsg=1";
		try {
			mDBManager.open().execSQL(sql, new Object[0]);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {

		}
	}
	
	public synchronized void updateStateNH(String user_key) {
		updateState(user_key, tableName1);
		String sql = "update " + tableName + " set state='0',newcount=0 where command='sfb_xft'  and isComMsg=1";
		try {
			mDBManager.open().execSQL(sql, new Object[0]);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {

		}
	}

	private synchronized void updateState(String user_key, String table_name) {
		String sql = "";
		sql = "update " + table_name + " set state='0',newcount=0 where user_key=?  and isComMsg=1";
		try {
			mDBManager.open().execSQL(sql, new Object[] { user_key });
		} catch (Exception e) {
			e.printStackTrace();
		} finally {

		}
	}
	public synchronized void updateCallState(Chat chat,String state) {
		String sql = "";
		sql = "update " + tableName + " set callstate='"+escapeSql(state)+"' where messageid=? ";
		try {
			mDBManager.open().execSQL(sql, new Object[] { chat.messageid });
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
		}
	}
	
	public synchronized void updateCallStateByChat(Chat chat,String state) {
		String sql = "";
		sql = "update " + tableName + " set callstate='"+escapeSql(state)+"' where sendto = ? and command='callAgent' ";
		try {
			mDBManager.open().execSQL(sql, new Object[] { chat.sendto });
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
		}
	}

	public synchronized void updateColum(long _id, String colum, String value) {
		updateColum(tableName, _id, colum, value);
		updateColum(tableName1, _id, colum, value);
	}

	public synchronized void updateColum(long _id, String colum, String value, int tableInt) {
		switch (tableInt) {
		case 1:
			updateColum(tableName, _id, colum, value);
			break;
		case 2:
			updateColum(tableName1, _id, colum, value);
			break;
		default:
			updateColum(tableName, _id, colum, value);
			updateColum(tableName1, _id, colum, value);
			break;
		}
	}

	public synchronized void updateColum(String table, long _id, String colum, String value) {
		String updatesql = "update " + table + " set " + colum + "='" + escapeSql(value) + "' where _id=?";
		try {
			mDBManager.open().execSQL(updatesql, new Object[] { _id });
		} catch (Exception e) {
			e.printStackTrace();
		} finally {

		}
	}

	public synchronized List<Chat> getCommandChatMessage(String command, String user_key) {
		String sql = "select * from " + tableName + " where command='" + escapeSql(command) + "'and user_key='" + escapeSql(user_key)
				+ "' order by _id";
		ArrayList<Chat> list = getList(sql);
		if (list.size() <= 0) {
			list = null;
		}
		return list;
	}

	public synchronized void updateSendSecess(String messagekey) {
		upddateSendState(messagekey, "1");
	}

	private synchronized void updateSendFail(String messagekey) {
		upddateSendState(messagekey, "2");
	}

	public synchronized void upddateSendState(String messagekey, String falg) {
		String sql = "";
		sql = "update " + tableName + " set falg=? where messagekey=?";
		try {
			mDBManager.open().execSQL(sql, new Object[] { falg, messagekey });
		} catch (Exception e) {
			e.printStackTrace();
		} finally {

		}
	}

	private synchronized boolean isRunSend(String messagekey) {
		long count = 0;
		String sql = "select count(*) from " + tableName + " where messagekey=?  and falg=?";
		Cursor cursor = null;
		try {
			cursor = mDBManager.open().rawQuery(sql, new String[] { messagekey, "0" });
			if (cursor.moveToFirst()) {
				count = cursor.getInt(0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}
		return count <= 0 ? false : true;
	}

	public synchronized boolean isFail(String messagekey) {
		boolean isfail = isRunSend(messagekey);
		if (isfail) {
			updateSendFail(messagekey);
		}
		return isfail;
	}

	public synchronized void updateLiuyan(long _id, String table_name) {
		String sql = "update " + table_name + " set state='0',newcount=0 where _id=?";
		try {
			mDBManager.open().execSQL(sql, new Object[] { _id });
		} catch (Exception e) {
			e.printStackTrace();
		} finally {

		}
	}

	public synchronized Integer getAllNewCount() {
		int count = 0;
		String sql = "select count(1) from " + tableName + " where username=? and state=? and isComMsg=1 and command=? ";
		Cursor cursor = null;
		try {
			cursor = mDBManager.open().rawQuery(sql, new String[] { userName, "1", "chat" });
			if (cursor.moveToFirst()) {
				count = cursor.getInt(0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}
		return Integer.valueOf(count);
	}

	public synchronized Integer getNewCount(String user_key) {
		int count = 0;
		String sql = "select newcount from " + tableName1 + " where user_key=? and state=? and isComMsg=1 ";
		Cursor cursor = null;
		try {
			cursor = mDBManager.open().rawQuery(sql, new String[] { user_key, "1" });
			if (cursor.moveToFirst()) {
				count = cursor.getInt(0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}
		return Integer.valueOf(count);
	}
	public synchronized Integer getNewCountCall(String user_key) {
		int count = 0;
		String sql = "select newcount from " + tableName1 + " where command=? and state=? and isComMsg=1  and sendto=?";
		Cursor cursor = null;
		try {
			cursor = mDBManager.open().rawQuery(sql, new String[] { user_key, "1" ,userName});
			if (cursor.moveToFirst()) {
				count = cursor.getInt(0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}
		return Integer.valueOf(count);
	}

	public synchronized ArrayList<Chat> getChatList(String user_key, long currentId) {
		String sql = "select * from  (select * from " + tableName + " where  user_key='" + escapeSql(user_key) + "' and _id<"
				+ currentId + " order by _id desc limit " + AgentConstants.PAGE_SIZE + " offset 0) order by _id asc";
		return getChatList(sql);
	}

	public synchronized ArrayList<Chat> getChatList1(String user_key, long currentId) {
		String sql = "select * from  (select * from " + tableName + " where  user_key='" + escapeSql(user_key) + "' and _id<"
				+ currentId + " order by _id desc limit " + AgentConstants.PAGE_SIZE + " offset 0) order by _id desc";
		return getList(sql);
	}
	
	public synchronized ArrayList<Chat> getChatAnnounceList( long currentId) {
		String sql = "select * from  (select * from " + tableName + " where username= '"+escapeSql(ChatInit.getImusername())+"' and command in ('comp_msg','area_msg','shop_msg','solvivo_msg','sfb_xft')" + "and _id<"
				+ currentId + " order by _id desc limit " + AgentConstants.PAGE_SIZE + " offset 0) order by _id desc";
		return getList(sql);
	}
	
	
	public synchronized ArrayList<Chat> getChatNoticeList( long currentId) {
		String sql = "select * from  (select * from " + tableName + " where username= '"+escapeSql(ChatInit.getImusername())+"' and command in ('short_msg','AdviserDeadline')" + "and _id<"
				+ currentId + " order by _id desc limit " + AgentConstants.PAGE_SIZE + " offset 0) order by _id desc";
		return getList(sql);
	}
	public synchronized ArrayList<Chat> getChatAnswersList(long currentId) {
		String sql = "select * from " + tableName + " where username = '" +  escapeSql(ChatInit.getImusername()) + "'"
				+ " and command ='agent_notice' and purpose ='Ask_Test_Purpose' order by _id desc limit " + AgentConstants.PAGE_SIZE
				+ " offset " + AgentConstants.PAGE_SIZE * currentId;
		return getList(sql);
	}
	
	public synchronized ArrayList<Chat> getChatTXQKMessageList(long currentId) {
		String sql = "select * from " + tableName + " where username = '" +  escapeSql(ChatInit.getImusername()) + "'"
				+ " and command ='txqk_notice' and purpose ='txqk_newclient'"
				+ " order by _id desc limit " + AgentConstants.PAGE_SIZE + " offset " + AgentConstants.PAGE_SIZE * currentId;
		return getList(sql);
	}
	public synchronized long getAllCountByKey(String user_key) {
		String sql = "select count(*) " + " from " + tableName + " where user_key = ?";
		UtilsLog.i("url", sql);
		Cursor cursor = null;
		long allcount = 0;
		try {
			cursor = mDBManager.open().rawQuery(sql, new String[] { user_key });
			if (cursor == null || !cursor.moveToFirst()) {
				return allcount;
			}
			allcount = cursor.getLong(0);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}
		return allcount;

	}
	

	public synchronized long getAllAnswersCount(String user_key) {
		String sql = "select count(*) " + " from " + tableName + " where user_key = ?" + " and purpose = 'Ask_Test_Purpose'";
		UtilsLog.i("url", sql);
		Cursor cursor = null;
		long allcount = 0;
		try {
			cursor = mDBManager.open().rawQuery(sql, new String[] { user_key });
			if (cursor == null || !cursor.moveToFirst()) {
				return allcount;
			}
			allcount = cursor.getLong(0);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}
		return allcount;

	}

	public synchronized long getAllTXQKMessageCount(String user_key) {
		String sql = "select count(*) " + " from " + tableName + " where user_key = ?" + " and purpose = 'txqk_newclient'";
		UtilsLog.i("url", sql);
		Cursor cursor = null;
		long allcount = 0;
		try {
			cursor = mDBManager.open().rawQuery(sql, new String[] { user_key });
			if (cursor == null || !cursor.moveToFirst()) {
				return allcount;
			}
			allcount = cursor.getLong(0);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}
		return allcount;

	}
	
	public synchronized Map<String, String> getAllQFY() {
		Map<String, String> map = new HashMap<String, String>();
		String sql = "select * from " + tableQFY + " ";
		Cursor cursor = null;
		try {
			cursor = mDBManager.open().rawQuery(sql, null);
			if (cursor != null) {
				while (cursor.moveToNext()) {
					String user_key = cursor.getString(cursor.getColumnIndex("user_key"));
					String state = cursor.getString(cursor.getColumnIndex("state"));
					map.put(user_key, state);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}
		return map;
	}
	
	public synchronized Map<String, String> getAllQK() {
		Map<String, String> map = new HashMap<String, String>();
		String sql = "select * from " + tableQK + " ";
		Cursor cursor = null;
		try {
			cursor = mDBManager.open().rawQuery(sql, null);
			if (cursor != null) {
				while (cursor.moveToNext()) {
					String user_key = cursor.getString(cursor.getColumnIndex("user_key"));
					String state = cursor.getString(cursor.getColumnIndex("state"));
					map.put(user_key, state);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}
		return map;
	}
	
	public synchronized Map<String, String> getAllCA(String user_key) {
		Map<String, String> map = new HashMap<String, String>();
		String sql = "select * from " + tableCA + " where user_key=?";
		Cursor cursor = null;
		try {
			cursor = mDBManager.open().rawQuery(sql, new String[] { user_key });
			if (cursor != null) {
				while (cursor.moveToNext()) {
					String housetype = cursor.getString(cursor.getColumnIndex("housetype"));
					String business_id = cursor.getString(cursor.getColumnIndex("business_id"));
					if(!StringUtils.isNullOrEmpty(housetype)){
						map.put("housetype", housetype);
					}
					if(!StringUtils.isNullOrEmpty(business_id)){
						map.put("business_id", business_id);
					}
				}
			}
		} catch (Exception e) {
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}
		return map;
	}
	
	
	public synchronized ArrayList<Chat> getAllList(long currentId) {
		long starttime = System.currentTimeMillis();
		UtilsLog.i("time", "starttime====" + System.currentTimeMillis());
		String sql = "select * from " + tableName1 + " where sendto='" + escapeSql(userName) + "'" + " and " + " _id<"
				+ currentId + " order by _id desc limit " + AgentConstants.PAGE_SIZE + " offset 0";
		long endtime = System.currentTimeMillis() - starttime;
		UtilsLog.i("time", "endtime====" + endtime);
		return getList(sql);
	}
	public synchronized Chat getLastMessage(String tousername) {
		String user_key = userName + "_" + tousername + tableName + "_";
		String sql = "select * from " + tableName1 + " where sendto=?" + " and user_key=?";
		Cursor cursor = null;
		Chat  chat =null;
		try {
			cursor = mDBManager.open().rawQuery(sql, new String[] { userName, user_key });
			chat = new Chat();
			if (cursor != null) {
				while (cursor.moveToNext()) {
					chat.message = cursor.getString(cursor.getColumnIndex("message"));
					chat.command = cursor.getString(cursor.getColumnIndex("command"));
					chat.messagetime = cursor.getString(cursor.getColumnIndex("messagetime"));
				}
			}
		} catch (Exception e) {
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}
		return chat;
	}

	public synchronized ArrayList<Chat> getChatList(String sql) {
		long starttime = System.currentTimeMillis();
		UtilsLog.i("time", "starttimeparse====" + System.currentTimeMillis());
		UtilsLog.i("url", sql);
		ArrayList<Chat> list = null;
		Cursor cursor = null;
		try {
			list = new ArrayList<Chat>();
			cursor = mDBManager.open().rawQuery(sql, null);
			if (cursor == null) {
				return list;
			}
			while (cursor.moveToNext()) {
				if (!"callAgent".equals(cursor.getString(cursor.getColumnIndex("command")))) {

					Chat chat = new Chat();
					chat._id = cursor.getInt(cursor.getColumnIndex("_id"));
					chat.command = cursor.getString(cursor.getColumnIndex("command"));
					chat.messageid = cursor.getString(cursor.getColumnIndex("messageid"));
					chat.form = cursor.getString(cursor.getColumnIndex("form"));
					chat.sendto = cursor.getString(cursor.getColumnIndex("sendto"));
					chat.message = cursor.getString(cursor.getColumnIndex("message"));
					chat.messagetime = cursor.getString(cursor.getColumnIndex("messagetime"));
					chat.datetime = cursor.getString(cursor.getColumnIndex("datetime"));
					chat.houseid = cursor.getString(cursor.getColumnIndex("houseid"));
					chat.state = cursor.getString(cursor.getColumnIndex("state"));
					chat.City = cursor.getString(cursor.getColumnIndex("City"));
					chat.isComMsg = cursor.getInt(cursor.getColumnIndex("isComMsg"));
					chat.newcount = cursor.getInt(cursor.getColumnIndex("newcount"));
					chat.user_key = cursor.getString(cursor.getColumnIndex("user_key"));
					chat.username = cursor.getString(cursor.getColumnIndex("username"));
					chat.tousername = cursor.getString(cursor.getColumnIndex("tousername"));
					chat.business_id = cursor.getString(cursor.getColumnIndex("business_id"));
					chat.token = cursor.getString(cursor.getColumnIndex("token"));
					chat.projname = cursor.getString(cursor.getColumnIndex("projname"));
					chat.projinfo = cursor.getString(cursor.getColumnIndex("projinfo"));
					chat.housetype = cursor.getString(cursor.getColumnIndex("housetype"));
					chat.name = cursor.getString(cursor.getColumnIndex("name"));
					chat.customerId = cursor.getString(cursor.getColumnIndex("customerId"));
					chat.agentId = cursor.getString(cursor.getColumnIndex("agentId"));
					chat.saleorLease = cursor.getString(cursor.getColumnIndex("saleorLease"));
					chat.shopType = cursor.getString(cursor.getColumnIndex("shopType"));
					chat.shopID = cursor.getString(cursor.getColumnIndex("shopID"));
					chat.msgPageName = cursor.getString(cursor.getColumnIndex("msgPageName"));
					chat.mallName = cursor.getString(cursor.getColumnIndex("mallName"));
					chat.msgContent = cursor.getString(cursor.getColumnIndex("msgContent"));
					chat.port = cursor.getString(cursor.getColumnIndex("port"));
					chat.typeid = cursor.getString(cursor.getColumnIndex("typeid"));
					chat.clienttype = cursor.getString(cursor.getColumnIndex("clienttype"));
					chat.ip = cursor.getString(cursor.getColumnIndex("ip"));
					chat.type = cursor.getString(cursor.getColumnIndex("type"));
					chat.sendtime = cursor.getString(cursor.getColumnIndex("sendtime"));
					chat.housetitle = cursor.getString(cursor.getColumnIndex("housetitle"));
					chat.comarea = cursor.getString(cursor.getColumnIndex("comarea"));
					chat.houseprice = cursor.getString(cursor.getColumnIndex("houseprice"));
					chat.housecity = cursor.getString(cursor.getColumnIndex("housecity"));
					chat.purpose = cursor.getString(cursor.getColumnIndex("purpose"));
					chat.falg = cursor.getString(cursor.getColumnIndex("falg"));
					chat.messagekey = cursor.getString(cursor.getColumnIndex("messagekey"));
					chat.messagetype = cursor.getString(cursor.getColumnIndex("messagetype"));
					chat.dataname = cursor.getString(cursor.getColumnIndex("dataname"));
					chat.videoInfo = cursor.getString(cursor.getColumnIndex("videoinfo"));
					chat.callstate = cursor.getString(cursor.getColumnIndex("callstate"));

					list.add(chat);
				}else{
					// A callAgent row yields a readable summary entry followed by a voice message entry
					Chat chats = new Chat();
					chats._id = cursor.getInt(cursor.getColumnIndex("_id"));
					chats.command  =cursor.getString(cursor.getColumnIndex("command"));
					chats.messageid = cursor.getString(cursor.getColumnIndex("messageid"));
					chats.form = cursor.getString(cursor.getColumnIndex("form"));
					chats.sendto = cursor.getString(cursor.getColumnIndex("sendto"));
					String area = "";
					String price = "";
					try {
						if(StringUtils.isNullOrEmpty(cursor.getString(cursor.getColumnIndex("message")).split(",")[2])&&StringUtils.isNullOrEmpty(cursor.getString(cursor.getColumnIndex("message")).split(",")[3])){
							area= cursor.getString(cursor.getColumnIndex("message")).split(",")[0];
						}else if(StringUtils.isNullOrEmpty(cursor.getString(cursor.getColumnIndex("message")).split(",")[2])&&!StringUtils.isNullOrEmpty(cursor.getString(cursor.getColumnIndex("message")).split(",")[3])){
							area= cursor.getString(cursor.getColumnIndex("message")).split(",")[3];
						}else if(!StringUtils.isNullOrEmpty(cursor.getString(cursor.getColumnIndex("message")).split(",")[2])&&StringUtils.isNullOrEmpty(cursor.getString(cursor.getColumnIndex("message")).split(",")[3])){
							area= cursor.getString(cursor.getColumnIndex("message")).split(",")[2];
						}
						if(!StringUtils.isNullOrEmpty(cursor.getString(cursor.getColumnIndex("message")).split(",")[4])){
							price = cursor.getString(cursor.getColumnIndex("message")).split(",")[4] + "元的";
						}
						String messages =chats.form +"在" + area+ "整租一套" +price + cursor.getString(cursor.getColumnIndex("message")).split(",")[5] + "居室,如果您有合适的房源赶紧抢先应答吧.";
						chats.message  =messages;
						chats.messagetime = cursor.getString(cursor.getColumnIndex("messagetime"));
						chats.datetime = cursor.getString(cursor.getColumnIndex("datetime"));
						chats.houseid = cursor.getString(cursor.getColumnIndex("houseid"));
						chats.state = cursor.getString(cursor.getColumnIndex("state"));
						chats.City = cursor.getString(cursor.getColumnIndex("City"));
						chats.isComMsg = cursor.getInt(cursor.getColumnIndex("isComMsg"));
						chats.newcount = cursor.getInt(cursor.getColumnIndex("newcount"));
						chats.user_key = cursor.getString(cursor.getColumnIndex("user_key"));
						chats.username = cursor.getString(cursor.getColumnIndex("username"));
						chats.tousername = cursor.getString(cursor.getColumnIndex("tousername"));
						chats.business_id = cursor.getString(cursor.getColumnIndex("business_id"));
						chats.token = cursor.getString(cursor.getColumnIndex("token"));
						chats.projname = cursor.getString(cursor.getColumnIndex("projname"));
						chats.projinfo = cursor.getString(cursor.getColumnIndex("projinfo"));
						chats.housetype = cursor.getString(cursor.getColumnIndex("housetype"));
						chats.name = cursor.getString(cursor.getColumnIndex("name"));
						chats.customerId = cursor.getString(cursor.getColumnIndex("customerId"));
						chats.agentId = cursor.getString(cursor.getColumnIndex("agentId"));
						chats.saleorLease = cursor.getString(cursor.getColumnIndex("saleorLease"));
						chats.shopType = cursor.getString(cursor.getColumnIndex("shopType"));
						chats.shopID = cursor.getString(cursor.getColumnIndex("shopID"));
						chats.msgPageName = cursor.getString(cursor.getColumnIndex("msgPageName"));
						chats.mallName = cursor.getString(cursor.getColumnIndex("mallName"));
						chats.msgContent = cursor.getString(cursor.getColumnIndex("msgContent"));
						chats.port = cursor.getString(cursor.getColumnIndex("port"));
						chats.typeid = cursor.getString(cursor.getColumnIndex("typeid"));
						chats.clienttype = cursor.getString(cursor.getColumnIndex("clienttype"));
						chats.ip = cursor.getString(cursor.getColumnIndex("ip"));
						chats.type = cursor.getString(cursor.getColumnIndex("type"));
						chats.sendtime = cursor.getString(cursor.getColumnIndex("sendtime"));
						chats.housetitle = cursor.getString(cursor.getColumnIndex("housetitle"));
						chats.comarea = cursor.getString(cursor.getColumnIndex("comarea"));
						chats.houseprice = cursor.getString(cursor.getColumnIndex("houseprice"));
						chats.housecity = cursor.getString(cursor.getColumnIndex("housecity"));
						chats.purpose = cursor.getString(cursor.getColumnIndex("purpose"));
						chats.falg = cursor.getString(cursor.getColumnIndex("falg"));
						chats.messagekey = cursor.getString(cursor.getColumnIndex("messagekey"));
						chats.messagetype = cursor.getString(cursor.getColumnIndex("messagetype"));
						chats.dataname = cursor.getString(cursor.getColumnIndex("dataname"));
						chats.videoInfo = cursor.getString(cursor.getColumnIndex("videoinfo"));
						chats.callstate = cursor.getString(cursor.getColumnIndex("callstate"));
						list.add(chats);
					} catch (Exception e) {
						e.printStackTrace();
					}
					
					
					Chat chat = new Chat();
					chat._id = cursor.getInt(cursor.getColumnIndex("_id"));
					chat.command = cursor.getString(cursor.getColumnIndex("command"));
					chat.messageid = cursor.getString(cursor.getColumnIndex("messageid"));
					chat.form = cursor.getString(cursor.getColumnIndex("form"));
					chat.sendto = cursor.getString(cursor.getColumnIndex("sendto"));
					chat.message = cursor.getString(cursor.getColumnIndex("message"));
					chat.messagetime = cursor.getString(cursor.getColumnIndex("messagetime"));
					chat.datetime = cursor.getString(cursor.getColumnIndex("datetime"));
					chat.houseid = cursor.getString(cursor.getColumnIndex("houseid"));
					chat.state = cursor.getString(cursor.getColumnIndex("state"));
					chat.City = cursor.getString(cursor.getColumnIndex("City"));
					chat.isComMsg = cursor.getInt(cursor.getColumnIndex("isComMsg"));
					chat.newcount = cursor.getInt(cursor.getColumnIndex("newcount"));
					chat.user_key = cursor.getString(cursor.getColumnIndex("user_key"));
					chat.username = cursor.getString(cursor.getColumnIndex("username"));
					chat.tousername = cursor.getString(cursor.getColumnIndex("tousername"));
					chat.business_id = cursor.getString(cursor.getColumnIndex("business_id"));
					chat.token = cursor.getString(cursor.getColumnIndex("token"));
					chat.projname = cursor.getString(cursor.getColumnIndex("projname"));
					chat.projinfo = cursor.getString(cursor.getColumnIndex("projinfo"));
					chat.housetype = cursor.getString(cursor.getColumnIndex("housetype"));
					chat.name = cursor.getString(cursor.getColumnIndex("name"));
					chat.customerId = cursor.getString(cursor.getColumnIndex("customerId"));
					chat.agentId = cursor.getString(cursor.getColumnIndex("agentId"));
					chat.saleorLease = cursor.getString(cursor.getColumnIndex("saleorLease"));
					chat.shopType = cursor.getString(cursor.getColumnIndex("shopType"));
					chat.shopID = cursor.getString(cursor.getColumnIndex("shopID"));
					chat.msgPageName = cursor.getString(cursor.getColumnIndex("msgPageName"));
					chat.mallName = cursor.getString(cursor.getColumnIndex("mallName"));
					chat.msgContent = cursor.getString(cursor.getColumnIndex("msgContent"));
					chat.port = cursor.getString(cursor.getColumnIndex("port"));
					chat.typeid = cursor.getString(cursor.getColumnIndex("typeid"));
					chat.clienttype = cursor.getString(cursor.getColumnIndex("clienttype"));
					chat.ip = cursor.getString(cursor.getColumnIndex("ip"));
					chat.type = cursor.getString(cursor.getColumnIndex("type"));
					chat.sendtime = cursor.getString(cursor.getColumnIndex("sendtime"));
					chat.housetitle = cursor.getString(cursor.getColumnIndex("housetitle"));
					chat.comarea = cursor.getString(cursor.getColumnIndex("comarea"));
					chat.houseprice = cursor.getString(cursor.getColumnIndex("houseprice"));
					chat.housecity = cursor.getString(cursor.getColumnIndex("housecity"));
					chat.purpose = cursor.getString(cursor.getColumnIndex("purpose"));
					chat.falg = cursor.getString(cursor.getColumnIndex("falg"));
					chat.messagekey = cursor.getString(cursor.getColumnIndex("messagekey"));
					chat.messagetype = "voiceMessage";
					chat.dataname = cursor.getString(cursor.getColumnIndex("dataname"));
					chat.videoInfo = cursor.getString(cursor.getColumnIndex("videoinfo"));
					chat.callstate = cursor.getString(cursor.getColumnIndex("callstate"));
					list.add(chat);

				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}
		long endtimeparse = System.currentTimeMillis() - starttime;
		UtilsLog.i("time", "endtimeparse====" + endtimeparse);
		return list;
	}

	public synchronized ArrayList<Chat> getList(String sql) {
		long starttime = System.currentTimeMillis();
		UtilsLog.i("time", "starttimeparse====" + System.currentTimeMillis());
		UtilsLog.i("url", sql);
		ArrayList<Chat> list = null;
		Cursor cursor = null;
		try {
			list = new ArrayList<Chat>();
			cursor = mDBManager.open().rawQuery(sql, null);
			if (cursor == null) {
				return list;
			}
			while (cursor.moveToNext()) {
				Chat chat = new Chat();
				chat._id = cursor.getInt(cursor.getColumnIndex("_id"));
				chat.command = cursor.getString(cursor.getColumnIndex("command"));
				chat.messageid = cursor.getString(cursor.getColumnIndex("messageid"));
				chat.form = cursor.getString(cursor.getColumnIndex("form"));
				chat.sendto = cursor.getString(cursor.getColumnIndex("sendto"));
				chat.message = cursor.getString(cursor.getColumnIndex("message"));
				if (!StringUtils.isNullOrEmpty(cursor.getString(cursor.getColumnIndex("messagetime")))) {
					chat.messagetime = cursor.getString(cursor.getColumnIndex("messagetime"));
				} else {
					SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
					String date = sdf.format(new Date());
					chat.messagetime = date;
				}
				chat.datetime = cursor.getString(cursor.getColumnIndex("datetime"));
				chat.houseid = cursor.getString(cursor.getColumnIndex("houseid"));
				chat.state = cursor.getString(cursor.getColumnIndex("state"));
				chat.City = cursor.getString(cursor.getColumnIndex("City"));
				chat.isComMsg = cursor.getInt(cursor.getColumnIndex("isComMsg"));
				chat.newcount = cursor.getInt(cursor.getColumnIndex("newcount"));
				chat.user_key = cursor.getString(cursor.getColumnIndex("user_key"));
				chat.username = cursor.getString(cursor.getColumnIndex("username"));
				chat.tousername = cursor.getString(cursor.getColumnIndex("tousername"));
				chat.business_id = cursor.getString(cursor.getColumnIndex("business_id"));
				chat.token = cursor.getString(cursor.getColumnIndex("token"));
				chat.projname = cursor.getString(cursor.getColumnIndex("projname"));
				chat.projinfo = cursor.getString(cursor.getColumnIndex("projinfo"));
				chat.housetype = cursor.getString(cursor.getColumnIndex("housetype"));
				chat.name = cursor.getString(cursor.getColumnIndex("name"));
				chat.customerId = cursor.getString(cursor.getColumnIndex("customerId"));
				chat.agentId = cursor.getString(cursor.getColumnIndex("agentId"));
				chat.saleorLease = cursor.getString(cursor.getColumnIndex("saleorLease"));
				chat.shopType = cursor.getString(cursor.getColumnIndex("shopType"));
				chat.shopID = cursor.getString(cursor.getColumnIndex("shopID"));
				chat.msgPageName = cursor.getString(cursor.getColumnIndex("msgPageName"));
				chat.mallName = cursor.getString(cursor.getColumnIndex("mallName"));
				chat.msgContent = cursor.getString(cursor.getColumnIndex("msgContent"));
				chat.port = cursor.getString(cursor.getColumnIndex("port"));
				chat.typeid = cursor.getString(cursor.getColumnIndex("typeid"));
				chat.clienttype = cursor.getString(cursor.getColumnIndex("clienttype"));
				chat.ip = cursor.getString(cursor.getColumnIndex("ip"));
				chat.type = cursor.getString(cursor.getColumnIndex("type"));
				chat.sendtime = cursor.getString(cursor.getColumnIndex("sendtime"));
				chat.housetitle = cursor.getString(cursor.getColumnIndex("housetitle"));
				chat.comarea = cursor.getString(cursor.getColumnIndex("comarea"));
				chat.houseprice = cursor.getString(cursor.getColumnIndex("houseprice"));
				chat.housecity = cursor.getString(cursor.getColumnIndex("housecity"));
				chat.purpose = cursor.getString(cursor.getColumnIndex("purpose"));
				chat.falg = cursor.getString(cursor.getColumnIndex("falg"));
				chat.messagekey = cursor.getString(cursor.getColumnIndex("messagekey"));
				chat.messagetype = cursor.getString(cursor.getColumnIndex("messagetype"));
				chat.dataname = cursor.getString(cursor.getColumnIndex("dataname"));
				chat.videoInfo = cursor.getString(cursor.getColumnIndex("videoinfo"));
				chat.callstate = cursor.getString(cursor.getColumnIndex("callstate"));
				chat.isdraft = cursor.getInt(cursor.getColumnIndex("isdraft"));
				list.add(chat);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}
		long endtimeparse = System.currentTimeMillis() - starttime;
		UtilsLog.i("time", "endtimeparse====" + endtimeparse);
		return list;
	}

	
	public synchronized void deleteCall() {
		try {
			String sql = "DELETE FROM " + tableName1 + " WHERE command=? and sendto=?";
			mDBManager.open().execSQL(sql, new Object[] { "callAgent", userName });
		} catch (Exception e) {
			e.printStackTrace();
		} finally {

		}
	}
	
	public synchronized void deleteQP() {
		try {
			String sql = "DELETE FROM " + tableName1 + " WHERE command=? and sendto=?";
			mDBManager.open().execSQL(sql, new Object[] { "qp_entrust", userName });
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
		}
	}
	
	public synchronized void deleteNH() {
		try {
			String sql = "DELETE FROM " + tableName1 + " WHERE command=? and sendto=?";
			mDBManager.open().execSQL(sql, new Object[] { "sfb_xft", userName });
		} catch (Exception e) {
			e.printStackTrace();
		} finally {

		}
	}
	
	public synchronized void deleteContact(String user_key) {
		try {
			String sql = "DELETE FROM " + tableName1 + " WHERE user_key=? and command !=?";
			mDBManager.open().execSQL(sql, new Object[] { user_key ,"callAgent"});
		} catch (Exception e) {
			e.printStackTrace();
		} finally {

		}
	}
	
	public synchronized void deleteChat_trust(String user_key,String command) {
		try {
			String sql = "DELETE FROM " + tableName1 + " WHERE user_key=? and command =?";
			mDBManager.open().execSQL(sql, new Object[] { user_key ,command});
		} catch (Exception e) {
			e.printStackTrace();
		} finally {

		}
	}

	public synchronized void deleteUserChat(String user_key) {
		deleteUserChat(user_key, tableName);
		deleteUserChat(user_key, tableName1);
	}
	
	public synchronized void deleteCall( String key,String callAgent) {
		deleteUserChat(key, tableName1);
		deleteCallChat(callAgent, tableName);
	}
	
	public synchronized void deleteCallChat(String user_key, String table_name) {
		try {
			String sql = "DELETE FROM " + table_name + " WHERE command = ?";
			mDBManager.open().execSQL(sql, new Object[] { user_key });
		} catch (Exception e) {
			e.printStackTrace();
		} finally {

		}
	}

	public synchronized void deleteUserChat(String user_key, String table_name) {
		try {
			String sql = "DELETE FROM " + table_name + " WHERE user_key=?";
			mDBManager.open().execSQL(sql, new Object[] { user_key });
		} catch (Exception e) {
			e.printStackTrace();
		} finally {

		}
	}

	public synchronized long getALLNewCountContact() {
		Cursor cursor = null;
		long count = 0;
		try {
			cursor = mDBManager
					.open()
					.rawQuery(
							"select count(1) from " + tableName + " where username=? and state=?",
							new String[] { userName, "1" });
			if (cursor.moveToFirst()) {
				count = cursor.getLong(0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}
		return count;
	}
	
	public synchronized long getALLNewCountContactXF() {
		Cursor cursor = null;
		long count = 0;
		try {
			cursor = mDBManager
					.open()
					.rawQuery(
							"select count(1) from " + tableName1 + " where username=? and state=? and command=?",
							new String[] { userName, "1" ,"maixinfang"});
			if (cursor.moveToFirst()) {
				count = cursor.getLong(0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}
		return count;
	}
	
	public synchronized long getALLCusCountContact() {
		Cursor cursor = null;
		long count = 0;
		try {
			cursor = mDBManager
					.open()
					.rawQuery(
							"select count(1) from " + tableName1 + " where username=? and state=? and newcount > '0'",
							new String[] { userName, "1" });
			if (cursor.moveToFirst()) {
				count = cursor.getLong(0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}
		return count;
	}

	public synchronized void deleteTableByName() {
		mDBManager.open().execSQL("delete from chat where username =?", new Object[] { userName });
		mDBManager.open().execSQL("delete from chat_trust where username =?", new Object[] { userName });
	}

	public synchronized void deleteCallAgent(String messageid) {
		try {
			String sql = "DELETE FROM " + tableName + " WHERE messageid=? and command =?";
			mDBManager.open().execSQL(sql, new Object[] { messageid, "callAgent" });
		} catch (Exception e) {
			e.printStackTrace();
		} finally {

		}
	}
	
	public synchronized void updateUserNameChat() {
		String updatesql = "update " + tableName + " set form=REPLACE(form,'客户','')";
		UtilsLog.i("juhe", "sql="+updatesql);
		try {
			mDBManager.open().execSQL(updatesql, new Object[0]);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {

		}
	}
	public synchronized void updateUserNameChatList() {
		String updatesql = "update " + tableName1 + " set form=REPLACE(form,'客户','')";
		UtilsLog.i("juhe", "sql1="+updatesql);
		try {
			mDBManager.open().execSQL(updatesql, new Object[0]);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {

		}
	}

	public synchronized List<ChatByAgent> getAllCusAndChatCountByAgent() {
		List<ChatByAgent> list = new ArrayList<ChatByAgent>();
		Cursor cursor = null;
		String sql = " select username ,form ,count(*) as count from "+tableName+
				  " where state= '1' group by username,form ";
		try {
			cursor = mDBManager.open().rawQuery(sql, null);
			if(cursor!=null){
				while (cursor.moveToNext()) {
					ChatByAgent chatByAgent = new ChatByAgent();
					chatByAgent.username = cursor.getString(cursor.getColumnIndex("username"));
					chatByAgent.form = cursor.getString(cursor.getColumnIndex("form"));
					chatByAgent.count = cursor.getString(cursor.getColumnIndex("count"));
					list.add(chatByAgent);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}
		return list;
	}


	public Chat getLastMessageByUserKey(Chat chat){
		List<Chat> chats = new ArrayList<Chat>();
		String sql = "select *  from "+tableName+" where  user_key='"+escapeSql(chat.user_key)+"'"+" and messagetime='"+escapeSql(chat.messagetime)+"'"+" and message='"+escapeSql(chat.message)+"'";
		chats = getChatList(sql);
		return chats.size()>0 ? chats.get(0) : null; 
	}

	// Doubles single quotes so a value can sit inside a quoted SQL literal
	private static String escapeSql(Object value) {
		return String.valueOf(value).replace("'", "''");
	}
	
	public synchronized ArrayList<Chat> getAllListByCommand(String command, String purpose, long currentId) {
		String sql = "select * from " + tableName + " where  username='"+escapeSql(userName)+"'" + " and _id<" + currentId + " and command ='" + escapeSql(command) + "' and purpose ='" + escapeSql(purpose) + "' order by _id desc ";
		return getChatList(sql);
	}
	
	
	
	public synchronized List<ZxChat> getAllChatList(){
		String sql = "select * from " + tableName;
		return getChatListFromOld(sql);
	}
	
	public synchronized ArrayList<ZxChat> getChatListFromOld(String sql) {
		long starttime = System.currentTimeMillis();
		UtilsLog.i("time", "starttimeparse====" + System.currentTimeMillis());
		UtilsLog.i("url", sql);
		ArrayList<ZxChat> list = null;
		Cursor cursor = null;
		try {
			list = new ArrayList<ZxChat>();
			cursor = mDBManager.open().rawQuery(sql, null);
			if (cursor == null) {
				return list;
			}
			while (cursor.moveToNext()) {
				if (!"callAgent".equals(cursor.getString(cursor.getColumnIndex("command")))) {

					ZxChat chat = new ZxChat();
					chat._id = cursor.getInt(cursor.getColumnIndex("_id"));
					chat.command = cursor.getString(cursor.getColumnIndex("command"));
					chat.messageid = cursor.getString(cursor.getColumnIndex("messageid"));
					chat.form = cursor.getString(cursor.getColumnIndex("form"));
					chat.sendto = cursor.getString(cursor.getColumnIndex("sendto"));
					chat.message = cursor.getString(cursor.getColumnIndex("message"));
					chat.messagetime = cursor.getString(cursor.getColumnIndex("messagetime"));
					chat.datetime = cursor.getString(cursor.getColumnIndex("datetime"));
					chat.houseid = cursor.getString(cursor.getColumnIndex("houseid"));
					chat.state = cursor.getString(cursor.getColumnIndex("state"));
					chat.City = cursor.getString(cursor.getColumnIndex("City"));
					chat.isComMsg = cursor.getInt(cursor.getColumnIndex("isComMsg"));
					chat.newcount = cursor.getInt(cursor.getColumnIndex("newcount"));
					chat.user_key = cursor.getString(cursor.getColumnIndex("user_key"));
					chat.username = cursor.getString(cursor.getColumnIndex("username"));
					chat.tousername = cursor.getString(cursor.getColumnIndex("tousername"));
					chat.business_id = cursor.getString(cursor.getColumnIndex("business_id"));
					chat.housetype = cursor.getString(cursor.getColumnIndex("housetype"));
					chat.agentId = cursor.getString(cursor.getColumnIndex("agentId"));
					chat.msgContent = cursor.getString(cursor.getColumnIndex("msgContent"));
					chat.clienttype = cursor.getString(cursor.getColumnIndex("clienttype"));
					chat.type = cursor.getString(cursor.getColumnIndex("type"));
					chat.sendtime = cursor.getString(cursor.getColumnIndex("sendtime"));
					chat.housetitle = cursor.getString(cursor.getColumnIndex("housetitle"));
					chat.purpose = cursor.getString(cursor.getColumnIndex("purpose"));
					chat.falg = cursor.getString(cursor.getColumnIndex("falg"));
					chat.messagekey = cursor.getString(cursor.getColumnIndex("messagekey"));
					chat.messagetype = cursor.getString(cursor.getColumnIndex("messagetype"));
					chat.dataname = cursor.getString(cursor.getColumnIndex("dataname"));
					chat.videoInfo = cursor.getString(cursor.getColumnIndex("videoinfo"));
					chat.callstate = cursor.getString(cursor.getColumnIndex("callstate"));
					list.add(chat);
				}else{
					// A callAgent row yields a readable summary entry followed by a voice message entry
					ZxChat chats = new ZxChat();
					chats._id = cursor.getInt(cursor.getColumnIndex("_id"));
					chats.command  =cursor.getString(cursor.getColumnIndex("command"));
					chats.messageid = cursor.getString(cursor.getColumnIndex("messageid"));
					chats.form = cursor.getString(cursor.getColumnIndex("form"));
					chats.sendto = cursor.getString(cursor.getColumnIndex("sendto"));
					String area = "";
					String price = "";
					try {
						if(StringUtils.isNullOrEmpty(cursor.getString(cursor.getColumnIndex("message")).split(",")[2])&&StringUtils.isNullOrEmpty(cursor.getString(cursor.getColumnIndex("message")).split(",")[3])){
							area= cursor.getString(cursor.getColumnIndex("message")).split(",")[0];
						}else if(StringUtils.isNullOrEmpty(cursor.getString(cursor.getColumnIndex("message")).split(",")[2])&&!StringUtils.isNullOrEmpty(cursor.getString(cursor.getColumnIndex("message")).split(",")[3])){
							area= cursor.getString(cursor.getColumnIndex("message")).split(",")[3];
						}else if(!StringUtils.isNullOrEmpty(cursor.getString(cursor.getColumnIndex("message")).split(",")[2])&&StringUtils.isNullOrEmpty(cursor.getString(cursor.getColumnIndex("message")).split(",")[3])){
							area= cursor.getString(cursor.getColumnIndex("message")).split(",")[2];
						}
						if(!StringUtils.isNullOrEmpty(cursor.getString(cursor.getColumnIndex("message")).split(",")[4])){
							price = cursor.getString(cursor.getColumnIndex("message")).split(",")[4] + "元的";
						}
						String messages =chats.form +"在" + area+ "整租一套" +price + cursor.getString(cursor.getColumnIndex("message")).split(",")[5] + "居室,如果您有合适的房源赶紧抢先应答吧.";
						chats.message  =messages;
						chats.messagetime = cursor.getString(cursor.getColumnIndex("messagetime"));
						chats.datetime = cursor.getString(cursor.getColumnIndex("datetime"));
						chats.houseid = cursor.getString(cursor.getColumnIndex("houseid"));
						chats.state = cursor.getString(cursor.getColumnIndex("state"));
						chats.City = cursor.getString(cursor.getColumnIndex("City"));
						chats.isComMsg = cursor.getInt(cursor.getColumnIndex("isComMsg"));
						chats.newcount = cursor.getInt(cursor.getColumnIndex("newcount"));
						chats.user_key = cursor.getString(cursor.getColumnIndex("user_key"));
						chats.username = cursor.getString(cursor.getColumnIndex("username"));
						chats.tousername = cursor.getString(cursor.getColumnIndex("tousername"));
						chats.business_id = cursor.getString(cursor.getColumnIndex("business_id"));
						chats.housetype = cursor.getString(cursor.getColumnIndex("housetype"));
						chats.agentId = cursor.getString(cursor.getColumnIndex("agentId"));
						chats.msgContent = cursor.getString(cursor.getColumnIndex("msgContent"));
						chats.clienttype = cursor.getString(cursor.getColumnIndex("clienttype"));
						chats.type = cursor.getString(cursor.getColumnIndex("type"));
						chats.sendtime = cursor.getString(cursor.getColumnIndex("sendtime"));
						chats.housetitle = cursor.getString(cursor.getColumnIndex("housetitle"));
						chats.purpose = cursor.getString(cursor.getColumnIndex("purpose"));
						chats.falg = cursor.getString(cursor.getColumnIndex("falg"));
						chats.messagekey = cursor.getString(cursor.getColumnIndex("messagekey"));
						chats.messagetype = cursor.getString(cursor.getColumnIndex("messagetype"));
						chats.dataname = cursor.getString(cursor.getColumnIndex("dataname"));
						chats.videoInfo = cursor.getString(cursor.getColumnIndex("videoinfo"));
						chats.callstate = cursor.getString(cursor.getColumnIndex("callstate"));
						list.add(chats);
					} catch (Exception e) {
						e.printStackTrace();
					}
					
					
					ZxChat chat = new ZxChat();
					chat._id = cursor.getInt(cursor.getColumnIndex("_id"));
					chat.command = cursor.getString(cursor.getColumnIndex("command"));
					chat.messageid = cursor.getString(cursor.getColumnIndex("messageid"));
					chat.form = cursor.getString(cursor.getColumnIndex("form"));
					chat.sendto = cursor.getString(cursor.getColumnIndex("sendto"));
					chat.message = cursor.getString(cursor.getColumnIndex("message"));
					chat.messagetime = cursor.getString(cursor.getColumnIndex("messagetime"));
					chat.datetime = cursor.getString(cursor.getColumnIndex("datetime"));
					chat.houseid = cursor.getString(cursor.getColumnIndex("houseid"));
					chat.state = cursor.getString(cursor.getColumnIndex("state"));
					chat.City = cursor.getString(cursor.getColumnIndex("City"));
					chat.isComMsg = cursor.getInt(cursor.getColumnIndex("isComMsg"));
					chat.newcount = cursor.getInt(cursor.getColumnIndex("newcount"));
					chat.user_key = cursor.getString(cursor.getColumnIndex("user_key"));
					chat.username = cursor.getString(cursor.getColumnIndex("username"));
					chat.tousername = cursor.getString(cursor.getColumnIndex("tousername"));
					chat.business_id = cursor.getString(cursor.getColumnIndex("business_id"));
					chat.housetype = cursor.getString(cursor.getColumnIndex("housetype"));
					chat.agentId = cursor.getString(cursor.getColumnIndex("agentId"));
					chat.msgContent = cursor.getString(cursor.getColumnIndex("msgContent"));
					chat.clienttype = cursor.getString(cursor.getColumnIndex("clienttype"));
					chat.type = cursor.getString(cursor.getColumnIndex("type"));
					chat.sendtime = cursor.getString(cursor.getColumnIndex("sendtime"));
					chat.housetitle = cursor.getString(cursor.getColumnIndex("housetitle"));
					chat.purpose = cursor.getString(cursor.getColumnIndex("purpose"));
					chat.falg = cursor.getString(cursor.getColumnIndex("falg"));
					chat.messagekey = cursor.getString(cursor.getColumnIndex("messagekey"));
					chat.messagetype = "voiceMessage";
					chat.dataname = cursor.getString(cursor.getColumnIndex("dataname"));
					chat.videoInfo = cursor.getString(cursor.getColumnIndex("videoinfo"));
					chat.callstate = cursor.getString(cursor.getColumnIndex("callstate"));
					list.add(chat);

				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}
		long endtimeparse = System.currentTimeMillis() - starttime;
		UtilsLog.i("time", "endtimeparse====" + endtimeparse);
		return list;
	}

	public synchronized ArrayList<Chat> getListByCommandUsePage_ZX(String command, String purpose, int PageIndex, int PageSize,long currentId) {
		int zx = (PageIndex - 1) * PageSize;
		if (PageIndex < 1) {
			zx = 0;
		}
		if (PageSize < 1) {
			PageSize = AgentConstants.PAGE_SIZE;
		}
		String sql = "select * from " + tableName + " where  username='"+escapeSql(userName)+"'" + " and _id<" + currentId + " and command ='" + escapeSql(command) + "' and purpose ='" + escapeSql(purpose) + "' order by _id desc limit " + PageSize + " offset " + zx + " ";
		return getChatList(sql);
	}
	
	public synchronized Chat getLatestAnnouncement(){
		String sql=" select * from "+tableName+" where command in ('comp_msg','solvivo_msg','area_msg','shop_msg','sfb_xft') and username='"+escapeSql(userName)+"' order by _id desc ";
		ArrayList<Chat> chats = getChatList(sql);
		return chats!=null&&chats.size()>=1 ? chats.get(0) : null;
	}
	public synchronized Chat getLatestNotice(){
		String sql=" select * from "+tableName+" where command in ('short_msg','AdviserDeadline') and username='"+escapeSql(userName)+"'order by _id desc ";
		ArrayList<Chat> chats = getChatList(sql);
		return chats!=null&&chats.size()>=1 ? chats.get(0) : null;
	}
	public synchronized Integer getAllNewCountForAnnouncement() {
		int count = 0;
		String sql = "select count(1) from " + tableName + " where username=? and state=? and command in ('comp_msg','solvivo_msg','area_msg','shop_msg','sfb_xft') ";
		Cursor cursor = null;
		try {
			cursor = mDBManager.open().rawQuery(sql, new String[] { userName, "1" });
			if (cursor.moveToFirst()) {
				count = cursor.getInt(0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}
		return Integer.valueOf(count);
	}
	public synchronized Integer getAllNewCountForNotice() {
		int count = 0;
		String sql = "select count(1) from " + tableName + " where username=? and state=? and command in ('short_msg','AdviserDeadline') ";
		Cursor cursor = null;
		try {
			cursor = mDBManager.open().rawQuery(sql, new String[] { userName, "1" });
			if (cursor.moveToFirst()) {
				count = cursor.getInt(0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}
		return Integer.valueOf(count);
	}
	
	public synchronized void updateStateForOld() {
		String sql = "";
		sql = "update " + tableName + " set state='0',newcount=0 where isComMsg=1";
		try {
			mDBManager.open().execSQL(sql);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
		}
	}

	public synchronized List<String> getAllUserKeyListForOld() {
		String sql = "select user_key from " + tableName1 ;
		List<String> list = null;
		try {
			list = new ArrayList<String>();
			Cursor cursor = mDBManager.open().rawQuery(sql, null);
			if (cursor != null) {
				while (cursor.moveToNext()) {
					String user_key = cursor.getString(cursor.getColumnIndex("user_key"));
					list.add(user_key);
				}
			}
		} catch (Exception e) {
		} finally {
		}
		return list;
	}
}
