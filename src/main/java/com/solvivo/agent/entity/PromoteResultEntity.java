package com.solvivo.agent.entity;

import java.io.Serializable;

/**
 * <p>
 * 类 名 称：福利推广免费推广返回实体
 * </p>
 */
public class PromoteResultEntity implements Serializable {

	/**
	 * 返回的结果
	 */
	public String result;
	/**
	 * 返回的信息
	 */
	public String message;
	/**
	 * 价格
	 */
	public String refreshprice;
	/**
	 * 是否可免费刷新
	 */
	public String hasrefreshcount;
	/**
	 * 结果
	 */
	public String promoteresult;
	/**
	 * 还可以推广多少次
	 */
	public String hasordercount;
}
