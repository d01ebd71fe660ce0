/*
 * Describes one item on a page: its display name, up to two right-hand button labels, an image
 * resource id and a window id.
 */
package com.solvivo.agent.entity;

/**
 * 页面 item 的数据填充的 model entity
 * 
 */
public class FunctionEntity {
	/**
	 * The seven constructors only differ in which fields they fill. Any field not passed stays
	 * null (the strings) or 0 (imageResId and windowId), so callers must treat 0 as "no image" or
	 * "no window" as appropriate.
	 */
	public String name;
	public String rightBtnText;
	public String right2BtnText;
	public int imageResId;
	public int windowId;
 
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

	/**
	 * The third argument's type chooses the overload: an int goes to imageResId, and a String goes
	 * to rightBtnText.
	 */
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
}
