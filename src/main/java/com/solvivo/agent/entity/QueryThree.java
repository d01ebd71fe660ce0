/*
 * Generic serializable container, the three-list form of QueryFour: one untyped bean plus three
 * typed lists, each set and read independently and null until set.
 */
package com.solvivo.agent.entity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * QueryThree bean
 */
public class QueryThree<T,T1,T2> implements Serializable {
	
	
	private static final long serialVersionUID = 1L;
	/**
	 * getBean casts to the caller's chosen type with no check here. A mismatch throws
	 * ClassCastException where the result is assigned.
	 */
	private Object bean;
	private ArrayList<T> firstList;
	private ArrayList<T1> secondList;
	private ArrayList<T2> thirdList;
	
	public void setBean(Object bean) {
		this.bean = bean;
	}

	@SuppressWarnings("unchecked")
	public <B> B getBean() {
		return (B) bean;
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

	/**
	 * The getter comes before its setter here, unlike the other pairs, but both act on the same
	 * field.
	 */
	public ArrayList<T2> getThirdList() {
		return thirdList;
	}

	public void setThirdList(ArrayList<T2> thirdList) {
		this.thirdList = thirdList;
	}

	
}
