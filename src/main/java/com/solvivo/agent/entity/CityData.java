/*
 * Serializable bag of six public string fields for a city entry, with a toString that prints every
 * field on one bracketed line.
 */
package com.solvivo.agent.entity;

import java.io.Serializable;

/**
 * 类说明:城市相关内容 
 *
 */
public class CityData implements Serializable {
	
	private static final long serialVersionUID = 1L;
	public String city;
	public String condition;
	public String purpose;
	public String unit;
	public String key;
	public String value;
	
	@Override
	public String toString() {
		return "CityData [city=" + city + ", condition=" + condition
				+ ", purpose=" + purpose + ", unit=" + unit + ", key=" + key
				+ ", value=" + value + "]";
	}
	
	
}
