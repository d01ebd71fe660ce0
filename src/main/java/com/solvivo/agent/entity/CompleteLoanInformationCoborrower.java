/*
 * Serializable record of a co-borrower's employment, business, credit, residence, identity,
 * company and asset fields plus result and message. Most names match
 * CompleteLoanInformationBorrower with identical spelling. It adds professiontype, the coborrower
 * name, id card, phone and marital fields, studiocamera and monthlysalary. It has no relatives,
 * unrelated-contact, spouse, married, residencephone, monthlyincome, tradetype, coborrowerrelation
 * or iscoborrower fields, so copying between the two records must skip those.
 */
package com.solvivo.agent.entity;

import java.io.Serializable;

/**
 * 展示共借人信息
 * 回显（共借人）
 */
public class CompleteLoanInformationCoborrower implements Serializable {
   /** 查询结果 */
   public String result;
    /** 查询出错时的错误信息 */
    public String message;

    public String entrytime;
    public String jobtype;                            //工作类型
    public String professiontype;                    //职称
    /**
     * Repayment and income figures here, like monthlysalary below, are strings; parse them before
     * summing, since + on strings concatenates.
     */
    public String loanmortgagerepay;                //贷款/房贷(月供)
    public String enterprisename;                   //单位名称
    public String unitcontacts;                     //单位联系人
    public String contactsphone;                    //联系电话
    public String annualsalesvolume;                 //年销售额
    public String annualnetprofit;                   //年净利润
    public String placerank;                        //单位级别
    public String gender;                           //性别
    public String otherproducts;                    //公积金/其他产品信息
    public String presentmonthcreditbill;           //本月信用卡账单
    public String registtime;                       //注册时长
    public String province;                         //省
    public String city;                             //市
    public String district;                         //县
    public String detailedaddre;                    //详细地址
    public String houseproperty;                    //房产情况
    /**
     * coborrowername through coborrowermarried exist only in this class, not in the borrower
     * record.
     */
    public String coborrowername;                   //共借人名称
    public String coborroweridcard;                 //共借人身份证号
    public String coborrowerphone;                   //共借人电话号
    public String coborrowermarried;                 //共借人婚姻情况
    public String companyname;                       //公司名称
    public String companytype;                       //公司类型
    public String securedloanrepay;                  //抵押贷款还款
    public String characterloanrepay;                //信用贷款还款
    public String salarypayway;                      //工资发放形式
    public String studiocamera;                 //工作室名称，摄像头
    public String monthlysalary;                //月工资
    public String voiture;                          //车辆信息
    public String stockproportion;                  //个人股权比例
    public String certificatesdeposit;              //存单是否做质押
    public String creditcardcount;                  //信用卡数量
}
