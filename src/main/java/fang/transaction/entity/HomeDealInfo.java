package fang.transaction.entity;

import java.io.Serializable;

/** The home page's deal information: its notes (the server's root element). */
public class HomeDealInfo implements Serializable {
	/**
	 * This id is fixed; changing it stops older serialized instances from reading back.
	 */
	private static final long serialVersionUID = 1L;
	public String letters;
	public String esfallinfo;
}
