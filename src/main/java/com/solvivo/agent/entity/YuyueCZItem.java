/*
 * Serializable order row with order, house, customer and agent fields. The time value field is
 * spelled diplaytimevalue, so any lookup by name must use that spelling.
 */
package com.solvivo.agent.entity;

import java.io.Serializable;

public class YuyueCZItem implements Serializable
{


	private static final long serialVersionUID = 1L;
	public String orderid;
	public String ordernumber;
	public String houseprojname;
	public String housenumber;
	public String customername;
	public String customernumber;
	public String displaytimetype;
	public String diplaytimevalue;
	public String customerid;
	public String agentrealname;
	public String orderstatus;
}
