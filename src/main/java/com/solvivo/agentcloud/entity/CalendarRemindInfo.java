/*
 * A serializable reminder whose fields are all public. Only eventId also has a getter and setter,
 * which read the same field. _id is a long, state an int and the rest strings.
 */
package com.solvivo.agentcloud.entity;

import java.io.Serializable;

/** Data of CalendarRemindInfo, with the fields its users read and write. */
public class CalendarRemindInfo implements Serializable {
	/**
	 * A fixed serial version keeps earlier serialized reminders readable while the fields stay
	 * compatible.
	 */
	private static final long serialVersionUID = 1L;

	public String beginDate;
	public String customerName;
	public String title;
	public String eventId;
	public String type;
	public String content;
	public String username;
	public String customerId;
	public int state;
	public String enddate;
	public long _id;
	public String agentid;
	public String city;
	public String verifyCode;

	public String getEventId() {
		return eventId;
	}

	public void setEventId(String eventId) {
		this.eventId = eventId;
	}

}
