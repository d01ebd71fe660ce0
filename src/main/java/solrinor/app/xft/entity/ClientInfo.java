/*
 * Serializable tracking record for one client: buyer contact, project, preferences, and the state,
 * date or time of each follow-up stage, plus result and message. Every field is a String, flags
 * and dates included, so any meaning as a number or date is left to the code that reads it. Unset
 * fields are null.
 */
package solrinor.app.xft.entity;

import java.io.Serializable;

public class ClientInfo implements Serializable{

	/**
	 * The tk fields pair up across the class: jyztkTime with jyztkState, yjytkTime with
	 * yjytkState, rctkTime with rctkState, and cjtkDate with cjtkState.
	 */
	public  String jyztkTime;
	public  String yjytkTime;
	public  String CJQRID;
	public  String YjyDate;
	public  String zhuanYuanPhone;
	public  String CheckState; // 判断 我的客户显示为具体跟进的哪个阶段
	public  String Isdrbb; // 判断是否重复报备，等于1是重复
	public  String BuyerName;
	public  String BuyerPhone;
	public  String KfsTime;
	public  String RczTime;
	public  String dkEdate;
	
	public  String qkztime;
	public  String cjtkDate;
	public  String cjtkState;
	
	public  String qkshTime;
	public  String dkSafeHour;
	public  String bbEdate;
	public  String bbwx;
	public  String YbbDate;
	
	
	public  String message;
	public  String result;
	public  String ProjName;
	public  String Area;
	public  String DoorModel; // 意向户型
 	public  String BPrice;
 	public  String EPrice;
 	public  String name;
	public  String DevelopState;
	public  String FirstCheck;
	public  String NoPassReason;
	public  String OrderSellerIdentity; // 为1时才能显示
	public  String showCJQR;  // 为1时才能显示
	public  String NeedWorkDay;
	public  String ShowQueKe;
	
	public  String PayMoney;
	public  String OnePayMoney;
	
	
	public  String JyzDate;
	public  String JyzState;
	public  String showJY;
	public  String rctkTime;
	public  String jyID ;
	public  String ChargePattern;
	
	/**
	 * FPCPart1 to FPCPart3 each have a matching FPCPartNState field with the same number.
	 */
	public  String FPCPart1; // 房贷申请 房违章
	public  String FPCPart2; // 房贷申请 房屈单
	public  String FPCPart3; // 房贷申请 交易资料
	public  String FPCPart1State; // 房贷申请 房违章
	public  String FPCPart2State; // 房贷申请 房屈单
	public  String FPCPart3State; // 房贷申请 交易资料
	
	public  String BuyerCheckId;// 客户id
	public  String PayOrder;// 0未支付完全款 1支付完全款
	public  String showJY2;// 1显示
	public  String AID;// 意向客户id
	public  String ApplyLimitTime;
	public  String TID;
	public  String mallID;
	public  String city;
	
	
	/**
	 * Stage fields pair by prefix but are scattered, for example YdkDate with YdkState and
	 * YrcState with YrcDate. When adding a stage, keep both halves in step.
	 */
	public  String YdkDate;
	public  String dkID ;
	public  String YcjDate;
	public  String Ydkiseffect ;
	public  String Ybbiseffect;
	
	public  String YcjState;
	public  String YbbState ;
	public  String YdkState;
	public  String YrcState;
	public  String YjyState ;
	public  String YhkState ;
	public  String YhkDate;
	public  String rczState;
	public  String IsAllJY ;
	
	public  String jyNoPass;
	public  String CJQRNoPass;
	
	public  String zhuanYuanName;
	public  String FaRenName;
	
	public  String jyztkState;
	public  String yjytkState;
	public  String rctkState;

	public  String YrcDate;
	
	
	public  String bfjyztkState;
	

	/**
	 * Only calls super(). No field has an initializer, so every field starts null.
	 */
	public ClientInfo() {
		super();
	}


}
