package solrinor.app.xfb.entity;

import java.io.Serializable;
import java.util.ArrayList;

/** The answer of a registration check: its values and the list of items it carries. */
public class RegisterContents<T> implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * Null until setList is called, so getList can return null rather than an empty list.
	 */
	private ArrayList<T> list;

	public String return_result;
	public String error_reason;
	public String userid;

	public ArrayList<T> getList() {
		return list;
	}

	public void setList(ArrayList<T> list) {
		this.list = list;
	}
}
