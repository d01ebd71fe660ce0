/*
 * Serializable input to a tax calculation, with every value held as a String and a fixed
 * serialVersionUID so serialized copies stay readable after fields are added.
 */
package com.solvivo.agentcloud.entity;

import java.io.Serializable;

public class Taxinfo implements Serializable {
	private static final long serialVersionUID = 4873972351863972582L;
	// type:房源类型 ;price：房子单价；
	// totalprice:总价；housearea:面积;
	// housenature：buyway购买方式，OldNew新旧，构成个性化算法；
	// onlyhouseIf:是否唯一住房；firsthouseIf：是否首套房；countway：缴税方式；
	// ophouse：唯一房屋；
	public String type;
	public String price;
	public String totalprice;
	public String housearea;
	public String housenature;
	public String onlyhouseIf;
	public String firsthouseIf;
	public String Foryearsif;
	public String countway;
	public String ophouse;
}
