package com.zenbevio.secure.util;

import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * JSON helpers of the pay screens; none of them throws.
 */
public class JsonUtils {

	/** The object in text, or null when text is null or not a JSON object. */
	public static JSONObject parse(String text) {
		if (text == null) {
			return null;
		}
		try {
			return new JSONObject(text);
		} catch (JSONException e) {
			return null;
		}
	}

	public static JSONObject parseJson(String text) {
		return parse(text);
	}

	/** The value under key as text; "" when obj is null or has no such key. */
	public static String getString(JSONObject obj, String key) {
		// isNull is true both for an absent key and for JSON null, and both give "".
		if (obj == null || key == null || obj.isNull(key)) {
			return "";
		}
		// Non-string values come back as text, for example 12 as "12".
		return obj.optString(key, "");
	}

	public static void put(JSONObject obj, String key, Object value) {
		if (obj == null || key == null) {
			return;
		}
		try {
			// A null value removes the key. NaN or infinite numbers throw here and are only
			// logged.
			obj.put(key, value);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public static void putString(JSONObject obj, String key, String value) {
		put(obj, key, value);
	}

	/**
	 * The non-null, non-static fields of bean (its class and superclasses) under their own names.
	 */
	public static JSONObject toJson(Object bean) {
		JSONObject obj = new JSONObject();
		if (bean == null) {
			return obj;
		}
		for (Class<?> c = bean.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
			for (Field f : c.getDeclaredFields()) {
				// Subclasses are visited first, so a subclass field hides a superclass field of
				// the same name.
				if (Modifier.isStatic(f.getModifiers()) || obj.has(f.getName())) {
					continue;
				}
				try {
					f.setAccessible(true);
					Object value = f.get(bean);
					if (value != null) {
						obj.put(f.getName(), value);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return obj;
	}
}
