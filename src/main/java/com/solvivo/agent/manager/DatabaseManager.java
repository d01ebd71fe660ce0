package com.solvivo.agent.manager;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.solvivo.agent.manager.database.DatabaseHelper;

/**
 * The one connection of the agent app to its database (DatabaseHelper); open() reopens it after
 * close().
 */
public class DatabaseManager {
	private static DatabaseManager mDbManager;
	private final SQLiteOpenHelper mDatabaseHelper;
	private SQLiteDatabase mSqLiteDatabase;

	private DatabaseManager(Context context) {
		// The agentcloud program runs this program's chat database code (ImDbManager) on its own database of the
		// same name, whose helper holds the im_ tables; this program's helper (an older version) would downgrade it.
		mDatabaseHelper = context.getApplicationContext() instanceof com.solvivo.agentcloud.AgentApp
				? new com.solvivo.agentcloud.database.DatabaseHelper(context.getApplicationContext())
				: new DatabaseHelper(context.getApplicationContext());
	}

	/**
	 * One instance for the process. Only the first caller's context is used, and only its
	 * application context is kept, so no Activity is held.
	 */
	public static synchronized DatabaseManager getInstance(Context context) {
		if (mDbManager == null) {
			mDbManager = new DatabaseManager(context);
		}
		return mDbManager;
	}

	public synchronized SQLiteDatabase open() {
		// Also reopens after close(), since a closed database reports !isOpen().
		if (mSqLiteDatabase == null || !mSqLiteDatabase.isOpen()) {
			mSqLiteDatabase = mDatabaseHelper.getWritableDatabase();
		}
		return mSqLiteDatabase;
	}

	/**
	 * The connection is shared, so closing it closes it for every caller until the next open().
	 */
	public synchronized void close() {
		if (mSqLiteDatabase != null) {
			mSqLiteDatabase.close();
		}
	}
}
