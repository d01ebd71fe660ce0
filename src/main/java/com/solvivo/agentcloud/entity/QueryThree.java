/*
 * Bundles three independently typed ArrayLists and one untyped bean into one serializable result,
 * using plain setters and getters with no checks. Each value is kept by reference and reads back
 * null until set.
 */
package com.solvivo.agentcloud.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class QueryThree<T, T1, T2> implements Serializable {
	private static final long serialVersionUID = 1L;
	private ArrayList<T> firstList; 
	private ArrayList<T1> secondList;
	private ArrayList<T2> thirdList;
	/**
	 * Declared as Object, so readers must cast to the type the writer stored.
	 */
	private Object bean; 
	public void setBean(Object bean) {
		this.bean = bean;
	}
	public Object getBean() {
		return bean;
	}
	public void setFirstList(ArrayList<T> firstList) {
		this.firstList = firstList;
	}
	public ArrayList<T> getFirstList() {
		return firstList;
	}
	public void setSecondList(ArrayList<T1> secondList) {
		this.secondList = secondList;
	}
	public ArrayList<T1> getSecondList() {
		return secondList;
	}
	public ArrayList<T2> getThirdList() {
		return thirdList;
	}
	public void setThirdList(ArrayList<T2> thirdList) {
		this.thirdList = thirdList;
	}

}
