/*
 * Bundles four independently typed ArrayLists and one untyped bean into a single serializable
 * result, using plain getter and setter pairs with no checks. Each setter stores the list
 * reference as passed, so caller and holder share the same list, and anything not yet set reads
 * back as null.
 */
package com.solvivo.agentcloud.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class QueryFour<T, T1, T2, T3> implements Serializable {
	private static final long serialVersionUID = 1L;
	private ArrayList<T> firstList; 
	private ArrayList<T1> secondList;
	private ArrayList<T2> thirdList;
	private ArrayList<T3> fourthList;
	/**
	 * Declared as Object, so readers must cast to whatever type the writer stored; nothing ties it
	 * to T through T3.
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
	public void setThirdList(ArrayList<T2> thirdList) {
		this.thirdList = thirdList;
	}
	public ArrayList<T2> getThirdList() {
		return thirdList;
	}


	public void setFourthList(ArrayList<T3> fourthList) {
		this.fourthList = fourthList;
	}


	public ArrayList<T3> getFourthList() {
		return fourthList;
	}

}
