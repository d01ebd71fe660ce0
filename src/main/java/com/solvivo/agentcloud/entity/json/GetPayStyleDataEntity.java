/*
 * One payment method entry; every field, including the type code and the amounts, is a string.
 */
package com.solvivo.agentcloud.entity.json;

import java.io.Serializable;

public class GetPayStyleDataEntity implements Serializable {

    public String type;//收款信息——0:支付宝,1:银行，2：其他
    public String alias;
    public String customerid;
    public String fredamount;
    public String fcointamount;
    public String sourcecustomerid;
}
