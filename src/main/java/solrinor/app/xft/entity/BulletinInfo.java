/*
 * Serializable summary of one bulletin entry: oid, title, type and create time, all as strings.
 */
package solrinor.app.xft.entity;

import java.io.Serializable;

/**  
 * @Description:新闻简介实体类
 */
public class BulletinInfo implements Serializable
{
	private static final long serialVersionUID = 1L;
	public String oid;
	public String title;
	public String type;
	public String createtime;
}
