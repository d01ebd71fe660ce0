/*
 * Keeps the signed-in user's instant-messaging contacts, contact groups, chat groups and
 * chat-group members in four SQLite tables, and gets the database from DatabaseManager.open()
 * before every statement. Every insert stamps the row with the username field captured when the
 * object is built, and nearly every read, update and delete filters on it, so rows of several
 * logins can share one database. Several write paths replace rows instead of updating them in
 * place: they look up the stored row through imContactVisibleOrNot or daleteChatGroupMember,
 * delete it, then insert again. Methods prefixed ZX_ mirror the older ones but also carry
 * RemarksName, reading the stored remark before the delete so it survives the re-insert. Most
 * methods are synchronized on the instance, and read errors are caught and turned into empty,
 * default or null results.
 */
package com.solvivo.agent.manager;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.solvivo.agent.AgentApp;
import com.solvivo.agent.activity.ChatCustomerListActivity;
import com.solvivo.agent.chatManager.tools.Chat;
import com.solvivo.agent.entity.ImChatGroup;
import com.solvivo.agent.entity.ImChatGroupMember;
import com.solvivo.agent.entity.ImContact;
import com.solvivo.agent.entity.ImContactGroup;
import com.solvivo.agent.fenbao.StringUtils;
import com.solvivo.agent.service.ChatService;
import com.solvivo.agent.utils.UtilsLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 数据库操作
 */
public class ImDbManager {
	/**
	 * im_contact holds one row per contact name and owner username. Its isDelete column decides
	 * visibility: the list, map and search readers return only rows whose isDelete is '1', while
	 * imContactVisibleOrNot and the getAll readers see every row.
	 */
	public static final String tableContact = "im_contact";//联系人
	public static final String tableContactGroup = "im_contact_group";//联系人分组
	/**
	 * Group rows are keyed by serverid, which member rows store in Chat_group_id; deleting a group
	 * row and deleting its members are separate calls, deleteChatGroupMy and deleteChatGroup.
	 */
	public static final String tableChatGroup = "im_chat_group";//群聊
	/**
	 * ZX_getGroupMemRemark writes this table name as a literal in its SQL instead of using this
	 * constant, so renaming the constant alone would not reach that query.
	 */
	public static final String tableChatGroupMember = "im_chatgroup_member";//群聊成员
	/**
	 * Read once, when the manager is constructed, from the app's current user info, and never
	 * refreshed; it is null when no user info exists at that moment. Every insert writes this
	 * value into the username column instead of any username the entity carries, and every
	 * filtered query binds it, so a manager built under one login keeps reading and writing that
	 * login's rows.
	 */
	public String username=AgentApp.getSelf().getUserInfo()!=null?AgentApp.getSelf().getUserInfo().username:null;
	/**
	 * Each method asks this manager for the SQLiteDatabase through open() right before its
	 * statement. This class closes every cursor it opens, in finally blocks, but never closes the
	 * database itself.
	 */
	private DatabaseManager mDBManager;

	public ImDbManager(Context mContext) {
		System.currentTimeMillis();
		// The returned DatabaseManager is kept for the object's lifetime; no table is touched
		// until the first method call.
		mDBManager = DatabaseManager.getInstance(mContext);
	}
	
	/**
	 * 将客户插入到 tableContact 表里
	 */
	synchronized public void insertContact(ImContact contact) {
		UtilsLog.e("tt", ChatService.userName+"------insertContact-------"+username);
		// An empty or null online flag is stored as '0', the value that getListContact's second,
		// offline query selects. The caller's object is changed in place, so it also sees '0'
		// afterwards.
		if(StringUtils.isNullOrEmpty(contact.online)){
			contact.online = "0";
		}
		//插入前判断用户是否在数据库中
		String isdelete = imContactVisibleOrNot(contact.name);
		// imContactVisibleOrNot returns the isDelete of the last stored row for this name, or null
		// when none exists. Only '1' or '0' trigger removal, so a new name is inserted directly,
		// while a stored name has all its rows deleted first and ends with exactly one. Example: a
		// row with isDelete '0' exists; it is deleted, and the new row carries whatever
		// contact.isdelete holds, so the stored visibility is not kept here.
		if("1".equals(isdelete)||"0".equals(isdelete)){
			daleteContact(contact.name);
		}
		// 28 columns and 28 placeholders; the value array below must follow the same order. The
		// thirteenth value is the username field, not contact.username. isDelete comes from
		// contact.isdelete as given, so a null there stores NULL and the row is then skipped by
		// every reader that requires isDelete '1'.
		String sql = "INSERT INTO "
				+ tableContact
				+ "(name,nickname,potrait,online,company,tel,district,comarea,city,platform,isDelete,Contact_group_id,username,agentid,jobskill,interest,motto,imusername,usertype,SolvivoId,SolvivoName,LogoUrl,CityName,OrgName,Phone,TrueName,Introduction,sortFirstLetters) VALUES(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
		try {
			SQLiteDatabase database = mDBManager.open();
			database.execSQL(sql, new Object[] { contact.name, contact.nickname,
					contact.potrait, contact.online, contact.company, contact.tel,
					contact.district, contact.comarea, contact.city, contact.platform,contact.isdelete,contact.contact_group_id,username,contact.agentid
					,contact.jobskill,contact.interest,contact.motto, contact.imusername, contact.usertype, contact.SolvivoId,
					contact.SolvivoName, contact.LogoUrl, contact.CityName, contact.OrgName, contact.Phone, contact.TrueName,
					contact.Introduction, contact.sortFirstLetters});
		} catch (Exception e) {
			// A failed insert is printed and logged but not rethrown, so the caller continues as
			// if the row had been written.
			e.printStackTrace();
			UtilsLog.e("tt", "---------insertContact---------"+e);
		} 
	}
	
	/**
	 * 将客户插入到 tableContact 表里,当备注名不为空时
	 */
	synchronized public void ZX_insertContact(ImContact contact) {
		UtilsLog.e("tt", ChatService.userName+"------insertContact-------"+username);

		String remarkName = contact.RemarksName;
		// A remark supplied by the caller wins. Otherwise the remark already stored for this name
		// is read now, before the delete further down removes the old row, so re-inserting a
		// contact without a remark keeps the remark the user set. When no row exists
		// ZX_getRemarkname returns null and RemarksName is stored as NULL.
		if(StringUtils.isNullOrEmpty(remarkName)){
			remarkName=ZX_getRemarkname(contact.name);
		}
		contact.RemarksName=remarkName;

		if(StringUtils.isNullOrEmpty(contact.online)){
			contact.online = "0";
		}
		//插入前判断用户是否在数据库中
		String isdelete = imContactVisibleOrNot(contact.name);
		if("1".equals(isdelete)||"0".equals(isdelete)){
			daleteContact(contact.name);
		}
		// Same layout as insertContact with RemarksName added as the 29th column and placeholder;
		// the value array ends with contact.RemarksName to match.
		String sql = "INSERT INTO "
				+ tableContact
				+ "(name,nickname,potrait,online,company,tel,district,comarea,city,platform,isDelete,Contact_group_id,username,agentid,jobskill,interest,motto,imusername,usertype,SolvivoId,SolvivoName,LogoUrl,CityName,OrgName,Phone,TrueName,Introduction,sortFirstLetters,RemarksName) VALUES(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
		try {
			SQLiteDatabase database = mDBManager.open();
			database.execSQL(sql, new Object[] { contact.name, contact.nickname,
					contact.potrait, contact.online, contact.company, contact.tel,
					contact.district, contact.comarea, contact.city, contact.platform,contact.isdelete,contact.contact_group_id,username,contact.agentid
					,contact.jobskill,contact.interest,contact.motto, contact.imusername, contact.usertype, contact.SolvivoId,
					contact.SolvivoName, contact.LogoUrl, contact.CityName, contact.OrgName, contact.Phone, contact.TrueName,
					contact.Introduction, contact.sortFirstLetters,contact.RemarksName});
		} catch (Exception e) {
			e.printStackTrace();
			UtilsLog.e("tt", "---------insertContact---------"+e);
		}
	}

	
	/**
	 * 将客户分组插入到 tableContactGroup 表里
	 */
	synchronized public void insertContactGroup(ImContactGroup contactGroup) {
		// No lookup precedes this insert, so saving the same group name twice yields two rows;
		// getListContactGroup then returns both, and deleteContactGroup removes both because it
		// matches on name and username.
		String sql = "INSERT INTO "
				+ tableContactGroup
				+ "(name,num_member,username) VALUES(?,?,?)";
		try {
			SQLiteDatabase database = mDBManager.open();
			database.execSQL(sql, new Object[] { contactGroup.name,
					contactGroup.num_member,username});
		} catch (Exception e) {
			e.printStackTrace();
			UtilsLog.e("tt", "---------insertContactGroup---------"+e);
		}
	}
	
	/**
	 * 将群插入到 tableChatGroup 表里
	 */
	synchronized public void insertChatGroup(ImChatGroup chatgroup) {
		// Appends a row without checking serverid, so a group saved twice has two rows;
		// getChatGroupByID and getMapChatGroup then both resolve to the newer one.
		// grouphost_agentid is stored in the group_manager column, and the readers map
		// group_manager back into grouphost_agentid.
		String sql = "INSERT INTO "
				+ tableChatGroup
				+ "(name,potrait,description,Count,serverid,num_member,username,group_manager,notifyState) VALUES(?,?,?,?,?,?,?,?,?)";
		try {
			SQLiteDatabase database = mDBManager.open();
			database.execSQL(sql, new Object[] { chatgroup.name,
					chatgroup.potrait, chatgroup.description, chatgroup.count, chatgroup.serverid, chatgroup.num_member, username, chatgroup.grouphost_agentid, chatgroup.notifyState});
			UtilsLog.e("wjl", "insertChatGroup:");
		} catch (Exception e) {
			e.printStackTrace();
			UtilsLog.e("tt", "---------insertChatGroup---------"+e);
		}
	}

	
	/**
	 * 将群成员插入到 tableChatGroupMember 表里
	 */
	synchronized public void insertChatGroupMember(ImChatGroupMember chatgroupmember) {
		UtilsLog.e("tt", "-------insertChatGroupMember---------");
		// 27 columns and placeholders, with the username field as the thirteenth value. Unlike
		// ZX_insertChatGroupMember this does not remove an earlier row for the same member, which
		// is why updateChatGroupMember deletes first. RemarksName is not in the column list, so
		// nothing the caller sets there is stored.
		String sql = "INSERT INTO "
				+ tableChatGroupMember
				+ "(Contact_id,Chat_group_id,name,nickname,online,company,tel,district,comarea,city,Chat_group_name,Chat_group_potrait,username,joinTime,jobskill,interest,motto,imusername,usertype,SolvivoId,SolvivoName,LogoUrl,CityName,OrgName,Phone,TrueName,Introduction) VALUES(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
		try {
			SQLiteDatabase database = mDBManager.open();
			database.execSQL(sql, new Object[] { chatgroupmember.contact_id,
					chatgroupmember.chat_group_id, chatgroupmember.name,
					chatgroupmember.nickname, chatgroupmember.online,
					chatgroupmember.company, chatgroupmember.tel,
					chatgroupmember.district, chatgroupmember.comarea,
					chatgroupmember.city, chatgroupmember.chat_group_name,
					chatgroupmember.chat_group_potrait,username,
					chatgroupmember.joinTime, chatgroupmember.jobskill, chatgroupmember.interest, chatgroupmember.motto, chatgroupmember.imusername, chatgroupmember.usertype, chatgroupmember.SolvivoId,
					chatgroupmember.SolvivoName, chatgroupmember.LogoUrl, chatgroupmember.CityName, chatgroupmember.OrgName, chatgroupmember.Phone, chatgroupmember.TrueName,
					chatgroupmember.Introduction });
		} catch (Exception e) {
			e.printStackTrace();
			UtilsLog.e("tt", "---------insertChatGroupMember---------"+e);
		}
	}
	
