/*
 * Requests a city's districts and business areas from the server, stores them in district_comarea
 * and reads them back as string lists. update stores the city in a field and starts a thread that
 * runs netRequest. netRequest passes the response stream to parseSearchCityXml, which gathers one
 * Comarea per district element and only then replaces the city's rows. The other methods query
 * district_comarea and CityData, or build a city's pinyin initials with pinyin4j.
 */
package com.solvivo.agent.manager;

import android.content.Context;
import android.database.Cursor;
import android.util.Xml;

import com.solvivo.agent.entity.Comarea;
import com.solvivo.agent.net.AgentApi;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class CityDbManager {
	public final static String TAG_CITYINFO = "cityinfo";
	public final static String TAG_COMAREA = "comarea";
	public final static String TAG_CITY = "city";
	public final static String TAG_DISTRICT = "district";
	public final static String TAG_DISTRICTNEW = "districtnew";
	public final static String TAG_DATATYPE = "datatype";
	public final static String TAG_PURPOSE = "purposes";
	public final static String TAG_RAILWAY = "railways";
	public final static String TAG_VALUE = "value";
	public final static String TAG_NAME = "name";
	public final static String TAG_IS_RAILWAY = "is_railway";

	private DatabaseManager mDBManager;
	/**
	 * Set by update and read by netRequest on the worker thread.
	 */
	String city;
	boolean flag;

	public CityDbManager(Context context) {
		mDBManager = DatabaseManager.getInstance(context);
	}

	/**
	 * Returns at once; a network or parse failure is swallowed in netRequest, and the stored rows
	 * stay as they were.
	 */
	public void update(String city) {
		this.city = city;
		new Thread(new Runnable() {
			@Override
			public void run() {
				netRequest();
			}
		}).start();
	}

	private void netRequest() {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("messagename", "getcomarea");
		params.put("city", city);
		InputStream is = null;
		try {
			is = AgentApi.getInputStream(params);
			parseSearchCityXml(is);
		} catch (Exception e) {

		}
	}

	/**
	 * Parsing ends before the delete runs, so a parse failure leaves the earlier rows untouched.
	 * The delete and each insert use the last city seen, and String.valueOf turns any missing
	 * field into the text "null".
	 */
	public void parseSearchCityXml(InputStream in) throws Exception {
		String city = null;
		XmlPullParser xmlPullParser = Xml.newPullParser();
		xmlPullParser.setInput(in, "UTF-8");
		int eventType = xmlPullParser.getEventType();
		List<Comarea> list = null;
		Comarea comarea = null;
		while (eventType != XmlPullParser.END_DOCUMENT) {
			switch (eventType) {
			case XmlPullParser.START_DOCUMENT:
				list = new ArrayList<Comarea>();
				comarea = new Comarea();
				break;
			case XmlPullParser.START_TAG:
				String name = xmlPullParser.getName();
				if (TAG_CITY.equals(name)) {
					city = safeNextText(xmlPullParser);
					comarea.city = city;
				} else if (TAG_DISTRICT.equals(name)) {
					// District attributes are read by position (name, point, sort), so the
					// element's attribute order is part of the format; sort is parsed but not
					// stored.
					comarea.district = xmlPullParser.getAttributeValue(0);
					comarea.district_point = xmlPullParser.getAttributeValue(1);
					comarea.sort = xmlPullParser.getAttributeValue(2);

				} else if (TAG_COMAREA.equals(name)) {
					comarea.comarea = safeNextText(xmlPullParser);
				}
				break;
			case XmlPullParser.END_TAG:
				if (TAG_DISTRICT.equalsIgnoreCase(xmlPullParser.getName())) {
					if (comarea != null) {
						// A district end tag commits the current entry. The new entry keeps the
						// city, because city comes once per document while districts repeat.
						list.add(comarea);
						comarea = new Comarea();
						comarea.city = city;
					}
				}
				break;
			}
			eventType = xmlPullParser.next();
		}
		in.close();
		String sqlDelelte = "delete from district_comarea where city=?";
		mDBManager.open().execSQL(sqlDelelte, new Object[] { String.valueOf(city) });

		for (int i = 0; i < list.size(); i++) {
			Comarea area = list.get(i);
			String sql = "INSERT INTO district_comarea (city,district_class,district_point,comarea) VALUES (?,?,?,?)";
			mDBManager.open().execSQL(sql,
					new Object[] { String.valueOf(area.city),
							String.valueOf(area.district),
							String.valueOf(area.district_point),
							String.valueOf(area.comarea) });
		}
	}

	/**
	 * nextText normally leaves the parser on the END_TAG; if not, nextTag moves on so the main
	 * loop stays in step.
	 */
	private String safeNextText(XmlPullParser xmlPullParser)
			throws XmlPullParserException, IOException {
		String text = xmlPullParser.nextText();
		if (xmlPullParser.getEventType() != XmlPullParser.END_TAG) {
			xmlPullParser.nextTag();
		}
		return text;
	}

	/**
	 * The database is closed in finally after each call.
	 */
	public List<String> getDistrict(String city) {
		List<String> list = null;
		try {
			list = new ArrayList<String>();
			Cursor cursor = mDBManager
					.open()
					.rawQuery(
							"select district_class from district_comarea where city = ?",
							new String[] { city });
			while (cursor.moveToNext()) {
				String district_class = cursor.getString(cursor
						.getColumnIndex("district_class"));
				list.add(district_class);
			}
			cursor.close();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			mDBManager.close();
		}
		return list;
	}

	/**
	 * Reads only the first matching row, from any city. The stored value holds ";"-separated
	 * entries, and each keeps the text before its first "," minus its first character. For
	 * example, "aX,1;aY,2" gives "X" and "Y".
	 */
	public List<String> getComarea(String district) {
		List<String> list = null;
		try {
			list = new ArrayList<String>();
			Cursor cursor = mDBManager
					.open()
					.rawQuery(
							"select comarea from district_comarea where district_class = ?",
							new String[] { district });
			if (cursor.moveToFirst()) {
				String comarea = cursor.getString(cursor
						.getColumnIndex("comarea"));
				String[] comareas = comarea.split(";");
				for (int i = 0; i < comareas.length; i++) {
					comarea = comareas[i].split(",")[0].substring(1);
					list.add(comarea);
				}
			}
			cursor.close();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			mDBManager.close();
		}
		return list;
	}


	/** The city's short pinyin (its characters' initials, e.g. 北京: "bj"). */
	public String getCityJC(String city) {
		StringBuilder sb = new StringBuilder();
		if (city != null) {
			for (char c : city.toCharArray()) {
				try {
					String[] py = net.sourceforge.pinyin4j.PinyinHelper.toHanyuPinyinStringArray(c);
					sb.append(py != null && py.length > 0 ? py[0].charAt(0) : Character.toLowerCase(c));
				} catch (Exception e) {
					sb.append(Character.toLowerCase(c));
				}
			}
		}
		return sb.toString();
	}

	/** The keys or values (keyorvalue: "key" or "value") of the city's search condition for the purpose. */
	public synchronized List<String> getCityDataKeyOrValue(String city, String condition, String purpose,
			String keyorvalue) {
		ArrayList<String> data = new ArrayList<String>();
		Cursor cursor = null;
		try {
			cursor = mDBManager.open().rawQuery(
					"select * from CityData where city= ? and condition = ? and purpose = ?",
					new String[] { city, condition, purpose });
			while (cursor.moveToNext()) {
				String str = cursor.getString(cursor.getColumnIndex(keyorvalue));
				for (String s : str.split(";")) {
					data.add(s);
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

	/** The business areas of the district in the city. */
	public List<String> getComarea(String district, String city) {
		List<String> list = new ArrayList<String>();
		Cursor cursor = null;
		try {
			cursor = mDBManager.open().rawQuery(
					"select comarea from district_comarea where district_class = ? and city = ?",
					new String[] { district, city });
			if (cursor.moveToNext()) {
				for (String entry : cursor.getString(0).split(";")) {
					String[] parts = entry.split(",");
					if (parts.length > 0 && parts[0].length() > 1) {
						list.add(parts[0].substring(1));
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			mDBManager.close();
		}
		return list;
	}
}
