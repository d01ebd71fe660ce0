/*
 * Serializable holder of two String fields, outcode and outmessage.
 */
package solrinor.app.xfb.entity;

import java.io.Serializable;

public class OnsaleProjSet implements Serializable {
	private static final long serialVersionUID = 1L;
	public String outcode;
	public String outmessage;
}
