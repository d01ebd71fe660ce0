/*
 * Keeps a local copy of a city list in register_city. resetCityList replaces every row inside one
 * transaction. isExistCity checks whether a city name is stored. getAllListRegisterCity reads rows
 * back in _id order. deleteAllCity also sets the sqlite_sequence entry for the table to 0, so _id
 * numbering starts over after a reset.
 */
package com.solvivo.agent.manager;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.solvivo.agent.entity.RegisterCity;

import java.util.ArrayList;
import java.util.List;

public class RegisterCityDbManager {
	private DatabaseManager mDBManager;
	public static final String tableRegisterCity = "register_city";

	public RegisterCityDbManager(Context mContext) {
		// The returned time is not stored.
		System.currentTimeMillis();
		
		mDBManager = DatabaseManager.getInstance(mContext);
	}
	
	/**
	 * 更新城市列表
	 * @param list 城市集合
	 */
	public synchronized void resetCityList(List<RegisterCity> list){
		// A null or empty list does nothing, so the stored cities stay as they are.
		if(list!=null && list.size()>0)
		{
			 /**
	        * 开始事务 
	        */   
			SQLiteDatabase db = mDBManager.open();
			db.beginTransaction();   
			// Old rows are cleared before the loop, so the new list's order becomes the _id order
			// that getAllListRegisterCity reads.
			deleteAllCity();
			try { 
					for (int i = 0; i < list.size(); i++) {
						RegisterCity rc = list.get(i);
						final String sql = "INSERT INTO "
								+ tableRegisterCity
								+ "(city,pinyin,key,sideBarIndex)" + " VALUES(?,?,?,?)";
						db.execSQL(sql ,new Object[] {
								rc.city,rc.pinyin,rc.key,rc.sideBarIndex });
					}
					db.setTransactionSuccessful();
					// Ending after setTransactionSuccessful commits the inserts. In the catch,
					// endTransaction without it rolls them back.
					db.endTransaction();
				} catch (Exception e) {
					e.printStackTrace();
					db.endTransaction();
				}
		}
	}
	
	public synchronized boolean isExistCity(String city){
		String sql = "select * from register_city where city=?";
		Cursor cursor = null;
		try{
			cursor = mDBManager.open().rawQuery(sql, new String[]{city});
			// Returns true on the first matching row. No match or any error gives false.
			if (cursor != null && cursor.moveToNext()) {
				return true;
			}
		}catch(Exception e){
			
		}finally{
			if(cursor != null)
				cursor.close();
		}
		return false;
	}
	
	/**
	 * 删除
	 */
	private synchronized void deleteAllCity() {
		String sql = "delete from register_city";
		String sqlClearID = "UPDATE sqlite_sequence SET seq = 0 WHERE name = 'register_city'";
		try {
			mDBManager.open().execSQL(sql);
			mDBManager.open().execSQL(sqlClearID);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
		}
	}
	
	public synchronized List<RegisterCity> getAllListRegisterCity() {
		Cursor cursor = null;
		// Returns an empty list when the table is empty. If reading fails, the rows read so far
		// are returned.
		List<RegisterCity> list = null;
		String sql = "select * from register_city order by _id asc";
		try {
			list = new ArrayList<RegisterCity>();
			cursor = mDBManager.open().rawQuery(sql, null);
			if(cursor != null){
				while(cursor.moveToNext()){
					RegisterCity city = new RegisterCity();
					city._id = cursor.getInt(cursor.getColumnIndex("_id"));
					city.city = cursor.getString(cursor.getColumnIndex("city"));
					city.pinyin = cursor.getString(cursor.getColumnIndex("pinyin"));
					city.key = cursor.getString(cursor.getColumnIndex("key"));
					city.sideBarIndex = cursor.getString(cursor.getColumnIndex("sideBarIndex"));
					list.add(city);
				}
			}
		} catch (Exception e) {
		} finally {
			if(cursor != null)
			{
				cursor.close();
			}
		}
		return list;
	}
}
