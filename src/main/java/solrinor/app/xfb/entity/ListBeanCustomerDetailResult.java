/*
 * Generic Serializable pair of one ListBeanCustomerDetail and a map from String keys to lists of
 * T. Each is reached through plain getters and setters that store and return the given reference.
 */
package solrinor.app.xfb.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

public class ListBeanCustomerDetailResult <T> implements Serializable{
	
	private static final long serialVersionUID = 1L;
	private ListBeanCustomerDetail bean;
	/**
	 * When this object is serialized the map goes with it, so every stored T element must be
	 * Serializable at runtime.
	 */
	private HashMap<String, ArrayList<T>> map;

	public ListBeanCustomerDetail getBean() {
		return bean;
	}

	public void setBean(ListBeanCustomerDetail bean) {
		this.bean = bean;
	}

	public HashMap<String, ArrayList<T>> getMap() {
		return map;
	}

	public void setMap(HashMap<String, ArrayList<T>> map) {
		this.map = map;
	}
}
