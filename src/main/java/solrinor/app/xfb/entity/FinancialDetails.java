package solrinor.app.xfb.entity;

import java.io.Serializable;

/**
 * Money record; the nested fdList in the sample has no field here, only orderNo at the top.
 */
public class FinancialDetails implements Serializable{

	private static final long serialVersionUID = 1L;
	
//	"type": 1,
//	"money": "23",
//	"title": "dfrgrte",
//	"description": "30个搜房币",
//	"add_time": "10月30日",
//	"aOldValue":"",  //格式为空
//	"aNewValue":"",  //格式为空
//	"fOldValue":"",
//	"fNewValue":"",
//	"fdList":{"order_id":"1336",
//	           "zpercent":"5",
//	           "fnickname": ""}
/*	"fdList":{
	            "zpercent":"5",
	            "fnickname": "",
	            "bg_money":
	            "orderNo":
	        }*/
	
	public String money;
	public String Title;
	public String type;
	public String Description;
	public String activityCode;
	public String addTime;
	public String orderNo;
	public String aOldValue;
	public String aNewValue;
	public String fOldValue;
	public String fNewValue;
	
	

}
