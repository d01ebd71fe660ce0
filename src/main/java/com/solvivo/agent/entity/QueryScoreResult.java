/*
 * Generic serializable response wrapper with paging and count fields and a typed ArrayList. A
 * second group of capitalised fields holds task batch progress, and outcode and outmessage hold
 * the outer status.
 */
package com.solvivo.agent.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class QueryScoreResult<T> implements Serializable {
	private static final long serialVersionUID = 1L;
	public String page;
	public String count;
	public String message;
	public String result;
	public String max_did;//委托最大id
	public String totalcount;
	public String counts;
	public String code;
	/**
	 * The only field reached through accessors; it stays null until setList is called.
	 */
	private ArrayList<T> list;
	public String confirmed_count_me;//买家确认委托个数-我的
	public String confirmed_count_total;//买家确认委托个数-所有
	public String max_tid;//中介盘询数最大的id
	public String confirmed_count_yesterday;//中介盘询数
	public String bad;//得分圈
	public String pagesize;
	public String good;//得分圈
	public String date;
	
	/*用户中心松散类型的json*/
	public String groupname;
    /**
     * A separate field from the lower-case totalcount above; the two names are stored and read
     * independently.
     */
    public String TotalCount;//总任务数
    public String UnFinishedBatchCount;//未完成数
    public String LastEffectEndTime;//截止完成日期
    public String FinishedBatchCount;//已完成数
    public String TotalBatchCount;//总批次进度
    public String ResultCode;//状态码
    public String sid;
    /*外层信息返回*/
    public String outmessage;
    /**
     * Pairs with outmessage for the outer status, separate from code and message above.
     */
    public String outcode;
	
  	public ArrayList<T> getList() {
        return list;
    }

    public void setList(ArrayList<T> list) {
        this.list = list;
    }
}
