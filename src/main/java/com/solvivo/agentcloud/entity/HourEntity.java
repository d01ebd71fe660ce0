/*
 * One hour of a plan's refresh times: an hour title, a numeric hourtype, the plan id and two
 * minute strings, minutes and minute. TimeAdapter shows hourtitle and minutes.
 */
package com.solvivo.agentcloud.entity;

import java.io.Serializable;

/** Data of HourEntity, with the fields its users read and write. */
public class HourEntity implements Serializable {
	private static final long serialVersionUID = 1L;

	private String hourtitle;
	private int hourtype;
	/**
	 * TimeAdapter shows this text as it is, and shows nothing here when it is null.
	 */
	private String minutes;
	private String minute;
	private String planid;

	public String getHourtitle() {
		return hourtitle;
	}

	public void setHourtitle(String hourtitle) {
		this.hourtitle = hourtitle;
	}

	public int getHourtype() {
		return hourtype;
	}

	public void setHourtype(int hourtype) {
		this.hourtype = hourtype;
	}

	public String getMinutes() {
		return minutes;
	}

	public void setMinutes(String minutes) {
		this.minutes = minutes;
	}

	public String getMinute() {
		return minute;
	}

	public void setMinute(String minute) {
		this.minute = minute;
	}

	public String getPlanid() {
		return planid;
	}

	public void setPlanid(String planid) {
		this.planid = planid;
	}

}
