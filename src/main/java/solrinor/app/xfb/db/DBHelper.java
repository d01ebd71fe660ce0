/*
 * Sets up the app's local SQLite database from entity classes. onCreate and onUpgrade run the same
 * steps in one transaction: createTable turns each listed class's public fields into a table named
 * after the class. The add*Colum helpers then ask isColumnExist whether a name appears in the
 * table's stored CREATE text, and if it does not, they run the ALTER built by
 * updateBrowseHouseTable. Tables use "if not exists" and columns are checked first, so the pass
 * can run again on an existing database.
 */
package solrinor.app.xfb.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.lang.reflect.Field;

import solrinor.app.xfb.entity.CalendarRemindInfo;
import solrinor.app.xfb.entity.Customer;
import solrinor.app.xfb.entity.CustomerLog;
import solrinor.app.xfb.entity.CustomerServicePhone;
import solrinor.app.xfb.entity.LicenseInfo;
import solrinor.app.xfb.entity.RecieveWenDaInfo;
import solrinor.app.xfb.entity.RemindInfo;
import solrinor.app.xfb.entity.ReplyQuickInfo;
import solrinor.app.xfb.entity.TemplateInfo;

public class DBHelper extends SQLiteOpenHelper {
	public static final String DB_NAME = "solrinor.db";
	/**
	 * Raising this makes an existing database run onUpgrade on its next open, which replays the
	 * whole create and add-column pass.
	 */
	public static final int DB_VERSION = 10; //当前版本

    private Context mContext;
    
