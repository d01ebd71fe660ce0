/*
 * Keeps one process-wide DatabaseManager that opens the chat database through DatabaseHelper and
 * hands out the writable SQLiteDatabase. open() reopens the handle after close(), and both opening
 * paths lock on SolvivoConstants.chatObj.
 */
package solrinor.app.xfb.chatManager.tools;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import solrinor.app.xfb.SolvivoConstants;

public class DatabaseManager {
	private static DatabaseManager mDbManager = null;
	private static Object obj;
	private DatabaseHelper mDatabaseHelper = null;
	private SQLiteDatabase mSqLiteDatabase = null;
	private DatabaseManager(Context context) {
		this.mDatabaseHelper = new DatabaseHelper(context);
		try {
			if (this.mSqLiteDatabase == null || !this.mSqLiteDatabase.isOpen()) {
				synchronized (SolvivoConstants.chatObj) {
					// The first call to getWritableDatabase runs onCreate or onUpgrade. If it
					// throws, the error is only printed and mSqLiteDatabase stays null.
					this.mSqLiteDatabase = this.mDatabaseHelper.getWritableDatabase();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		if(obj==null){
			obj = new Object();
		}
	}
	public static DatabaseManager getInstance(Context context) {
		// Only the context from the first call is used; later contexts are ignored.
		if(mDbManager == null) {
			mDbManager = new DatabaseManager(context);
		}
		return mDbManager;
	}
	public SQLiteDatabase open() {
		if (!this.mSqLiteDatabase.isOpen()) {
			synchronized (SolvivoConstants.chatObj) {
				this.mSqLiteDatabase = this.mDatabaseHelper.getWritableDatabase();
			}
		}
		return this.mSqLiteDatabase;
	}

	/**
	 * Closing the shared handle affects every user of the instance until the next open().
	 */
	public void close() {
		if (this.mSqLiteDatabase != null)
			this.mSqLiteDatabase.close();
	}
	
}
