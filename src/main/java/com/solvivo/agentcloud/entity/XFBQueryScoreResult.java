package com.solvivo.agentcloud.entity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A generic reply wrapper that carries many optional text fields, only some of which a given reply
 * fills. Those fields include counts, paging values, result codes and batch progress, alongside a
 * typed list of items.
 */
public class XFBQueryScoreResult<T> implements Serializable {

    private static final long serialVersionUID = 1L;

    public String date; // 日期
    public String counts;
    public String bad;
    public String good;
    public String code;
    public String message; // 结果
    public String groupname; // 名称
    public String max_tid; // 最大标记id
    public String LastEffectEndTime;
    public String max_did; // 数据id
    public String TotalCount;
    public String confirmed_count_total;
    public String confirmed_count_yesterday;
    public String confirmed_count_me;
    public String ResultCode;
    public String count;
    public String totalcount;
    public String page;
    public String pagesize;
    public String sid;

	public String outcode;
	public String outmessage;

	public String TotalBatchCount;
	public String FinishedBatchCount;
	public String UnFinishedBatchCount;

	/**
	 * Stays null until setList is called. Serializing this object only succeeds when every element
	 * in the list is itself Serializable.
	 */
	private ArrayList<T> list;

	public ArrayList<T> getList()
	{
		return list;
	}
	/**
	 * Stores the caller's list reference as it is, so later changes the caller makes to that list
	 * are visible through getList.
	 */
	public void setList(ArrayList<T> list)
	{
		this.list = list;
	}
	public String result;
}