    public DBHelper(Context context){
        super(context, DB_NAME, null, DB_VERSION);
        mContext = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // If any statement throws, the exception is printed and swallowed,
        // setTransactionSuccessful is skipped, and endTransaction rolls every table and column
        // back together.
        db.beginTransaction();
    	try {
            db.execSQL(createTable(RecieveWenDaInfo.class));
        	db.execSQL(createTable(Customer.class));
        	
            db.execSQL(createTable(LicenseInfo.class));
            db.execSQL(createTable(TemplateInfo.class));
            db.execSQL(createTable(CustomerServicePhone.class));
            db.execSQL(createTable(CustomerLog.class));
            db.execSQL(createTable(ReplyQuickInfo.class));
		    db.execSQL(createTable(CalendarRemindInfo.class));
            db.execSQL(createTable(RemindInfo.class));
        	// Customer declares most of these names as public fields, so on a fresh database
        	// createTable has already made them and these calls do nothing. fromtype is not a
        	// Customer field, so it is added here as varchar. user_key is listed twice, and the
        	// second call finds it.
        	addCustomerColum(db, "userstate");
        	addCustomerColum(db, "type");
        	addCustomerColum(db, "follow");
        	addCustomerColum(db, "room");
        	addCustomerColum(db, "floor");
        	addCustomerColum(db, "fromtype");
        	addCustomerColum(db, "customerID");
            addCustomerColum(db, "userid");
            addCustomerColum(db, "price_min");
            addCustomerColum(db, "price_max");
            addCustomerColum(db, "user_key");
            addCustomerColum(db, "last_fllow_time");
            addCustomerColum(db, "input_time");
            addCustomerColum(db, "category");
            addCustomerColum(db, "user_key");
            addCustomerColum(db, "isback"); //是否为回收客户

        	// CustomerLog declares both userID and fid, so these only add columns to a CustomerLog
        	// table that was created without them.
        	addCustomerLogColum(db, "userID");
        	addCustomerLogColum(db, "fid");
            
        	addBeanColum(db, "finished", RemindInfo.class);
        	
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	    // Handles any older version with the same full pass. There is no catch here, so a failure
	    // is rolled back by endTransaction and the exception leaves onUpgrade.
	    db.beginTransaction();
        try {
        	if (oldVersion < newVersion) {
                db.execSQL(createTable(RecieveWenDaInfo.class));
                db.execSQL(createTable(Customer.class));
                db.execSQL(createTable(LicenseInfo.class));
                db.execSQL(createTable(TemplateInfo.class));
                db.execSQL(createTable(CustomerServicePhone.class));
                db.execSQL(createTable(CustomerLog.class));
                db.execSQL(createTable(ReplyQuickInfo.class));
                db.execSQL(createTable(CalendarRemindInfo.class));
                db.execSQL(createTable(RemindInfo.class));
                addCustomerColum(db, "userstate");
                addCustomerColum(db, "type");
                addCustomerColum(db, "follow");
                addCustomerColum(db, "room");
                addCustomerColum(db, "customerID");
                addCustomerColum(db, "user_key");
                addCustomerColum(db, "userid");
                addCustomerColum(db, "floor");
                addCustomerColum(db, "price_min");
                addCustomerColum(db, "price_max");
                addCustomerColum(db, "last_fllow_time");
                addCustomerColum(db, "input_time");
                addCustomerColum(db, "category");
                addCustomerColum(db, "isback");

                addCustomerLogColum(db, "userID");
                addCustomerLogColum(db, "fid");
                
                addBeanColum(db, "finished", RemindInfo.class);
        	}

            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
	}

	/**
	 * For example, Customer.class gives DROP TABLE IF EXISTS Customer, using the class's simple
	 * name.
	 */
	private String drop(Class c){
	    StringBuilder builder = new StringBuilder();
	    builder.append("DROP TABLE IF EXISTS " + c.getSimpleName());
	    return builder.toString();
	}
	
	private String drop(String str){
	    StringBuilder builder = new StringBuilder();
	    builder.append("DROP TABLE IF EXISTS " + str);
	    return builder.toString();
	}
	
	/**
	 * The table is named after the class's simple name, so renaming an entity class points this
	 * code at a different table.
	 */
	private <T> String createTable(Class<T> c){
        return createTable(c, c.getSimpleName());
    }
	
    /**
     * Emits an auto-increment _ID key, then a TEXT column for every public field of c, including
     * inherited and static ones. The columns follow Class.getFields order, which Java does not
     * fix.
     */
    private <T> String createTable(Class<T> c, String name){
        StringBuffer sBuffer = new StringBuffer();
        sBuffer.append("create table if not exists " + name + " (_ID INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,");
        Field[] fields = c.getFields();
        for (Field field : fields) {
            // _id is skipped because SQLite names are case-insensitive and it would clash with
            // _ID. The other three are Parcelable's public constants. Private fields such as
            // serialVersionUID never appear in getFields.
            if(!field.getName().equals("_id") && !"CREATOR".equals(field.getName()) && !"CONTENTS_FILE_DESCRIPTOR".equals(field.getName()) && !"PARCELABLE_WRITE_RETURN_VALUE".equals(field.getName())){
                sBuffer.append(field.getName() + " TEXT,");
            }
        }
        // Removes the trailing comma, or the one after the key when there are no fields. For
        // example, CustomerServicePhone gives create table if not exists CustomerServicePhone (_ID
        // INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,phonenum TEXT,city TEXT,updateTime TEXT);,
        // with the fields in some order.
        sBuffer.deleteCharAt(sBuffer.length() - 1);
        sBuffer.append(");");
        return sBuffer.toString();
    }
    /**
     * 添加一个字段在指定的表的指点字段
     * @param db
     * @param columnName
     * @param myClass
     */
    private void addBeanColum(SQLiteDatabase db,String columnName, Class myClass){
        if (!isColumnExist(db, myClass.getSimpleName(), columnName)) {
            db.execSQL(updateBrowseHouseTable(myClass.getSimpleName(), columnName));
        }
    }
    
    /**
     * 添加一个字段
     * @param db
     * @param columnName
     */
	private void addCustomerColum(SQLiteDatabase db,String columnName){
        if (!isColumnExist(db, Customer.class.getSimpleName(), columnName)) {
            db.execSQL(updateBrowseHouseTable(Customer.class.getSimpleName(), columnName));
        }
	}
	/**
	 * 修改客户日志一个字段
	 * @param db
	 * @param columnName
	 */
	private void addCustomerLogColum(SQLiteDatabase db,String columnName){
	    if (!isColumnExist(db, CustomerLog.class.getSimpleName(), columnName)) {
            db.execSQL(updateBrowseHouseTable(CustomerLog.class.getSimpleName(), columnName));
        }
	}

	/**
	 * 增加字段
	 * */
	private <T> String updateBrowseHouseTable(String tableName,String colum){
		// For example, this returns alter table Customer add isback varchar. The new column gets
		// text affinity, and existing rows read null for it.
		StringBuffer sBuffer = new StringBuffer();
        sBuffer.append("alter table " + tableName
                +  " add " + colum
                +  " varchar"
                );
        return  sBuffer.toString();
	}
	
	  /**
     * 判断列是否存在
     * @param sqLiteDatabase
     * @param tableName
     * @param columnName
     * @return
     */
    public boolean isColumnExist(SQLiteDatabase sqLiteDatabase, String tableName, String columnName) {
        boolean result = false;
        // A null table name returns false without a query. A null columnName throws inside the try
        // and also ends as false.
        if (tableName == null) {
            return false;
        }
        StringBuilder builder = new StringBuilder();
        builder.append("select count(1) as c from sqlite_master where type ='table' and ");
        builder.append("name = ? and sql like ?");
        Cursor cursor = null;
        try {
            cursor = sqLiteDatabase.rawQuery(builder.toString(),
                    new String[] { tableName.trim(), "%" + columnName.trim() + "%" });
            if (cursor.moveToNext()) {
                int count = cursor.getInt(0);
                if (count > 0) {
                    result = true;
                }
            }
            cursor.close();
        } catch (Exception e) {
        }
        return result;
    }
}
