package com.solvivo.agent.entity;

/**
 * pos用来发起自如交易合同类
 */
public class POSRentContractEntity extends POSContractEntity{
	/**
	 * 发起pos时选中的回款列表，格式123,456,789
	 */
	public String paynolist;
}
