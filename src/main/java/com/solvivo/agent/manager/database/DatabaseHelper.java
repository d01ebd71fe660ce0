/*
 * Builds and extends the app's local SQLite schema. onCreate hands off to onUpgrade, so a fresh
 * install and an upgrade take the same path inside one transaction: every table is created with IF
 * NOT EXISTS, and missing chat columns are then added with ALTER TABLE. Column presence is tested
 * by isColumnExist, which searches the table's stored CREATE text. Several instant-messaging
 * tables come from static methods of the agentcloud DatabaseHelper.
 */
package com.solvivo.agent.manager.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 数据库定义类。
 * 主要目的是放置数据库版本号，表结构定义数据等。
 */
public class DatabaseHelper extends SQLiteOpenHelper {
	// 数据库文件名
	public static final String DB_NAME = "solvivo_agent.db";
	// 数据库版本号
	public static final int DB_VERSION = 22;

	public DatabaseHelper(Context context) {
		// Passing DB_VERSION means that raising it makes the framework call onUpgrade on existing
		// databases the next time they are opened.
		super(context, DB_NAME, null, DB_VERSION);
	}

	/**
	 * A fresh install builds the tables the same way as an upgrade to this version.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		// onUpgrade never reads oldVersion, so the 0 only marks the call as a fresh build.
		onUpgrade(db, 0, DB_VERSION);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// All creates and column additions commit together; if any statement throws,
		// setTransactionSuccessful is skipped and endTransaction rolls everything back.
		db.beginTransaction();
		try {
			// The framework passes the constructor's version as newVersion, so this block runs on
			// every create and upgrade. IF NOT EXISTS makes repeating it harmless, but an existing
			// table keeps its old columns, which is why columns are added separately below.
			if (newVersion == DB_VERSION) {
				// 建表(客户)
				createTable(db);
				// 判断估价的新表是否存在，如果不存在，创建估价的新表
				createPingguTable(db);
				// Creates XQInfoBrowse with the same column list as XQInfo.
				create3(db);
				// 建表(聊天)
				createChat(db);
				// 建表(登录过的账号, UserInfoDbManager)
				db.execSQL("CREATE TABLE IF NOT EXISTS userinfo (_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, userid varchar(30), username varchar(30), agentid varchar(100), agentname varchar(100), password varchar(50), photourl varchar(100), truePassword varchar(50), rolenames varchar(100), rolenamesnow varchar(10))");
				// 建表(联系人、分组、群聊、群成员, ImDbManager): the same tables as agentcloud's
				com.solvivo.agentcloud.database.DatabaseHelper.creatImContact(db);
				com.solvivo.agentcloud.database.DatabaseHelper.creatImContactGroup(db);
				com.solvivo.agentcloud.database.DatabaseHelper.creatImChatGroup(db);
				// The check runs only after im_chat_group has been created, because ALTER TABLE
				// fails on a missing table; notifyState is added whenever the table, new or old,
				// lacks it.
				if (!isColumnExist(db, "im_chat_group", "notifyState")) db.execSQL(updateChatTable("im_chat_group", "notifyState"));
				com.solvivo.agentcloud.database.DatabaseHelper.creatImChatGroupMember(db);
			}
			// 为已有的聊天表补充新增列
			addChatColum(db);
			// Reached only if every statement above succeeded, so a partial schema is never
			// committed.
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	private void createPingguTable(SQLiteDatabase db) {
		// newcode is the primary key, so a second plain insert with the same newcode is rejected.
		db.execSQL("CREATE TABLE IF NOT EXISTS " + "AssessHistory( Price varchar(30),totalPric varchar(30),"
				+ "Date varchar(30),projname varchar(30),newcode varchar(40) primary key,"
				+ "swatchprice varchar(30),projectAddress varchar(150),city varchar(20),"
				+ "purpose varchar(30),mright varchar(30),buildDate varchar(30),"
				+ "buildarea varchar(30),room varchar(10),hall varchar(10),"
				+ "forward varchar(10),currentproj varchar(10),floor varchar(10)" + ")");
	}

	/**
	 * customer and requireDisposition are keyed by a string clientId; version and status default
	 * to 0 and synchronize to 1.
	 */
	private void createTable(SQLiteDatabase db) {
		// 客户信息
		db.execSQL("CREATE TABLE IF NOT EXISTS customer (" + "clientId varchar(40) primary key, "
				+ "agentId integer, " + "serverId integer, " + "version integer default 0, "
				+ "status integer default 0, " + "synchronize integer default 1, " + "name varchar(20), "
				+ "sex varchar(2) default m, " + "tel varchar(20), " + "email varchar(100), "
				+ "agentCity varchar(100), " + "imagePath varchar(100), " + "insertTime long, "
				+ "modifyTime long)");

		// 需求信息
		db.execSQL("CREATE TABLE IF NOT EXISTS requireDisposition ("
				+ "clientId varchar(40) primary key, "
				+

				"agentId integer, "
				+ "serverId integer, "
				+ "version integer default 0, "
				+ "infoType integer, "
				+ "csId integer, "
				+ "ccId varchar(40), "
				+

				"status integer default 0, "
				+ "synchronize integer default 1, "
				+ "projname varchar(255), "
				+ "infoCity varchar(20), "
				+ "district varchar(100), "
				+ "comarea varchar(100), "
				+ "purpose varchar(100), "
				+ "area double, "
				+ "areaRange varchar(100), "
				+ "floor integer, "
				+ "totalFloor integer, "
				+ "price double, "
				+ "priceRange varchar(100), "
				+ "priceType varchar(100), "
				+ "room integer, "
				+ "hall integer, "
				+ "toilet integer, "
				+ "comments varchar(255), "
				+ "agentCity varchar(100), "
				+ "rentType integer, "
				+ "insertTime long, " + "modifyTime long)");

		// 详情
		db.execSQL("CREATE TABLE IF NOT EXISTS XQInfo (" 
				+ "_ID INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,"
				+ "newcode TEXT," 
				+ "projname TEXT," 
				+ "comarea TEXT," 
				+ "HouseFeature TEXT," 
				+ "PROPERTYADDITION TEXT," 
				+ "PartTotalDoor TEXT," 
				+ "Round_oracle TEXT," 
				+ "TotalDoor TEXT," 
				+ "address TEXT," 
				+ "buildcategory TEXT," 
				+ "bustext TEXT," 
				+ "carinfo TEXT," 
				+ "college TEXT," 
				+ "coord_x TEXT," 
				+ "coord_y TEXT," 
				+ "createtime TEXT," 
				+ "developer TEXT," 
				+ "dimension TEXT," 
				+ "district TEXT," 
				+ "erjutuUrl TEXT," 
				+ "groundArea TEXT," 
				+ "highschool TEXT," 
				+ "hospital TEXT," 
				+ "market TEXT," 
				+ "nurseryschool TEXT," 
				+ "other TEXT," 
				+ "postoffice TEXT," 
				+ "projdesc TEXT," 
				+ "item TEXT," 
				+ "projtype TEXT," 
				+ "property TEXT," 
				+ "propertymanage TEXT," 
				+ "purposeArea TEXT," 
				+ "qitatuUrl TEXT," 
				+ "sanjutuUrl TEXT," 
				+ "sijutuUrl TEXT," 
				+ "swatchprice TEXT," 
				+ "virescencerate TEXT," 
				+ "wujutuUrl TEXT," 
				+ "yijutuUrl TEXT," 
				+ "type TEXT," 
				+ "city TEXT," 
				+ "buildingDes TEXT,"
				+ "layout TEXT)");
	}

