/*
 * Holds a loan-home or estimate response as public strings, including a result code and message
 * next to the figures and feature switches. Nothing here parses or checks the values, so amounts
 * such as monthlypayment or interestrate stay text and any arithmetic or switch handling is left
 * to the code that reads them.
 */
package com.solvivo.agent.entity;

import java.io.Serializable;

public class LoanHomeEntity implements Serializable{

	/**
	 * code and message travel in the same object as the data, so a caller has to check them before
	 * trusting the other fields.
	 */
	public String code;
	public String message;
	public String estimateresult;
    public String interestrate;
    public String interesttotal;
    public String limitstring;
    public String limitunitstring;
    public String loanpercentage;
    public String loantotal;
    public String monthlypayment;
    public String name;
    public String phone;
    public String productbrief;
    public String productdetail;
    public String zhinanurl;
    public String policyurl;
    public String applycode;// 申请单号
    public String iswkdzopen;
    public String isanjiedaiopen;
    public String isshulouopen;
    public String picurl;
    public String servicecharge;
    public String isxfsfdxyopen;
    public String isesfsfdopen;
    public String redirect;
    public String adpic;
    public String adredirect;
    public String servicephone;
    public String repaylimit;
    public String repaymethod;

    // ProductBrief
    // ProductDetail
    // LoanPercentage
    // LimitString
    // LimitUnitString
    // EstimateResult
    // PolicyUrl
    // ZhinanUrl
    // ApplyCode
    // InterestRate
    // InterestTotal
    // LoanTotal
    // MonthlyPayment
    // Code
    // Message
}
