package com.solvivo.agentcloud.entity.json;

import java.io.Serializable;
import java.util.List;

/** Data of OrderListEntity, with the fields its users read and write. */
public class OrderListEntity implements Serializable {
	private static final long serialVersionUID = 1L;

	private String code;
	private String total;
	private List<OrderListItemEntity> orderList;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getTotal() {
		return total;
	}

	public void setTotal(String total) {
		this.total = total;
	}

	public List<OrderListItemEntity> getOrderList() {
		return orderList;
	}

	public void setOrderList(List<OrderListItemEntity> orderList) {
		this.orderList = orderList;
	}

}
