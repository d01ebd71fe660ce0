/*
 * Keeps saved account rows in the userinfo table and maps each row to a UserInfo, looking rows up,
 * updating them and removing them by username. addUserInfo, UpdateUserInfo and deleteUserInfo do
 * the writes. getAllUserInfo returns either one user's rows or every row newest first, and
 * isOldUserInfo delegates to it with the given user's name. The UserInfo field nomd5password is
 * written to the truePassword column and read back from it. Every method is synchronized on the
 * instance, and database errors are caught instead of reaching the caller.
 */
package com.solvivo.agentcloud.database;

import android.content.Context;
import android.database.Cursor;

import com.solvivo.agentcloud.entity.UserInfo;
import com.solvivo.agentcloud.utils.StringUtils;

import java.util.ArrayList;

/**
 * 用户信息数据库操作类
 * 
 * 
 */
public class UserInfoDbManager {

	/**
	 * 表名
	 */
	private String table = "userinfo";
	private DatabaseManager mDBManager;

	public UserInfoDbManager(Context context) {
		mDBManager = DatabaseManager.getInstance(context);

	}
	
	/**
	 * 得到以前得用户信息
	 * @param info 用户信息
	 * @return
	 */
	public synchronized ArrayList<UserInfo>  isOldUserInfo(UserInfo info) {
		// An empty result means no stored row has this username; a null or empty username returns
		// every row instead.
		return getAllUserInfo(info.username);
	}
	/**
	 * 从数据库删除指定的用户信息 指定用户名
	 */
	public synchronized  void deleteUserInfo(UserInfo userinfo) {
		try {
			// Removes every row with this username, so several rows stored for one user all go at
			// once.
			mDBManager.open().execSQL("DELETE FROM " + table + " WHERE username=? ", new Object[] { userinfo.username });
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
		}
	}

	/**
	 * 向数据库插入用户信息
	 * 
	 * @param userinfo
	 */
	public synchronized void addUserInfo(UserInfo userinfo) {
		try {
			// Inserts without checking for an existing row, so two calls for the same username
			// store two rows.
			mDBManager.open().execSQL(
					"INSERT INTO " + table
							+ "(userid,username,agentid,agentname,password,photourl,truePassword,rolenames,rolenamesnow) VALUES(?,?,?,?,?,?,?,?,?)",
					new Object[] { userinfo.userid, userinfo.username, userinfo.agentid, userinfo.agentname, userinfo.password,
							userinfo.photourl, userinfo.nomd5password,userinfo.rolenames,userinfo.rolenamesnow });
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
		}
	}

	/**
	 * 更新用户信息
	 * @param userinfo
	 */
	public synchronized void UpdateUserInfo(UserInfo userinfo) {
		Cursor cursor = null;
		try {
			// The username is both set and used in the where clause, so it never changes. Rows for
			// other names are untouched, and an unknown name updates nothing.
			mDBManager.open().execSQL("update " + table + " set userid = ?, username = ?, agentid = ? ,agentname = ? ,password = ? ,photourl = ? ,truePassword = ? ,rolenames = ?,rolenamesnow = ? where username = ?",
					new Object[] { userinfo.userid, userinfo.username, userinfo.agentid,userinfo.agentname, userinfo.password, userinfo.photourl,
							userinfo.nomd5password,userinfo.rolenames,userinfo.rolenamesnow, userinfo.username});
		} catch (Exception e) {
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}
	}
	
	
	

	/**
	 * 从数据库查询用户信息 username为空时间返回全部信息
	 * @param username 用户名
	 * @return
	 */
	public synchronized ArrayList<UserInfo> getAllUserInfo(String username) {
		String sql;
		String[] args = null;
		// A non-empty username filters to that user's rows with no ordering; otherwise every row
		// comes back, highest _id first.
		if (!StringUtils.isNullOrEmpty(username)) {
			sql = "select * " + " from " + table + " where username = ? ";
			args = new String[] { username };
		} else {
			sql = "select * " + " from " + table + "  order by _id desc  ";
		}
		// The list exists before the query runs, so an error leaves it empty rather than null.
		ArrayList<UserInfo> list = new ArrayList<UserInfo>();
		Cursor cursor = null;
		try {
			cursor = mDBManager.open().rawQuery(sql, args);
			if (cursor != null) {
				while (cursor.moveToNext()) {
					UserInfo q = new UserInfo();
					q.userid = cursor.getString(cursor.getColumnIndex("userid"));
					q.username = cursor.getString(cursor.getColumnIndex("username"));
					q.agentid = cursor.getString(cursor.getColumnIndex("agentid"));
					q.agentname = cursor.getString(cursor.getColumnIndex("agentname"));
					q.password = cursor.getString(cursor.getColumnIndex("password"));
					q.photourl = cursor.getString(cursor.getColumnIndex("photourl"));
					q.nomd5password = cursor.getString(cursor.getColumnIndex("truePassword"));
					q.rolenames = cursor.getString(cursor.getColumnIndex("rolenames"));
					q.rolenamesnow = cursor.getString(cursor.getColumnIndex("rolenamesnow"));
					list.add(q);
				}
			}
		} catch (Exception e) {
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}
		return list;
	}

}
