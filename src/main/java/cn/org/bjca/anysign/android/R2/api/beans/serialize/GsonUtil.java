package cn.org.bjca.anysign.android.R2.api.beans.serialize;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

/**
 * One shared Gson for the signature beans: field names as written, nulls left out.
 */
public final class GsonUtil {

	private static final GsonUtil INSTANCE = new GsonUtil();

	private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();

	private GsonUtil() {
	}

	public static GsonUtil getInstance() {
		return INSTANCE;
	}

	public String getJsonStr(Object obj, Class<?> type) {
		return gson.toJson(obj, type);
	}

	public <T> T parse(String json, Class<T> type) {
		return gson.fromJson(json, type);
	}
}
