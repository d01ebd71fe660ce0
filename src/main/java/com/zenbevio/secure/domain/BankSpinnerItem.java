/*
 * Holds one choice for a selection list: an id paired with display text, plus an optional parent
 * id and price. toString returns only the display text, so any code that prints the item shows
 * that text and not the id.
 */
package com.zenbevio.secure.domain;

public class BankSpinnerItem {

	private String id;

	private String value;

	private String parentID;

	private String price;

	/**
	 * parentID and price stay null with this constructor.
	 */
	public BankSpinnerItem(String id, String value) {
		this.id = id;
		this.value = value;
	}

	public BankSpinnerItem(String id, String value, String parentID, String price) {
		this.id = id;
		this.value = value;
		this.parentID = parentID;
		this.price = price;
	}

	public String getId() {
		return id;
	}

	public String getParentID() {
		return parentID;
	}

	public String getPrice() {
		return price;
	}

	public String getValue() {
		return value;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setParentID(String parentID) {
		this.parentID = parentID;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public void setValue(String value) {
		this.value = value;
	}

	@Override
	public String toString() {
		return this.value;
	}
	
}