	/**
	 * 将群成员插入到 tableChatGroupMember 表里
	 */
	synchronized public void ZX_insertChatGroupMember1(ImChatGroupMember chatgroupmember) {
		UtilsLog.e("tt", "-------insertChatGroupMember---------");
		// 备注名为空时从数据库读取
		String remarkName = chatgroupmember.RemarksName;
		// A remark on the incoming object is kept; otherwise the remark stored for the same group,
		// name and username is read. No delete follows, so any stored row stays and this insert
		// adds a second row for the member carrying the same remark.
		if (StringUtils.isNullOrEmpty(remarkName)) {
			remarkName = ZX_getGroupMemRemark(chatgroupmember);
		}
		chatgroupmember.RemarksName = remarkName;

		// Same columns as insertChatGroupMember with RemarksName appended as the 28th value and
		// placeholder.
		String sql = "INSERT INTO "
				+ tableChatGroupMember
				+ "(Contact_id,Chat_group_id,name,nickname,online,company,tel,district,comarea,city,Chat_group_name,Chat_group_potrait,username,joinTime,jobskill,interest,motto,imusername,usertype,SolvivoId,SolvivoName,LogoUrl,CityName,OrgName,Phone,TrueName,Introduction,RemarksName) VALUES(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
		try {
			SQLiteDatabase database = mDBManager.open();
			database.execSQL(sql, new Object[] { chatgroupmember.contact_id,
					chatgroupmember.chat_group_id, chatgroupmember.name,
					chatgroupmember.nickname, chatgroupmember.online,
					chatgroupmember.company, chatgroupmember.tel,
					chatgroupmember.district, chatgroupmember.comarea,
					chatgroupmember.city, chatgroupmember.chat_group_name,
					chatgroupmember.chat_group_potrait, username,
					chatgroupmember.joinTime, chatgroupmember.jobskill, chatgroupmember.interest, chatgroupmember.motto, chatgroupmember.imusername, chatgroupmember.usertype, chatgroupmember.SolvivoId,
					chatgroupmember.SolvivoName, chatgroupmember.LogoUrl, chatgroupmember.CityName, chatgroupmember.OrgName, chatgroupmember.Phone, chatgroupmember.TrueName,
					chatgroupmember.Introduction ,chatgroupmember.RemarksName});
		} catch (Exception e) {
			e.printStackTrace();
			UtilsLog.e("tt", "---------insertChatGroupMember---------" + e);
		}
	}
	/**
	 * 将群成员更新到 tableChatGroupMember 表里
	 */
	synchronized public void updateGroupMember(ImContact contact) {
		UtilsLog.e("tt", "-------updateGroupMember---------");
		// Matches member rows only by name and owner, so the same person's row in every group of
		// the user is overwritten at once. Two fields change name on the way: contact.photourl
		// goes into Chat_group_potrait and contact.registdate into joinTime. There are 22 SET
		// placeholders followed by name and username, 24 values in all, and the array order must
		// follow the SQL; a name with no member rows updates nothing.
		String sql = "update "+tableChatGroupMember+" set nickname=?,online=?,company=?,tel=?,district=?,comarea=?,city=?,Chat_group_potrait=?,joinTime=?,jobskill=?,interest=?,motto=? ,imusername=?, usertype=?,SolvivoId=?,SolvivoName=?,LogoUrl=?,CityName=?,OrgName=?,Phone=?,TrueName=?,Introduction=?where name = ? and username = ?";
		try {
			SQLiteDatabase database = mDBManager.open();
			database.execSQL(sql, new Object[] { contact.nickname, contact.online,contact.company, 
					contact.tel,contact.district, contact.comarea, contact.city, contact.photourl, contact.registdate, 
					contact.jobskill, contact.interest, contact.motto, contact.imusername, contact.usertype,contact.SolvivoId,
					contact.SolvivoName, contact.LogoUrl, contact.CityName, contact.OrgName, contact.Phone, contact.TrueName,
					contact.Introduction,contact.name,username });
		} catch (Exception e) {
			e.printStackTrace();
			UtilsLog.e("tt", "---------updateGroupMember---------"+e);
		}
	}
	/**
	 * 将群成员更新到 tableChatGroupMember 表里
	 */
	synchronized public void ZX_updateGroupMember(ImContact contact) {
		UtilsLog.e("tt", "-------updateGroupMember---------");
		String remarkName = contact.RemarksName;
		// The fallback remark comes from im_contact through ZX_getRemarkname, not from the member
		// table, so a member who is also a contact receives the contact's remark in every group.
		if(StringUtils.isNullOrEmpty(remarkName)){
			remarkName=ZX_getRemarkname(contact.name);
		}
		contact.RemarksName=remarkName;

		// RemarksName is the 23rd SET value, so name and username move to the 24th and 25th
		// positions of the value array.
		String sql = "update "+tableChatGroupMember+" set nickname=?,online=?,company=?,tel=?,district=?,comarea=?,city=?,Chat_group_potrait=?,joinTime=?,jobskill=?,interest=?,motto=? ,imusername=?, usertype=?,SolvivoId=?,SolvivoName=?,LogoUrl=?,CityName=?,OrgName=?,Phone=?,TrueName=?,Introduction=?,RemarksName=?where name = ? and username = ?";
		try {
			SQLiteDatabase database = mDBManager.open();
			database.execSQL(sql, new Object[] { contact.nickname, contact.online,contact.company,
					contact.tel,contact.district, contact.comarea, contact.city, contact.photourl, contact.registdate,
					contact.jobskill, contact.interest, contact.motto, contact.imusername, contact.usertype,contact.SolvivoId,
					contact.SolvivoName, contact.LogoUrl, contact.CityName, contact.OrgName, contact.Phone, contact.TrueName,
					contact.Introduction,contact.RemarksName,contact.name,username });
		} catch (Exception e) {
			e.printStackTrace();
			UtilsLog.e("tt", "---------updateGroupMember---------"+e);
		}
	}
	/**
	 * 获取分组下的联系人列表tableContact，在线的排在前面
	 */
	synchronized public List<ImContact> getListContact(String aType, long index) {
		// Runs two queries and appends both results into this one list: first the visible contacts
		// of the group whose online is '1', then those whose online is '0', each block newest
		// first by _id. Rows with any other online value, or with isDelete other than '1', appear
		// in neither block. Example: 3 online and 5 offline visible contacts give 8 entries, the
		// online ones at indexes 0 to 2.
		List<ImContact> list = new ArrayList<ImContact>();
		Cursor mCursor = null;
		//online:1:在线      0：离线
		String sqlonline = "select * from " + tableContact + " where Contact_group_id=? and username=?"
		+" and online='"+1+"' and isDelete='"+1+"' order by _id desc " ;
		String sqloutofline = "select * from " + tableContact + " where Contact_group_id=?"
		+" and username=?"+" and online='"+0
		+"' and isDelete='"+1+"' order by _id desc " ;
		// aType is bound to Contact_group_id and the username field to the owner, and the same
		// array serves both queries.
		String[] args = new String[]{aType,username};
		
		try {
			mCursor =mDBManager.open()
					.rawQuery(sqlonline,args);
			if (mCursor != null) {
				while (mCursor.moveToNext()) {
					ImContact contact = new ImContact();
					contact._id = mCursor
							.getInt(mCursor.getColumnIndex("_id"));
					contact.name = mCursor.getString(mCursor
							.getColumnIndex("name"));
					contact.nickname = mCursor.getString(mCursor
							.getColumnIndex("nickname"));
					contact.potrait = mCursor.getString(mCursor
							.getColumnIndex("potrait"));
					contact.online = mCursor.getString(mCursor
							.getColumnIndex("online"));
					contact.company = mCursor.getString(mCursor
							.getColumnIndex("company"));
					contact.tel = mCursor.getString(mCursor
							.getColumnIndex("tel"));
					contact.district = mCursor.getString(mCursor
							.getColumnIndex("district"));
					contact.comarea = mCursor.getString(mCursor
							.getColumnIndex("comarea"));
					contact.city = mCursor.getString(mCursor
							.getColumnIndex("city"));
					contact.platform = mCursor.getString(mCursor
							.getColumnIndex("platform"));
					contact.isdelete = mCursor.getString(mCursor
							.getColumnIndex("isDelete"));
					contact.contact_group_id = mCursor.getString(mCursor
							.getColumnIndex("Contact_group_id"));
					contact.agentid = mCursor.getString(mCursor.getColumnIndex("agentid"));
					
					contact.jobskill = mCursor.getString(mCursor.getColumnIndex("jobskill"));
					contact.interest = mCursor.getString(mCursor.getColumnIndex("interest"));
					contact.motto = mCursor.getString(mCursor.getColumnIndex("motto"));
					contact.agentid = mCursor.getString(mCursor.getColumnIndex("agentid"));
					contact.imusername = mCursor.getString(mCursor.getColumnIndex("imusername"));
					contact.username = mCursor.getString(mCursor.getColumnIndex("username"));
					contact.usertype = mCursor.getString(mCursor.getColumnIndex("usertype"));
					contact.SolvivoId = mCursor.getString(mCursor.getColumnIndex("SolvivoId"));
					contact.SolvivoName = mCursor.getString(mCursor.getColumnIndex("SolvivoName"));
					contact.LogoUrl = mCursor.getString(mCursor.getColumnIndex("LogoUrl"));
					contact.CityName = mCursor.getString(mCursor.getColumnIndex("CityName"));
					contact.OrgName = mCursor.getString(mCursor.getColumnIndex("OrgName"));
					contact.Phone = mCursor.getString(mCursor.getColumnIndex("Phone"));
					contact.TrueName = mCursor.getString(mCursor.getColumnIndex("TrueName"));
					contact.Introduction = mCursor.getString(mCursor.getColumnIndex("Introduction"));
					contact.sortFirstLetters = mCursor.getString(mCursor.getColumnIndex("sortFirstLetters"));
					
					list.add(contact);
				}
				
				// Checked after the online query only, so for that group the shared static count
				// is the number of online contacts, 3 in the example above, set before the offline
				// ones are appended.
				if(aType.equals("我的好友")){
					ChatCustomerListActivity.onlineCount = list.size();
				}
				
			}
		}catch(Exception e){
			// An error in the online query is logged and the offline query still runs, since each
			// has its own try block; the list may then hold only offline contacts.
			UtilsLog.e("tt","---------getListContact----online-----"+e);
		}finally {
			if (mCursor != null) {
				mCursor.close();
			}
		}
		// mCursor is reused: the finally above has already closed the online cursor, so only this
		// second cursor is open from here on.
		try {
			mCursor =mDBManager.open()
					.rawQuery(sqloutofline,args);
			if (mCursor != null) {
				while (mCursor.moveToNext()) {
					ImContact contact = new ImContact();
					contact._id = mCursor
							.getInt(mCursor.getColumnIndex("_id"));
					contact.name = mCursor.getString(mCursor
							.getColumnIndex("name"));
					contact.nickname = mCursor.getString(mCursor
							.getColumnIndex("nickname"));
					contact.potrait = mCursor.getString(mCursor
							.getColumnIndex("potrait"));
					contact.online = mCursor.getString(mCursor
							.getColumnIndex("online"));
					contact.company = mCursor.getString(mCursor
							.getColumnIndex("company"));
					contact.tel = mCursor.getString(mCursor
							.getColumnIndex("tel"));
					contact.district = mCursor.getString(mCursor
							.getColumnIndex("district"));
					contact.comarea = mCursor.getString(mCursor
							.getColumnIndex("comarea"));
					contact.city = mCursor.getString(mCursor
							.getColumnIndex("city"));
					contact.platform = mCursor.getString(mCursor
							.getColumnIndex("platform"));
					contact.isdelete = mCursor.getString(mCursor
							.getColumnIndex("isDelete"));
					contact.contact_group_id = mCursor.getString(mCursor
							.getColumnIndex("Contact_group_id"));
					contact.agentid = mCursor.getString(mCursor.getColumnIndex("agentid"));
					
					contact.jobskill = mCursor.getString(mCursor.getColumnIndex("jobskill"));
					contact.interest = mCursor.getString(mCursor.getColumnIndex("interest"));
					contact.motto = mCursor.getString(mCursor.getColumnIndex("motto"));
					contact.agentid = mCursor.getString(mCursor.getColumnIndex("agentid"));
					contact.imusername = mCursor.getString(mCursor.getColumnIndex("imusername"));
					contact.username = mCursor.getString(mCursor.getColumnIndex("username"));
					contact.usertype = mCursor.getString(mCursor.getColumnIndex("usertype"));
					contact.SolvivoId = mCursor.getString(mCursor.getColumnIndex("SolvivoId"));
					contact.SolvivoName = mCursor.getString(mCursor.getColumnIndex("SolvivoName"));
					contact.LogoUrl = mCursor.getString(mCursor.getColumnIndex("LogoUrl"));
					contact.CityName = mCursor.getString(mCursor.getColumnIndex("CityName"));
					contact.OrgName = mCursor.getString(mCursor.getColumnIndex("OrgName"));
					contact.Phone = mCursor.getString(mCursor.getColumnIndex("Phone"));
					contact.TrueName = mCursor.getString(mCursor.getColumnIndex("TrueName"));
					contact.Introduction = mCursor.getString(mCursor.getColumnIndex("Introduction"));
					contact.sortFirstLetters = mCursor.getString(mCursor.getColumnIndex("sortFirstLetters"));
					
					list.add(contact);
				}
			}
		}catch(Exception e){
			UtilsLog.e("tt","---------getListContact----outofline-----"+e);
		}finally {
			if (mCursor != null) {
				mCursor.close();	
			}
		}
		return list;
	}
	/**
	 * 获取分组下的联系人列表tableContact（含备注名），在线的排在前面
	 */
	synchronized public List<ImContact> ZX_getListContact(String aType, long index) {
		// Same two-pass online-then-offline listing as getListContact, including the static online
		// count for '我的好友', but each contact also carries RemarksName.
		List<ImContact> list = new ArrayList<ImContact>();
		Cursor mCursor = null;
		//online:1:在线      0：离线
		String sqlonline = "select * from " + tableContact + " where Contact_group_id=? and username=?"
		+" and online='"+1+"' and isDelete='"+1+"' order by _id desc " ;
		String sqloutofline = "select * from " + tableContact + " where Contact_group_id=?"
		+" and username=?"+" and online='"+0
		+"' and isDelete='"+1+"' order by _id desc " ;
		String[] args = new String[]{aType,username};
		
		try {
			mCursor =mDBManager.open()
					.rawQuery(sqlonline,args);
			if (mCursor != null) {
				while (mCursor.moveToNext()) {
					ImContact contact = new ImContact();
					contact._id = mCursor
							.getInt(mCursor.getColumnIndex("_id"));
					contact.name = mCursor.getString(mCursor
							.getColumnIndex("name"));
					contact.nickname = mCursor.getString(mCursor
							.getColumnIndex("nickname"));
					contact.potrait = mCursor.getString(mCursor
							.getColumnIndex("potrait"));
					contact.online = mCursor.getString(mCursor
							.getColumnIndex("online"));
					contact.company = mCursor.getString(mCursor
							.getColumnIndex("company"));
					contact.tel = mCursor.getString(mCursor
							.getColumnIndex("tel"));
					contact.district = mCursor.getString(mCursor
							.getColumnIndex("district"));
					contact.comarea = mCursor.getString(mCursor
							.getColumnIndex("comarea"));
					contact.city = mCursor.getString(mCursor
							.getColumnIndex("city"));
					contact.platform = mCursor.getString(mCursor
							.getColumnIndex("platform"));
					contact.isdelete = mCursor.getString(mCursor
							.getColumnIndex("isDelete"));
					contact.contact_group_id = mCursor.getString(mCursor
							.getColumnIndex("Contact_group_id"));
					contact.agentid = mCursor.getString(mCursor.getColumnIndex("agentid"));
					
					contact.jobskill = mCursor.getString(mCursor.getColumnIndex("jobskill"));
					contact.interest = mCursor.getString(mCursor.getColumnIndex("interest"));
					contact.motto = mCursor.getString(mCursor.getColumnIndex("motto"));
					contact.agentid = mCursor.getString(mCursor.getColumnIndex("agentid"));
					contact.imusername = mCursor.getString(mCursor.getColumnIndex("imusername"));
					contact.username = mCursor.getString(mCursor.getColumnIndex("username"));
					contact.usertype = mCursor.getString(mCursor.getColumnIndex("usertype"));
					contact.SolvivoId = mCursor.getString(mCursor.getColumnIndex("SolvivoId"));
					contact.SolvivoName = mCursor.getString(mCursor.getColumnIndex("SolvivoName"));
					contact.LogoUrl = mCursor.getString(mCursor.getColumnIndex("LogoUrl"));
					contact.CityName = mCursor.getString(mCursor.getColumnIndex("CityName"));
					contact.OrgName = mCursor.getString(mCursor.getColumnIndex("OrgName"));
					contact.Phone = mCursor.getString(mCursor.getColumnIndex("Phone"));
					contact.TrueName = mCursor.getString(mCursor.getColumnIndex("TrueName"));
					contact.Introduction = mCursor.getString(mCursor.getColumnIndex("Introduction"));
					contact.sortFirstLetters = mCursor.getString(mCursor.getColumnIndex("sortFirstLetters"));
					contact.RemarksName = mCursor.getString(mCursor.getColumnIndex("RemarksName"));

					list.add(contact);
				}
				
				if(aType.equals("我的好友")){
					ChatCustomerListActivity.onlineCount = list.size();
				}
				
			}
		}catch(Exception e){
			UtilsLog.e("tt","---------getListContact----online-----"+e);
		}finally {
			if (mCursor != null) {
				mCursor.close();
			}
		}
		try {
			mCursor =mDBManager.open()
					.rawQuery(sqloutofline,args);
			if (mCursor != null) {
				while (mCursor.moveToNext()) {
					ImContact contact = new ImContact();
					contact._id = mCursor
							.getInt(mCursor.getColumnIndex("_id"));
					contact.name = mCursor.getString(mCursor
							.getColumnIndex("name"));
					contact.nickname = mCursor.getString(mCursor
							.getColumnIndex("nickname"));
					contact.potrait = mCursor.getString(mCursor
							.getColumnIndex("potrait"));
					contact.online = mCursor.getString(mCursor
							.getColumnIndex("online"));
					contact.company = mCursor.getString(mCursor
							.getColumnIndex("company"));
					contact.tel = mCursor.getString(mCursor
							.getColumnIndex("tel"));
					contact.district = mCursor.getString(mCursor
							.getColumnIndex("district"));
					contact.comarea = mCursor.getString(mCursor
							.getColumnIndex("comarea"));
					contact.city = mCursor.getString(mCursor
							.getColumnIndex("city"));
					contact.platform = mCursor.getString(mCursor
							.getColumnIndex("platform"));
					contact.isdelete = mCursor.getString(mCursor
							.getColumnIndex("isDelete"));
					contact.contact_group_id = mCursor.getString(mCursor
							.getColumnIndex("Contact_group_id"));
					contact.agentid = mCursor.getString(mCursor.getColumnIndex("agentid"));
					
					contact.jobskill = mCursor.getString(mCursor.getColumnIndex("jobskill"));
					contact.interest = mCursor.getString(mCursor.getColumnIndex("interest"));
					contact.motto = mCursor.getString(mCursor.getColumnIndex("motto"));
					contact.agentid = mCursor.getString(mCursor.getColumnIndex("agentid"));
					contact.imusername = mCursor.getString(mCursor.getColumnIndex("imusername"));
					contact.username = mCursor.getString(mCursor.getColumnIndex("username"));
					contact.usertype = mCursor.getString(mCursor.getColumnIndex("usertype"));
					contact.SolvivoId = mCursor.getString(mCursor.getColumnIndex("SolvivoId"));
					contact.SolvivoName = mCursor.getString(mCursor.getColumnIndex("SolvivoName"));
					contact.LogoUrl = mCursor.getString(mCursor.getColumnIndex("LogoUrl"));
					contact.CityName = mCursor.getString(mCursor.getColumnIndex("CityName"));
					contact.OrgName = mCursor.getString(mCursor.getColumnIndex("OrgName"));
					contact.Phone = mCursor.getString(mCursor.getColumnIndex("Phone"));
					contact.TrueName = mCursor.getString(mCursor.getColumnIndex("TrueName"));
					contact.Introduction = mCursor.getString(mCursor.getColumnIndex("Introduction"));
					contact.sortFirstLetters = mCursor.getString(mCursor.getColumnIndex("sortFirstLetters"));
					contact.RemarksName = mCursor.getString(mCursor.getColumnIndex("RemarksName"));

					list.add(contact);
				}
			}
		}catch(Exception e){
			UtilsLog.e("tt","---------getListContact----outofline-----"+e);
		}finally {
			if (mCursor != null) {
				mCursor.close();
			}
		}
		return list;
	}
	/**
	 * 获取分组下按首字母排序的联系人列表tableContact
	 */
	synchronized public List<ImContact> ZX_getListContactAfterSort(String aType, long index) {
		List<ImContact> list = new ArrayList<ImContact>();
		Cursor mCursor = null;
		
		// One query for all visible contacts of the group, ordered by sortFirstLetters ascending
		// with online status ignored. SQLite sorts NULL before any text, so contacts with no sort
		// key come first; getListWithOutSortKey lists such rows for the whole user.
		String sql = "select * from " + tableContact + " where Contact_group_id=? and username=?"
		+" and isDelete='"+1+"' order by sortFirstLetters asc " ;
		
		try {
			mCursor =mDBManager.open()
					.rawQuery(sql,new String[]{aType,username});
			if (mCursor != null) {
				while (mCursor.moveToNext()) {
					ImContact contact = new ImContact();
					contact._id = mCursor
							.getInt(mCursor.getColumnIndex("_id"));
					contact.name = mCursor.getString(mCursor
							.getColumnIndex("name"));
					contact.nickname = mCursor.getString(mCursor
							.getColumnIndex("nickname"));
					contact.potrait = mCursor.getString(mCursor
							.getColumnIndex("potrait"));
					contact.online = mCursor.getString(mCursor
							.getColumnIndex("online"));
					contact.company = mCursor.getString(mCursor
							.getColumnIndex("company"));
					contact.tel = mCursor.getString(mCursor
							.getColumnIndex("tel"));
					contact.district = mCursor.getString(mCursor
							.getColumnIndex("district"));
					contact.comarea = mCursor.getString(mCursor
							.getColumnIndex("comarea"));
					contact.city = mCursor.getString(mCursor
							.getColumnIndex("city"));
					contact.platform = mCursor.getString(mCursor
							.getColumnIndex("platform"));
					contact.isdelete = mCursor.getString(mCursor
							.getColumnIndex("isDelete"));
					contact.contact_group_id = mCursor.getString(mCursor
							.getColumnIndex("Contact_group_id"));
					contact.agentid = mCursor.getString(mCursor.getColumnIndex("agentid"));
					
					contact.jobskill = mCursor.getString(mCursor.getColumnIndex("jobskill"));
					contact.interest = mCursor.getString(mCursor.getColumnIndex("interest"));
					contact.motto = mCursor.getString(mCursor.getColumnIndex("motto"));
					contact.agentid = mCursor.getString(mCursor.getColumnIndex("agentid"));
					contact.imusername = mCursor.getString(mCursor.getColumnIndex("imusername"));
					contact.username = mCursor.getString(mCursor.getColumnIndex("username"));
					contact.usertype = mCursor.getString(mCursor.getColumnIndex("usertype"));
					contact.SolvivoId = mCursor.getString(mCursor.getColumnIndex("SolvivoId"));
					contact.SolvivoName = mCursor.getString(mCursor.getColumnIndex("SolvivoName"));
					contact.LogoUrl = mCursor.getString(mCursor.getColumnIndex("LogoUrl"));
					contact.CityName = mCursor.getString(mCursor.getColumnIndex("CityName"));
					contact.OrgName = mCursor.getString(mCursor.getColumnIndex("OrgName"));
					contact.Phone = mCursor.getString(mCursor.getColumnIndex("Phone"));
					contact.TrueName = mCursor.getString(mCursor.getColumnIndex("TrueName"));
					contact.Introduction = mCursor.getString(mCursor.getColumnIndex("Introduction"));
					contact.sortFirstLetters = mCursor.getString(mCursor.getColumnIndex("sortFirstLetters"));
					contact.RemarksName = mCursor.getString(mCursor.getColumnIndex("RemarksName"));
					
					list.add(contact);
				}
			}
		}catch(Exception e){
			UtilsLog.e("tt","---------ZX_getListContactAfterSort---------"+e);
		}finally {
			if (mCursor != null) {
				mCursor.close();
			}
		}
		return list;
	}
	/**
	 * 获取当前用户的全部联系人列表tableContact
	 */
	synchronized public List<ImContact> getAllListContact() {
		List<ImContact> list = new ArrayList<ImContact>();
		Cursor mCursor = null;
		// No isDelete or group condition and no ORDER BY: every stored row of the current user,
		// hidden ones included, in whatever order SQLite returns them. RemarksName is not read
		// here.
		String sql = "select * from " + tableContact + " where username=? " ;
		try {
			mCursor =mDBManager.open()
					.rawQuery(sql,new String[]{username});
			if (mCursor != null) {
				while (mCursor.moveToNext()) {
					ImContact contact = new ImContact();
					contact._id = mCursor
							.getInt(mCursor.getColumnIndex("_id"));
					contact.name = mCursor.getString(mCursor
							.getColumnIndex("name"));
					contact.nickname = mCursor.getString(mCursor
							.getColumnIndex("nickname"));
					contact.potrait = mCursor.getString(mCursor
							.getColumnIndex("potrait"));
					contact.online = mCursor.getString(mCursor
							.getColumnIndex("online"));
					contact.company = mCursor.getString(mCursor
							.getColumnIndex("company"));
					contact.tel = mCursor.getString(mCursor
							.getColumnIndex("tel"));
					contact.district = mCursor.getString(mCursor
							.getColumnIndex("district"));
					contact.comarea = mCursor.getString(mCursor
							.getColumnIndex("comarea"));
					contact.city = mCursor.getString(mCursor
							.getColumnIndex("city"));
					contact.platform = mCursor.getString(mCursor
							.getColumnIndex("platform"));
					contact.isdelete = mCursor.getString(mCursor
							.getColumnIndex("isDelete"));
					contact.contact_group_id = mCursor.getString(mCursor
							.getColumnIndex("Contact_group_id"));
					contact.agentid = mCursor.getString(mCursor.getColumnIndex("agentid"));
					
					contact.jobskill = mCursor.getString(mCursor.getColumnIndex("jobskill"));
					contact.interest = mCursor.getString(mCursor.getColumnIndex("interest"));
					contact.motto = mCursor.getString(mCursor.getColumnIndex("motto"));
					contact.agentid = mCursor.getString(mCursor.getColumnIndex("agentid"));
					contact.imusername = mCursor.getString(mCursor.getColumnIndex("imusername"));
					contact.username = mCursor.getString(mCursor.getColumnIndex("username"));
					contact.usertype = mCursor.getString(mCursor.getColumnIndex("usertype"));
					contact.SolvivoId = mCursor.getString(mCursor.getColumnIndex("SolvivoId"));
					contact.SolvivoName = mCursor.getString(mCursor.getColumnIndex("SolvivoName"));
					contact.LogoUrl = mCursor.getString(mCursor.getColumnIndex("LogoUrl"));
					contact.CityName = mCursor.getString(mCursor.getColumnIndex("CityName"));
					contact.OrgName = mCursor.getString(mCursor.getColumnIndex("OrgName"));
					contact.Phone = mCursor.getString(mCursor.getColumnIndex("Phone"));
					contact.TrueName = mCursor.getString(mCursor.getColumnIndex("TrueName"));
					contact.Introduction = mCursor.getString(mCursor.getColumnIndex("Introduction"));
					contact.sortFirstLetters = mCursor.getString(mCursor.getColumnIndex("sortFirstLetters"));
					list.add(contact);
				}
				
			}
		}catch(Exception e){
			UtilsLog.e("tt","---------getAllListContact---------"+e);
		}finally {
			if (mCursor != null) {
				mCursor.close();
			}
		}
		return list;
	}
	
