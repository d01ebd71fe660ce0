/*
 * Serializable record of result and message alongside NewisApproved and totalpoints, all held as
 * text.
 */
package solrinor.app.xfb.entity;

import java.io.Serializable;

public class Attest implements Serializable{

	private static final long serialVersionUID = 1L;
	public String NewisApproved;
	public String totalpoints;
	public String message;
	public String result;
}
