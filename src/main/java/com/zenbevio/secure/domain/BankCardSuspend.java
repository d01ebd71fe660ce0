/*
 * Holds two shared, static lists of bank names, one for debit and one for credit. init fills them
 * from a JSON object and isSuspend reads them, so every lookup answers false until init has run.
 */
package com.zenbevio.secure.domain;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BankCardSuspend {

	public static List debit_suspend_banklist;
	public static List credit_suspend_banklist;

	/**
	 * A null argument leaves both lists as they were. Each list is rebuilt from scratch, debit
	 * first. A JSONException stops the work partway and leaves the credit list untouched. A
	 * missing array gives an empty list.
	 */
	public static void init(JSONObject bankjson) {
		try {
			if (null != bankjson) {
				JSONArray debitlist = bankjson.optJSONArray("debit_suspend_banklist");
				JSONArray creditlist = bankjson.optJSONArray("credit_suspend_banklist");

				debit_suspend_banklist = new ArrayList();
				if (null != debitlist) {
					for (int i = 0; i < debitlist.length(); i++) {
						String bankname = debitlist.getString(i);
						debit_suspend_banklist.add(bankname);
					}
				}

				credit_suspend_banklist = new ArrayList();
				if (null != creditlist) {
					for (int i = 0; i < creditlist.length(); i++) {
						String bankname = creditlist.getString(i);
						credit_suspend_banklist.add(bankname);
					}
				}

			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * cardtype must be non-null. "0" checks the debit list, "1" checks the credit list, and any
	 * other value returns false. indexOf compares with equals, so a bank name must match exactly,
	 * case included.
	 */
	public static boolean isSuspend(String bankname, String cardtype) {
		if (cardtype.equals("0")) {
			if (null != debit_suspend_banklist) {
				return debit_suspend_banklist.indexOf(bankname) != -1 ? true : false;
			}
		} else {
			if (cardtype.equals("1")) {
				if (null != credit_suspend_banklist) {
					return credit_suspend_banklist.indexOf(bankname) != -1 ? true : false;
				}
			}
		}
		return false;
	}

	public static String memo;

}
