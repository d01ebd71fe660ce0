/*
 * Builds and evolves the app's local SQLite schema: agent customers and requirements, chat and IM
 * contact tables, recommendations, reminders, photo queues and cached project data. The framework
 * calls onCreate for a new database file and onUpgrade when DB_VERSION rises; onCreate forwards to
 * onUpgrade, so both run one pass. That pass first creates tables with CREATE TABLE IF NOT EXISTS,
 * then adds columns only after isColumnExist reports them absent, building each ALTER TABLE
 * statement with a helper that fixes the column type. All steps share one transaction, so a
 * failing statement discards the whole pass.
 */
package com.solvivo.agentcloud.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.solvivo.agentcloud.utils.UtilsLog;

public class DatabaseHelper extends SQLiteOpenHelper {
	/**
	 * File name handed to SQLiteOpenHelper; changing it makes the framework open a new empty
	 * database file rather than reuse the existing one.
	 */
	public static final String DB_NAME = "solvivo_agent.db";

	/**
	 * The framework calls onUpgrade when this exceeds the version stored in the file. onUpgrade
	 * ignores the version numbers and replays every step, so a new table or column step takes
	 * effect on existing installs only after this number is raised.
	 */
	public static final int DB_VERSION = 48;

	public DatabaseHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Passing 0 sends a fresh database through the same steps as an upgrade; onUpgrade reads
		// neither version argument, so the numbers only document intent.
		onUpgrade(db, 0, DB_VERSION);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// A fresh install (onCreate) builds the tables here too; every step here must therefore
		// tolerate tables and columns that already exist.
		db.beginTransaction();
		try {
			// Every table is created before any column-adding step below runs; isColumnExist
			// returns false for a missing table, and the ALTER TABLE that follows would then throw
			// and roll back the whole pass.
			createTable(db);
			createPingguTable(db);
			create3(db);
			createChat(db);
			createGenJin(db);
			createSSPList(db);
			createCalendarRemind(db);
			createSspQueue(db);
			createChatQK(db);
			createChatQFY(db);
			createCustomerRecommend(db, "recommend");
			createUserInfo(db);
			creatChatCallAgent(db);
			creatMyVisiter(db);
			chatDeletedMessage(db, "chat_delete");
			// Column additions for chat, chat_trust, customer, requireDisposition and recommend
			// come after the calls that create those tables.
			addChatColum(db);
			addCus(db);
			addReq(db);
			addCustomerRecommend(db);
			
			creatImChatGroup(db);//聊天群记录 表
			creatImChatGroupMember(db);//聊天群成员表
			creatImContact(db);//联系人 表
			creatImContactGroup(db);//联系人分组 表  
			
			// addQunState, addUserInfo and addvisitorrelationship alter im_chat_group, userinfo
			// and visiter_relationship, which are created by calls earlier in this pass.
			addQunState(db);
			creatRegisterCity(db);
			addUserInfo(db);
			addvisitorrelationship(db);
			UtilsLog.i("cj", "addUserInfo11111111111");
			// Reached only when no statement threw; without this call endTransaction rolls back
			// every table and column created in this pass.
			db.setTransactionSuccessful();
		} finally {
			// In finally so the transaction is closed even when an execSQL exception propagates to
			// the framework.
			db.endTransaction();
		}
	}

	/**
	 * 跟进表
	 * 
	 * @param db
	 */
	private void createGenJin(SQLiteDatabase db) {
		// No primary key or unique column, so the schema accepts duplicate follow-up rows; every
		// column is stored as varchar text.
		db.execSQL("CREATE TABLE IF NOT EXISTS "
				+ "ClientGenjin"
				+ "("
				+ "agentid varchar(30),"
				+ "city varchar(30),"
				+ "CustomerID varchar(30) , "
				+ "CustomerClientId varchar(100),"
				+ "followman varchar(100),"
				+ "followinfo varchar(500), "
				+ " followtime  varchar(30),"
				+ "LiBai varchar(30)," + "serverId varchar(30),"
				+ "synchronize varchar(30))");
	}

	/**
	 * 专盘楼盘信息表
	 * 
	 * @param db
	 */
	private void createSSPList(SQLiteDatabase db) {
		// _ID is the row key; pictureid is ordinary text and may repeat.
		db.execSQL("CREATE TABLE IF NOT EXISTS "
				+ "Picture"
				+ "("
				+ "_ID INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, "
				+ "pictureid varchar(100), "
				+ "picturename varchar(30),"
				+ "tagnames varchar(30),"
				+ "userid varchar(30),"
				+ "username varchar(40),"
				+ "albumid varchar(30),"
				+ "albumname varchar(150),"
				+ "pictureurl varchar(20),"
				+ "picturethumburl varchar(30),"
				+ "picturedetailurl varchar(30),"
				+ "privacyState varchar(30),"
				+ "updatetime varchar(30),"
				+ "comments varchar(10),"
				+ "hits varchar(10),"
				+ "description varchar(100),"
				+ "picurl_loacl_small varchar(100),"
				+ "picurl_loacl_big varchar(100),"
				+ "projname varchar(100))");
	}

	/**
	 * 评估历史记录表
	 * 
	 * @param db
	 */
	private void createPingguTable(SQLiteDatabase db) {
		// newcode is the primary key, so a second insert with the same newcode fails unless the
		// caller uses a replacing conflict strategy.
		db.execSQL("CREATE TABLE IF NOT EXISTS " + "AssessHistory" + "("
				+ " Price varchar(30)," + "totalPric varchar(30),"
				+ "Date varchar(30)," + "projname varchar(30),"
				+ "newcode varchar(40) primary key,"
				+ "swatchprice varchar(30),"
				+ "projectAddress varchar(150)," + "city varchar(20),"
				+ "purpose varchar(30)," + "mright varchar(30),"
				+ "buildDate varchar(30)," + "buildarea varchar(30),"
				+ "room varchar(10)," + "hall varchar(10),"
				+ "forward varchar(10)," + "currentproj varchar(10),"
				+ "floor varchar(10))");
	}

	/**
	 * 客户表,需求表 楼盘信息edit
	 * 
	 * @param db
	 */
	private void createTable(SQLiteDatabase db) {
		// Rows are keyed by the string clientId; version, status and condition default to 0 and
		// synchronize to 1 when an insert omits them.
		db.execSQL("CREATE TABLE IF NOT EXISTS customer (clientId varchar(40) primary key, agentId integer, serverId integer, version integer default 0, status integer default 0, synchronize integer default 1, name varchar(20), sex varchar(2) default m, tel varchar(20), email varchar(100), agentCity varchar(100), imagePath varchar(100), insertTime long, condition integer default 0,modifyTime long)");

		// Also keyed by clientId; the pricemin, pricemax, areamin and areamax columns are not here
		// and are added later by addReq.
		db.execSQL("CREATE TABLE IF NOT EXISTS requireDisposition (clientId varchar(40) primary key, agentId integer, serverId integer, version integer default 0, infoType integer, csId integer, ccId varchar(40), status integer default 0, synchronize integer default 1, projname varchar(255), infoCity varchar(20), district varchar(100), comarea varchar(100), purpose varchar(100), area double, areaRange varchar(100), floor integer, totalFloor integer, price double, priceRange varchar(100), priceType varchar(100), room integer, hall integer, toilet integer, comments varchar(255), agentCity varchar(100), rentType integer, insertTime long, modifyTime long)");

		// Every column is TEXT, so numbers such as coord_x are stored and read back as strings.
		db.execSQL("CREATE TABLE IF NOT EXISTS XQInfo" + "("
				+ "_ID INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,"
				+ "newcode TEXT," + "projname TEXT," + "comarea TEXT,"
				+ "HouseFeature TEXT," + "PROPERTYADDITION TEXT,"
				+ "PartTotalDoor TEXT," + "Round_oracle TEXT,"
				+ "TotalDoor TEXT," + "address TEXT," + "buildcategory TEXT,"
				+ "bustext TEXT," + "carinfo TEXT," + "college TEXT,"
				+ "coord_x TEXT," + "coord_y TEXT," + "createtime TEXT,"
				+ "developer TEXT," + "dimension TEXT," + "district TEXT,"
				+ "erjutuUrl TEXT," + "groundArea TEXT," + "highschool TEXT,"
				+ "hospital TEXT," + "market TEXT," + "nurseryschool TEXT,"
				+ "other TEXT," + "postoffice TEXT," + "projdesc TEXT,"
				+ "item TEXT," + "projtype TEXT," + "property TEXT,"
				+ "propertymanage TEXT," + "purposeArea TEXT,"
				+ "qitatuUrl TEXT," + "sanjutuUrl TEXT," + "sijutuUrl TEXT,"
				+ "swatchprice TEXT," + "virescencerate TEXT,"
				+ "wujutuUrl TEXT," + "yijutuUrl TEXT," + "type TEXT,"
				+ "city TEXT," + "buildingDes TEXT," + "layout TEXT" + ")");
	}

	/**
	 * Same column list as XQInfo but a separate XQInfoBrowse table, so rows in one never affect
	 * the other and a column added to one is not added to the other.
	 */
	private void create3(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE IF NOT EXISTS XQInfoBrowse" + "("
				+ "_ID INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,"
				+ "newcode TEXT," + "projname TEXT," + "comarea TEXT,"
				+ "HouseFeature TEXT," + "PROPERTYADDITION TEXT,"
				+ "PartTotalDoor TEXT," + "Round_oracle TEXT,"
				+ "TotalDoor TEXT," + "address TEXT," + "buildcategory TEXT,"
				+ "bustext TEXT," + "carinfo TEXT," + "college TEXT,"
				+ "coord_x TEXT," + "coord_y TEXT," + "createtime TEXT,"
				+ "developer TEXT," + "dimension TEXT," + "district TEXT,"
				+ "erjutuUrl TEXT," + "groundArea TEXT," + "highschool TEXT,"
				+ "hospital TEXT," + "market TEXT," + "nurseryschool TEXT,"
				+ "other TEXT," + "postoffice TEXT," + "projdesc TEXT,"
				+ "item TEXT," + "projtype TEXT," + "property TEXT,"
				+ "propertymanage TEXT," + "purposeArea TEXT,"
				+ "qitatuUrl TEXT," + "sanjutuUrl TEXT," + "sijutuUrl TEXT,"
				+ "swatchprice TEXT," + "virescencerate TEXT,"
				+ "wujutuUrl TEXT," + "yijutuUrl TEXT," + "type TEXT,"
				+ "city TEXT," + "buildingDes TEXT," + "layout TEXT" + ")");
	}

	/**
	 * 聊天表
	 * 
	 * @param db
	 */
	private void createChat(SQLiteDatabase db) {
		// 聊天消息记录
		chat(db, "chat");
		// 可信经济人聊天
		chat(db, "chat_trust");
	}

	/**
	 * 用户的取款信息（可见、可信、非报备客户在客户列表上面的红色点）表
	 * 
	 * @param db
	 */
	private void createChatQK(SQLiteDatabase db) {
		// Columns come from chatQK.
		chatQK(db, "chat_qk");
	}

	/**
	 * 全部会话各消息的查看 表
	 * 
	 * @param db
	 */
	private void createChatQFY(SQLiteDatabase db) {
		// The table name is ChatDbManager.tableQFY; renaming that constant makes the next pass
		// create a new empty table under the new name while the old table stays in the file.
		chatQFY(db, ChatDbManager.tableQFY);
	}

	/**
	 * 存储需要去呼叫的我经纪人table
	 */
	private void creatChatCallAgent(SQLiteDatabase db) {
		// Name taken from ChatDbManager.tableCA; renaming it has the same effect as for tableQFY.
		chatCallAgent(db, ChatDbManager.tableCA);
	}

	/**
	 * 客户添加需求 pricemin<br/>
	 * pricemax<br/>
	 * areamin<br/>
	 * areamax
	 * 
	 * @param db
	 */
	private void addReq(SQLiteDatabase db) {
		// All four columns are absent from the requireDisposition CREATE text, so on a fresh
		// install each check is false and each column is added as double through updateReqTable.
		if (!isColumnExist(db, "requireDisposition", "pricemin")) {
			db.execSQL(updateReqTable("requireDisposition", "pricemin"));
		}
		if (!isColumnExist(db, "requireDisposition", "pricemax")) {
			db.execSQL(updateReqTable("requireDisposition", "pricemax"));
		}
		if (!isColumnExist(db, "requireDisposition", "areamin")) {
			db.execSQL(updateReqTable("requireDisposition", "areamin"));
		}
		if (!isColumnExist(db, "requireDisposition", "areamax")) {
			db.execSQL(updateReqTable("requireDisposition", "areamax"));
		}
	}

	/**
	 * 给群加一个字段标示 是否接受通知 notifyState
	 * 
	 * @param db
	 */
	private void addQunState(SQLiteDatabase db) {
		// Added as untyped varchar; rows already present get NULL for notifyState.
		if (!isColumnExist(db, "im_chat_group", "notifyState")) {
			db.execSQL(updateQunTable("im_chat_group",
					"notifyState"));
		}
	}

	/**
	 * 给个人信息添加角色
	 * 
	 * @param db
	 */
	private void addUserInfo(SQLiteDatabase db) {
		UtilsLog.i("cj", "addUserInfo2222222222222");
		// rolenames is checked before rolenamesnow on purpose: isColumnExist matches substrings,
		// so if rolenamesnow existed first, the pattern for rolenames would find it and rolenames
		// would never be added.
		if (!isColumnExist(db, "userinfo", "rolenames")) {
			db.execSQL(updateQunTable("userinfo", "rolenames"));
			UtilsLog.i("cj", "addUserInfo3333333333");
		}
		if (!isColumnExist(db, "userinfo", "rolenamesnow")) {
			db.execSQL(updateQunTable("userinfo", "rolenamesnow"));
		}
	}
	
	/**
	 * 给访客关系加一个字段
	 * @param db
	 */
	private void addvisitorrelationship(SQLiteDatabase db) {
		UtilsLog.i("cj", "aaddvisitorrelationshipddUserInfo2222222222222");
		// times is added as varchar, so counts stored there come back as text.
		if (!isColumnExist(db, "visiter_relationship", "times")) {
			db.execSQL(updateQunTable("visiter_relationship", "times"));
			UtilsLog.i("cj", "adaddvisitorrelationshipUserInfo3333333333");
		}
	}
	

	/**
	 * 给客户表添加 condition <br/>
	 * fromstate <br/>
	 * form
	 * 
	 * @param db
	 */
	private void addCus(SQLiteDatabase db) {
		// condition is already in the customer CREATE text and is skipped on a fresh install;
		// fromstate and form are missing there and get added, with types chosen by updateCusTable.
		if (!isColumnExist(db, "customer", "condition")) {
			db.execSQL(updateCusTable("customer", "condition"));
		}
		if (!isColumnExist(db, "customer", "fromstate")) {
			db.execSQL(updateCusTable("customer", "fromstate"));
		}
		if (!isColumnExist(db, "customer", "form")) {
			db.execSQL(updateCusTable("customer", "form"));
		}
	}

	/**
	 * 给客户推荐
	 * 
	 * @param db
	 */
	private void addCustomerRecommend(SQLiteDatabase db) {
		// 临近楼盘
		if (!isColumnExist(db, "recommend", "numnearby")) {
			// numnearby and numwap are already in createCustomerRecommend's statement, so on a
			// fresh install both checks succeed and no ALTER runs; they only act on a recommend
			// table that lacks the columns.
			db.execSQL(updateChatTable("recommend",
					"numnearby"));
		}
		// 微推客客推荐状态
		if (!isColumnExist(db, "recommend", "numwap")) {
			db.execSQL(updateChatTable("recommend",
					"numwap"));
		}
	}

	/**
	 * 添加列
	 * 
	 * @param db
	 */
	private void addChatColum(SQLiteDatabase db) {
		// 添加判断该约看是否被抢的！
		if (!isColumnExist(db, "chat", "falg")) {
			// Each column is checked per table because chat and chat_trust can differ. On a fresh
			// install falg, messagekey, callstate and isdraft are already in chat()'s CREATE text,
			// so only messagetype, dataname and videoinfo are added.
			db.execSQL(updateChatTable("chat", "falg"));
		}
		if (!isColumnExist(db, "chat_trust", "falg")) {
			db.execSQL(updateChatTable("chat_trust", "falg"));
		}
		if (!isColumnExist(db, "chat", "messagekey")) {
			db.execSQL(updateChatTable("chat", "messagekey"));
		}
		if (!isColumnExist(db, "chat_trust", "messagekey")) {
			db.execSQL(updateChatTable("chat_trust", "messagekey"));
		}
		if (!isColumnExist(db, "chat", "messagetype")) {
			db.execSQL(updateChatTable("chat", "messagetype"));
		}
		if (!isColumnExist(db, "chat_trust", "messagetype")) {
			db.execSQL(updateChatTable("chat_trust", "messagetype"));
		}
		if (!isColumnExist(db, "chat", "dataname")) {
			db.execSQL(updateChatTable("chat", "dataname"));
		}
		if (!isColumnExist(db, "chat_trust", "dataname")) {
			db.execSQL(updateChatTable("chat_trust", "dataname"));
		}
		if (!isColumnExist(db, "chat", "videoinfo")) {
			db.execSQL(updateChatTable("chat", "videoinfo"));
		}
		if (!isColumnExist(db, "chat_trust", "videoinfo")) {
			db.execSQL(updateChatTable("chat_trust", "videoinfo"));
		}
		if (!isColumnExist(db, "chat", "callstate")) {
			db.execSQL(updateChatTable("chat", "callstate"));
		}
		if (!isColumnExist(db, "chat_trust", "callstate")) {
			db.execSQL(updateChatTable("chat_trust", "callstate"));
		}
		if (!isColumnExist(db, "chat", "isdraft")) {
			// isdraft uses the integer builder so its default of 0 fills rows that existed before
			// the column was added.
			db.execSQL(updateChatTableAddInteger("chat", "isdraft"));
		}
		if (!isColumnExist(db, "chat_trust", "isdraft")) {
			db.execSQL(updateChatTableAddInteger("chat_trust", "isdraft"));
		}

	}

	/**
	 * 添加列 SQL语句
	 * 
	 * @param tableName
	 *            表名 colum 添加的字段
	 */
	private String updateReqTable(String tableName, String colum) {
		// Table and column names are concatenated into the SQL unquoted, so they must already be
		// valid SQLite identifiers.
		StringBuffer sBuffer = new StringBuffer();
		// Example: ("requireDisposition", "pricemin") yields "alter table requireDisposition add
		// pricemin double".
		sBuffer.append("alter table " + tableName + " add " + colum + " double");
		return sBuffer.toString();
	}

	/**
	 * 添加列 SQL语句
	 * 
	 * @param tableName
	 *            表名 colum 添加的字段
	 */
	private String updateQunTable(String tableName, String colum) {
		StringBuffer sBuffer = new StringBuffer();
		// varchar with no length gives the column TEXT affinity in SQLite; no length limit is
		// enforced.
		sBuffer.append("alter table " + tableName + " add " + colum
				+ " varchar");
		return sBuffer.toString();
	}

	/**
	 * 添加列 SQL语句
	 * 
	 * @param tableName
	 *            表名 colum 添加的字段
	 */
	private String updateCusTable(String tableName, String colum) {
		StringBuffer sBuffer = new StringBuffer();
		// form becomes varchar; fromstate and any other name, such as condition, become double, so
		// both remaining branches produce the same SQL.
		if (colum.equals("form")) {
			sBuffer.append("alter table " + tableName + " add " + colum
					+ " varchar");
		} else if (colum.equals("fromstate")) {
			sBuffer.append("alter table " + tableName + " add " + colum
					+ " double");
		} else {
			sBuffer.append("alter table " + tableName + " add " + colum
					+ " double");
		}

		return sBuffer.toString();
	}

	/**
	 * 添加列 SQL语句
	 * 
	 * @param tableName
	 *            表名 colum 添加的字段
	 */
	private String updateChatTable(String tableName, String colum) {
		StringBuffer sBuffer = new StringBuffer();
		// Produces the same statement as updateQunTable.
		sBuffer.append("alter table " + tableName + " add " + colum
				+ " varchar");
		return sBuffer.toString();
	}

	/**
	 * 添加列 SQL语句
	 * 
	 * @param tableName
	 *            表名 colum 添加的字段
	 */
	private String updateChatTableAddInteger(String tableName, String colum) {
		StringBuffer sBuffer = new StringBuffer();
		// The default applies to existing rows as well as to later inserts that omit the column.
		sBuffer.append("alter table " + tableName + " add " + colum + " integer default 0");
		return sBuffer.toString();
	}

	private void chat(SQLiteDatabase db, String table) {
		// Shared definition for chat and chat_trust, so both tables start with identical columns.
		db.execSQL("CREATE TABLE IF NOT EXISTS "
				+ table
				+ " "
				+ "(_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,command varchar(20),"
				+ "messageid varchar(20),"// 消息id
				+ " form varchar(20),"// 谁发的
				+ " sendto varchar(20),"// 发给谁
				+ " message TEXT,"// 消息
				+ " messagetime varchar(30),"// 消息时间
				+ "datetime varchar(30),"// 发消息时间
				+ "type varchar(30),"// 消息类型
				+ "ip varchar(30),"// IP
				+ "houseid varchar(30),"// 约看人ID
				+ "clienttype varchar(30),"// 客户类型
				+ "sendtime varchar(30),"// 发出时间
				+ "state integer default 0,"// 收信状态 0未读 1已读 2未发 3发送中（发送中是聊天换页或者退出聊天界面时）
				+ "typeid varchar(20),"// 聊天类型,1为新房,2为二手房,3为中介,4为租房
				+ "port integer,"// 是否客户还是经纪人0经纪人1客户
				+ "City varchar(10),"// 经纪人城市编码
				+ "isComMsg integer default 0,"// 是否组合消息 0未组合 1已组合
				+ "newcount integer default 0," + "username varchar(20),"
				+ "tousername varchar(20)," + "user_key varchar(200),"
				+ "business_id varchar(20)," + "token varchar(100),"
				+ "projname varchar(100)," + "projinfo TEXT,"
				+ "housetype varchar(20)," + "name varchar(20),"
				+ "customerId varchar(20)," + "agentId varchar(20),"
				+ "saleorLease varchar(20)," + "shopType varchar(50),"
				+ "shopID varchar(20)," + "msgPageName varchar(200),"
				+ "mallName varchar(20)," + "msgContent TEXT," +

				"housetitle varchar(50)," + "comarea varchar(50),"
				+ "houseprice varchar(50)," + "housecity varchar(20),"
				+ "purpose varchar(20),"

				+ "falg varchar(4)," + "messagekey varchar(50),"
				+ "callstate varchar(50)," + "isdraft integer default 0)");
	}

	private void chatDeletedMessage(SQLiteDatabase db, String table) {
		// Each row holds one username and tousername pair; nothing in the schema prevents the same
		// pair appearing twice.
		db.execSQL("CREATE TABLE IF NOT EXISTS " + table
				+ " "+"(_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL," + "username varchar(100)," + "tousername varchar(100))");
	}
	/**
	 * 用户的取款信息表
	 * 
	 * @param db
	 */
	private void chatQK(SQLiteDatabase db, String table) {
		// chatQK and chatQFY create identical layouts under different table names.
		db.execSQL("CREATE TABLE IF NOT EXISTS " + table
				+ " "
				+ "(_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,user_key varchar(20),"
				+ "state varchar(20))");
	}

	/**
	 * 全部会话各消息的查看 表
	 * 
	 * @param db
	 */
	private void chatQFY(SQLiteDatabase db, String table) {
		db.execSQL("CREATE TABLE IF NOT EXISTS " + table
				+ " "
				+ "(_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,user_key varchar(20),"
				+ "state varchar(20))");
	}
	
	private void chatCallAgent(SQLiteDatabase db, String table) {
		// Each row pairs a user_key with a housetype and a business_id.
		db.execSQL("CREATE TABLE IF NOT EXISTS " + table
				+ " "
				+ "(_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,user_key varchar(50),"
				+ "housetype varchar(50)," + "business_id varchar(50))");
	}
	
	private void chatLog(SQLiteDatabase db) {
		// Creates a chatlog table with a single text column, only if it does not already exist.
		db.execSQL("CREATE TABLE IF NOT EXISTS chatlog "+" (_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL," + "chatlog varchar(255))");
	}

	/**
	 * 用于判断表中字段是否存在
	 * 
	 * @param db
	 *            数据库
	 * @param tableName
	 *            表名
	 * @param columnName
	 *            字段名
	 * @return 字段是否存在
	 */
	public boolean isColumnExist(SQLiteDatabase db, String tableName,
			String columnName) {
		// Starts false and stays false for a null table name, a missing table, a column not found,
		// or any exception thrown inside the try.
		boolean isExist = false;
		try {
			if (tableName != null) {
				// sqlite_master.sql holds each table's CREATE text, and SQLite rewrites that text
				// on ALTER TABLE ADD COLUMN, so columns added later are found too.
				String sql = "select count(1) as c from sqlite_master "
						+ "where type ='table' and name =? and sql like ?";
				Cursor cursor = db.rawQuery(sql, new String[] {
						tableName.trim(), "%" + columnName.trim() + "%" });
				if (cursor.moveToNext()) {
					int count = cursor.getInt(0);
					if (count > 0) {
						isExist = true;
					}
				}
				cursor.close();
			}
		} catch (Exception e) {

		}
		return isExist;
	}

	/**
	 * 日程提醒表 表中存进服务器的日程+提醒 只存本地的日程+提醒,标识符state =3 其中的name用作存储服务器返回的存进去的提醒名称
	 * 
	 * @param db
	 */
	private void createCalendarRemind(SQLiteDatabase db) {
		// state defaults to 1 when an insert omits it; per the class comment, local-only entries
		// use state 3.
		db.execSQL("CREATE TABLE IF NOT EXISTS "
				+ "addorupdateremind"
				+ "("
				+ "_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, "
				+ "eventId varchar(30)," // 事件Id
				+ "type varchar(30)," // 事件类型1：提醒。0：日程
				+ "title varchar(100)," // 标题(分类)1:专盘。2:下次）3:下2 4：下3 5：联络
				+ "content varchar(100),"// 内容
				+ "username varchar(30)," // 用户名
				+ "agentid varchar(30)," // 经纪人ID
				+ "city varchar(30)," // 城市
				+ "verifyCode varchar(100)," // 日程或者提醒的状态 1：new
												// 2：reserve3：addorupdateremind4：msg
				+ "customerId varchar(30)," // 客户ID
				+ "customerName varchar(50)," // 客户名字
				+ "state integer default 1,"
				+ "beginDate varchar(50),"// 预算时间
				+ "enddate varchar(50))");// 预计时间
	}

	/**
	 * 自由视拍
	 * 
	 * @param db
	 */
	private void createSspQueue(SQLiteDatabase db) {
		// Holds up to nine pic_big paths but only one pic_small path per row.
		db.execSQL("CREATE TABLE IF NOT EXISTS "
				+ "SspQueue"
				+ "( "
				+ "_id integer primary key autoincrement not null,"
				+ "tagnames varchar(30),"
				+ "description varchar(100),"
				+ "pic_big1 varchar(30),"
				+ "pic_small1 varchar (30),"
				+ "pic_big2 varchar(30),"
				+ "pic_big3 varchar(30),"
				+ "pic_big4 varchar(30),"
				+ "pic_big5 varchar(30),"
				+ "pic_big6 varchar(30),"
				+ "pic_big7 varchar(30),"
				+ "pic_big8 varchar(30),"
				+ "pic_big9 varchar(30),"
				+ "addedtime varchar (20)," + "projname varchar(20),"
				+ "which varchar(20)," + "video_path varchar(20),"
				+ "videoSize varchar(20)," + "videoTime varchar(20),"
				+ "newcode varchar(20)," + "pictureid varchar(20),"
				+ "isEdit varchar(20))");
	}

	/**
	 * 推荐客户列表
	 * 
	 * @param db
	 */
	private void createCustomerRecommend(SQLiteDatabase db,String table) {
		// The table name is a parameter, so this layout could be created under any name; onUpgrade
		// uses recommend.
		db.execSQL("CREATE TABLE IF NOT EXISTS "
				+ table
				+ "("
				+ "_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,"
				+ "id varchar(30)," + "imei varchar(50)," // 手机串号
				+ "houseType varchar(30)," + "projname varchar(50),"
				+ "pricemin varchar(30)," + "pricemax varchar(30),"
				+ "district varchar(50)," + "purpose varchar(50),"
				+ "comaera varchar(50)," + "room varchar(50),"
				+ "visitcount varchar(30)," + "form varchar(30),"
				+ "recommentTime varchar(30)," + "msgState varchar(30),"
				// 消息截图状态
				+ "btnState varchar(30)," + "username varchar(30)," // 经纪人用户名（
				// 经纪人暂时不用)
				+ "isSended varchar(30)," + "myid varchar(30)," // 手机用户唯一性ID（
				// 经纪人暂时不用)
				+ "ispushed varchar(30)," + "rank varchar(30),"
				+ "myusername varchar(30)," + "bulidingarea varchar(30),"
				+ "os varchar(30)," + "version varchar(30),"
				+ "numnearby varchar(30),"// 附近推荐的楼盘数量
				+ "numwap varchar(30))");// 推荐的楼盘数量
	}

	/**
	 * 用户信息表
	 * 
	 * @param db
	 */
	private void createUserInfo(SQLiteDatabase db) {
		// No unique constraint on userid or username, so the schema accepts several rows for one
		// user.
		db.execSQL("CREATE TABLE IF NOT EXISTS "
				+ "userinfo"
				+ "("
				+

				"_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, "
				+ "userid varchar(30)," + "username varchar(30),"
				+ "agentid varchar(100)," + "agentname varchar(100),"
				+ "password varchar(50)," + "photourl varchar(100),"
				+ "truePassword varchar(50))");
	}

	/**
	 * Static and public, so code holding an open SQLiteDatabase can create this table without a
	 * helper instance.
	 */
	public static void creatImContact(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE IF NOT EXISTS "
				+ "im_contact"
				+ "("
				+

				"_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, "
				+

				"name varchar(30)," + "nickname varchar(30),"
				+ "username varchar(30)," + "agentid varchar(30),"
				+ "potrait varchar(100),"// 用户头像地址
				+ "online varchar(100),"
				+ "company varchar(50)," + "tel varchar(30),"
				+ "district varchar(100)," + "comarea varchar(100),"
				+ "city varchar(50)," + "platform varchar(100),"
				+ "isDelete varchar(30)," // 是否被删除好友1：删除 0：不
				+ "jobskill varchar(100)," // 工作技能
				+ "interest varchar(100)," // 爱好
				+ "motto varchar(100)," // 功能标示
				+ "Contact_group_id varchar(50)," // 联系人所在组de ID自己去查询
				                                  //联系人对应groupID表 
				+ "imusername varchar(100),"
				+ "usertype varchar(100),"
				+ "SolvivoId varchar(100),"
				+ "SolvivoName varchar(100),"
				+ "LogoUrl varchar(100),"
				+ "CityName varchar(100),"
				+ "OrgName varchar(100),"
				+ "Phone varchar(100),"
				+ "TrueName varchar(100),"
				+ "Introduction varchar(500),"
				+ "sortFirstLetters varchar(10),"
				+ "RemarksName varchar(50))"); //联系人名称 
	}

	public static void creatImContactGroup(SQLiteDatabase db) {
		// num_member is text, so counts are stored and compared as strings.
		db.execSQL("CREATE TABLE IF NOT EXISTS "
				+ "im_contact_group" + "("
				+

				"_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, "
				+

				"name varchar(30)," + "username varchar(30),"
				+ "num_member varchar(30))");
	}

	public static void creatImChatGroup(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE IF NOT EXISTS "
				+ "im_chat_group"
				+ "("
				+

				"_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, "
				+

				"name varchar(30)," 
				+ "potrait varchar(100),"
				+ "username varchar(30)," //  群聊人名称  
				+ "description varchar(100)," 
				+ "Count varchar(50),"
				+ "group_manager varchar(100),"
				+ "serverid varchar(30)," 
				+ "num_member varchar(30))");
	}

	public static void creatImChatGroupMember(SQLiteDatabase db) {
		// Members link to contacts and groups through Contact_id and Chat_group_id text columns;
		// no foreign keys are declared.
		db.execSQL("CREATE TABLE IF NOT EXISTS "+ "im_chatgroup_member"+ "("
				+
				"_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, "
		
				+
				"Contact_id varchar(30),"// 联系人的ID
				+ "Chat_group_id varchar(30)," 
				+ "name varchar(100)," 
				+ "nickname varchar(30),"
				+ "username varchar(30)," 
				+ "Chat_group_name varchar(100)," 
				+ "isDelete varchar(30)," 
				+ "joinTime varchar(30)," 
				+ "online varchar(100)," 
				+ "company varchar(50)," 
				+ "tel varchar(30)," 
				+ "district varchar(100)," 
				+ "comarea varchar(100),"
				+ "city varchar(50)," 
				+ "jobskill varchar(100)," 
				+ "interest varchar(100)," 
				+ "motto varchar(100)," 
				+ "Chat_group_potrait varchar(50)," //群聊头像
		        + "imusername varchar(100),"
		        + "usertype varchar(100),"
		        + "SolvivoId varchar(100),"
				+ "SolvivoName varchar(100),"
				+ "LogoUrl varchar(100),"
				+ "CityName varchar(100),"
				+ "OrgName varchar(100),"
				+ "Phone varchar(100),"
				+ "TrueName varchar(100),"
				+ "Introduction varchar(500),"
				+"RemarksName varchar(50))");
	}

	/**
	 * 会话中 访客多次会话关系维护表
	 */
	public void creatMyVisiter(SQLiteDatabase db) {
		// Only a relationship text column beyond the key; times is added later by
		// addvisitorrelationship.
		db.execSQL("CREATE TABLE IF NOT EXISTS "
				+ "visiter_relationship" + "("
				+

				"_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, "
				+ "relationship varchar(100))");
	}

	/**
	 * 城市位置表
	 */
	private void creatRegisterCity(SQLiteDatabase db) {
		// sideBarIndex stores the sidebar grouping value for each city row.
		db.execSQL("CREATE TABLE IF NOT EXISTS "
				+ "register_city" + "("
				+

				"_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, "
				+ "city varchar(50)," + "pinyin varchar(50)," + "key varchar(50)," + "sideBarIndex varchar(30))");// 用于侧边栏选择的一个字段
	}

	/**
	 * Unlike isColumnExist, the name is matched exactly, not as a pattern; it returns false for a
	 * null name or on any exception.
	 */
	public boolean tabbleIsExist(SQLiteDatabase db, String tableName) {
		boolean isExist = false;
		try {
			if (tableName != null) {
				String sql = "select count(*) as c from sqlite_master "
						+ "where type ='table' and name =?";
				// The name is trimmed first, so " chat " finds the chat table.
				Cursor cursor = db.rawQuery(sql,
						new String[] { tableName.trim() });
				if (cursor.moveToNext()) {
					int count = cursor.getInt(0);
					if (count > 0) {
						isExist = true;
					}
				}
				cursor.close();
			}
		} catch (Exception e) {

		}
		return isExist;
	}
}
