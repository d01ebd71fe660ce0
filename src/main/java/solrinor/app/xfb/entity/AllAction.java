/*
 * Serializable record of five strings: time, area, city, projname and Newcode, with a capital N.
 */
package solrinor.app.xfb.entity;

import java.io.Serializable;

public class AllAction  implements Serializable  {
	private static final long serialVersionUID = 1L;

	public String time;
	public String area;
	public String city;
	public String projname;
	public String Newcode;
}
