/*
 * Groups a KeHuYunDataEntity and a ProductExtraParamEntity as one product detail, with no behavior
 * of its own.
 */
package com.solvivo.agentcloud.entity;

public class OrderProductDetailEntity {

	public KeHuYunDataEntity kehuyunData;
	public ProductExtraParamEntity productExtraParam;
}
