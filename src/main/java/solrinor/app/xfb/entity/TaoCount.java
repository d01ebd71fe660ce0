/*
 * Serializable response holder whose count is a String, next to its result and message.
 */
package solrinor.app.xfb.entity;

import java.io.Serializable;

public class TaoCount implements Serializable
{
	private static final long serialVersionUID = 1L;
	public String count;
	public String result;
	public String message;
}
