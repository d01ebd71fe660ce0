/*
 * Reads and writes an agent's customers, their requirement records and their follow-up notes in
 * the local SQLite tables customer, requireDisposition and ClientGenjin, and keeps the flags that
 * drive syncing with a server. A requirement row points to its customer through ccId, which holds
 * the customer's clientId, and a follow-up points to it through CustomerClientId. Deletes here
 * never remove rows; they set status to 1, and reads such as getCustomer and getCRD filter on
 * status = 0. Local saves and edits such as updateCRD set synchronize to 1, while the methods that
 * apply server data or server ids store 0, so the synchronize = 1 queries list what still needs
 * uploading.
 */
package com.solvivo.agentcloud.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.solvivo.agentcloud.AgentApp;
import com.solvivo.agentcloud.entity.ClientGenjin;
import com.solvivo.agentcloud.entity.Customer;
import com.solvivo.agentcloud.entity.CustomerInfo;
import com.solvivo.agentcloud.entity.QueryResult;
import com.solvivo.agentcloud.entity.RequireDisposition;
import com.solvivo.agentcloud.utils.StringUtils;
import com.solvivo.agentcloud.utils.UtilsLog;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

/**
 * Holds no cached rows, only the two handles below. Every public method is synchronized, but that
 * locks only this object, so two CustomerDbManager instances do not exclude each other.
 */
public class CustomerDbManager {
	/**
	 * Source of the SQLiteDatabase; each method calls open() on it at the point of use instead of
	 * keeping a database field.
	 */
	private DatabaseManager mDBManager;
	/**
	 * Supplies the logged-in user's agentid and city, and is read only by the two version queries.
	 */
	private AgentApp mApp;

	public CustomerDbManager(Context c) {
		// The manager returned for this Context is kept for the life of this object.
		mDBManager = DatabaseManager.getInstance(c);
		// Only the app object is stored, so getUserInfo() is evaluated at each version query and
		// reflects whichever user is logged in at that time.
		mApp = AgentApp.getSelf();
	}

	/**
	 * 转义SQL字符串常量中的单引号
	 */
	private static String escapeSql(String value) {
		// Doubles each single quote so the value can sit inside a '...' SQL literal, for example
		// it's becomes it''s. A null value passes through as null, and string concatenation then
		// writes it as the four letters null.
		return value == null ? null : value.replace("'", "''");
	}

	// ///////////////////////////////////////////////////////////////////////////////////////////////
	// // 查询
	// ///////////////////////////////////////////////////////////////////////////////////////////////
	
	/**
	 * 获取需求处置表中当前经纪人的最大版本号
	 * 
	 * @return
	 */
	public synchronized int getRDVersion() {
		// Starts at -1, which survives only if the query throws, because MAX with no group by
		// always yields exactly one row, even when no row matches this agent and city.
		int version = -1;
		Cursor cursor = null;
		try {
			// 取到数据库
			SQLiteDatabase db = mDBManager.open();

			// 进行一次查询
			cursor = db.rawQuery(
					"select MAX(version) from requireDisposition where agentId='" + mApp.getUserInfo().agentid
							+ "' and agentCity='" + mApp.getUserInfo().city + "'", null);

			// 判断是否存在
			if (cursor.moveToNext()) {
				// Reads the single aggregate column of that one row; the filter uses the current
				// user's agentid and city from mApp.
				version = cursor.getInt(0);
			}
		} catch (Exception e) {
			// Failures are only printed, so the caller sees -1 and cannot tell an error from the
			// initial value.
			e.printStackTrace();
		} finally {
			// Closing in finally frees the cursor on both the success and the failure path; the
			// same pattern ends each query method here.
			if ((cursor != null) && !cursor.isClosed())
				cursor.close();
		}
		// The result is meant to be compared with versions sent by the server when deciding what
		// to fetch; -1 is below any version stored.
		return version;
	}
	
