/*
 * Stores and reads the logged-in account's IM contacts in a local database, plus a few chat-group
 * and chat-group-member rows. Every contact query and update is scoped by the instance field
 * username, which holds the owning account. The table's name column holds the contact's own id and
 * is copied into ImContact.username. List and lookup queries return only rows whose isDelete is
 * '1', and split them by online '1' or '0'. insertContact replaces an existing row, and
 * updateContactInfo uses delete-then-insert to refresh a contact. Most methods are synchronized on
 * the instance, and read failures are logged and yield empty results.
 */
package solrinor.app.xfb.chatManager.tools;

import android.content.Context;
import android.database.Cursor;

import com.solvivo.agent.AgentApp;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import solrinor.app.xfb.activity.chat.ChatListActivity;
import solrinor.app.xfb.entity.ImContact;
import solrinor.app.xfb.fenbao.StringUtils;
import solrinor.app.xfb.fenbao.UtilsLog;
import solrinor.app.xfb.service.ChatService_XFB;
import solrinor.app.xfb.utils.PinYinUtil;

/**
 * Wraps DatabaseManager with SQL for the contact, chat group and chat group member tables. Rows
 * are written and read through ImContact.
 */
public class ImDbManager{

	/**
	 * 聊天组
	 */
	public static final String tableChatGroup = "im_chat_group";
	
	/**
	 * 聊天组成员
	 */
	public static final String tableChatGroupMember = "im_chatgroup_member";
	
	/**
	 * 联系人
	 */
	public static final String tableContact = "im_contact";
	
	/**
	 * Shared DatabaseManager from getInstance. Each method calls open() on it and runs one
	 * statement.
	 */
	private DatabaseManager mDBManager;
	
	/**
	 * 联系人分组
	 */
	public static final String tableContactGroup = "im_contact_group";
	/**
	 * Owning account written into and filtered by the username column of every contact row.
	 * getAllContact and insertContact can reassign it, so later calls on this instance see the new
	 * value.
	 */
	public  String username;

	/**
	 * Builds the owner key once, so each query below can bind it without looking up the app user
	 * again.
	 */
	public ImDbManager(Context context) {
		long t1 = System.currentTimeMillis();
		mDBManager = DatabaseManager.getInstance(context);
		// The owner key is the app user's name with an "x:" prefix. Rows written under one form of
		// the key are not found under another.
		username = "x:"+AgentApp.getSelf().getUserInfo_Xfb().username;
		// Falls back to the chat service's user name when StringUtils.isNullOrEmpty reports the
		// built key as empty.
		if (StringUtils.isNullOrEmpty(username)) {
			username = ChatService_XFB.userName;
		}
	}
	
