package solrinor.app.xfb.manager;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import solrinor.app.xfb.SolvivoConstants;
import solrinor.app.xfb.db.DBHelper;

public class RemindDatabaseManager {
	private DBHelper mDatabaseHelper = null;
	private SQLiteDatabase mSqLiteDatabase = null;
	private static Object obj;
	private static RemindDatabaseManager mDbManager;

	

	private RemindDatabaseManager(Context context) {
		mDatabaseHelper = new DBHelper(context);
		try {
			// The field is always null at this point in a fresh instance, so this check only
			// matters if the block is copied elsewhere; opening happens under
			// SolvivoConstants.chatObj like in open().
			if (mSqLiteDatabase == null || !mSqLiteDatabase.isOpen()) {
				synchronized (SolvivoConstants.chatObj) {
					mSqLiteDatabase = mDatabaseHelper.getWritableDatabase();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (obj == null) {
			obj = new Object();
		}
	}

	/**
	 * Not synchronized, so two threads calling at once can each build an instance; the first
	 * context passed is kept for the life of the process.
	 */
	public static RemindDatabaseManager getInstance(Context context) {
		if (mDbManager == null) {
			mDbManager = new RemindDatabaseManager(context);
		}
		return mDbManager;
	}

	/**
	 * 作用：启动数据库 参数：无 返回值:SQLiteDatabase型
	 */
	public SQLiteDatabase open() {
		// Reopens only when a previous close() shut the handle; a still-open handle is returned as
		// is.
		if (!mSqLiteDatabase.isOpen()) {
			synchronized (SolvivoConstants.chatObj) {
				mSqLiteDatabase = mDatabaseHelper.getWritableDatabase();
			}
		}
		return mSqLiteDatabase;
	}

	/**
	 * 作用：关闭数据库 参数：无 返回值:无
	 */
	public void close() {
		if(mSqLiteDatabase !=null)
		{
			mSqLiteDatabase.close();
		}
		
	}
}
