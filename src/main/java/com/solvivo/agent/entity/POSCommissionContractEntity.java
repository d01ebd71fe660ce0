package com.solvivo.agent.entity;

/**
 * pos用来发起新房交易合同类
 */
public class POSCommissionContractEntity extends POSContractEntity{
	/**
	 * 佣金合同月租金
	 */
	public String commission;
}