	/**
	 * 获取没有排序首字母的联系人列表tableContact
	 */
	synchronized public List<ImContact> getListWithOutSortKey() {
		List<ImContact> list = new ArrayList<ImContact>();
		Cursor mCursor = null;
		// IS NULL matches only a missing key; a row whose sortFirstLetters is an empty string is
		// not returned. Hidden rows and rows of every group are included.
		String sql = "select * from " + tableContact + "" +
				" where username=?" +
				" and sortFirstLetters IS NULL" 
				;
		UtilsLog.e("info", sql);
		try {
			mCursor =mDBManager.open()
					.rawQuery(sql,new String[]{username});
			if (mCursor != null) {
				while (mCursor.moveToNext()) {
					ImContact contact = new ImContact();
					contact._id = mCursor
							.getInt(mCursor.getColumnIndex("_id"));
					contact.name = mCursor.getString(mCursor
							.getColumnIndex("name"));
					contact.nickname = mCursor.getString(mCursor
							.getColumnIndex("nickname"));
					contact.potrait = mCursor.getString(mCursor
							.getColumnIndex("potrait"));
					contact.online = mCursor.getString(mCursor
							.getColumnIndex("online"));
					contact.company = mCursor.getString(mCursor
							.getColumnIndex("company"));
					contact.tel = mCursor.getString(mCursor
							.getColumnIndex("tel"));
					contact.district = mCursor.getString(mCursor
							.getColumnIndex("district"));
					contact.comarea = mCursor.getString(mCursor
							.getColumnIndex("comarea"));
					contact.city = mCursor.getString(mCursor
							.getColumnIndex("city"));
					contact.platform = mCursor.getString(mCursor
							.getColumnIndex("platform"));
					contact.isdelete = mCursor.getString(mCursor
							.getColumnIndex("isDelete"));
					contact.contact_group_id = mCursor.getString(mCursor
							.getColumnIndex("Contact_group_id"));
					contact.agentid = mCursor.getString(mCursor.getColumnIndex("agentid"));
					
					contact.jobskill = mCursor.getString(mCursor.getColumnIndex("jobskill"));
					contact.interest = mCursor.getString(mCursor.getColumnIndex("interest"));
					contact.motto = mCursor.getString(mCursor.getColumnIndex("motto"));
					contact.agentid = mCursor.getString(mCursor.getColumnIndex("agentid"));
					contact.imusername = mCursor.getString(mCursor.getColumnIndex("imusername"));
					contact.username = mCursor.getString(mCursor.getColumnIndex("username"));
					contact.usertype = mCursor.getString(mCursor.getColumnIndex("usertype"));
					contact.SolvivoId = mCursor.getString(mCursor.getColumnIndex("SolvivoId"));
					contact.SolvivoName = mCursor.getString(mCursor.getColumnIndex("SolvivoName"));
					contact.LogoUrl = mCursor.getString(mCursor.getColumnIndex("LogoUrl"));
					contact.CityName = mCursor.getString(mCursor.getColumnIndex("CityName"));
					contact.OrgName = mCursor.getString(mCursor.getColumnIndex("OrgName"));
					contact.Phone = mCursor.getString(mCursor.getColumnIndex("Phone"));
					contact.TrueName = mCursor.getString(mCursor.getColumnIndex("TrueName"));
					contact.Introduction = mCursor.getString(mCursor.getColumnIndex("Introduction"));
					contact.sortFirstLetters = mCursor.getString(mCursor.getColumnIndex("sortFirstLetters"));
					
					list.add(contact);
				}
			}
		}catch(Exception e){
			UtilsLog.e("tt","---------getListWithOutSortKey-----"+e);
		}finally {
			if (mCursor != null) {
				mCursor.close();	
			}
		}
		return list;
	}
	/**
	 * 获取联系人，以name为键（不含临时客户）
	 */
	public HashMap<String, ImContact> getMapContent() {
		HashMap<String, ImContact> hashmap = new HashMap<String, ImContact>();
		Cursor mCursor = null;
		// Rows come newest first and each put replaces the earlier entry with the same name, so
		// when a name has several rows the map keeps the oldest. Example: rows _id 7 and _id 3
		// both named 'a' are visited as 7 then 3, and the map ends holding _id 3. Contact_group_id
		// != '临时客户' is not true for a NULL group either, so contacts with no group are left out
		// too.
		String sql = "select * from " + tableContact + " where  username=?"
		+" and isDelete='"+1+"' and Contact_group_id!='临时客户' order by _id desc " ;
		try {
			mCursor =mDBManager.open()
					.rawQuery(sql,new String[]{username});
			if (mCursor != null) {
				while (mCursor.moveToNext()) {
					ImContact contact = new ImContact();
					contact._id = mCursor
							.getInt(mCursor.getColumnIndex("_id"));
					contact.name = mCursor.getString(mCursor
							.getColumnIndex("name"));
					contact.nickname = mCursor.getString(mCursor
							.getColumnIndex("nickname"));
					contact.potrait = mCursor.getString(mCursor
							.getColumnIndex("potrait"));
					contact.online = mCursor.getString(mCursor
							.getColumnIndex("online"));
					contact.company = mCursor.getString(mCursor
							.getColumnIndex("company"));
					contact.tel = mCursor.getString(mCursor
							.getColumnIndex("tel"));
					contact.district = mCursor.getString(mCursor
							.getColumnIndex("district"));
					contact.comarea = mCursor.getString(mCursor
							.getColumnIndex("comarea"));
					contact.city = mCursor.getString(mCursor
							.getColumnIndex("city"));
					contact.platform = mCursor.getString(mCursor
							.getColumnIndex("platform"));
					contact.isdelete = mCursor.getString(mCursor
							.getColumnIndex("isDelete"));
					contact.contact_group_id = mCursor.getString(mCursor
							.getColumnIndex("Contact_group_id"));
					contact.agentid = mCursor.getString(mCursor.getColumnIndex("agentid"));
					
					contact.jobskill = mCursor.getString(mCursor.getColumnIndex("jobskill"));
					contact.interest = mCursor.getString(mCursor.getColumnIndex("interest"));
					contact.motto = mCursor.getString(mCursor.getColumnIndex("motto"));
					contact.agentid = mCursor.getString(mCursor.getColumnIndex("agentid"));
					contact.imusername = mCursor.getString(mCursor.getColumnIndex("imusername"));
					contact.username = mCursor.getString(mCursor.getColumnIndex("username"));
					contact.usertype = mCursor.getString(mCursor.getColumnIndex("usertype"));
					contact.SolvivoId = mCursor.getString(mCursor.getColumnIndex("SolvivoId"));
					contact.SolvivoName = mCursor.getString(mCursor.getColumnIndex("SolvivoName"));
					contact.LogoUrl = mCursor.getString(mCursor.getColumnIndex("LogoUrl"));
					contact.CityName = mCursor.getString(mCursor.getColumnIndex("CityName"));
					contact.OrgName = mCursor.getString(mCursor.getColumnIndex("OrgName"));
					contact.Phone = mCursor.getString(mCursor.getColumnIndex("Phone"));
					contact.TrueName = mCursor.getString(mCursor.getColumnIndex("TrueName"));
					contact.Introduction = mCursor.getString(mCursor.getColumnIndex("Introduction"));
					contact.sortFirstLetters = mCursor.getString(mCursor.getColumnIndex("sortFirstLetters"));
					
					// A null name is a valid HashMap key, so at most one contact without a name is
					// kept, under the null key.
					hashmap.put(contact.name, contact);
				}
			}
		}catch(Exception e){
			UtilsLog.e("tt","---------getListContact----online-----"+e);
		}finally {
			if (mCursor != null) {
				mCursor.close();
			}
		}
		return hashmap;
	}
	/**
	 * 获取联系人（含备注名），以name为键（不含临时客户）
	 */
	public HashMap<String, ImContact> ZX_getMapContent() {
		HashMap<String, ImContact> hashmap = new HashMap<String, ImContact>();
		Cursor mCursor = null;
		// Same filter, newest-first ordering and key collision rule as getMapContent; the entries
		// also carry RemarksName.
		String sql = "select * from " + tableContact + " where  username=?"
		+" and isDelete='"+1+"' and Contact_group_id!='临时客户' order by _id desc " ;
		try {
			mCursor =mDBManager.open()
					.rawQuery(sql,new String[]{username});
			if (mCursor != null) {
				while (mCursor.moveToNext()) {
					ImContact contact = new ImContact();
					contact._id = mCursor
							.getInt(mCursor.getColumnIndex("_id"));
					contact.name = mCursor.getString(mCursor
							.getColumnIndex("name"));
					contact.nickname = mCursor.getString(mCursor
							.getColumnIndex("nickname"));
					contact.potrait = mCursor.getString(mCursor
							.getColumnIndex("potrait"));
					contact.online = mCursor.getString(mCursor
							.getColumnIndex("online"));
					contact.company = mCursor.getString(mCursor
							.getColumnIndex("company"));
					contact.tel = mCursor.getString(mCursor
							.getColumnIndex("tel"));
					contact.district = mCursor.getString(mCursor
							.getColumnIndex("district"));
					contact.comarea = mCursor.getString(mCursor
							.getColumnIndex("comarea"));
					contact.city = mCursor.getString(mCursor
							.getColumnIndex("city"));
					contact.platform = mCursor.getString(mCursor
							.getColumnIndex("platform"));
					contact.isdelete = mCursor.getString(mCursor
							.getColumnIndex("isDelete"));
					contact.contact_group_id = mCursor.getString(mCursor
							.getColumnIndex("Contact_group_id"));
					contact.agentid = mCursor.getString(mCursor.getColumnIndex("agentid"));
					
					contact.jobskill = mCursor.getString(mCursor.getColumnIndex("jobskill"));
					contact.interest = mCursor.getString(mCursor.getColumnIndex("interest"));
					contact.motto = mCursor.getString(mCursor.getColumnIndex("motto"));
					contact.agentid = mCursor.getString(mCursor.getColumnIndex("agentid"));
					contact.imusername = mCursor.getString(mCursor.getColumnIndex("imusername"));
					contact.username = mCursor.getString(mCursor.getColumnIndex("username"));
					contact.usertype = mCursor.getString(mCursor.getColumnIndex("usertype"));
					contact.SolvivoId = mCursor.getString(mCursor.getColumnIndex("SolvivoId"));
					contact.SolvivoName = mCursor.getString(mCursor.getColumnIndex("SolvivoName"));
					contact.LogoUrl = mCursor.getString(mCursor.getColumnIndex("LogoUrl"));
					contact.CityName = mCursor.getString(mCursor.getColumnIndex("CityName"));
					contact.OrgName = mCursor.getString(mCursor.getColumnIndex("OrgName"));
					contact.Phone = mCursor.getString(mCursor.getColumnIndex("Phone"));
					contact.TrueName = mCursor.getString(mCursor.getColumnIndex("TrueName"));
					contact.Introduction = mCursor.getString(mCursor.getColumnIndex("Introduction"));
					contact.sortFirstLetters = mCursor.getString(mCursor.getColumnIndex("sortFirstLetters"));
					contact.RemarksName = mCursor.getString(mCursor.getColumnIndex("RemarksName"));
					
					hashmap.put(contact.name, contact);
				}
			}
		}catch(Exception e){
			UtilsLog.e("tt","---------getListContact----online-----"+e);
		}finally {
			if (mCursor != null) {
				mCursor.close();
			}
		}
		return hashmap;
	}
	
