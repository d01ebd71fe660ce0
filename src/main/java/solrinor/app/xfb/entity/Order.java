/*
 * Serializable record of three String fields, orderid, projname and orderno, null until set.
 */
package solrinor.app.xfb.entity;

import java.io.Serializable;

public class Order implements Serializable{
	private static final long serialVersionUID = 1L;
	public String orderid;
	public String projname;
	public String orderno;
	
}
