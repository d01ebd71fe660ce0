package com.zenbevio.secure.common;

import java.util.HashMap;
import java.util.Map;

/**
 * Data the caller of a payment leaves for the pay screens, under the calling id: the id itself
 * (as Integer, under its text), id + "_Handler" (the Handler that gets the PayResult) and
 * id + "_PayRequest" (the order). Filled by com.solvivo.lianlianpay.MobileSecurePayer.
 */
public class YTApp {

	/**
	 * Static, so entries live as long as the process; nothing here removes them.
	 */
	private static final Map<String, Object> dataCache = new HashMap<String, Object>();

	public static Map<String, Object> getDataCache() {
		return dataCache;
	}
}