    //新增一个联系人
	public synchronized void insertContact(ImContact imContact) {

		// A missing online state is stored as "0", so the contact shows up in the offline queries
		// rather than in neither list.
		if (StringUtils.isNullOrEmpty(imContact.online)) {
			imContact.online = "0";
		}
		
		// Reads the isDelete flag of any row already stored for this contact under the current
		// owner. The result is null when there is none.
		String isdelete = imContactVisibleOrNot(imContact.username);
		
		// When a row exists with flag '1' or '0', it is removed first so the insert replaces it.
		// Rows with any other flag are left as they are.
		if ("1".equals(isdelete)||"0".equals(isdelete)) {
			daleteContact(imContact.username);
		}
		
		// Rebuilds the owner key from the app user if it is empty at insert time.
		if (StringUtils.isNullOrEmpty(username)) {
			username = "x:"+AgentApp.getSelf().getUserInfo_Xfb().username;
		}
		
		UtilsLog.e("chat", "chatdbusername:  "  + username);
		
		try {
			
			// The fifteen columns and values are in matching order. The name column gets the
			// contact's username, and the username column gets the owner key.
			mDBManager
					.open()
					.execSQL(
							"INSERT INTO " + tableContact +
							"(name,realname,potrait,online,city,platform,isDelete,Contact_group_id,username,userid,sex,addtime,newcode,projname,isDeleteFriend)"
							+" VALUES(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)",
							new Object[] { imContact.username, imContact.realname,imContact.potrait, imContact.online,imContact.city,
							imContact.platform, imContact.isdelete,imContact.contact_group_id,username,imContact.userid
							,imContact.sex,imContact.addtime,imContact.newcode,imContact.projname,imContact.isDeleteFriend});
		} catch (Exception e) {
			// Insert failures are only logged, so callers get no signal that the row was not
			// written.
			e.printStackTrace();
			UtilsLog.e("tt", "---------insertContact---------" + e);
		}
	}
	
	
	/**
	 * 获取在线联系人列表
	 */
	public synchronized List<ImContact> getOnlineListContact(String Contact_group_id) {
		List<ImContact> list = new ArrayList<ImContact>();
		
		Cursor onlineCursor = null;
		String sqlonline;

			// Selects visible (isDelete '1') online contacts in one group for this owner, newest
			// _id first.
			sqlonline = "select * from " + tableContact
					+ " where Contact_group_id=? and username=? and online='1' and isDelete='1' order by _id desc ";

		try {
			// Bind order follows the placeholders: group id first, then owner key.
			onlineCursor = mDBManager.open().rawQuery(sqlonline, new String[] { Contact_group_id, username });
			if (onlineCursor != null) {
				while (onlineCursor.moveToNext()) {

					ImContact item = new ImContact();
					item._id = onlineCursor.getInt(onlineCursor.getColumnIndex("_id"));
					item.realname = onlineCursor.getString(onlineCursor.getColumnIndex("realname"));
					// The name column maps to item.username, while the owner-key column is not
					// read back.
					item.username = onlineCursor.getString(onlineCursor.getColumnIndex("name"));
					item.potrait = onlineCursor.getString(onlineCursor.getColumnIndex("potrait"));
					item.online = onlineCursor.getString(onlineCursor.getColumnIndex("online"));
					item.city = onlineCursor.getString(onlineCursor.getColumnIndex("city"));
					item.platform = onlineCursor.getString(onlineCursor.getColumnIndex("platform"));
					item.isdelete = onlineCursor.getString(onlineCursor.getColumnIndex("isDelete"));
					item.userid = onlineCursor.getString(onlineCursor.getColumnIndex("userid"));
					item.contact_group_id = onlineCursor.getString(onlineCursor.getColumnIndex("Contact_group_id"));
					item.sex = onlineCursor.getString(onlineCursor.getColumnIndex("sex"));
					item.addtime = onlineCursor.getString(onlineCursor.getColumnIndex("addtime"));
					item.newcode = onlineCursor.getString(onlineCursor.getColumnIndex("newcode"));
					item.projname = onlineCursor.getString(onlineCursor.getColumnIndex("projname"));
					item.isDeleteFriend = onlineCursor.getString(onlineCursor.getColumnIndex("isDeleteFriend"));
					// The sort key is the pinyin of realname, or of the contact name when realname
					// is empty. For example, a row with an empty realname and name "abc" is keyed
					// by PinYinUtil.getPinYin("abc").
					if(StringUtils.isNullOrEmpty(item.realname)){
						item.sort_key = PinYinUtil.getPinYin(item.username);
					}else{
						item.sort_key = PinYinUtil.getPinYin(item.realname);
					}
					list.add(item);
				}
			}
		} catch (Exception e) {
			// On a query error the list gathered so far is returned, which may be empty or
			// partial.
			UtilsLog.e("tt", "---------getListContact----online-----" + e);
		} finally {
			if (onlineCursor != null) {
				onlineCursor.close();
			}
		}
		return list;
	}
	
	/**
	 * 获取离线联系人列表
	 */
	public synchronized List<ImContact> getdownlineListContact(String Contact_group_id) {
		List<ImContact> list = new ArrayList<ImContact>();
		
		Cursor downlineCursor = null;
		String sqloutofline = null;

			// Same query as the online list, but with online='0'.
			sqloutofline = "select * from " + tableContact
					+ " where Contact_group_id=? and username=? and online='0' and isDelete='1' order by _id desc ";

		try {
			// Binds group id and owner key in placeholder order.
			downlineCursor = mDBManager.open().rawQuery(sqloutofline, new String[] { Contact_group_id, username });
			if (downlineCursor != null) {
				while (downlineCursor.moveToNext()) {

					ImContact item = new ImContact();
					item._id = downlineCursor.getInt(downlineCursor.getColumnIndex("_id"));
					item.realname = downlineCursor.getString(downlineCursor.getColumnIndex("realname"));
					item.username = downlineCursor.getString(downlineCursor.getColumnIndex("name"));
					item.potrait = downlineCursor.getString(downlineCursor.getColumnIndex("potrait"));
					item.online = downlineCursor.getString(downlineCursor.getColumnIndex("online"));
					item.city = downlineCursor.getString(downlineCursor.getColumnIndex("city"));
					item.platform = downlineCursor.getString(downlineCursor.getColumnIndex("platform"));
					item.isdelete = downlineCursor.getString(downlineCursor.getColumnIndex("isDelete"));
					item.contact_group_id = downlineCursor.getString(downlineCursor.getColumnIndex("Contact_group_id"));
					item.userid = downlineCursor.getString(downlineCursor.getColumnIndex("userid"));
					item.sex = downlineCursor.getString(downlineCursor.getColumnIndex("sex"));
					item.addtime = downlineCursor.getString(downlineCursor.getColumnIndex("addtime"));
					item.newcode = downlineCursor.getString(downlineCursor.getColumnIndex("newcode"));
					item.projname = downlineCursor.getString(downlineCursor.getColumnIndex("projname"));
					item.isDeleteFriend = downlineCursor.getString(downlineCursor.getColumnIndex("isDeleteFriend"));
					// The sort key is built the same way as in getOnlineListContact: realname
					// first, then the contact name.
					if(StringUtils.isNullOrEmpty(item.realname)){
						item.sort_key = PinYinUtil.getPinYin(item.username);
					}else{
						item.sort_key = PinYinUtil.getPinYin(item.realname);
					}
					list.add(item);
				}
			}
		} catch (Exception e) {
			UtilsLog.e("tt", "---------getListContact----outofline-----" + e);
		} finally {
			if (downlineCursor != null) {
				downlineCursor.close();
			}
		}
		return list;
	}
	
