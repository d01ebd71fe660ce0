/*
 * Serializable record of one rate entry used by the calculator: a name, commerce and fund rate
 * values, and sort and display flags.
 */
package solrinor.app.xfb.entity;

import java.io.Serializable;

public class LoanRateInfo implements Serializable{
	
	private static final long serialVersionUID = 1L;
	/**
	 * Every field is a String, including the rates and the isshow and defaultshow flags, so
	 * callers parse them before use.
	 */
	public String id;
	public String calculatename;
	public String commercefirst;
	public String commercesecond;
	public String commerceone;
	public String commerceten;
	public String fundone;
	public String fundten;
	public String sort;
	public String isshow;
	public String defaultshow;
}
