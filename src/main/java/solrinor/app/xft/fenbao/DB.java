package solrinor.app.xft.fenbao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

/**
 * The xft screens' local store: each entity class is a table of its name, each public String field a text
 * column; rows are read back into new instances. The where and order strings are the callers' SQL.
 */
public class DB {
	private static final String NAME = "xft.db";
	private final SQLiteOpenHelper mHelper;

	public DB(Context context) {
		mHelper = new SQLiteOpenHelper(context.getApplicationContext(), NAME, null, 1) {
			@Override
			public void onCreate(SQLiteDatabase db) {
			}

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			}
		};
	}

	private static List<Field> columns(Class<?> clazz) {
		List<Field> fields = new ArrayList<Field>();
		for (Field f : clazz.getFields()) {
			if (f.getType() == String.class && !Modifier.isStatic(f.getModifiers())) {
				fields.add(f);
			}
		}
		return fields;
	}

	private SQLiteDatabase open(Class<?> clazz) {
		SQLiteDatabase db = mHelper.getWritableDatabase();
		StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(clazz.getSimpleName())
				.append(" (_id INTEGER PRIMARY KEY AUTOINCREMENT");
		for (Field f : columns(clazz)) {
			sql.append(", ").append(f.getName()).append(" TEXT");
		}
		db.execSQL(sql.append(")").toString());
		return db;
	}

	public synchronized int getCount(Class<?> clazz) {
		return getCount(clazz, null);
	}

	public synchronized int getCount(Class<?> clazz, String where) {
		Cursor c = open(clazz).query(clazz.getSimpleName(), new String[] { "count(*)" }, where, null, null, null,
				null);
		try {
			return c.moveToFirst() ? c.getInt(0) : 0;
		} finally {
			c.close();
		}
	}

	/** The page (from 0) of pageSize rows that match, the newest of orderBy first. */
	public synchronized <T> List<T> queryAll(Class<T> clazz, String where, int pageSize, int page, String orderBy) {
		List<T> list = new ArrayList<T>();
		Cursor c = open(clazz).query(clazz.getSimpleName(), null, where, null, null, null,
				orderBy == null ? null : orderBy + " DESC", page * pageSize + "," + pageSize);
		try {
			List<Field> fields = columns(clazz);
			while (c.moveToNext()) {
				T t = clazz.newInstance();
				for (Field f : fields) {
					int index = c.getColumnIndex(f.getName());
					if (index >= 0) {
						f.set(t, c.getString(index));
					}
				}
				list.add(t);
			}
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		} finally {
			c.close();
		}
		return list;
	}
}