	/**
	 * 按群名或群成员昵称搜索群
	 */
	synchronized public List<ImChatGroup> searchListChatGroup(String name){
		// Loads every group of the user, then filters in Java: a group is kept when its name
		// contains the keyword, otherwise searchImChatGroupMember runs one query per group to look
		// for a member nickname match. Each group is added at most once. String.contains is
		// case-sensitive while SQLite's LIKE ignores ASCII case, so 'ab' finds a group through a
		// member nicknamed 'AB' but not through a group named 'AB'.
		List<ImChatGroup> list = null;
		Cursor mCursor = null;
		String sql = "select * from " + tableChatGroup + " where username=? order by _id asc";
		UtilsLog.e("wjl", "searchListChatGroup:按群成员和群名搜群");
		try {
			list = new ArrayList<ImChatGroup>();
			mCursor =mDBManager.open()
					.rawQuery(sql,new String[]{username});
			if (mCursor != null) {
				while (mCursor.moveToNext()) {
					UtilsLog.e("tt", "========getListChatGroup=======");
					ImChatGroup chatgroup = new ImChatGroup();
					chatgroup._id = mCursor.getInt(mCursor
							.getColumnIndex("_id"));
					chatgroup.name = mCursor.getString(mCursor
							.getColumnIndex("name"));
					chatgroup.num_member = mCursor.getString(mCursor
							.getColumnIndex("num_member"));
					chatgroup.potrait = mCursor.getString(mCursor
							.getColumnIndex("potrait"));
					chatgroup.description = mCursor
							.getString(mCursor
									.getColumnIndex("description"));
					chatgroup.serverid = mCursor.getString(mCursor
							.getColumnIndex("serverid"));
					chatgroup.count = mCursor.getString(mCursor
							.getColumnIndex("Count"));	
					chatgroup.grouphost_agentid = mCursor.getString(mCursor.getColumnIndex("group_manager"));	
					// A null group name or a null keyword throws here; the catch below logs it and
					// the groups collected before that row are returned.
					if(chatgroup.name.contains(name)){
						list.add(chatgroup);
					}else{
						// The nested call opens a second cursor while this one is still open and
						// re-enters the same instance lock, which Java allows for synchronized
						// methods.
						if(searchImChatGroupMember(name, chatgroup.serverid)){
							list.add(chatgroup);
						}
					}
				}
			}
		}catch(Exception e){
			UtilsLog.e("tt","-----getListChatGroup------"+e);
		}finally {
			if (mCursor != null) {
				mCursor.close();
			}
		}
		return list;
	}
	/**
	 * 群里是否有昵称包含关键字的成员
	 */
	synchronized public boolean searchImChatGroupMember(String name,String serverid){
		List<ImChatGroup> list = null;
		Cursor mCursor = null;
		// The keyword is wrapped in % on both sides, so any % or _ typed by the user also acts as
		// a LIKE wildcard. The answer is true on the first matching row without reading it; any
		// exception is swallowed and yields false.
		String sql = "select * from " + tableChatGroupMember + " where  username=? and Chat_group_id=? and nickname like ? " ;
		try {
			list = new ArrayList<ImChatGroup>();
			mCursor =mDBManager.open()
					.rawQuery(sql,new String[]{username,serverid,"%"+name+"%"});
			if (mCursor != null) {
				if (mCursor.moveToNext()) {
					return true;
				}else{
					return false;
				}
			}
		}catch(Exception e){
		}finally {
			if (mCursor != null) {
				mCursor.close();
			}
		}
		return false;
	}
	
	/**
	 * Searches group names only, with LIKE '%keyword%' in SQL, unlike searchListChatGroup, which
	 * also looks at member nicknames. notifyState is not read into the results. The list is
	 * created before the query, so an error returns the rows read so far and never null.
	 */
	synchronized public List<ImChatGroup> searchImChatGroup(String name){
		List<ImChatGroup> list = null;
		Cursor mCursor = null;
		String sql = "select * from " + tableChatGroup + " where  username=? and name like ? " ;
		UtilsLog.e("wjl", "searchImChatGroup:按群名搜索");
		try {
			list = new ArrayList<ImChatGroup>();
			mCursor =mDBManager.open()
					.rawQuery(sql,new String[]{username,"%"+name+"%"});
			if (mCursor != null) {
				while (mCursor.moveToNext()) {
					UtilsLog.e("tt", "========getListChatGroup=======");
					ImChatGroup chatgroup = new ImChatGroup();
					chatgroup._id = mCursor.getInt(mCursor
							.getColumnIndex("_id"));
					chatgroup.name = mCursor.getString(mCursor
							.getColumnIndex("name"));
					chatgroup.num_member = mCursor.getString(mCursor
							.getColumnIndex("num_member"));
					chatgroup.potrait = mCursor.getString(mCursor
							.getColumnIndex("potrait"));
					chatgroup.description = mCursor
							.getString(mCursor
									.getColumnIndex("description"));
					chatgroup.serverid = mCursor.getString(mCursor
							.getColumnIndex("serverid"));
					chatgroup.count = mCursor.getString(mCursor
							.getColumnIndex("Count"));	
					chatgroup.grouphost_agentid = mCursor.getString(mCursor.getColumnIndex("group_manager"));	
					// No Java-side filtering here: every row the LIKE matched is added.
					list.add(chatgroup);
				}
			}
		}catch(Exception e){
			UtilsLog.e("tt","-----getListChatGroup------"+e);
		}finally {
			if (mCursor != null) {
				mCursor.close();
			}
		}
		return list;
	}
	
	/**
	 * Matches visible contacts whose nickname or name contains the keyword. Remark, SolvivoName and
	 * TrueName are not searched here.
	 */
	synchronized public List<ImContact> searchImcontact(String name){
		List<ImContact> list = new ArrayList<ImContact>();
		Cursor mCursor = null;
		String sql = "select * from " + tableContact + " where  username=? and" +
				" (nickname like ? or " +
				"name like ?  )" +
				"and isDelete="+1 ;
		// Both LIKE placeholders receive this same keyword, with the username field bound first;
		// rows come back in SQLite's own order because no ORDER BY is given.
		String keyword = "%"+name+"%";
		UtilsLog.e("info", sql);
		try {
			mCursor =mDBManager.open()
					.rawQuery(sql,new String[]{username,keyword,keyword});
			if (mCursor != null) {
				while (mCursor.moveToNext()) {
					ImContact contact = new ImContact();
					contact._id = mCursor
							.getInt(mCursor.getColumnIndex("_id"));
					contact.name = mCursor.getString(mCursor
							.getColumnIndex("name"));
					contact.nickname = mCursor.getString(mCursor
							.getColumnIndex("nickname"));
					contact.potrait = mCursor.getString(mCursor
							.getColumnIndex("potrait"));
					contact.online = mCursor.getString(mCursor
							.getColumnIndex("online"));
					contact.company = mCursor.getString(mCursor
							.getColumnIndex("company"));
					contact.tel = mCursor.getString(mCursor
							.getColumnIndex("tel"));
					contact.district = mCursor.getString(mCursor
							.getColumnIndex("district"));
					contact.comarea = mCursor.getString(mCursor
							.getColumnIndex("comarea"));
					contact.city = mCursor.getString(mCursor
							.getColumnIndex("city"));
					contact.platform = mCursor.getString(mCursor
							.getColumnIndex("platform"));
					contact.isdelete = mCursor.getString(mCursor
							.getColumnIndex("isDelete"));
					contact.contact_group_id = mCursor.getString(mCursor
							.getColumnIndex("Contact_group_id"));
					contact.agentid = mCursor.getString(mCursor.getColumnIndex("agentid"));
					
					contact.jobskill = mCursor.getString(mCursor.getColumnIndex("jobskill"));
					contact.interest = mCursor.getString(mCursor.getColumnIndex("interest"));
					contact.motto = mCursor.getString(mCursor.getColumnIndex("motto"));
					contact.agentid = mCursor.getString(mCursor.getColumnIndex("agentid"));
					contact.imusername = mCursor.getString(mCursor.getColumnIndex("imusername"));
					contact.username = mCursor.getString(mCursor.getColumnIndex("username"));
					contact.usertype = mCursor.getString(mCursor.getColumnIndex("usertype"));
					contact.SolvivoId = mCursor.getString(mCursor.getColumnIndex("SolvivoId"));
					contact.SolvivoName = mCursor.getString(mCursor.getColumnIndex("SolvivoName"));
					contact.LogoUrl = mCursor.getString(mCursor.getColumnIndex("LogoUrl"));
					contact.CityName = mCursor.getString(mCursor.getColumnIndex("CityName"));
					contact.OrgName = mCursor.getString(mCursor.getColumnIndex("OrgName"));
					contact.Phone = mCursor.getString(mCursor.getColumnIndex("Phone"));
					contact.TrueName = mCursor.getString(mCursor.getColumnIndex("TrueName"));
					contact.Introduction = mCursor.getString(mCursor.getColumnIndex("Introduction"));
					contact.sortFirstLetters = mCursor.getString(mCursor.getColumnIndex("sortFirstLetters"));
					
					list.add(contact);
				}
			}
		}catch(Exception e){
			UtilsLog.e("tt","---------getListContact----online-----"+e);
		}finally {
			if (mCursor != null) {
				mCursor.close();
			}
		}
		return list;
	}
	
	/**
	 * Also matches RemarksName, SolvivoName and TrueName. The bind array therefore repeats the
	 * keyword five times, once for each LIKE, after the username.
	 */
	synchronized public List<ImContact> ZX_searchImcontact(String name){
		List<ImContact> list = new ArrayList<ImContact>();
		Cursor mCursor = null;
		// A contact matching on several of these columns still appears once, since the ORs sit
		// inside one WHERE clause. Hidden rows are excluded and each result carries RemarksName.
		String sql = "select * from " + tableContact + " where  username=? and" +
				" (name like ?" +" or RemarksName like ?" +
				" or nickname like ?" +
				" or  SolvivoName like ?" +
				" or TrueName like ?" +")"+
				"  and isDelete="+1 ;
		String keyword = "%"+name+"%";
		UtilsLog.e("info", sql);
		try {
			mCursor =mDBManager.open()
					.rawQuery(sql,new String[]{username,keyword,keyword,keyword,keyword,keyword});
			if (mCursor != null) {
				while (mCursor.moveToNext()) {
					ImContact contact = new ImContact();
					contact._id = mCursor
							.getInt(mCursor.getColumnIndex("_id"));
					contact.name = mCursor.getString(mCursor
							.getColumnIndex("name"));
					contact.nickname = mCursor.getString(mCursor
							.getColumnIndex("nickname"));
					contact.potrait = mCursor.getString(mCursor
							.getColumnIndex("potrait"));
					contact.online = mCursor.getString(mCursor
							.getColumnIndex("online"));
					contact.company = mCursor.getString(mCursor
							.getColumnIndex("company"));
					contact.tel = mCursor.getString(mCursor
							.getColumnIndex("tel"));
					contact.district = mCursor.getString(mCursor
							.getColumnIndex("district"));
					contact.comarea = mCursor.getString(mCursor
							.getColumnIndex("comarea"));
					contact.city = mCursor.getString(mCursor
							.getColumnIndex("city"));
					contact.platform = mCursor.getString(mCursor
							.getColumnIndex("platform"));
					contact.isdelete = mCursor.getString(mCursor
							.getColumnIndex("isDelete"));
					contact.contact_group_id = mCursor.getString(mCursor
							.getColumnIndex("Contact_group_id"));
					contact.agentid = mCursor.getString(mCursor.getColumnIndex("agentid"));
					
					contact.jobskill = mCursor.getString(mCursor.getColumnIndex("jobskill"));
					contact.interest = mCursor.getString(mCursor.getColumnIndex("interest"));
					contact.motto = mCursor.getString(mCursor.getColumnIndex("motto"));
					contact.agentid = mCursor.getString(mCursor.getColumnIndex("agentid"));
					contact.imusername = mCursor.getString(mCursor.getColumnIndex("imusername"));
					contact.username = mCursor.getString(mCursor.getColumnIndex("username"));
					contact.usertype = mCursor.getString(mCursor.getColumnIndex("usertype"));
					contact.SolvivoId = mCursor.getString(mCursor.getColumnIndex("SolvivoId"));
					contact.SolvivoName = mCursor.getString(mCursor.getColumnIndex("SolvivoName"));
					contact.LogoUrl = mCursor.getString(mCursor.getColumnIndex("LogoUrl"));
					contact.CityName = mCursor.getString(mCursor.getColumnIndex("CityName"));
					contact.OrgName = mCursor.getString(mCursor.getColumnIndex("OrgName"));
					contact.Phone = mCursor.getString(mCursor.getColumnIndex("Phone"));
					contact.TrueName = mCursor.getString(mCursor.getColumnIndex("TrueName"));
					contact.Introduction = mCursor.getString(mCursor.getColumnIndex("Introduction"));
					contact.sortFirstLetters = mCursor.getString(mCursor.getColumnIndex("sortFirstLetters"));
					contact.RemarksName = mCursor.getString(mCursor.getColumnIndex("RemarksName"));

					list.add(contact);
				}
			}
		}catch(Exception e){
			UtilsLog.e("tt","---------getListContact----online-----"+e);
		}finally {
			if (mCursor != null) {
				mCursor.close();
			}
		}
		return list;
	}
	/**
	 * 获取联系人分组列表tableContactGroup
	 */
	synchronized public List<ImContactGroup> getListContactGroup() {
		// Groups come back in insertion order by _id. The list is created before the query, so
		// list.size() after the finally is reached with a non-null list, and an empty list is
		// returned when the query fails.
		List<ImContactGroup> list = null;
		Cursor mCursor = null;
		String sql = "select * from " + tableContactGroup + " where username=? order by _id asc";
		try {
			list = new ArrayList<ImContactGroup>();
			mCursor =mDBManager.open()
					.rawQuery(sql,new String[]{username});
			if (mCursor != null) {
				while (mCursor.moveToNext()) {
					UtilsLog.e("tt", "========getListContactGroup=======");
					ImContactGroup contactgroup = new ImContactGroup();
					contactgroup._id = mCursor.getInt(mCursor
							.getColumnIndex("_id"));
					contactgroup.name = mCursor.getString(mCursor
							.getColumnIndex("name"));
					contactgroup.num_member = mCursor.getString(mCursor
							.getColumnIndex("num_member"));
					list.add(contactgroup);
				}
			}
		}catch(Exception e){
			UtilsLog.e("tt","-----getListContactGroup------"+e);
		}finally {
			if (mCursor != null) {
				mCursor.close();
			}
		}
		UtilsLog.e("tt", "========getListContactGroup======="+list.size());
		return list;
	}
	/**
	 * 获取群，以serverid为键tableChatGroup
	 */
	synchronized public HashMap<String,ImChatGroup> getMapChatGroup() {
		// Only name and serverid are filled in each value. Rows are read oldest first and put by
		// serverid, so for a serverid stored twice the newest row wins, the same row
		// getChatGroupByID returns.
		HashMap<String,ImChatGroup> map = null;
		Cursor mCursor = null;
		String sql = "select * from " + tableChatGroup + " where username=? order by _id asc";
		UtilsLog.e("wjl", "getMapChatGroup:");
		try {
			map = new HashMap<String, ImChatGroup>();
			mCursor =mDBManager.open()
					.rawQuery(sql,new String[]{username});
			if (mCursor != null) {
				while (mCursor.moveToNext()) {
					UtilsLog.e("tt", "========getMapChatGroup=======");
					ImChatGroup chatgroup = new ImChatGroup();
					chatgroup.name = mCursor.getString(mCursor
							.getColumnIndex("name"));
					chatgroup.serverid = mCursor.getString(mCursor
							.getColumnIndex("serverid"));
					
					map.put(chatgroup.serverid, chatgroup);
				}
			}
		}catch(Exception e){
			UtilsLog.e("tt","-----getMapChatGroup------"+e);
		}finally {
			if (mCursor != null) {
				mCursor.close();
			}
		}
		return map;	
	}
	
