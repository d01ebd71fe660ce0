package com.solvivo.agentcloud.entity.json;

import java.io.Serializable;

/** Data of OrderDetailItemEntity, with the fields its users read and write. */
public class OrderDetailItemEntity implements Serializable {
	private static final long serialVersionUID = 1L;

	private String paymentWay;
	private String serviceMoney;
	private String orderCode;
	private String orderId;
	private String jdata;

	public String getPaymentWay() {
		return paymentWay;
	}

	public void setPaymentWay(String paymentWay) {
		this.paymentWay = paymentWay;
	}

	public String getServiceMoney() {
		return serviceMoney;
	}

	public void setServiceMoney(String serviceMoney) {
		this.serviceMoney = serviceMoney;
	}

	public String getOrderCode() {
		return orderCode;
	}

	public void setOrderCode(String orderCode) {
		this.orderCode = orderCode;
	}

	public String getOrderId() {
		return orderId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public String getJdata() {
		return jdata;
	}

	public void setJdata(String jdata) {
		this.jdata = jdata;
	}

}
