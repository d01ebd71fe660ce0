/*
 * Serializable holder that pairs user contact and role fields with product, district and city
 * values, all public Strings with no checks.
 */
package com.solvivo.agent.entity;

import java.io.Serializable;

public class SetSolvivoPhoneEntity implements Serializable {
	public String id;
	public String prouctparent;
	public String product;
	public String district; //分配的销售区域， 当产品为产品为新房时，是地化，二手房是排楼盘
	public String userid;
	public String userphone;
	public String usermail;
	public String username;
	public String userrole;
	public String city;
}