	/**
	 * 在线和离线状态获取联系人列表
	 * @param Contact_group_id
	 * @param _id
	 * @return
	 */
	public synchronized List<ImContact> getListContact(String Contact_group_id, long _id) {
		// Returns online contacts followed by offline ones, each block ordered newest _id first.
		// The _id argument is not read.
		List<ImContact> list = new ArrayList<ImContact>();
		
	     Cursor onlineCursor = null;
	     Cursor outlineCursor = null;
	     
	     String sqloutofline = null;
	     String sqlonline = null;

			// The two queries differ only in the online value. Contacts whose online is neither
			// '1' nor '0' appear in neither part.
			sqlonline = "select * from " + tableContact
					+ " where Contact_group_id=? and username=? and online='1' and isDelete='1'" + " order by _id desc ";
			sqloutofline = "select * from " + tableContact
					+ " where Contact_group_id=? and username=? and online='0' and isDelete='1'" + " order by _id desc ";
	
			try {
				onlineCursor = mDBManager
						.open()
						.rawQuery(
								sqlonline,
								new String[] { Contact_group_id, username });
				// Items built here get no sort_key, unlike those from getOnlineListContact and
				// getdownlineListContact.
				if (onlineCursor != null) {
					while (onlineCursor.moveToNext()) {

						ImContact item = new ImContact();
						item._id = onlineCursor.getInt(onlineCursor.getColumnIndex("_id"));
						item.realname = onlineCursor.getString(onlineCursor.getColumnIndex("realname"));
						item.username = onlineCursor.getString(onlineCursor.getColumnIndex("name"));
						item.potrait = onlineCursor.getString(onlineCursor.getColumnIndex("potrait"));
						item.online = onlineCursor.getString(onlineCursor.getColumnIndex("online"));
						item.city = onlineCursor.getString(onlineCursor.getColumnIndex("city"));
						item.platform = onlineCursor.getString(onlineCursor.getColumnIndex("platform"));
						item.isdelete = onlineCursor.getString(onlineCursor.getColumnIndex("isDelete"));
						item.userid = onlineCursor.getString(onlineCursor.getColumnIndex("userid"));
						item.contact_group_id = onlineCursor.getString(onlineCursor.getColumnIndex("Contact_group_id"));
						item.sex = onlineCursor.getString(onlineCursor.getColumnIndex("sex"));
						item.addtime = onlineCursor.getString(onlineCursor.getColumnIndex("addtime"));
						item.newcode = onlineCursor.getString(onlineCursor.getColumnIndex("newcode"));
						item.projname = onlineCursor.getString(onlineCursor.getColumnIndex("projname"));
						item.isDeleteFriend = onlineCursor.getString(onlineCursor.getColumnIndex("isDeleteFriend"));
						list.add(item);
					}
					// Runs before the offline rows are appended, so for the "我的好友" group
					// onlineCount holds only the number of online contacts. For example, 3 online
					// and 5 offline rows give onlineCount 3 and a list of 8.
					if(Contact_group_id.equals("我的好友")){
						ChatListActivity.onlineCount = list.size();
					}
				}
			} catch (Exception e) {
				UtilsLog.e("tt", "---------getListContact----online-----" + e);
			} finally {
				if (onlineCursor != null) {
					onlineCursor.close();
				}
			}
			
			// A failure in the online query does not stop this one. The result can hold offline
			// contacts without online ones.
			try {
				outlineCursor = mDBManager
						.open()
						.rawQuery(
								sqloutofline,
								new String[] { Contact_group_id, username });
				if (outlineCursor != null) {
					while (outlineCursor.moveToNext()) {

						ImContact item = new ImContact();
						item._id = outlineCursor.getInt(outlineCursor.getColumnIndex("_id"));
						item.realname = outlineCursor.getString(outlineCursor.getColumnIndex("realname"));
						item.username = outlineCursor.getString(outlineCursor.getColumnIndex("name"));
						item.potrait = outlineCursor.getString(outlineCursor.getColumnIndex("potrait"));
						item.online = outlineCursor.getString(outlineCursor.getColumnIndex("online"));
						item.city = outlineCursor.getString(outlineCursor.getColumnIndex("city"));
						item.platform = outlineCursor.getString(outlineCursor.getColumnIndex("platform"));
						item.isdelete = outlineCursor.getString(outlineCursor.getColumnIndex("isDelete"));
						item.contact_group_id = outlineCursor.getString(outlineCursor.getColumnIndex("Contact_group_id"));
						item.userid = outlineCursor.getString(outlineCursor.getColumnIndex("userid"));
						item.sex = outlineCursor.getString(outlineCursor.getColumnIndex("sex"));
						item.addtime = outlineCursor.getString(outlineCursor.getColumnIndex("addtime"));
						item.newcode = outlineCursor.getString(outlineCursor.getColumnIndex("newcode"));
						item.projname = outlineCursor.getString(outlineCursor.getColumnIndex("projname"));
						item.isDeleteFriend = outlineCursor.getString(outlineCursor.getColumnIndex("isDeleteFriend"));
						list.add(item);
					}
				}
			} catch (Exception e) {
				UtilsLog.e("tt", "---------getListContact----outofline-----" + e);
			} finally {
				if (outlineCursor != null) {
					outlineCursor.close();
				}
			}
		return list;
	}
	
