/*
 * Serializable record of a borrower's loan details: employment, income and business figures,
 * credit data, residence, marital status, relatives and unrelated contacts, spouse, company and
 * asset fields, plus result and message. Every field is a public string defaulting to null. Shared
 * names such as jobtype and detailedaddre are spelled exactly as in
 * CompleteLoanInformationCoborrower, so same-named values can be copied across directly.
 */
package com.solvivo.agent.entity;

import java.io.Serializable;

/**
 * 展示借款人信息
 * 
 */
public class CompleteLoanInformationBorrower implements Serializable {
	/** 查询结果 */
	public String result;
	/** 查询出错时的错误信息 */
	public String message;

	/**
	 * monthlyincome, annualsalesvolume and annualnetprofit are strings and need parsing before any
	 * arithmetic.
	 */
	public String entrytime;
	public String jobtype;
	public String loanmortgagerepay;
	public String enterprisename;
	public String unitcontacts;
	public String contactsphone;
	public String coborrowerrelation;    //与共借人关系
	public String residencephone;
	public String monthlyincome;
	public String tradetype;
	public String annualsalesvolume;
	public String annualnetprofit;
	public String placerank;
	public String gender;
	public String otherproducts;
	public String presentmonthcreditbill;
	/**
	 * A string flag, so compare it with equals; null means it was never set.
	 */
	public String iscoborrower;


	public String married;
	public String registtime;
	public String province;
	public String city;
	public String district;
	public String detailedaddre;
	public String houseproperty;
	public String relativesname;
	public String relativesrelation;
	public String relativesphone;

	public String unrelatedname;        //无关系人称呼
	public String unrelatedphone;       //无关系人电话
	public String unrelatedrelation;    //无关系人关系
    public String unrelatedname2;        //无关系人称呼2
	public String unrelatedphone2;       //无关系人电话2
	public String unrelatedrelation2;    //无关系人关系

	public String spousename;
	public String spousephone;
	public String companyname;
	public String companytype;
	public String securedloanrepay;
	public String characterloanrepay;
	public String salarypayway;
	public String voiture;
	public String stockproportion;
	public String certificatesdeposit;
	public String creditcardcount;

	
	
	
	
	
	
}
