/*
 * Describes one SMS template or message: ids, template name, content and type, send date, title,
 * mall id and a type code.
 */
package solrinor.app.xfb.entity;

import java.io.Serializable;

/**
 * 短信实体类
 */
public class SmsInfo implements Serializable
{

	private static final long serialVersionUID = 1L;
	
	public String aid;
	public String newcode;
	public String templateid;
	
	public String templatename;
	public String content;
	public String templatetype;//模板类型(1：公共 2：楼盘 3：个人 )
	
	public String senddate;
	public String title;
	public String mallid;
	
	public String type;
	
}
