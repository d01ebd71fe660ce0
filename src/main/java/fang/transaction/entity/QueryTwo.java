/*
 * Holds two separately typed lists and one untyped bean from a single answer, with plain getters
 * and setters. getBean returns Object, so callers cast it to the type they expect, and any field
 * that is never set stays null.
 */
package fang.transaction.entity;

import java.io.Serializable;
import java.util.ArrayList;

/** An answer of two lists and one bean beside them. */
public class QueryTwo<T, T1> implements Serializable {
	private static final long serialVersionUID = 1L;
	private ArrayList<T> firstList;
	private ArrayList<T1> secondList;
	private Object bean;

	public ArrayList<T> getFirstList() {
		return firstList;
	}

	public void setFirstList(ArrayList<T> firstList) {
		this.firstList = firstList;
	}

	public ArrayList<T1> getSecondList() {
		return secondList;
	}

	public void setSecondList(ArrayList<T1> secondList) {
		this.secondList = secondList;
	}

	public Object getBean() {
		return bean;
	}

	public void setBean(Object bean) {
		this.bean = bean;
	}
}