	private void create3(SQLiteDatabase db) {
		// 详情
		db.execSQL("CREATE TABLE IF NOT EXISTS XQInfoBrowse (" 
				+ "_ID INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,"
				+ "newcode TEXT," 
				+ "projname TEXT," 
				+ "comarea TEXT," 
				+ "HouseFeature TEXT," 
				+ "PROPERTYADDITION TEXT," 
				+ "PartTotalDoor TEXT," 
				+ "Round_oracle TEXT," 
				+ "TotalDoor TEXT," 
				+ "address TEXT," 
				+ "buildcategory TEXT," 
				+ "bustext TEXT," 
				+ "carinfo TEXT," 
				+ "college TEXT," 
				+ "coord_x TEXT," 
				+ "coord_y TEXT," 
				+ "createtime TEXT," 
				+ "developer TEXT," 
				+ "dimension TEXT," 
				+ "district TEXT," 
				+ "erjutuUrl TEXT," 
				+ "groundArea TEXT," 
				+ "highschool TEXT," 
				+ "hospital TEXT," 
				+ "market TEXT," 
				+ "nurseryschool TEXT," 
				+ "other TEXT," 
				+ "postoffice TEXT," 
				+ "projdesc TEXT," 
				+ "item TEXT," 
				+ "projtype TEXT," 
				+ "property TEXT," 
				+ "propertymanage TEXT," 
				+ "purposeArea TEXT," 
				+ "qitatuUrl TEXT," 
				+ "sanjutuUrl TEXT," 
				+ "sijutuUrl TEXT," 
				+ "swatchprice TEXT," 
				+ "virescencerate TEXT," 
				+ "wujutuUrl TEXT," 
				+ "yijutuUrl TEXT," 
				+ "type TEXT," 
				+ "city TEXT," 
				+ "buildingDes TEXT,"
				+ "layout TEXT)");
	}
	

