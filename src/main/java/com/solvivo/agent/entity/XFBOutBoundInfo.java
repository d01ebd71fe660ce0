/*
 * Serializable reply to an outbound call request; the field names match the JSON keys in the
 * sample inside the class, including the camel-case calledVirtualNumber.
 */
package com.solvivo.agent.entity;

import java.io.Serializable;

public class XFBOutBoundInfo implements Serializable{
	//{"message":"成功!","calledVirtualNumber":"400-0000-000-0000","code":"1"}
	
	private static final long serialVersionUID = 1L;
	
	public String message;
	
	public String calledVirtualNumber;
	
	public String code;
	
}