	/**
	 * 获取联系人详细信息
	 * @param name
	 * @return
	 */
	public synchronized ImContact getImContactContent(String name) {
		ImContact imContact = null;
		
		Cursor mCursor = null;
		String sqloutofline = null;

		// Limited to visible rows in the fixed group "我的好友", newest _id first.
		sqloutofline = "select * from " + tableContact
					+ " where  username=? and name=?" + " and isDelete='1' and Contact_group_id='"+"我的好友"+"'" +" order by _id desc ";
		try {
			// Bind order is owner key, then contact name.
			mCursor = mDBManager.open().rawQuery(sqloutofline,new String[] { username, name });
				if (mCursor != null) {
					// Each row overwrites imContact. With descending _id order, the object
					// returned is the oldest matching row, and it is null when nothing matches.
					while (mCursor.moveToNext()) {
						imContact = new ImContact();
						imContact._id = mCursor.getInt(mCursor.getColumnIndex("_id"));
						imContact.realname = mCursor.getString(mCursor.getColumnIndex("realname"));
						imContact.username = mCursor.getString(mCursor.getColumnIndex("name"));
						imContact.potrait = mCursor.getString(mCursor.getColumnIndex("potrait"));
						imContact.online = mCursor.getString(mCursor.getColumnIndex("online"));
						imContact.city = mCursor.getString(mCursor.getColumnIndex("city"));
						imContact.platform = mCursor.getString(mCursor.getColumnIndex("platform"));
						imContact.isdelete = mCursor.getString(mCursor.getColumnIndex("isDelete"));
						imContact.contact_group_id = mCursor.getString(mCursor.getColumnIndex("Contact_group_id"));
						imContact.userid = mCursor.getString(mCursor.getColumnIndex("userid"));
						imContact.sex = mCursor.getString(mCursor.getColumnIndex("sex"));
						imContact.addtime = mCursor.getString(mCursor.getColumnIndex("addtime"));
						imContact.newcode = mCursor.getString(mCursor.getColumnIndex("newcode"));
						imContact.projname = mCursor.getString(mCursor.getColumnIndex("projname"));
						imContact.isDeleteFriend = mCursor.getString(mCursor.getColumnIndex("isDeleteFriend"));
					}
				}
			} catch (Exception e) {
				// Errors are logged and the method still returns whatever imContact held, possibly
				// null.
				UtilsLog.e("getbuddy", "-----db----getImContactContent----online-----" + e);
			} finally {
				if (mCursor != null) {
					mCursor.close();
				}
			}
		return imContact;
	}
	
