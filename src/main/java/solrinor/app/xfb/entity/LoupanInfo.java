/*
 * Serializable record of eight String fields that puts capitalised location names next to
 * lower-case result and message, all null until set.
 */
package solrinor.app.xfb.entity;

import java.io.Serializable;

public class LoupanInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	public String ProjName;
	public String Address;
	public String City;
	public String District;
	public String ComArea;
	public String Url;
	public String result;
	public String message;
}
