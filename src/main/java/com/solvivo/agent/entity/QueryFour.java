/*
 * Generic serializable container for one untyped bean and four lists, each with its own element
 * type. Callers set only the parts they need and read them back later. Anything not set stays
 * null.
 */
package com.solvivo.agent.entity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * QueryFour bean
 */
public class QueryFour<T,T1,T2,T3> implements Serializable {
	
	
	private static final long serialVersionUID = 1L;
	/**
	 * Stored as Object. getBean casts to whatever type the caller assigns it to, so a wrong type
	 * throws ClassCastException at the caller's assignment, not inside this class.
	 */
	private Object bean;
	/**
	 * The lists are held by reference as passed to the setters; the element types T to T3 are
	 * independent of each other.
	 */
	private ArrayList<T> firstList;
	private ArrayList<T1> secondList;
	private ArrayList<T2> thirdList;
	private ArrayList<T3> fourthList;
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