	/**
     * 获取群列表tableChatGroup
     */
    synchronized public List<ImChatGroup> getListChatGroup() {
        // Full group rows including notifyState, in insertion order; a list, possibly empty, is
        // returned even when the query fails.
        List<ImChatGroup> list = null;
        Cursor mCursor = null;
        String sql = "select * from " + tableChatGroup + " where username=? order by _id asc";
        UtilsLog.e("wjl", "getListChatGroup:");
        try {
            list = new ArrayList<ImChatGroup>();
            mCursor =mDBManager.open()
                    .rawQuery(sql,new String[]{username});
            if (mCursor != null) {
                while (mCursor.moveToNext()) {
                    UtilsLog.e("tt", "========getListChatGroup=======");
                    ImChatGroup chatgroup = new ImChatGroup();
                    chatgroup._id = mCursor.getInt(mCursor
                            .getColumnIndex("_id"));
                    chatgroup.name = mCursor.getString(mCursor
                            .getColumnIndex("name"));
                    chatgroup.num_member = mCursor.getString(mCursor
                            .getColumnIndex("num_member"));
                    chatgroup.potrait = mCursor.getString(mCursor
                            .getColumnIndex("potrait"));
                    chatgroup.description = mCursor
                            .getString(mCursor
                                    .getColumnIndex("description"));
                    chatgroup.serverid = mCursor.getString(mCursor
                            .getColumnIndex("serverid"));
                    chatgroup.count = mCursor.getString(mCursor
                            .getColumnIndex("Count"));	
                    chatgroup.grouphost_agentid = mCursor.getString(mCursor.getColumnIndex("group_manager"));	
                    chatgroup.notifyState=mCursor.getString(mCursor.getColumnIndex("notifyState"));
                    list.add(chatgroup);
                }
            }
        }catch(Exception e){
            UtilsLog.e("tt","-----getListChatGroup------"+e);
        }finally {
            if (mCursor != null) {
                mCursor.close();
            }
        }
        return list;
    }
	/**
	 * 根据serverid获取群信息tableChatGroup，有多条时取最后一条
	 */
	synchronized public ImChatGroup getChatGroupByID(String serverid) {
		// Every matching row is built into an object and the result variable is overwritten each
		// time, so with _id ascending the most recently inserted row is returned. The result is
		// null when the serverid is unknown for this user or the query fails.
		ImChatGroup chatgroup = null;
		Cursor mCursor = null;
		String sql = "select * from " + tableChatGroup + " where username=? "+"and serverid=? order by _id asc";
		UtilsLog.e("wjl", "getChatGroupByID:根据serverid查询群信息");
		try {
			mCursor =mDBManager.open()
					.rawQuery(sql,new String[]{username,serverid});
		     UtilsLog.e("duoduo", "========getListChatGroup======="+mCursor);
			if (mCursor != null) {
				while (mCursor.moveToNext()) {
					UtilsLog.e("duoduo", "========getListChatGroup=======");
					ImChatGroup imChatGroup = new ImChatGroup();
					imChatGroup._id = mCursor.getInt(mCursor
							.getColumnIndex("_id"));
					imChatGroup.name = mCursor.getString(mCursor
							.getColumnIndex("name"));
					imChatGroup.num_member = mCursor.getString(mCursor
							.getColumnIndex("num_member"));
					imChatGroup.potrait = mCursor.getString(mCursor
							.getColumnIndex("potrait"));
					imChatGroup.description = mCursor
							.getString(mCursor
									.getColumnIndex("description"));
					imChatGroup.serverid = mCursor.getString(mCursor
							.getColumnIndex("serverid"));
					imChatGroup.count = mCursor.getString(mCursor
							.getColumnIndex("Count"));	
					imChatGroup.grouphost_agentid = mCursor.getString(mCursor.getColumnIndex("group_manager"));	
					imChatGroup.notifyState=mCursor.getString(mCursor.getColumnIndex("notifyState"));
					chatgroup = imChatGroup;
					UtilsLog.e("duoduo", "-----getListChatGroup------"+chatgroup);
				}
			}
		}catch(Exception e){
			UtilsLog.e("tt","-----getListChatGroup------"+e);
		}finally {
			if (mCursor != null) {
				mCursor.close();
			}
		}
		return chatgroup;
	}
	
	/**
	 * 获取群成员
	 * @param chat_group_id 群服务id
	 */
	synchronized public List<ImChatGroupMember> getListChatGroupMember_lite(
			String chat_group_id) {
		// Fills only name, nickname, contact_id and chat_group_potrait; every other field of the
		// returned members keeps its default.
		List<ImChatGroupMember> list = null;
		Cursor mCursor = null;
		String sql = "select * from " + tableChatGroupMember + " where username=? and chat_group_id=? order by _id asc";
		try {
			list = new ArrayList<ImChatGroupMember>();
			mCursor =mDBManager.open()
					.rawQuery(sql,new String[]{username,chat_group_id});
			if (mCursor != null) {
				while (mCursor.moveToNext()) {
					
					ImChatGroupMember chatgroupmember = new ImChatGroupMember();
					
					chatgroupmember.name = mCursor.getString(mCursor
							.getColumnIndex("name"));
					chatgroupmember.nickname = mCursor.getString(mCursor
							.getColumnIndex("nickname"));
					chatgroupmember.contact_id = mCursor.getString(mCursor
							.getColumnIndex("Contact_id"));
					chatgroupmember.chat_group_potrait = mCursor.getString(mCursor
							.getColumnIndex("Chat_group_potrait"));
					UtilsLog.e("tt", "========getListChatGroupMember======="+chatgroupmember.name);
					list.add(chatgroupmember);
				}
			}
		}catch(Exception e){
			UtilsLog.e("tt","-----getListChatGroup------"+e);
		}finally {
			if (mCursor != null) {
				mCursor.close();
			}
		}
		return list;
	}
	
	/**
	 * 获取群成员
	 * @param chat_group_id 群服务id
	 */
	synchronized public List<ImChatGroupMember> getListChatGroupMember(
			String chat_group_id) {
		List<ImChatGroupMember> list = null;
		Cursor mCursor = null;
		// The WHERE clause writes chat_group_id in lower case while inserts use Chat_group_id;
		// SQLite column names are case-insensitive, so both name the same column. joinTime and
		// RemarksName are not read; ZX_getListChatGroupMember is this query with RemarksName
		// added.
		String sql = "select * from " + tableChatGroupMember + " where username=? and chat_group_id=? order by _id asc";
		try {
			list = new ArrayList<ImChatGroupMember>();
			mCursor =mDBManager.open()
					.rawQuery(sql,new String[]{username,chat_group_id});
			if (mCursor != null) {
				while (mCursor.moveToNext()) {
					
					ImChatGroupMember chatgroupmember = new ImChatGroupMember();
					chatgroupmember._id = mCursor.getInt(mCursor
							.getColumnIndex("_id"));
					chatgroupmember.name = mCursor.getString(mCursor
							.getColumnIndex("name"));
					chatgroupmember.nickname = mCursor.getString(mCursor
							.getColumnIndex("nickname"));
					chatgroupmember.contact_id = mCursor.getString(mCursor
							.getColumnIndex("Contact_id"));
					chatgroupmember.chat_group_id = mCursor.getString(mCursor
							.getColumnIndex("Chat_group_id"));
					chatgroupmember.chat_group_name = mCursor.getString(mCursor
							.getColumnIndex("Chat_group_name"));
					chatgroupmember.chat_group_potrait = mCursor.getString(mCursor
							.getColumnIndex("Chat_group_potrait"));
					chatgroupmember.isdelete = mCursor.getString(mCursor
							.getColumnIndex("isDelete"));
					
					chatgroupmember.online = mCursor.getString(mCursor
							.getColumnIndex("online"));
					chatgroupmember.company = mCursor.getString(mCursor
							.getColumnIndex("company"));
					chatgroupmember.tel = mCursor.getString(mCursor
							.getColumnIndex("tel"));
					chatgroupmember.district = mCursor
							.getString(mCursor
									.getColumnIndex("district"));
					chatgroupmember.comarea = mCursor.getString(mCursor
							.getColumnIndex("comarea"));
					chatgroupmember.city = mCursor
							.getString(mCursor.getColumnIndex("city"));
					
					chatgroupmember.jobskill = mCursor.getString(mCursor.getColumnIndex("jobskill"));
					chatgroupmember.interest = mCursor.getString(mCursor.getColumnIndex("interest"));
					chatgroupmember.motto = mCursor.getString(mCursor.getColumnIndex("motto"));
					chatgroupmember.imusername = mCursor.getString(mCursor.getColumnIndex("imusername"));
					chatgroupmember.username = mCursor.getString(mCursor.getColumnIndex("username"));
					chatgroupmember.usertype = mCursor.getString(mCursor.getColumnIndex("usertype"));
					chatgroupmember.SolvivoId = mCursor.getString(mCursor.getColumnIndex("SolvivoId"));
					chatgroupmember.SolvivoName = mCursor.getString(mCursor.getColumnIndex("SolvivoName"));
					chatgroupmember.LogoUrl = mCursor.getString(mCursor.getColumnIndex("LogoUrl"));
					chatgroupmember.CityName = mCursor.getString(mCursor.getColumnIndex("CityName"));
					chatgroupmember.OrgName = mCursor.getString(mCursor.getColumnIndex("OrgName"));
					chatgroupmember.Phone = mCursor.getString(mCursor.getColumnIndex("Phone"));
					chatgroupmember.TrueName = mCursor.getString(mCursor.getColumnIndex("TrueName"));
					chatgroupmember.Introduction = mCursor.getString(mCursor.getColumnIndex("Introduction"));

					UtilsLog.e("tt", "========getListChatGroupMember======="+chatgroupmember.name);
					list.add(chatgroupmember);
				}
			}
		}catch(Exception e){
			UtilsLog.e("tt","-----getListChatGroup------"+e);
		}finally {
			if (mCursor != null) {
				mCursor.close();
			}
		}
		return list;
	}
	
	/**
	 * 获取群成员
	 * @param chat_group_id 群服务id
	 */
	synchronized public List<ImChatGroupMember> ZX_getListChatGroupMember(String chat_group_id) {
		List<ImChatGroupMember> list = null;
		Cursor mCursor = null;
		// Same query and field mapping as getListChatGroupMember, plus RemarksName.
		String sql = "select * from " + tableChatGroupMember + " where username=? and chat_group_id=? order by _id asc";
		try {
			list = new ArrayList<ImChatGroupMember>();
			mCursor =mDBManager.open()
					.rawQuery(sql,new String[]{username,chat_group_id});
			if (mCursor != null) {
				while (mCursor.moveToNext()) {
					
					ImChatGroupMember chatgroupmember = new ImChatGroupMember();
					chatgroupmember._id = mCursor.getInt(mCursor
							.getColumnIndex("_id"));
					chatgroupmember.name = mCursor.getString(mCursor
							.getColumnIndex("name"));
					chatgroupmember.nickname = mCursor.getString(mCursor
							.getColumnIndex("nickname"));
					chatgroupmember.contact_id = mCursor.getString(mCursor
							.getColumnIndex("Contact_id"));
					chatgroupmember.chat_group_id = mCursor.getString(mCursor
							.getColumnIndex("Chat_group_id"));
					chatgroupmember.chat_group_name = mCursor.getString(mCursor
							.getColumnIndex("Chat_group_name"));
					chatgroupmember.chat_group_potrait = mCursor.getString(mCursor
							.getColumnIndex("Chat_group_potrait"));
					chatgroupmember.isdelete = mCursor.getString(mCursor
							.getColumnIndex("isDelete"));
					
					chatgroupmember.online = mCursor.getString(mCursor.getColumnIndex("online"));
					chatgroupmember.company = mCursor.getString(mCursor.getColumnIndex("company"));
					chatgroupmember.tel = mCursor.getString(mCursor.getColumnIndex("tel"));
					chatgroupmember.district = mCursor.getString(mCursor.getColumnIndex("district"));
					chatgroupmember.comarea = mCursor.getString(mCursor
							.getColumnIndex("comarea"));
					chatgroupmember.city = mCursor.getString(mCursor.getColumnIndex("city"));
					
					chatgroupmember.jobskill = mCursor.getString(mCursor.getColumnIndex("jobskill"));
					chatgroupmember.interest = mCursor.getString(mCursor.getColumnIndex("interest"));
					chatgroupmember.motto = mCursor.getString(mCursor.getColumnIndex("motto"));
					chatgroupmember.imusername = mCursor.getString(mCursor.getColumnIndex("imusername"));
					chatgroupmember.username = mCursor.getString(mCursor.getColumnIndex("username"));
					chatgroupmember.usertype = mCursor.getString(mCursor.getColumnIndex("usertype"));
					chatgroupmember.SolvivoId = mCursor.getString(mCursor.getColumnIndex("SolvivoId"));
					chatgroupmember.SolvivoName = mCursor.getString(mCursor.getColumnIndex("SolvivoName"));
					chatgroupmember.LogoUrl = mCursor.getString(mCursor.getColumnIndex("LogoUrl"));
					chatgroupmember.CityName = mCursor.getString(mCursor.getColumnIndex("CityName"));
					chatgroupmember.OrgName = mCursor.getString(mCursor.getColumnIndex("OrgName"));
					chatgroupmember.Phone = mCursor.getString(mCursor.getColumnIndex("Phone"));
					chatgroupmember.TrueName = mCursor.getString(mCursor.getColumnIndex("TrueName"));
					chatgroupmember.Introduction = mCursor.getString(mCursor.getColumnIndex("Introduction"));
					chatgroupmember.RemarksName = mCursor.getString(mCursor.getColumnIndex("RemarksName"));
					
					UtilsLog.e("tt", "========getListChatGroupMember======="+chatgroupmember.name);
					list.add(chatgroupmember);
				}
			}
		}catch(Exception e){
			UtilsLog.e("tt","-----getListChatGroup------"+e);
		}finally {
			if (mCursor != null) {
				mCursor.close();
			}
		}
		return list;
	}
	
	/**
	 * 获取除自己以外的群成员
	 */
	synchronized public List<ImChatGroupMember> ZX_getListChatGroupMember_removeMyself(String chat_group_id) {
		List<ImChatGroupMember> list = null;
		Cursor mCursor = null;
		// name != ? is bound to the username field, so the current user's own member row is left
		// out, which is why username is bound twice. Errors are swallowed without logging and the
		// list built so far is returned.
		String sql = "select * from " + tableChatGroupMember + " where username=? and name!=? and chat_group_id=? order by _id asc";
		try {
			list = new ArrayList<ImChatGroupMember>();
			mCursor =mDBManager.open()
					.rawQuery(sql,new String[]{username,username,chat_group_id});
			if (mCursor != null) {
				while (mCursor.moveToNext()) {
					
					ImChatGroupMember chatgroupmember = new ImChatGroupMember();
					chatgroupmember._id = mCursor.getInt(mCursor
							.getColumnIndex("_id"));
					chatgroupmember.name = mCursor.getString(mCursor
							.getColumnIndex("name"));
					chatgroupmember.nickname = mCursor.getString(mCursor
							.getColumnIndex("nickname"));
					chatgroupmember.contact_id = mCursor.getString(mCursor
							.getColumnIndex("Contact_id"));
					chatgroupmember.chat_group_id = mCursor.getString(mCursor
							.getColumnIndex("Chat_group_id"));
					chatgroupmember.chat_group_name = mCursor.getString(mCursor
							.getColumnIndex("Chat_group_name"));
					chatgroupmember.chat_group_potrait = mCursor.getString(mCursor
							.getColumnIndex("Chat_group_potrait"));
					chatgroupmember.isdelete = mCursor.getString(mCursor
							.getColumnIndex("isDelete"));
					
					chatgroupmember.online = mCursor.getString(mCursor.getColumnIndex("online"));
					chatgroupmember.company = mCursor.getString(mCursor.getColumnIndex("company"));
					chatgroupmember.tel = mCursor.getString(mCursor.getColumnIndex("tel"));
					chatgroupmember.district = mCursor.getString(mCursor.getColumnIndex("district"));
					chatgroupmember.comarea = mCursor.getString(mCursor
							.getColumnIndex("comarea"));
					chatgroupmember.city = mCursor.getString(mCursor.getColumnIndex("city"));
					
					chatgroupmember.jobskill = mCursor.getString(mCursor.getColumnIndex("jobskill"));
					chatgroupmember.interest = mCursor.getString(mCursor.getColumnIndex("interest"));
					chatgroupmember.motto = mCursor.getString(mCursor.getColumnIndex("motto"));
					chatgroupmember.imusername = mCursor.getString(mCursor.getColumnIndex("imusername"));
					chatgroupmember.username = mCursor.getString(mCursor.getColumnIndex("username"));
					chatgroupmember.usertype = mCursor.getString(mCursor.getColumnIndex("usertype"));
					chatgroupmember.SolvivoId = mCursor.getString(mCursor.getColumnIndex("SolvivoId"));
					chatgroupmember.SolvivoName = mCursor.getString(mCursor.getColumnIndex("SolvivoName"));
					chatgroupmember.LogoUrl = mCursor.getString(mCursor.getColumnIndex("LogoUrl"));
					chatgroupmember.CityName = mCursor.getString(mCursor.getColumnIndex("CityName"));
					chatgroupmember.OrgName = mCursor.getString(mCursor.getColumnIndex("OrgName"));
					chatgroupmember.Phone = mCursor.getString(mCursor.getColumnIndex("Phone"));
					chatgroupmember.TrueName = mCursor.getString(mCursor.getColumnIndex("TrueName"));
					chatgroupmember.Introduction = mCursor.getString(mCursor.getColumnIndex("Introduction"));
					chatgroupmember.RemarksName = mCursor.getString(mCursor.getColumnIndex("RemarksName"));
					
					list.add(chatgroupmember);
				}
			}
		}catch(Exception e){
		}finally {
			if (mCursor != null) {
				mCursor.close();
			}
		}
		return list;
	}
	
