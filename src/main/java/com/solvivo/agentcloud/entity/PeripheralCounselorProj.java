/*
 * Holds one project record as strings. It has location, codes, a 400 phone, timestamps, a binding
 * flag and unpassreason text.
 */
package com.solvivo.agentcloud.entity;

import java.io.Serializable;

public class PeripheralCounselorProj implements Serializable {

	public String projname;// 小区
	public String purpose;
	public String area;
	public String district;
	public String newcode;
	public String opttime;
	public String phone400;
	public String unpassreason;
	public String hadbind;
	public String createtime;
}
