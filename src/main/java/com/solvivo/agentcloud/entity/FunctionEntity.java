/*
 * Describes one entry in a function or product list. Each overloaded constructor fills a different
 * subset of fields and leaves the rest at Java defaults: null for strings, 0 for ints and false
 * for openStatus. The name-based constructors build menu rows from a title and a target window id,
 * with optional right-side button text or an image id. The two five-argument forms build product
 * entries instead.
 */
package com.solvivo.agentcloud.entity;

public class FunctionEntity {
	/**
	 * No constructor here assigns this lowercase field; both product constructors write productId
	 * instead.
	 */
	public String productid;
	/** 标题 */
	public String name;
	/** 是否点击消失 */
	public boolean openStatus;
	/** 右侧文字按钮 */
	public String rightBtnText;
	/** 右侧文字按钮右边的图 */
	public int imageResId;
	/** 右侧文字按钮 */
	public String right2BtnText;
	/** 要跳入的界面windowId */
	public int windowId;
	/** 产品ID */
	public String productId;
	/** 产品名字 */
	public String productName;
	/** 产品logo图 */
	public String logo;
	/** 产品移动切换 1旧接口 0新接口 */
	public String productType;
	/** 产品详情Url */
	public String wapDetailUrl;

	public FunctionEntity(String name) {
		this.name = name;
	}

	public FunctionEntity(String name, int windowId) {
		this.name = name;
		this.windowId = windowId;
	}

	public FunctionEntity(String name, int windowId, int imageResId) {
		this.name = name;
		this.windowId = windowId;
		this.imageResId = imageResId;
	}

	public FunctionEntity(String name, int windowId, String rightBtnText) {
		this.name = name;
		this.windowId = windowId;
		this.rightBtnText = rightBtnText;
	}

	public FunctionEntity(String name, int windowId, String rightBtnText, int imageResId) {
		this.name = name;
		this.windowId = windowId;
		this.rightBtnText = rightBtnText;
		this.imageResId = imageResId;
	}

	public FunctionEntity(String name, int windowId, String rightBtnText, String right2BtnText) {
		this.name = name;
		this.windowId = windowId;
		this.rightBtnText = rightBtnText;
		this.right2BtnText = right2BtnText;
	}

	public FunctionEntity(String name, int windowId, String rightBtnText, String right2BtnText, int imageResId) {
		this.name = name;
		this.windowId = windowId;
		this.rightBtnText = rightBtnText;
		this.right2BtnText = right2BtnText;
		this.imageResId = imageResId;
	}

	/**
	 * Java picks this form over the other five-argument one because the third argument is a
	 * boolean. It sets name, not productName, and leaves wapDetailUrl null.
	 */
	public FunctionEntity(String name, String logo, boolean openStatus, String productId, String productType) {
		this.name = name;
		this.logo = logo;
		this.openStatus = openStatus;
		this.productId = productId;
		this.productType = productType;
	}

	/**
	 * Sets productName but leaves name null, so code that reads name gets nothing for entries
	 * built this way.
	 */
	public FunctionEntity(String productName, String productId, String productType, String logo, String wapDetailUrl) {
		this.productName = productName;
		this.productId = productId;
		this.productType = productType;
		this.logo = logo;
		this.wapDetailUrl = wapDetailUrl;
	}
}
