/*
 * Serializable set of rental report search conditions, plus the result and message of the reply.
 */
package com.solvivo.agentcloud.entity;

import java.io.Serializable;

/**
 * 租赁报备查询条件实体
 *
 */

public class ReportSearchCondition implements Serializable {
	public String comarea;
	public String purpose;
	public String rentaltype;
	public String result;
	public String message;
}
