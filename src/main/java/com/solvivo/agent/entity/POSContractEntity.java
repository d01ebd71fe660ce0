package com.solvivo.agent.entity;

import java.io.Serializable;

/**
 * pos用来发起自如交易合同类
 */
public class POSContractEntity implements Serializable {
	/**
	 * 交易id
	 */
	public String tradeid;
	/**
	 * 交易租约id
	 */
	public String traderentcontractid;
	/**
	 * 床位/房源地址
	 */
	public String propertyaddress;
	
}
