/*
 * Holds three separately typed beans parsed from one answer, each read from its own root element,
 * with plain getters and setters and no checks; a bean that is never set stays null.
 */
package fang.transaction.entity;

import java.io.Serializable;

/** An answer of three beans, each from its own root element. */
public class QueryThreeBean<T, T1, T2> implements Serializable {
	private static final long serialVersionUID = 1L;
	private T beanOne;
	private T1 beanTwo;
	private T2 beanThree;

	public T getBeanOne() {
		return beanOne;
	}

	public void setBeanOne(T beanOne) {
		this.beanOne = beanOne;
	}

	public T1 getBeanTwo() {
		return beanTwo;
	}

	public void setBeanTwo(T1 beanTwo) {
		this.beanTwo = beanTwo;
	}

	public T2 getBeanThree() {
		return beanThree;
	}

	public void setBeanThree(T2 beanThree) {
		this.beanThree = beanThree;
	}
}