	/**
	 * 获取好友信息
	 * @return
	 */
	public HashMap<String, ImContact> getFriendMapContent() {
		HashMap<String, ImContact> map = new HashMap<String, ImContact>();
		Cursor mCursor = null;
		String sqloutofline = null;


		// The owner key is concatenated into the SQL text instead of being bound, so no arguments
		// are passed to rawQuery.
		sqloutofline = "select * from " + tableContact
					+ " where  username='" + username+"'"+" and isDelete='1' and Contact_group_id='"+"我的好友"+"'" +" order by _id desc ";
		try {
			mCursor = mDBManager.open().rawQuery(sqloutofline,null);
				if (mCursor != null) {
					while (mCursor.moveToNext()) {

						ImContact item = new ImContact();
						item._id = mCursor.getInt(mCursor.getColumnIndex("_id"));
						item.realname = mCursor.getString(mCursor.getColumnIndex("realname"));
						item.username = mCursor.getString(mCursor.getColumnIndex("name"));
						item.potrait = mCursor.getString(mCursor.getColumnIndex("potrait"));
						item.online = mCursor.getString(mCursor.getColumnIndex("online"));
						item.city = mCursor.getString(mCursor.getColumnIndex("city"));
						item.platform = mCursor.getString(mCursor.getColumnIndex("platform"));
						item.isdelete = mCursor.getString(mCursor.getColumnIndex("isDelete"));
						item.contact_group_id = mCursor.getString(mCursor.getColumnIndex("Contact_group_id"));
						item.userid = mCursor.getString(mCursor.getColumnIndex("userid"));
						item.sex = mCursor.getString(mCursor.getColumnIndex("sex"));
						item.addtime = mCursor.getString(mCursor.getColumnIndex("addtime"));
						item.newcode = mCursor.getString(mCursor.getColumnIndex("newcode"));
						item.projname = mCursor.getString(mCursor.getColumnIndex("projname"));
						item.isDeleteFriend = mCursor.getString(mCursor.getColumnIndex("isDeleteFriend"));
						
						// Keyed by contact name. When names repeat, later rows replace earlier
						// ones, so the smallest _id wins. For example, rows with _id 9 and 4 for
						// "a" leave the _id-4 row in the map.
						map.put(item.username, item);
						
					}
				}
			} catch (Exception e) {
				UtilsLog.e("tt", "---------getListContact----online-----" + e);
			} finally {
				if (mCursor != null) {
					mCursor.close();
				}
			}
		return map;
	}
	
	
	public HashMap<String, ImContact> getMapContent() {
		HashMap<String, ImContact> map = new HashMap<String, ImContact>();
		Cursor mCursor = null;
		String sqloutofline = null;


		// Covers every visible contact of this owner except those in the group "临时客户".
		sqloutofline = "select * from " + tableContact
					+ " where  username='" + username+"'"+" and isDelete='1' and Contact_group_id!='"+"临时客户"+"'" +" order by _id desc ";
		try {
			mCursor = mDBManager.open().rawQuery(sqloutofline,null);
				if (mCursor != null) {
					while (mCursor.moveToNext()) {

						ImContact item = new ImContact();
						item._id = mCursor.getInt(mCursor.getColumnIndex("_id"));
						item.realname = mCursor.getString(mCursor.getColumnIndex("realname"));
						item.username = mCursor.getString(mCursor.getColumnIndex("name"));
						item.potrait = mCursor.getString(mCursor.getColumnIndex("potrait"));
						item.online = mCursor.getString(mCursor.getColumnIndex("online"));
						item.city = mCursor.getString(mCursor.getColumnIndex("city"));
						item.platform = mCursor.getString(mCursor.getColumnIndex("platform"));
						item.isdelete = mCursor.getString(mCursor.getColumnIndex("isDelete"));
						item.contact_group_id = mCursor.getString(mCursor.getColumnIndex("Contact_group_id"));
						item.userid = mCursor.getString(mCursor.getColumnIndex("userid"));
						item.sex = mCursor.getString(mCursor.getColumnIndex("sex"));
						item.addtime = mCursor.getString(mCursor.getColumnIndex("addtime"));
						item.newcode = mCursor.getString(mCursor.getColumnIndex("newcode"));
						item.projname = mCursor.getString(mCursor.getColumnIndex("projname"));
						item.isDeleteFriend = mCursor.getString(mCursor.getColumnIndex("isDeleteFriend"));
						
						// Keys are the same as in getFriendMapContent, so a contact name appearing
						// in two groups keeps only its lowest-_id row.
						map.put(item.username, item);
						
					}
				}
			} catch (Exception e) {
				UtilsLog.e("tt", "---------getListContact----online-----" + e);
			} finally {
				if (mCursor != null) {
					mCursor.close();
				}
			}
		return map;
	}
	
	
	public synchronized List<ImContact> searchImcontact(String search){
		List<ImContact> list = new ArrayList<ImContact>();
		Cursor oCursor = null;
		String sqloutofline = null;

		// Searches visible "我的好友" contacts whose realname or name contains the text. There is no
		// ORDER BY, so result order is whatever the database yields.
		sqloutofline = "SELECT * FROM "+tableContact+" WHERE  username=?" +" AND (realname LIKE ? OR name LIKE ?) " +" AND isDelete='1' AND Contact_group_id='"+"我的好友"+"'";
		UtilsLog.e("chatlist", "--------sql-------start--------");
		UtilsLog.e("chatlist", sqloutofline);
		UtilsLog.e("chatlist", "--------sql-------end-------");
		
		try{
			// The text is wrapped as "%text%" for a substring match. For example, "li" matches
			// "Lily" under SQLite's default case-insensitive LIKE for ASCII, and any % or _ in the
			// input act as wildcards.
			oCursor = mDBManager.open().rawQuery(sqloutofline,new String[] { username, "%"+search+"%", "%"+search+"%" });
			if (oCursor != null) {
				while (oCursor.moveToNext()) {

					ImContact item = new ImContact();
					item._id = oCursor.getInt(oCursor.getColumnIndex("_id"));
					item.realname = oCursor.getString(oCursor.getColumnIndex("realname"));
					item.username = oCursor.getString(oCursor.getColumnIndex("name"));
					item.potrait = oCursor.getString(oCursor.getColumnIndex("potrait"));
					item.online = oCursor.getString(oCursor.getColumnIndex("online"));
					item.city = oCursor.getString(oCursor.getColumnIndex("city"));
					item.platform = oCursor.getString(oCursor.getColumnIndex("platform"));
					item.isdelete = oCursor.getString(oCursor.getColumnIndex("isDelete"));
					item.contact_group_id = oCursor.getString(oCursor.getColumnIndex("Contact_group_id"));
					item.userid = oCursor.getString(oCursor.getColumnIndex("userid"));
					item.sex = oCursor.getString(oCursor.getColumnIndex("sex"));
					item.addtime = oCursor.getString(oCursor.getColumnIndex("addtime"));
					item.newcode = oCursor.getString(oCursor.getColumnIndex("newcode"));
					item.projname = oCursor.getString(oCursor.getColumnIndex("projname"));
					item.isDeleteFriend = oCursor.getString(oCursor.getColumnIndex("isDeleteFriend"));
					list.add(item);
					
				}
			}
		}catch(Exception e){
			UtilsLog.e("tt", "---------getListContact----online-----" + e);
		}finally {
			if (oCursor != null) {
				oCursor.close();
			}
		}
		return list;
	}
	
