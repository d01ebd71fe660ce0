/*
 * Creates and evolves a local SQLite chat store with one contact table and five chat tables that
 * share one column layout. onCreate and onUpgrade run the same three repeatable steps in one
 * transaction. First, CREATE TABLE IF NOT EXISTS makes any missing table. Then an ALTER TABLE adds
 * each extra column only when isColumnExist does not find it. An upgrade from any older version
 * thus reaches the same schema without per-version branches.
 */
package solrinor.app.xfb.chatManager.tools;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseHelper extends SQLiteOpenHelper
{
	/**
	 * The database file is opened under this name; a different name opens a separate, empty store.
	 */
	public static final String DB_NAME = "solrinor_chat.db";
	/**
	 * Raising this makes SQLiteOpenHelper call onUpgrade for databases stored at a lower version.
	 * With no onDowngrade override here, opening a database stored at a higher version fails.
	 */
	public final static int DB_VERSION = 8;
	
	public DatabaseHelper(Context context)
	{
		super(context, DB_NAME, null, DB_VERSION);
	}
	
	@Override
	public void onCreate(SQLiteDatabase db) {
		// Order matters, because the tables must exist before addChatColum probes and alters them.
		// If any step throws, setTransactionSuccessful is skipped and endTransaction rolls
		// everything back.
		db.beginTransaction();
		try
		{
			createChat(db);
			creatImContact(db);
			addChatColum(db);
			db.setTransactionSuccessful();
		}finally{
			db.endTransaction();
		}
	}
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// The old and new versions are not consulted, so every upgrade runs the same idempotent
		// steps. Existing tables keep their rows, and only missing tables and columns are added.
		db.beginTransaction();
		try
		{
			createChat(db);
			creatImContact(db);
			addChatColum(db);
			db.setTransactionSuccessful();
		}finally{
			db.endTransaction();
		}
	}
	/**
	 * 创建好友表
	 * @param db
	 */
	private void creatImContact(SQLiteDatabase db) {
		// SQLite gives varchar(n) text affinity and does not enforce the length.
		db.execSQL(
				"CREATE TABLE IF NOT EXISTS im_contact"+
						"(_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, " +
						"name varchar(30)," +
						"realname varchar(30)," +
						"username varchar(30)," +
						"userid varchar(30)," +
						"potrait varchar(100)," +
						"online varchar(100)," +
						"city varchar(50)," +
						"platform varchar(100)," +
						"isDelete varchar(30)," +
						"sex varchar(30)," +
						"addtime varchar(100)," +
						"newcode varchar(100)," +
						"projname varchar(100)," +
						"isDeleteFriend varchar(100)," +
						"Contact_group_id varchar(50)" +
						")");
	}
	/**
	 * 创建聊天表
	 * @param db
	 */
	private void createChat(SQLiteDatabase db) {
		String tableName=null;
		tableName="chat";
		// All five chat tables are created through chat with identical columns.
		chat(db, tableName);
		tableName="chat_trust";
		chat(db, tableName);
		tableName="chat_radar";
		chat(db, tableName);
		tableName="chat_recommend";
		chat(db, tableName);
		tableName="chat_secretary";
		chat(db, tableName);
	}
	private void chat(SQLiteDatabase db, String tableName) {
		// The table name is concatenated into the statement, so it must be one of the fixed names
		// passed by createChat.
		db.execSQL(
				"CREATE TABLE IF NOT EXISTS "+tableName+						
				" (_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL," +//主键
				"command varchar(20)," +// 0
				"messageid varchar(20)," +// 1
				" form varchar(20)," + // 2
				" sendto varchar(20)," + //3
				" message TEXT," + // 4
				" messagetime varchar(30)," +//5
				"datetime varchar(30)," +//6
				"type varchar(30)," +//7
				"ip varchar(30)," +//8
				"houseid varchar(30)," +//9
				"clienttype varchar(30)," +  
				"sendtime varchar(30)," +
				"state integer default 0," +
				"typeid varchar(20)," +
				"port integer," +
				"City varchar(10)," +
				"isComMsg integer default 0," +
				"newcount integer default 0," +
				"username varchar(20)," +
				"tousername varchar(20)," +
				"user_key varchar(200)," +
				"business_id varchar(20)," +
				"token varchar(100)," +
				"projname varchar(100)," +
				"projinfo TEXT," +
				"housetype varchar(20)," +
				"name varchar(20)," +
				"customerId varchar(20)," +
				"agentId varchar(20)," +
				"saleorLease varchar(20)," +
				"shopType varchar(50)," +
				"shopID varchar(20)," +
				"msgPageName varchar(200)," +
				"mallName varchar(20)," +
				"msgContent TEXT," +
				"housetitle varchar(50)," +
				"comarea varchar(50)," +
				"houseprice varchar(50)," +
				"housecity varchar(20)," +
				"purpose varchar(20)," +
				"falg varchar(4)," +
				"messagekey varchar(50)," +
				"callstate varchar(50)" +
				")");
	}
	
	private void addChatColum(SQLiteDatabase db){
		// Adds columns that a table made under an earlier DB_VERSION may lack, checking each
		// column table by table. isblacklist goes to chat only. On a fresh install, falg and
		// messagekey are already in the CREATE statement and are skipped, while messagetype,
		// dataname, videoinfo, agentname, isblacklist and isanswer are still added here.
		if (!isColumnExist(db,"chat", "falg")) {
			db.execSQL(updateChatTable("chat","falg"));
		}
		if (!isColumnExist(db,"chat_trust", "falg")) {
			db.execSQL(updateChatTable("chat_trust","falg"));
		}
		if (!isColumnExist(db,"chat_radar", "falg")) {
			db.execSQL(updateChatTable("chat_radar","falg"));
		}
		if (!isColumnExist(db,"chat_recommend", "falg")) {
			db.execSQL(updateChatTable("chat_recommend","falg"));
		}
		if (!isColumnExist(db,"chat_secretary", "falg")) {
			db.execSQL(updateChatTable("chat_secretary","falg"));
		}
		if (!isColumnExist(db,"chat", "messagekey")) {
			db.execSQL(updateChatTable("chat","messagekey"));
		}
		if (!isColumnExist(db,"chat_trust", "messagekey")) {
			db.execSQL(updateChatTable("chat_trust","messagekey"));
		}
		if (!isColumnExist(db,"chat_radar", "messagekey")) {
			db.execSQL(updateChatTable("chat_radar","messagekey"));
		}
		if (!isColumnExist(db,"chat_recommend", "messagekey")) {
			db.execSQL(updateChatTable("chat_recommend","messagekey"));
		}
		if (!isColumnExist(db,"chat_secretary", "messagekey")) {
			db.execSQL(updateChatTable("chat_secretary","messagekey"));
		}
		if (!isColumnExist(db,"chat", "messagetype")) {
			db.execSQL(updateChatTable("chat","messagetype"));
		}
		if (!isColumnExist(db,"chat_trust", "messagetype")) {
			db.execSQL(updateChatTable("chat_trust","messagetype"));
		}
		if (!isColumnExist(db,"chat_radar", "messagetype")) {
			db.execSQL(updateChatTable("chat_radar","messagetype"));
		}
		if (!isColumnExist(db,"chat_recommend", "messagetype")) {
			db.execSQL(updateChatTable("chat_recommend","messagetype"));
		}
		if (!isColumnExist(db,"chat_secretary", "messagetype")) {
			db.execSQL(updateChatTable("chat_secretary","messagetype"));
		}
		if (!isColumnExist(db,"chat", "dataname")) {
			db.execSQL(updateChatTable("chat","dataname"));
		}
		if (!isColumnExist(db,"chat_trust", "dataname")) {
			db.execSQL(updateChatTable("chat_trust","dataname"));
		}
		if (!isColumnExist(db,"chat_radar", "dataname")) {
			db.execSQL(updateChatTable("chat_radar","dataname"));
		}
		if (!isColumnExist(db,"chat_recommend", "dataname")) {
			db.execSQL(updateChatTable("chat_recommend","dataname"));
		}
		if (!isColumnExist(db,"chat_secretary", "dataname")) {
			db.execSQL(updateChatTable("chat_secretary","dataname"));
		}
		if (!isColumnExist(db,"chat", "videoinfo")) {
			db.execSQL(updateChatTable("chat","videoinfo"));
		}
		if (!isColumnExist(db,"chat_trust", "videoinfo")) {
			db.execSQL(updateChatTable("chat_trust","videoinfo"));
		}
		if (!isColumnExist(db,"chat_radar", "videoinfo")) {
			db.execSQL(updateChatTable("chat_radar","videoinfo"));
		}
		if (!isColumnExist(db,"chat_recommend", "videoinfo")) {
			db.execSQL(updateChatTable("chat_recommend","videoinfo"));
		}
		if (!isColumnExist(db,"chat_secretary", "videoinfo")) {
			db.execSQL(updateChatTable("chat_secretary","videoinfo"));
		}
		if (!isColumnExist(db,"chat", "agentname")) {
			db.execSQL(updateChatTable("chat","agentname"));
		}
		if (!isColumnExist(db,"chat_trust", "agentname")) {
			db.execSQL(updateChatTable("chat_trust","agentname"));
		}
		if (!isColumnExist(db,"chat_radar", "agentname")) {
			db.execSQL(updateChatTable("chat_radar","agentname"));
		}
		if (!isColumnExist(db,"chat_recommend", "agentname")) {
			db.execSQL(updateChatTable("chat_recommend","agentname"));
		}
		if (!isColumnExist(db,"chat_secretary", "agentname")) {
			db.execSQL(updateChatTable("chat_secretary","agentname"));
		}
		if (!isColumnExist(db,"chat", "isblacklist")) {
			db.execSQL(updateChatTable("chat","isblacklist"));
		}
		if (!isColumnExist(db,"chat", "isanswer")) {
			db.execSQL(updateChatTable("chat","isanswer"));
		}
		if (!isColumnExist(db,"chat_trust", "isanswer")) {
			db.execSQL(updateChatTable("chat_trust","isanswer"));
		}
		if (!isColumnExist(db,"chat_radar", "isanswer")) {
			db.execSQL(updateChatTable("chat_radar","isanswer"));
		}
		if (!isColumnExist(db,"chat_recommend", "isanswer")) {
			db.execSQL(updateChatTable("chat_recommend","isanswer"));
		}
		if (!isColumnExist(db,"chat_secretary", "isanswer")) {
			db.execSQL(updateChatTable("chat_secretary","isanswer"));
		}
	}

	private String updateChatTable(String tablename,String colum) {
		StringBuffer sBuffer=new StringBuffer();
		// This builds e.g. "alter table chat add isanswer varchar". SQLite appends the new column
		// at the end of the table and gives existing rows NULL in it.
		sBuffer.append("alter table " + tablename + " add " +colum+ " varchar");
		return sBuffer.toString();
	}
	
	/**判断表是否存在该字段
	 * @param tableName 表名
	 * @param columnName 字段名
	 * @return:boolen
	 */
	public boolean isColumnExist(SQLiteDatabase db,String tableName, String columnName) {
		boolean result = false ;
		Cursor cursor =null ;
		if  (tableName == null ) {
			return false ;
		}
		try {
			// Looks up the table's stored CREATE text in sqlite_master and matches the column name
			// with LIKE. The stored text also contains columns added later by ALTER TABLE. Any
			// occurrence of the name anywhere in that text counts, and LIKE ignores ASCII case.
			String sql = "select count(1) as c from sqlite_master where type ='table' and name ='" +tableName.trim() + "' and sql like '%"
							+columnName.trim()  + "%'"  ;
			cursor = db.rawQuery(sql, null ) ;
			if  (cursor.moveToNext()){
				int  count = cursor.getInt( 0) ;
				if  (count > 0 ){
					result = true ;
				}
			}
			cursor.close();
		} catch  (Exception e){
		}
		return result ;
	}
}
