/*
 * Holds a paged score and confirmation-count response as public strings, plus one generic
 * ArrayList of T behind getList and setList. Every string starts as null and must be parsed by
 * callers that need numbers.
 */
package com.solvivo.agentcloud.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class QueryScoreResult<T> implements Serializable {

	private static final long serialVersionUID = 1L;

	public String page;

	public String sid;

	public String date;

	public String totalcount;

	public String pagesize;

	/**
	 * 昨日订单确认码 confirmed_count_yesterday
	 */
	public String confirmed_count_yesterday;
	/**
	 * 我的订单确认码 confirmed_count_me
	 */
	public String confirmed_count_me;

	public String outmessage;

	public String confirmed_count_total;

	/**
	 * Java names are case-sensitive, so TotalCount and totalcount are two fields; filling one
	 * leaves the other null.
	 */
	public String TotalCount;

	public String result;
	public String message;
	public String code;
	public String count;
	/**
	 * Typed as ArrayList rather than List, so setList accepts only an ArrayList or a subclass of
	 * it.
	 */
	private ArrayList<T> list;
	public String groupname;

	public String outcode;

	public String counts;
	/** 好评数 */
	public String good;
	/** 差评数 */
	public String bad;
	public ArrayList<T> getList() {
		return list;
	}

	public void setList(ArrayList<T> list) {
		this.list = list;
	}

	/**
	 * 未完成批次
	 */
	public String UnFinishedBatchCount;

	/**
	 * 最新一次报告
	 */
	public String LastEffectEndTime;

	/**
	 *完成批次
	 */
	public String FinishedBatchCount;

	/**
	 *总批次
	 */
	public String TotalBatchCount;

	/**
	 *结果代码
	 */
	public String ResultCode;
	public String max_tid;
	public String max_did;
}
