package com.solvivo.agentcloud.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Reads and writes values in the app's named SharedPreferences files. */
public class ShareUtils {
	private final Context mContext;

	public ShareUtils(Context context) {
		mContext = context;
	}

	private SharedPreferences get(String name) {
		// MODE_PRIVATE: only this app can read the file.
		return mContext.getSharedPreferences(name, Context.MODE_PRIVATE);
	}

	/** The text stored under the key; null when none is. */
	public String getStringForShare(String name, String key) {
		return get(name).getString(key, null);
	}

	public void setStringForShare(String name, String key, String value) {
		get(name).edit().putString(key, value).commit();
	}

	/** The flag stored under the key; false when none is. */
	public boolean getBooleanForShare(String name, String key) {
		return get(name).getBoolean(key, false);
	}

	public void setBooleanForShare(String name, String key, boolean value) {
		get(name).edit().putBoolean(key, value).commit();
	}

	/**
	 * Collects instance fields of the class and every superclass up to Object; static and final
	 * fields are left out.
	 */
	private static List<Field> fields(Class<?> clazz) {
		List<Field> list = new ArrayList<Field>();
		for (Class<?> c = clazz; c != null && c != Object.class; c = c.getSuperclass()) {
			for (Field f : c.getDeclaredFields()) {
				if (!Modifier.isStatic(f.getModifiers()) && !Modifier.isFinal(f.getModifiers())) {
					f.setAccessible(true);
					list.add(f);
				}
			}
		}
		return list;
	}

	/** Stores the object's text, flag and number fields in the file (emptied first), a value a field name. */
	public void setShareForEntry(String name, Object obj) {
		// Clearing first means keys of earlier objects don't survive. Null fields and types other
		// than String, Boolean, Integer, Long and Float are not stored, so after the clear they
		// are gone.
		SharedPreferences.Editor edit = get(name).edit().clear();
		for (Field f : fields(obj.getClass())) {
			try {
				Object v = f.get(obj);
				if (v instanceof String) {
					edit.putString(f.getName(), (String) v);
				} else if (v instanceof Boolean) {
					edit.putBoolean(f.getName(), (Boolean) v);
				} else if (v instanceof Integer) {
					edit.putInt(f.getName(), (Integer) v);
				} else if (v instanceof Long) {
					edit.putLong(f.getName(), (Long) v);
				} else if (v instanceof Float) {
					edit.putFloat(f.getName(), (Float) v);
				}
			} catch (IllegalAccessException e) {
				// skipped
			}
		}
		edit.commit();
	}

	/** An object of the class with the fields stored by setShareForEntry; null when the file is empty. */
	public <T> T getEntryForShare(String name, Class<T> clazz) {
		Map<String, ?> values = get(name).getAll();
		// An empty file gives null, not an object with default values.
		if (values.isEmpty()) {
			return null;
		}
		try {
			// The class needs an accessible no-argument constructor; otherwise the result is null.
			T obj = clazz.newInstance();
			for (Field f : fields(clazz)) {
				Object v = values.get(f.getName());
				// Stored values are boxed, and a primitive field takes them by unboxing. A value
				// of the wrong kind makes set throw, and the whole result becomes null.
				if (v != null && (f.getType().isInstance(v) || f.getType().isPrimitive())) {
					f.set(obj, v);
				}
			}
			return obj;
		} catch (Exception e) {
			return null;
		}
	}

	/** Removes every value of the file. */
	public void clearShare(String name) {
		get(name).edit().clear().commit();
	}
}