	public synchronized void daleteContact(ImContact imContact) {
		// Removes every row for this contact under the current owner, whatever its isDelete or
		// group.
		String sql = "DELETE FROM " + tableContact + " WHERE name = ? and username = ?";
		try {
			mDBManager.open().execSQL(sql, new Object[] { imContact.username,username });
		} catch (Exception e) {
			UtilsLog.e("getbuddy", "------daleteContact-----" + e);
		}
	}
	
	public synchronized void daleteContact(String buddyusername) {
		String sql = "DELETE FROM " + tableContact + " WHERE name = ? and username = ?";
		try {
			// Same delete as the ImContact overload, keyed directly by the contact name.
			mDBManager.open().execSQL(sql, new Object[] { buddyusername,username });
		} catch (Exception e) {
			UtilsLog.e("getbuddy", "------daleteContact-----" + e);
		}
	}

	public synchronized void updateContact(ImContact imContact) {
		// Changes only the online column for matching rows. Other fields of imContact are ignored.
		String sql = "update " + tableContact + " set online = ? where name = ? and username = ?";
		try {
			mDBManager.open().execSQL(sql, new Object[] { imContact.online,imContact.username,username });
		} catch (Exception e) {
			UtilsLog.e("tt", "------updateContact-----" + e);
		}
	}
	
	public synchronized boolean isMyContact(String contactName,String groupid) {
		// True when a visible (isDelete bound as "1") row exists for this contact in the given
		// group.
		String sql = "select * from "+tableContact+" where name=? and Contact_group_id = ? and username=? and isDelete=? order by _id desc ";
		Cursor cursor = null;
		try{
			cursor = mDBManager.open().rawQuery(sql, new String[]{contactName,groupid,username,"1"});
			if(cursor.moveToNext()){
				return true;	
			}
		}catch(Exception e){
			UtilsLog.e("tt", "------isMyContact-----" + e);
			return false;
		}finally{
			if(cursor!=null&&!cursor.isClosed()){
				cursor.close();
			}
		}
		return false;
	}
	
	public synchronized void deleteChatGroupMy(String groupId){
		// Removes the chat group row with this server id for the current owner. Exceptions from
		// open() or execSQL reach the caller.
		String sql = "DELETE FROM "+tableChatGroup+" WHERE serverid=? and username=?";
		mDBManager.open().execSQL(sql, new Object[]{groupId,username});
	}
	
	public synchronized String getGroupName(String contactName) {
		// Ignores isDelete, so hidden rows count too.
		String sql = "select * from "+tableContact+" where name=? and username=? order by _id desc ";
		Cursor cursor = null;
		try{
			cursor = mDBManager.open().rawQuery(sql, new String[]{contactName,username});
			// With descending _id order, the first row is the newest, and its group id is
			// returned. The result is "" when nothing matches or the query fails.
			if(cursor!=null&&cursor.moveToNext()){
				return cursor.getString(cursor.getColumnIndex("Contact_group_id"));  
			}
		}catch(Exception e){
			UtilsLog.e("tt", "------isMyContact-----" + e);
		}finally{
			if(cursor!=null&&!cursor.isClosed()){
				cursor.close();
			}
		}
		return "";
	}
	
	public synchronized void deleteMemeberFromChatGroup(String groupid,String name) {
		// Removes one member from one chat group, scoped to this owner. No exception handling.
		String sql = "DELETE FROM "+tableChatGroupMember+" WHERE Chat_group_id=? and name=? and username=?";
		mDBManager.open().execSQL(sql, new Object[]{groupid,name,username});
	}
	
