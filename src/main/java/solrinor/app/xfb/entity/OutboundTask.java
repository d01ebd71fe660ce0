/*
 * Serializable outbound task batch with its name, effective period, task counts and the customer
 * contact, all as capitalised string fields.
 */
package solrinor.app.xfb.entity;

import java.io.Serializable;

public class OutboundTask implements Serializable
{
	private static final long serialVersionUID = 1L;
	/**
	 * The capitalised names match TaskInfo for TaskID, EffectStartTime, Sex, UserName and
	 * UserMobile.
	 */
	public String BatchID;
	public String BatchName;
	public String EffectStartTime;
	public String EffectEndTime;
	/**
	 * The counts are strings, so a progress ratio such as FinishedTaskCount over TotalTaskCount
	 * needs parsing first.
	 */
	public String TotalTaskCount;
	public String FinishedTaskCount;
	public String MarkedNoEffectCount;
	public String Sex;
	public String UserName;
	public String OrderedCount;
	public String TaskID;
	public String UserMobile;
}