	private void createChat(SQLiteDatabase db) {
		// chat and chat_trust share one column layout through chat().
		chat(db,"chat");
		chat(db,"chat_trust");
		db.execSQL("CREATE TABLE IF NOT EXISTS chat_qk (_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, user_key varchar(200), state varchar(4))");
		db.execSQL("CREATE TABLE IF NOT EXISTS chat_ca (_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, user_key varchar(200), housetype varchar(20), business_id varchar(20))");
	}

	private void addChatColum(SQLiteDatabase db) {
		// falg and messagekey are already part of chat()'s CREATE statement, so on new tables
		// these checks find them and skip; a table that exists without them gets them added.
		if(!isColumnExist(db, "chat", "falg")){
			db.execSQL(updateChatTable("chat","falg"));
		}
		if(!isColumnExist(db, "chat_trust", "falg")){
			db.execSQL(updateChatTable("chat_trust","falg"));
		}
		if(!isColumnExist(db, "chat", "messagekey")){
			db.execSQL(updateChatTable("chat","messagekey"));
		}
		if(!isColumnExist(db, "chat_trust", "messagekey")){
			db.execSQL(updateChatTable("chat_trust","messagekey"));
		}
		// Each name in ZX_COLUMNS that either chat table lacks is added as a varchar column; an
		// empty array adds nothing.
		for (String colum : com.solvivo.agent.manager.ChatDbManager.ZX_COLUMNS) {
			for (String table : new String[] { "chat", "chat_trust" }) {
				if (!isColumnExist(db, table, colum)) db.execSQL(updateChatTable(table, colum));
			}
		}
	}

	private String updateChatTable(String tableName,String colum) {
		StringBuffer sBuffer = new StringBuffer();
        // Produces, for example, "alter table chat add falg varchar"; both names are concatenated
        // straight into the SQL.
        sBuffer.append("alter table "+ tableName + " add "+ colum + " varchar");
        return sBuffer.toString();
	}

	private void chat(SQLiteDatabase db,String table) {
		// The table name is concatenated into the statement, so the same layout can be created
		// under any name passed in.
		db.execSQL("CREATE TABLE IF NOT EXISTS "
				+table+" (_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL," 
				+ "command varchar(20)," 
				+ "messageid varchar(20), " 
				+ "form varchar(20), " 
				+ "sendto varchar(20), "
				+ "message TEXT, "
				+ "messagetime varchar(30)," 
				+ "datetime varchar(30)," 
				+ "type varchar(30)," 
				+ "ip varchar(30)," 
				+ "houseid varchar(30)," 
				+ "clienttype varchar(30)," 
				+ "sendtime varchar(30)," 
				+ "state integer default 0,"
				+ "typeid varchar(20)," 
				+ "port integer," 
				+ "City varchar(10)," 
				+ "isComMsg integer default 0," 
				+ "newcount integer default 0," 
				+ "username varchar(20)," 
				+ "tousername varchar(20)," 
				+ "user_key varchar(200)," 
				+ "business_id varchar(20)," 
				+ "token varchar(100)," 
				+ "projname varchar(100)," 
				+ "projinfo TEXT," 
				+ "housetype varchar(20)," 
				+ "name varchar(20)," 
				+ "customerId varchar(20)," 
				+ "agentId varchar(20)," 
				+ "saleorLease varchar(20)," 
				+ "shopType varchar(50)," 
				+ "shopID varchar(20)," 
				+ "msgPageName varchar(200)," 
				+ "mallName varchar(20)," 
				+ "msgContent TEXT," 
				+ "housetitle varchar(50)," 
				+ "comarea varchar(50)," 
				+ "houseprice varchar(50)," 
				+ "housecity varchar(20)," 
				+ "purpose varchar(20)," 
				+ "falg varchar(4)," 
				+ "messagekey varchar(50)" 
				+")");
	}

	private void chatLog(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE IF NOT EXISTS chatlog "
				+ " (_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,"
				+ "chatlog varchar(255)" + ")");
	}

	public boolean isColumnExist(SQLiteDatabase db, String tableName,String columnName) {
		boolean result = false;
		// A null columnName throws inside the try below and is caught, so it also yields false.
		if (tableName == null) {
			return false;
		}
		try {
			// Counts sqlite_master rows for a table with this name whose CREATE text LIKE-matches
			// the column name. SQLite rewrites that text when ALTER TABLE adds a column, so
			// columns added on earlier runs are found.
			String sql = "select count(1) as c from sqlite_master where type ='table' and name = ?"
					+ " and sql like ?";
			// The match is on a substring and, for ASCII, ignores case: "name" on chat returns
			// true because "username" appears in its CREATE text.
			Cursor cursor = db.rawQuery(sql, new String[] { tableName.trim(), "%" + columnName.trim() + "%" });
			if (cursor.moveToNext()) {
				int count = cursor.getInt(0);
				if (count > 0) {
					result = true;
				}
			}
			cursor.close();
		} catch (Exception e) {
			// Any query error is read as "column absent".
			return result;
		}
		return result;
	}

}
