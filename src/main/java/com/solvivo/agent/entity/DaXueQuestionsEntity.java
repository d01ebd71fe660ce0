/*
 * Serializable holder of seven public String fields. With no serialVersionUID declared, the JVM
 * derives one from the class's shape.
 */
package com.solvivo.agent.entity;

import java.io.Serializable;

public class DaXueQuestionsEntity implements Serializable {
	public String verifycode;
	public String tradecode;
	public String agentid;
	public String title;
	public String amount;
	public String city;
	public String orderid;
}
