/*
 * Provides synchronized insert, query, update and delete operations on the userinfo table. Each
 * method gets a database from the shared DatabaseManager through open() and runs parameterized
 * SQL. Rows are matched by username, and the nine columns are written and read in the same order.
 * Exceptions are caught inside each method and never reach the caller.
 */
package com.solvivo.agent.manager;

import android.content.Context;
import android.database.Cursor;

import com.solvivo.agent.fenbao.StringUtils;
import com.solvivo.agent.entity.UserInfo;

import java.util.ArrayList;

public class UserInfoDbManager {
	/**
	 * Shared instance set once in the constructor; every method calls open() on it before each
	 * statement.
	 */
	private DatabaseManager mDBManager;
	
	/**
	 * Concatenated into every SQL string, because a table name cannot be bound as a parameter.
	 */
	private String table="userinfo";

	public UserInfoDbManager(Context mContext) {
		mDBManager = DatabaseManager.getInstance(mContext);

	}

	/**
	 * 查询方法
	 * 
	 * @param userinfo
	 *            用户信息
	 */
	public synchronized ArrayList<UserInfo> isOldUserInfo(UserInfo userinfo) {
		// A null or empty username makes this return every row instead of an empty list.
		return getAllUserInfo(userinfo.username);
	}

	/**
	 * 删除单个对象
	 * 
	 * @param userinfo
	 *            对象
	 */
	public synchronized void deleteUserInfo( UserInfo userinfo) {
		try {
			// Removes every row with this username, including duplicates left by repeated
			// addUserInfo calls.
			mDBManager.open().execSQL(
					"DELETE FROM " + table + " WHERE username=? ",
					new Object[] {userinfo.username});
		} catch (Exception e) {
			e.printStackTrace();
		} finally {

		}
	}

	/**
	 * 插入用户信息
	 * 
	 * @param userinfo
	 *            User对象
	 */
	public synchronized void addUserInfo(UserInfo userinfo) {
		try {
			// Nothing checks for an existing username, so adding the same user twice leaves two
			// rows that getAllUserInfo returns together.
			mDBManager.open().execSQL(
					"INSERT INTO "
							+ table 
							+ "(userid,username,agentid,agentname,password,photourl,truePassword,rolenames,rolenamesnow) VALUES(?,?,?,?,?,?,?,?,?)",
					new Object[] { userinfo.userid,
							userinfo.username, userinfo.agentid,
							userinfo.agentname,
							userinfo.password,
							userinfo.photourl,userinfo.nomd5password,userinfo.rolenames,userinfo.rolenamesnow});
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
		}
	}

	/**
	 * 修改用户信息
	 * 
	 * @param userinfo
	 *            用户信息
	 */
	public synchronized void UpdateUserInfo(UserInfo userinfo) {
		Cursor cursor = null;
		
		try {
			// The username is bound twice: once to set the column and again, last, for the WHERE
			// clause. An update therefore cannot rename a user, and it changes nothing when no row
			// matches.
			mDBManager
					.open()
					.execSQL(
							"update "
									+ table 
									+ " set userid = ?, username = ?, agentid = ? ,agentname = ? ,password = ? ," +
											"photourl = ? ,truePassword = ? ,rolenames = ?,rolenamesnow = ?" +
											" where username = ?",
							new Object[] { userinfo.userid,
									userinfo.username,
									userinfo.agentid, userinfo.agentname,
									userinfo.password, userinfo.photourl,userinfo.nomd5password,userinfo.rolenames,userinfo.rolenamesnow,
									userinfo.username });
		} catch (Exception e) {

		} finally {
			if (null != cursor) {
				if (!cursor.isClosed()) {
					cursor.close();
				}
			}

		}
	}

	/**
	 * 查询方法
	 * 
	 * @param username
	 *            用户名，为空时查询全部
	 * @return 用户信息列表
	 */
	public synchronized ArrayList<UserInfo> getAllUserInfo(String username) {
		Cursor cursor = null;
		String sql;
		String[] selectionArgs = null;
		// With no filter there is no placeholder, so selectionArgs stays null.
		if (!StringUtils.isNullOrEmpty(username)) {
			sql = "select *  from " + table+" where username = ? ";
			selectionArgs = new String[] { username };
		} else {
			// Rows come back with the highest _id first.
			sql = "select *  " + "from " + table+"  order by _id desc  ";

		}

		ArrayList<UserInfo> userInfos = new ArrayList<UserInfo>();
		try {
			cursor = mDBManager.open().rawQuery(sql, selectionArgs);
			if (cursor != null) {
				// The cursor starts before the first row, so the loop visits every row, and an
				// empty result gives an empty list.
				while (cursor.moveToNext()) {
					UserInfo userInfo = new UserInfo();
						userInfo.userid = cursor.getString(cursor
								.getColumnIndex("userid"));
						userInfo.username = cursor.getString(cursor
								.getColumnIndex("username"));
						userInfo.agentid = cursor.getString(cursor
								.getColumnIndex("agentid"));
						userInfo.agentname = cursor.getString(cursor
								.getColumnIndex("agentname"));
						userInfo.password = cursor.getString(cursor
								.getColumnIndex("password"));
						userInfo.photourl = cursor.getString(cursor
								.getColumnIndex("photourl"));
						// The truePassword column fills nomd5password, matching how insert and
						// update write it.
						userInfo.nomd5password = cursor.getString(cursor
								.getColumnIndex("truePassword"));
						userInfo.rolenames = cursor.getString(cursor
								.getColumnIndex("rolenames"));
						userInfo.rolenamesnow = cursor.getString(cursor
								.getColumnIndex("rolenamesnow"));
						userInfos.add(userInfo);
					}
				}
			
		} catch (Exception e) {

		} finally {
			// Closing in finally releases the cursor even when reading a row throws.
			if (null != cursor) {
				if (!cursor.isClosed()) {
					cursor.close();
				}
			}
		}
		// Never null; after a failed query it holds only the rows read before the failure.
		return userInfos;
	}

}
