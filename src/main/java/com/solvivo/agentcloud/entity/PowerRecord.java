/*
 * Holds bind and claim limits with pay and validity dates and validity months and days, all as
 * text.
 */
package com.solvivo.agentcloud.entity;

import java.io.Serializable;

public class PowerRecord implements Serializable {
	public String bindmax;
	public String claimmax;
	public String validdate;
	public String paydate;
	public String validmonths;
	public String validdays;
}
