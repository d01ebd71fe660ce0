/*
 * Serializable money entry for a client: money, describe, date, bounsid, state, statetext,
 * TypeName and clientname, all strings.
 */
package solrinor.app.xft.entity;

import java.io.Serializable;

public class ClientMoneyInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	public String money;
	public String describe;
	public String date;
	public String bounsid;
	public String state;
	public String statetext;
	public String TypeName;
	public String clientname;
}
