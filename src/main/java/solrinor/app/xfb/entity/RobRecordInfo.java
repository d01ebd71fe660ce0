/*
 * Holds one held-contact record: contact id, project, mobile, hold time, consultant name, invalid
 * flag, message and hold text.
 */
package solrinor.app.xfb.entity;

import java.io.Serializable;

/**
 * 抢单实体类
 */
public class RobRecordInfo implements Serializable
{

	private static final long serialVersionUID = 1L;

	public String contactid;
	public String projname;
	public String mobile;
	
	public String hold_time;
	public String zygw_name;
	public String isinvalid;
	
	public String message;
	public String hold_text;
}
