/*
 * Plain, non-serializable request body for creating an electronic invoice. It holds taxpayer, city
 * and header strings, integer codes, and lists of contracts and taxable items. Int fields left
 * unset default to 0.
 */
package com.solvivo.agent.entity;

import java.util.List;

/**
 * 描述：开票 创建电子发票
 */

public class CreateETicketEntity {
    public String TaxpayerID;
    public String CityName;
    public String InvoiceHead;
    /**
     * 分公司代码
     */
    public int Uid;
    public List<BillFNumberEntity> Contracts;
    /**
     * 电子发票备注
     */
    public String Remark;
    /**
     * 开票类型，企业名称
     */
    public int InvoiceEntity;
    /**
     * 开票时间，格式YYYY-MM-DD
     */
    public String InvoiceDate;
    /**
     * 经办人，即：当前登录用户真实姓名（务必UTF-8编码）
     */
    public String ManagerName;
    /**
     * 发票的详细信息，包括品目、金额等
     */
    public List<BillTaxItemEntity> TaxableItems;
 }
