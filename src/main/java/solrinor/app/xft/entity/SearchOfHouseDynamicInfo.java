package solrinor.app.xft.entity;

import java.io.Serializable;

/** One result of the house dynamics search (the server's Info element). */
public class SearchOfHouseDynamicInfo implements Serializable {
	/**
	 * Kept fixed so serialized copies read back after compatible changes.
	 */
	private static final long serialVersionUID = 1L;
	public String Pid;
	public String Type;
	public String Title;
	public String CreateTime;
	public String ShowTime;
}