	/**
	 * 获取群成员的imusername列表
	 * @param chat_group_id 群服务id
	 */
	synchronized public List<String> ZX_getNameListChatGroupMember(String chat_group_id) {
		List<String> list = null;
		Cursor mCursor = null;
		// Selects only imusername, in insertion order; a row with NULL imusername adds a null
		// entry to the list.
		String sql = "select imusername from " + tableChatGroupMember + " where username=? and chat_group_id=? order by _id asc";
		try {
			list = new ArrayList<String>();
			mCursor =mDBManager.open()
					.rawQuery(sql,new String[]{username,chat_group_id});
			if (mCursor != null) {
				while (mCursor.moveToNext()) {
					list.add(mCursor.getString(mCursor.getColumnIndex("imusername")));
				}
			}
		}catch(Exception e){
			UtilsLog.e("tt","-----ZX_getListChatGroupMember------"+e);
		}finally {
			if (mCursor != null) {
				mCursor.close();
			}
		}
		return list;
	}
	/**
	 * 获取群成员，以name为键
	 * @param chat_group_id 群服务id
	 */
	public HashMap<String,ImChatGroupMember> getMapChatgroupMember(
			String chat_group_id) {
		HashMap<String,ImChatGroupMember> map = null;
		Cursor mCursor = null;
		// Keyed by name and read oldest first, so when the same name appears twice in a group the
		// newest row wins. nickname, online, company, tel, district, comarea and city are not read
		// here, unlike getListChatGroupMember.
		String sql = "select * from " + tableChatGroupMember + " where username=? and chat_group_id=? order by _id asc";
		try {
			map = new HashMap<String,ImChatGroupMember>();
			mCursor =mDBManager.open()
					.rawQuery(sql,new String[]{username,chat_group_id});
			if (mCursor != null) {
				while (mCursor.moveToNext()) {
					UtilsLog.e("tt", "========getListChatGroupMember=======");
					ImChatGroupMember chatgroupmember = new ImChatGroupMember();
					chatgroupmember._id = mCursor.getInt(mCursor
							.getColumnIndex("_id"));
					chatgroupmember.name = mCursor.getString(mCursor
							.getColumnIndex("name"));
					chatgroupmember.contact_id = mCursor.getString(mCursor
							.getColumnIndex("Contact_id"));
					chatgroupmember.chat_group_id = mCursor.getString(mCursor
							.getColumnIndex("Chat_group_id"));
					chatgroupmember.chat_group_name = mCursor.getString(mCursor
							.getColumnIndex("Chat_group_name"));
					chatgroupmember.chat_group_potrait = mCursor.getString(mCursor
							.getColumnIndex("Chat_group_potrait"));
					chatgroupmember.isdelete = mCursor.getString(mCursor
							.getColumnIndex("isDelete"));
					
					chatgroupmember.jobskill = mCursor.getString(mCursor.getColumnIndex("jobskill"));
					chatgroupmember.interest = mCursor.getString(mCursor.getColumnIndex("interest"));
					chatgroupmember.motto = mCursor.getString(mCursor.getColumnIndex("motto"));
					chatgroupmember.imusername = mCursor.getString(mCursor.getColumnIndex("imusername"));
					chatgroupmember.username = mCursor.getString(mCursor.getColumnIndex("username"));
					chatgroupmember.usertype = mCursor.getString(mCursor.getColumnIndex("usertype"));
					chatgroupmember.SolvivoId = mCursor.getString(mCursor.getColumnIndex("SolvivoId"));
					chatgroupmember.SolvivoName = mCursor.getString(mCursor.getColumnIndex("SolvivoName"));
					chatgroupmember.LogoUrl = mCursor.getString(mCursor.getColumnIndex("LogoUrl"));
					chatgroupmember.CityName = mCursor.getString(mCursor.getColumnIndex("CityName"));
					chatgroupmember.OrgName = mCursor.getString(mCursor.getColumnIndex("OrgName"));
					chatgroupmember.Phone = mCursor.getString(mCursor.getColumnIndex("Phone"));
					chatgroupmember.TrueName = mCursor.getString(mCursor.getColumnIndex("TrueName"));
					chatgroupmember.Introduction = mCursor.getString(mCursor.getColumnIndex("Introduction"));

					map.put(chatgroupmember.name, chatgroupmember);
				}
			}
		}catch(Exception e){
			UtilsLog.e("tt","-----getmapChatGroup------"+e);
		}finally {
			if (mCursor != null) {
				mCursor.close();
				
			}
		}
		return map;
	}
	/**
	 * 获取群成员（含备注名），以name为键
	 * @param chat_group_id 群服务id
	 */
	public HashMap<String,ImChatGroupMember> ZX_getMapChatgroupMember(String chat_group_id) {
		HashMap<String,ImChatGroupMember> map = null;
		Cursor mCursor = null;
		// Same query, key and collision rule as getMapChatgroupMember, with RemarksName added to
		// each member.
		String sql = "select * from " + tableChatGroupMember + " where username=? and chat_group_id=? order by _id asc";
		try {
			map = new HashMap<String,ImChatGroupMember>();
			mCursor =mDBManager.open()
					.rawQuery(sql,new String[]{username,chat_group_id});
			if (mCursor != null) {
				while (mCursor.moveToNext()) {
					UtilsLog.e("tt", "========getListChatGroupMember=======");
					ImChatGroupMember chatgroupmember = new ImChatGroupMember();
					chatgroupmember._id = mCursor.getInt(mCursor
							.getColumnIndex("_id"));
					chatgroupmember.name = mCursor.getString(mCursor
							.getColumnIndex("name"));
					chatgroupmember.contact_id = mCursor.getString(mCursor
							.getColumnIndex("Contact_id"));
					chatgroupmember.chat_group_id = mCursor.getString(mCursor
							.getColumnIndex("Chat_group_id"));
					chatgroupmember.chat_group_name = mCursor.getString(mCursor
							.getColumnIndex("Chat_group_name"));
					chatgroupmember.chat_group_potrait = mCursor.getString(mCursor
							.getColumnIndex("Chat_group_potrait"));
					chatgroupmember.isdelete = mCursor.getString(mCursor
							.getColumnIndex("isDelete"));
					
					chatgroupmember.jobskill = mCursor.getString(mCursor.getColumnIndex("jobskill"));
					chatgroupmember.interest = mCursor.getString(mCursor.getColumnIndex("interest"));
					chatgroupmember.motto = mCursor.getString(mCursor.getColumnIndex("motto"));
					chatgroupmember.imusername = mCursor.getString(mCursor.getColumnIndex("imusername"));
					chatgroupmember.username = mCursor.getString(mCursor.getColumnIndex("username"));
					chatgroupmember.usertype = mCursor.getString(mCursor.getColumnIndex("usertype"));
					chatgroupmember.SolvivoId = mCursor.getString(mCursor.getColumnIndex("SolvivoId"));
					chatgroupmember.SolvivoName = mCursor.getString(mCursor.getColumnIndex("SolvivoName"));
					chatgroupmember.LogoUrl = mCursor.getString(mCursor.getColumnIndex("LogoUrl"));
					chatgroupmember.CityName = mCursor.getString(mCursor.getColumnIndex("CityName"));
					chatgroupmember.OrgName = mCursor.getString(mCursor.getColumnIndex("OrgName"));
					chatgroupmember.Phone = mCursor.getString(mCursor.getColumnIndex("Phone"));
					chatgroupmember.TrueName = mCursor.getString(mCursor.getColumnIndex("TrueName"));
					chatgroupmember.Introduction = mCursor.getString(mCursor.getColumnIndex("Introduction"));
					chatgroupmember.RemarksName = mCursor.getString(mCursor.getColumnIndex("RemarksName"));

					map.put(chatgroupmember.name, chatgroupmember);
				}
			}
		}catch(Exception e){
			UtilsLog.e("tt","-----getmapChatGroup------"+e);
		}finally {
			if (mCursor != null) {
				mCursor.close();
				
			}
		}
		return map;
	}
	/**
	 * 获取对应的群成员或联系人的头像
	 */
	synchronized public String getphotourlforchat(Chat chat) {
		// Looks up chat.tousername as a member name across all of the user's groups and keeps the
		// value from the last row read, then falls back to the contact table only when that value
		// is null or empty. Example: member rows giving 'a.png' then '' leave '', so the contact's
		// potrait is used; with no rows anywhere the result is null.
		String chat_group_potrait = null;
		Cursor mCursor = null;
		Cursor mCursor2 = null;
		// tousername is read here outside any try block, so a null chat throws to the caller.
		UtilsLog.e("tt", "------chat------"+chat.tousername);
		String sql = "select chat_group_potrait from " + tableChatGroupMember + " where username=? and name=?";
		
		try {
			mCursor =mDBManager.open()
					.rawQuery(sql,new String[]{username,chat.tousername});
			if (mCursor != null) {
				while (mCursor.moveToNext()) {
					 
					chat_group_potrait = mCursor.
							getString(mCursor
							.getColumnIndex("chat_group_potrait"));
					 UtilsLog.e("tt","--------chat_group_potrait-------"+chat_group_potrait);
				}
			}
		}catch(Exception e){
		}finally {
			if (mCursor != null) {
				mCursor.close();
			}
		}
		// Errors in the member lookup are swallowed, so they also lead to this contact fallback.
		if(StringUtils.isNullOrEmpty(chat_group_potrait)){
			String sq = "select potrait from " + tableContact + " where username=? and name=?";
			try {
				mCursor2 =mDBManager.open()
						.rawQuery(sq,new String[]{username,chat.tousername});
				if (mCursor2 != null) {
					while (mCursor2.moveToNext()) {
						 
						chat_group_potrait = mCursor2.
								getString(mCursor2
								.getColumnIndex("potrait"));
						 UtilsLog.e("tt","--------potrait-------"+chat_group_potrait);
					}
				}
			}catch(Exception e){
			}finally {
				if (mCursor2 != null) {
					mCursor2.close();
				}
			}
		}
		return chat_group_potrait;
	}
	/**
	 * 获取对应的群成员或联系人的头像，头像为空时取LogoUrl
	 */
	synchronized public String ZX_getphotourlforchat(Chat chat) {
		// Per row, LogoUrl replaces an empty chat_group_potrait, so each table is tried portrait
		// first and logo second before moving on. Example: a member row with empty portrait and
		// LogoUrl 'l.png' returns 'l.png' without querying im_contact. A null chat throws inside
		// both try blocks and ends as null.
		String chat_group_potrait = null;
		Cursor mCursor = null;
		Cursor mCursor2 = null;
		String sql = "select chat_group_potrait,LogoUrl from " + tableChatGroupMember + " where username=? and name=?";
		
		try {
			mCursor =mDBManager.open()
					.rawQuery(sql,new String[]{username,chat.tousername});
			if (mCursor != null) {
				while (mCursor.moveToNext()) {
					 
					chat_group_potrait = mCursor.
							getString(mCursor
							.getColumnIndex("chat_group_potrait"));
					if(chat_group_potrait==null||"".equals(chat_group_potrait)){
						chat_group_potrait = mCursor.
								getString(mCursor
								.getColumnIndex("LogoUrl"));
					}
				}
			}
		}catch(Exception e){
		}finally {
			if (mCursor != null) {
				mCursor.close();
			}
		}
		if(StringUtils.isNullOrEmpty(chat_group_potrait)){
			String sq = "select potrait,LogoUrl from " + tableContact + " where username=? and name=?";
			try {
				mCursor2 =mDBManager.open()
						.rawQuery(sq,new String[]{username,chat.tousername});
				if (mCursor2 != null) {
					while (mCursor2.moveToNext()) {
						 
						chat_group_potrait = mCursor2.
								getString(mCursor2
								.getColumnIndex("potrait"));
						if(chat_group_potrait==null||"".equals(chat_group_potrait)){
							chat_group_potrait = mCursor2.
									getString(mCursor2
									.getColumnIndex("LogoUrl"));
						}
					}
				}
			}catch(Exception e){
			}finally {
				if (mCursor2 != null) {
					mCursor2.close();
				}
			}
		}
		return chat_group_potrait;
	}
	
	/**
	 * 从联系人表格tableContact里删除联系人信息。
	 */
	synchronized public void daleteContact(ImContact contact) {
		// Deletes every row of this name under the current user, visible or hidden; only
		// contact.name is used.
		UtilsLog.e("tt","------daleteContact-----"+contact.name);
		String sql = "DELETE FROM " + tableContact
				+ " WHERE name = ? and username = ?";
		try {
			SQLiteDatabase database = mDBManager.open();
			database.execSQL(sql,
					new Object[] { contact.name,username});
		} catch (Exception e) {
			UtilsLog.e("tt","------daleteContact-----"+e);
		} 
	}
	
	
	/**
	 * 从联系人表格tableContact里删除联系人信息。
	 */
	synchronized public void daleteContact(String name) {
		// Same delete keyed by a bare name; insertContact and ZX_insertContact call it before
		// re-inserting, so any row they replace goes along with its duplicates.
		String sql = "DELETE FROM " + tableContact
				+ " WHERE name = ? and username = ?";
		try {
			SQLiteDatabase database = mDBManager.open();
			database.execSQL(sql,
					new Object[] { name,username});
		} catch (Exception e) {
			UtilsLog.e("tt","------daleteContact-----"+e);
		} 
	}
	
	/**
	 * 从联系人表格tableContactGroup里删除信息。
	 */
	synchronized public void deleteContactGroup(String name) {
		// Removes the group row only; contacts whose Contact_group_id names this group keep that
		// value.
		String sql = "DELETE FROM " + tableContactGroup
				+ " WHERE name = ? and username = ?";
		try {
			SQLiteDatabase database = mDBManager.open();
			database.execSQL(sql,
					new Object[] { name,username});
		} catch (Exception e) {
			UtilsLog.e("tt","------daleteContactGroup-----"+e);
		} 
	}
	
	
	/**
	 * 从群成员表格tableChatGroupMember里删除群成员信息。
	 */
	synchronized public void daleteChatGroupMember(
			ImChatGroupMember chatgroupmember) {
		// Scoped to one group, so the same person's rows in other groups stay.
		// ZX_insertChatGroupMember calls it to keep one row per member per group.
		String sql = "DELETE FROM " + tableChatGroupMember
				+ " WHERE name = ? and Chat_group_id = ? and username = ?";
		try {
			SQLiteDatabase database = mDBManager.open();
			database.execSQL(sql,
					new Object[] { chatgroupmember.name,
							chatgroupmember.chat_group_id ,username});
		} catch (Exception e) {
			UtilsLog.e("tt","------daleteChatGroupMember-----"+e);
		} 
	}

	/**
	 * 是否是该分组下的联系人
	 */
	synchronized public boolean isMyContact(String Contact,String groupname) {
		Cursor mCursor = null;
		// isDelete is bound as the string '1', matching the literal '1' used by the other
		// visibility filters. The group and the name must both match, so a contact stored under
		// another group gives false.
		String sql = "select * from " + tableContact + " where name=? and Contact_group_id = ? and username=? and isDelete=? order by _id desc ";
		boolean valid = false;
		try {
			
			mCursor =mDBManager.open()
					.rawQuery(sql,new String[]{Contact,groupname,username,"1"});
			// A null cursor would throw here; the catch turns that and any other error into false.
			if (mCursor.moveToNext()) {
				valid = true;
			}
		}catch(Exception e){
			UtilsLog.e("tt","------isMyContact-----"+e);
		}finally {
			if(mCursor!=null&&!mCursor.isClosed()){
				mCursor.close();
			}
		}
		return valid;
	}
	/**
	 * 从tableChatGroup里删除群
	 */
	synchronized public void deleteChatGroupMy(String serverid) {
		// Removes the group row but not its member rows, which deleteChatGroup removes. There is
		// no try block, so an SQLException from execSQL reaches the caller.
		String sql = "DELETE FROM " + tableChatGroup + " WHERE serverid=? and username=?";
		mDBManager.open().execSQL(sql,new String[]{serverid,username});
		UtilsLog.e("wjl", "deleteChatGroupMy:");
	
	}
	/**
	 * 获取联系人所在分组
	 */
	synchronized public String getGroupName(String Contact) {
		Cursor mCursor = null;
		String groupname = "";
		// Newest row first, so when a name has several rows the latest one's group is returned.
		// Hidden rows count. The result is '' rather than null when the cursor is null, no row
		// matches, or the query fails.
		String sql = "select * from " + tableContact + " where name=? and username=? order by _id desc ";
		try {
			
			mCursor =mDBManager.open()
					.rawQuery(sql,new String[]{Contact,username});
			if(mCursor==null){
				return "";
			}
			if (mCursor.moveToNext()) {
				groupname=mCursor.getString(mCursor.getColumnIndex("Contact_group_id"));
			}else{
				groupname = "";
			}
		}catch(Exception e){
			UtilsLog.e("tt","------isMyContact-----"+e);
			groupname = "";
		}finally {
			if(mCursor!=null&&!mCursor.isClosed()){
				mCursor.close();
			}
		}
		return groupname;
	}
	/**
	 * 踢了群成员
	 */
	synchronized public void deleteMemeberFromChatGroup(String serverid,String friendid) {
		// friendid is matched against the name column. This is the first step of
		// updateChatGroupMember and ZX_updateChatGroupMember; exceptions are not caught here.
		String sql = "DELETE FROM " + tableChatGroupMember + " WHERE Chat_group_id=? and name=? and username=?";
		mDBManager.open().execSQL(sql,new String[]{serverid,friendid,username});
	
	}
	
	/**
	 * 从联系人表删除联系人
	 */
	synchronized public void deleteMemeberFromGroup(String friendid) {
		// Same statement as daleteContact(String), except that an error propagates instead of
		// being logged.
		String sql = "DELETE FROM " + tableContact + " WHERE name=? and username=?";
		mDBManager.open().execSQL(sql,new String[]{friendid,username});
	
	}
	
	/**
	 * 联系人表中是否有该联系人
	 */
	synchronized public boolean isHaveInGroup(String friendid) {
		Cursor mCursor = null;
		// True when at least one visible row, isDelete '1', has this name in any contact group;
		// unlike isMyContact the group is not checked. Errors give false.
		String sql = "select * from " + tableContact + "" +
				" where username=? and isDelete='1'" ;
		sql=sql+" and name=?";

		try {
			mCursor =mDBManager.open()
					.rawQuery(sql,new String[]{username,friendid});
			if (mCursor != null) {
				if (mCursor.moveToNext()) {
					return true;
				}else{
					return false;
				}
			}
		}catch(Exception e){
		}finally {
			if (mCursor != null) {
				mCursor.close();
			}
		}
		return false;
	}
	
