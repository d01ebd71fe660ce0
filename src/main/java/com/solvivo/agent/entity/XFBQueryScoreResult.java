package com.solvivo.agent.entity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 获取到的数据实体结果 格式是： { "result":"true/false",//true表示接口访问成功，false表示服务器错误
 * "message":"错误信息描述",//错误信息描述 "code":"0", // 0 正确处理 1 请求异常
 * "TotalCount":"", 需要当前任务组，并在当前任务组中缓存已提取的数据的 "DebugMsg":"", "ResultCode":"", }
 */
public class XFBQueryScoreResult<T> implements Serializable {

	/**
	 * T must itself be Serializable, or serializing a filled list fails.
	 */
	private static final long serialVersionUID = 1L;
//回访
	public String result;
	public String message;

	public String code;
	public String outmessage;
	public String outcode;
	public String count;
	
	public String FinishedBatchCount;
	public String LastEffectEndTime;
	public String ResultCode;
	public String TotalBatchCount;
	/**
	 * TotalCount and totalcount are separate fields whose names differ only in case, so make sure
	 * to set the intended one.
	 */
	public String TotalCount ;
	public String UnFinishedBatchCount;
	
	public String bad; // 差评
	public String good; // 好评
	public String sid;
	public String max_tid; //max_tid
	public String max_did ;//max_did
	public String page ;
	public String pagesize;
	public String totalcount; 
	public String date; //日期，连接数据时用
	public String groupname;//中介超市打电话，短信数据总标签名称 例如：群发打电话数
	public String  counts ;//对应数量
	
	//业绩
	public String confirmed_count_total;
	public String confirmed_count_me;
	public String confirmed_count_yesterday;
	/**
	 * list is private and only reachable through the getter and setter; it is null until set.
	 */
	private ArrayList<T> list;

	/**
	 * @return list
	 */
	public ArrayList<T> getList() {
		// Returns the stored list itself, not a copy.
		return list;
	}

	/**
	 * @param list 要设置的 list
	 */
	public void setList(ArrayList<T> list) {
		this.list = list;
	}
}
