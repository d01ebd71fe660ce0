/*
 * Stores and reads recommended-customer records in the recommend table through DatabaseManager.
 * insertRecommend writes one RecommendCustomer as 26 bound values and adds the logged-in username
 * as myusername. getList runs SQL supplied by the caller and maps the columns back onto the
 * entity's fields. Both methods are synchronized on the instance. Several column names differ from
 * field names: id/autoid, comaera/comarea, form/from, numnearby/num_nearby, numwap/num_wap.
 */
package com.solvivo.agentcloud.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.solvivo.agentcloud.AgentApp;
import com.solvivo.agentcloud.entity.RecommendCustomer;
import com.solvivo.agentcloud.utils.UtilsLog;

import java.util.ArrayList;

public class CustomerRecommendDbManager {
	private DatabaseManager mDBManager;
	/**
	 * The SQL strings below spell "recommend" out literally, so renaming the table means changing
	 * them as well.
	 */
	public final static String recommendTable = "recommend";
	/**
	 * Supplies the current user's username for the myusername column.
	 */
	private AgentApp mApp;

	public CustomerRecommendDbManager(Context context) {
		// Times the DatabaseManager lookup and logs the elapsed milliseconds.
		long start = System.currentTimeMillis();
		UtilsLog.i("time", "starttime====" + System.currentTimeMillis());
		mDBManager = DatabaseManager.getInstance(context);
		mApp = AgentApp.getSelf();
		long end = System.currentTimeMillis();
		long times = end - start;
		UtilsLog.i("time", "endtime====" + times);
	}

	/**
	 * 根据当前用户插入推荐客户消息信息数据库数据
	 * 
	 */
	public synchronized void insertRecommend(RecommendCustomer customer) {
		UtilsLog.i("tt","-------数据插入成功---q----");
		try {
			SQLiteDatabase sqLiteDatabase = mDBManager.open();
			sqLiteDatabase
					.execSQL(
							"INSERT INTO recommend(id,imei,houseType,projname,pricemin,pricemax,district,purpose,comaera,room,visitcount,form,recommentTime,msgState,username,btnState,isSended,myid,rank,ispushed,myusername,bulidingarea,os,version,numnearby,numwap) VALUES(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)",
							new Object[] { customer.autoid,
									customer.imei, customer.housetype,
									customer.projname, customer.pricemin,
									customer.pricemax,
									customer.district, customer.purpose,
									customer.comarea, customer.room,
									customer.visitcount, customer.from,
									customer.recommenttime,
									customer.msgstate, customer.username,
									customer.btnState,
									customer.issended, customer.myid,
									customer.rank, customer.ispushed,
									mApp.getUserInfo().username,customer.bulidingarea,customer.os,customer.version,customer.num_nearby,customer.num_wap });

		} catch (Exception e) {
			// Failures are only logged as a warning, so the caller cannot tell whether the row was
			// written.
			UtilsLog.w("tt","-------数据插入成功--- e----");
		}
	}

	/**
	 * The SQL must select every column read below, by name. A missing column gives index -1, the
	 * read throws, and the rows read before it are returned. myusername is not read back.
	 */
	public synchronized ArrayList<RecommendCustomer> getList(String sql,
			String[] param) {
		ArrayList<RecommendCustomer> list = new ArrayList<RecommendCustomer>();
		RecommendCustomer recommendcustomer;
		Cursor cursor = null;
		try {
			UtilsLog.i("tt","------get-----");
			SQLiteDatabase sqLiteDatabase = mDBManager.open();
			cursor = sqLiteDatabase.rawQuery(sql, param);
			if (cursor != null) {
				UtilsLog.i("tt","------get--if---");
				while (cursor.moveToNext()) {
					recommendcustomer = new RecommendCustomer();
					recommendcustomer.autoid = cursor.getString(cursor
							.getColumnIndex("id"));
					recommendcustomer.imei = cursor.getString(cursor
							.getColumnIndex("imei"));
					recommendcustomer.housetype = cursor.getString(cursor
							.getColumnIndex("houseType"));
					recommendcustomer.projname = cursor.getString(cursor
							.getColumnIndex("projname"));
					recommendcustomer.pricemin = cursor.getString(cursor
							.getColumnIndex("pricemin"));
					recommendcustomer.pricemax = cursor.getString(cursor
							.getColumnIndex("pricemax"));
					recommendcustomer.district = cursor.getString(cursor
							.getColumnIndex("district"));
					recommendcustomer.purpose = cursor.getString(cursor
							.getColumnIndex("purpose"));
					recommendcustomer.comarea = cursor.getString(cursor
							.getColumnIndex("comaera"));
					recommendcustomer.room = cursor.getString(cursor
							.getColumnIndex("room"));
					recommendcustomer.visitcount = cursor.getString(cursor
							.getColumnIndex("visitcount"));
					recommendcustomer.username = cursor.getString(cursor
							.getColumnIndex("username"));
					recommendcustomer.from = cursor.getString(cursor
							.getColumnIndex("form"));
					recommendcustomer.recommenttime = cursor.getString(cursor
							.getColumnIndex("recommentTime"));
					recommendcustomer.msgstate = cursor.getString(cursor
							.getColumnIndex("msgState"));
					recommendcustomer.btnState = cursor.getString(cursor
							.getColumnIndex("btnState"));
					recommendcustomer.issended = cursor.getString(cursor
							.getColumnIndex("isSended"));
					recommendcustomer.myid = cursor.getString(cursor
							.getColumnIndex("myid"));
					recommendcustomer.rank = cursor.getString(cursor
							.getColumnIndex("rank"));
					recommendcustomer.ispushed = cursor.getString(cursor
							.getColumnIndex("ispushed"));
					recommendcustomer.bulidingarea = cursor.getString(cursor
							.getColumnIndex("bulidingarea"));
					recommendcustomer.os = cursor.getString(cursor
							.getColumnIndex("os"));
					recommendcustomer.version = cursor.getString(cursor
							.getColumnIndex("version"));
					recommendcustomer.num_nearby = cursor.getString(cursor
							.getColumnIndex("numnearby"));
					recommendcustomer.num_wap = cursor.getString(cursor
							.getColumnIndex("numwap"));
					list.add(recommendcustomer);
				}
			}
		} catch (Exception e) {
			// On any exception, the rows mapped before the failure are still returned.
			UtilsLog.w("tt","------get--e---");
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}
		return list;
	}

}
