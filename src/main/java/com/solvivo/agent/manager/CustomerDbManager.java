/*
 * Stores, lists, edits and syncs customers and their requirements in two local SQLite tables,
 * customer and requireDisposition. A requirement belongs to a customer through its ccId column,
 * which holds the customer's clientId, and the list queries join on a.clientId = b.ccId; clientIds
 * are random UUID strings assigned when a row is inserted locally. Local edits set synchronize =
 * 1, so getSynchCustomers, getSynchCustomer and getSynchRDs return those rows, while
 * synchCustomer, synchRequireDisposition, updateCsId and deleteCRDByCustomer write synchronize =
 * 0. Most methods open the database through DatabaseManager, run their statements and close it
 * again, often in a finally block. Writes that touch several rows run inside one transaction and
 * report failure as false or null instead of throwing.
 */
package com.solvivo.agent.manager;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.solvivo.agent.entity.Customer;
import com.solvivo.agent.entity.CustomerInfo;
import com.solvivo.agent.entity.QueryResult;
import com.solvivo.agent.entity.RequireDisposition;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

/**
 * Rows are soft-deleted: status 1 marks a removed row, and the listing and lookup queries filter
 * on status = 0. Timestamps are stored as epoch milliseconds through Date.getTime() and rebuilt
 * with new Date(long).
 */
public class CustomerDbManager {
	
	/**
	 * Obtained once in the constructor from DatabaseManager.getInstance. Methods call open() to
	 * get the SQLiteDatabase they query, and most call close() when they are done.
	 */
	private DatabaseManager mDBManager;

	public CustomerDbManager(Context context) {
		mDBManager = DatabaseManager.getInstance(context);
	}

