/*
 * Plain value object for one named entry with an optional window id, up to two right-side button
 * labels and an image resource id. Seven constructors cover the combinations, and any field a
 * constructor does not take keeps its Java default.
 */
package com.solvivo.agent.entity;

public class Function {
	
	/**
	 * Leaves windowId and imageResId at 0 and both button texts null.
	 */
	public Function(String name)  {
		this.name = name;
	}
	public Function(String name,int windowId)  {
		this.name = name;
		this.windowId = windowId;
	}
	public Function(String name, int windowId, int imageResId) {
		this.name = name;
		this.windowId = windowId;
		this.imageResId = imageResId;
	}
	
	public Function(String name, int windowId, String rightBtnText) {
		this.name = name;
		this.windowId = windowId;
		this.rightBtnText = rightBtnText;
	}
	
	public Function(String name, int windowId, String rightBtnText, String right2BtnText) {
		this.name = name;
		this.windowId = windowId;
		this.rightBtnText = rightBtnText;
		this.right2BtnText = right2BtnText;
	}
	
	/**
	 * Sets one button label and an image while right2BtnText stays null. Callers passing a String
	 * third argument pick this constructor or one of the others by the types of the remaining
	 * arguments.
	 */
	public Function(String name, int windowId, String rightBtnText, int imageResId) {
		this.name = name;
		this.windowId = windowId;
		this.rightBtnText = rightBtnText;
		this.imageResId = imageResId;
	}
	
	public Function(String name, int windowId, String rightBtnText, String right2BtnText, int imageResId) {
		this.name = name;
		this.windowId = windowId;
		this.rightBtnText = rightBtnText;
		this.right2BtnText = right2BtnText;
		this.imageResId = imageResId;
	}
	
	/**
	 * The fields are public and mutable, so any holder can change them after construction.
	 */
	public String name;
	public int windowId;
	public String rightBtnText;
	public String right2BtnText;
	public int imageResId;
}
