/*
 * Keeps recommended customers in the recommend table, with each row tagged with the signed-in
 * user's username in myusername so every query and update works only on that user's rows.
 * insertRecommend writes one RecommendCustomer. The update methods set the isSended or msgState
 * flags. selectRecommend and selectHistoryRecommend build queries that getList runs and turns back
 * into RecommendCustomer objects. The form column splits rows into current recommendations ('0')
 * and history ('1'). Every method is synchronized and catches its own exceptions, so callers get
 * no sign that a statement failed.
 */
package com.solvivo.agent.manager;

import android.content.Context;
import android.database.Cursor;

import com.solvivo.agent.AgentApp;
import com.solvivo.agent.chatManager.tools.Chat;
import com.solvivo.agent.entity.RecommendCustomer;
import com.solvivo.agent.utils.UtilsLog;

import java.util.ArrayList;

public class CustomerRecommendDbManager {
	/**
	 * Shared database access from DatabaseManager.getInstance. Each method calls open() on it for
	 * the database it runs its statement on.
	 */
	private DatabaseManager mDBManager;
	/**
	 * The insert and the two selects use this name, but deleteRecommend and the update methods
	 * spell "recommend" in their SQL, so renaming the table means editing those strings too.
	 */
	public static final String recommendTable = "recommend";
	/**
	 * Gives the current username through getUserInfo().username, which is written into myusername
	 * and used in every filter below.
	 */
	private AgentApp mApp;
	

	/**
	 * Logs the start time and the milliseconds spent getting the database manager and the app
	 * instance.
	 */
	public CustomerRecommendDbManager(Context mContext) {
        long start=System.currentTimeMillis();
        UtilsLog.e("time", "starttime===="+System.currentTimeMillis());
		mDBManager = DatabaseManager.getInstance(mContext);
		mApp = AgentApp.getSelf();
		UtilsLog.e("time", "endtime===="+(System.currentTimeMillis()-start));
	}

	/**
	 * 插入一条推荐客户
	 */
	public synchronized void insertRecommend(RecommendCustomer recommendCustomerInfo) {
		UtilsLog.e("tt", "-------数据插入成功---q----");
		final String sql = "INSERT INTO "
				+ recommendTable
				+ "(id,imei,houseType,projname,pricemin,pricemax,district,purpose,comaera,room,visitcount,form,recommentTime,msgState,username,btnState,isSended,myid,rank,ispushed,myusername,bulidingarea,os,version,numnearby,numwap)" +
						" VALUES(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
		try {
			// Values must follow the column list order, 26 in all. autoid goes into id, from into
			// form and comarea into the comaera column. myusername comes from the signed-in user,
			// not from the entity.
			Object[] objArr = new Object[] {
					recommendCustomerInfo.autoid, recommendCustomerInfo.imei,
					recommendCustomerInfo.housetype, recommendCustomerInfo.projname,
					recommendCustomerInfo.pricemin, recommendCustomerInfo.pricemax,
					recommendCustomerInfo.district, recommendCustomerInfo.purpose,
					recommendCustomerInfo.comarea, recommendCustomerInfo.room,
					recommendCustomerInfo.visitcount, recommendCustomerInfo.from,
					recommendCustomerInfo.recommenttime,
					recommendCustomerInfo.msgstate, recommendCustomerInfo.username ,
					recommendCustomerInfo.btnState,
					recommendCustomerInfo.issended,
					recommendCustomerInfo.myid,
					recommendCustomerInfo.rank,
					recommendCustomerInfo.ispushed,
					mApp.getUserInfo().username ,
					recommendCustomerInfo.bulidingarea,
					recommendCustomerInfo.os,
					recommendCustomerInfo.version ,
					recommendCustomerInfo.num_nearby,
					recommendCustomerInfo.num_wap
					};
			mDBManager.open().execSQL(sql, objArr);
		} catch (Exception e) {
			UtilsLog.e("tt", "-------数据插入成功--- e----");
		} finally {
		}
	}

	/**
	 * 删除
	 */
	public synchronized void deleteRecommend() {
		// Removes only the current user's current recommendations (form '0'). History rows and
		// other users' rows stay.
		String sql = "delete from recommend where form=? and myusername=?";
		try {
			mDBManager.open().execSQL(sql, new Object[]{"0",mApp.getUserInfo().username});
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
		}
	}
	/**
	 * 更新isSended状态
	 * 
	 * @param username
	 *            推荐客户的用户名
	 */
	public synchronized void updateRecommend(String username) {
		UtilsLog.e("tt", "-----------"+username);
		// Only current (form '0') rows of this customer under the signed-in user get isSended set
		// to '1'.
		String sql = "update recommend set isSended='1' where username=? and myusername=? and form='0'";
		Object[] args = new Object[]{username, mApp.getUserInfo().username};
		try {
			mDBManager.open().execSQL(sql, args);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
		}
	}
	
	/**
	 * Marks as read (msgState '1') the current user's rows whose myid matches, in both form '0'
	 * and form '1'.
	 */
	public synchronized void updateRecommendForChat(String  myid) {
		String sql = "update recommend set msgState='1' where myusername=? and myid=?";
		Object[] args = new Object[]{mApp.getUserInfo().username, myid};
		try {
			mDBManager.open().execSQL(sql, args);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
		}
	}
	
	/**
	 * Matches chat.form against the username column. For example, a chat whose form is "u1" sets
	 * msgState '1' on every current-user row with username "u1".
	 */
	public synchronized void updateRecommendForChat(Chat chat) {
		String sql = "update recommend set msgState='1' where myusername=? and username=?";
		Object[] args = new Object[]{mApp.getUserInfo().username, chat.form};
		try {
			mDBManager.open().execSQL(sql, args);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
		}
	}
	
