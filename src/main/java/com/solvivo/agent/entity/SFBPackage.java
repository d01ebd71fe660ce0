package com.solvivo.agent.entity;

import java.io.Serializable;

/**
 * A listing package the agent can buy: its id, type, description, price (and original price),
 * service time and the dates it runs.
 */
public class SFBPackage implements Serializable {
	/**
	 * The fixed version lets serialized packages still be read after compatible field changes.
	 */
	private static final long serialVersionUID = 1L;
	public String packageid;
	public String packagetype;
	public String packagedes;
	/**
	 * Prices and dates are kept as the strings received; nothing here parses them.
	 */
	public String price;
	public String originalprice;
	public String servicetime;
	public String begindate;
	public String enddate;

	public String getPackagetype() {
		return packagetype;
	}

	public String getPackagedes() {
		return packagedes;
	}

	public String getPrice() {
		return price;
	}

	public String getOriginalprice() {
		return originalprice;
	}
}