	// 获取需求最大版本号，出错时返回-1
	public int getRDVersion() {
		int i = -1;
		Cursor c = null;
		try {
			// The query is an aggregate without GROUP BY, so whenever it runs the cursor has
			// exactly one row and moveToNext succeeds.
			c = mDBManager.open().rawQuery("select MAX(version) from requireDisposition", null);
			if (c.moveToNext()) {
				i = c.getInt(0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// The null check covers the case where rawQuery threw before c was assigned.
			if (c != null && !c.isClosed()) {
				c.close();
			}
			mDBManager.close();
		}
		return i;
	}

	// 获取客户最大版本号，出错时返回-1
	public int getCVersion() {
		int i = -1;
		Cursor c = null;
		try {
			// Same single-row aggregate as getRDVersion, over the customer table's version column.
			c = mDBManager.open().rawQuery("select MAX(version) from customer", null);
			if (c.moveToNext()) {
				i = c.getInt(0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (c != null && !c.isClosed()) {
				c.close();
			}
			mDBManager.close();
		}
		return i;
	}

	/**
	 * Returns agentId and agentCity from the first customer row as {Integer, String}, or null when
	 * the table is empty or the query fails. Deleted rows are not excluded. With no ORDER BY,
	 * SQLite decides which row comes first.
	 */
	public Object[] getAgentArr() {
		Object[] os = null;
		Cursor c = null;
		try {
			c = mDBManager.open().rawQuery("select agentId, agentCity from customer", null);
			if (c.moveToNext()) {
				os = new Object[] { c.getInt(0), c.getString(1) };
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (c != null && !c.isClosed()) {
				c.close();
			}
			mDBManager.close();
		}
		return os;
	}

	/**
	 * Counts live customer/requirement pairs whose name, tel or email contains searchkey, and
	 * returns 0 on failure. With infoType 1 the type condition is left out entirely. Any other
	 * value is bound to b.infoType, so for example infoType 2 counts only pairs whose requirement
	 * has infoType 2.
	 */
	public int getAllCount(String searchkey, int infoType) {
		Cursor c = null;
		int count = 0;
		try {
			if (infoType == 1) {
				// Each LIKE parameter wraps the key in %, so "13" becomes "%13%" and matches any
				// value containing 13. An empty key gives "%%", which matches every non-null
				// value, and a null key becomes the literal text "%null%".
				c = mDBManager
						.open()
						.rawQuery(
								"select count(*) from customer a, requireDisposition b where (a.status = 0 and b.status = 0 "
										+ "and a.clientId = b.ccId) and (a.name like ? or a.tel like ? or a.email like ?)",
								new String[] { "%" + searchkey + "%", "%" + searchkey + "%", "%" + searchkey + "%", });
			} else {
				c = mDBManager
						.open()
						.rawQuery(
								"select count(*) from customer a, requireDisposition b where (a.status = 0 and b.status = 0 "
										+ "and a.clientId = b.ccId and b.infoType = ?) and (a.name like ? or a.tel like ? or a.email like ?)",
								new String[] { infoType + "", "%" + searchkey + "%", "%" + searchkey + "%", "%" + searchkey + "%", });
			}
			// count(*) always returns one row, so count stays 0 only when the query throws.
			if (c.moveToNext()) {
				count = c.getInt(0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (c != null && !c.isClosed()) {
				c.close();
			}
			mDBManager.close();
		}
		return count;
	}

	/**
	 * Returns one page of live pairs, newest customer modifyTime first, together with the total
	 * number of matches. It first runs the count query and reads it, then runs the page query into
	 * the same variable c. Here infoType 0 means no type filter; any other value filters on
	 * b.infoType. The method is synchronized on this instance.
	 */
	public synchronized QueryResult<CustomerInfo> getCustomerInfos(int pagesize, int currentpage, String searchkey, int infoType) {
		// Created before the try, so on failure the caller still gets a non-null result holding
		// whatever QueryResult contains by default.
		QueryResult<CustomerInfo> qr = new QueryResult<CustomerInfo>();
		Cursor c = null;
		int count = 0;
		try {
			List<CustomerInfo> customerInfos = new ArrayList<CustomerInfo>();
			if (infoType == 0) {
				c = mDBManager
						.open()
						.rawQuery(
								"select count(*) from customer a, requireDisposition b where (a.status = 0 and b.status = 0 "
										+ "and a.clientId = b.ccId) and (a.name like ? or a.tel like ? or a.email like ?)",
								new String[] { "%" + searchkey + "%", "%" + searchkey + "%", "%" + searchkey + "%", });
				if (c.moveToNext()) {
					count = c.getInt(0);
				}
				// limit ?,? takes the offset and then the row count. With pagesize 10 and
				// currentpage 3 the offset is (3 - 1) * 10 = 20, so rows 21 to 30 are returned.
				// currentpage counts from 1.
				c = mDBManager
						.open()
						.rawQuery(
								"select a.clientId, a.agentId, a.name, a.tel, b.infoType, b.purpose, "
										+ "b.priceRange, b.price, b.priceType, b.areaRange, b.area, b.room, b.hall, b.toilet, b.rentType, b.modifyTime "
										+ "from customer a, requireDisposition b where (a.status = 0 and b.status = 0 "
										+ "and a.clientId = b.ccId) and (a.name like ? or a.tel like ? or a.email like ?) " + "order by a.modifyTime desc limit ?,?",
								new String[] { "%" + searchkey + "%", "%" + searchkey + "%", "%" + searchkey + "%", ((currentpage - 1) * pagesize) + "", pagesize + "" });
			} else {
				c = mDBManager
						.open()
						.rawQuery(
								"select count(*) from customer a, requireDisposition b where (a.status = 0 and b.status = 0 "
										+ "and a.clientId = b.ccId and b.infoType = ?) and (a.name like ? or a.tel like ? or a.email like ?)",
								new String[] { infoType + "", "%" + searchkey + "%", "%" + searchkey + "%", "%" + searchkey + "%", });
				if (c.moveToNext()) {
					count = c.getInt(0);
				}
				// Same page query, but b.infoType is bound first, so the offset and page size move
				// to the fifth and sixth arguments.
				c = mDBManager
						.open()
						.rawQuery(
								"select a.clientId, a.agentId, a.name, a.tel, b.infoType, b.purpose, "
										+ "b.priceRange, b.price, b.priceType, b.areaRange, b.area, b.room, b.hall, b.toilet, b.rentType, b.modifyTime "
										+ "from customer a, requireDisposition b where (a.status = 0 and b.status = 0 "
										+ "and a.clientId = b.ccId and b.infoType = ?) and (a.name like ? or a.tel like ? or a.email like ?) "
										+ "order by a.modifyTime desc limit ?,?",
								new String[] { infoType + "", "%" + searchkey + "%", "%" + searchkey + "%", "%" + searchkey + "%", ((currentpage - 1) * pagesize) + "",
										pagesize + "" });
			}
			while (c.moveToNext()) {
				String clientId = c.getString(c.getColumnIndex("clientId"));
				int agentId = c.getInt(c.getColumnIndex("agentId"));
				String name = c.getString(c.getColumnIndex("name"));
				String tel = c.getString(c.getColumnIndex("tel"));
				int ccInfoType = c.getInt(c.getColumnIndex("infoType"));
				String purpose = c.getString(c.getColumnIndex("purpose"));
				int area = c.getInt(c.getColumnIndex("area"));
				String areaRange = c.getString(c.getColumnIndex("areaRange"));
				double price = c.getDouble(c.getColumnIndex("price"));
				String priceRange = c.getString(c.getColumnIndex("priceRange"));
				String priceType = c.getString(c.getColumnIndex("priceType"));
				int room = c.getInt(c.getColumnIndex("room"));
				int hall = c.getInt(c.getColumnIndex("hall"));
				int toilet = c.getInt(c.getColumnIndex("toilet"));
				int rentType = c.getInt(c.getColumnIndex("rentType"));
				// This is the requirement's b.modifyTime, the only modifyTime column selected,
				// even though the sort used the customer's a.modifyTime.
				Date modifyTime = new Date(c.getLong(c.getColumnIndex("modifyTime")));
				CustomerInfo customerInfo = new CustomerInfo(agentId, clientId, name, tel, ccInfoType, purpose, priceRange, priceType, price, areaRange, area, room, hall, toilet,
						rentType, modifyTime);
				customerInfos.add(customerInfo);
			}
			// allcount comes from the count query, not from this page, so it can be larger than
			// the number of items in the list.
			qr.setAllcount(count + "");
			qr.setList(customerInfos);
			// Returning inside the try still runs finally, so the cursor is closed and close() is
			// called before the caller receives qr.
			return qr;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (c != null && !c.isClosed()) {
				c.close();
			}
			mDBManager.close();
		}
		return qr;
	}

	/**
	 * Returns an unfiltered page of live customer/requirement pairs, using the same offset
	 * (currentpage - 1) * pagesize as the search overload. There is no ORDER BY, so SQLite's row
	 * order decides which rows land on which page. If an exception is thrown, the rows read so far
	 * are returned, possibly none.
	 */
	public List<CustomerInfo> getCustomerInfos(int pagesize, int currentpage) {
		List<CustomerInfo> customerInfos = new ArrayList<CustomerInfo>();
		Cursor c = null;
		try {
			c = mDBManager
					.open()
					.rawQuery(
							"select a.clientId, a.agentId, a.name, a.tel, b.infoType, b.purpose, "
									+ "b.priceRange, b.price, b.priceType, b.areaRange, b.area, b.room, b.hall, b.toilet, b.rentType, b.modifyTime "
									+ "from customer a, requireDisposition b where a.status = 0 and b.status = 0 "
									+ "and a.clientId = b.ccId limit ?,?",
							new String[] { ((currentpage - 1) * pagesize) + "", pagesize + "" });
			while (c.moveToNext()) {
				String clientId = c.getString(c.getColumnIndex("a.clientId"));
				int agentId = c.getInt(c.getColumnIndex("a.agentId"));
				String name = c.getString(c.getColumnIndex("a.name"));
				String tel = c.getString(c.getColumnIndex("a.tel"));
				int infoType = c.getInt(c.getColumnIndex("b.infoType"));
				String purpose = c.getString(c.getColumnIndex("b.purpose"));
				int area = c.getInt(c.getColumnIndex("b.area"));
				String areaRange = c.getString(c.getColumnIndex("b.areaRange"));
				double price = c.getDouble(c.getColumnIndex("b.price"));
				String priceRange = c.getString(c.getColumnIndex("b.priceRange"));
				String priceType = c.getString(c.getColumnIndex("b.priceType"));
				int room = c.getInt(c.getColumnIndex("b.room"));
				int hall = c.getInt(c.getColumnIndex("b.hall"));
				int toilet = c.getInt(c.getColumnIndex("b.toilet"));
				int rentType = c.getInt(c.getColumnIndex("b.rentType"));
				Date modifyTime = new Date(c.getLong(c.getColumnIndex("a.modifyTime")));
				CustomerInfo customerInfo = new CustomerInfo(agentId, clientId, name, tel, infoType, purpose, priceRange, priceType, price, areaRange, area, room, hall, toilet,
						rentType, modifyTime);
				customerInfos.add(customerInfo);
			}
			return customerInfos;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (c != null && !c.isClosed()) {
				c.close();
			}
			mDBManager.close();
		}
		return customerInfos;
	}

	/**
	 * Inserts the customer and, if one is attached, its requirement, then returns the new customer
	 * clientId, or null if any step throws. Both rows get freshly generated UUID clientIds,
	 * replacing any the objects already carried. The requirement's ccId column is bound to the
	 * customer's new clientId, which is what the a.clientId = b.ccId joins match on.
	 */
	public String saveCRDReturnId(Customer customer) {
		Cursor c = null;
		String clientId = null;
		SQLiteDatabase db = mDBManager.open();
		// The transaction starts before the try. If anything throws, the catch ends it without
		// setTransactionSuccessful, which rolls back the customer insert as well, so no customer
		// row is left behind without its requirement.
		db.beginTransaction();
		try {
			// 保存客户
			if (customer.getInsertTime() == null) {
				customer.setInsertTime(new Date());
			}
			if (customer.getModifyTime() == null) {
				customer.setModifyTime(new Date());
			}
			customer.setClientId(UUID.randomUUID().toString());
			db.execSQL(
					"insert into customer(clientId, agentCity, agentId, serverId, name, sex, tel, email, synchronize, imagePath, insertTime, modifyTime) values(?,?,?,?,?,?,?,?,?,?,?,?)",
					new Object[] { customer.getClientId(), customer.getAgentCity(), customer.getAgentId(), customer.getServerId(), customer.getName(), customer.getSex(),
							customer.getTel(), customer.getEmail(), customer.getSynchronize(), customer.getImagePath(), customer.getInsertTime().getTime(),
							customer.getModifyTime().getTime() });
			clientId = customer.getClientId();

			// 保存需求
			if (customer.getRequireDisposition() != null) {
				RequireDisposition requireDisposition = customer.getRequireDisposition();
				if (requireDisposition.getInsertTime() == null) {
					requireDisposition.setInsertTime(new Date());
				}
				if (requireDisposition.getModifyTime() == null) {
					requireDisposition.setModifyTime(new Date());
				}
				// The requirement gets its own UUID, distinct from the customer's; ccId, not
				// clientId, is the link between the two rows.
				requireDisposition.setClientId(UUID.randomUUID().toString());
				db.execSQL(
						"insert into requireDisposition(clientId, agentCity, agentId, serverId, infoType, csId, ccId, synchronize, projname, infoCity, district, comarea, purpose, area, areaRange, floor, totalFloor, price, priceRange, priceType, room, hall, toilet, comments, rentType, insertTime, modifyTime) "
								+ "values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)",
						new Object[] { requireDisposition.getClientId(), requireDisposition.getAgentCity(), requireDisposition.getAgentId(), requireDisposition.getServerId(),
								requireDisposition.getInfoType(), requireDisposition.getCsId(), clientId, requireDisposition.getSynchronize(), requireDisposition.getProjname(),
								requireDisposition.getInfoCity(), requireDisposition.getDistrict(), requireDisposition.getComarea(), requireDisposition.getPurpose(),
								requireDisposition.getArea(), requireDisposition.getAreaRange(), requireDisposition.getFloor(), requireDisposition.getTotalFloor(),
								requireDisposition.getPrice(), requireDisposition.getPriceRange(), requireDisposition.getPriceType(), requireDisposition.getRoom(),
								requireDisposition.getHall(), requireDisposition.getToilet(), requireDisposition.getComments(), requireDisposition.getRentType(),
								requireDisposition.getInsertTime().getTime(), requireDisposition.getModifyTime().getTime() });
				// Only the in-memory object changes here; the stored ccId was already bound to
				// clientId in the insert above.
				customer.getRequireDisposition().setCcId(clientId);
			}
			db.setTransactionSuccessful();
			db.endTransaction();
		} catch (Exception e) {
			e.printStackTrace();
			db.endTransaction();
			// null tells the caller nothing was stored, because the rollback also undoes a
			// customer insert that succeeded before the failure.
			return null;
		} finally {
			if (c != null && !c.isClosed()) {
				c.close();
			}
			mDBManager.close();
		}
		return clientId;
	}

	/**
	 * Performs the same transactional inserts as saveCRDReturnId but reports only true or false.
	 * The stored requirement's ccId still gets the new customer clientId, but the in-memory
	 * requirement's ccId is not set.
	 */
	public boolean saveCRD(Customer customer) {
		Cursor c = null;
		SQLiteDatabase db = mDBManager.open();
		db.beginTransaction();
		try {
			// 保存客户
			if (customer.getInsertTime() == null) {
				customer.setInsertTime(new Date());
			}
			if (customer.getModifyTime() == null) {
				customer.setModifyTime(new Date());
			}
			// Any clientId the caller set is replaced by this new UUID.
			UUID uuid = UUID.randomUUID();
			customer.setClientId(uuid.toString());
			db.execSQL(
					"insert into customer(clientId, agentCity, agentId, serverId, name, sex, tel, email, synchronize, imagePath, insertTime, modifyTime) values(?,?,?,?,?,?,?,?,?,?,?,?)",
					new Object[] { customer.getClientId(), customer.getAgentCity(), customer.getAgentId(), customer.getServerId(), customer.getName(), customer.getSex(),
							customer.getTel(), customer.getEmail(), customer.getSynchronize(), customer.getImagePath(), customer.getInsertTime().getTime(),
							customer.getModifyTime().getTime() });
			String clientId = customer.getClientId();

			// 保存需求
			if (customer.getRequireDisposition() != null) {
				RequireDisposition requireDisposition = customer.getRequireDisposition();
				if (requireDisposition.getInsertTime() == null) {
					requireDisposition.setInsertTime(new Date());
				}
				if (requireDisposition.getModifyTime() == null) {
					requireDisposition.setModifyTime(new Date());
				}
				requireDisposition.setClientId(UUID.randomUUID().toString());
				db.execSQL(
						"insert into requireDisposition(clientId, agentCity, agentId, serverId, infoType, csId, ccId, synchronize, projname, infoCity, district, comarea, purpose, area, areaRange, floor, totalFloor, price, priceRange, priceType, room, hall, toilet, comments, rentType, insertTime, modifyTime) "
								+ "values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)",
						new Object[] { requireDisposition.getClientId(), requireDisposition.getAgentCity(), requireDisposition.getAgentId(), requireDisposition.getServerId(),
								requireDisposition.getInfoType(), requireDisposition.getCsId(), clientId, requireDisposition.getSynchronize(), requireDisposition.getProjname(),
								requireDisposition.getInfoCity(), requireDisposition.getDistrict(), requireDisposition.getComarea(), requireDisposition.getPurpose(),
								requireDisposition.getArea(), requireDisposition.getAreaRange(), requireDisposition.getFloor(), requireDisposition.getTotalFloor(),
								requireDisposition.getPrice(), requireDisposition.getPriceRange(), requireDisposition.getPriceType(), requireDisposition.getRoom(),
								requireDisposition.getHall(), requireDisposition.getToilet(), requireDisposition.getComments(), requireDisposition.getRentType(),
								requireDisposition.getInsertTime().getTime(), requireDisposition.getModifyTime().getTime() });
			}
			db.setTransactionSuccessful();
			db.endTransaction();
		} catch (Exception e) {
			e.printStackTrace();
			db.endTransaction();
			return false;
		} finally {
			if (c != null && !c.isClosed()) {
				c.close();
			}
			mDBManager.close();
		}
		return true;
	}

	// 将所有未删除的客户及需求改为指定经纪人，并标记为待同步
	public boolean updateCRDAgentId(int agentid, String agentcity) {
		SQLiteDatabase db = mDBManager.open();
		db.beginTransaction();
		Cursor c = null;
		try {
			String clientid; // customer表的主键
			// customer表更新agent字段；
			c = db.rawQuery("select clientId from customer where status = 0", null);
			while (c.moveToNext()) {
				clientid = c.getString(c.getColumnIndex("clientId"));
				mDBManager.open().execSQL("update customer set agentId = ?, synchronize = ?, agentCity = ? where clientId = ?",
						new Object[] { agentid, 1, agentcity, clientid });
			}
			// requireDisposition表更新agent
			c = mDBManager.open().rawQuery("select clientId from requireDisposition where status = 0", null);
			while (c.moveToNext()) {
				clientid = c.getString(c.getColumnIndex("clientId"));
				mDBManager.open().execSQL("update requireDisposition set agentId = ?, synchronize = ?, agentCity = ? where clientId = ?",
						new Object[] { agentid, 1, agentcity, clientid });
			}
			db.setTransactionSuccessful();
			db.endTransaction();
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			db.endTransaction();
		} finally {
			if (c != null && !c.isClosed()) {
				c.close();
			}
			mDBManager.close();
		}
		return false;
	}

	/**
	 * Rewrites the customer row and, if one is attached, its requirement row in one transaction,
	 * each matched by its own clientId. Both get synchronize = 1, so getSynchCustomers and
	 * getSynchRDs return them. agentCity and status are not written. If no row matches a clientId,
	 * execSQL changes nothing and the method still returns true.
	 */
	public boolean updateCRD(Customer customer) {
		SQLiteDatabase db = mDBManager.open();
		db.beginTransaction();
		try {
			// 更新客户
			if (customer.getInsertTime() == null) {
				customer.setInsertTime(new Date());
			}
			if (customer.getModifyTime() == null) {
				customer.setModifyTime(new Date());
			}
			db.execSQL(
					"update customer set synchronize = 1, agentId = ?, serverId = ?, version = ?, name = ?, sex = ?, tel = ?, email = ?, imagePath = ?, insertTime = ?, modifyTime = ? where clientId = ?",
					new Object[] { customer.getAgentId(), customer.getServerId(), customer.getVersion(), customer.getName(), customer.getSex(), customer.getTel(),
							customer.getEmail(), customer.getImagePath(), customer.getInsertTime().getTime(), customer.getModifyTime().getTime(), customer.getClientId() });
			// 更新需求
			if (customer.getRequireDisposition() != null) {
				RequireDisposition requireDisposition = customer.getRequireDisposition();
				// The default insertTime is set on the object, but the requirement update below
				// does not write insertTime; only modifyTime is stored.
				if (requireDisposition.getInsertTime() == null) {
					requireDisposition.setInsertTime(new Date());
				}
				if (requireDisposition.getModifyTime() == null) {
					requireDisposition.setModifyTime(new Date());
				}
				db.execSQL(
						"update requireDisposition set synchronize = 1, agentId = ?, serverId = ?, version = ?, infoType = ?, csId = ?, ccId = ?, projname = ?, infoCity = ?, district = ?, comarea = ?, purpose = ?, area = ?, areaRange = ?, floor = ?, totalFloor = ?, price = ?, priceRange = ?, priceType = ?, room = ?, "
								+ "hall = ?, toilet = ?, comments = ?, rentType = ?, modifyTime = ? where clientId = ? ",
						new Object[] { requireDisposition.getAgentId(), requireDisposition.getServerId(), requireDisposition.getVersion(), requireDisposition.getInfoType(),
								requireDisposition.getCsId(), requireDisposition.getCcId(), requireDisposition.getProjname(), requireDisposition.getInfoCity(),
								requireDisposition.getDistrict(), requireDisposition.getComarea(), requireDisposition.getPurpose(), requireDisposition.getArea(),
								requireDisposition.getAreaRange(), requireDisposition.getFloor(), requireDisposition.getTotalFloor(), requireDisposition.getPrice(),
								requireDisposition.getPriceRange(), requireDisposition.getPriceType(), requireDisposition.getRoom(), requireDisposition.getHall(),
								requireDisposition.getToilet(), requireDisposition.getComments(), requireDisposition.getRentType(), requireDisposition.getModifyTime().getTime(),
								requireDisposition.getClientId() });
			}
			db.setTransactionSuccessful();
			db.endTransaction();
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			db.endTransaction();
			return false;
		} finally {
			mDBManager.close();
		}
	}

	/**
	 * Soft-deletes a customer and its requirements by setting status = 1 in one transaction. The
	 * synchronize value depends on the server id already held: csId for requirements, serverId for
	 * the customer. For example, a customer with serverId 12 gets synchronize 1, so
	 * getSynchCustomers returns it, while one with serverId 0 gets synchronize 0 and is not
	 * returned. The method returns true even when clientId matches nothing.
	 */
	public boolean deleteCRD(String clientId) {
		SQLiteDatabase db = mDBManager.open();
		db.beginTransaction();
		Cursor c = null;
		try {
			// 删除需求
			c = mDBManager.open().rawQuery("select csId from requireDisposition where ccId = ?", new String[] { clientId });
			// Only the first requirement's csId decides the flag, but the update applies to every
			// requirement with this ccId.
			if (c.moveToNext()) {
				// 如服务器端无此数据，直接本地删除；
				int i = c.getInt(c.getColumnIndex("csId"));
				if (i != 0) {
					db.execSQL("update requireDisposition set synchronize = 1, status = 1 where ccId = ?", new Object[] { clientId });
				} else {
					db.execSQL("update requireDisposition set synchronize = 0, status = 1 where ccId = ?", new Object[] { clientId });
				}
			}
			// 删除客户
			c = db.rawQuery("select serverId from customer where clientId = ?", new String[] { clientId });
			if (c.moveToNext()) {
				int i = c.getInt(c.getColumnIndex("serverId"));
				if (i != 0) {
					db.execSQL("update customer set synchronize = 1, status = 1 where clientId = ?", new Object[] { clientId });
				} else {
					db.execSQL("update customer set synchronize = 0, status = 1 where clientId = ?", new Object[] { clientId });
				}
			}
			db.setTransactionSuccessful();
			db.endTransaction();
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			db.endTransaction();
			return false;
		} finally {
			if (c != null && !c.isClosed()) {
				c.close();
			}
			mDBManager.close();
		}
	}

	// 获取客户
	public Customer getCRD(String clientId) {
		Cursor c = null;
		Customer customer = null;
		try {
			// The local variable name holds the clientId column and name_ holds the customer name.
			// They reach the constructor in the same order getCustomers passes clientId and name.
			c = mDBManager.open().rawQuery("select * from customer where clientId = ? and status = 0", new String[] { clientId });
			if (c.moveToNext()) {
				String name = c.getString(c.getColumnIndex("clientId"));
				int agentId = c.getInt(c.getColumnIndex("agentId"));
				int serverId = c.getInt(c.getColumnIndex("serverId"));
				int version = c.getInt(c.getColumnIndex("version"));
				String name_ = c.getString(c.getColumnIndex("name"));
				String sex = c.getString(c.getColumnIndex("sex"));
				String tel = c.getString(c.getColumnIndex("tel"));
				String email = c.getString(c.getColumnIndex("email"));
				String imagePath = c.getString(c.getColumnIndex("imagePath"));
				Date insertTime = new Date(c.getLong(c.getColumnIndex("insertTime")));
				Date modifyTime = new Date(c.getLong(c.getColumnIndex("modifyTime")));
				customer = new Customer(agentId, version, serverId, name, name_, sex, tel, email, insertTime, modifyTime, imagePath);
			}
			// The requirement lookup runs only when a live customer was found, and only the first
			// live requirement with this ccid is attached. Exceptions are caught and printed, so
			// if this second query fails the customer built from the first one is still returned.
			if (customer != null) {
				c = mDBManager.open().rawQuery("select * from requireDisposition where ccid = ? and status = 0", new String[] { clientId });
				if (c.moveToNext()) {
					String clientId_requireDisposition = c.getString(c.getColumnIndex("clientId"));
					int agentId_requireDisposition = c.getInt(c.getColumnIndex("agentId"));
					int serverId_requireDisposition = c.getInt(c.getColumnIndex("serverId"));
					int version_requireDisposition = c.getInt(c.getColumnIndex("version"));
					int infoType = c.getInt(c.getColumnIndex("infoType"));
					int csId = c.getInt(c.getColumnIndex("csId"));
					String ccId = c.getString(c.getColumnIndex("ccId"));
					int synchronize = c.getInt(c.getColumnIndex("synchronize"));
					String projname = c.getString(c.getColumnIndex("projname"));
					String infoCity = c.getString(c.getColumnIndex("infoCity"));
					String district = c.getString(c.getColumnIndex("district"));
					String comarea = c.getString(c.getColumnIndex("comarea"));
					String purpose = c.getString(c.getColumnIndex("purpose"));
					double area = c.getDouble(c.getColumnIndex("area"));
					String areaRange = c.getString(c.getColumnIndex("areaRange"));
					int floor = c.getInt(c.getColumnIndex("floor"));
					int totalFloor = c.getInt(c.getColumnIndex("totalFloor"));
					double price = c.getDouble(c.getColumnIndex("price"));
					String priceRange = c.getString(c.getColumnIndex("priceRange"));
					String priceType = c.getString(c.getColumnIndex("priceType"));
					int room = c.getInt(c.getColumnIndex("room"));
					int hall = c.getInt(c.getColumnIndex("hall"));
					int toilet = c.getInt(c.getColumnIndex("toilet"));
					String comments = c.getString(c.getColumnIndex("comments"));
					int rentType = c.getInt(c.getColumnIndex("rentType"));
					Date insertTime_requireDisposition = new Date(c.getLong(c.getColumnIndex("insertTime")));
					Date modifyTime_requireDisposition = new Date(c.getLong(c.getColumnIndex("modifyTime")));
					RequireDisposition requireDisposition = new RequireDisposition(agentId_requireDisposition, serverId_requireDisposition, version_requireDisposition,
							clientId_requireDisposition, infoType, csId, ccId, synchronize, projname, infoCity, district, comarea, purpose, area, areaRange, floor, totalFloor,
							price, priceRange, priceType, room, hall, toilet, comments, rentType, insertTime_requireDisposition, modifyTime_requireDisposition);
					customer.setRequireDisposition(requireDisposition);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (c != null && !c.isClosed()) {
				c.close();
			}
			mDBManager.close();
		}
		return customer;
	}

	// 保存客户
	public boolean saveCustomer(Customer customer) {
		// Unlike saveCRD, this method does not default insertTime or modifyTime. If either is
		// null, the getTime() call throws inside the try and the method returns false. A null
		// version is stored as 0, and the clientId is replaced by a fresh UUID.
		try {
			// 客户版本号如为空，设置为0
			if (customer.getVersion() == null) {
				customer.setVersion(0);
			}
			UUID uuid = UUID.randomUUID();
			customer.setClientId(uuid.toString());
			mDBManager.open().execSQL(
					"insert into customer(clientId, agentCity, agentId, serverId, version, name, sex, tel, email, imagePath, insertTime, modifyTime, synchronize) values(?,?,?,?,?,?,?,?,?,?,?,?,?)",
					new Object[] { customer.getClientId(), customer.getAgentCity(), customer.getAgentId(), customer.getServerId(), customer.getVersion(), customer.getName(),
							customer.getSex(), customer.getTel(), customer.getEmail(), customer.getImagePath(), customer.getInsertTime().getTime(), customer.getModifyTime().getTime(),
							customer.getSynchronize() });
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			mDBManager.close();
		}
	}

	// 更新客户
	public boolean updateCustomer(Customer customer) {
		// Overwrites the fields by clientId without touching synchronize, status or agentCity, so
		// unlike updateCRD the row is not marked for getSynchCustomers. Both timestamps must be
		// non-null, or the call returns false.
		try {
			mDBManager.open().execSQL(
					"update customer set agentId = ?, serverId = ?, version = ?, name = ?, sex = ?, tel = ?, email = ?, imagePath = ?, insertTime = ?, modifyTime = ? where clientId = ?",
					new Object[] { customer.getAgentId(), customer.getServerId(), customer.getVersion(), customer.getName(), customer.getSex(), customer.getTel(),
							customer.getEmail(), customer.getImagePath(), customer.getInsertTime().getTime(), customer.getModifyTime().getTime(), customer.getClientId() });
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			mDBManager.close();
		}
	}

	public boolean deleteCustomer(String clientId) {
		try {
			// Only status changes; synchronize and the customer's requirements are left as they
			// are, unlike deleteCRD.
			mDBManager.open().execSQL("update customer set status = 1 where clientId = ?", new Object[] { clientId });
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			mDBManager.close();
		}
	}

	// 客户同步：本地已有该serverId则更新，否则插入
	public boolean synchCustomer(Customer customer) {
		SQLiteDatabase db = mDBManager.open();
		db.beginTransaction();
		Cursor c = null;
		try {
			if (customer.getInsertTime() == null) {
				customer.setInsertTime(new Date());
			}
			if (customer.getModifyTime() == null) {
				customer.setModifyTime(new Date());
			}
			// The existence test uses serverId, but the update below matches on clientId. The
			// incoming customer must therefore carry the local clientId of that row for the update
			// to change anything.
			c = mDBManager.open().rawQuery("select serverId from customer where serverId = ?", new String[] { customer.getServerId() + "" });
			if (c.moveToNext()) {
				// synchronize is written as 0, so the applied row is not returned again by
				// getSynchCustomers. status is taken from the incoming object.
				db.execSQL(
						"update customer set synchronize = 0, agentCity = ?, agentId = ?, serverId = ?, version = ?, name = ?, sex = ?, tel = ?, email = ?, imagePath = ?, insertTime = ?, modifyTime = ?, status = ? where clientId = ?",
						new Object[] { customer.getAgentCity(), customer.getAgentId(), customer.getServerId(), customer.getVersion(), customer.getName(), customer.getSex(),
								customer.getTel(), customer.getEmail(), customer.getImagePath(), customer.getInsertTime().getTime(), customer.getModifyTime().getTime(),
								customer.getStatus(), customer.getClientId() });
			} else {
				// A missing or empty clientId gets a fresh UUID; a non-empty one is stored as
				// given.
				if (customer.getClientId() == null || "".equals(customer.getClientId())) {
					customer.setClientId(UUID.randomUUID().toString());
				}
				db.execSQL(
						"insert into customer(clientId, agentCity, agentId, serverId, version, name, sex, tel, email, imagePath, insertTime, modifyTime, synchronize, status) values(?,?,?,?,?,?,?,?,?,?,?,?,?,?)",
						new Object[] { customer.getClientId(), customer.getAgentCity(), customer.getAgentId(), customer.getServerId(), customer.getVersion(), customer.getName(),
								customer.getSex(), customer.getTel(), customer.getEmail(), customer.getImagePath(), customer.getInsertTime().getTime(),
								customer.getModifyTime().getTime(), 0, customer.getStatus() });
			}
			db.setTransactionSuccessful();
			db.endTransaction();
		} catch (Exception e) {
			e.printStackTrace();
			db.endTransaction();
			return false;
		} finally {
			if (c != null && !c.isClosed()) {
				c.close();
			}
			mDBManager.close();
		}
		return true;
	}

	// 更新serverId、csId及modifyTime
	public boolean updateCsId(RequireDisposition rd) {
		try {
			// Sets synchronize = 0, which drops the row from getSynchRDs results. rd's modifyTime
			// must be non-null, or the method returns false.
			mDBManager.open().execSQL("update requireDisposition set synchronize = 0, serverId = ?, csId = ?, modifyTime = ? where clientId = ?",
					new Object[] { rd.getServerId(), rd.getCsId(), rd.getModifyTime().getTime(), rd.getClientId() });
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			mDBManager.close();
		}
	}

	/**
	 * Stores the customer's serverId and clears its synchronize flag, then copies the same
	 * serverId into csId on every requirement whose ccid is this clientId. synchRequireDisposition
	 * later uses that csId to find the customer by serverId. Both updates commit together or not
	 * at all.
	 */
	public boolean updateCsId(Customer customer) {
		SQLiteDatabase db = mDBManager.open();
		db.beginTransaction();
		Cursor c = null;
		try {
			db.execSQL("update customer set synchronize = 0, serverId = ?, modifyTime = ? where clientId = ?",
					new Object[] { customer.getServerId(), customer.getModifyTime().getTime(), customer.getClientId() });
			db.execSQL("update requireDisposition set csId = ? where ccid = ?", new Object[] { customer.getServerId(), customer.getClientId() });
			db.setTransactionSuccessful();
			db.endTransaction();
		} catch (Exception e) {
			e.printStackTrace();
			db.endTransaction();
			return false;
		} finally {
			if (c != null && !c.isClosed()) {
				c.close();
			}
			mDBManager.close();
		}
		return true;
	}

	// 当customer删除时，删除需求一并删除；
	public boolean deleteCRDByCustomer(Customer customer) {
		SQLiteDatabase db = mDBManager.open();
		db.beginTransaction();
		Cursor c = null;
		try {
			// The customer row only receives serverId and modifyTime with synchronize = 0; its
			// status is not changed here. Every requirement with this ccid gets status 1,
			// synchronize 0 and csId set to the customer's serverId.
			db.execSQL("update customer set synchronize = 0, serverId = ?, modifyTime = ? where clientId = ?",
					new Object[] { customer.getServerId(), customer.getModifyTime().getTime(), customer.getClientId() });
			db.execSQL("update requireDisposition set synchronize = 0, status = 1, csId = ?, modifyTime = ? where ccid = ?",
					new Object[] { customer.getServerId(), customer.getModifyTime().getTime(), customer.getClientId() });
			db.setTransactionSuccessful();
			db.endTransaction();
		} catch (Exception e) {
			e.printStackTrace();
			mDBManager.open().endTransaction();
			return false;
		} finally {
			if (c != null && !c.isClosed()) {
				c.close();
			}
			mDBManager.close();
		}
		return true;
	}

	/**
	 * Performs the same single-customer read as getCRD, without the requirement lookup and without
	 * a try block, so a query failure reaches the caller. Returns null when no live row has this
	 * clientId.
	 */
	public Customer getCustomer(String clientId) {
		Cursor c = mDBManager.open().rawQuery("select * from customer where clientId = ? and status = 0", new String[] { clientId });
		Customer customer = null;
		if (c.moveToNext()) {
			String name = c.getString(c.getColumnIndex("clientId"));
			int agentId = c.getInt(c.getColumnIndex("agentId"));
			int serverId = c.getInt(c.getColumnIndex("serverId"));
			int version = c.getInt(c.getColumnIndex("version"));
			String name_ = c.getString(c.getColumnIndex("name"));
			String sex = c.getString(c.getColumnIndex("sex"));
			String tel = c.getString(c.getColumnIndex("tel"));
			String email = c.getString(c.getColumnIndex("email"));
			String imagePath = c.getString(c.getColumnIndex("imagePath"));
			Date insertTime = new Date(c.getLong(c.getColumnIndex("insertTime")));
			Date modifyTime = new Date(c.getLong(c.getColumnIndex("modifyTime")));
			customer = new Customer(agentId, version, serverId, name, name_, sex, tel, email, insertTime, modifyTime, imagePath);
		}
		if (c != null && !c.isClosed()) {
			c.close();
		}
		mDBManager.close();
		return customer;
	}

	public List<Customer> getCustomers(int pagesize, int currentpage) {
		// Returns a page of live customers at offset (currentpage - 1) * pagesize. For example,
		// pagesize 20 and currentpage 2 return rows 21 to 40. With no ORDER BY, SQLite's row order
		// sets the page boundaries.
		Cursor c = mDBManager.open().rawQuery("select * from customer where status = 0 limit ?,?", new String[] { ((currentpage - 1) * pagesize) + "", pagesize + "" });
		List<Customer> customers = new ArrayList<Customer>();
		while (c.moveToNext()) {
			String clientId = c.getString(c.getColumnIndex("clientId"));
			int agentId = c.getInt(c.getColumnIndex("agentId"));
			int serverId = c.getInt(c.getColumnIndex("serverId"));
			int version = c.getInt(c.getColumnIndex("version"));
			String name = c.getString(c.getColumnIndex("name"));
			String sex = c.getString(c.getColumnIndex("sex"));
			String tel = c.getString(c.getColumnIndex("tel"));
			String email = c.getString(c.getColumnIndex("email"));
			String imagePath = c.getString(c.getColumnIndex("imagePath"));
			Date insertTime = new Date(c.getLong(c.getColumnIndex("insertTime")));
			Date modifyTime = new Date(c.getLong(c.getColumnIndex("modifyTime")));
			Customer customer = new Customer(agentId, version, serverId, clientId, name, sex, tel, email, insertTime, modifyTime, imagePath);
			customers.add(customer);
		}
		if (c != null && !c.isClosed()) {
			c.close();
		}
		mDBManager.close();
		return customers;
	}

	/**
	 * Returns every customer row with synchronize = 1 whatever its status, so soft-deleted
	 * customers come back together with their status value. This constructor also carries
	 * agentCity and status. The method is synchronized on this instance, like getCustomerInfos and
	 * queryForChat.
	 */
	public synchronized List<Customer> getSynchCustomers() {
		Cursor c = mDBManager.open().rawQuery("select * from customer where synchronize = 1", null);
		List<Customer> customers = new ArrayList<Customer>();
		while (c.moveToNext()) {
			String clientId = c.getString(c.getColumnIndex("clientId"));
			int agentId = c.getInt(c.getColumnIndex("agentId"));
			int serverId = c.getInt(c.getColumnIndex("serverId"));
			int version = c.getInt(c.getColumnIndex("version"));
			int status = c.getInt(c.getColumnIndex("status"));
			String agentCity = c.getString(c.getColumnIndex("agentCity"));
			String name = c.getString(c.getColumnIndex("name"));
			String sex = c.getString(c.getColumnIndex("sex"));
			String tel = c.getString(c.getColumnIndex("tel"));
			String email = c.getString(c.getColumnIndex("email"));
			String imagePath = c.getString(c.getColumnIndex("imagePath"));
			Date insertTime = new Date(c.getLong(c.getColumnIndex("insertTime")));
			Date modifyTime = new Date(c.getLong(c.getColumnIndex("modifyTime")));
			Customer customer = new Customer(agentId, version, serverId, clientId, name, sex, tel, email, insertTime, modifyTime, imagePath, agentCity, status);
			customers.add(customer);
		}
		if (c != null && !c.isClosed()) {
			c.close();
		}
		mDBManager.close();
		return customers;
	}

	/**
	 * Returns the customer with this clientId only while its synchronize flag is 1, otherwise
	 * null. Its requirement is attached only if that requirement also has synchronize = 1, so a
	 * customer edited on its own comes back without one.
	 */
	public Customer getSynchCustomer(String clientId) {
		Cursor c = mDBManager.open().rawQuery("select * from customer where synchronize = 1 and clientId = ?", new String[] { clientId });
		Customer customer = null;
		if (c != null && c.moveToNext()) {
			String clientid = c.getString(c.getColumnIndex("clientId"));
			int agentId = c.getInt(c.getColumnIndex("agentId"));
			int serverId = c.getInt(c.getColumnIndex("serverId"));
			int version = c.getInt(c.getColumnIndex("version"));
			int status = c.getInt(c.getColumnIndex("status"));
			String agentCity = c.getString(c.getColumnIndex("agentCity"));
			String name = c.getString(c.getColumnIndex("name"));
			String sex = c.getString(c.getColumnIndex("sex"));
			String tel = c.getString(c.getColumnIndex("tel"));
			String email = c.getString(c.getColumnIndex("email"));
			String imagePath = c.getString(c.getColumnIndex("imagePath"));
			Date insertTime = new Date(c.getLong(c.getColumnIndex("insertTime")));
			Date modifyTime = new Date(c.getLong(c.getColumnIndex("modifyTime")));
			customer = new Customer(agentId, version, serverId, clientid, name, sex, tel, email, insertTime, modifyTime, imagePath, agentCity, status);
			// c now points at the requirement cursor, which the check after this block closes.
			c = mDBManager.open()
					.rawQuery("select * from requireDisposition where synchronize = 1 and ccId = ?", new String[] { clientid });
			if (c.moveToNext()) {
				String clientid_rd = c.getString(c.getColumnIndex("clientId"));
				int agentId_rd = c.getInt(c.getColumnIndex("agentId"));
				int serverId_rd = c.getInt(c.getColumnIndex("serverId"));
				int version_rd = c.getInt(c.getColumnIndex("version"));
				int infoType = c.getInt(c.getColumnIndex("infoType"));
				int csId = c.getInt(c.getColumnIndex("csId"));
				String ccId = c.getString(c.getColumnIndex("ccId"));
				int synchronize = c.getInt(c.getColumnIndex("synchronize"));
				int status_rd = c.getInt(c.getColumnIndex("status"));
				String agentCity_rd = c.getString(c.getColumnIndex("agentCity"));
				String projname = c.getString(c.getColumnIndex("projname"));
				String infoCity = c.getString(c.getColumnIndex("infoCity"));
				String district = c.getString(c.getColumnIndex("district"));
				String comarea = c.getString(c.getColumnIndex("comarea"));
				String purpose = c.getString(c.getColumnIndex("purpose"));
				double area = c.getDouble(c.getColumnIndex("area"));
				String areaRange = c.getString(c.getColumnIndex("areaRange"));
				int floor = c.getInt(c.getColumnIndex("floor"));
				int totalFloor = c.getInt(c.getColumnIndex("totalFloor"));
				double price = c.getDouble(c.getColumnIndex("price"));
				String priceRange = c.getString(c.getColumnIndex("priceRange"));
				String priceType = c.getString(c.getColumnIndex("priceType"));
				int room = c.getInt(c.getColumnIndex("room"));
				int hall = c.getInt(c.getColumnIndex("hall"));
				int toilet = c.getInt(c.getColumnIndex("toilet"));
				String comments = c.getString(c.getColumnIndex("comments"));
				int rentType = c.getInt(c.getColumnIndex("rentType"));
				Date insertTime_rd = new Date(c.getLong(c.getColumnIndex("insertTime")));
				Date modifyTime_rd = new Date(c.getLong(c.getColumnIndex("modifyTime")));
				RequireDisposition requireDisposition = new RequireDisposition(agentId_rd, serverId_rd, version_rd, clientid_rd, infoType, csId, ccId, synchronize, projname,
						infoCity, district, comarea, purpose, area, areaRange, floor, totalFloor, price, priceRange, priceType, room, hall, toilet, comments, rentType,
						insertTime_rd, modifyTime_rd, agentCity_rd, status_rd);
				customer.setRequireDisposition(requireDisposition);
			}
		}
		if (c != null && !c.isClosed()) {
			c.close();
		}
		mDBManager.close();
		return customer;
	}

	public List<Customer> getCustomers() {
		// Returns all live customers in one list with no paging; each row is built as in the paged
		// overload.
		Cursor c = mDBManager.open().rawQuery("select * from customer where status = 0", null);
		List<Customer> customers = new ArrayList<Customer>();
		while (c.moveToNext()) {
			String clientId = c.getString(c.getColumnIndex("clientId"));
			int agentId = c.getInt(c.getColumnIndex("agentId"));
			int serverId = c.getInt(c.getColumnIndex("serverId"));
			int version = c.getInt(c.getColumnIndex("version"));
			String name = c.getString(c.getColumnIndex("name"));
			String sex = c.getString(c.getColumnIndex("sex"));
			String tel = c.getString(c.getColumnIndex("tel"));
			String email = c.getString(c.getColumnIndex("email"));
			String imagePath = c.getString(c.getColumnIndex("imagePath"));
			Date insertTime = new Date(c.getLong(c.getColumnIndex("insertTime")));
			Date modifyTime = new Date(c.getLong(c.getColumnIndex("modifyTime")));
			Customer customer = new Customer(agentId, version, serverId, clientId, name, sex, tel, email, insertTime, modifyTime, imagePath);
			customers.add(customer);
		}
		if (c != null && !c.isClosed()) {
			c.close();
		}
		mDBManager.close();
		return customers;
	}

	public List<Customer> getCustomers(String searchkey) {
		// Returns live customers whose name, tel or email contains searchkey, using the same %key%
		// pattern as getAllCount. Unlike the joined queries, this includes customers with no
		// requirement.
		Cursor c = mDBManager.open().rawQuery(
				"select * from customer where status = 0 and (name like ? or tel like ? or email like ?)",
				new String[] { "%" + searchkey + "%", "%" + searchkey + "%", "%" + searchkey + "%" });
		List<Customer> customers = new ArrayList<Customer>();
		while (c.moveToNext()) {
			String clientId = c.getString(c.getColumnIndex("clientId"));
			int agentId = c.getInt(c.getColumnIndex("agentId"));
			int serverId = c.getInt(c.getColumnIndex("serverId"));
			int version = c.getInt(c.getColumnIndex("version"));
			String name = c.getString(c.getColumnIndex("name"));
			String sex = c.getString(c.getColumnIndex("sex"));
			String tel = c.getString(c.getColumnIndex("tel"));
			String email = c.getString(c.getColumnIndex("email"));
			String imagePath = c.getString(c.getColumnIndex("imagePath"));
			Date insertTime = new Date(c.getLong(c.getColumnIndex("insertTime")));
			Date modifyTime = new Date(c.getLong(c.getColumnIndex("modifyTime")));
			Customer customer = new Customer(agentId, version, serverId, clientId, name, sex, tel, email, insertTime, modifyTime, imagePath);
			customers.add(customer);
		}
		if (c != null && !c.isClosed()) {
			c.close();
		}
		mDBManager.close();
		return customers;
	}

	/**
	 * Inserts one requirement with a fresh UUID clientId, storing ccId, csId and synchronize
	 * exactly as given. With no try block, a null insertTime or modifyTime, or a database error,
	 * is thrown to the caller.
	 */
	public void saveRequireDisposition(RequireDisposition requireDisposition) {
		// 需求版本号如为空，设置为0
		if (requireDisposition.getVersion() == null) {
			requireDisposition.setVersion(0);
		}
		requireDisposition.setClientId(UUID.randomUUID().toString());
		mDBManager.open().execSQL(
				"insert into requireDisposition(clientId, agentCity, agentId, serverId, version, infoType, csId, ccId, synchronize, projname, infoCity, district, comarea, purpose, area, "
						+ "areaRange, floor, totalFloor, price, priceRange, priceType, room, hall, toilet, comments, rentType, insertTime, modifyTime) values(?,?,?,?,?,?,?,?,?,?,"
						+ "?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)",
				new Object[] { requireDisposition.getClientId(), requireDisposition.getAgentCity(), requireDisposition.getAgentId(), requireDisposition.getServerId(),
						requireDisposition.getVersion(), requireDisposition.getInfoType(), requireDisposition.getCsId(), requireDisposition.getCcId(),
						requireDisposition.getSynchronize(), requireDisposition.getProjname(), requireDisposition.getInfoCity(), requireDisposition.getDistrict(),
						requireDisposition.getComarea(), requireDisposition.getPurpose(), requireDisposition.getArea(), requireDisposition.getAreaRange(),
						requireDisposition.getFloor(), requireDisposition.getTotalFloor(), requireDisposition.getPrice(), requireDisposition.getPriceRange(),
						requireDisposition.getPriceType(), requireDisposition.getRoom(), requireDisposition.getHall(), requireDisposition.getToilet(),
						requireDisposition.getComments(), requireDisposition.getRentType(), requireDisposition.getInsertTime().getTime(),
						requireDisposition.getModifyTime().getTime() });
		mDBManager.close();
	}

	public void deleteRequireDisposition(String clientId) {
		// Soft-deletes one requirement by its own clientId, leaving synchronize unchanged.
		mDBManager.open().execSQL("update requireDisposition set status = 1 where clientId = ?", new Object[] { clientId });
		mDBManager.open().close();
	}

	public void deleteRequireDispositionByCcId(String ccId) {
		// Soft-deletes every requirement attached to customer ccId, again without changing
		// synchronize.
		mDBManager.open().execSQL("update requireDisposition set status = 1 where ccid = ?", new Object[] { ccId });
		mDBManager.open().close();
	}

	// requireDisposition同步
	public boolean synchRequireDisposition(RequireDisposition requireDisposition) {
		SQLiteDatabase db = mDBManager.open();
		db.beginTransaction();
		Cursor c = null;
		try {
			// 根据csId查找对应客户的clientId作为ccId
			c = db.rawQuery("select clientId from customer where serverId = ?", new String[] { requireDisposition.getCsId() + "" });
			// If no customer has this serverId, or its clientId is empty, the incoming ccId is
			// kept.
			if (c.moveToNext()) {
				String clientId = c.getString(c.getColumnIndex("clientId"));
				if (clientId != null && !"".equals(clientId)) {
					requireDisposition.setCcId(clientId);
				}
			}

			// 更新agentcity
			c = db.rawQuery("select agentCity from customer", null);
			// agentCity comes from the first customer row returned, whichever customer that is;
			// with an empty customer table the incoming value is kept.
			if (c.moveToNext()) {
				requireDisposition.setAgentCity(c.getString(0));
			}

			// Existence is checked by serverId, yet the update matches on clientId, so the object
			// must carry the local clientId of the existing row.
			c = db.rawQuery("select serverId from requireDisposition where serverId = ?", new String[] { requireDisposition.getServerId() + "" });
			if (c.moveToNext()) {
				if (requireDisposition.getModifyTime() == null) {
					requireDisposition.setModifyTime(new Date());
				}
				// synchronize is written as 0 and status is copied from the incoming object;
				// insertTime is not rewritten.
				db.execSQL(
						"update requireDisposition set synchronize = 0, agentCity = ?, agentId = ?, serverId = ?, version = ?, infoType = ?, csId = ?, ccId = ?, projname = ?, infoCity = ?, "
								+ "district = ?, comarea = ?, purpose = ?, area = ?, areaRange = ?, floor = ?, totalFloor = ?, price = ?, priceRange = ?, priceType = ?, room = ?, hall = ?, "
								+ "toilet = ?, comments = ?, rentType = ?, modifyTime = ?, status = ? where clientId = ?",
						new Object[] { requireDisposition.getAgentCity(), requireDisposition.getAgentId(), requireDisposition.getServerId(), requireDisposition.getVersion(),
								requireDisposition.getInfoType(), requireDisposition.getCsId(), requireDisposition.getCcId(), requireDisposition.getProjname(),
								requireDisposition.getInfoCity(), requireDisposition.getDistrict(), requireDisposition.getComarea(), requireDisposition.getPurpose(),
								requireDisposition.getArea(), requireDisposition.getAreaRange(), requireDisposition.getFloor(), requireDisposition.getTotalFloor(),
								requireDisposition.getPrice(), requireDisposition.getPriceRange(), requireDisposition.getPriceType(), requireDisposition.getRoom(),
								requireDisposition.getHall(), requireDisposition.getToilet(), requireDisposition.getComments(), requireDisposition.getRentType(),
								requireDisposition.getModifyTime().getTime(), requireDisposition.getStatus(), requireDisposition.getClientId() });
			} else {
				if (requireDisposition.getClientId() == null || "".equals(requireDisposition.getClientId())) {
					requireDisposition.setClientId(UUID.randomUUID().toString());
				}
				if (requireDisposition.getInsertTime() == null) {
					requireDisposition.setInsertTime(new Date());
				}
				if (requireDisposition.getModifyTime() == null) {
					requireDisposition.setModifyTime(new Date());
				}
				// The leading 0 in the arguments is the synchronize value, so rows created here
				// are not returned by getSynchRDs until a later local edit sets it to 1.
				db.execSQL(
						"insert into requireDisposition(synchronize, clientId, agentCity, agentId, serverId, version, infoType, csId, ccId, projname, infoCity, district, comarea, "
								+ "purpose, area, areaRange, floor, totalFloor, price, priceRange, priceType, room, hall, toilet, comments, rentType, insertTime, modifyTime, status ) "
								+ "values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)",
						new Object[] { 0, requireDisposition.getClientId(), requireDisposition.getAgentCity(), requireDisposition.getAgentId(), requireDisposition.getServerId(),
								requireDisposition.getVersion(), requireDisposition.getInfoType(), requireDisposition.getCsId(), requireDisposition.getCcId(),
								requireDisposition.getProjname(), requireDisposition.getInfoCity(), requireDisposition.getDistrict(), requireDisposition.getComarea(),
								requireDisposition.getPurpose(), requireDisposition.getArea(), requireDisposition.getAreaRange(), requireDisposition.getFloor(),
								requireDisposition.getTotalFloor(), requireDisposition.getPrice(), requireDisposition.getPriceRange(), requireDisposition.getPriceType(),
								requireDisposition.getRoom(), requireDisposition.getHall(), requireDisposition.getToilet(), requireDisposition.getComments(),
								requireDisposition.getRentType(), requireDisposition.getInsertTime().getTime(), requireDisposition.getModifyTime().getTime(),
								requireDisposition.getStatus() });
			}
			db.setTransactionSuccessful();
			db.endTransaction();
		} catch (Exception e) {
			e.printStackTrace();
			db.endTransaction();
			return false;
		} finally {
			if (c != null && !c.isClosed()) {
				c.close();
			}
			mDBManager.close();
		}
		return true;
	}

	public void updateRequireDisposition(RequireDisposition requireDisposition) {
		// Overwrites a requirement by clientId, storing synchronize from the object instead of
		// forcing a value. agentCity, status and insertTime are left as they are, and exceptions
		// reach the caller.
		mDBManager.open().execSQL(
				"update requireDisposition set agentId = ?, serverId = ?, version = ?, infoType = ?, csId = ?, ccId = ?, synchronize = ?, projname = ?, infoCity = ?, district = ?, comarea = ?, purpose = ?, area = ?, "
						+ "areaRange = ?, floor = ?, totalFloor = ?, price = ?, priceRange = ?, priceType = ?, room = ?, hall = ?, toilet = ?, comments = ?, rentType = ?, modifyTime = ? "
						+ "where clientId = ?",
				new Object[] { requireDisposition.getAgentId(), requireDisposition.getServerId(), requireDisposition.getVersion(), requireDisposition.getInfoType(),
						requireDisposition.getCsId(), requireDisposition.getCcId(), requireDisposition.getSynchronize(), requireDisposition.getProjname(),
						requireDisposition.getInfoCity(), requireDisposition.getDistrict(), requireDisposition.getComarea(), requireDisposition.getPurpose(),
						requireDisposition.getArea(), requireDisposition.getAreaRange(), requireDisposition.getFloor(), requireDisposition.getTotalFloor(),
						requireDisposition.getPrice(), requireDisposition.getPriceRange(), requireDisposition.getPriceType(), requireDisposition.getRoom(),
						requireDisposition.getHall(), requireDisposition.getToilet(), requireDisposition.getComments(), requireDisposition.getRentType(),
						requireDisposition.getModifyTime().getTime(), requireDisposition.getClientId() });
		mDBManager.close();
	}

	public List<RequireDisposition> getSynchRDs() {
		List<RequireDisposition> rds = new ArrayList<RequireDisposition>();
		// Returns every requirement with synchronize = 1, deleted or not, with status and
		// agentCity filled in on each object.
		Cursor c = mDBManager.open().rawQuery("select * from requireDisposition where synchronize = 1", null);
		while (c.moveToNext()) {
			String clientId = c.getString(c.getColumnIndex("clientId"));
			int agentId = c.getInt(c.getColumnIndex("agentId"));
			int serverId = c.getInt(c.getColumnIndex("serverId"));
			int version = c.getInt(c.getColumnIndex("version"));
			int infoType = c.getInt(c.getColumnIndex("infoType"));
			int csId = c.getInt(c.getColumnIndex("csId"));
			String ccId = c.getString(c.getColumnIndex("ccId"));
			int synchronize = c.getInt(c.getColumnIndex("synchronize"));
			int status = c.getInt(c.getColumnIndex("status"));
			String agentCity = c.getString(c.getColumnIndex("agentCity"));
			String projname = c.getString(c.getColumnIndex("projname"));
			String infoCity = c.getString(c.getColumnIndex("infoCity"));
			String district = c.getString(c.getColumnIndex("district"));
			String comarea = c.getString(c.getColumnIndex("comarea"));
			String purpose = c.getString(c.getColumnIndex("purpose"));
			double area = c.getDouble(c.getColumnIndex("area"));
			String areaRange = c.getString(c.getColumnIndex("areaRange"));
			int floor = c.getInt(c.getColumnIndex("floor"));
			int totalFloor = c.getInt(c.getColumnIndex("totalFloor"));
			double price = c.getDouble(c.getColumnIndex("price"));
			String priceRange = c.getString(c.getColumnIndex("priceRange"));
			String priceType = c.getString(c.getColumnIndex("priceType"));
			int room = c.getInt(c.getColumnIndex("room"));
			int hall = c.getInt(c.getColumnIndex("hall"));
			int toilet = c.getInt(c.getColumnIndex("toilet"));
			String comments = c.getString(c.getColumnIndex("comments"));
			int rentType = c.getInt(c.getColumnIndex("rentType"));
			Date insertTime = new Date(c.getLong(c.getColumnIndex("insertTime")));
			Date modifyTime = new Date(c.getLong(c.getColumnIndex("modifyTime")));
			RequireDisposition requireDisposition = new RequireDisposition(agentId, serverId, version, clientId, infoType, csId, ccId, synchronize, projname, infoCity, district,
					comarea, purpose, area, areaRange, floor, totalFloor, price, priceRange, priceType, room, hall, toilet, comments, rentType, insertTime, modifyTime, agentCity,
					status);
			rds.add(requireDisposition);
		}
		if (c != null && !c.isClosed()) {
			c.close();
		}
		mDBManager.close();
		return rds;
	}

	public RequireDisposition getRequireDispositionByCcid(String ccid) {
		// Returns the first live requirement for this customer, or null. ccid + "" turns a null
		// argument into the text "null" before it is bound. This constructor takes agentCity but
		// not status.
		Cursor c = mDBManager.open().rawQuery("select * from requireDisposition where ccid = ? and status = 0", new String[] { ccid + "" });
		RequireDisposition requireDisposition = null;
		if (c.moveToNext()) {
			String clientId = c.getString(c.getColumnIndex("clientId"));
			int agentId = c.getInt(c.getColumnIndex("agentId"));
			int serverId = c.getInt(c.getColumnIndex("serverId"));
			int version = c.getInt(c.getColumnIndex("version"));
			int infoType = c.getInt(c.getColumnIndex("infoType"));
			int csId = c.getInt(c.getColumnIndex("csId"));
			String ccId = c.getString(c.getColumnIndex("ccId"));
			int synchronize = c.getInt(c.getColumnIndex("synchronize"));
			String agentCity = c.getString(c.getColumnIndex("agentCity"));
			String projname = c.getString(c.getColumnIndex("projname"));
			String infoCity = c.getString(c.getColumnIndex("infoCity"));
			String district = c.getString(c.getColumnIndex("district"));
			String comarea = c.getString(c.getColumnIndex("comarea"));
			String purpose = c.getString(c.getColumnIndex("purpose"));
			double area = c.getDouble(c.getColumnIndex("area"));
			String areaRange = c.getString(c.getColumnIndex("areaRange"));
			int floor = c.getInt(c.getColumnIndex("floor"));
			int totalFloor = c.getInt(c.getColumnIndex("totalFloor"));
			double price = c.getDouble(c.getColumnIndex("price"));
			String priceRange = c.getString(c.getColumnIndex("priceRange"));
			String priceType = c.getString(c.getColumnIndex("priceType"));
			int room = c.getInt(c.getColumnIndex("room"));
			int hall = c.getInt(c.getColumnIndex("hall"));
			int toilet = c.getInt(c.getColumnIndex("toilet"));
			String comments = c.getString(c.getColumnIndex("comments"));
			int rentType = c.getInt(c.getColumnIndex("rentType"));
			Date insertTime = new Date(c.getLong(c.getColumnIndex("insertTime")));
			Date modifyTime = new Date(c.getLong(c.getColumnIndex("modifyTime")));
			requireDisposition = new RequireDisposition(agentId, serverId, version, clientId, infoType, csId, ccId, synchronize, projname, infoCity, district, comarea,
					purpose, area, areaRange, floor, totalFloor, price, priceRange, priceType, room, hall, toilet, comments, rentType, insertTime, modifyTime, agentCity);
		}
		if (c != null && !c.isClosed()) {
			c.close();
		}
		mDBManager.close();
		return requireDisposition;
	}

	/** The customer with its open requirement. */
	public Customer getCRDAndClientStatus(String clientId) {
		// Adds no status handling of its own; the customer and the requirement are both returned
		// only when their status is 0.
		return getCRD(clientId);
	}

	/** The name of the customer who came from the chat user (form), or null. */
	public synchronized String queryForChat(String tousername) {
		String name = null;
		Cursor cursor = null;
		try {
			// Matches live customers with fromstate = 1 whose form column equals tousername;
			// status is compared with the text '0'.
			cursor = mDBManager.open().rawQuery(
					"select name from customer where fromstate = 1 and status='0' and form=?", new String[] { tousername });
			// When several rows match, each pass overwrites name, so the last row the cursor
			// yields wins, and no match leaves null. An exception is swallowed, and the name read
			// so far is returned.
			while (cursor.moveToNext()) {
				name = cursor.getString(cursor.getColumnIndex("name"));
			}
		} catch (Exception e) {
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}
		return name;
	}
}
