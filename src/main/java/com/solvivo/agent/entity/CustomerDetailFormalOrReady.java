/*
 * Serializable customer detail holding result and message, tip texts, customer and purpose ids and
 * status, purpose ranges as from/to string pairs, single-value purpose fields, combined display
 * strings, and contact, follow-up and permission fields. Every field is a public string, and
 * nothing validates them or links them to each other. toString prints only the identity and
 * purpose-range block.
 */
package com.solvivo.agent.entity;

import java.io.Serializable;

/**
 * 客户详情：准备成熟 和 正式客户
 *
 */
public class CustomerDetailFormalOrReady implements Serializable {
	/**
	 * Fixed version id; changing it stops previously serialized instances from deserializing.
	 */
	private static final long serialVersionUID = 1L;
	public String result;
	public String message;

	public String sendmessagetips; //发短信提示
	public String calltips; //打电话提示
	
	public String customerid;
	public String purposeid;
	public String customerstatus;
	public String customername;
	public String customersex;
	public String purposetype;
	public String housetype;
	public String purposedistrict;
	public String purposecomarea;
	public String projnamelist;
	public String projname;
	/**
	 * Ranges come as from/to string pairs; the class does not enforce from ≤ to, and comparing
	 * them as text misorders numbers, e.g. "90" sorts after "120".
	 */
	public String pricefrom;
	public String priceto;
	public String areafrom;
	public String areato;
	public String geduan;
	public String roomfrom;
	public String roomto;
	public String hallfrom;
	public String hallto;
	public String floorfrom;
	public String floorto;
	public String forward;
	public String fitment;
	public String purposememo;
	public String customerphone;
	public String reviewstatus;  //是否失效
	public String leasetype;  //是租还是售
	
	/**
	 * These single values sit beside the ranges above; nothing derives one set from the other, so
	 * each must be filled separately.
	 */
	public String price;
	public String purpose;
	public String district;
	public String comarea;
	public String vistcount;
	public String phone;
	public String inserttime;
	public String hasbind;
	public String formatdetailtime;
	
	/**
	 * Combined display strings held apart from their parts: changing district or comarea does not
	 * update districtandcomarea.
	 */
	public String districtandcomarea;
	public String roomandhall;
	public String area;
	public String floor;
	public String projcode;
	public String phoneimg;
	public String visttime;
	public String phonelist;


    public String collecttime;
    public String pricetype;
    public String priceunit;
    public String description;
    public String viewphonetype;
    public String canfahongbao;
    public String searchpurposetype;
    public String isexist; //判断是否是已有客源
    public String cantakelook; //客户是否可经纪人带看
    public String followcount;
    public String sequencenumber;
    public String customerrange;
    public String canmodifystatus;
    public String customerauth;
    public String delegatorname;
    public String delegatorphone;
    
    public String intent; //意向
    public String payinfo; // 签约信息
    public String nofollowdays; // 跟进状态
    
    public String roompurpose; // 几室
	public String areapurpose; // 面积
	public String floorpurpose; // 第几层
	public String pricepurpose; // 价格
	public String contactperson;  //客源中含有的业主/委托人名称
	public String purposelevel;
    /**
     * Prints customerid through leasetype in declaration order but skips geduan; result, message,
     * the tip strings and every field after leasetype are left out, and nulls appear as null, so
     * an unset leasetype ends the text with ",leasetype=null]".
     */
    @Override
    public String toString() {
        return "CustomerDetailFormalOrReady [customerid=" + customerid + ", purposeid=" + purposeid
                + ", customerstatus=" + customerstatus + ", customername=" + customername + ", customersex="
                + customersex + ", purposetype=" + purposetype + ", housetype=" + housetype + ", purposedistrict="
                + purposedistrict + ", purposecomarea=" + purposecomarea + ", projnamelist=" + projnamelist
                + ", projname=" + projname + ", pricefrom=" + pricefrom + ", priceto=" + priceto + ", areafrom="
                + areafrom + ", areato=" + areato + ", roomfrom=" + roomfrom + ", roomto=" + roomto + ", hallfrom="
                + hallfrom + ", hallto=" + hallto + ", floorfrom=" + floorfrom + ", floorto=" + floorto + ", forward="
                + forward + ", fitment=" + fitment + ", purposememo=" + purposememo + ", customerphone=" + customerphone
                + ", reviewstatus=" + reviewstatus + ",leasetype=" + leasetype + "]";
    }
}
