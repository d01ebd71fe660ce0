/*
 * Serializable holder for a message string and a result string, with no behaviour of its own.
 */
package solrinor.app.xfb.entity;

import java.io.Serializable;

public class ApplyOutBound implements Serializable
{
	private static final long serialVersionUID = 1L;
	public String message;
	public String result;
}
