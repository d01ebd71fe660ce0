/*
 * Downloads a city's districts, business areas and search-condition values from the server, parses
 * the XML reply and brings the stored rows for that city in line with it. update starts a thread
 * that, under updateLock, sets the shared city field and calls netRequest. netRequest fetches the
 * stream, passes it to parseSearchCityXml and then records the update time in SharedPreferences.
 * The parser collects Comarea and CityData objects, and updateAdd updates, inserts or deletes rows
 * through CityInfoDatabaseManager, always scoped to the city field. The get methods read stored
 * rows back as string lists; getDistrict and getComarea put 不限 first.
 */
package com.solvivo.agentcloud.database;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.util.Xml;

import com.solvivo.agentcloud.AgentApp;
import com.solvivo.agentcloud.entity.CityData;
import com.solvivo.agentcloud.entity.CityInfo;
import com.solvivo.agentcloud.entity.Comarea;
import com.solvivo.agentcloud.net.AgentApi;
import com.solvivo.agentcloud.utils.StringUtils;
import com.solvivo.agentcloud.utils.UtilsLog;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 从服务器端下载最新的城市信息，如片区，商圈，户型，价格等条件值
 * 
 */
public class CityDbManager {
	private CityInfoDatabaseManager mDBManager;
	private Context context;
	/**
	 * Set inside the locked block of update and read by netRequest and by every query, UPDATE and
	 * DELETE that updateAdd builds.
	 */
	String city;
	boolean flag;
	private final Object updateLock = new Object();

	public CityDbManager(Context context) {
		this.context = context;
		mDBManager = CityInfoDatabaseManager.getInstance(context);
	}

