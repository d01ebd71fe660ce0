/*
 * Wraps fastjson to turn JSON text into typed objects or lists, from the whole string or from a
 * value reached by one or two keys. Most methods print and swallow any exception and return null.
 */
package com.solvivo.agentcloud.utils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.List;

public class JsonUtils {
	/**
	 * 将json串转为对象,结果带泛型
	 * 
	 * @param cla
	 *            要转为的对象.class
	 */
	public static <T> T getJson(String jsondata, Class<T> cla) {
		T d = null;
		try {
			d = JSON.parseObject(jsondata, cla);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Stays null if parsing threw, so callers must null-check.
		return d;
	}

	/**
	 * 根据json串返回对应name的对象
	 * 
	 * @param arrayName
	 *            json中对象的键值
	 */
	public static <T> T getObject(String jsonString, String arrayName, Class<T> cls) {
		T t = null;
		try {
			JSONObject demoJson = JSONObject.parseObject(jsonString);
			t = demoJson.getObject(arrayName, cls);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return t;
	}

	/**
	 * 将json数组串转为对象列表
	 * 
	 * @param cla
	 *            数组元素的对象.class
	 * @return 对象列表
	 */
	public static <T> List<T> getJsonList(String jsondata, Class<T> cla) {
		// This method has no try/catch, so a parse failure reaches the caller instead of yielding
		// null.
		return JSON.parseArray(jsondata, cla);
	}

	/**
	 * 根据json串返回对象数组
	 */
	public static <T> List<T> getObjects(String json, String arrayName, Class<T> cls) {
		List<T> list = null;
		try {
			JSONObject demoJson = JSONObject.parseObject(json);
			// The value under the key is read back as text so that parseArray can bind it to cls;
			// for {"items":[...]} with arrayName "items" this gives the list.
			String objstring = demoJson.getString(arrayName);
			list = JSON.parseArray(objstring, cls);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * 根据json串返回对象数组
	 */
	public static <T> List<T> getDeepObjects(String json, String oneName, String secondName, Class<T> cls) {
		List<T> list = null;
		try {
			JSONObject demoJson = JSONObject.parseObject(json);
			String objstring1 = demoJson.getString(oneName);

			// The first value must itself be a JSON object, e.g. {"data":{"list":[...]}} with
			// oneName "data" and secondName "list".
			JSONObject demoJson2 = JSONObject.parseObject(objstring1);
			String objstring2 = demoJson2.getString(secondName);

			list = JSON.parseArray(objstring2, cls);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}

}
