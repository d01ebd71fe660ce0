package solrinor.app.xfb.entity;

import java.io.Serializable;

/**
 * Local customer log row; fields become columns of table CustomerLog.
 */
public class CustomerLog implements Serializable{

	private static final long serialVersionUID = 1L;
	
	public String _id;
	/** 内容*/
	public String content;
	/** 客户id*/
	public String customerID; 
	/** 用户id*/
	public String userID;
	/** 创建时间*/
	public String createtime; //input_datetime
	/** 跟进时间*/
	public String followTime; 
	/** 第几天*/
	public String week; //day
	/**日志类型呢：
	 * 0表示同步快关系详情跟进时间修改；
	 * 1助手新添加日志详情；
	 * 2表示快关系和助手创建时间修改（客户有轻微的改变，修改创建时间）
	 */
	public String fid;
}