	/**
	 * 删除群的所有成员
	 */
	synchronized public void deleteChatGroup(String serverid) {
		// Clears the member rows of one group; the im_chat_group row stays until deleteChatGroupMy
		// is called.
		String sql = "DELETE FROM " + tableChatGroupMember + " WHERE Chat_group_id=? and username=?";
		mDBManager.open().execSQL(sql,new String[]{serverid,username});
	}
		
	/**
	 * 修改群名称
	 * @param chatgroup
	 */
	synchronized public void updateGroupName(ImChatGroup chatgroup) {
		// Renames by serverid for this user only, and errors propagate; updateQunName performs the
		// same rename without the username condition.
		String sql = "update "+tableChatGroup+" set name = ? where serverid = ? and username = ?";
		UtilsLog.e("wjl", "updateGroupName:修改群组名称");
		mDBManager.open().execSQL(sql,
				new Object[] { chatgroup.name, chatgroup.serverid,username });
	}
	
	/**
	 *根据 name 在 getcontact 获取联系人
	 */
	synchronized public ImContact getContact(String name) {
		Cursor mCursor = null;
		// The ImContact is created before the query, so even an unknown name, a hidden contact or
		// a query error returns a non-null object whose fields keep their defaults. Callers
		// therefore test a field such as name, not the reference.
		ImContact contact = null;
		String sql = "select * from " + tableContact + "" +
				" where username=? and isDelete='1'" ;
		sql=sql+" and name=?";
		try {	
			contact = new ImContact();
			mCursor =mDBManager.open()
					.rawQuery(sql,new String[]{username,name});
			if (mCursor != null) {
				// Each matching row overwrites the same object, so with several visible rows the
				// last one read fills it.
				while (mCursor.moveToNext()) {
					contact._id = mCursor
							.getInt(mCursor.getColumnIndex("_id"));
					contact.name = mCursor.getString(mCursor
							.getColumnIndex("name"));
					contact.nickname = mCursor.getString(mCursor
							.getColumnIndex("nickname"));
					contact.potrait = mCursor.getString(mCursor
							.getColumnIndex("potrait"));
					contact.online = mCursor.getString(mCursor
							.getColumnIndex("online"));
					contact.company = mCursor.getString(mCursor
							.getColumnIndex("company"));
					contact.tel = mCursor.getString(mCursor
							.getColumnIndex("tel"));
					contact.district = mCursor.getString(mCursor
							.getColumnIndex("district"));
					contact.comarea = mCursor.getString(mCursor
							.getColumnIndex("comarea"));
					contact.city = mCursor.getString(mCursor
							.getColumnIndex("city"));
					contact.platform = mCursor.getString(mCursor
							.getColumnIndex("platform"));
					contact.isdelete = mCursor.getString(mCursor
							.getColumnIndex("isDelete"));
					contact.contact_group_id = mCursor.getString(mCursor
							.getColumnIndex("Contact_group_id"));
					contact.agentid = mCursor.getString(mCursor.getColumnIndex("agentid"));
					
					contact.jobskill = mCursor.getString(mCursor.getColumnIndex("jobskill"));
					contact.interest = mCursor.getString(mCursor.getColumnIndex("interest"));
					contact.motto = mCursor.getString(mCursor.getColumnIndex("motto"));
					contact.agentid = mCursor.getString(mCursor.getColumnIndex("agentid"));
					contact.imusername = mCursor.getString(mCursor.getColumnIndex("imusername"));
					contact.username = mCursor.getString(mCursor.getColumnIndex("username"));
					contact.usertype = mCursor.getString(mCursor.getColumnIndex("usertype"));
					contact.SolvivoId = mCursor.getString(mCursor.getColumnIndex("SolvivoId"));
					contact.SolvivoName = mCursor.getString(mCursor.getColumnIndex("SolvivoName"));
					contact.LogoUrl = mCursor.getString(mCursor.getColumnIndex("LogoUrl"));
					contact.CityName = mCursor.getString(mCursor.getColumnIndex("CityName"));
					contact.OrgName = mCursor.getString(mCursor.getColumnIndex("OrgName"));
					contact.Phone = mCursor.getString(mCursor.getColumnIndex("Phone"));
					contact.TrueName = mCursor.getString(mCursor.getColumnIndex("TrueName"));
					contact.Introduction = mCursor.getString(mCursor.getColumnIndex("Introduction"));
					contact.sortFirstLetters = mCursor.getString(mCursor.getColumnIndex("sortFirstLetters"));
					
				}
			}
		}catch(Exception e){
		}finally {
			if (mCursor != null) {
				mCursor.close();
			}
		}
		return contact;
	}
	
	/**
	 *根据 name 在 getcontact 获取联系人
	 */
	synchronized public ImContact ZX_getContact(String name) {
		Cursor mCursor = null;
		// Same non-null result rule and last-row-wins filling as getContact, with RemarksName
		// added.
		ImContact contact = null;
		String sql = "select * from " + tableContact + "" +
				" where username=? and isDelete='1'" ;
		sql=sql+" and name=?";
		try {	
			contact = new ImContact();
			mCursor =mDBManager.open()
					.rawQuery(sql,new String[]{username,name});
			if (mCursor != null) {
				while (mCursor.moveToNext()) {
					contact._id = mCursor
							.getInt(mCursor.getColumnIndex("_id"));
					contact.name = mCursor.getString(mCursor
							.getColumnIndex("name"));
					contact.nickname = mCursor.getString(mCursor
							.getColumnIndex("nickname"));
					contact.potrait = mCursor.getString(mCursor
							.getColumnIndex("potrait"));
					contact.online = mCursor.getString(mCursor
							.getColumnIndex("online"));
					contact.company = mCursor.getString(mCursor
							.getColumnIndex("company"));
					contact.tel = mCursor.getString(mCursor
							.getColumnIndex("tel"));
					contact.district = mCursor.getString(mCursor
							.getColumnIndex("district"));
					contact.comarea = mCursor.getString(mCursor
							.getColumnIndex("comarea"));
					contact.city = mCursor.getString(mCursor
							.getColumnIndex("city"));
					contact.platform = mCursor.getString(mCursor
							.getColumnIndex("platform"));
					contact.isdelete = mCursor.getString(mCursor
							.getColumnIndex("isDelete"));
					contact.contact_group_id = mCursor.getString(mCursor
							.getColumnIndex("Contact_group_id"));
					contact.agentid = mCursor.getString(mCursor.getColumnIndex("agentid"));
					
					contact.jobskill = mCursor.getString(mCursor.getColumnIndex("jobskill"));
					contact.interest = mCursor.getString(mCursor.getColumnIndex("interest"));
					contact.motto = mCursor.getString(mCursor.getColumnIndex("motto"));
					contact.agentid = mCursor.getString(mCursor.getColumnIndex("agentid"));
					contact.imusername = mCursor.getString(mCursor.getColumnIndex("imusername"));
					contact.username = mCursor.getString(mCursor.getColumnIndex("username"));
					contact.usertype = mCursor.getString(mCursor.getColumnIndex("usertype"));
					contact.SolvivoId = mCursor.getString(mCursor.getColumnIndex("SolvivoId"));
					contact.SolvivoName = mCursor.getString(mCursor.getColumnIndex("SolvivoName"));
					contact.LogoUrl = mCursor.getString(mCursor.getColumnIndex("LogoUrl"));
					contact.CityName = mCursor.getString(mCursor.getColumnIndex("CityName"));
					contact.OrgName = mCursor.getString(mCursor.getColumnIndex("OrgName"));
					contact.Phone = mCursor.getString(mCursor.getColumnIndex("Phone"));
					contact.TrueName = mCursor.getString(mCursor.getColumnIndex("TrueName"));
					contact.Introduction = mCursor.getString(mCursor.getColumnIndex("Introduction"));
					contact.sortFirstLetters = mCursor.getString(mCursor.getColumnIndex("sortFirstLetters"));
					contact.RemarksName = mCursor.getString(mCursor.getColumnIndex("RemarksName"));
					
				}
			}
		}catch(Exception e){
		}finally {
			if (mCursor != null) {
				mCursor.close();
			}
		}
		return contact;
	}
	
	/**
	 *根据 name 在 getcontact 获取联系人
	 */
	synchronized public ImContact getAllContact(String name) {
		Cursor mCursor = null;
		ImContact contact = null;
		// Like getContact, with the same non-null result, but without the isDelete condition, so
		// hidden contacts are returned too.
		String sql = "select * from " + tableContact + "" +
				" where username=?" ;
		sql=sql+" and name=?";
		try {	
			contact = new ImContact();
			mCursor =mDBManager.open()
					.rawQuery(sql,new String[]{username,name});
			if (mCursor != null) {
				while (mCursor.moveToNext()) {
					contact._id = mCursor
							.getInt(mCursor.getColumnIndex("_id"));
					contact.name = mCursor.getString(mCursor
							.getColumnIndex("name"));
					contact.nickname = mCursor.getString(mCursor
							.getColumnIndex("nickname"));
					contact.potrait = mCursor.getString(mCursor
							.getColumnIndex("potrait"));
					contact.online = mCursor.getString(mCursor
							.getColumnIndex("online"));
					contact.company = mCursor.getString(mCursor
							.getColumnIndex("company"));
					contact.tel = mCursor.getString(mCursor
							.getColumnIndex("tel"));
					contact.district = mCursor.getString(mCursor
							.getColumnIndex("district"));
					contact.comarea = mCursor.getString(mCursor
							.getColumnIndex("comarea"));
					contact.city = mCursor.getString(mCursor
							.getColumnIndex("city"));
					contact.platform = mCursor.getString(mCursor
							.getColumnIndex("platform"));
					contact.isdelete = mCursor.getString(mCursor
							.getColumnIndex("isDelete"));
					contact.contact_group_id = mCursor.getString(mCursor
							.getColumnIndex("Contact_group_id"));
					contact.agentid = mCursor.getString(mCursor.getColumnIndex("agentid"));
					
					contact.jobskill = mCursor.getString(mCursor.getColumnIndex("jobskill"));
					contact.interest = mCursor.getString(mCursor.getColumnIndex("interest"));
					contact.motto = mCursor.getString(mCursor.getColumnIndex("motto"));
					contact.agentid = mCursor.getString(mCursor.getColumnIndex("agentid"));
					contact.imusername = mCursor.getString(mCursor.getColumnIndex("imusername"));
					contact.username = mCursor.getString(mCursor.getColumnIndex("username"));
					contact.usertype = mCursor.getString(mCursor.getColumnIndex("usertype"));
					contact.SolvivoId = mCursor.getString(mCursor.getColumnIndex("SolvivoId"));
					contact.SolvivoName = mCursor.getString(mCursor.getColumnIndex("SolvivoName"));
					contact.LogoUrl = mCursor.getString(mCursor.getColumnIndex("LogoUrl"));
					contact.CityName = mCursor.getString(mCursor.getColumnIndex("CityName"));
					contact.OrgName = mCursor.getString(mCursor.getColumnIndex("OrgName"));
					contact.Phone = mCursor.getString(mCursor.getColumnIndex("Phone"));
					contact.TrueName = mCursor.getString(mCursor.getColumnIndex("TrueName"));
					contact.Introduction = mCursor.getString(mCursor.getColumnIndex("Introduction"));
					contact.sortFirstLetters = mCursor.getString(mCursor.getColumnIndex("sortFirstLetters"));
					
				}
			}
		}catch(Exception e){
		}finally {
			if (mCursor != null) {
				mCursor.close();
			}
		}
		return contact;
	}
	
	
	/**
	 *根据 name 在 getcontact 获取联系人
	 */
	synchronized public ImContact ZX_getAllContact(String name) {
		Cursor mCursor = null;
		ImContact contact = null;
		// Hidden contacts included, as in getAllContact, and RemarksName is read as well.
		String sql = "select * from " + tableContact + "" +
				" where username=?" ;
		sql=sql+" and name=?";
		try {	
			contact = new ImContact();
			mCursor =mDBManager.open()
					.rawQuery(sql,new String[]{username,name});
			if (mCursor != null) {
				while (mCursor.moveToNext()) {
					contact._id = mCursor
							.getInt(mCursor.getColumnIndex("_id"));
					contact.name = mCursor.getString(mCursor
							.getColumnIndex("name"));
					contact.nickname = mCursor.getString(mCursor
							.getColumnIndex("nickname"));
					contact.potrait = mCursor.getString(mCursor
							.getColumnIndex("potrait"));
					contact.online = mCursor.getString(mCursor
							.getColumnIndex("online"));
					contact.company = mCursor.getString(mCursor
							.getColumnIndex("company"));
					contact.tel = mCursor.getString(mCursor
							.getColumnIndex("tel"));
					contact.district = mCursor.getString(mCursor
							.getColumnIndex("district"));
					contact.comarea = mCursor.getString(mCursor
							.getColumnIndex("comarea"));
					contact.city = mCursor.getString(mCursor
							.getColumnIndex("city"));
					contact.platform = mCursor.getString(mCursor
							.getColumnIndex("platform"));
					contact.isdelete = mCursor.getString(mCursor
							.getColumnIndex("isDelete"));
					contact.contact_group_id = mCursor.getString(mCursor
							.getColumnIndex("Contact_group_id"));
					contact.agentid = mCursor.getString(mCursor.getColumnIndex("agentid"));
					
					contact.jobskill = mCursor.getString(mCursor.getColumnIndex("jobskill"));
					contact.interest = mCursor.getString(mCursor.getColumnIndex("interest"));
					contact.motto = mCursor.getString(mCursor.getColumnIndex("motto"));
					contact.agentid = mCursor.getString(mCursor.getColumnIndex("agentid"));
					contact.imusername = mCursor.getString(mCursor.getColumnIndex("imusername"));
					contact.username = mCursor.getString(mCursor.getColumnIndex("username"));
					contact.usertype = mCursor.getString(mCursor.getColumnIndex("usertype"));
					contact.SolvivoId = mCursor.getString(mCursor.getColumnIndex("SolvivoId"));
					contact.SolvivoName = mCursor.getString(mCursor.getColumnIndex("SolvivoName"));
					contact.LogoUrl = mCursor.getString(mCursor.getColumnIndex("LogoUrl"));
					contact.CityName = mCursor.getString(mCursor.getColumnIndex("CityName"));
					contact.OrgName = mCursor.getString(mCursor.getColumnIndex("OrgName"));
					contact.Phone = mCursor.getString(mCursor.getColumnIndex("Phone"));
					contact.TrueName = mCursor.getString(mCursor.getColumnIndex("TrueName"));
					contact.Introduction = mCursor.getString(mCursor.getColumnIndex("Introduction"));
					contact.sortFirstLetters = mCursor.getString(mCursor.getColumnIndex("sortFirstLetters"));
					contact.RemarksName = mCursor.getString(mCursor.getColumnIndex("RemarksName"));
					
				}
			}
		}catch(Exception e){
		}finally {
			if (mCursor != null) {
				mCursor.close();
			}
		}
		return contact;
	}
	
	/**
	 *根据 名字 在 getcontact 获取联系人的昵称
	 */
	synchronized public String getCustomerNickName(String name) {
		Cursor mCursor = null;
		String nickname = "";
		// No isDelete condition and no ORDER BY, so the nickname comes from the first row SQLite
		// returns; '' when there is no row or the query fails.
		String sql = "select * from " + tableContact + "" +
				" where username=?" ;
		sql=sql+" and name=?";
		try {			
			mCursor =mDBManager.open()
					.rawQuery(sql,new String[]{username,name});
			if (mCursor != null&&mCursor.moveToNext()) {
					nickname= mCursor.getString(mCursor.getColumnIndex("nickname"));
				
			}else{
				nickname = "";
			}
		}catch(Exception e){
		}finally {
			if (mCursor != null) {
				mCursor.close();
			}
		}
		return nickname;
	}
	
	/**
	 * 更新在线状态
	 */
	synchronized public void updateOnLineState(String status,String name) {
		//UPDATE table SET 字段名=字段值 WHERE 条件表达式
		String sql = "update "+tableContact+" set online = ? where name = ? and username = ?";
		// Only '1' and '0' place the contact in getListContact's online or offline block; any
		// other status keeps it out of both. Every row of the name is updated, and errors
		// propagate.
		mDBManager.open().execSQL(sql,
				new Object[] { status,name,username });
	}
	
