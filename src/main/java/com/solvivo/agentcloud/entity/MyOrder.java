/*
 * Holds one service-order row as strings: creation time, product detail, service type, status,
 * trade amount and trade code.
 */
package com.solvivo.agentcloud.entity;

import java.io.Serializable;

/**
 * 我的服务列表实体
 */
public class MyOrder implements Serializable {
	private static final long serialVersionUID = 1L;
	/** 创建时间 */
	public String createtime;
	/** 产品细节 */
	public String productdetail;
	/** 服务类型 */
	public String servicetype;
	public String status;
	/** 交易金额 */
	public String tradeamount;
	/** 交易code */
	public String tradecode;

}
