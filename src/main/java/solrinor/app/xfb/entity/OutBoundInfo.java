/*
 * Serializable holder of three String fields, code, calledVirtualNumber and message, null until
 * assigned.
 */
package solrinor.app.xfb.entity;

import java.io.Serializable;

public class OutBoundInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	public String code;
	public String calledVirtualNumber;
	public String message;
}
