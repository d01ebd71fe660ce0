package solrinor.app.xft.entity;

import java.io.Serializable;

/** One entry of the house dynamics list (the server's Info element). */
public class HouseDynamicInfo implements Serializable {
	/**
	 * Kept fixed so serialized copies still read back after compatible field changes.
	 */
	private static final long serialVersionUID = 1L;
	public String Pid;
	public String Tid;
	public String Type;
	public String Sort;
	public String Title;
	public String ProjName;
	public String TaskImg;
	public String Contentimg1;
	public String Contentimg2;
	public String Contentimg3;
	public String CreateTime;
	public String ShowTime;
	public String OutOfTime;
}
