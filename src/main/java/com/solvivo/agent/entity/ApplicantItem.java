/*
 * Serializable borrower id and name, both starting as empty strings rather than null.
 */
package com.solvivo.agent.entity;

import java.io.Serializable;

public class ApplicantItem implements Serializable {
	public String applicantid = "";// 借款人ID
	public String applicant = "";// 借款人称呼
}
