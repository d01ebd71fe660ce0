package solrinor.app.xft.fenbao;

import android.content.Context;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.List;

/**
 * The xft screens' local store: the xfb store (solrinor.app.xfb.db.DB) with the counts and the pages the
 * notice list reads; an entity's table (its simple name, a text column a public field) is made when first read.
 */
public class DB extends solrinor.app.xfb.db.DB {

	public DB(Context context) {
		super(context);
	}

	private void ensureTable(Class<?> clazz) {
		// IF NOT EXISTS makes repeat calls harmless. A field added to an existing entity adds no
		// column to a table that is already there.
		StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(clazz.getSimpleName())
				.append(" (_ID INTEGER PRIMARY KEY AUTOINCREMENT");
		// getFields also returns inherited public fields. Static fields and _id are left out,
		// since _ID is the key column.
		for (Field f : clazz.getFields()) {
			if (!Modifier.isStatic(f.getModifiers()) && !"_id".equals(f.getName())) {
				sql.append(", ").append(f.getName()).append(" TEXT");
			}
		}
		updateData(sql.append(")").toString());
	}

	public long getCount(Class<?> clazz) {
		return getCount(clazz, null);
	}

	@Override
	public synchronized long getCount(Class<?> clazz, String where) {
		// Makes the table before the count, so counting an entity never stored yet queries an
		// empty table.
		ensureTable(clazz);
		return super.getCount(clazz, where);
	}

	/** The page (from 0) of pageSize rows that match, the latest of orderBy first. */
	public <T> List<T> queryAll(Class<T> clazz, String where, int pageSize, int page, String orderBy) {
		ensureTable(clazz);
		StringBuilder sql = new StringBuilder("SELECT * FROM ").append(clazz.getSimpleName());
		if (where != null && where.length() > 0) {
			// where is raw SQL, appended as given.
			sql.append(" WHERE ").append(where);
		}
		if (orderBy != null && orderBy.length() > 0) {
			sql.append(" ORDER BY ").append(orderBy).append(" DESC");
		}
		// The SQLite form is LIMIT offset,count. Example: page 2, pageSize 20 gives LIMIT 40,20,
		// which is rows 41 to 60.
		sql.append(" LIMIT ").append(page * pageSize).append(",").append(pageSize);
		return getList(clazz, sql.toString());
	}
}
