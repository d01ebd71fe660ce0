/*
 * Adds sender, receiver and business fields to Result as public Strings; toString is its only
 * method.
 */
package com.solvivo.agent.entity;

import java.io.Serializable;

public class RedEnvelopeInfo extends Result implements Serializable {
	public String city;
	public String group;
	public String sendpid;
	public String sendphone;
	public String senduname;
	public String acceptpid;
	public String acceptphone;
	public String acceptuname;
	public String bizid;
	public String origin;
	public String ebbusinesstype;
	public String ebbusinessid;

	/**
	 * Prints ten of the twelve fields declared here. ebbusinesstype, ebbusinessid and anything
	 * inherited from Result are left out, and null fields print as null inside the quotes.
	 */
	@Override
	public String toString() {
		return "RedEnvelopeInfo{" + "city='" + city + '\'' + ", group='"
				+ group + '\'' + ", sendpid='" + sendpid + '\''
				+ ", sendphone='" + sendphone + '\'' + ", senduname='"
				+ senduname + '\'' + ", acceptpid='" + acceptpid + '\''
				+ ", acceptphone='" + acceptphone + '\'' + ", acceptuname='"
				+ acceptuname + '\'' + ", bizid='" + bizid + '\''
				+ ", origin='" + origin + '\'' + '}';
	}
}
