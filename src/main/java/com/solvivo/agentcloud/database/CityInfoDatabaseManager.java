/*
 * Gives one shared writable SQLite database from CityInfoDatabaseHelper and maps between rows and
 * objects whose public fields are named after columns. open reopens the database if it was closed,
 * and every other method calls it before use. add inserts on a new thread, queryAll and getList
 * read synchronously, and updateData and delete run raw SQL strings.
 */
package com.solvivo.agentcloud.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.solvivo.agentcloud.utils.StringUtils;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class CityInfoDatabaseManager {
	/**
	 * The single instance held for the rest of the process.
	 */
	private static CityInfoDatabaseManager mCityInfoDatabaseManager;
	private CityInfoDatabaseHelper mCityInfoDatabaseHelper = null;
	private SQLiteDatabase mSqLiteDatabase = null;

	private CityInfoDatabaseManager(Context context) {
		// 构造函数中完成实例化CityInfoDatabaseHelper以及SQLiteDatabase的实例化
		mCityInfoDatabaseHelper = new CityInfoDatabaseHelper(context);
		mSqLiteDatabase = mCityInfoDatabaseHelper.getWritableDatabase();
	}

	// 静态方法返回此类的一个实例
	public static CityInfoDatabaseManager getInstance(Context context) {
		// The first caller's context builds the helper; contexts passed on later calls are
		// ignored.
		if (mCityInfoDatabaseManager == null) {
			mCityInfoDatabaseManager = new CityInfoDatabaseManager(context);
		}
		return mCityInfoDatabaseManager;
	}

	/**
	 * Reopens through the helper if close() was called earlier.
	 */
	public SQLiteDatabase open() {
		if (!mSqLiteDatabase.isOpen()) {
			mSqLiteDatabase = mCityInfoDatabaseHelper.getWritableDatabase();
		}
		return mSqLiteDatabase;
	}

	public void close() {
		if (mSqLiteDatabase != null) {
			mSqLiteDatabase.close();
		}
	}

	/**
	 * Runs the SQL with no bind arguments; the caller must close the cursor.
	 */
	public Cursor RawQuery(String sql, String tableName) {
		open();
		Cursor cursor = null;
		cursor = mSqLiteDatabase.rawQuery(sql, null);
		return cursor;
	}

	/**
	 * Selects from the table only to learn its column names. Each column other than id or _id that
	 * has a matching public field is copied when the field's String value is non-empty. A field
	 * that is not a String throws, and that column is skipped silently. The insert happens later
	 * on a separate thread.
	 */
	public void add(final Object obj, final String tableName) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				open();
				ContentValues values = new ContentValues();
				Cursor cursor = null;
				try {
					cursor = RawQuery("SELECT * FROM " + tableName + " ",
							tableName);
					int columnCount = cursor.getColumnCount();
					for (int i = 0; i < columnCount; i++) {
						String columnName = cursor.getColumnName(i);
						String columnValue = "";
						try {
							Field m = obj.getClass().getField(columnName);
							if ("_id".equals(columnName)
									|| "id".equals(columnName)) {
								// 跳过主键列
							} else {
								columnValue = (String) m.get(obj);
								if (!StringUtils.isNullOrEmpty(columnValue)) {
									values.put(columnName, columnValue);
								}
							}
						} catch (Exception e) {
						}
					}
					// The insert is skipped when tableName is empty.
					if (tableName.length() > 0) {
						mSqLiteDatabase.insert(tableName, "", values);
					}
				} catch (Exception e) {
					System.out.println(e.getMessage());
				} finally {
					if (cursor != null) {
						cursor.close();
					}
				}
			}
		}).start();
	}

	/**
	 * condition is raw SQL placed after "where"; null or empty reads the whole table.
	 */
	public <T> List<T> queryAll(Class<T> t, String tableName, String condition) {
		String sql = "SELECT * FROM " + tableName + " "
				+ (StringUtils.isNullOrEmpty(condition) ? "" : "where "
						+ condition);
		return getList(t, sql);
	}

	/**
	 * Returns null, not an empty list, when the query throws or matches no rows. Otherwise each
	 * column's string is set into the same-named public field, with _ID lowercased to _id; columns
	 * without a field are skipped.
	 */
	public <T> List<T> getList(Class<T> t, String sql) {
		boolean isHave = true;
		open();
		List<T> list = new ArrayList<T>();
		Cursor cursor = null;
		try {
			cursor = RawQuery(sql, t.getSimpleName());
		} catch (Exception e) {
			return null;
		}
		if (cursor.getCount() > 0) {
			isHave = true;
		} else {
			isHave = false;
		}
		int columnCount = cursor.getColumnCount();
		try {
			while (cursor.moveToNext()) {
				T obj = t.newInstance();
				for (int i = 0; i < columnCount; i++) {
					String columnName = cursor.getColumnName(i);
					if ("_ID".equalsIgnoreCase(columnName)) {
						columnName = columnName.toLowerCase();
					}
					try {
						Field field = obj.getClass().getField(columnName);
						if (field != null) {
							field.set(obj, cursor.getString(i));
						}
					} catch (Exception e) {
					}
				}
				if (obj != null) {
					list.add(obj);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		if (!isHave) {
			list = null;
		}
		return list;
	}

	/**
	 * Executes the given statement as is, without bind arguments.
	 */
	public void updateData(String sql) {
		open();
		mSqLiteDatabase.execSQL(sql);
	}

	/**
	 * With an empty condition, every row in the table is deleted.
	 */
	public void delete(String tableName,String condition) {
		open();
		String sql = "delete from " + tableName + " " + (StringUtils.isNullOrEmpty(condition) ? "" : "where "
		+ condition);
		mSqLiteDatabase.execSQL(sql);
		
	}

}
