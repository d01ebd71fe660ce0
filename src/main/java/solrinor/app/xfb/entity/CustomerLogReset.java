/*
 * Serializable record of a log entry for a client. The entry's time is kept both whole (fTime,
 * fDate) and split into separate year-to-second string fields.
 */
package solrinor.app.xfb.entity;

import java.io.Serializable;

public class CustomerLogReset implements Serializable
{
	private static final long serialVersionUID = 1L;
	/**
	 * Every value, including the numeric-looking time parts and isBakuo, is a String, so callers
	 * must parse them before any arithmetic or comparison.
	 */
	public String fId;
	public String clientId;
	public String fTime;
	public String fYear;
	public String fMonth;
	public String fWeek;
	public String fDay;
	public String fDate;
	public String fHouer;
	public String fMinute;
	public String fSecond;
	public String note;
	public String addUserid;
	public String isBakuo;//是否空客
}
