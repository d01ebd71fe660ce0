/*
 * DBHelper turns each of these three public fields into a TEXT column of a table with the same
 * name.
 */
package solrinor.app.xfb.entity;

import java.io.Serializable;

public class CustomerServicePhone implements Serializable {

	private static final long serialVersionUID = 1L;
	public String phonenum;
	public String city;
	public String updateTime;
}
