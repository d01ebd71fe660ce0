/*
 * Replaces and reads the register_city table through the shared DatabaseManager instance.
 * resetCityList empties the table, resets its autoincrement counter, and then inserts the given
 * cities in one transaction, so ids begin again from 1 in list order. getAllListRegisterCity reads
 * the rows back ordered by _id, so the list matches the order last passed to resetCityList.
 * isExistCity checks for a row whose city matches exactly, and all public methods are synchronized
 * on the instance.
 */
package com.solvivo.agentcloud.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.solvivo.agentcloud.entity.RegisterCity;

import java.util.ArrayList;
import java.util.List;

public class RegisterCityDbManager {
    /**
     * 表名
     */
	public static final String tableRegisterCity = "register_city";
	
	private DatabaseManager mDBManager;
	public RegisterCityDbManager(Context ctx) {
		long currentTimeMillis = System.currentTimeMillis();
		mDBManager = DatabaseManager.getInstance(ctx);
		
	}
	

	/**
	 * 刷新城市表
	 * @param infoList
	 */
	public synchronized void resetCityList(List<RegisterCity> infoList) {
		// A null or empty list returns before anything is deleted, so the cities already stored
		// stay in place.
		if (infoList == null || infoList.size() <= 0) {
			return;
		}
		SQLiteDatabase db = mDBManager.open();
		db.beginTransaction();
		// The table is cleared before the inserts, so afterwards it holds exactly the entries of
		// infoList.
		deleteAllCity();
		try {
			for (RegisterCity s : infoList) {
				db.execSQL("INSERT INTO register_city(city,pinyin,key,sideBarIndex) VALUES(?,?,?,?)",
				new Object[] {
						s.city,s.pinyin,s.key,s.sideBarIndex
						});
			}
			// Marking success before endTransaction commits the inserts; on an exception
			// endTransaction runs without it, so the inserts made so far are rolled back.
			db.setTransactionSuccessful();
			db.endTransaction();
		} catch (Exception e) {
			e.printStackTrace();
			db.endTransaction();
		}finally{
		}
	}


	/**
	 * 删除表
	 */
	private synchronized void deleteAllCity() {
		String sql = "delete from " + tableRegisterCity;
		// Setting the sqlite_sequence entry to 0 makes the next AUTOINCREMENT id 1, so a reset
		// with three cities gives them _id 1, 2 and 3 in list order.
		String updateSeqSql = "UPDATE sqlite_sequence SET seq = 0 WHERE name = 'register_city'";
		try {
			mDBManager.open().execSQL(sql);
			mDBManager.open().execSQL(updateSeqSql);
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
		}
	}
	

	
	
	/**
	 * Returns true when at least one row matches the city exactly; a null cursor or a failed query
	 * also yields false.
	 */
	public synchronized boolean isExistCity(String city) {
		Cursor cursor = null;
		String sql = "select * from " + tableRegisterCity +" where city=?";
		try {
			cursor = mDBManager.open().rawQuery(sql, new String[] { city });
			if (cursor != null ) {
				if (cursor.moveToNext()) {
					return true;
				}else {
					return false;
				}
			}else {
				return false;
			}
		} catch (Exception e) {
		}finally {
			if(cursor != null) cursor.close();
		}
		return false;
	}
	

	/**
	 * 获取全部城市
	 * @return
	 */
	public synchronized List<RegisterCity> getAllListRegisterCity() {
		Cursor cursor = null;
		List<RegisterCity> list = null;
		// Ordering by _id returns the cities in the order resetCityList inserted them.
		String sql = "select * from " + tableRegisterCity + " order by _id asc";
		try {
			list = new ArrayList<RegisterCity>();
			cursor = mDBManager.open().rawQuery(sql, null);
			if (cursor != null ) {
				while (cursor.moveToNext()) {
					RegisterCity registerCity = new RegisterCity();
					registerCity._id = cursor.getInt(cursor.getColumnIndex("_id"));
					registerCity.city = cursor.getString(cursor.getColumnIndex("city"));
					registerCity.pinyin = cursor.getString(cursor.getColumnIndex("pinyin"));
					registerCity.key = cursor.getString(cursor.getColumnIndex("key"));
					registerCity.sideBarIndex = cursor.getString(cursor.getColumnIndex("sideBarIndex"));
					list.add(registerCity);
				}
			}
		} catch (Exception e) {
		}finally {
			if(cursor != null) cursor.close();
		}
		return list;
	}
	
}
