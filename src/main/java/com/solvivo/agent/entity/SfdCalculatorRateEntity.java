/*
 * Serializable rate entry; seven of its eight fields match the keys of the sample object below,
 * and repaytypetxt has no key there.
 */
package com.solvivo.agent.entity;

import java.io.Serializable;

public class SfdCalculatorRateEntity implements Serializable {
    // {"product":"公积金加个人经营贷","repaytype":"等本等息","limit":"20-30",
	// "city":"北京","monthrate":"2.5%","procode":"40","qixian":"1-600"}

    public String product;
    public String repaytype;// 还款方式
    public String limit;
    /**
     * As the sample shows, monthrate keeps a trailing percent sign, so "2.5%" must drop it before
     * it parses as 2.5.
     */
    public String monthrate;
    public String city;
    public String procode;
    public String qixian;
    public String repaytypetxt;

}