	public synchronized void deleteMemeberFromGroup(String name) {
		// Deletes from the contact table, not the member table, removing all of this contact's
		// rows for the owner.
		String sql = "DELETE FROM "+tableContact+" WHERE name=? and username=?";
		mDBManager.open().execSQL(sql, new Object[]{name,username});
	}
	
	public synchronized boolean isHaveInGroup(String serverid){
		// The serverid argument is matched against the contact's name column. Only visible rows
		// count.
		String sql = "select * from "+tableContact+" where username=? and isDelete='1' and name=?";
		Cursor cursor = null;
		try{
			cursor = mDBManager.open().rawQuery(sql, new String[] { username, serverid });
			if(cursor!=null&&cursor.moveToNext()){
				
				return true;
				}
			} catch (Exception e) {
			} finally {
			if(cursor!=null)
			cursor.close();
			}
		return false;		
	}
	
	public synchronized void deleteChatGroup(String groupId) {
		// Clears all member rows of this chat group for the owner. The group row itself is removed
		// by deleteChatGroupMy.
		String sql = "DELETE FROM "+tableChatGroupMember+" WHERE Chat_group_id=? and username=?";
		mDBManager.open().execSQL(sql, new Object[]{groupId,username});
	}
	
	public synchronized ImContact getContact(String serverid) {
		ImContact imContact = null;
		
		Cursor mCursor = null;
		String sqloutofline = null;


			// No ORDER BY, so when several rows match, the last one the cursor yields is the one
			// returned.
			sqloutofline = "select * from " + tableContact
					+ " where username=?" + " and isDelete='1' and name=?";
		try {
			// Created before the query, so the result is never null. An unmatched or failed lookup
			// gives an ImContact with default fields, and callers must check a field such as
			// username to tell.
			imContact = new ImContact();
			mCursor = mDBManager.open().rawQuery(sqloutofline,new String[] { username, serverid });
				if (mCursor != null) {
					while (mCursor.moveToNext()) {

						imContact._id = mCursor.getInt(mCursor
								.getColumnIndex("_id"));
						imContact.realname = mCursor.getString(mCursor
								.getColumnIndex("realname"));
						imContact.username = mCursor.getString(mCursor
								.getColumnIndex("name"));
						imContact.potrait = mCursor.getString(mCursor
								.getColumnIndex("potrait"));
						imContact.online = mCursor.getString(mCursor
								.getColumnIndex("online"));
						imContact.city = mCursor.getString(mCursor
								.getColumnIndex("city"));
						imContact.platform = mCursor.getString(mCursor
								.getColumnIndex("platform"));
						imContact.isdelete = mCursor.getString(mCursor
								.getColumnIndex("isDelete"));
						imContact.contact_group_id = mCursor.getString(mCursor
								.getColumnIndex("Contact_group_id"));
						imContact.userid = mCursor.getString(mCursor
								.getColumnIndex("userid"));
						imContact.sex = mCursor.getString(mCursor
								.getColumnIndex("sex"));
						imContact.addtime = mCursor.getString(mCursor
								.getColumnIndex("addtime"));
						imContact.newcode = mCursor.getString(mCursor
								.getColumnIndex("newcode"));
						// isDeleteFriend is not read here, unlike getAllContact.
						imContact.projname = mCursor.getString(mCursor
								.getColumnIndex("projname"));
						
					}
				}
			} catch (Exception e) {
				
			} finally {
				if (mCursor != null) {
					mCursor.close();
				}
			}
		return imContact;
	}

	public synchronized ImContact getAllContact(String serverid) {
		ImContact imContact = null;
		
		Cursor mCursor = null;
		String sqloutofline = null;

		// Resets the instance owner key from the app user on every call. This changes the key used
		// by all later methods on this object.
		username = "x:"+AgentApp.getSelf().getUserInfo_Xfb().username;
		UtilsLog.e("chat", "chatdbusername:  "+username);
			// No isDelete filter, so hidden contacts are returned too.
			sqloutofline = "select * from " + tableContact
					+ " where username=?"  + " and name=?";
		try {
			// As in getContact, the object exists before the query, so no match yields an empty
			// ImContact rather than null.
			imContact = new ImContact();
			mCursor = mDBManager.open().rawQuery(sqloutofline,new String[] { username, serverid });
				if (mCursor != null) {
				while (mCursor.moveToNext()) {
					imContact._id = mCursor.getInt(mCursor
							.getColumnIndex("_id"));
					imContact.realname = mCursor.getString(mCursor
							.getColumnIndex("realname"));
					imContact.username = mCursor.getString(mCursor
							.getColumnIndex("name"));
					imContact.potrait = mCursor.getString(mCursor
							.getColumnIndex("potrait"));
					imContact.online = mCursor.getString(mCursor
							.getColumnIndex("online"));
					imContact.city = mCursor.getString(mCursor
							.getColumnIndex("city"));
					imContact.platform = mCursor.getString(mCursor
							.getColumnIndex("platform"));
					imContact.isdelete = mCursor.getString(mCursor
							.getColumnIndex("isDelete"));
					imContact.contact_group_id = mCursor.getString(mCursor
							.getColumnIndex("Contact_group_id"));
					imContact.userid = mCursor.getString(mCursor
							.getColumnIndex("userid"));
					imContact.sex = mCursor.getString(mCursor
							.getColumnIndex("sex"));
					imContact.addtime = mCursor.getString(mCursor
							.getColumnIndex("addtime"));
					imContact.newcode = mCursor.getString(mCursor
							.getColumnIndex("newcode"));
					imContact.projname = mCursor.getString(mCursor
							.getColumnIndex("projname"));
					imContact.isDeleteFriend = mCursor.getString(mCursor
							.getColumnIndex("isDeleteFriend"));
					
				}
			}
		} catch (Exception e) {
			
		} finally {
			if (mCursor != null) {
				mCursor.close();
			}
		}
		return imContact;
	}
	
