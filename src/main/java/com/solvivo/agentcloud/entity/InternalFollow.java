package com.solvivo.agentcloud.entity;

import java.io.Serializable;

/**
 * 
 * 内部客户跟进信息实体类
 */
public class InternalFollow implements Serializable {
	
	/**
	 * All fields are strings, so type and followtype codes must be compared as text.
	 */
	public String userrealname;
	/**客户状态显示*/
	public String orderstatustext;
	/**跟进时间*/
	public String time;
	/** 类型：0,跟进信息1,批注 2,转移客户*/
	public String type;
	/** 业务编号*/
	public String houseid;
	/** 最新楼盘信息*/
	public String projname;
	/**户型：室*/
	public String room;
	/**户型：厅*/
	public String hall;
	/**价格*/
	public String price;
	/**价格单位*/
	public String pricetype;
	/** 操作详情*/
	public String optdesc;
	/** 带看日期*/
	public String inserttimestr;	
	/** 带看信息的地址*/
	public String area;
	/** 文本框内容*/
	public String content;
	/**跟进信息内容*/
	public String followcontent;
	/**客户状态跟进结果*/
	public String followresult;	
	/**拜访内容*/
	public String communicatetype;
	/**房源是否在售*/
	public String isup;
	/***类型有：6为装修信息、3为业务状态变更信息、11新增跟进人、12新增分享人、17为 挂靠信息*/
	public String followtype;
	/**跟进信息上传时间*/
	public String followtime;
	/**操作人*/
	public String followname;
	/**租赁方式*/
	public String leasestyle;
	/** 带看时间具体是时刻*/
	public String viewtime;
	/** 带看时间具体是日期*/
	public String viewdate;
	/**经纪人姓名*/
	public String agentname;	
	/** 上传时间(用于比较最新跟进)*/
	public String inserttime;
	
}
