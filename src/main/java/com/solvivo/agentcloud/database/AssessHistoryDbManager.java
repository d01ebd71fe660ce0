/*
 * Keeps a capped history of house assessments in the AssessHistory table, through the shared
 * DatabaseManager. addAssess holds the table at a caller-given size by evicting the row with the
 * lowest _id before inserting. insert replaces any earlier row with the same newcode. getOject
 * reads pages ordered by Date descending, and getCount backs the cap check. Every access goes
 * through db.open(), and insert and getOject call db.close() when they finish.
 */
package com.solvivo.agentcloud.database;

import android.content.Context;
import android.database.Cursor;

import com.solvivo.agentcloud.entity.AssessHouseInfo;

import java.util.ArrayList;

/**
 * 历史评估列表
 */
public class AssessHistoryDbManager {

	private static final String TABLE_NAME = "AssessHistory";

	private DatabaseManager db;

	public AssessHistoryDbManager(Context context) {
		db = DatabaseManager.getInstance(context);
	}

	public int deleteAll() {
		return db.open().delete(TABLE_NAME, null, null);
	}

	/**
	 * count is the maximum number of rows. With count 20 and 20 rows stored, the row with the
	 * smallest _id is deleted and then the new one is inserted, so the lowest _id is treated as
	 * the oldest entry.
	 */
	public void addAssess(AssessHouseInfo ass, int count) {
		Cursor cursor = null;
		try {
			if (ass != null) {
				long counts = getCount();
				if (counts < count) {
					insert(ass);
				} else {
					cursor = db.open().rawQuery("select min(_id) from " + TABLE_NAME, null);
					cursor.moveToFirst();
					int _ids = cursor.getInt(0);
					StringBuilder sb = new StringBuilder("_id=");
					sb.append("'" + _ids + "'");
					db.open().delete(TABLE_NAME, sb.toString(), null);
					insert(ass);
				}

			}
		} catch (Exception e) {
			// Any failure is logged and swallowed, and the finally block still closes the cursor.
			e.printStackTrace();
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}
	}

	public void insert(AssessHouseInfo ass) {
		try {
			// Deleting rows with the same newcode first keeps one entry per project. If this
			// delete fails, it is logged and the insert still goes ahead.
			db.open().delete(TABLE_NAME, "newcode=?", new String[] { ass.newcode });
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The 17 placeholders bind in the listed column order, so the argument array must keep
		// exactly that order.
		db.open()
				.execSQL(
						"insert into AssessHistory(Price,totalPric,Date,projname,newcode,swatchprice,projectAddress,city,purpose,mright,buildDate,buildarea,room,hall,forward,currentproj,floor) values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)",
						new String[] { ass.Price, ass.totalPric, ass.Date, ass.projname, ass.newcode, ass.swatchprice,
								ass.projectAddress, ass.city, ass.purpose, ass.mright, ass.buildDate, ass.buildarea,
								ass.room, ass.hall, ass.forward, ass.currentproj, ass.floor });
		db.close();
	}

	public ArrayList<AssessHouseInfo> getOject(int pg, int pernum) {
		ArrayList<AssessHouseInfo> allList = new ArrayList<AssessHouseInfo>();
		StringBuilder sb = new StringBuilder();
		sb.append("select * from ");
		sb.append(TABLE_NAME + "  ");
		sb.append(" a  ");
		sb.append(" order by a.Date desc ");
		// pg is 1-based. For example, pg 2 with pernum 10 gives "limit 10,10", which returns rows
		// 11 to 20.
		sb.append(" limit " + (pg - 1) * pernum + "," + pernum + "");
		Cursor cursor = db.open().rawQuery(sb.toString(), null);
		if (cursor != null) {
			while (cursor.moveToNext()) {
				AssessHouseInfo assessInfo = new AssessHouseInfo();
				assessInfo.buildarea = cursor.getString(cursor.getColumnIndex("buildarea"));// 建面
				assessInfo.buildDate = cursor.getString(cursor.getColumnIndex("buildDate"));// 建成时年代
				assessInfo.currentproj = cursor.getString(cursor.getColumnIndex("currentproj"));// 楼层（当前/总层数）
				assessInfo.Date = cursor.getString(cursor.getColumnIndex("Date"));// 查询时间
				assessInfo.floor = cursor.getString(cursor.getColumnIndex("floor"));// 当前/总层
				assessInfo.forward = cursor.getString(cursor.getColumnIndex("forward"));// 朝向
				assessInfo.hall = cursor.getString(cursor.getColumnIndex("hall"));// 厅
				assessInfo.mright = cursor.getString(cursor.getColumnIndex("mright"));// 年限
				assessInfo.newcode = cursor.getString(cursor.getColumnIndex("newcode"));// 楼盘code
				assessInfo.Price = cursor.getString(cursor.getColumnIndex("Price"));// 价格
				assessInfo.projectAddress = cursor.getString(cursor.getColumnIndex("projectAddress"));// 楼盘地址
				assessInfo.city = cursor.getString(cursor.getColumnIndex("city"));// 选择城市
				assessInfo.projname = cursor.getString(cursor.getColumnIndex("projname"));// 楼盘名
				assessInfo.purpose = cursor.getString(cursor.getColumnIndex("purpose"));// 住宅类型
				assessInfo.room = cursor.getString(cursor.getColumnIndex("room"));// 室
				assessInfo.swatchprice = cursor.getString(cursor.getColumnIndex("swatchprice"));// 户内
				assessInfo.totalPric = cursor.getString(cursor.getColumnIndex("totalPric"));// 总价

				allList.add(assessInfo);
			}
			cursor.close();
			db.close();
		}
		return allList;
	}

	public long getCount() {
		StringBuilder sb = new StringBuilder("select count(*) from ");
		sb.append(TABLE_NAME);
		Cursor cursor = db.open().rawQuery(sb.toString(), null);
		// count(*) always yields one row, so moveToFirst succeeds and getLong(0) is safe.
		cursor.moveToFirst();
		long count = cursor.getLong(0);
		if (cursor != null)
			cursor.close();
		return count;
	}
}