	/** 城市信息更新，在子线程中调用网络请求更新城市下的片区商圈等信息 */
	public void update(final String cityname) {
		// The city is kept in a field because the background thread and updateAdd read it later;
		// runs are serialised so each one keeps its own city until it finishes.
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				synchronized (updateLock) {
					city = cityname;
					netRequest();
				}
			}
		});
		thread.start();
	}

	// 获取服务器端城市信息数据
	private void netRequest() {

		HashMap<String, String> params = new HashMap<String, String>();
		params.put("messagename", "getcomareanew");
		params.put("city", city);
		try {
			InputStream stream = AgentApi.getInputStream(params);
			parseSearchCityXml(stream);

			// 记录城市信息更新时间
			SharedPreferences share = context
					.getSharedPreferences("update_city_data",
							Context.MODE_PRIVATE);
			// The key is suffixed with the logged-in user's city from AgentApp, not the city that
			// was just fetched. Any exception from the fetch, the parse or the database work lands
			// in the empty catch, so no timestamp is written for that run.
			share.edit()
					.putLong("update_city_data"
							+ ((AgentApp) context.getApplicationContext()).getUserInfo().city,
							System.currentTimeMillis()).commit();

		} catch (Exception e) {
		}
	}

	/**
	 * XML element names. Start tags are matched with equals and end tags with equalsIgnoreCase.
	 */
	public static final String TAG_COMAREA = "comarea";
	public static final String TAG_CITYINFO = "cityinfo";
	public static final String TAG_DISTRICT = "district";
	public static final String TAG_DISTRICTNEW = "districtnew";
	public static final String TAG_CITY = "city";
	public static final String TAG_DATATYPE = "datatype";
	public static final String TAG_VALUE = "value";
	public static final String TAG_PURPOSE = "purposes";
	public static final String TAG_RAILWAY = "railways";
	public static final String TAG_NAME = "name";
	public static final String TAG_IS_RAILWAY = "is_railway";

	/**
	 * 解析城市信息并更新到数据库
	 * 
	 * @param stream
	 * @throws Exception
	 */
	public void parseSearchCityXml(InputStream stream) throws Exception {
		XmlPullParser parser = Xml.newPullParser();
		parser.setInput(stream, "UTF-8");
		Comarea comarea = null;
		CityInfo cityInfo = null;
		CityData data = null;
		List<Comarea> comareas = null;
		List<CityData> datas = null;
		String value = null;
		String cityname = null;
		// comarea and data act as accumulators: start tags fill their fields, and the matching end
		// tag adds them to a list and starts a fresh one.
		int eventType = parser.getEventType();// 获取事件的类型
		while (eventType != XmlPullParser.END_DOCUMENT) {

			switch (eventType) {
			// Creating the lists and the first accumulators here means the tag handlers below
			// never meet null lists.
			case XmlPullParser.START_DOCUMENT:
				comareas = new ArrayList<Comarea>();
				datas = new ArrayList<CityData>();
				comarea = new Comarea();
				data = new CityData();
				break;
			case XmlPullParser.START_TAG:// 标签开始
				// 获取标签名字，注意：没有<>
				String tag = parser.getName();
				// The city text goes into both current accumulators and into cityname, which each
				// fresh accumulator later copies.
				if (TAG_CITY.equals(tag)) {
					cityname = safeNextText(parser);
					comarea.city = cityname;
					data.city = comarea.city;
				} else if (TAG_DISTRICT.equals(tag)) {
					// 通过下标拿属性
					comarea.district = parser.getAttributeValue(0);
					// Attributes are read by position: district name, point, then sort.
					comarea.district_point = parser.getAttributeValue(1);
					comarea.sort = parser.getAttributeValue(2);
				} else if (TAG_COMAREA.equals(tag)) {
					comarea.comarea = safeNextText(parser);
				} else if (TAG_CITYINFO.equals(tag)) {
					cityInfo = new CityInfo();
				} else if (TAG_PURPOSE.equals(tag)) {
					data.condition = parser.getAttributeValue(0);
					data.purpose = parser.getAttributeValue(1);
					data.unit = parser.getAttributeValue(2);
				} else if (TAG_NAME.equals(tag)) {
					// Square brackets are stripped, so "[a;b]" is stored as "a;b".
					data.key = safeNextText(parser).replace("[", "")
							.replace("]", "");
				} else if (TAG_VALUE.equals(tag)) {
					// cityInfo is non-null only between <cityinfo> and </cityinfo>. A value there
					// is kept raw for splitting; any other value belongs to the current CityData.
					if (null != cityInfo) {
						value = safeNextText(parser);
					} else {
						data.value = safeNextText(parser).replace("[", "")
								.replace("]", "");
					}
				}
				break;
			case XmlPullParser.END_TAG:
				String endTag = parser.getName();
				// On </district> the finished Comarea is added, and the next one starts with the
				// city already filled in.
				if (TAG_DISTRICT.equalsIgnoreCase(endTag)) {
					if (null != comarea) {
						comareas.add(comarea);
						comarea = new Comarea();
						comarea.city = cityname;
					}
				} else if (TAG_RAILWAY.equalsIgnoreCase(parser.getName())) {
					// railways 结束标签不做处理
				} else if (TAG_CITYINFO.equalsIgnoreCase(parser.getName())) {
					if (!StringUtils.isNullOrEmpty(value)) {
						// The raw value is split on ';' into ten positional fields, isLuodi
						// through zoom. Setting cityInfo to null afterwards sends later value tags
						// back to CityData.
						String[] values = value.split(";");
						cityInfo.isLuodi = values[0];
						cityInfo.isRailway = values[1];
						cityInfo.province = values[2];
						cityInfo.cn_city = values[3];
						cityInfo.en_city = values[4];
						cityInfo.citycode = values[5];
						cityInfo.support = values[6];
						cityInfo.px = values[7];
						cityInfo.py = values[8];
						cityInfo.zoom = values[9];
					}
					cityInfo = null;

				} else if (TAG_PURPOSE.equalsIgnoreCase(parser.getName())) {
					// On </purposes> the current CityData is added and a new one is started for
					// the same city.
					if (null != data) {
						datas.add(data);
						data = new CityData();
						data.city = cityname;
					}
				}
				break;
			default:
				break;
			}
			eventType = parser.next();
		}
		stream.close();

		// Comarea rows are matched on district and compared on comarea, district_point and sort.
		// CityData rows are matched on condition plus purpose and compared on unit, key and value.
		updateAdd(Comarea.class, "Comarea", comareas,
				new String[] { "district" },
				new String[] { "comarea", "district_point", "sort" });
		updateAdd(CityData.class, "CityData", datas, new String[] {
				"condition", "purpose" }, new String[] { "unit", "key", "value" });

	}

	/**
	 * Loads the stored rows for the city. For each new item it looks for the first stored row
	 * whose key fields all match; if it finds one, it builds an UPDATE for only the changed value
	 * fields and drops that row from the list. Otherwise it inserts the item. Stored rows that
	 * nothing matched are deleted. Example: stored districts A and B, new A (sort changed) and C →
	 * update A's sort, insert C, delete B.
	 */
	private <T> void updateAdd(Class<T> t, String talbeName, List<T> datas,
			String[] paramsCondition, String[] paramsValue)
			throws SecurityException, NoSuchFieldException,
			IllegalArgumentException, IllegalAccessException {
		// queryAll returns null when there are no rows; an empty list then makes every item an
		// insert.
		List<T> lists = mDBManager.queryAll(t, talbeName, "city='" + escapeSql(city) + "'");
		if (null == lists) {
			lists = new ArrayList<T>();
		}
		Field field;
		boolean flag = false;
		for (T t1 : datas) {
			flag = false;
			for (T t2 : lists) {
				String conditionSQL = "";
				String conditionValues = "";
				for (String string : paramsCondition) {
					field = t.getField(string);
					// The WHERE fragment is built as the fields are compared. After a mismatch,
					// flag is false and the fragment is thrown away by the continue below.
					conditionValues += " AND " + string + "='"
							+ escapeSql(field.get(t1)) + "'";
					if (!field.get(t1).equals(field.get(t2))) {
						flag = false;
						break;
					} else {
						flag = true;
					}
				}
				if (!flag) {
					continue;
				}
				for (String string : paramsValue) {
					field = t.getField(string);
					if (!field.get(t1).equals(field.get(t2))) {
						conditionSQL += string + "='"
								+ escapeSql(field.get(t1)) + "',";
					}
				}
				// conditionSQL stays the same empty literal unless a changed field was appended,
				// because concatenation creates a new String.
				if (conditionSQL != "") {
					conditionValues = "city='" + escapeSql(city) + "'" + conditionValues;
					// Removes the trailing comma, e.g. "sort='3'," becomes "sort='3'".
					conditionSQL = conditionSQL.substring(0,
							conditionSQL.length() - 1);
					conditionSQL = "update " + talbeName + " set "
							+ conditionSQL + " where " + conditionValues;
					UtilsLog.d("sql", conditionSQL);
					mDBManager.updateData(conditionSQL);
				}
				// Removing the matched row keeps it out of the delete pass and from matching a
				// later item. The break right after removal stops the for-each before it iterates
				// the modified list.
				lists.remove(t2);// 移除已匹配的旧数据
				break;
			}
			if (!flag) {
				UtilsLog.d("sql", "insert data:");
				// CityInfoDatabaseManager.add inserts on its own thread, so the row may not exist
				// yet when this method returns.
				mDBManager.add(t1, talbeName);
			}
		}
		// Unmatched stored rows are deleted by city plus their key fields.
		for (T t2 : lists) {
			String delete = "";
			for (String string : paramsCondition) {
				field = t.getField(string);
				delete += " AND " + string + "='"
						+ escapeSql(field.get(t2)) + "'";
			}
			delete = "city='" + escapeSql(city) + "'" + delete;
			UtilsLog.d("sql", "delete data:" + delete);
			mDBManager.delete(talbeName, delete);
		}
	}

	// 转义SQL字符串中的单引号
	private static String escapeSql(Object value) {
		// Doubles single quotes, e.g. O'Neil becomes O''Neil. String.valueOf turns null into
		// "null".
		return String.valueOf(value).replace("'", "''");
	}

	/**
	 * Returns the element's text. If the parser is not left on an end tag, it advances with
	 * nextTag so the main loop's next() continues from a tag.
	 */
	private String safeNextText(XmlPullParser parser)
			throws XmlPullParserException, IOException {
		String result = parser.nextText();
		if (parser.getEventType() != XmlPullParser.END_TAG) {
			parser.nextTag();
		}
		return result;
	}

	/**
	 * Returns 不限 followed by the stored districts for the city in cursor order. If an exception
	 * occurs, it returns whatever was collected so far.
	 */
	public List<String> getDistrict(String city) {
		List<String> data = null;
		Cursor cursor = null;
		try {
			data = new ArrayList<String>();
			cursor = mDBManager.open().rawQuery(
					"select district from Comarea where city = ?",
					new String[] { city });

			// 添加不限默认值
			data.add("不限");
			while (cursor.moveToNext()) {
				String disStr = cursor.getString(cursor
						.getColumnIndex("district"));
				data.add(disStr);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}
		return data;
	}


	/**
	 * Each stored comarea string is split on ';'. Each piece is split on ',' and the first part
	 * loses its first character: piece "xName,12" gives "Name".
	 */
	public synchronized List<String> getComarea(String district, String city) {
		List<String> data = null;
		Cursor cursor = null;
		try {
			data = new ArrayList<String>();
			cursor = mDBManager.open()
					.rawQuery(
							"select comarea from Comarea where city= ? and district = ?",
							new String[] { city, district });
			data.add("不限");
			while (cursor.moveToNext()) {
				String str = cursor
						.getString(cursor.getColumnIndex("comarea"));
				String[] sArray = str.split(";");
				for (int i = 0; i < sArray.length; i++) {
					String s = sArray[i];
					String[] ss = s.split(",");
					String addStr = ss[0].substring(1);
					data.add(addStr);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}
		return data;
	}


	/**
	 * keyorvalue names the column to read. Each stored value is split on ';' into separate
	 * entries, and no 不限 entry is added.
	 */
	public synchronized List<String> getCityDataKeyOrValue(String city,
			String condition, String purpose, String keyorvalue) {
		ArrayList<String> data = null;
		Cursor cursor = null;
		try {
			data = new ArrayList<String>();
			cursor = mDBManager
					.open()
					.rawQuery(
							"select * from CityData where city= ? and condition = ? and purpose = ?",
							new String[] { city, condition, purpose });

			while (cursor.moveToNext()) {
				String str = cursor.getString(cursor
						.getColumnIndex(keyorvalue));
				String[] sArray = str.split(";");
				for (int i = 0; i < sArray.length; i++) {
					String addStr = sArray[i];
					data.add(addStr);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}
		return data;
	}

}
