/*
 * Serializable holder for a contract's HTML string with result and message, three parties' signer
 * names and ids, a seal and sign fields.
 */
package com.solvivo.agent.entity;

import java.io.Serializable;

/**
 * 获取合同HTML模板
 * 
 * 
 */
public class ContractHtmlTemplate implements Serializable {

	
	
	public String rentsignname;    //出租方签署人名称
	public String rentsignid;      //出租方签署人
	public String agentsignname;   //经纪人签署人名称
	public String agentsignid;     //经纪人签署人id
	public String leasesignname;   //承租方签署人名称
	public String leasesignid;     //承租方签署人id
	public String seal;            //签章

	public String result;
	public String message;
	public String htmlstring;

	/**
	 * Each hz-suffixed field is independent of its unsuffixed partner; nothing here keeps them in
	 * step.
	 */
	public String sealhz;
	public String leasepartysign;
	public String rentpartysign;
	public String leasepartysignhz;
	public String rentpartysignhz;
}
