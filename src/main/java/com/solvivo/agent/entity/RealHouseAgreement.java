/*
 * Serializable holder of result, message and returnmsgs strings; serialVersionUID is pinned to 1
 * so recompiling keeps the stream form stable.
 */
package com.solvivo.agent.entity;

import java.io.Serializable;

//房源协议实体

public class RealHouseAgreement implements Serializable
{

	public String result;
	public String message;
	public String returnmsgs;
	private static final long serialVersionUID = 1L;

}