	/**
	 * The username parameter is the contact name. The owner key comes from this.username.
	 * Exceptions propagate to the caller.
	 */
	public void updateOnLineState(String online, String username) {
		String sql = "update " + tableContact + " set online = ? where name = ? and username = ?";
		mDBManager.open().execSQL(sql, new Object[] {online,username,this.username });
	}
	
	/**
	 * Refreshes a contact by replacing its row while keeping its visibility.
	 */
	public void updateContactInfo(ImContact imContact) {
		
		// Carries over the stored isDelete flag so the refresh does not change whether the contact
		// is listed. For example, a stored '0' stays '0' even if the incoming object says '1'.
		String isdelete = imContactVisibleOrNot(imContact.username);
		if ("1".equals(isdelete) || "0".equals(isdelete)) {
			imContact.isdelete = isdelete;
		}
		
		// The delete runs first, so the lookup inside insertContact finds no row and inserts
		// directly. The new row gets a new _id.
		daleteContact(imContact);
		insertContact(imContact);
	}
	
	public void updateChatGroupCount(String count,String serverid){
		// Not scoped by owner, so every chat group row with this server id is updated.
		String sql = "update "+tableChatGroup+" set Count = ? where serverid = ?";
		mDBManager.open().execSQL(sql, new Object[] { count,serverid });
	}
	
	public synchronized void  updateisDeleteFriend(String name,String isDeleteFriend) {
		// Sets isDeleteFriend for this contact under the current owner. Errors are only logged.
		String sql = "update " + tableContact + " set isDeleteFriend = ? where name = ? and username = ?";
		try{
			mDBManager.open().execSQL(sql, new Object[] {isDeleteFriend,name,username});
		}catch(Exception e){
			UtilsLog.e("tt", "------updateContact-----" + e);
		}
	}
	
	public String GetisDeleteFriend(String name) {
		// Stays "" when no row matches or the query fails.
		String isDeleteFriend = "";
		
		String sql = "select * from " + tableContact
				+ " where username=?" + " and name=?";
		Cursor mCursor = null;
		try {
			mCursor = mDBManager.open().rawQuery(sql,new String[] { username, name });

				if (mCursor != null) {
					// With several matching rows, the value from the last row the cursor yields is
					// returned.
					while (mCursor.moveToNext()) {
						isDeleteFriend = mCursor.getString(mCursor.getColumnIndex("isDeleteFriend"));
					}
				}
			} catch (Exception e) {
				
			} finally {
				if (mCursor != null) {
					mCursor.close();
				}
			}
		return isDeleteFriend;
	}
	
	/**
	 * The parameter is the contact name, and this.username is the owner. The result is the stored
	 * isDelete flag, or null when no row exists, which insertContact and updateContactInfo use to
	 * tell new contacts from existing ones.
	 */
	public String imContactVisibleOrNot(String username) {
		String visble = null;
		
		String sql = "select * from " + tableContact
				+ " where username=?" + " and name=?";
		Cursor mCursor = null;
		try {
				ImContact imContact = new ImContact();
				mCursor = mDBManager.open().rawQuery(sql,new String[] { this.username, username });

				if (mCursor != null) {
					while (mCursor.moveToNext()) {
						visble = mCursor.getString(mCursor.getColumnIndex("isDelete"));
					}
				}
			} catch (Exception e) {
				
			} finally {
				if (mCursor != null) {
					mCursor.close();
				}
			}
		return visble;
	}
	
	
	public synchronized void  updateisDelete(String name,String isDelete){
		// Setting the flag to '1' makes the contact appear in the list and lookup queries that
		// filter on isDelete='1'. Other values hide it.
		String sql = "update " + tableContact + " set isDelete = ? where name = ? and username = ?";
		try{
			mDBManager.open().execSQL(sql, new Object[] {isDelete,name,username});
		}catch(Exception e){
			UtilsLog.e("tt", "------updateContact-----" + e);
		}
	}
}
