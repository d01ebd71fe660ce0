/*
 * Response holder with a total count and a has-new flag, both kept as strings.
 */
package solrinor.app.xft.entity;

public class DynamicLatestNewsInfo{ 
	
	public String result;
	public String message;	
	public String number;//	反馈/公告 总数
	public String istrue;//	有无最新消息，1有，0无
	
}
