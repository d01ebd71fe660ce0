/*
 * Exposes the agentcloud Customer under the agent package so agent code can use its own type. Each
 * constructor hands every argument, in the same order, to the matching superclass constructor.
 * getRequireDisposition narrows the inherited result to the agent RequireDisposition by a cast.
 * getCustomer lets the superclass read the XML into a temporary list of base-class records, then
 * moves each record, cast to this class, into the caller's list.
 */
package com.solvivo.agent.entity;

import org.xmlpull.v1.XmlPullParser;

import java.util.ArrayList;

import java.util.Date;
/**
 * The agent program's Customer: the same as com.solvivo.agentcloud.entity.Customer.
 */
public class Customer extends com.solvivo.agentcloud.entity.Customer {
	public Customer() {
		super();
	}
	public Customer(Integer agentId, Integer version, Integer serverId, String clientId, String name, String sex, String tel, String email, Date insertTime, Date modifyTime, String imagePath) {
		super(agentId, version, serverId, clientId, name, sex, tel, email, insertTime, modifyTime, imagePath);
	}
	public Customer(Integer agentId, Integer version, Integer serverId, String clientId, String name, String sex, String tel, String email, Date insertTime, Date modifyTime, String imagePath, int condition, String mark) {
		super(agentId, version, serverId, clientId, name, sex, tel, email, insertTime, modifyTime, imagePath, condition, mark);
	}
	public Customer(Integer agentId, Integer version, Integer serverId, String clientId, String name, String sex, String tel, String email, Date insertTime, Date modifyTime, String imagePath, String agentCity, int status) {
		super(agentId, version, serverId, clientId, name, sex, tel, email, insertTime, modifyTime, imagePath, agentCity, status);
	}
	public Customer(Integer agentId, Integer version, Integer serverId, String clientId, String name, String sex, String tel, String email, Date insertTime, Date modifyTime, String imagePath, String agentCity, int status, int fromState, String form) {
		super(agentId, version, serverId, clientId, name, sex, tel, email, insertTime, modifyTime, imagePath, agentCity, status, fromState, form);
	}

	@Override
	public RequireDisposition getRequireDisposition() {
		return (RequireDisposition) super.getRequireDisposition();
	}

	/** Reads the parser's current tag into cu (see com.solvivo.agentcloud.entity.Customer.getCustomer); a finished customer joins the list. */
	public static Customer getCustomer(Customer cu, XmlPullParser parser, ArrayList<Customer> list) throws Exception {
		// The superclass method takes a list of its own element type, and Java generics do not let
		// ArrayList of this class stand in for it, hence the temporary list.
		ArrayList<com.solvivo.agentcloud.entity.Customer> read = new ArrayList<com.solvivo.agentcloud.entity.Customer>();
		com.solvivo.agentcloud.entity.Customer.getCustomer(cu, parser, read);
		for (com.solvivo.agentcloud.entity.Customer c : read) {
			// The cast throws ClassCastException unless each record read is an instance of this
			// class.
			list.add((Customer) c);
		}
		return cu;
	}
}
