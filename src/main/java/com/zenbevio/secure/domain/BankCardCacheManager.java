/*
 * Process-wide cache of the bank list: debit and credit BankCardItem lists, a version string and a
 * logo URL prefix. Each list is stored as a JSON string in the BankCardCache preferences under a
 * caller-chosen key. loadCache reads one key into memory, and every lookup works on that in-memory
 * copy. Lookups return "", an empty list or null when nothing is loaded. checkNeedupdateCache
 * compares a server response's version with the loaded one, rewrites the stored copy when they
 * differ, and reloads.
 */
package com.zenbevio.secure.domain;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 银行卡列表的缓存管理类
 */
public class BankCardCacheManager {

	/**
	 * Created on the first get call. It keeps that call's context for all later preference access.
	 */
	private static BankCardCacheManager me;

	private Context mContext = null;

	/**
	 * Static map from bank code to an Integer logo value. getLogoByCode returns 0 for any code it
	 * does not hold.
	 */
	private static final Map BankCardIconMap = new HashMap();

	private BankCardCacheManager(Context context) {
		this.mContext = context;
	}

	/**
	 * synchronized so two threads calling it first at once cannot create two instances. The
	 * context argument is ignored once the instance exists.
	 */
	public static synchronized BankCardCacheManager get(Context context) {
		if (me == null) {
			me = new BankCardCacheManager(context);
		}
		return me;
	}

	private static final String TAG = "BankCardCacheManager";

	private static final String SHAREDPREFERENCES_TAG = "BankCardCache";

	/**
	 * The bank list most recently read by loadCache. It is null until a load finds stored data,
	 * and set back to null when the key's stored string is empty.
	 */
	private BankCardCacheList mBankCardList;

	/**
	 * Parses the response, loads the stored copy for key, writes the response when the versions
	 * differ, then loads again so memory matches the preferences. For example, stored "2.0" with
	 * both lists non-empty and response "2.1" causes a rewrite; a response of "2.0" keeps the
	 * stored copy. A response without bank_version parses as "0", which differs from the "0.0"
	 * reported when nothing is loaded.
	 */
	public void checkNeedupdateCache(String key, JSONObject json) {

		if (json == null) {
			return;
		}

		BankCardCacheList response = BankCardCacheList.formJson(json);

		loadCache(key);

		if (!getCacheVersion().equals(response.bank_version)) {
			updateCache(key, response);
		}

		loadCache(key);
	}

	public String getBankPara(String bankcode, String card_type) {
		if (mBankCardList != null) {
			return mBankCardList.getBankPara(bankcode, card_type);
		} else {
			return "";
		}
	}

	/**
	 * Returns "0.0" when nothing is loaded or either list is null or empty. A partial cache is
	 * therefore replaced on the next check, unless the response also reports "0.0".
	 */
	public String getCacheVersion() {
		if (mBankCardList != null) {
			if (mBankCardList.debit_banklist == null
					|| mBankCardList.debit_banklist.isEmpty()
					|| mBankCardList.credit_banklist == null
					|| mBankCardList.credit_banklist.isEmpty()) {
				return "0.0";
			}
			return mBankCardList.bank_version;
		} else {
			return "0.0";
		}
	}

	/**
	 * 返回银行卡信用卡列表
	 */
	public List getCreditList() {
		// Returns the loaded list itself, so a caller's edits change the in-memory cache until the
		// next load. A new empty list is returned when nothing is loaded.
		if (mBankCardList != null) {
			return mBankCardList.credit_banklist;
		} else {
			return new ArrayList();
		}
	}

	/**
	 * 返回银行卡储蓄卡列表
	 */
	public List getDebitList() {
		// Same as getCreditList, for the debit list.
		if (mBankCardList != null) {
			return mBankCardList.debit_banklist;
		} else {
			return new ArrayList();
		}
	}

	public String getIconMD5(String bankcode, String card_type) {
		if (mBankCardList != null) {
			return mBankCardList.getIconMD5(bankcode, card_type);
		} else {
			return "";
		}
	}

	public int getLogoByCode(String bankcode) {
		return BankCardIconMap.containsKey(bankcode) ? ((Integer) BankCardIconMap
				.get(bankcode)).intValue() : 0;
	}

