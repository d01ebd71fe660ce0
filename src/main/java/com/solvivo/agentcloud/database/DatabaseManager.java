/*
 * A lazily made single instance holding one DatabaseHelper and the one SQLiteDatabase handle that
 * callers share. open returns the current handle, or asks the helper again when there is none or
 * it was closed. Every method locks the instance, so open and close cannot interleave.
 */
package com.solvivo.agentcloud.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

/** The one connection to the app's database (DatabaseHelper); open() reopens it after close(). */
public class DatabaseManager {
	private static DatabaseManager sInstance;
	private final DatabaseHelper mDatabaseHelper;
	private SQLiteDatabase mSqLiteDatabase;

	private DatabaseManager(Context context) {
		// Uses the application context when there is one, so the helper does not hold on to an
		// activity.
		mDatabaseHelper = new DatabaseHelper(context.getApplicationContext() != null ? context.getApplicationContext() : context);
	}

	/**
	 * Only the first caller's context is used; later contexts are ignored.
	 */
	public static synchronized DatabaseManager getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new DatabaseManager(context);
		}
		return sInstance;
	}

	public synchronized SQLiteDatabase open() {
		if (mSqLiteDatabase == null || !mSqLiteDatabase.isOpen()) {
			mSqLiteDatabase = mDatabaseHelper.getWritableDatabase();
		}
		return mSqLiteDatabase;
	}

	public synchronized void close() {
		// The handle is kept after closing, and open sees isOpen false and reopens it.
		if (mSqLiteDatabase != null) {
			mSqLiteDatabase.close();
		}
	}
}
