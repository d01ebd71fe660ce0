package fang.transaction.entity;

import java.io.Serializable;
import java.util.ArrayList;

/** An answer of a list (the listRoot entities) and one bean beside it. */
public class Query<T> implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * Nothing here sets defaults, so either field may be null.
	 */
	private ArrayList<T> list;
	/**
	 * The bean is untyped, so callers cast it, and a wrong cast fails only at runtime.
	 */
	private Object bean;

	public ArrayList<T> getList() {
		return list;
	}

	public void setList(ArrayList<T> list) {
		this.list = list;
	}

	public Object getBean() {
		return bean;
	}

	public void setBean(Object bean) {
		this.bean = bean;
	}
}