	/**
	 * Plain concatenation with no separator: prefix "P/" and code "01" give "P/01". Empty when
	 * nothing is loaded.
	 */
	public String getLogoUrlByCode(String bankcode) {
		if (mBankCardList != null) {
			return mBankCardList.url_download + bankcode;
		} else {
			return "";
		}
	}

	/**
	 * An empty or absent entry clears the in-memory list. A string that fails to parse leaves the
	 * previous list in place.
	 */
	public synchronized void loadCache(String key) {
		String data = mContext.getSharedPreferences(SHAREDPREFERENCES_TAG,
				Context.MODE_PRIVATE).getString(key, "");

		if (TextUtils.isEmpty(data)) {
			mBankCardList = null;
		} else {
			JSONObject json = null;
			try {
				json = new JSONObject(data);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			if (json != null) {
				mBankCardList = BankCardCacheList.formJson(json);
			}
		}
	}

	/**
	 * 查询银行卡item
	 */
	public BankCardItem queryBankCardItem(String bankcode, String card_type) {

		// Card type "1" searches the credit list and "0" the debit list, and the first bankcode
		// match wins. Any other card type, or no match, returns null.
		if (card_type.equals("1")) {
			List list = getCreditList();
			if (list != null) {
				for (int i = 0; i < list.size(); i++) {
					BankCardItem item = (BankCardItem) list.get(i);
					if (item.bankcode.equals(bankcode)) {
						return item;
					}
				}
			}
		} else if (card_type.equals("0")) {
			List list = getDebitList();
			if (list != null) {
				for (int i = 0; i < list.size(); i++) {
					BankCardItem item = (BankCardItem) list.get(i);
					if (item.bankcode.equals(bankcode)) {
						return item;
					}
				}
			}
		}
		return null;
	}

	/**
	 * 按银行名称查询银行卡item
	 */
	public BankCardItem queryBankCardItemByName(String bankname,
			String card_type) {

		// Same search as queryBankCardItem, but matched on bankname.
		if (card_type.equals("1")) {
			List list = getCreditList();
			if (list != null) {
				for (int i = 0; i < list.size(); i++) {
					BankCardItem item = (BankCardItem) list.get(i);
					if (item.bankname.equals(bankname)) {
						return item;
					}
				}
			}
		} else if (card_type.equals("0")) {
			List list = getDebitList();
			if (list != null) {
				for (int i = 0; i < list.size(); i++) {
					BankCardItem item = (BankCardItem) list.get(i);
					if (item.bankname.equals(bankname)) {
						return item;
					}
				}
			}
		}
		return null;
	}

	/**
	 * Overwrites the stored string for key with cache.toJson() without touching the in-memory
	 * list. commit writes synchronously, so the loadCache that follows in checkNeedupdateCache
	 * reads the new data.
	 */
	public synchronized void updateCache(String key, BankCardCacheList cache) {
		SharedPreferences prefs = mContext.getSharedPreferences(
				SHAREDPREFERENCES_TAG, Context.MODE_PRIVATE);

		String data = cache.toJson();
		prefs.edit().putString(key, data).commit();
	}

	/**
	 * Parsed bank list: version, logo URL prefix and the two BankCardItem lists.
	 */
	public static class BankCardCacheList {

		public String url_download;

		/**
		 * Kept as "0.0" only for instances built directly. formJson replaces it and uses "0" when
		 * the key is absent.
		 */
		public String bank_version = "0.0";

		public List debit_banklist;

		public List credit_banklist;

		/**
		 * Builds a list from server or stored JSON. Each item's card_type comes from the array it
		 * was in ("0" for debit_banklist, "1" for credit_banklist), not from the JSON. A null json
		 * returns an instance with both lists null. An element that is not an object makes
		 * getJSONObject throw, and the catch returns what was built so far, with url_download
		 * still null.
		 */
		public static BankCardCacheList formJson(JSONObject json) {

			BankCardCacheList response = new BankCardCacheList();

			try {
				if (json != null) {
					response.bank_version = json.optString("bank_version",
							"0");

					response.debit_banklist = new ArrayList();
					JSONArray arr = json.optJSONArray("debit_banklist");

					if (arr != null) {
						for (int i = 0, count = arr.length(); i < count; i++) {
							JSONObject obj = arr.getJSONObject(i);

							BankCardItem item = new BankCardItem();
							if (obj != null) {
								item.bankcode = obj
										.optString("bankcode", "");
								item.bankname = obj
										.optString("bankname", "");
								item.icon_md5 = obj
										.optString("icon_md5", "");
								item.bank_para = obj.optString("bank_para",
										"");
								item.card_type = "0";
							}
							response.debit_banklist.add(item);
						}
					}

					response.credit_banklist = new ArrayList();

					arr = json.optJSONArray("credit_banklist");

					if (arr != null) {
						for (int i = 0, count = arr.length(); i < count; i++) {
							JSONObject obj = arr.getJSONObject(i);

							BankCardItem item = new BankCardItem();
							if (obj != null) {
								item.bankcode = obj
										.optString("bankcode", "");
								item.bankname = obj
										.optString("bankname", "");
								item.icon_md5 = obj
										.optString("icon_md5", "");
								item.bank_para = obj.optString("bank_para",
										"");
								item.card_type = "1";
							}
							response.credit_banklist.add(item);
						}
					}

					response.url_download = json.optString("url_download",
							"");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return response;
		}

		/**
		 * Linear search by bankcode in the list chosen by card_type, returning the first match's
		 * bank_para. Returns "" when nothing matches or card_type is neither "1" nor "0".
		 */
		public String getBankPara(String bankcode, String card_type) {
			if (card_type.equals("1")) {
				if (credit_banklist != null) {
					for (int i = 0; i < credit_banklist.size(); i++) {
						BankCardItem item = (BankCardItem) credit_banklist.get(i);
						if (item.getCode().equals(bankcode)) {
							return item.bank_para;
						}
					}
				}
			} else if (card_type.equals("0")) {
				if (debit_banklist != null) {
					for (int i = 0; i < debit_banklist.size(); i++) {
						BankCardItem item = (BankCardItem) debit_banklist.get(i);
						if (item.getCode().equals(bankcode)) {
							return item.bank_para;
						}
					}
				}
			}
			return "";
		}

		/**
		 * Same search as getBankPara, returning icon_md5.
		 */
		public String getIconMD5(String bankcode, String card_type) {
			if (card_type.equals("1")) {
				if (credit_banklist != null) {
					for (int i = 0; i < credit_banklist.size(); i++) {
						BankCardItem item = (BankCardItem) credit_banklist.get(i);
						if (item.getCode().equals(bankcode)) {
							return item.icon_md5;
						}
					}
				}
			} else if (card_type.equals("0")) {
				if (debit_banklist != null) {
					for (int i = 0; i < debit_banklist.size(); i++) {
						BankCardItem item = (BankCardItem) debit_banklist.get(i);
						if (item.getCode().equals(bankcode)) {
							return item.icon_md5;
						}
					}
				}
			}
			return "";
		}

		/**
		 * Writes the version, url_download and both lists. card_type is left out because formJson
		 * restores it from the array name. A null list becomes an empty array, and org.json drops
		 * url_download when it is null, so it reads back as "".
		 */
		public String toJson() {
			JSONObject json = new JSONObject();

			try {
				json.put("url_download", url_download);
				json.put("bank_version", bank_version);

				JSONArray array = new JSONArray();

				if (debit_banklist != null) {
					for (int i = 0; i < debit_banklist.size(); i++) {
						BankCardItem item = (BankCardItem) debit_banklist.get(i);

						JSONObject itemJson = new JSONObject();
						itemJson.put("bankcode", item.bankcode);
						itemJson.put("bankname", item.bankname);
						itemJson.put("icon_md5", item.icon_md5);
						itemJson.put("bank_para", item.bank_para);
						array.put(itemJson);
					}
				}

				json.put("debit_banklist", array);

				array = new JSONArray();

				if (credit_banklist != null) {
					for (int i = 0; i < credit_banklist.size(); i++) {
						BankCardItem item = (BankCardItem) credit_banklist.get(i);

						JSONObject itemJson = new JSONObject();
						itemJson.put("bankcode", item.bankcode);
						itemJson.put("bankname", item.bankname);
						itemJson.put("icon_md5", item.icon_md5);
						itemJson.put("bank_para", item.bank_para);
						array.put(itemJson);
					}
				}

				json.put("credit_banklist", array);

			} catch (JSONException e) {
				e.printStackTrace();
			}
			return json.toString();
		}

	}

}
