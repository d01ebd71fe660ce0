package com.solvivo.agentcloud.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.solvivo.agentcloud.utils.StringUtils;
import com.solvivo.agentcloud.utils.UtilsLog;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

/**
 * The offline copy of the random-shot (随手拍) list: the rows' public text fields are kept in a
 * table named after their class (Picture), made at the first cacheData.
 */
public class SSPListDBManager {
	private final DatabaseManager mDBManager;

	public SSPListDBManager(Context context) {
		mDBManager = DatabaseManager.getInstance(context);
	}

	/**
	 * Only public, non-static String fields, including inherited public ones. They become the
	 * table's columns and are what getList fills.
	 */
	private static List<Field> textFields(Class<?> clazz) {
		List<Field> fields = new ArrayList<Field>();
		for (Field f : clazz.getFields()) {
			if (f.getType() == String.class && !Modifier.isStatic(f.getModifiers())) {
				fields.add(f);
			}
		}
		return fields;
	}

	public synchronized boolean tabbleIsExist(String tableName) {
		Cursor cursor = null;
		try {
			// The table name is bound as a parameter rather than joined into the SQL.
			cursor = mDBManager.open().rawQuery("select count(*) from sqlite_master where type='table' and name=?",
					new String[] { tableName });
			return cursor.moveToFirst() && cursor.getInt(0) > 0;
		} catch (Exception e) {
			return false;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	/** The number of cached pictures matching the where clause (given SQL of the screen). */
	public synchronized long getCount(String where) {
		Cursor cursor = null;
		try {
			// where is joined in as raw SQL. Null or empty counts all rows. Any error, such as the
			// table not existing yet, gives 0.
			cursor = mDBManager.open().rawQuery("select count(*) from Picture" + (StringUtils.isNullOrEmpty(where) ? "" : " where " + where), null);
			return cursor.moveToFirst() ? cursor.getLong(0) : 0;
		} catch (Exception e) {
			return 0;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	/** The rows of the query as objects of the class (its public text fields filled by column name). */
	public synchronized <T> List<T> getList(Class<T> clazz, String sql) {
		List<T> list = new ArrayList<T>();
		Cursor cursor = null;
		try {
			cursor = mDBManager.open().rawQuery(sql, null);
			List<Field> fields = textFields(clazz);
			while (cursor.moveToNext()) {
				// The class needs a public no-argument constructor. If it fails, the exception
				// ends the loop and the rows read so far are returned.
				T item = clazz.newInstance();
				for (Field f : fields) {
					int i = cursor.getColumnIndex(f.getName());
					// A field with no matching column in the query keeps its default value.
					if (i >= 0) {
						f.set(item, cursor.getString(i));
					}
				}
				list.add(item);
			}
		} catch (Exception e) {
			UtilsLog.w("SSPListDBManager", StringUtils.getCause(e));
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return list;
	}

	/** Empties the cached list. */
	public synchronized void delete() {
		// Checked first so emptying works before the first cacheData has made the table.
		if (tabbleIsExist("Picture")) {
			mDBManager.open().delete("Picture", null, null);
		}
	}

	/** Keeps the rows (all of one class) in the table of their class. */
	public synchronized <T> void cacheData(List<T> rows) {
		// Null or empty input stores nothing and makes no table.
		if (rows == null || rows.isEmpty()) {
			return;
		}
		// The table name and columns come from the first row's class. A row of another class makes
		// f.get throw IllegalArgumentException, which is not caught here, and endTransaction then
		// rolls back.
		Class<?> clazz = rows.get(0).getClass();
		String table = clazz.getSimpleName();
		List<Field> fields = textFields(clazz);
		SQLiteDatabase db = mDBManager.open();
		// Columns are fixed when the table is made. A field added to the class later has no
		// column, and insert returns -1 for such rows.
		if (!tabbleIsExist(table)) {
			StringBuilder sb = new StringBuilder("create table if not exists " + table + " (");
			for (int i = 0; i < fields.size(); i++) {
				sb.append(i > 0 ? ", " : "").append(fields.get(i).getName()).append(" text");
			}
			db.execSQL(sb.append(")").toString());
		}
		// One transaction stores the whole list or none of it.
		db.beginTransaction();
		try {
			for (T row : rows) {
				ContentValues values = new ContentValues();
				for (Field f : fields) {
					values.put(f.getName(), (String) f.get(row));
				}
				db.insert(table, null, values);
			}
			// Without this call endTransaction rolls back, so an IllegalAccessException leaves
			// nothing stored.
			db.setTransactionSuccessful();
		} catch (IllegalAccessException e) {
			UtilsLog.w("SSPListDBManager", StringUtils.getCause(e));
		} finally {
			db.endTransaction();
		}
	}
}
