/*
 * Serializable record of five public strings, with no defaults, so any unset field stays null.
 */
package solrinor.app.xfb.entity;

import java.io.Serializable;

public class AdInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * initial
      area_name
      title
      pic
      link
	 */
	public String initial;
	public String area_name;
	public String title;
	public String pic;
	public String link;
}
