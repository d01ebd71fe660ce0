/*
 * Serializable holder of one tag entry: two String fields that start null and an int field that
 * starts at 0.
 */
package solrinor.app.xfb.entity;

import java.io.Serializable;

public class GenjintagInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	public String st_key;
	public int st_imagid;
	public String st_title;
 
}
