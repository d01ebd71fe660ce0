/*
 * Serializable record of an activity's oid, title and createtime, all strings.
 */
package solrinor.app.xft.entity;

import java.io.Serializable;

public class ActivityInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	public String oid;
	public String title;
	public String createtime;
}
