/*
 * Holds one reminder: alert time, id, user, content, finished flag, sid, message time and contact
 * id, all as strings.
 */
package solrinor.app.xfb.entity;

import java.io.Serializable;

/**
 * 提醒实体类
 */
public class RemindInfo implements Serializable
{

	private static final long serialVersionUID = 1L;

	public String alert_time;
	public String _id;
	public String userid;
	
	public String content;
	public String finished;
	public String sid;
	public String msgtime;
	public String contactid;
	
}