	/**
	 * 获取客户表中当前经纪人的最大版本号
	 * 
	 * @return
	 */
	public synchronized int getCVersion() {
		// Same scheme as getRDVersion, but over the customer table, and it logs the version
		// together with the agent and city when the row is read.
		int version = -1;
		Cursor cursor = null;
		try {
			// 取到数据库
			SQLiteDatabase db = mDBManager.open();

			// 进行一次查询
			cursor = db.rawQuery("select MAX(version) from customer where agentId='" + mApp.getUserInfo().agentid
					+ "' and agentCity='" + mApp.getUserInfo().city + "'", null);
			// 判断是否存在
			if (cursor.moveToNext()) {
				version = cursor.getInt(0);
				// Logs under the tag tt so the version can be matched to the agent it was read
				// for.
				UtilsLog.i("tt", version + "--------" + mApp.getUserInfo().agentid + "==" + mApp.getUserInfo().city);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if ((cursor != null) && !cursor.isClosed())
				cursor.close();
		}
		return version;
	}
	/**
	 * @return 客户表中第一条记录的经纪人id与城市，没有记录时为null
	 */
	public synchronized Object[] getAgentArr() {
		// Stays null when the customer table is empty or the query fails, so callers must check
		// for null before indexing.
		Object[] agentarr=null;
		Cursor cursor = null;
		try {
			// 取到数据库
			SQLiteDatabase db = mDBManager.open();
			// 进行一次查询
			cursor = db.rawQuery("select agentId, agentCity from customer", null);
			// 判断是否存在
			if (cursor.moveToNext()) {
				// Takes whichever row SQLite returns first, since the query has neither a where
				// nor an order by; agentId is read as an int and agentCity as a String and both
				// are boxed into a two-element array.
				agentarr = new Object[]{cursor.getInt(0), cursor.getString(1)};
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if ((cursor != null) && !cursor.isClosed())
				cursor.close();
		}
		return agentarr;
	}
	
	/**
	 * 获取指定过滤条件下的所有客户总记录数
	 * 
	 * @param key
	 *            - 过滤关键字
	 * @return
	 */
	public synchronized int getAllCount(String key, int type) {
		// Counts live customer and requirement pairs joined on a.clientId = b.ccId whose name, tel
		// or email contains key, so a customer with two live requirements is counted twice.
		int count = 0;
		Cursor cursor = null;
		try {
			// 取到数据库
			SQLiteDatabase db = mDBManager.open();

			// 进行一次查询
			if (type == 1) {
				// Type 1 counts pairs of every infoType; any other value restricts b.infoType to
				// that number.
				cursor = db.rawQuery("select count(*) from customer a, requireDisposition b where (a.status = 0 and b.status = 0 and a.clientId = b.ccId) and " +
								"(a.name like ? or a.tel like ? or a.email like ?)",
						new String[] { "%" + key + "%", "%" + key + "%", "%" + key + "%" });
			} else {
				// The type is bound as text such as "2" and compared with the column. A null key
				// becomes the pattern %null%, and an empty key gives %%, which matches any
				// non-null name, tel or email.
				cursor = db.rawQuery("select count(*) from customer a, requireDisposition b where "
								+ "(a.status = 0 and b.status = 0 and a.clientId = b.ccId and b.infoType = ?) and (a.name like ? or a.tel like ? or a.email like ?)",
						new String[] { type + "", "%" + key + "%", "%" + key + "%", "%" + key + "%" });
			}
			// 判断是否存在
			if (cursor.moveToNext()) {
				// Reads the single count value; 0 is returned when the query fails.
				count = cursor.getInt(0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if ((cursor != null) && !cursor.isClosed())
				cursor.close();
		}
		return count;
	}

	/**
	 * 获取所有匹配的总数
	 * 
	 * @param sql 计数查询语句
	 * @return
	 */
	public synchronized int countAllMatch(String sql) {
		// Runs the caller's SQL exactly as given and returns the first column of the first row as
		// an int, so the statement must put the count first; no row or any failure gives 0.
		int count = 0;
		Cursor cursor = null;
		try {
			// 取到数据库
			SQLiteDatabase db = mDBManager.open();

			cursor = db.rawQuery(sql, null);

			// 判断是否存在
			if (cursor.moveToNext()) {
				count = cursor.getInt(0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if ((cursor != null) && !cursor.isClosed())
				cursor.close();
		}
		return count;
	}


	/**
	 * 通过查询语句获取客户需求信息
	 * 
	 * @param sql 查询语句
	 * @return
	 */
	public synchronized ArrayList<CustomerInfo> getCustomerInfoList(String sql) {
		// Always returns a list and never null: a failed query leaves it empty, and a failure
		// partway through returns the rows already added.
		ArrayList<CustomerInfo> list = new ArrayList<CustomerInfo>();

		Cursor cursor = null;
		try {
			// 取到数据库
			SQLiteDatabase db = mDBManager.open();

			// 进行查询
			cursor = db.rawQuery(sql, null);

			// 循环添加
			while (cursor.moveToNext()) {
				// Each row must provide every column named below, including the bclientId alias
				// that getCustomerInfosAllSelect builds; the column indexes are looked up again
				// for every row.
				CustomerInfo ci = new CustomerInfo();
				ci.clientId = cursor.getString(cursor.getColumnIndex("clientId"));
				ci.agentId = cursor.getInt(cursor.getColumnIndex("agentId"));
				ci.name = cursor.getString(cursor.getColumnIndex("name"));
				// The tel column fills the phone field.
				ci.phone = cursor.getString(cursor.getColumnIndex("tel"));
				ci.infoType = cursor.getInt(cursor.getColumnIndex("infoType"));
				// fromstate and form come from the customer side of the join.
				ci.fromstate = cursor.getInt(cursor.getColumnIndex("fromstate"));
				ci.form = cursor.getString(cursor.getColumnIndex("form"));
				
				ci.purpose = cursor.getString(cursor.getColumnIndex("purpose"));
				// The area and price fields come from the requirement side of the join.
				ci.area = cursor.getInt(cursor.getColumnIndex("area"));
				ci.areaRange = cursor.getString(cursor.getColumnIndex("areaRange"));
				ci.price = cursor.getDouble(cursor.getColumnIndex("price"));
				ci.priceRange = cursor.getString(cursor.getColumnIndex("priceRange"));
				ci.priceType = cursor.getString(cursor.getColumnIndex("priceType"));
				ci.roomNum = cursor.getInt(cursor.getColumnIndex("room"));
				ci.hallNum = cursor.getInt(cursor.getColumnIndex("hall"));
				ci.toiletNum = cursor.getInt(cursor.getColumnIndex("toilet"));
				// The rentType column fills hireType.
				ci.hireType = cursor.getInt(cursor.getColumnIndex("rentType"));
				// The save methods store times as epoch milliseconds through getTime(), so new
				// Date(long) restores the same instant.
				ci.modifyDate = new Date(cursor.getLong(cursor.getColumnIndex("modifyTime")));
				ci.infoCity = cursor.getString(cursor.getColumnIndex("infoCity"));
				// A null district or comarea becomes an empty string, so callers can display or
				// compare it without a null check; other string columns may still be null.
				ci.district = cursor.getString(cursor.getColumnIndex("district")) != null ? cursor.getString(cursor.getColumnIndex("district")) : "";
				ci.comarea = cursor.getString(cursor.getColumnIndex("comarea")) != null ? cursor.getString(cursor.getColumnIndex("comarea")) : "";
				
				// pricemin and pricemax are the numeric bounds that the save paths and updatePrice
				// derive from priceRange or price.
				ci.pricemin = cursor.getDouble(cursor.getColumnIndex("pricemin"));
				ci.pricemax = cursor.getDouble(cursor.getColumnIndex("pricemax"));
				// bclientId is the requirement's own clientId, distinct from clientId above, which
				// is the customer's.
				ci.bclientId = cursor.getString(cursor.getColumnIndex("bclientId"));
				list.add(ci);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if ((cursor != null) && !cursor.isClosed())
				cursor.close();
		}

		return list;
	}

	/**
	 * 按筛选条件分页查询客户需求
	 */
	public synchronized QueryResult<CustomerInfo> getCustomerInfosAllSelect(int pagesize, int page, int CATEGORY, String TYPE,
			int CLIENT, int PAIXU, String CLIENTNAME) {
		// Builds one filter string, counts the matching rows with it, then reads one page of rows
		// with the same filter, so the total and the page always agree on the criteria.
		Cursor cursor = null;

		// Seeding the filter with 1=1 lets every optional clause below start with and, whichever
		// ones apply.
		String sql = "1=1 ";
		// CATEGORY 0 means any infoType; otherwise it is spliced in as an integer, which needs no
		// quoting.
		if (CATEGORY != 0) {
			sql += " and b.infoType=" + CATEGORY;
		}
		// Any TYPE other than 不限 filters purpose by exact match. A null TYPE also takes this
		// branch and, through escapeSql, becomes purpose='null'.
		if (!"不限".equals(TYPE)) {
			sql += " and b.purpose='" + escapeSql(TYPE) + "'";
		}
		if (CLIENT != 0) {
			// CLIENT 0 means no condition filter; any other value is shifted down by one, so
			// CLIENT 2 selects a.condition=1.
			sql += " and a.condition=" + (Integer.valueOf(CLIENT) - 1);
		}
		if (!StringUtils.isNullOrEmpty(CLIENTNAME)) {
			// The search text matches name or tel as a substring, with quotes doubled by
			// escapeSql. Unlike getAllCount, email is not searched, and a % or _ in the text acts
			// as a LIKE wildcard.
			sql += " and (a.name like '%" + escapeSql(CLIENTNAME) + "%' or a.tel like '%" + escapeSql(CLIENTNAME) + "%' )";
		}

		String orderBy = "";
		// PAIXU 0 sorts by latest modification of the requirement; any other value sorts by latest
		// insertion.
		if (PAIXU == 0) {
			orderBy = " order by b.modifyTime desc ";
		} else {
			orderBy = " order by b.insertTime desc ";
		}

		// 初始化结果对象
		QueryResult<CustomerInfo> qr = new QueryResult<CustomerInfo>();

		try {
			// 取到数据库
			SQLiteDatabase db = mDBManager.open();

			// Stays 0 if the count query returns no row.
			int count = 0;

			// 批量查询条数
			cursor = db
					.rawQuery(
							"select count(*) from customer a, requireDisposition b where (a.status = 0 and b.status = 0 and a.clientId = b.ccId) and ("
									+ sql + ")", new String[] {});
			// The count uses the same join and filter as the page query, so allcount is the total
			// across all pages and not the size of this page.
			if (cursor.moveToNext()) {
				count = cursor.getInt(0);
			}

			// 批量查询数据
			sql = "select a.clientId, a.agentId, a.name, a.tel, a.condition,a.fromstate,a.form,b.clientId as bclientId , b.infoType, b.purpose, b.priceRange, "
					+ "b.price, b.priceType, b.areaRange, b.area, b.room, b.hall, b.toilet, b.rentType, b.modifyTime , b.pricemin, b.pricemax, b.infoCity, b.district,b.comarea "
					+ "from customer a, requireDisposition b where (a.status = 0 and b.status = 0 and a.clientId = b.ccId) and ("
					+ sql + ") " + orderBy + " limit " + (page - 1) * pagesize + "," + pagesize;
			// The total is stored as a String.
			qr.setAllcount(count + "");
			// getCustomerInfoList is also synchronized on this object; the lock is reentrant, so
			// the nested call proceeds. It catches its own errors, so a failure there yields an
			// empty or partial list instead of reaching the catch below.
			qr.setList(getCustomerInfoList(sql));
		} catch (Exception e) {
			// A failure before setList leaves qr with no list or count set.
			e.printStackTrace();
		} finally {
			// Only the count cursor is closed here; the page query closes its own cursor.
			if ((cursor != null) && !cursor.isClosed())
				cursor.close();
		}
		return qr;
	}


	/**
	 * 获取指定输入信息客户需求信息列表
	 * 
	 * @param ClientId
	 *            输入信息ID
	 * @return 客户需求列表
	 */
	public synchronized List<CustomerInfo> getCustomerInfosByClientId(String ClientId) {
		// Binds ClientId as a parameter and returns one entry per live requirement of that live
		// customer, or an empty list when there are none or the query fails.
		List<CustomerInfo> list = new ArrayList<CustomerInfo>();

		Cursor cursor = null;
		try {
			// 取到数据库
			SQLiteDatabase db = mDBManager.open();

			// 进行查询
			cursor = db
					.rawQuery(
							"select a.clientId, a.agentId, a.name, a.tel, b.infoType, b.purpose, b.priceRange, "
									+ "b.price, b.priceType, b.areaRange, b.area, b.room, b.hall, b.toilet, b.rentType, b.modifyTime "
									+ "from customer a, requireDisposition b where a.status = 0 and b.status = 0 and a.clientId = b.ccId and a.clientId = ?",
							new String[] { ClientId });

			// 循环添加
			while (cursor.moveToNext()) {
				// Only the columns selected above are filled; fromstate, form, infoCity, district,
				// comarea, bclientId and the price and area bounds keep the values a new
				// CustomerInfo starts with.
				CustomerInfo ci = new CustomerInfo();
				ci.clientId = cursor.getString(cursor.getColumnIndex("clientId"));
				ci.agentId = cursor.getInt(cursor.getColumnIndex("agentId"));
				ci.name = cursor.getString(cursor.getColumnIndex("name"));
				ci.phone = cursor.getString(cursor.getColumnIndex("tel"));
				ci.infoType = cursor.getInt(cursor.getColumnIndex("infoType"));
				ci.purpose = cursor.getString(cursor.getColumnIndex("purpose"));
				ci.area = cursor.getInt(cursor.getColumnIndex("area"));
				ci.areaRange = cursor.getString(cursor.getColumnIndex("areaRange"));
				ci.price = cursor.getDouble(cursor.getColumnIndex("price"));
				ci.priceRange = cursor.getString(cursor.getColumnIndex("priceRange"));
				ci.priceType = cursor.getString(cursor.getColumnIndex("priceType"));
				ci.roomNum = cursor.getInt(cursor.getColumnIndex("room"));
				ci.hallNum = cursor.getInt(cursor.getColumnIndex("hall"));
				ci.toiletNum = cursor.getInt(cursor.getColumnIndex("toilet"));
				ci.hireType = cursor.getInt(cursor.getColumnIndex("rentType"));
				// modifyTime is the requirement's time, stored in epoch milliseconds.
				ci.modifyDate = new Date(cursor.getLong(cursor.getColumnIndex("modifyTime")));
				list.add(ci);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if ((cursor != null) && !cursor.isClosed())
				cursor.close();
		}

		return list;
	}

	/**
	 * Returns all follow-ups of one customer, newest first by followtime, with no filter on
	 * synchronize; an empty list when there are none or the query fails. followtime is held as a
	 * String, so the order is SQLite's ordering of whatever values were stored.
	 */
	public synchronized List<ClientGenjin> getClientGenjin(String clientId){
		List<ClientGenjin> genJinList = new ArrayList<ClientGenjin>();
		Cursor cursor = null;
		try {
			// 取到数据库
			SQLiteDatabase db = mDBManager.open();

			// 进行查询
			cursor = db
					.rawQuery(
							"select agentid, city, CustomerID,CustomerClientId,followman,followinfo,followtime, LiBai from ClientGenjin"
									+ " where CustomerClientId = ? order by followtime desc",
									new String[] {clientId});

			// 循环添加
			while (cursor.moveToNext()) {
				// Every column is read as a String, including agentid, so numeric ids come back in
				// their text form.
				String agentid = cursor.getString(cursor.getColumnIndex("agentid"));
				String city  = cursor.getString(cursor.getColumnIndex("city"));
				String CustomerID  = cursor.getString(cursor.getColumnIndex("CustomerID"));
				String CustomerClientId  = cursor.getString(cursor.getColumnIndex("CustomerClientId"));
				String followman  = cursor.getString(cursor.getColumnIndex("followman"));
				String followinfo  = cursor.getString(cursor.getColumnIndex("followinfo"));
				String followtime  = cursor.getString(cursor.getColumnIndex("followtime"));
				String LiBai  = cursor.getString(cursor.getColumnIndex("LiBai"));
				// Fields are copied one by one onto a fresh object; no constructor of ClientGenjin
				// is used.
				ClientGenjin  clientGenjin =new ClientGenjin();
				clientGenjin.agentid=agentid ;
				clientGenjin.city=city;
				clientGenjin.CustomerID=CustomerID;
				clientGenjin.CustomerClientId=CustomerClientId;
				clientGenjin.followman=followman;
				clientGenjin.followinfo=followinfo;
				clientGenjin.followtime=followtime;
				clientGenjin.LiBai=LiBai;
				genJinList.add(clientGenjin);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if ((cursor != null) && !cursor.isClosed())
				cursor.close();
		}
		return genJinList;
	}
	
	/**
	 * Returns follow-ups whose synchronize is 1. addGenJin and the two CRD methods that take a
	 * ClientGenjin insert with "1", while addGenJinSyn, synchClientGenJin and updateGenJinId store
	 * 0, so this lists the rows not yet set back to 0.
	 */
	public synchronized List<ClientGenjin> getSynClientGenjin(){
		List<ClientGenjin> genJinList = new ArrayList<ClientGenjin>();
		Cursor cursor = null;
		try {
			// 取到数据库
			SQLiteDatabase db = mDBManager.open();

			// 进行查询
			cursor = db
					.rawQuery(
							"select agentid, city, CustomerID,CustomerClientId,followman,followinfo,followtime, LiBai from ClientGenjin"
									+ " where  synchronize = 1",
									new String[] {});

			// 循环添加
			while (cursor.moveToNext()) {
				// The mapping is the same as in getClientGenjin, but the rows come back in no set
				// order.
				String agentid = cursor.getString(cursor.getColumnIndex("agentid"));
				String city  = cursor.getString(cursor.getColumnIndex("city"));
				String CustomerID  = cursor.getString(cursor.getColumnIndex("CustomerID"));
				String CustomerClientId  = cursor.getString(cursor.getColumnIndex("CustomerClientId"));
				String followman  = cursor.getString(cursor.getColumnIndex("followman"));
				String followinfo  = cursor.getString(cursor.getColumnIndex("followinfo"));
				String followtime  = cursor.getString(cursor.getColumnIndex("followtime"));
				String LiBai  = cursor.getString(cursor.getColumnIndex("LiBai"));
				ClientGenjin  clientGenjin =new ClientGenjin();
				clientGenjin.agentid=agentid ;
				clientGenjin.city=city;
				clientGenjin.CustomerID=CustomerID;
				clientGenjin.CustomerClientId=CustomerClientId;
				clientGenjin.followman=followman;
				clientGenjin.followinfo=followinfo;
				clientGenjin.followtime=followtime;
				clientGenjin.LiBai=LiBai;
				genJinList.add(clientGenjin);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if ((cursor != null) && !cursor.isClosed())
				cursor.close();
		}
		return genJinList;
	}
	

	// ///////////////////////////////////////////////////////////////////////////////////////////////
	// // 添加
	// ///////////////////////////////////////////////////////////////////////////////////////////////

	/**
	 * 开启事务保存客户与需求跟进数据
	 * 
	 * @param customer
	 * @return
	 */
	public synchronized String saveCRDReturnIdAndGenJin(Customer customer, ClientGenjin genjin) {
		// Returns the new customer's clientId, or null when any step fails, in which case the
		// customer, the requirement and the follow-up are all rolled back together.
		String ccId = null;
		Cursor cursor = null;
		// The database is opened and the transaction begun outside try, so a failure at this point
		// propagates to the caller instead of producing null.
		SQLiteDatabase db = mDBManager.open();
		// On Android, ending a transaction that was not marked successful discards every statement
		// run inside it.
		db.beginTransaction();
		try {
			// 判断插入时间和修改时间
			if (customer.getInsertTime() == null)
				customer.setInsertTime(new Date());
			// Missing times default to now and are written onto the caller's objects, which
			// therefore reflect the stored values afterwards.
			if (customer.getModifyTime() == null)
				customer.setModifyTime(new Date());

			// 设置客户的唯一标识
			UUID uuid = UUID.randomUUID();
			// A fresh UUID always replaces any clientId the caller set, so this method only
			// creates customers; existing ones go through updateCRD or updateCRDAndGenJin.
			customer.setClientId(uuid.toString());
			// 添加客户
			db.execSQL(
					"insert into customer(clientId, agentCity, agentId, serverId, name, sex, tel, email, synchronize, imagePath, insertTime, modifyTime,condition,fromstate,form) "
							+ "values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)",
					new Object[] { customer.getClientId(), customer.getAgentCity(), customer.getAgentId(),
							customer.getServerId(), customer.getName(), customer.getSex(), customer.getTel(),
							customer.getEmail(), customer.getSynchronize(), customer.getImagePath(),
							customer.getInsertTime().getTime(), customer.getModifyTime().getTime(),customer.getCondition(),customer.getFromState(),customer.getform() });

			// 客户标识
			ccId = customer.getClientId();

			// 判断需求是否存在
			if (customer.getRequireDisposition() != null) {
				// 需求
				RequireDisposition rd = customer.getRequireDisposition();
				// 判断插入时间和修改时间
				if (rd.getInsertTime() == null)
					rd.setInsertTime(new Date());
				if (rd.getModifyTime() == null)
					rd.setModifyTime(new Date());
				// Price bounds come from priceRange when it is set: 100-200 gives 100 and 200, a
				// lone 150 gives pricemin 150 and pricemax 0, and 100- also yields one piece
				// because split drops trailing empty strings. With no range, price fills both
				// bounds, or both stay 0 when price is null.
				double pricemin = 0;
				double pricemax = 0;
				if (!StringUtils.isNullOrEmpty(rd.getPriceRange())) {
					if (rd.getPriceRange().split("-").length > 1) {
						// A range such as -200 splits into an empty first piece; Double.valueOf
						// then throws, as it does for any non-numeric text, and the whole save is
						// rolled back.
						pricemin = Double.valueOf(rd.getPriceRange().split("-")[0]);
						pricemax = Double.valueOf(rd.getPriceRange().split("-")[1]);
					} else {
						pricemin = Double.valueOf(rd.getPriceRange().split("-")[0]);
					}
				} else {
					if (rd.getPrice() != null)
						pricemin = rd.getPrice();
					pricemax = pricemin;
				}
				// Area bounds follow the same rules as the price bounds, with area as the fallback
				// for both when no range is set.
				double areamin = 0;
				double areamax = 0;
				if (!StringUtils.isNullOrEmpty(rd.getAreaRange())) {
					if (rd.getAreaRange().split("-").length > 1) {
						areamin = Double.valueOf(rd.getAreaRange().split("-")[0]);
						areamax = Double.valueOf(rd.getAreaRange().split("-")[1]);
					} else {
						areamin = Double.valueOf(rd.getAreaRange().split("-")[0]);
					}
				} else {
					if (rd.getArea() != null)
						areamin = rd.getArea();
					areamax = areamin;
				}

				// 设置需求的唯一标识
				uuid = UUID.randomUUID();
				// The requirement gets its own UUID, separate from the customer's, and refers to
				// the customer through the ccId column filled from ccId below.
				rd.setClientId(uuid.toString());
				// Both the raw range strings and the four derived bounds are stored, so later
				// range searches can compare numbers.
				db.execSQL(
						"insert into requireDisposition(clientId, agentCity, agentId, serverId, infoType, csId, ccId, synchronize, projname, infoCity, district, comarea, purpose, "
								+ "area, areaRange, floor, totalFloor, price, priceRange, priceType, room, hall, toilet, comments, rentType, insertTime, modifyTime,pricemin,pricemax,areamin,areamax) "
								+ "values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)",
						new Object[] { rd.getClientId(), rd.getAgentCity(), rd.getAgentId(), rd.getServerId(),
								rd.getInfoType(), rd.getCsId(), ccId, rd.getSynchronize(), rd.getProjname(),
								rd.getInfoCity(), rd.getDistrict(), rd.getComarea(), rd.getPurpose(), rd.getArea(),
								rd.getAreaRange(), rd.getFloor(), rd.getTotalFloor(), rd.getPrice(), rd.getPriceRange(),
								rd.getPriceType(), rd.getRoom(), rd.getHall(), rd.getToilet(), rd.getComments(),
								rd.getRentType(), rd.getInsertTime().getTime(), rd.getModifyTime().getTime(),
								pricemin, pricemax, areamin, areamax });

				// Setting ccId on the caller's requirement object after the insert keeps the
				// in-memory object in step with the stored row.
				customer.getRequireDisposition().setCcId(ccId);
			}
			//客户跟进
		if(!StringUtils.isNullOrEmpty(genjin.followinfo)){
			// The follow-up is linked to the new customer through its clientId and stored with an
			// empty serverId and synchronize "1". An empty followinfo skips the insert, and a null
			// genjin throws and rolls everything back.
			genjin.CustomerClientId = ccId;
			db.execSQL("insert into ClientGenjin(agentid, city, CustomerID, CustomerClientId,followman,followinfo,followtime,LiBai,serverId,synchronize) "
							+ "values(?,?,?,?,?,?,?,?,?,?)",
					new Object[] {genjin.agentid, genjin.city, genjin.CustomerID, genjin.CustomerClientId, genjin.followman,
							genjin.followinfo, genjin.followtime, genjin.LiBai,"","1" });
		}
			// The success mark is set only after every insert above has run.
			db.setTransactionSuccessful();
			// Ending the marked transaction commits the customer, the requirement and the
			// follow-up at once.
			db.endTransaction();
		} catch (Exception e) {
			e.printStackTrace();
			// Ending without the success mark rolls back even the inserts that had already run.
			db.endTransaction();
			// Cleared so the caller cannot take a rolled-back id for a stored one; the customer
			// object still carries the UUID set above.
			ccId = null;
		} finally {
			if ((cursor != null) && !cursor.isClosed())
				cursor.close();
		}

		return ccId;
	}
	
	/**
	 * 开启事务保存客户与需求数据
	 * 
	 * @param customer
	 * @return
	 */
	public synchronized String saveCRDReturnId(Customer customer) {
		// Same create flow as saveCRDReturnIdAndGenJin without a follow-up. The customer insert
		// leaves out condition, fromstate and form, and the requirement insert leaves out the
		// price and area bounds, so those columns get whatever value the table gives them.
		String ccId = null;
		Cursor cursor = null;
		
		SQLiteDatabase db = mDBManager.open();
		db.beginTransaction();
		try {
			// 判断插入时间和修改时间
			if (customer.getInsertTime() == null)
				customer.setInsertTime(new Date());
			if (customer.getModifyTime() == null)
				customer.setModifyTime(new Date());

			// 设置客户的唯一标识
			UUID uuid = UUID.randomUUID();
			// As in the other create methods, the caller's clientId is always replaced by a new
			// UUID.
			customer.setClientId(uuid.toString());
			// 添加客户
			db.execSQL(
					"insert into customer(clientId, agentCity, agentId, serverId, name, sex, tel, email, synchronize, imagePath, insertTime, modifyTime) "
							+ "values(?,?,?,?,?,?,?,?,?,?,?,?)",
					new Object[] { customer.getClientId(), customer.getAgentCity(), customer.getAgentId(),
							customer.getServerId(), customer.getName(), customer.getSex(), customer.getTel(),
							customer.getEmail(), customer.getSynchronize(), customer.getImagePath(),
							customer.getInsertTime().getTime(), customer.getModifyTime().getTime() });

			// 客户标识
			ccId = customer.getClientId();

			// 判断需求是否存在
			if (customer.getRequireDisposition() != null) {
				// 需求
				RequireDisposition rd = customer.getRequireDisposition();
				// 判断插入时间和修改时间
				if (rd.getInsertTime() == null)
					rd.setInsertTime(new Date());
				if (rd.getModifyTime() == null)
					rd.setModifyTime(new Date());

				// 设置需求的唯一标识
				uuid = UUID.randomUUID();
				rd.setClientId(uuid.toString());
				db.execSQL(
						"insert into requireDisposition(clientId, agentCity, agentId, serverId, infoType, csId, ccId, synchronize, projname, infoCity, district, comarea, purpose, "
								+ "area, areaRange, floor, totalFloor, price, priceRange, priceType, room, hall, toilet, comments, rentType, insertTime, modifyTime) "
								+ "values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)",
						new Object[] { rd.getClientId(), rd.getAgentCity(), rd.getAgentId(), rd.getServerId(),
								rd.getInfoType(), rd.getCsId(), ccId, rd.getSynchronize(), rd.getProjname(),
								rd.getInfoCity(), rd.getDistrict(), rd.getComarea(), rd.getPurpose(), rd.getArea(),
								rd.getAreaRange(), rd.getFloor(), rd.getTotalFloor(), rd.getPrice(), rd.getPriceRange(),
								rd.getPriceType(), rd.getRoom(), rd.getHall(), rd.getToilet(), rd.getComments(),
								rd.getRentType(), rd.getInsertTime().getTime(), rd.getModifyTime().getTime()});

				// The caller's requirement object learns its customer id only on this path and on
				// saveCRDReturnIdAndGenJin.
				customer.getRequireDisposition().setCcId(ccId);
			}
			db.setTransactionSuccessful();
			db.endTransaction();
		} catch (Exception e) {
			e.printStackTrace();
			db.endTransaction();
			// null tells the caller that nothing was stored.
			ccId = null;
		} finally {
			if ((cursor != null) && !cursor.isClosed())
				cursor.close();
		}

		return ccId;
	}
	/**
	 * 开启事务保存客户与需求数据
	 * 
	 * @param customer
	 * @return
	 */
	public synchronized boolean saveCRD(Customer customer) {
		// Runs the same inserts as saveCRDReturnId but reports only true or false, and does not
		// set ccId on the caller's requirement object.
		boolean success = true;
		
		Cursor cursor = null;
		
		SQLiteDatabase db = mDBManager.open();
		db.beginTransaction();
		try {
			// 判断插入时间和修改时间
			if (customer.getInsertTime() == null)
				customer.setInsertTime(new Date());
			if (customer.getModifyTime() == null)
				customer.setModifyTime(new Date());

			// 设置客户的唯一标识
			UUID uuid = UUID.randomUUID();
			customer.setClientId(uuid.toString());
			// 添加客户
			db.execSQL(
					"insert into customer(clientId, agentCity, agentId, serverId, name, sex, tel, email, synchronize, imagePath, insertTime, modifyTime) "
							+ "values(?,?,?,?,?,?,?,?,?,?,?,?)",
					new Object[] { customer.getClientId(), customer.getAgentCity(), customer.getAgentId(),
							customer.getServerId(), customer.getName(), customer.getSex(), customer.getTel(),
							customer.getEmail(), customer.getSynchronize(), customer.getImagePath(),
							customer.getInsertTime().getTime(), customer.getModifyTime().getTime() });

			// 客户标识
			String ccId = customer.getClientId();

			// 判断需求是否存在
			if (customer.getRequireDisposition() != null) {
				// 需求
				RequireDisposition rd = customer.getRequireDisposition();
				// 判断插入时间和修改时间
				if (rd.getInsertTime() == null)
					rd.setInsertTime(new Date());
				if (rd.getModifyTime() == null)
					rd.setModifyTime(new Date());

				// 设置需求的唯一标识
				uuid = UUID.randomUUID();
				rd.setClientId(uuid.toString());
				db.execSQL(
						"insert into requireDisposition(clientId, agentCity, agentId, serverId, infoType, csId, ccId, synchronize, projname, infoCity, district, comarea, purpose, "
								+ "area, areaRange, floor, totalFloor, price, priceRange, priceType, room, hall, toilet, comments, rentType, insertTime, modifyTime) "
								+ "values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)",
						new Object[] { rd.getClientId(), rd.getAgentCity(), rd.getAgentId(), rd.getServerId(),
								rd.getInfoType(), rd.getCsId(), ccId, rd.getSynchronize(), rd.getProjname(),
								rd.getInfoCity(), rd.getDistrict(), rd.getComarea(), rd.getPurpose(), rd.getArea(),
								rd.getAreaRange(), rd.getFloor(), rd.getTotalFloor(), rd.getPrice(), rd.getPriceRange(),
								rd.getPriceType(), rd.getRoom(), rd.getHall(), rd.getToilet(), rd.getComments(),
								rd.getRentType(), rd.getInsertTime().getTime(), rd.getModifyTime().getTime()});
			}
			db.setTransactionSuccessful();
			// Commits both inserts together.
			db.endTransaction();
		} catch (Exception e) {
			e.printStackTrace();
			db.endTransaction();
			// Reached after a rollback; the caller's objects may still carry the generated UUIDs
			// and times.
			success = false;
		} finally {
			if ((cursor != null) && !cursor.isClosed())
				cursor.close();
		}

		return success;
	}

	// ///////////////////////////////////////////////////////////////////////////////////////////////
	// // 修改
	// ///////////////////////////////////////////////////////////////////////////////////////////////
	
	/**
	 * 开启事务将所有客户与需求标记为待同步
	 * 
	 * @param agentId
	 * @param agentCity
	 * @return
	 */
	public synchronized boolean updateCRDAgentIdsynch(int agentId, String agentCity) {
		// Queues every live customer and every live requirement for upload by setting synchronize
		// to 1, one update per clientId, inside one transaction, so a failure leaves both tables
		// unchanged.
		boolean success = true;
		
		SQLiteDatabase db = mDBManager.open();
		db.beginTransaction();
		Cursor cursor = null;
		try {
			// 查询客户表中所有状态为0的记录
			cursor = db.rawQuery("select clientId from customer where status = 0", null);
			// The updates run while this cursor is still being read; they change only the
			// synchronize column, which the cursor's select does not return.
			while (cursor.moveToNext()) {

				// 取出客户表中的记录id
				String clientId = cursor.getString(cursor.getColumnIndex("clientId"));
				
				mDBManager.open().execSQL("update customer set synchronize = ? where clientId = ?",
						new Object[] { 1, clientId });
			}
			cursor = mDBManager.open().rawQuery("select clientId from requireDisposition where status = 0", null);
			// Requirements are handled the same way as the customers above.
			while (cursor.moveToNext()) {

				// 取出需求表中的记录id
				String clientId = cursor.getString(cursor.getColumnIndex("clientId"));
				
				mDBManager.open().execSQL(
						"update requireDisposition set  synchronize = ? where clientId = ?",
						new Object[] { 1, clientId });
			}

			// Both tables are committed together only after every row has been flagged.
			db.setTransactionSuccessful();
			db.endTransaction();
		} catch (Exception e) {
			e.printStackTrace();
			db.endTransaction();
			success = false;
		} finally {
			if ((cursor != null) && !cursor.isClosed())
				cursor.close();
		}

		return success;
	}
	
	/**
	 * 开启事务更新所有客户与需求的经纪人并标记为待同步
	 * 
	 * @param agentId
	 * @param agentCity
	 * @return
	 */
	public synchronized boolean updateCRDAgentId(int agentId, String agentCity) {
		// Moves every live customer and requirement to the given agentId and agentCity and queues
		// them for upload, row by row inside one transaction; rows with status 1 keep their old
		// agent.
		boolean success = true;
		
		SQLiteDatabase db = mDBManager.open();
		db.beginTransaction();
		Cursor cursor = null;
		try {
			// 查询客户表中所有状态为0的记录
			cursor = db.rawQuery("select clientId from customer where status = 0", null);
			while (cursor.moveToNext()) {

				// 取出客户表中的记录id
				String clientId = cursor.getString(cursor.getColumnIndex("clientId"));
				
				// Each customer row gets the new agent, the new city and synchronize 1 in one
				// statement.
				mDBManager.open().execSQL("update customer set agentId = ?, synchronize = ?, agentCity = ? where clientId = ?",
						new Object[] { agentId, 1, agentCity, clientId });
			}
			cursor = mDBManager.open().rawQuery("select clientId from requireDisposition where status = 0", null);
			while (cursor.moveToNext()) {

				// 取出需求表中的记录id
				String clientId = cursor.getString(cursor.getColumnIndex("clientId"));
				
				// Requirement rows are updated the same way, so both tables end up with the same
				// agent.
				mDBManager.open().execSQL(
						"update requireDisposition set agentId = ?, synchronize = ?, agentCity = ? where clientId = ?",
						new Object[] { agentId, 1, agentCity, clientId });
			}

			// Committed only after both loops finish, so a failure midway leaves no customer
			// reassigned.
			db.setTransactionSuccessful();
			db.endTransaction();
		} catch (Exception e) {
			e.printStackTrace();
			db.endTransaction();
			success = false;
		} finally {
			if ((cursor != null) && !cursor.isClosed())
				cursor.close();
		}

		return success;
	}

	
	/**
	 * 开启事务更新指定客户与需求数据
	 * 
	 * @param customer
	 * @return
	 */
	public synchronized boolean updateCRD(Customer customer) {
		// Writes the caller's customer, and its requirement when present, over the rows with the
		// same clientId and flags both with synchronize = 1. A clientId that matches no row
		// updates nothing and still returns true.
		boolean success = true;

		SQLiteDatabase db = mDBManager.open();
		db.beginTransaction();
		try {
			// 判断插入时间和修改时间
			if (customer.getInsertTime() == null)
				customer.setInsertTime(new Date());
			// The update writes insertTime too, so a null one here is replaced with now in the
			// stored row.
			if (customer.getModifyTime() == null)
				customer.setModifyTime(new Date());

			// 更新客户
			db.execSQL(
					"update customer set synchronize = 1, agentId = ?, serverId = ?, version = ?, name = ?, sex = ?, tel = ?, email = ?, "
							+ "imagePath = ?, insertTime = ?, modifyTime = ? where clientId = ?",
					new Object[] { customer.getAgentId(), customer.getServerId(), customer.getVersion(),
							customer.getName(), customer.getSex(), customer.getTel(), customer.getEmail(),
							customer.getImagePath(), customer.getInsertTime().getTime(),
							customer.getModifyTime().getTime(), customer.getClientId() });

			// 判断需求是否存在
			if (customer.getRequireDisposition() != null) {
				// 需求
				RequireDisposition rd = customer.getRequireDisposition();
				// 判断插入时间和修改时间
				if (rd.getInsertTime() == null)
					rd.setInsertTime(new Date());
				// Neither statement writes agentCity or condition, and the requirement's price and
				// area bounds are not recomputed; updateCRDAndGenJin handles condition and the
				// bounds.
				if (rd.getModifyTime() == null)
					rd.setModifyTime(new Date());

				// 更新需求表
				db.execSQL(
						"update requireDisposition set synchronize = 1, agentId = ?, serverId = ?, version = ?, infoType = ?, csId = ?, ccId = ?, projname = ?, "
								+ "infoCity = ?, district = ?, comarea = ?, purpose = ?, area = ?, areaRange = ?, floor = ?, totalFloor = ?, price = ?, priceRange = ?, "
								+ "priceType = ?, room = ?, hall = ?, toilet = ?, comments = ?, rentType = ?, modifyTime = ? where clientId = ? ",
						new Object[] { rd.getAgentId(), rd.getServerId(), rd.getVersion(), rd.getInfoType(),
								rd.getCsId(), rd.getCcId(), rd.getProjname(), rd.getInfoCity(), rd.getDistrict(),
								rd.getComarea(), rd.getPurpose(), rd.getArea(), rd.getAreaRange(), rd.getFloor(),
								rd.getTotalFloor(), rd.getPrice(), rd.getPriceRange(), rd.getPriceType(), rd.getRoom(),
								rd.getHall(), rd.getToilet(), rd.getComments(), rd.getRentType(),
								rd.getModifyTime().getTime(), rd.getClientId() });
			}

			// Both updates commit together.
			db.setTransactionSuccessful();
			db.endTransaction();

		} catch (Exception e) {
			e.printStackTrace();
			db.endTransaction();
			// There is no finally here because this method opens no cursor.
			success = false;
		} 

		return success;
	}
	
	/**
	 * 开启事务更新指定客户与需求跟进数据
	 * 
	 * @param customer
	 * @return
	 */
	public synchronized boolean updateCRDAndGenJin(Customer customer, ClientGenjin genjin) {
		// Like updateCRD, but also stores the customer's condition, recomputes the requirement's
		// price and area bounds and can append a follow-up, all inside one transaction.
		boolean success = true;

		SQLiteDatabase db = mDBManager.open();
		db.beginTransaction();
		try {
			// 判断插入时间和修改时间
			if (customer.getInsertTime() == null)
				customer.setInsertTime(new Date());
			if (customer.getModifyTime() == null)
				customer.setModifyTime(new Date());

			// 更新客户
			db.execSQL(
					"update customer set synchronize = 1, agentId = ?, serverId = ?, version = ?, name = ?, sex = ?, tel = ?, email = ?, "
							+ "imagePath = ?, insertTime = ?, modifyTime = ? , condition = ? where clientId = ?",
					new Object[] { customer.getAgentId(), customer.getServerId(), customer.getVersion(),
							customer.getName(), customer.getSex(), customer.getTel(), customer.getEmail(),
							customer.getImagePath(), customer.getInsertTime().getTime(),
							customer.getModifyTime().getTime(),customer.getCondition(), customer.getClientId() });
			// 判断需求是否存在
			if (customer.getRequireDisposition() != null) {
				// 需求
				RequireDisposition rd = customer.getRequireDisposition();
				// 判断插入时间和修改时间
				if (rd.getInsertTime() == null)
					rd.setInsertTime(new Date());
				if (rd.getModifyTime() == null)
					rd.setModifyTime(new Date());
				// A lone priceRange of 80 stores pricemin 80 and pricemax 0; with no range and a
				// price of 90, both bounds become 90. Non-numeric range text throws and rolls the
				// whole update back.
				double pricemin = 0;
				double pricemax = 0;
				if (!StringUtils.isNullOrEmpty(rd.getPriceRange())) {
					// Parses the range in the same way as on save.
					if (rd.getPriceRange().split("-").length > 1) {
						pricemin = Double.valueOf(rd.getPriceRange().split("-")[0]);
						pricemax = Double.valueOf(rd.getPriceRange().split("-")[1]);
					} else {
						pricemin = Double.valueOf(rd.getPriceRange().split("-")[0]);
					}
				} else {
					if (rd.getPrice() != null)
						pricemin = rd.getPrice();
					pricemax = pricemin;
				}
				// Area bounds use the same rules, with area as the fallback.
				double areamin = 0;
				double areamax = 0;
				if (!StringUtils.isNullOrEmpty(rd.getAreaRange())) {
					if (rd.getAreaRange().split("-").length > 1) {
						areamin = Double.valueOf(rd.getAreaRange().split("-")[0]);
						areamax = Double.valueOf(rd.getAreaRange().split("-")[1]);
					} else {
						areamin = Double.valueOf(rd.getAreaRange().split("-")[0]);
					}
				} else {
					if (rd.getArea() != null)
						areamin = rd.getArea();
					areamax = areamin;
				}
				// 更新需求表
				db.execSQL(
						"update requireDisposition set synchronize = 1, agentId = ?, serverId = ?, version = ?, infoType = ?, csId = ?, ccId = ?, projname = ?, "
								+ "infoCity = ?, district = ?, comarea = ?, purpose = ?, area = ?, areaRange = ?, floor = ?, totalFloor = ?, price = ?, priceRange = ?, "
								+ "priceType = ?, room = ?, hall = ?, toilet = ?, comments = ?, rentType = ?, modifyTime = ? , pricemin = ?, pricemax = ? ,areamin = ? ,areamax =? where clientId = ? ",
						new Object[] { rd.getAgentId(), rd.getServerId(), rd.getVersion(), rd.getInfoType(),
								rd.getCsId(), rd.getCcId(), rd.getProjname(), rd.getInfoCity(), rd.getDistrict(),
								rd.getComarea(), rd.getPurpose(), rd.getArea(), rd.getAreaRange(), rd.getFloor(),
								rd.getTotalFloor(), rd.getPrice(), rd.getPriceRange(), rd.getPriceType(), rd.getRoom(),
								rd.getHall(), rd.getToilet(), rd.getComments(), rd.getRentType(),
								rd.getModifyTime().getTime(), pricemin, pricemax, areamin,
								areamax, rd.getClientId() });
			}

			//客户跟进
			if(!StringUtils.isNullOrEmpty(genjin.followinfo)){
				// The follow-up is tied to the customer being updated and is always inserted as a
				// new row, never merged with an earlier follow-up.
				genjin.CustomerClientId = customer.getClientId();
				db.execSQL(
						"insert into ClientGenjin(agentid, city, CustomerID, CustomerClientId,followman,followinfo,followtime,LiBai,serverId,synchronize) "
								+ "values(?,?,?,?,?,?,?,?,?,?)",
						new Object[] {genjin.agentid, genjin.city, genjin.CustomerID, genjin.CustomerClientId, genjin.followman,
								genjin.followinfo, genjin.followtime, genjin.LiBai,"","1" });
			}
			// The customer update, the requirement update and the follow-up insert commit
			// together.
			db.setTransactionSuccessful();
			db.endTransaction();

		} catch (Exception e) {
			e.printStackTrace();
			db.endTransaction();
			// A failure in any of the three undoes all of them.
			success = false;
		} 

		return success;
	}
	
	/**
	 * 新增客户跟进
	 * @param clientId
	 * @param genjin
	 */
	public synchronized void addGenJin(String clientId,ClientGenjin genjin){
		// Inserts one follow-up for clientId with synchronize "1" in its own transaction. Nothing
		// is returned, so the caller cannot tell a skipped empty followinfo from a failed insert.
		SQLiteDatabase db = mDBManager.open();
		db.beginTransaction();
		try{
			// The check comes before any write, so an empty note never creates a row.
			if (!StringUtils.isNullOrEmpty(genjin.followinfo)){
	    	// The caller's genjin object is changed to point at clientId before the insert.
	    	genjin.CustomerClientId = clientId;
	    	db.execSQL(
					"insert into ClientGenjin(agentid, city, CustomerID, CustomerClientId,followman,followinfo,followtime,LiBai,serverId,synchronize) "
							+ "values(?,?,?,?,?,?,?,?,?,?)",
					new Object[] {genjin.agentid, genjin.city, genjin.CustomerID, genjin.CustomerClientId, genjin.followman,
							genjin.followinfo, genjin.followtime, genjin.LiBai,"","1" });
	    	db.setTransactionSuccessful();
            db.endTransaction();
	    } else {
	    	// Ending a transaction that was never marked successful writes nothing, which is all
	    	// this branch needs.
	    	db.endTransaction();
	    }
		}catch(Exception ex){
			// The exception is dropped without logging and the transaction is ended without the
			// success mark.
			db.endTransaction();
		}
	}

	/**
	 * 新增同步客户跟进
	 * @param clientId
	 * @param genjin
	 */
	public synchronized void addGenJinSyn(String clientId,ClientGenjin genjin){
		// Identical to addGenJin except that the row is stored with synchronize "0", so
		// getSynClientGenjin will not list it.
		SQLiteDatabase db = mDBManager.open();
		db.beginTransaction();
		try{
			if (!StringUtils.isNullOrEmpty(genjin.followinfo)){
			genjin.CustomerClientId = clientId;
			db.execSQL(
					"insert into ClientGenjin(agentid, city, CustomerID, CustomerClientId,followman,followinfo,followtime,LiBai,serverId,synchronize) "
							+ "values(?,?,?,?,?,?,?,?,?,?)",
					new Object[] {genjin.agentid, genjin.city, genjin.CustomerID, genjin.CustomerClientId, genjin.followman,
							genjin.followinfo, genjin.followtime, genjin.LiBai,"","0" });
			db.setTransactionSuccessful();
            db.endTransaction();
			} else {
				db.endTransaction();
			}
		}catch(Exception ex){
			db.endTransaction();
		}
	}
	
	/**
	 * Soft-deletes a customer and its requirements by setting status to 1 in one transaction, and
	 * uses the stored server ids to decide whether each deletion is queued for upload. Missing
	 * rows are skipped and the method still returns true.
	 */
	public synchronized boolean deleteCRD(String id) {
		boolean success = true;
		
		SQLiteDatabase db = mDBManager.open();
		db.beginTransaction();

		Cursor cursor = null;
		try {
			// 更新需求表
			cursor = mDBManager.open().rawQuery("select csId from requireDisposition where ccId = ?",
					new String[] { id });
			if (cursor.moveToNext()) {
				// Only the first requirement's csId is consulted, but the update below applies to
				// every requirement with this ccId.
				int csId = cursor.getInt(cursor.getColumnIndex("csId"));
				// 标记为删除，服务器ID不为0时同时标记为待同步
				if (csId != 0)
					db.execSQL("update requireDisposition set synchronize = 1, status = 1 where ccId = ?",
							new Object[] { id });
				else
					db.execSQL("update requireDisposition set synchronize = 0, status = 1 where ccId = ?",
							new Object[] { id });
			}

			// 更新客户
			cursor = db.rawQuery("select serverId from customer where clientId = ?", new String[] { id });
			if (cursor.moveToNext()) {
				// A zero serverId leaves synchronize at 0, so getSynchCustomers will not list this
				// deleted customer; a non-zero one queues the deletion.
				int serverId = cursor.getInt(cursor.getColumnIndex("serverId"));
				// 标记为删除，服务器ID不为0时同时标记为待同步
				if (serverId != 0)
					db.execSQL("update customer set synchronize = 1, status = 1 where clientId = ?",
							new Object[] { id });
				else
					db.execSQL("update customer set synchronize = 0, status = 1 where clientId = ?",
							new Object[] { id });
			}
			
			// Both soft deletes commit together.
			db.setTransactionSuccessful();
			db.endTransaction();

		} catch (Exception e) {
			e.printStackTrace();
			db.endTransaction();
			success = false;
		} finally {
			if ((cursor != null) && !cursor.isClosed())
				cursor.close();
		}

		return success;
	}
	
	/**
	 * 根据客户id获取客户和需求
	 * 
	 * @param id 客户id
	 * @return
	 */
	public synchronized Customer getCRD(String id) {
		// Returns the live customer with this clientId and its first live requirement, or null
		// when no live customer matches or the customer query fails. A failure while reading the
		// requirement still returns the customer, without a requirement.
		Customer customer = null;
		Cursor cursor = null;
		try {
			// 取得数据库
			SQLiteDatabase db = mDBManager.open();

			// 查询客户
			cursor = db.rawQuery("select * from customer where clientId = ? and status = 0", new String[] { id });
			if (cursor.moveToNext()) {
				String clientId = cursor.getString(cursor.getColumnIndex("clientId"));
				int agentId = cursor.getInt(cursor.getColumnIndex("agentId"));
				int serverId = cursor.getInt(cursor.getColumnIndex("serverId"));
				int version = cursor.getInt(cursor.getColumnIndex("version"));
				String name = cursor.getString(cursor.getColumnIndex("name"));
				String sex = cursor.getString(cursor.getColumnIndex("sex"));
				String tel = cursor.getString(cursor.getColumnIndex("tel"));
				String email = cursor.getString(cursor.getColumnIndex("email"));
				String imagePath = cursor.getString(cursor.getColumnIndex("imagePath"));
				// Times are read back from epoch milliseconds.
				Date insertTime = new Date(cursor.getLong(cursor.getColumnIndex("insertTime")));
				Date modifyTime = new Date(cursor.getLong(cursor.getColumnIndex("modifyTime")));

				// agentCity, condition, status, fromstate and form are not read from the row for
				// this constructor call.
				customer = new Customer(agentId, version, serverId, clientId, name, sex, tel, email, insertTime,
						modifyTime, imagePath);
			}
			
			// 查询需求
			if (customer != null) {
				// ccid here names the ccId column; SQLite compares column names without regard to
				// case.
				cursor = db.rawQuery("select * from requireDisposition where ccid = ? and status = 0", new String[] { id });
				if (cursor.moveToNext()) {
					String clientId = cursor.getString(cursor.getColumnIndex("clientId"));
					int agentId = cursor.getInt(cursor.getColumnIndex("agentId"));
					int serverId = cursor.getInt(cursor.getColumnIndex("serverId"));
					int version = cursor.getInt(cursor.getColumnIndex("version"));
					int infoType = cursor.getInt(cursor.getColumnIndex("infoType"));
					int csId = cursor.getInt(cursor.getColumnIndex("csId"));
					String ccId = cursor.getString(cursor.getColumnIndex("ccId"));
					int synchronize = cursor.getInt(cursor.getColumnIndex("synchronize"));
					String projname = cursor.getString(cursor.getColumnIndex("projname"));
					String infoCity = cursor.getString(cursor.getColumnIndex("infoCity"));
					String district = cursor.getString(cursor.getColumnIndex("district"));
					String comarea = cursor.getString(cursor.getColumnIndex("comarea"));
					String purpose = cursor.getString(cursor.getColumnIndex("purpose"));
					double area = cursor.getDouble(cursor.getColumnIndex("area"));
					String areaRange = cursor.getString(cursor.getColumnIndex("areaRange"));
					int floor = cursor.getInt(cursor.getColumnIndex("floor"));
					int totalFloor = cursor.getInt(cursor.getColumnIndex("totalFloor"));
					double price = cursor.getDouble(cursor.getColumnIndex("price"));
					String priceRange = cursor.getString(cursor.getColumnIndex("priceRange"));
					String priceType = cursor.getString(cursor.getColumnIndex("priceType"));
					int room = cursor.getInt(cursor.getColumnIndex("room"));
					int hall = cursor.getInt(cursor.getColumnIndex("hall"));
					int toilet = cursor.getInt(cursor.getColumnIndex("toilet"));
					String comments = cursor.getString(cursor.getColumnIndex("comments"));
					int rentType = cursor.getInt(cursor.getColumnIndex("rentType"));
					Date insertTime = new Date(cursor.getLong(cursor.getColumnIndex("insertTime")));
					Date modifyTime = new Date(cursor.getLong(cursor.getColumnIndex("modifyTime")));
					// The requirement built here carries no agentCity, status or price and area
					// bounds; getCRDAndClientStatus reads the bounds as well.
					RequireDisposition rd = new RequireDisposition(agentId, serverId, version, clientId,
							infoType, csId, ccId, synchronize, projname, infoCity, district, comarea, purpose, area, areaRange, floor, totalFloor, price,
							priceRange, priceType, room, hall, toilet, comments, rentType, insertTime, modifyTime);

					customer.setRequireDisposition(rd);
				}
			}
			
			
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if ((cursor != null) && !cursor.isClosed())
				cursor.close();
		}

		return customer;
	}
	
	/**
	 * 根据客户id获取客户（含客户状态）和需求
	 * 
	 * @param id 客户id
	 * @return
	 */
	public synchronized Customer getCRDAndClientStatus(String id) {
		// Like getCRD, but it also reads the customer's condition and the requirement's price and
		// area bounds, and it reads the two tables in separate try blocks, so the first cursor is
		// closed before the second query starts.
		Customer customer = null;
		Cursor cursor = null;
		try {
			// 取得数据库
			SQLiteDatabase db = mDBManager.open();

			// 查询客户
			cursor = db.rawQuery("select * from customer where clientId = ? and status = 0", new String[] { id });
			if (cursor.moveToNext()) {
				String clientId = cursor.getString(cursor.getColumnIndex("clientId"));
				int condition = cursor.getInt(cursor.getColumnIndex("condition"));
				int agentId = cursor.getInt(cursor.getColumnIndex("agentId"));
				int serverId = cursor.getInt(cursor.getColumnIndex("serverId"));
				int version = cursor.getInt(cursor.getColumnIndex("version"));
				String name = cursor.getString(cursor.getColumnIndex("name"));
				String sex = cursor.getString(cursor.getColumnIndex("sex"));
				String tel = cursor.getString(cursor.getColumnIndex("tel"));
				String email = cursor.getString(cursor.getColumnIndex("email"));
				String imagePath = cursor.getString(cursor.getColumnIndex("imagePath"));
				Date insertTime = new Date(cursor.getLong(cursor.getColumnIndex("insertTime")));
				Date modifyTime = new Date(cursor.getLong(cursor.getColumnIndex("modifyTime")));

				// condition and a fixed string argument go to a longer constructor overload than
				// the one getCRD uses.
				customer = new Customer(agentId, version, serverId, clientId, name, sex, tel, email, insertTime,
						modifyTime, imagePath,condition,"yxd");
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if ((cursor != null) && !cursor.isClosed())
				cursor.close();
		}
		
		// 查询需求
		if (customer != null) {
			// Runs only when a live customer was found; a failure here leaves that customer
			// returned without a requirement.
			try {
				// 取得数据库
				SQLiteDatabase db = mDBManager.open();
				cursor = db.rawQuery("select * from requireDisposition where ccid = ? and status = 0", new String[] { id });
				if (cursor.moveToNext()) {
					String clientId = cursor.getString(cursor.getColumnIndex("clientId"));
					int agentId = cursor.getInt(cursor.getColumnIndex("agentId"));
					int serverId = cursor.getInt(cursor.getColumnIndex("serverId"));
					int version = cursor.getInt(cursor.getColumnIndex("version"));
					int infoType = cursor.getInt(cursor.getColumnIndex("infoType"));
					int csId = cursor.getInt(cursor.getColumnIndex("csId"));
					String ccId = cursor.getString(cursor.getColumnIndex("ccId"));
					int synchronize = cursor.getInt(cursor.getColumnIndex("synchronize"));
					String projname = cursor.getString(cursor.getColumnIndex("projname"));
					String infoCity = cursor.getString(cursor.getColumnIndex("infoCity"));
					String district = cursor.getString(cursor.getColumnIndex("district"));
					String comarea = cursor.getString(cursor.getColumnIndex("comarea"));
					String purpose = cursor.getString(cursor.getColumnIndex("purpose"));
					double area = cursor.getDouble(cursor.getColumnIndex("area"));
					String areaRange = cursor.getString(cursor.getColumnIndex("areaRange"));
					int floor = cursor.getInt(cursor.getColumnIndex("floor"));
					int totalFloor = cursor.getInt(cursor.getColumnIndex("totalFloor"));
					double price = cursor.getDouble(cursor.getColumnIndex("price"));
					String priceRange = cursor.getString(cursor.getColumnIndex("priceRange"));
					String priceType = cursor.getString(cursor.getColumnIndex("priceType"));
					int room = cursor.getInt(cursor.getColumnIndex("room"));
					int hall = cursor.getInt(cursor.getColumnIndex("hall"));
					int toilet = cursor.getInt(cursor.getColumnIndex("toilet"));
					String comments = cursor.getString(cursor.getColumnIndex("comments"));
					int rentType = cursor.getInt(cursor.getColumnIndex("rentType"));
					Date insertTime = new Date(cursor.getLong(cursor.getColumnIndex("insertTime")));
					Date modifyTime = new Date(cursor.getLong(cursor.getColumnIndex("modifyTime")));
					// The stored bounds are read back as they are rather than recomputed from the
					// range strings.
					double pricemin = cursor.getDouble(cursor.getColumnIndex("pricemin"));
					double pricemax = cursor.getDouble(cursor.getColumnIndex("pricemax"));
					double areamax = cursor.getDouble(cursor.getColumnIndex("areamax"));
					double areamin = cursor.getDouble(cursor.getColumnIndex("areamin"));

					RequireDisposition rd = new RequireDisposition(agentId, serverId, version, clientId,
							infoType, csId, ccId, synchronize, projname, infoCity, district, comarea, purpose, area, areaRange, floor, totalFloor, price,
							priceRange, priceType, room, hall, toilet, comments, rentType, insertTime, modifyTime,pricemin,pricemax,areamin,areamax);

					customer.setRequireDisposition(rd);
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if ((cursor != null) && !cursor.isClosed())
					cursor.close();
			}
		}

		return customer;
	}
	
	/**
	 * 保存客户
	 * 
	 * @param customer 客户
	 * @return
	 */
	public synchronized boolean saveCustomer(Customer customer) {
		// Inserts a single customer without a transaction. insertTime and modifyTime are not
		// defaulted here, so a null one throws and the method returns false.
		boolean success = true;
		
		try {
			// 版本号
			if (customer.getVersion() == null)
				customer.setVersion(0);
			
			// 设置客户的唯一标识
			UUID uuid = UUID.randomUUID();
			// The UUID always replaces any clientId supplied.
			customer.setClientId(uuid.toString());
			// synchronize is taken from the caller's object, unlike synchCustomer, which always
			// stores 0.
			mDBManager.open().execSQL(
					"insert into customer(clientId, agentCity, agentId, serverId, version, name, sex, tel, email, imagePath, insertTime, modifyTime, synchronize,fromstate,form) "
							+ "values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)",
					new Object[] { customer.getClientId(), customer.getAgentCity(), customer.getAgentId(),
							customer.getServerId(), customer.getVersion(), customer.getName(), customer.getSex(),
							customer.getTel(), customer.getEmail(), customer.getImagePath(),
							customer.getInsertTime().getTime(), customer.getModifyTime().getTime(), customer.getSynchronize(),customer.getFromState(),customer.getform() });

		} catch (Exception e) {
			e.printStackTrace();
			success = false;
		} 
		return success;
	}

	/**
	 * 根据主键删除客户
	 * 
	 * @param id 客户id
	 * @return
	 */
	public synchronized boolean deleteCustomer(String id) {
		// Sets status 1 on the customer only; its synchronize flag and its requirements are left
		// as they are, unlike in deleteCRD.
		boolean success = true;
		
		try {
			// 更新数据
			mDBManager.open().execSQL("update customer set status = 1 where clientId = ?",
					new Object[] { id });
		} catch (Exception e) {
			e.printStackTrace();
			success = false;
		} 
		return success;
	}
	
	/**
	 * 同步客户，若存在则更新，否则添加
	 *
	 * @param customer 客户
	 * @return
	 */
	public synchronized boolean synchCustomer(Customer customer) {
		// Applies a customer received for syncing: it updates the row with the same clientId or
		// inserts a new one, in both cases with synchronize 0 so the row is not queued back for
		// upload; status, fromstate and form are copied from the object.
		boolean success = true;
		
		SQLiteDatabase db = mDBManager.open();
		db.beginTransaction();

		Cursor cursor = null;
		try {
			// 判断插入时间和修改时间
			if (customer.getInsertTime() == null)
				customer.setInsertTime(new Date());
			if (customer.getModifyTime() == null)
				customer.setModifyTime(new Date());

			// 本地是否已存在该客户
			cursor = mDBManager.open().rawQuery(
					"select serverId from customer where clientId = ? ",
					new String[] { "" + customer.getClientId() });
			// A null clientId is sent as the text null by the "" + concatenation, which matches no
			// UUID, so such a customer goes to the insert branch.
			if (cursor.moveToNext()) {
				// 更新客户
				db.execSQL(
						"update customer set synchronize = 0, agentCity = ?, agentId = ?, serverId = ?, version = ?, name = ?, sex = ?, tel = ?, email = ?, imagePath = ?, "
								+ "insertTime = ?, modifyTime = ?, status = ?,fromstate = ?,form = ? where clientId = ?",
						new Object[] { customer.getAgentCity(), customer.getAgentId(), customer.getServerId(),
								customer.getVersion(), customer.getName(), customer.getSex(), customer.getTel(),
								customer.getEmail(), customer.getImagePath(), customer.getInsertTime().getTime(),
								customer.getModifyTime().getTime(), customer.getStatus(),customer.getFromState(),customer.getform(), customer.getClientId() });
			} else {
				
				// Only the insert path fills a missing or empty clientId with a UUID; the update
				// path keeps the given id.
				if (customer.getClientId() == null || "".equals(customer.getClientId())) {
					// 设置唯一号
					customer.setClientId(UUID.randomUUID().toString());
				}
				
				// 保存客户
				db.execSQL(
						"insert into customer(clientId, agentCity, agentId, serverId, version, name, sex, tel, email, imagePath, insertTime, modifyTime, synchronize, "
								+ "status,fromstate,form) values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)",
						new Object[] { customer.getClientId(), customer.getAgentCity(), customer.getAgentId(),
								customer.getServerId(), customer.getVersion(), customer.getName(), customer.getSex(),
								customer.getTel(), customer.getEmail(), customer.getImagePath(),
								customer.getInsertTime().getTime(), customer.getModifyTime().getTime(), 0, customer.getStatus(),customer.getFromState(),customer.getform() });
			}
			// The lookup and the write commit as one unit.
			db.setTransactionSuccessful();
			db.endTransaction();
		} catch (Exception e) {
			e.printStackTrace();
			db.endTransaction();
			success = false;
		} finally {
			if ((cursor != null) && !cursor.isClosed())
				cursor.close();
		}

		return success;
	}

	/**
	 * 更新客户信息
	 * 
	 * @param customer 客户
	 * @return
	 */
	public synchronized boolean updateCustomer(Customer customer) {
		// Overwrites the customer's core fields by clientId without touching synchronize, status
		// or agentCity and without a transaction; a null time throws and the method returns false.
		boolean success = true;
		
		try {
			// 更新客户
			mDBManager.open()
					.execSQL(
							"update customer set agentId = ?, serverId = ?, version = ?, name = ?, sex = ?, tel = ?, email = ?, imagePath = ?, insertTime = ?, modifyTime = ? where clientId = ?",
							new Object[] { customer.getAgentId(), customer.getServerId(), customer.getVersion(),
									customer.getName(), customer.getSex(), customer.getTel(), customer.getEmail(),
									customer.getImagePath(), customer.getInsertTime().getTime(),
									customer.getModifyTime().getTime(), customer.getClientId() });
		} catch (Exception e) {
			e.printStackTrace();
			success = false;
		} 

		return success;
	}
	
	/**
	 * 更新服务器主键
	 * @param rd 需求处置表
	 * @return
	 */
	public synchronized boolean updateCsId(RequireDisposition rd) {
		// Stores the server ids for one requirement and clears its synchronize flag, stamping
		// modifyTime from the object; a null modifyTime throws and the method returns false.
		boolean success = true;
		
		try {
			// 更新
			mDBManager.open().execSQL("update requireDisposition set synchronize = 0, serverId = ?, csId = ?, modifyTime = ? where clientId = ?",
					new Object[] { rd.getServerId(), rd.getCsId(), rd.getModifyTime().getTime(), rd.getClientId() });
		} catch (Exception e) {
			e.printStackTrace();
			success = false;
		} 	
		return success;
	}
	/**
	 * Stores the server id for one follow-up and clears its synchronize flag. Rows are matched by
	 * CustomerClientId and followtime, since locally created follow-ups are stored with an empty
	 * serverId; two follow-ups of one customer with the same followtime would both receive this
	 * id.
	 */
	public synchronized boolean  updateGenJinId(ClientGenjin clientGenjin){
		boolean success = true;
		try {
			// 更新
			mDBManager.open().execSQL("update ClientGenjin set synchronize = 0 ,serverId = ?, CustomerID= ?  where CustomerClientId = ? and followtime = ?",
					new Object[] { clientGenjin.serverId, clientGenjin.CustomerID, clientGenjin.CustomerClientId, clientGenjin.followtime});
		} catch (Exception e) {
			e.printStackTrace();
			success = false;
		} 	
		return success;	
	}

	/**
	 * 根据价格区间与面积区间更新需求的上下限
	 * @param customerInfo
	 */
	public synchronized void updatePrice(CustomerInfo customerInfo) {

		// The bounds are computed before the try, so non-numeric range text throws
		// NumberFormatException to the caller. A lone value becomes the maximum: priceRange 80
		// gives pricemin 0 and pricemax 80, and an empty range sets pricemax to price with
		// pricemin 0.
		double pricemin = 0;
		double pricemax = 0;
		if (!StringUtils.isNullOrEmpty(customerInfo.priceRange)) {
			if (customerInfo.priceRange.split("-").length > 1) {
				pricemin = Double.valueOf(customerInfo.priceRange.split("-")[0]);
				pricemax = Double.valueOf(customerInfo.priceRange.split("-")[1]);
			} else {
				pricemax = Double.valueOf(customerInfo.priceRange.split("-")[0]);
			}
		} else {
			pricemax = customerInfo.price;
		}
		// Area uses the same rules, with area as the fallback maximum.
		double areamin = 0;
		double areamax = 0;
		if (!StringUtils.isNullOrEmpty(customerInfo.areaRange)) {
			if (customerInfo.areaRange.split("-").length > 1) {
				areamin = Double.valueOf(customerInfo.areaRange.split("-")[0]);
				areamax = Double.valueOf(customerInfo.areaRange.split("-")[1]);
			} else {
				areamax = Double.valueOf(customerInfo.areaRange.split("-")[0]);
			}
		} else {
			areamax = customerInfo.area;
		}
		// Only the four bound columns change; synchronize and modifyTime stay as they were.
		try {
			// 更新
			mDBManager
					.open()
					.execSQL(
							"update requireDisposition set pricemin = ?, pricemax = ? ,areamin = ? ,areamax =?  where clientId = ?",
							new Object[] { pricemin, pricemax, areamin, areamax, customerInfo.clientId });

		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	/**
	 * 更新服务器主键
	 * @param customer 客户
	 * @return
	 */
	public synchronized boolean updateCsId(Customer customer) {
		// Stores the customer's serverId and modifyTime, clears its synchronize flag, and copies
		// the same id into csId of every requirement whose ccid is this customer, all in one
		// transaction; the requirements' own synchronize flags are not changed.
		boolean success = true;
		 SQLiteDatabase db = mDBManager.open();
         db.beginTransaction();
         Cursor cursor = null;
		try {
			// 更新
			db.execSQL("update customer set synchronize = 0, serverId = ?, modifyTime = ? where clientId = ?",
							new Object[] { customer.getServerId(), customer.getModifyTime().getTime(), customer.getClientId() });
			// 更新
			db.execSQL("update requireDisposition set csId = ? where ccid = ?",
							new Object[] { customer.getServerId(), customer.getClientId() });
			// The customer and its requirements commit together, so csId never points at an id the
			// customer row lacks.
			db.setTransactionSuccessful();
			db.endTransaction();
		} catch (Exception e) {
			e.printStackTrace();
			db.endTransaction();
			success = false;
		} finally {
			if ((cursor != null) && !cursor.isClosed())
				cursor.close();
		}
		return success;
	}
	
	/**
	 * 根据客户对象删除客户和需求
	 * @param customer 客户
	 * @return
	 */
	public synchronized boolean deleteCRDByCustomer(Customer customer) {
		// Writes back the customer's server id and modifyTime and clears its synchronize flag,
		// then marks all of its requirements deleted with status 1 and synchronize 0 and copies
		// the server id into their csId. The customer row's own status is not changed.
		boolean success = true;
		
		 SQLiteDatabase db = mDBManager.open();
         db.beginTransaction();
         Cursor cursor = null;
		try {
			// 更新
			db.execSQL("update customer set synchronize = 0, serverId = ?, modifyTime = ? where clientId = ?",
							new Object[] { customer.getServerId(), customer.getModifyTime().getTime(), customer.getClientId() });
			// 更新
			db.execSQL("update requireDisposition set synchronize = 0, status = 1, csId = ?, modifyTime = ? where ccid = ?",
							new Object[] { customer.getServerId(), customer.getModifyTime().getTime(), customer.getClientId() });
			// Both updates commit together.
			db.setTransactionSuccessful();
			db.endTransaction();
		} catch (Exception e) {
			e.printStackTrace();
			mDBManager.open().endTransaction();
			success = false;
		} finally {
			if ((cursor != null) && !cursor.isClosed())
				cursor.close();
		}
		return success;
	}

	// ///////////////////////////////////////////////////////////////////////////////////////////////
	// // 查询
	// ///////////////////////////////////////////////////////////////////////////////////////////////

	/**
	 * 根据主键获取客户
	 * 
	 * @param id 客户id
	 * @return
	 */
	public synchronized Customer getCustomer(String id) {
		// Returns the live customer with this clientId, or null when none matches; exceptions are
		// swallowed without logging and also produce null.
		Cursor cursor = null;
		try {
			// 取到数据库
			SQLiteDatabase db = mDBManager.open();

			// 进行查询
			cursor = db.rawQuery("select * from customer where clientId = ? and status = 0", new String[] { id });

			// 判断是否存在
			if (cursor.moveToNext()) {
				String clientId = cursor.getString(cursor.getColumnIndex("clientId"));
				int agentId = cursor.getInt(cursor.getColumnIndex("agentId"));
				int serverId = cursor.getInt(cursor.getColumnIndex("serverId"));
				int version = cursor.getInt(cursor.getColumnIndex("version"));
				String name = cursor.getString(cursor.getColumnIndex("name"));
				String sex = cursor.getString(cursor.getColumnIndex("sex"));
				String tel = cursor.getString(cursor.getColumnIndex("tel"));
				String email = cursor.getString(cursor.getColumnIndex("email"));
				String imagePath = cursor.getString(cursor.getColumnIndex("imagePath"));
				Date insertTime = new Date(cursor.getLong(cursor.getColumnIndex("insertTime")));
				Date modifyTime = new Date(cursor.getLong(cursor.getColumnIndex("modifyTime")));

				// Returning inside try still runs the finally block, so the cursor is closed.
				return new Customer(agentId, version, serverId, clientId, name, sex, tel, email, insertTime,
						modifyTime, imagePath);
			}
		} catch (Exception e) {
		} finally {
			if ((cursor != null) && !cursor.isClosed())
				cursor.close();
		}
		return null;
	}


	/**
	 * 获取所有客户信息列表
	 * 
	 * @param pagesize - 每页数据条数
	 * @param page - 当前页码
	 * @return 客户列表
	 */
	public synchronized List<Customer> getCustomers(int pagesize, int page) {
		// Pages live customers with an offset of (page - 1) * pagesize, bound as strings: page 2
		// with pagesize 15 gives rows 15 to 29. With no order by, rows come in whatever order
		// SQLite returns them.
		List<Customer> customers = null;

		Cursor cursor = null;
		try {
			// 取到数据库
			SQLiteDatabase db = mDBManager.open();

			// 进行查询
			cursor = db.rawQuery("select * from customer where status = 0 limit ?,?", new String[] {
					"" + (page - 1) * pagesize, "" + pagesize });

			// Created only after the query succeeds, so an empty list means no rows on that page
			// while null means the query failed.
			customers = new ArrayList<Customer>();

			// 循环添加
			while (cursor.moveToNext()) {
				String clientId = cursor.getString(cursor.getColumnIndex("clientId"));
				int agentId = cursor.getInt(cursor.getColumnIndex("agentId"));
				int serverId = cursor.getInt(cursor.getColumnIndex("serverId"));
				int version = cursor.getInt(cursor.getColumnIndex("version"));
				String name = cursor.getString(cursor.getColumnIndex("name"));
				String sex = cursor.getString(cursor.getColumnIndex("sex"));
				String tel = cursor.getString(cursor.getColumnIndex("tel"));
				String email = cursor.getString(cursor.getColumnIndex("email"));
				String imagePath = cursor.getString(cursor.getColumnIndex("imagePath"));
				Date insertTime = new Date(cursor.getLong(cursor.getColumnIndex("insertTime")));
				Date modifyTime = new Date(cursor.getLong(cursor.getColumnIndex("modifyTime")));

				customers.add(new Customer(agentId, version, serverId, clientId, name, sex, tel, email, insertTime,
						modifyTime, imagePath));
			}
		} catch (Exception e) {
			// Callers must tell this null apart from an empty page.
			customers = null;
		} finally {
			if ((cursor != null) && !cursor.isClosed())
				cursor.close();
		}
		return customers;
	}

	/**
	 * 获取所有同步客户列表
	 * 
	 * @return 同步客户列表
	 */
	public synchronized List<Customer> getSynchCustomers() {
		// Lists customers whose synchronize is 1 regardless of status, so soft-deleted rows are
		// included and carry their status; null on failure.
		List<Customer> customers = null;

		Cursor cursor = null;
		try {
			// 取到数据库
			SQLiteDatabase db = mDBManager.open();

			// 进行查询
			cursor = db.rawQuery("select * from customer where synchronize = 1", null);

			customers = new ArrayList<Customer>();

			// 循环添加
			while (cursor.moveToNext()) {
				String clientId = cursor.getString(cursor.getColumnIndex("clientId"));
				int agentId = cursor.getInt(cursor.getColumnIndex("agentId"));
				int serverId = cursor.getInt(cursor.getColumnIndex("serverId"));
				int version = cursor.getInt(cursor.getColumnIndex("version"));
				int status = cursor.getInt(cursor.getColumnIndex("status"));
				String agentCity = cursor.getString(cursor.getColumnIndex("agentCity"));
				String name = cursor.getString(cursor.getColumnIndex("name"));
				String sex = cursor.getString(cursor.getColumnIndex("sex"));
				String tel = cursor.getString(cursor.getColumnIndex("tel"));
				String email = cursor.getString(cursor.getColumnIndex("email"));
				String imagePath = cursor.getString(cursor.getColumnIndex("imagePath"));
				Date insertTime = new Date(cursor.getLong(cursor.getColumnIndex("insertTime")));
				Date modifyTime = new Date(cursor.getLong(cursor.getColumnIndex("modifyTime")));
				int fromstate = cursor.getInt(cursor.getColumnIndex("fromstate"));
				String form = cursor.getString(cursor.getColumnIndex("form"));

				// This overload also carries agentCity, status, fromstate and form along with the
				// basic fields.
				customers.add(new Customer(agentId, version, serverId, clientId, name, sex, tel, email, insertTime,
						modifyTime, imagePath, agentCity, status,fromstate,form));
			}
		} catch (Exception e) {
			customers = null;
		} finally {
			if ((cursor != null) && !cursor.isClosed())
				cursor.close();
		}
		return customers;
	}
	
	/**
	 * 获取指定同步的客户
	 * 
	 * @return 同步客户
	 */
	public synchronized Customer getSynchCustomer(String id) {
		// Returns the customer with this clientId only if its synchronize is 1, and attaches its
		// first requirement only if that requirement's synchronize is 1 as well; null when the
		// customer is not flagged or on failure.
		Customer customer = null;
		Cursor cursor = null;
		try {
			// 取到数据库
			SQLiteDatabase db = mDBManager.open();

			// 进行查询
			cursor = db.rawQuery("select * from customer where synchronize = 1 and clientId = ?", new String[] { id });

			// 判断是否存在
			if (cursor != null && cursor.moveToNext()) {
				String clientId = cursor.getString(cursor.getColumnIndex("clientId"));
				int agentId = cursor.getInt(cursor.getColumnIndex("agentId"));
				int serverId = cursor.getInt(cursor.getColumnIndex("serverId"));
				int version = cursor.getInt(cursor.getColumnIndex("version"));
				int status = cursor.getInt(cursor.getColumnIndex("status"));
				String agentCity = cursor.getString(cursor.getColumnIndex("agentCity"));
				String name = cursor.getString(cursor.getColumnIndex("name"));
				String sex = cursor.getString(cursor.getColumnIndex("sex"));
				String tel = cursor.getString(cursor.getColumnIndex("tel"));
				String email = cursor.getString(cursor.getColumnIndex("email"));
				String imagePath = cursor.getString(cursor.getColumnIndex("imagePath"));
				Date insertTime = new Date(cursor.getLong(cursor.getColumnIndex("insertTime")));
				Date modifyTime = new Date(cursor.getLong(cursor.getColumnIndex("modifyTime")));

				// This overload adds agentCity and status but not fromstate or form.
				customer = new Customer(agentId, version, serverId, clientId, name, sex, tel, email, insertTime,
						modifyTime, imagePath, agentCity, status);
				
				if (customer == null) return customer;
				
				// 根据客户ID获取需求
				cursor = db.rawQuery("select * from requireDisposition where synchronize = 1 and ccId = ?", new String[] { clientId });
				// A requirement that is not flagged is simply left off; the customer is still
				// returned.
				if (cursor.moveToNext()) {
					String rdclientId = cursor.getString(cursor.getColumnIndex("clientId"));
					int rdagentId = cursor.getInt(cursor.getColumnIndex("agentId"));
					int rdserverId = cursor.getInt(cursor.getColumnIndex("serverId"));
					int rdversion = cursor.getInt(cursor.getColumnIndex("version"));
					int infoType = cursor.getInt(cursor.getColumnIndex("infoType"));
					int csId = cursor.getInt(cursor.getColumnIndex("csId"));
					String ccId = cursor.getString(cursor.getColumnIndex("ccId"));
					int synchronize = cursor.getInt(cursor.getColumnIndex("synchronize"));
					int rdstatus = cursor.getInt(cursor.getColumnIndex("status"));
					String rdagentCity = cursor.getString(cursor.getColumnIndex("agentCity"));
					String projname = cursor.getString(cursor.getColumnIndex("projname"));
					String infoCity = cursor.getString(cursor.getColumnIndex("infoCity"));
					String district = cursor.getString(cursor.getColumnIndex("district"));
					String comarea = cursor.getString(cursor.getColumnIndex("comarea"));
					String purpose = cursor.getString(cursor.getColumnIndex("purpose"));
					double area = cursor.getDouble(cursor.getColumnIndex("area"));
					String areaRange = cursor.getString(cursor.getColumnIndex("areaRange"));
					int floor = cursor.getInt(cursor.getColumnIndex("floor"));
					int totalFloor = cursor.getInt(cursor.getColumnIndex("totalFloor"));
					double price = cursor.getDouble(cursor.getColumnIndex("price"));
					String priceRange = cursor.getString(cursor.getColumnIndex("priceRange"));
					String priceType = cursor.getString(cursor.getColumnIndex("priceType"));
					int room = cursor.getInt(cursor.getColumnIndex("room"));
					int hall = cursor.getInt(cursor.getColumnIndex("hall"));
					int toilet = cursor.getInt(cursor.getColumnIndex("toilet"));
					String comments = cursor.getString(cursor.getColumnIndex("comments"));
					int rentType = cursor.getInt(cursor.getColumnIndex("rentType"));
					Date rdinsertTime = new Date(cursor.getLong(cursor.getColumnIndex("insertTime")));
					Date rdmodifyTime = new Date(cursor.getLong(cursor.getColumnIndex("modifyTime")));

					// The requirement built here also carries agentCity and status for the upload.
					RequireDisposition rd = new RequireDisposition(rdagentId, rdserverId, rdversion, rdclientId,
							infoType, csId, ccId, synchronize, projname, infoCity, district, comarea, purpose, area, areaRange, floor, totalFloor, price,
							priceRange, priceType, room, hall, toilet, comments, rentType, rdinsertTime, rdmodifyTime, rdagentCity, rdstatus);

					customer.setRequireDisposition(rd);
				}
			}
		} catch (Exception e) {
			// Any failure, including one while reading the requirement, discards the customer as
			// well.
			customer = null;
		} finally {
			if ((cursor != null) && !cursor.isClosed())
				cursor.close();
		}
		return customer;
	}
	
	/**
	 * 获取所有客户信息列表
	 * 
	 * @return 客户列表
	 */
	public synchronized List<Customer> getCustomers() {
		// All live customers without paging and in no set order; an empty list when there are
		// none, null on failure.
		List<Customer> customers = null;

		Cursor cursor = null;
		try {
			// 取到数据库
			SQLiteDatabase db = mDBManager.open();

			// 进行查询
			cursor = db.rawQuery("select * from customer where status = 0", null);

			customers = new ArrayList<Customer>();

			// 循环添加
			while (cursor.moveToNext()) {
				String clientId = cursor.getString(cursor.getColumnIndex("clientId"));
				int agentId = cursor.getInt(cursor.getColumnIndex("agentId"));
				int serverId = cursor.getInt(cursor.getColumnIndex("serverId"));
				int version = cursor.getInt(cursor.getColumnIndex("version"));
				String name = cursor.getString(cursor.getColumnIndex("name"));
				String sex = cursor.getString(cursor.getColumnIndex("sex"));
				String tel = cursor.getString(cursor.getColumnIndex("tel"));
				String email = cursor.getString(cursor.getColumnIndex("email"));
				String imagePath = cursor.getString(cursor.getColumnIndex("imagePath"));
				Date insertTime = new Date(cursor.getLong(cursor.getColumnIndex("insertTime")));
				Date modifyTime = new Date(cursor.getLong(cursor.getColumnIndex("modifyTime")));

				customers.add(new Customer(agentId, version, serverId, clientId, name, sex, tel, email, insertTime,
						modifyTime, imagePath));
			}
		} catch (Exception e) {
			customers = null;
		} finally {
			if ((cursor != null) && !cursor.isClosed())
				cursor.close();
		}
		return customers;
	}
	
	/**
	 * 按条件获取所有客户信息列表
	 * 
	 * @param key
	 *            过滤关键字
	 * @return 客户列表
	 */
	public synchronized List<Customer> getCustomers(String key) {
		// Live customers whose name, tel or email contains key as a substring, with key bound as a
		// parameter; a null key becomes %null% and matches that text only.
		List<Customer> customers = null;

		Cursor cursor = null;
		try {
			// 取到数据库
			SQLiteDatabase db = mDBManager.open();

			// 进行查询
			cursor = db.rawQuery("select * from customer where status = 0 and (name like ? or tel like ? or email like ?)",
					new String[] { "%" + key + "%", "%" + key + "%", "%" + key + "%" });

			customers = new ArrayList<Customer>();

			// 循环添加
			while (cursor.moveToNext()) {
				String clientId = cursor.getString(cursor.getColumnIndex("clientId"));
				int agentId = cursor.getInt(cursor.getColumnIndex("agentId"));
				int serverId = cursor.getInt(cursor.getColumnIndex("serverId"));
				int version = cursor.getInt(cursor.getColumnIndex("version"));
				String name = cursor.getString(cursor.getColumnIndex("name"));
				String sex = cursor.getString(cursor.getColumnIndex("sex"));
				String tel = cursor.getString(cursor.getColumnIndex("tel"));
				String email = cursor.getString(cursor.getColumnIndex("email"));
				String imagePath = cursor.getString(cursor.getColumnIndex("imagePath"));
				Date insertTime = new Date(cursor.getLong(cursor.getColumnIndex("insertTime")));
				Date modifyTime = new Date(cursor.getLong(cursor.getColumnIndex("modifyTime")));

				customers.add(new Customer(agentId, version, serverId, clientId, name, sex, tel, email, insertTime,
						modifyTime, imagePath));
			}
		} catch (Exception e) {
			customers = null;
		} finally {
			if ((cursor != null) && !cursor.isClosed())
				cursor.close();
		}
		return customers;
	}

	// ///////////////////////////////////////////////////////////////////////////////////////////////
	// // 需求处置
	// ///////////////////////////////////////////////////////////////////////////////////////////////
	
	// ///////////////////////////////////////////////////////////////////////////////////////////////
	// // 添加
	// ///////////////////////////////////////////////////////////////////////////////////////////////

	/**
	 * 保存需求处置
	 * 
	 * @param requireDisposition 需求处置
	 */
	public synchronized void saveRequireDisposition(RequireDisposition requireDisposition) {
		// Inserts one requirement with a fresh UUID and derived bounds, outside any transaction.
		// Every exception, including a null time, a null price with no range, or non-numeric range
		// text, is swallowed, and the caller gets no result.
		try {
			// 版本号
			if (requireDisposition.getVersion() == null)
				requireDisposition.setVersion(0);

			// 设置需求的唯一标识
			requireDisposition.setClientId(UUID.randomUUID().toString());
			
			// A lone range value becomes the maximum with a minimum of 0, as in updatePrice:
			// priceRange 300 stores pricemin 0 and pricemax 300.
			double pricemin = 0;
			double pricemax = 0;
			if (!StringUtils.isNullOrEmpty(requireDisposition.getPriceRange())) {
				if (requireDisposition.getPriceRange().split("-").length > 1) {
					pricemin = Double.valueOf(requireDisposition.getPriceRange().split("-")[0]);
					pricemax = Double.valueOf(requireDisposition.getPriceRange().split("-")[1]);
				} else {
					pricemax = Double.valueOf(requireDisposition.getPriceRange().split("-")[0]);
				}
			} else {
				pricemax = requireDisposition.getPrice();
			}
			// Area follows the same rule, so areaRange 50 stores areamin 0 and areamax 50.
			double areamin = 0;
			double areamax = 0;
			if (!StringUtils.isNullOrEmpty(requireDisposition.getAreaRange())) {
				if (requireDisposition.getAreaRange().split("-").length > 1) {
					areamin = Double.valueOf(requireDisposition.getAreaRange().split("-")[0]);
					areamax = Double.valueOf(requireDisposition.getAreaRange().split("-")[1]);
				} else {
					areamax = Double.valueOf(requireDisposition.getAreaRange().split("-")[0]);
				}
			} else {
				areamax = requireDisposition.getArea();
			}
			// ccId is taken from the object, so the link to a customer exists only if the caller
			// set it beforehand.
			mDBManager.open().execSQL(
					"insert into requireDisposition(clientId, agentCity, agentId, serverId, version, infoType, csId, ccId, synchronize, "
							+ "projname, infoCity, district, comarea, purpose, area, areaRange, floor, totalFloor, price, priceRange, priceType, room, hall, toilet, "
							+ "comments, rentType, insertTime, modifyTime,pricemin , pricemax , areamin ,areamax) "
							+ "values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)",
					new Object[] { requireDisposition.getClientId(),
							requireDisposition.getAgentCity(), requireDisposition.getAgentId(),
							requireDisposition.getServerId(), requireDisposition.getVersion(),
							requireDisposition.getInfoType(), requireDisposition.getCsId(),
							requireDisposition.getCcId(), requireDisposition.getSynchronize(),
							requireDisposition.getProjname(), requireDisposition.getInfoCity(),
							requireDisposition.getDistrict(), requireDisposition.getComarea(),
							requireDisposition.getPurpose(), requireDisposition.getArea(),
							requireDisposition.getAreaRange(), requireDisposition.getFloor(),
							requireDisposition.getTotalFloor(), requireDisposition.getPrice(),
							requireDisposition.getPriceRange(), requireDisposition.getPriceType(),
							requireDisposition.getRoom(), requireDisposition.getHall(),
							requireDisposition.getToilet(), requireDisposition.getComments(),
							requireDisposition.getRentType(), requireDisposition.getInsertTime().getTime(),
							requireDisposition.getModifyTime().getTime(), pricemin, pricemax, areamin, areamax });
		} catch (Exception e) {
		} 
	}

	/**
	 * 根据主键删除需求处置
	 * 
	 * @param id 需求处置id
	 */
	public synchronized void deleteRequireDisposition(String id) {
		// 更新数据
		mDBManager.open().execSQL("update requireDisposition set status = 1 where clientId = ?", new Object[] { id });
		// After the update, the handle returned by open() is closed. Neither call is wrapped in
		// try, so SQL errors reach the caller.
		mDBManager.open().close();
	}
	
	/**
	 * Soft-deletes every requirement of one customer by ccid, leaving synchronize unchanged, then
	 * closes the handle the same way as deleteRequireDisposition.
	 */
	public synchronized void deleteRequireDispositionByCcId(String ccid) {
		// 更新数据
		mDBManager.open().execSQL("update requireDisposition set status = 1 where ccid = ?",
				new Object[] { ccid });
		mDBManager.open().close();
	}

	/**
	 * 同步需求处置，若存在则更新，否则添加
	 * 
	 * @param requireDisposition 需求处置
	 * @return
	 */
	public synchronized boolean synchRequireDisposition(RequireDisposition requireDisposition) {
		 // Applies a requirement received for syncing: it first takes agentCity from the first
		 // customer row, then updates the row with the same clientId or inserts one, both with
		 // synchronize 0, inside one transaction.
		 boolean success = true;
		
		 SQLiteDatabase db = mDBManager.open();
         db.beginTransaction();
         Cursor cursor = null;
         try {
         cursor = db.rawQuery("select agentCity from customer", null);
			if (cursor.moveToNext()) {
				// The incoming agentCity is replaced whenever the customer table has any row; with
				// an empty table the object keeps its own value.
				requireDisposition.setAgentCity(cursor.getString(0));
			}
         } catch (Exception e) {
			e.printStackTrace();
			db.endTransaction();
		} finally {
			if ((cursor != null) && !cursor.isClosed())
				cursor.close();
		}
			try {
			
			// A null clientId becomes the text null through concatenation, matches no row, and
			// goes to the insert branch, which then assigns a UUID.
			cursor = db.rawQuery("select serverId from requireDisposition where clientId = ?",
					new String[] { "" + requireDisposition.getClientId() });
			if (cursor.moveToNext()) {
				// 判断修改时间
				if (requireDisposition.getModifyTime() == null)
					requireDisposition.setModifyTime(new Date());

				// The update branch recomputes bounds with the lone-value-is-maximum rule; a null
				// price with no range throws and rolls the transaction back.
				double pricemin = 0;
				double pricemax = 0;
				if (!StringUtils.isNullOrEmpty(requireDisposition.getPriceRange())) {
					if (requireDisposition.getPriceRange().split("-").length > 1) {
						pricemin = Double.valueOf(requireDisposition.getPriceRange().split("-")[0]);
						pricemax = Double.valueOf(requireDisposition.getPriceRange().split("-")[1]);
					} else {
						pricemax = Double.valueOf(requireDisposition.getPriceRange().split("-")[0]);
					}
				} else {
					pricemax = requireDisposition.getPrice();
				}
				double areamin = 0;
				double areamax = 0;
				if (!StringUtils.isNullOrEmpty(requireDisposition.getAreaRange())) {
					if (requireDisposition.getAreaRange().split("-").length > 1) {
						areamin = Double.valueOf(requireDisposition.getAreaRange().split("-")[0]);
						areamax = Double.valueOf(requireDisposition.getAreaRange().split("-")[1]);
					} else {
						areamax = Double.valueOf(requireDisposition.getAreaRange().split("-")[0]);
					}
				} else {
					areamax = requireDisposition.getArea();
				}
				// 更新需求
				db.execSQL(
						"update requireDisposition set synchronize = 0, agentCity = ?, agentId = ?, serverId = ?, version = ?, infoType = ?, csId = ?, ccId = ?, projname = ?, "
								+ "infoCity = ?, district = ?, comarea = ?, purpose = ?, area = ?, areaRange = ?, floor = ?, totalFloor = ?, price = ?, priceRange = ?, "
								+ "priceType = ?, room = ?, hall = ?, toilet = ?, comments = ?, rentType = ?, modifyTime = ?, status = ? , pricemin =?, pricemax =?, areamin =?, areamax=?  where clientId = ?",
						new Object[] { requireDisposition.getAgentCity(),
								requireDisposition.getAgentId(), requireDisposition.getServerId(),
								requireDisposition.getVersion(), requireDisposition.getInfoType(),
								requireDisposition.getCsId(), requireDisposition.getCcId(),
								requireDisposition.getProjname(), requireDisposition.getInfoCity(),
								requireDisposition.getDistrict(), requireDisposition.getComarea(),
								requireDisposition.getPurpose(), requireDisposition.getArea(),
								requireDisposition.getAreaRange(), requireDisposition.getFloor(),
								requireDisposition.getTotalFloor(), requireDisposition.getPrice(),
								requireDisposition.getPriceRange(), requireDisposition.getPriceType(),
								requireDisposition.getRoom(), requireDisposition.getHall(),
								requireDisposition.getToilet(), requireDisposition.getComments(),
								requireDisposition.getRentType(), requireDisposition.getModifyTime().getTime(),
								requireDisposition.getStatus(), pricemin, pricemax, areamin, areamax, requireDisposition.getClientId() });
			}  else {
				// The insert branch writes no pricemin, pricemax, areamin or areamax, and it
				// defaults both times when they are missing.
				if (requireDisposition.getClientId() == null
						|| "".equals(requireDisposition.getClientId())) {
					// 设置需求的唯一标识
					requireDisposition.setClientId(UUID.randomUUID().toString());
				}
				if (requireDisposition.getInsertTime() == null)
					requireDisposition.setInsertTime(new Date());
				if (requireDisposition.getModifyTime() == null)
					requireDisposition.setModifyTime(new Date());

				// 保存需求
				db.execSQL(
						"insert into requireDisposition(synchronize, clientId, agentCity, agentId, serverId, "
								+ "version, infoType, csId, ccId, projname, infoCity, district, comarea, purpose, area, areaRange, floor, totalFloor, price, priceRange, "
								+ "priceType, room, hall, toilet, comments, rentType, insertTime, modifyTime, status ) "
								+ "values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)",
						new Object[] { 0, requireDisposition.getClientId(),
								requireDisposition.getAgentCity(), requireDisposition.getAgentId(),
								requireDisposition.getServerId(), requireDisposition.getVersion(),
								requireDisposition.getInfoType(), requireDisposition.getCsId(),
								requireDisposition.getCcId(), requireDisposition.getProjname(),
								requireDisposition.getInfoCity(), requireDisposition.getDistrict(),
								requireDisposition.getComarea(), requireDisposition.getPurpose(),
								requireDisposition.getArea(), requireDisposition.getAreaRange(),
								requireDisposition.getFloor(), requireDisposition.getTotalFloor(),
								requireDisposition.getPrice(), requireDisposition.getPriceRange(),
								requireDisposition.getPriceType(), requireDisposition.getRoom(),
								requireDisposition.getHall(), requireDisposition.getToilet(),
								requireDisposition.getComments(), requireDisposition.getRentType(),
								requireDisposition.getInsertTime().getTime(),
								requireDisposition.getModifyTime().getTime(), requireDisposition.getStatus() });
			}
            // The lookup and the write commit together.
            db.setTransactionSuccessful();
			db.endTransaction();
		} catch (Exception e) {
			e.printStackTrace();
			db.endTransaction();
			success = false;
		} finally {
			if ((cursor != null) && !cursor.isClosed())
				cursor.close();
		}

		return success;
	}
	
	/**
	 * 同步客户跟进，若存在则更新，否则添加
	 * 
	 * @param clientGenjin 客户跟进
	 * @return
	 */
	public synchronized boolean synchClientGenJin(ClientGenjin clientGenjin) {
		 // Applies a follow-up from the server keyed by serverId. An existing row with that id is
		 // overwritten, including its CustomerClientId; otherwise a new row is inserted. Both
		 // branches store synchronize 0.
		 boolean success = true;
		
		 SQLiteDatabase db = mDBManager.open();
         db.beginTransaction();
         Cursor cursor = null;
         
         try {
			
			// serverId is turned into text with "" + so it can be bound as a String argument.
			cursor = db.rawQuery("select CustomerClientId from ClientGenjin where serverId = ?",
					new String[] { "" + clientGenjin.serverId });
			
			if (cursor.moveToNext()) {
				db.execSQL(
						"update ClientGenjin set synchronize = 0, agentid= ? , city = ? , CustomerID = ? ,followman = ? ,followinfo =? ,followtime = ? , LiBai = ? ,CustomerClientId= ? where serverId = ?",
						new Object[] {clientGenjin.agentid, clientGenjin.city, clientGenjin.CustomerID,clientGenjin.followman,
								clientGenjin.followinfo, clientGenjin.followtime,clientGenjin.LiBai,clientGenjin.CustomerClientId,clientGenjin.serverId });
			}  else {
				db.execSQL(
						"insert into ClientGenjin(agentid, city, CustomerID, CustomerClientId,"
								+ "followman,followinfo,followtime,LiBai,serverId,"
								+ "synchronize)"
								+ "values(?,?,?,?,?,?,?,?,?,?)",
						new Object[] { clientGenjin.agentid, clientGenjin.city, clientGenjin.CustomerID,
								clientGenjin.CustomerClientId, clientGenjin.followman, clientGenjin.followinfo,clientGenjin.followtime,
								clientGenjin.LiBai, clientGenjin.serverId, "0" });
			}
            // The lookup and the write commit together.
            db.setTransactionSuccessful();
			db.endTransaction();
		} catch (Exception e) {
			e.printStackTrace();
			db.endTransaction();
			success = false;
		} finally {
			if ((cursor != null) && !cursor.isClosed())
				cursor.close();
		}

		return success;
	}

	/**
	 * 更新需求处置
	 * 
	 * @param requireDisposition 需求处置
	 */
	public synchronized void updateRequireDisposition(RequireDisposition requireDisposition) {
		// Overwrites one requirement by clientId, taking synchronize from the object instead of
		// forcing a value, and leaving status, agentCity, insertTime and the bounds unchanged;
		// exceptions are swallowed.
		try {
				// 更新需求
				mDBManager
						.open()
						.execSQL(
								"update requireDisposition set agentId = ?, serverId = ?, version = ?, infoType = ?, csId = ?, ccId = ?, synchronize = ?, projname = ?, "
										+ "infoCity = ?, district = ?, comarea = ?, purpose = ?, area = ?, areaRange = ?, floor = ?, totalFloor = ?, price = ?, priceRange = ?, "
										+ "priceType = ?, room = ?, hall = ?, toilet = ?, comments = ?, rentType = ?, modifyTime = ? where clientId = ?",
								new Object[] { requireDisposition.getAgentId(), requireDisposition.getServerId(),
										requireDisposition.getVersion(), requireDisposition.getInfoType(),
										requireDisposition.getCsId(), requireDisposition.getCcId(),
										requireDisposition.getSynchronize(), requireDisposition.getProjname(),
										requireDisposition.getInfoCity(), requireDisposition.getDistrict(),
										requireDisposition.getComarea(), requireDisposition.getPurpose(),
										requireDisposition.getArea(), requireDisposition.getAreaRange(),
										requireDisposition.getFloor(), requireDisposition.getTotalFloor(),
										requireDisposition.getPrice(), requireDisposition.getPriceRange(),
										requireDisposition.getPriceType(), requireDisposition.getRoom(),
										requireDisposition.getHall(), requireDisposition.getToilet(),
										requireDisposition.getComments(), requireDisposition.getRentType(),
										requireDisposition.getModifyTime().getTime(), requireDisposition.getClientId() });
		} catch (Exception e) {
		} 
	}

	// ///////////////////////////////////////////////////////////////////////////////////////////////
	// // 查询
	// ///////////////////////////////////////////////////////////////////////////////////////////////

	/**
	 * 获取同步需求处置
	 * 
	 * @return rds 需求处置列表
	 */
	public synchronized List<RequireDisposition> getSynchRDs() {
		// All requirements whose synchronize is 1, soft-deleted ones included, each carrying
		// agentCity and status; null on failure.
		List<RequireDisposition> rds = null;
		Cursor cursor = null;
		try {
			// Created before the query, so a failure replaces it with null rather than returning a
			// partial list.
			rds = new ArrayList<RequireDisposition>();
			cursor = mDBManager.open().rawQuery("select * from requireDisposition where synchronize = 1", null);
			while (cursor.moveToNext()) {
				String clientId = cursor.getString(cursor.getColumnIndex("clientId"));
				int agentId = cursor.getInt(cursor.getColumnIndex("agentId"));
				int serverId = cursor.getInt(cursor.getColumnIndex("serverId"));
				int version = cursor.getInt(cursor.getColumnIndex("version"));
				int infoType = cursor.getInt(cursor.getColumnIndex("infoType"));
				int csId = cursor.getInt(cursor.getColumnIndex("csId"));
				String ccId = cursor.getString(cursor.getColumnIndex("ccId"));
				int synchronize = cursor.getInt(cursor.getColumnIndex("synchronize"));
				int status = cursor.getInt(cursor.getColumnIndex("status"));
				String agentCity = cursor.getString(cursor.getColumnIndex("agentCity"));
				String projname = cursor.getString(cursor.getColumnIndex("projname"));
				String infoCity = cursor.getString(cursor.getColumnIndex("infoCity"));
				String district = cursor.getString(cursor.getColumnIndex("district"));
				String comarea = cursor.getString(cursor.getColumnIndex("comarea"));
				String purpose = cursor.getString(cursor.getColumnIndex("purpose"));
				double area = cursor.getDouble(cursor.getColumnIndex("area"));
				String areaRange = cursor.getString(cursor.getColumnIndex("areaRange"));
				int floor = cursor.getInt(cursor.getColumnIndex("floor"));
				int totalFloor = cursor.getInt(cursor.getColumnIndex("totalFloor"));
				double price = cursor.getDouble(cursor.getColumnIndex("price"));
				String priceRange = cursor.getString(cursor.getColumnIndex("priceRange"));
				String priceType = cursor.getString(cursor.getColumnIndex("priceType"));
				int room = cursor.getInt(cursor.getColumnIndex("room"));
				int hall = cursor.getInt(cursor.getColumnIndex("hall"));
				int toilet = cursor.getInt(cursor.getColumnIndex("toilet"));
				String comments = cursor.getString(cursor.getColumnIndex("comments"));
				int rentType = cursor.getInt(cursor.getColumnIndex("rentType"));
				Date insertTime = new Date(cursor.getLong(cursor.getColumnIndex("insertTime")));
				Date modifyTime = new Date(cursor.getLong(cursor.getColumnIndex("modifyTime")));
				RequireDisposition rd = new RequireDisposition(agentId, serverId, version, clientId,
						infoType, csId, ccId, synchronize, projname, infoCity, district, comarea, purpose, area, areaRange, floor, totalFloor, price,
						priceRange, priceType, room, hall, toilet, comments, rentType, insertTime, modifyTime, agentCity, status);
				rds.add(rd);
			}
		} catch (Exception e) {
			rds = null;
		} finally {
			if ((cursor != null) && !cursor.isClosed())
				cursor.close();
		}
		return rds;
	}

	/**
	 * 根据输入信息ID获取处置需求信息
	 * 
	 * @param ccid 输入信息id
	 * @return 处置需求对象
	 */
	public synchronized RequireDisposition getRequireDispositionByCcid(String ccid) {
		// The first live requirement of a customer, or null when there is none or the query fails;
		// with several live requirements, the query does not fix which one comes first.
		RequireDisposition rd = null;
		
		Cursor cursor = null;
		try {
			// 取到数据库
			SQLiteDatabase db = mDBManager.open();

			// 进行查询
			cursor = db.rawQuery("select * from requireDisposition where ccid = ? and status = 0",
					new String[] { "" + ccid });

			// 判断是否存在
			if (cursor.moveToNext()) {
				String clientId = cursor.getString(cursor.getColumnIndex("clientId"));
				int agentId = cursor.getInt(cursor.getColumnIndex("agentId"));
				int serverId = cursor.getInt(cursor.getColumnIndex("serverId"));
				int version = cursor.getInt(cursor.getColumnIndex("version"));
				int infoType = cursor.getInt(cursor.getColumnIndex("infoType"));
				int csId = cursor.getInt(cursor.getColumnIndex("csId"));
				String ccId = cursor.getString(cursor.getColumnIndex("ccId"));
				int synchronize = cursor.getInt(cursor.getColumnIndex("synchronize"));
				String agentCity = cursor.getString(cursor.getColumnIndex("agentCity"));
				String projname = cursor.getString(cursor.getColumnIndex("projname"));
				String infoCity = cursor.getString(cursor.getColumnIndex("infoCity"));
				String district = cursor.getString(cursor.getColumnIndex("district"));
				String comarea = cursor.getString(cursor.getColumnIndex("comarea"));
				String purpose = cursor.getString(cursor.getColumnIndex("purpose"));
				double area = cursor.getDouble(cursor.getColumnIndex("area"));
				String areaRange = cursor.getString(cursor.getColumnIndex("areaRange"));
				int floor = cursor.getInt(cursor.getColumnIndex("floor"));
				int totalFloor = cursor.getInt(cursor.getColumnIndex("totalFloor"));
				double price = cursor.getDouble(cursor.getColumnIndex("price"));
				String priceRange = cursor.getString(cursor.getColumnIndex("priceRange"));
				String priceType = cursor.getString(cursor.getColumnIndex("priceType"));
				int room = cursor.getInt(cursor.getColumnIndex("room"));
				int hall = cursor.getInt(cursor.getColumnIndex("hall"));
				int toilet = cursor.getInt(cursor.getColumnIndex("toilet"));
				String comments = cursor.getString(cursor.getColumnIndex("comments"));
				int rentType = cursor.getInt(cursor.getColumnIndex("rentType"));
				Date insertTime = new Date(cursor.getLong(cursor.getColumnIndex("insertTime")));
				Date modifyTime = new Date(cursor.getLong(cursor.getColumnIndex("modifyTime")));
				// This overload carries agentCity but not status.
				rd = new RequireDisposition(agentId, serverId, version, clientId,
						infoType, csId, ccId, synchronize, projname, infoCity, district, comarea, purpose, area, areaRange, floor, totalFloor, price,
						priceRange, priceType, room, hall, toilet, comments, rentType, insertTime, modifyTime, agentCity);
			}
		} catch (Exception e) {
			rd = null;
		} finally {
			if ((cursor != null) && !cursor.isClosed())
				cursor.close();
		}
		
		return rd;
	}

	/**
	 * Requirements with the given infoType and an exact purpose, with no status filter, so
	 * soft-deleted rows are returned too. type is spliced in as an int and purposeStr is
	 * quote-escaped; a null purposeStr becomes purpose='null'.
	 */
	public synchronized List<RequireDisposition> getRdList(int type, String purposeStr) {
		List<RequireDisposition> rds = null;

		Cursor cursor = null;
		try {
			rds = new ArrayList<RequireDisposition>();
			cursor = mDBManager.open().rawQuery("select * from requireDisposition where infoType = " + type + " AND purpose='"+escapeSql(purposeStr)+"'", null);

			// 循环添加
			while (cursor.moveToNext()) {
				String clientId = cursor.getString(cursor.getColumnIndex("clientId"));
				int agentId = cursor.getInt(cursor.getColumnIndex("agentId"));
				int serverId = cursor.getInt(cursor.getColumnIndex("serverId"));
				int version = cursor.getInt(cursor.getColumnIndex("version"));
				int infoType = cursor.getInt(cursor.getColumnIndex("infoType"));
				int csId = cursor.getInt(cursor.getColumnIndex("csId"));
				String ccId = cursor.getString(cursor.getColumnIndex("ccId"));
				int synchronize = cursor.getInt(cursor.getColumnIndex("synchronize"));
				int status = cursor.getInt(cursor.getColumnIndex("status"));
				String agentCity = cursor.getString(cursor.getColumnIndex("agentCity"));
				String projname = cursor.getString(cursor.getColumnIndex("projname"));
				String infoCity = cursor.getString(cursor.getColumnIndex("infoCity"));
				String district = cursor.getString(cursor.getColumnIndex("district"));
				String comarea = cursor.getString(cursor.getColumnIndex("comarea"));
				String purpose = cursor.getString(cursor.getColumnIndex("purpose"));
				double area = cursor.getDouble(cursor.getColumnIndex("area"));
				String areaRange = cursor.getString(cursor.getColumnIndex("areaRange"));
				int floor = cursor.getInt(cursor.getColumnIndex("floor"));
				int totalFloor = cursor.getInt(cursor.getColumnIndex("totalFloor"));
				double price = cursor.getDouble(cursor.getColumnIndex("price"));
				String priceRange = cursor.getString(cursor.getColumnIndex("priceRange"));
				String priceType = cursor.getString(cursor.getColumnIndex("priceType"));
				int room = cursor.getInt(cursor.getColumnIndex("room"));
				int hall = cursor.getInt(cursor.getColumnIndex("hall"));
				int toilet = cursor.getInt(cursor.getColumnIndex("toilet"));
				String comments = cursor.getString(cursor.getColumnIndex("comments"));
				int rentType = cursor.getInt(cursor.getColumnIndex("rentType"));
				Date insertTime = new Date(cursor.getLong(cursor.getColumnIndex("insertTime")));
				Date modifyTime = new Date(cursor.getLong(cursor.getColumnIndex("modifyTime")));
				RequireDisposition rd = new RequireDisposition(agentId, serverId, version, clientId,
						infoType, csId, ccId, synchronize, projname, infoCity, district, comarea, purpose, area, areaRange, floor, totalFloor, price,
						priceRange, priceType, room, hall, toilet, comments, rentType, insertTime, modifyTime, agentCity,status);
				rds.add(rd);
			}
		} catch (Exception e) {
			rds = null;
		} finally {
			if ((cursor != null) && !cursor.isClosed())
				cursor.close();
		}
		return rds;
	}

	/**
	 * 获取客户列表
	 * 
	 * @return 客户列表
	 */
	public synchronized List<Customer> getCustomerList(int type) {
		// Customers with at least one requirement of the given infoType, joined through a subquery
		// on ccId; neither table is filtered on status, and a customer with two such requirements
		// appears twice. == is SQLite's equality operator.
		List<Customer> customers = null;
		
		Cursor cursor = null;
		try {
			// 取到数据库
			SQLiteDatabase db = mDBManager.open();
			
			// 进行查询
			cursor = db.rawQuery("select * from customer ,(select ccId from requireDisposition where infoType ="+type+") as rd where customer.clientId == rd.ccId", null);
			
			customers = new ArrayList<Customer>();
			
			// 循环添加
			while (cursor.moveToNext()) {
				String clientId = cursor.getString(cursor.getColumnIndex("clientId"));
				int agentId = cursor.getInt(cursor.getColumnIndex("agentId"));
				int serverId = cursor.getInt(cursor.getColumnIndex("serverId"));
				int version = cursor.getInt(cursor.getColumnIndex("version"));
				String name = cursor.getString(cursor.getColumnIndex("name"));
				String sex = cursor.getString(cursor.getColumnIndex("sex"));
				String tel = cursor.getString(cursor.getColumnIndex("tel"));
				String email = cursor.getString(cursor.getColumnIndex("email"));
				String imagePath = cursor.getString(cursor.getColumnIndex("imagePath"));
				Date insertTime = new Date(cursor.getLong(cursor.getColumnIndex("insertTime")));
				Date modifyTime = new Date(cursor.getLong(cursor.getColumnIndex("modifyTime")));
				
				customers.add(new Customer(agentId, version, serverId, clientId, name, sex, tel, email, insertTime,
						modifyTime, imagePath));
			}
		} catch (Exception e) {
			customers = null;
		} finally {
			if ((cursor != null) && !cursor.isClosed())
				cursor.close();
		}
		return customers;
	}
	
	/**
	 * Finds a live customer whose fromstate is 1 and whose form equals tousername, and returns the
	 * name from the last matching row read; null when none matches or on failure.
	 */
	public synchronized String queryForChat(String tousername){
		String name = null;
		String result = null; 
		Cursor cursor = null;
		try {
			SQLiteDatabase db = mDBManager.open();
			// tousername is quote-escaped before it is spliced into the literal.
			cursor =  db.rawQuery("select name from customer where fromstate = 1 and status='0' and form='"+escapeSql(tousername)+"'", null);
			if(cursor!=null){
				while (cursor.moveToNext()) {
					name = cursor.getString(cursor.getColumnIndex("name"));
				}
				// Returning here still closes the cursor in finally; with no match, name is still
				// null.
				return name;
			}
			
		} catch (Exception e) {
		} finally {
			if ((cursor != null) && !cursor.isClosed())
				cursor.close();
		}
		// result is never assigned, so this path, taken after an exception, returns null.
		return result;
	}
	
}
