/*
 * Generic Serializable container that groups a ListBean, a map of String keys to lists of T, a
 * MyCustomerInfo, a BaseInfo and a plain List of T. Each sits behind a getter and setter that
 * store and return the same reference without copying.
 */
package solrinor.app.xfb.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ListBeanResult <T> implements Serializable{
	
	private static final long serialVersionUID = 1L;
	private ListBean bean;
	private HashMap<String, ArrayList<T>> map;
	/**
	 * Declared with the raw MyCustomerInfo type, so the element type of its own list is unchecked
	 * here.
	 */
	private MyCustomerInfo myCusomter;
//公共使用
	private BaseInfo baseBean = null;
	/**
	 * baseBean and list start as explicit null, and their getters return null until a setter runs.
	 */
	private List<T> list = null;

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

	public MyCustomerInfo getMyCusomter() {
		return myCusomter;
	}

	public void setMyCusomter(MyCustomerInfo myCusomter) {
		this.myCusomter = myCusomter;
	}

	public BaseInfo getBaseBean() {
		return baseBean;
	}

	public void setBaseBean(BaseInfo baseBean) {
		this.baseBean = baseBean;
	}

	/**
	 * Returns the stored list itself, so changes the caller makes show up in this object.
	 */
	public List<T> getList() {
		return list;
	}

	public void setList(List<T> list) {
		this.list = list;
	}

 
}
