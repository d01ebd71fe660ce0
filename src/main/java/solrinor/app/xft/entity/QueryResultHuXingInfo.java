/*
 * Adds totalnum and its own private list, whose getList and setList override the parent's pair.
 */
package solrinor.app.xft.entity;

import java.util.ArrayList;

public class QueryResultHuXingInfo<T> extends QueryResult<T> {

	
	private static final long serialVersionUID = 1L;
	public String totalnum;
	private ArrayList<T> list;
	public ArrayList<T> getList() {
		return list;
	}
	public void setList(ArrayList<T> list) {
		this.list = list;
	}

}