	/**
	 * 查询所有的推荐客户信息
	 * 
	 * @return 推荐客户数据信息
	 */
	public synchronized ArrayList<RecommendCustomer> selectRecommend() {
		// The username is written into the SQL text rather than bound, which is why getList gets
		// null args. _id ascending returns the earliest inserted rows first.
		String sql = "select * from " + recommendTable + " where form='0' and myusername='"+mApp.getUserInfo().username+"' order  by  _id  asc";
		return getList(sql, null);
	}

	/**
	 * 查询所有的历史推荐客户信息
	 * 
	 * @return 推荐客户数据信息
	 */
	public synchronized ArrayList<RecommendCustomer> selectHistoryRecommend() {
		// History leaves out rows with no recommentTime and lists the newest _id first.
		String sql = "select * from " + recommendTable + " where form='1' and myusername='"+mApp.getUserInfo().username+"' and recommentTime is not null  order  by  _id  desc";
		return getList(sql, null);
	}
	
	/**
	 * 查询方法
	 * 
	 * @param sql
	 *            查询语句
	 * @param args
	 *            查询语句中？的替换值
	 * @return 推荐客户数据信息
	 */
	public synchronized ArrayList<RecommendCustomer> getList(String sql, String[] args) {
		// Never returns null. If no rows match, the list is empty. If reading fails partway, the
		// rows read before the error are still returned.
		Cursor goodfriendscur = null;
		ArrayList<RecommendCustomer> recommendlist = new ArrayList<RecommendCustomer>();
		try {
			UtilsLog.e("tt", "------get-----");
			goodfriendscur = mDBManager.open().rawQuery(sql, args);
			if (goodfriendscur != null) {
				UtilsLog.e("tt", "------get--if---");
				while (goodfriendscur.moveToNext()) {
					RecommendCustomer recommendCustomerInfo = new RecommendCustomer();
					// Columns are looked up by name, so a renamed column makes getColumnIndex
					// return -1 and the read fails into the catch. The names map back as in the
					// insert: id to autoid, form to from, comaera to comarea. myusername is not
					// read back.
					recommendCustomerInfo.autoid = goodfriendscur.getString(goodfriendscur.getColumnIndex("id"));
					recommendCustomerInfo.imei = goodfriendscur.getString(goodfriendscur.getColumnIndex("imei"));
					recommendCustomerInfo.housetype = goodfriendscur.getString(goodfriendscur.getColumnIndex("houseType"));
					recommendCustomerInfo.projname = goodfriendscur.getString(goodfriendscur.getColumnIndex("projname"));
					recommendCustomerInfo.pricemin = goodfriendscur.getString(goodfriendscur.getColumnIndex("pricemin"));
					recommendCustomerInfo.pricemax = goodfriendscur.getString(goodfriendscur.getColumnIndex("pricemax")); 
					recommendCustomerInfo.district = goodfriendscur.getString(goodfriendscur.getColumnIndex("district"));
					recommendCustomerInfo.purpose = goodfriendscur.getString(goodfriendscur.getColumnIndex("purpose"));
					recommendCustomerInfo.comarea = goodfriendscur.getString(goodfriendscur.getColumnIndex("comaera"));
					recommendCustomerInfo.room = goodfriendscur.getString(goodfriendscur.getColumnIndex("room")); 
					recommendCustomerInfo.visitcount = goodfriendscur.getString(goodfriendscur.getColumnIndex("visitcount"));
					recommendCustomerInfo.username = goodfriendscur.getString(goodfriendscur.getColumnIndex("username"));
					recommendCustomerInfo.from = goodfriendscur.getString(goodfriendscur.getColumnIndex("form"));
					recommendCustomerInfo.recommenttime = goodfriendscur.getString(goodfriendscur.getColumnIndex("recommentTime"));
					recommendCustomerInfo.msgstate = goodfriendscur.getString(goodfriendscur.getColumnIndex("msgState"));
					recommendCustomerInfo.btnState = goodfriendscur.getString(goodfriendscur.getColumnIndex("btnState"));
					recommendCustomerInfo.issended = goodfriendscur.getString(goodfriendscur.getColumnIndex("isSended"));
					recommendCustomerInfo.myid = goodfriendscur.getString(goodfriendscur.getColumnIndex("myid"));
					recommendCustomerInfo.rank = goodfriendscur.getString(goodfriendscur.getColumnIndex("rank"));
					recommendCustomerInfo.ispushed = goodfriendscur.getString(goodfriendscur.getColumnIndex("ispushed"));
					recommendCustomerInfo.bulidingarea = goodfriendscur.getString(goodfriendscur.getColumnIndex("bulidingarea")); 
					recommendCustomerInfo.os = goodfriendscur.getString(goodfriendscur.getColumnIndex("os")); 
					recommendCustomerInfo.version = goodfriendscur.getString(goodfriendscur.getColumnIndex("version")); 
					recommendCustomerInfo.num_nearby = goodfriendscur.getString(goodfriendscur.getColumnIndex("numnearby")); 
					recommendCustomerInfo.num_wap = goodfriendscur.getString(goodfriendscur.getColumnIndex("numwap")); 
					recommendlist.add(recommendCustomerInfo);
				}
			}
		} catch (Exception e) {
			UtilsLog.e("tt", "------get--e---");
		} finally {
			// Closing in finally frees the cursor on both the normal and the error path.
			if (goodfriendscur != null && !goodfriendscur.isClosed()) {
				goodfriendscur.close();
			}
		}
		return recommendlist;
	}

}
