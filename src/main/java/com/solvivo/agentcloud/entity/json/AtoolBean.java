/*
 * Holds the parameters of one query: sorting, product and status filters, a department and
 * company, a user name, a time window and paging. Each value has a plain getter and setter with no
 * checks.
 */
package com.solvivo.agentcloud.entity.json;

import java.io.Serializable;
import java.util.List;

/** Data of AtoolBean, with the fields its users read and write. */
public class AtoolBean implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * Sort and sortType are separate fields, and nothing here links the number to the string.
	 */
	private int sort;
	/**
	 * Both list fields stay null until set, and the getters return the stored list itself, so
	 * changes made through it show in this object.
	 */
	private List<Integer> productId;
	private List<Integer> status;
	private String sortType;
	private String deptID;
	private int companyId;
	private String userName;
	/**
	 * Start and end times are plain strings, with no check on their format or order.
	 */
	private String startTime;
	private String endTime;
	/**
	 * Page index and size read as 0 when never set.
	 */
	private int pageIndex;
	private int pageSize;

	public int getSort() {
		return sort;
	}

	public void setSort(int sort) {
		this.sort = sort;
	}

	public List<Integer> getProductId() {
		return productId;
	}

	public void setProductId(List<Integer> productId) {
		this.productId = productId;
	}

	public List<Integer> getStatus() {
		return status;
	}

	public void setStatus(List<Integer> status) {
		this.status = status;
	}

	public String getSortType() {
		return sortType;
	}

	public void setSortType(String sortType) {
		this.sortType = sortType;
	}

	public String getDeptID() {
		return deptID;
	}

	public void setDeptID(String deptID) {
		this.deptID = deptID;
	}

	public int getCompanyId() {
		return companyId;
	}

	public void setCompanyId(int companyId) {
		this.companyId = companyId;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getStartTime() {
		return startTime;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public int getPageIndex() {
		return pageIndex;
	}

	public void setPageIndex(int pageIndex) {
		this.pageIndex = pageIndex;
	}

	public int getPageSize() {
		return pageSize;
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}

}
