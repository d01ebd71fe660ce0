package com.solvivo.lianlianpay;

import org.json.JSONObject;

/**
 * Helpers for the LianLian pay result text handed back by MobileSecurePayer.
 */
public class BaseHelper {

	/** Parses str as a JSON object; empty object when str is null or not JSON. */
	public static JSONObject string2JSON(String str) {
		// new JSONObject(null) throws and is caught too, so callers never get null.
		try {
			return new JSONObject(str);
		} catch (Exception e) {
			return new JSONObject();
		}
	}
}