	/**
	 * 将群成员更新表tableChatGroupMember里更新群成员信息。
	 */
	synchronized public void updateChatGroupMember(
			ImChatGroupMember chatgroupmember) {
		// Replaces instead of updating: every row of this name in the group is deleted and one new
		// row inserted, so _id changes and no RemarksName is written. insertChatGroupMember only
		// logs its own failure, in which case the member stays deleted.
		deleteMemeberFromChatGroup(chatgroupmember.chat_group_id,chatgroupmember.name);
		insertChatGroupMember(chatgroupmember);
	}
	/**
	 * 将群成员更新表tableChatGroupMember里更新群成员信息。
	 */
	synchronized public void ZX_updateChatGroupMember(
			ImChatGroupMember chatgroupmember) {
		// The stored remark is read first because the delete on the next line removes it. It
		// replaces any remark on the incoming object and is null when the member was not stored
		// yet.
		String remarkName=ZX_getGroupMemRemark(chatgroupmember);
		chatgroupmember.RemarksName=remarkName;
		deleteMemeberFromChatGroup(chatgroupmember.chat_group_id,chatgroupmember.name);
		// ZX_insertChatGroupMember deletes the same rows again before inserting; by then none
		// remain, so that second delete removes nothing.
		ZX_insertChatGroupMember(chatgroupmember);
	}
	/**
	 * 将联系人更新表里更新联系人信息。
	 */
	public void updateContactInfo(ImContact contact) {
		//插入前判断用户是否在数据库中
		String isdelete = imContactVisibleOrNot(contact.name);
		// Only a contact already stored with isDelete '1' or '0' is rewritten, and it keeps that
		// stored visibility; an unknown name is left alone. Trace: daleteContact removes the rows,
		// insertContact's own lookup then returns null, so it skips its delete and inserts exactly
		// once.
		if("1".equals(isdelete)||"0".equals(isdelete)){
			contact.isdelete = isdelete;
			daleteContact(contact);
			insertContact(contact);
		}
	}
	/**
	 * 将联系人更新表里更新联系人信息。
	 */
	public void ZX_updateContactInfo(ImContact contact) {
		//插入前判断用户是否在数据库中
		String remarkName=ZX_getRemarkname(contact.name);
		// The remark is read before the rows are deleted. ZX_insertContact keeps it when
		// non-empty; when it is null its own lookup runs after the delete and also finds null.
		// Either way any remark on the incoming object is replaced by the stored one.
		contact.RemarksName=remarkName;
		String isdelete = imContactVisibleOrNot(contact.name);
		if("1".equals(isdelete)||"0".equals(isdelete)){
			contact.isdelete = isdelete;
			daleteContact(contact);
			ZX_insertContact(contact);
		}
	}
	/**
	 * 将联系人更新表里更新联系人信息。分组
	 */
	public void moveContactInfo(ImContact contact,String Contact_group_id) {
		//插入前判断用户是否在数据库中
		String isdelete = imContactVisibleOrNot(contact.name);
		// A stored contact is moved in place: only its group changes and isDelete becomes '1', so
		// _id and the other columns are kept and the rest of the incoming object is ignored. An
		// unknown name is inserted from the object as given, including its own contact_group_id;
		// the Contact_group_id argument is used only in this first branch.
		if("1".equals(isdelete)||"0".equals(isdelete)){
			contact.isdelete = "1";
			updateContactInfo(Contact_group_id,contact.name);
			updateContactIsDelete(contact.isdelete,contact.name);
		}else{
			insertContact(contact);
		}
	}
	
	/**
	 * 更新联系人all 表所在组id
	 */
	synchronized public void updateContactInfo(String Contact_group_id,String name) {
		//UPDATE table SET 字段名=字段值 WHERE 条件表达式
		String sql = "update "+tableContact+" set Contact_group_id = ? where name = ? and username=?";
		// Overload of updateContactInfo that changes only the group column of every row of the
		// name; exceptions propagate.
		mDBManager.open().execSQL(sql,
				new Object[] {Contact_group_id, name ,username});
	}

	/**
	 * 更新联系人 isDelete 状态
	 */
	synchronized private void updateContactIsDelete(String isdelete,String name) {
		// Helper for moveContactInfo, which passes '1' to make a moved contact visible; errors
		// propagate.
		String sql = "update "+tableContact+" set isDelete = ? where name = ? and username=?";
		mDBManager.open().execSQL(sql,
				new Object[] {isdelete, name ,username});
	}
	
	/**
	 * 更新群人数
	 */
	synchronized public void updateChatGroupCount(String count,String serverid ){
		//UPDATE table SET 字段名=字段值 WHERE 条件表达式
		String sql = "update "+tableChatGroup+" set Count = ? where serverid = ? and username=?";
		// Count is stored as given; num_member is a separate column and is not changed. Errors
		// propagate to the caller.
		UtilsLog.e("wjl", "updateChatGroupCount:更新群人数");
		mDBManager.open().execSQL(sql,
				new Object[] { count, serverid,username });
	}
	
	/**
	 * Returns the isDelete of the last row read for this name under the current user, visible or
	 * hidden, or null when there is none or the query fails. The insert and update paths treat '1'
	 * or '0' as a stored row that must be replaced, and null as a name to insert fresh.
	 */
	synchronized public String imContactVisibleOrNot(String friendid) {
		Cursor mCursor = null;
		ImContact contact = null;
		String isdelete = null;
		String sql = "select * from " + tableContact + "" +
				" where username=?" ;
		sql=sql+" and name=?";
		try {	
			contact = new ImContact();
			mCursor =mDBManager.open()
					.rawQuery(sql,new String[]{username,friendid});
			if (mCursor != null) {
				while (mCursor.moveToNext()) {
					isdelete = mCursor.getString(mCursor
							.getColumnIndex("isDelete"));
				}
			}
		}catch(Exception e){
		}finally {
			if (mCursor != null) {
				mCursor.close();
			}
		}
		return isdelete;
	}
	
	/**通过好友id获取备注名
	 * @param friendid
	 * @return
	 */
	synchronized public String ZX_getRemarkname(String friendid) {
		// Reads RemarksName from im_contact whatever the row's isDelete, with the last row read
		// winning; null when no row matches or the query fails.
		Cursor mCursor = null;
		ImContact contact = null;
		String remarkName=null;
		String sql = "select * from " + tableContact + "" +
				" where username=?" ;
		sql=sql+" and name=?";
		try {	
			contact = new ImContact();
			mCursor =mDBManager.open()
					.rawQuery(sql,new String[]{username,friendid});
			if (mCursor != null) {
				while (mCursor.moveToNext()) {
					remarkName = mCursor.getString(mCursor
							.getColumnIndex("RemarksName"));
				}
			}
		}catch(Exception e){
		}finally {
			if (mCursor != null) {
				mCursor.close();
			}
		}
		return remarkName;
	}
	
	/**
	 * Returns the RemarksName stored for this member in one group, matched on Chat_group_id, name
	 * and owner, with the last row read winning; null when the member is not stored or the query
	 * fails. The literal table name equals tableChatGroupMember.
	 */
	synchronized public String ZX_getGroupMemRemark(ImChatGroupMember chatGroupMember) {
		Cursor mCursor = null;
		String remarkName=null;
		String sql = ("select * from im_chatgroup_member WHERE Chat_group_id=?" +
				" and name=? and username=?");

		try {	
			mCursor =mDBManager.open()
					.rawQuery(sql,new String[]{chatGroupMember.chat_group_id,chatGroupMember.name,username});
			if (mCursor != null) {
				while (mCursor.moveToNext()) {
					remarkName = mCursor.getString(mCursor
							.getColumnIndex("RemarksName"));
				}
			}
		}catch(Exception e){
		}finally {
			if (mCursor != null) {
				mCursor.close();
			}
		}
		return remarkName;
	}
	
	/**
	 * 更新群名称
	 */
	synchronized public void updateQunName(String qunname,String serverid) {
		//UPDATE table SET 字段名=字段值 WHERE 条件表达式
		UtilsLog.e("tt", qunname+"----updateQunName----"+serverid);
		// Unlike updateGroupName there is no username condition: every stored row with this
		// serverid is renamed, whichever login saved it.
		String sql = "update "+tableChatGroup+" set name = ? where serverid = ?";
		UtilsLog.e("wjl", "updateQunName:修改群名称");
		mDBManager.open().execSQL(sql,
				new Object[] { qunname, serverid });
	}
	
	/**
	 * 更新群提醒状态
	 */
	synchronized public void updateQunState(String state,String serverid) {
		//UPDATE table SET 字段名=字段值 WHERE 条件表达式
		UtilsLog.e("tt", state+"----updateQunName----"+serverid);
		// The arguments go in as a String[], which execSQL accepts as its Object[] parameter.
		// notifyState is read back by getQunState, getListChatGroup and getChatGroupByID.
		String sql = "update "+tableChatGroup+" set notifyState = ? where serverid = ? and username=?";
		UtilsLog.e("wjl", "updateQunState:修改群通知状态");
		mDBManager.open().execSQL(sql,
				new String[]{ state, serverid, username});
	}
	
	/**
	 * 群提醒状态
	 */
	synchronized public String getQunState(String serverid) {
		Cursor mCursor = null;
		String state = null;
		// Last row read wins; null when the group is unknown for this user or the query fails.
		String sql = "select notifyState from "+tableChatGroup+" where username=? and serverid=?";
		UtilsLog.e("wjl", "getQunState: 获取群通知状态");
		try {			
			mCursor =mDBManager.open()
					.rawQuery(sql,new String[]{username,serverid});
			if (mCursor != null) {
				while (mCursor.moveToNext()) {
					state= mCursor.getString(mCursor.getColumnIndex("notifyState"));
				}
			}
		}catch(Exception e){
		}finally {
			if (mCursor != null) {
				mCursor.close();
			}
		}
		return state;
	}
	
	/**
	 * 获取群名称
	 */
	synchronized public String getQunName(String serverid) {
		Cursor mCursor = null;
		String name = null;
		UtilsLog.e("tt", "-----serverid------"+serverid);
		// Filtered by serverid alone, so a row saved under another username can supply the name;
		// with several rows the last one read wins, and null means no row or an error.
		String sql = "select name from "+tableChatGroup+" where serverid=?";
		UtilsLog.e("wjl", "getQunName: 获取群名称");
		try {			
			mCursor =mDBManager.open()
					.rawQuery(sql,new String[]{serverid});
			if (mCursor != null) {
				while (mCursor.moveToNext()) {
					name= mCursor.getString(mCursor.getColumnIndex("name"));
					UtilsLog.e("tt", "-----name------"+name);
				}
			}
		}catch(Exception e){
		}finally {
			if (mCursor != null) {
				mCursor.close();
			}
		}
		return name;
	}
	
	/**
	 * 插入群成员，有指定备注名
	 */
	synchronized public void ZX_insertChatGroupMember(ImChatGroupMember chatgroupmember) {
		UtilsLog.e("tt", "-------ZX_insertChatGroupMember---------");
		// The remark must already be on the object: unlike ZX_insertChatGroupMember1 nothing
		// stored is looked up, and because the delete below removes the stored row, a null remark
		// here erases the previous one.
		String remarkName=chatgroupmember.RemarksName;
		daleteChatGroupMember(chatgroupmember);//插入前删除之前重复的信息
		String sql = "INSERT INTO "
				+ tableChatGroupMember
				+ "(Contact_id,Chat_group_id,name,nickname,online,company,tel,district,comarea,city,Chat_group_name,Chat_group_potrait,username,joinTime,jobskill,interest,motto,imusername,usertype,SolvivoId,SolvivoName,LogoUrl,CityName,OrgName,Phone,TrueName,Introduction,RemarksName) VALUES(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
		try {
			SQLiteDatabase database = mDBManager.open();
			chatgroupmember.RemarksName=remarkName;
			database.execSQL(sql, new Object[] { chatgroupmember.contact_id,
					chatgroupmember.chat_group_id, chatgroupmember.name,
					chatgroupmember.nickname, chatgroupmember.online,
					chatgroupmember.company, chatgroupmember.tel,
					chatgroupmember.district, chatgroupmember.comarea,
					chatgroupmember.city, chatgroupmember.chat_group_name,
					chatgroupmember.chat_group_potrait,username,
					chatgroupmember.joinTime, chatgroupmember.jobskill, chatgroupmember.interest, chatgroupmember.motto, chatgroupmember.imusername, chatgroupmember.usertype, chatgroupmember.SolvivoId,
					chatgroupmember.SolvivoName, chatgroupmember.LogoUrl, chatgroupmember.CityName, chatgroupmember.OrgName, chatgroupmember.Phone, chatgroupmember.TrueName,
					chatgroupmember.Introduction ,chatgroupmember.RemarksName});
		} catch (Exception e) {
			e.printStackTrace();
			UtilsLog.e("tt", "---------ZX_insertChatGroupMember---------"+e);
		}
	}
	/**
	 * 将联系人更新表im_contact里更新联系人备注名
	 */
	synchronized public void ZX_updateImContactRemarksName(String remarksName,String imName) {
		// imName is matched against the name column; every row of that name, visible or hidden,
		// gets the remark, and errors propagate.
		String sql = "update "+tableContact+" set RemarksName = ? where name = ? and username = ?";
		mDBManager.open().execSQL(sql,
				new Object[] {remarksName,imName,username });
	}
	/**
	 * 在群成员表im_chatgroup_member里更新群成员备注名
	 */
	synchronized public void ZX_updateGroupMemberRemarksName(String remarksName,String imName) {
		// No group condition: the remark is written into this person's member row in every group
		// of the user, the same reach as ZX_updateGroupMember.
		String sql = "update "+tableChatGroupMember+" set RemarksName = ? where name = ? and username = ?";
		mDBManager.open().execSQL(sql,
				new Object[] {remarksName,imName,username });
	}
	/**
	 * 返回群成员。
	 */
	synchronized public ImChatGroupMember ZX_getChatGroupMember(String imusername,String groupid) {
		Cursor mCursor = null;
		ImChatGroupMember chatgroupmember=null;
		// Returns null without querying when either argument is null or empty. The imusername
		// argument is compared with the name column, not the imusername column. A new object is
		// built for each matching row and the last one read is returned; no row or an error gives
		// null.
		if(!(StringUtils.isNullOrEmpty(imusername))&&!(StringUtils.isNullOrEmpty(groupid))){
			String sql = "select * from " + tableChatGroupMember + " where username=? and chat_group_id=?"
					+" "+" and name=?"+"  order by _id asc";
			try {
				UtilsLog.e("tt", "========ZX_getChatGroupMember_=======" + sql);
				mCursor =mDBManager.open()
						.rawQuery(sql,new String[]{username,groupid,imusername});
				if (mCursor != null) {
					while (mCursor.moveToNext()) {

						chatgroupmember = new ImChatGroupMember();
						chatgroupmember._id = mCursor.getInt(mCursor
								.getColumnIndex("_id"));
						chatgroupmember.name = mCursor.getString(mCursor
								.getColumnIndex("name"));
						chatgroupmember.nickname = mCursor.getString(mCursor
								.getColumnIndex("nickname"));
						chatgroupmember.contact_id = mCursor.getString(mCursor
								.getColumnIndex("Contact_id"));
						chatgroupmember.chat_group_id = mCursor.getString(mCursor
								.getColumnIndex("Chat_group_id"));
						chatgroupmember.chat_group_name = mCursor.getString(mCursor
								.getColumnIndex("Chat_group_name"));
						chatgroupmember.chat_group_potrait = mCursor.getString(mCursor
								.getColumnIndex("Chat_group_potrait"));
						chatgroupmember.isdelete = mCursor.getString(mCursor
								.getColumnIndex("isDelete"));

						chatgroupmember.online = mCursor.getString(mCursor
								.getColumnIndex("online"));
						chatgroupmember.company = mCursor.getString(mCursor
								.getColumnIndex("company"));
						chatgroupmember.tel = mCursor.getString(mCursor
								.getColumnIndex("tel"));
						chatgroupmember.district = mCursor
								.getString(mCursor
										.getColumnIndex("district"));
						chatgroupmember.comarea = mCursor.getString(mCursor
								.getColumnIndex("comarea"));
						chatgroupmember.city = mCursor
								.getString(mCursor.getColumnIndex("city"));

						chatgroupmember.jobskill = mCursor.getString(mCursor.getColumnIndex("jobskill"));
						chatgroupmember.interest = mCursor.getString(mCursor.getColumnIndex("interest"));
						chatgroupmember.motto = mCursor.getString(mCursor.getColumnIndex("motto"));
						chatgroupmember.imusername = mCursor.getString(mCursor.getColumnIndex("imusername"));
						chatgroupmember.username = mCursor.getString(mCursor.getColumnIndex("username"));
						chatgroupmember.usertype = mCursor.getString(mCursor.getColumnIndex("usertype"));
						chatgroupmember.SolvivoId = mCursor.getString(mCursor.getColumnIndex("SolvivoId"));
						chatgroupmember.SolvivoName = mCursor.getString(mCursor.getColumnIndex("SolvivoName"));
						chatgroupmember.LogoUrl = mCursor.getString(mCursor.getColumnIndex("LogoUrl"));
						chatgroupmember.CityName = mCursor.getString(mCursor.getColumnIndex("CityName"));
						chatgroupmember.OrgName = mCursor.getString(mCursor.getColumnIndex("OrgName"));
						chatgroupmember.Phone = mCursor.getString(mCursor.getColumnIndex("Phone"));
						chatgroupmember.TrueName = mCursor.getString(mCursor.getColumnIndex("TrueName"));
						chatgroupmember.Introduction = mCursor.getString(mCursor.getColumnIndex("Introduction"));
						chatgroupmember.RemarksName = mCursor.getString(mCursor.getColumnIndex("RemarksName"));

						UtilsLog.e("tt", "========ZX_getChatGroupMember=======" + chatgroupmember.name);
					}
				}
			} catch (Exception e) {
				UtilsLog.e("tt", "-----ZX_getChatGroupMember------" + e);
			} finally {
				if (mCursor != null) {
					mCursor.close();
				}
			}
		}
		return chatgroupmember;
	}

}
