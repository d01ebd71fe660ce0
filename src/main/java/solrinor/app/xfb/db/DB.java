package solrinor.app.xfb.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

/**
 * The xfb screens' local store over DBHelper's database: each entity class is the table of its
 * simple name (as DBHelper builds them), each public field a text column, the entity's _id the
 * row's _ID. The where clauses and SQL statements are the callers' own.
 */
public class DB {
	private final DBHelper mHelper;

	public DB(Context context) {
		// The application context is kept so the helper holds no screen.
		mHelper = new DBHelper(context.getApplicationContext());
	}

	private static boolean isColumn(Field f) {
		String n = f.getName();
		// Fields with these Parcelable names are never taken as columns.
		return !Modifier.isStatic(f.getModifiers()) && !"CREATOR".equals(n)
				&& !"CONTENTS_FILE_DESCRIPTOR".equals(n) && !"PARCELABLE_WRITE_RETURN_VALUE".equals(n);
	}

	private static ContentValues values(Object bean) {
		ContentValues cv = new ContentValues();
		for (Field f : bean.getClass().getFields()) {
			// _id is left out, so the database assigns the row id.
			if (!isColumn(f) || "_id".equals(f.getName())) {
				continue;
			}
			try {
				Object v = f.get(bean);
				cv.put(f.getName(), v == null ? null : String.valueOf(v));
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
		}
		return cv;
	}

	private static void set(Object bean, Field f, String v) throws IllegalAccessException {
		Class<?> t = f.getType();
		if (t == String.class) {
			f.set(bean, v);
		} else if (v == null || v.length() == 0) {
			return;
		} else if (t == int.class || t == Integer.class) {
			f.set(bean, Integer.valueOf(v));
		} else if (t == long.class || t == Long.class) {
			f.set(bean, Long.valueOf(v));
		} else if (t == double.class || t == Double.class) {
			f.set(bean, Double.valueOf(v));
		} else if (t == float.class || t == Float.class) {
			f.set(bean, Float.valueOf(v));
		} else if (t == boolean.class || t == Boolean.class) {
			// Only "true", in any case, gives true; "1" gives false.
			f.set(bean, Boolean.valueOf(v));
		}
	}

	private static <T> T read(Class<T> clazz, Cursor c) throws Exception {
		// The class needs a public no-argument constructor. Without one, the exception ends the
		// query with the rows read so far.
		T bean = clazz.newInstance();
		for (Field f : clazz.getFields()) {
			if (!isColumn(f)) {
				continue;
			}
			// The bean's _id field is read from the table's _ID column.
			int index = c.getColumnIndex("_id".equals(f.getName()) ? "_ID" : f.getName());
			if (index >= 0) {
				try {
					set(bean, f, c.getString(index));
				} catch (NumberFormatException e) {
					// A value that is not a number leaves that field as it was, and reading goes
					// on.
					e.printStackTrace();
				}
			}
		}
		return bean;
	}

	/** Inserts the row on a thread of its own. */
	public void add(final Object bean) {
		// The result and any exception are lost. Two calls may insert in either order.
		new Thread(new Runnable() {
			@Override
			public void run() {
				addNoThread(bean);
			}
		}).start();
	}

	/** Inserts the row now into the table of its class. */
	public long addNoThread(Object bean) {
		return addNoThread(bean, bean.getClass().getSimpleName());
	}

	/** Inserts the row now into the named table. */
	public synchronized long addNoThread(Object bean, String table) {
		return mHelper.getWritableDatabase().insert(table, null, values(bean));
	}

	public synchronized int delete(Class<?> clazz, String where) {
		return delete(clazz.getSimpleName(), where);
	}

	public synchronized int delete(String table, String where) {
		// A null where deletes every row.
		return mHelper.getWritableDatabase().delete(table, where, null);
	}

	/** Runs the caller's statement. */
	public synchronized void updateData(String sql) {
		mHelper.getWritableDatabase().execSQL(sql);
	}

	public synchronized long getCount(Class<?> clazz, String where) {
		// Unlike query, a failing query here throws to the caller.
		Cursor c = mHelper.getReadableDatabase().query(clazz.getSimpleName(), new String[] { "count(*)" },
				where, null, null, null, null);
		try {
			return c.moveToFirst() ? c.getLong(0) : 0;
		} finally {
			c.close();
		}
	}

	private synchronized <T> List<T> query(Class<T> clazz, String table, String where, String orderBy,
			String limit) {
		List<T> list = new ArrayList<T>();
		Cursor c = mHelper.getReadableDatabase().query(table, null, where, null, null, null, orderBy, limit);
		try {
			while (c.moveToNext()) {
				list.add(read(clazz, c));
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			c.close();
		}
		return list;
	}

	/** Whether a row of the class's table matches. */
	public boolean isExist(Class<?> clazz, String where) {
		return getCount(clazz, where) > 0;
	}

	/** The rows that the caller's query gives, read into instances of the class. */
	public synchronized <T> List<T> getList(Class<T> clazz, String sql) {
		List<T> list = new ArrayList<T>();
		Cursor c = mHelper.getReadableDatabase().rawQuery(sql, null);
		try {
			while (c.moveToNext()) {
				list.add(read(clazz, c));
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			c.close();
		}
		return list;
	}

	/** Every row of the class's table that matches. */
	public <T> List<T> queryAll(Class<T> clazz, String where) {
		return query(clazz, clazz.getSimpleName(), where, null, null);
	}

	/** One page (pageIndex from 0) of pageSize rows of the named table, the newest first. */
	public <T> List<T> queryAll(Class<T> clazz, String table, String where, int pageSize, int pageIndex) {
		// The limit is "offset,count". For example, pageIndex 2 with pageSize 20 gives "40,20",
		// which is rows 41 to 60.
		return query(clazz, table, where, "_ID DESC", pageIndex * pageSize + "," + pageSize);
	}

	/** The newest row that matches; null when none does. */
	public <T> T queryFirst(Class<T> clazz, String where) {
		List<T> list = query(clazz, clazz.getSimpleName(), where, "_ID DESC", "1");
		return list.isEmpty() ? null : list.get(0);
	}

	/** The first row that matches; null when none does. */
	public <T> T queryObj(Class<T> clazz, String where) {
		// Ascending order, so this is the oldest match, where queryFirst gives the newest.
		List<T> list = query(clazz, clazz.getSimpleName(), where, "_ID", "1");
		return list.isEmpty() ? null : list.get(0);
	}

	/** The values of one column of the class's table, in row order. */
	public synchronized List<String> queryStrings(Class<?> clazz, String column) {
		List<String> list = new ArrayList<String>();
		Cursor c = mHelper.getReadableDatabase().query(clazz.getSimpleName(), new String[] { column }, null,
				null, null, null, "_ID");
		try {
			while (c.moveToNext()) {
				list.add(c.getString(0));
			}
		} finally {
			c.close();
		}
		return list;
	}

	/**
	 * The name under which the user keeps the chat partner as a customer (the customer whose chat
	 * key, "me_;partner_chat", names the partner); null when there is none.
	 */
	public synchronized String queryForChat(String username, String userid) {
		String name = null;
		if (username == null) {
			return null;
		}
		Cursor c = mHelper.getReadableDatabase().query("Customer", new String[] { "name", "user_key" },
				"userid=?", new String[] { String.valueOf(userid) }, null, null, "_ID");
		try {
			while (c.moveToNext()) {
				String key = c.getString(1);
				// Rows come in _ID order, so the last match wins. For example, username "bob"
				// matches a key ending ";bob_chat".
				if (key != null && key.endsWith(";" + username + "_chat")) {
					name = c.getString(0);
				}
			}
		} finally {
			c.close();
		}
		return name;
	}
}
