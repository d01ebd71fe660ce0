package com.solvivo.agent.manager;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.solvivo.agent.manager.database.DatabaseHelper;

/**
 * The one connection of the agent app to its database (DatabaseHelper); open() reopens it after
 * close().
 */
public class DatabaseManager {
	private static DatabaseManager mDbManager;
	private final DatabaseHelper mDatabaseHelper;
	private SQLiteDatabase mSqLiteDatabase;

	private DatabaseManager(Context context) {
		mDatabaseHelper = new DatabaseHelper(context.getApplicationContext());
	}

	public static synchronized DatabaseManager getInstance(Context context) {
		if (mDbManager == null) {
			mDbManager = new DatabaseManager(context);
		}
		return mDbManager;
	}

	public synchronized SQLiteDatabase open() {
		if (mSqLiteDatabase == null || !mSqLiteDatabase.isOpen()) {
			mSqLiteDatabase = mDatabaseHelper.getWritableDatabase();
		}
		return mSqLiteDatabase;
	}

	public synchronized void close() {
		if (mSqLiteDatabase != null) {
			mSqLiteDatabase.close();
		}
	}
}
