package solrinor.app.xfb.entity;

import java.io.Serializable;

/** One record of an old customer brought back (捞客记录), as the record list shows it. */
public class LaoKeJiLu implements Serializable {
	/**
	 * Every field holds the server's text as it is, times and state included.
	 */
	private static final long serialVersionUID = 1L;
	public String realname;
	public String phone;
	public String projname;
	public String _newcode;
	public String createtime;
	public String state;
}
