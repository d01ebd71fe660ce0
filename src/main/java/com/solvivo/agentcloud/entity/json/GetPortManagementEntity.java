/*
 * Response wrapper: status code, message and one FristData page.
 */
package com.solvivo.agentcloud.entity.json;

import java.io.Serializable;

public class GetPortManagementEntity implements Serializable  {

	public String code;
	public FristData data;
	public String message;
}
