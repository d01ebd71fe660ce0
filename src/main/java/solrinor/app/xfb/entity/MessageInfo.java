/*
 * Serializable holder of three String fields, result, message and content, null until assigned.
 */
package solrinor.app.xfb.entity;

import java.io.Serializable;

public class MessageInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	public String result;
	public String message;
	public String content;

}
