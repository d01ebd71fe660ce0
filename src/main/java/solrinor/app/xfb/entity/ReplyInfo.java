/*
 * Holds one reply to a review with its id, author, project, content, creation time and license
 * image address.
 */
package solrinor.app.xfb.entity;

import java.io.Serializable;

/**
 * 点评问题实体类
 */
public class ReplyInfo implements Serializable
{

	private static final long serialVersionUID = 1L;
	public String dr_id;
	public String user_id;
	public String realname;
	
	public String projname;
	public String content;
	public String create_time;
	//执照
	public String license_url;

}
