/*
 * Serializable city entry with a name, its pinyin, a key and a side-bar index string, built either
 * empty or from those four values.
 */
package com.solvivo.agent.entity;

import java.io.Serializable;

public class RegisterCity implements Serializable {
	private static final long serialVersionUID = 1L;
	public int _id;
	public String city;
	public String pinyin;
	public String sideBarIndex;
	public String key;

	public RegisterCity() {
		super();
	}

	/**
	 * Leaves _id at 0; note the key argument comes before sideBarIndex.
	 */
	public RegisterCity(String city, String pinyin,String key,String sideBarIndex) {
		super();
		this.city = city;
		this.pinyin = pinyin;
		this.key = key;
		this.sideBarIndex=sideBarIndex;
	}

	@Override
	public String toString() {
		// Leaves key out of the text.
		return "RegisterCity [_id=" + _id + " city=" + city + " pinyin=" + pinyin
				+ " sideBarIndex=" + sideBarIndex
				+ "]";
	}

}
