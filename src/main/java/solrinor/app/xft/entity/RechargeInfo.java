/*
 * Serializable outcome of a recharge call: a result string and a message.
 */
package solrinor.app.xft.entity;

import java.io.Serializable;

public class RechargeInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	public String result;
	public String message;
}
