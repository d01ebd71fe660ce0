/*
 * Generic container that pairs a ListBean header with a map of named lists of T and a separate
 * public list.
 */
package solrinor.app.xft.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

public class ListBeanResult<T> implements Serializable{
	private static final long serialVersionUID = 1L;
	private ListBean bean;
	/**
	 * Starts null. setMap stores the caller's map reference, so later changes made through that
	 * reference show here.
	 */
	private HashMap<String,ArrayList<T>> map;
	public ArrayList<T> list=null;
	
	public ListBean getBean() {
		return bean;
	}
	public void setBean(ListBean bean) {
		this.bean = bean;
	}
	public HashMap<String, ArrayList<T>> getMap() {
		return map;
	}
	public void setMap(HashMap<String, ArrayList<T>> map) {
		this.map = map;
	}
	
}
