/*
 * Serializable carrier for one contract's full detail: result and message, contract, user and
 * delegate-period fields, the house's location and property data, client identity and bank
 * account, money amounts, status names and permission flags. It also holds lists of DelegateInfo,
 * PayRecordInfo and FileInfo rows. Every scalar is a public string, so dates, amounts and flags
 * need parsing or string comparison before use. Every field, the lists included, starts null until
 * a caller assigns it; the only behaviour is a toString that flattens nearly everything.
 */
package com.solvivo.agent.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class BankContractBean implements Serializable {
    /**
     * Status strings carried in the same object as the contract data; this class neither checks
     * nor sets them.
     */
    public String result;
    public String message;

    public String contractid;
    public String contractcode;
    /**
     * Two parallel user triples, userid/userrealname/userphone and
     * addUserid/adduserrealname/adduserphone; note the capital U in addUserid, so any name-based
     * field mapping must use that exact case.
     */
    public String userid;
    public String userrealname;
    public String userphone;
    public String addUserid;
    public String adduserrealname;
    public String adduserphone;
    /**
     * The DelegateInfo rows below carry their own begin and end dates as well; nothing here keeps
     * the two in step.
     */
    public String delegatebegindate;
    public String delegateenddate;
    public String contractstatusstr;
    public String houseid;
    public String projcode;
    public String projname;
    public String district;
    public String comarea;
    public String buildarea;
    public String address;
    public String housecertificateaddress;
    public String price;

    /**
     * Building, unit, floor and totalfloor are strings, so compare floors only after parsing: as
     * text "9".compareTo("10") is positive, ordering floor 9 above floor 10.
     */
    public String buildingnumber;
    public String unitnumber;
    public String partitionnumber;
    public String housenumber;
    public String floor;
    public String propertytype;
    public String jointedbuildingplace;
    public String totalfloor;
    public String propertytypestr;
    public String ownername;
    public String mortgagestatus;
    public String id;

    public String remark;

    /**
     * clientcredentialtype and clientcredentialtypestr are separate fields, as are propertytype
     * and propertytypestr; nothing here keeps either pair consistent.
     */
    public String clientphone;
    public String clientcredentialtype;
    public String clientcredentialtypestr;
    public String clientcredentialno;
    public String clientagentname;
    public String clientagentphone;
    public String clientpostaladdress;
    public String clientname;

    /**
     * Amounts are strings, so adding amount, deposita or frontmoney with + concatenates them:
     * "100" + "50" gives "10050"; parse them to numbers first.
     */
    public String deliverydate;
    public String signaturedate;
    public String amount;
    public String deposita;
    public String frontmoney;
    public String isexistcontractinterruptprocess;
    public String clientnottakefeelist;
    public String agencyauthority;

    public String clientbankperson;
    public String clientbankprovince;
    public String clientbankcity;
    public String clientbankname;
    public String clientbankbranchname;
    public String clientbankaccount;

    /**
     * This field shares its element type's name: inside this class a bare DelegateInfo in an
     * expression means this field, while in type positions it still names the class; PayRecordInfo
     * and FileInfo below behave the same way.
     */
    public ArrayList<DelegateInfo> DelegateInfo;

    public String contractstatus;
    public String processsstatusname;
    public String contractstatusname;
    public String interruptstatus;
    /**
     * These permission flags are strings, not booleans, so test them with equals; an unset flag is
     * null and calling a method on it throws.
     */
    public String canaddcontract;//合同是否可添加：
    public String canaddinterrupt;//能否申请中断
    public String canauditbycurrentuser;//当前用户能否审核比状态
    public String cansubmitbycurrentuser;//当前用户能否提交比状态
    public String canfollowmanage;//是否支持新回访功能
    public ArrayList<PayRecordInfo> PayRecordInfo;//合同金额、合同收款信息
    public ArrayList<FileInfo> FileInfo;//合同附件、合同电子版

    /**
     * Explicit no-argument constructor; unlike the implicit one it remains if other constructors
     * are added later.
     */
    public BankContractBean() {
    }


    /**
     * Concatenates every field except canaddcontract, in an order unlike the declarations; strings
     * are single-quoted, the lists use ArrayList's own format and nulls print as text. With only
     * contractcode set to C1, the output starts BankContractBean{result='null', message='null',
     * contractcode='C1'. The isexistcontractinterruptprocess value is labelled
     * isexistContractinterruptprocess, and client identity and bank account values appear
     * verbatim.
     */
    @Override
    public String toString() {
        return "BankContractBean{" +
                "result='" + result + '\'' +
                ", message='" + message + '\'' +
                ", contractcode='" + contractcode + '\'' +
                ", contractstatusstr='" + contractstatusstr + '\'' +
                ", houseid='" + houseid + '\'' +
                ", housecertificateaddress='" + housecertificateaddress + '\'' +
                ", clientname='" + clientname + '\'' +
                ", clientphone='" + clientphone + '\'' +
                ", clientcredentialtype='" + clientcredentialtype + '\'' +
                ", clientcredentialtypestr='" + clientcredentialtypestr + '\'' +
                ", clientcredentialno='" + clientcredentialno + '\'' +
                ", clientpostaladdress='" + clientpostaladdress + '\'' +
                ", clientagentname='" + clientagentname + '\'' +
                ", clientagentphone='" + clientagentphone + '\'' +
                ", propertytype='" + propertytype + '\'' +
                ", propertytypestr='" + propertytypestr + '\'' +
                ", ownername='" + ownername + '\'' +
                ", mortgagestatus='" + mortgagestatus + '\'' +
                ", clientbankperson='" + clientbankperson + '\'' +
                ", clientbankprovince='" + clientbankprovince + '\'' +
                ", clientbankcity='" + clientbankcity + '\'' +
                ", clientbankname='" + clientbankname + '\'' +
                ", clientbankbranchname='" + clientbankbranchname + '\'' +
                ", clientbankaccount='" + clientbankaccount + '\'' +
                ", signaturedate='" + signaturedate + '\'' +
                ", deliverydate='" + deliverydate + '\'' +
                ", amount='" + amount + '\'' +
                ", deposita='" + deposita + '\'' +
                ", frontmoney='" + frontmoney + '\'' +
                ", isexistContractinterruptprocess='" + isexistcontractinterruptprocess + '\'' +
                ", agencyauthority='" + agencyauthority + '\'' +
                ", clientnottakefeelist='" + clientnottakefeelist + '\'' +
                ", remark='" + remark + '\'' +
                ", userid='" + userid + '\'' +
                ", userrealname='" + userrealname + '\'' +
                ", userphone='" + userphone + '\'' +
                ", addUserid='" + addUserid + '\'' +
                ", adduserrealname='" + adduserrealname + '\'' +
                ", adduserphone='" + adduserphone + '\'' +
                ", delegatebegindate='" + delegatebegindate + '\'' +
                ", delegateenddate='" + delegateenddate + '\'' +
                ", contractid='" + contractid + '\'' +
                ", district='" + district + '\'' +
                ", comarea='" + comarea + '\'' +
                ", buildarea='" + buildarea + '\'' +
                ", projcode='" + projcode + '\'' +
                ", projname='" + projname + '\'' +
                ", partitionnumber='" + partitionnumber + '\'' +
                ", buildingnumber='" + buildingnumber + '\'' +
                ", unitnumber='" + unitnumber + '\'' +
                ", housenumber='" + housenumber + '\'' +
                ", jointedbuildingplace='" + jointedbuildingplace + '\'' +
                ", floor='" + floor + '\'' +
                ", totalfloor='" + totalfloor + '\'' +
                ", cansubmitbycurrentuser='" + cansubmitbycurrentuser + '\'' +
                ", canauditbycurrentuser='" + canauditbycurrentuser + '\'' +
                ", canaddinterrupt='" + canaddinterrupt + '\'' +
                ", canfollowmanage='" + canfollowmanage + '\'' +
                ", DelegateInfo=" + DelegateInfo +
                ", PayRecordInfo=" + PayRecordInfo +
                ", FileInfo=" + FileInfo +
                ", id='" + id + '\'' +
                ", address='" + address + '\'' +
                ", price='" + price + '\'' +
                ", contractstatusname='" + contractstatusname + '\'' +
                ", contractstatus='" + contractstatus + '\'' +
                ", processsstatusname='" + processsstatusname + '\'' +
                ", interruptstatus='" + interruptstatus + '\'' +
                '}';
    }

}
