/*
 * Holds a very wide response record as public string fields, plus one private generic list of T
 * behind getList and setList. A response fills only some fields and the rest stay null, except
 * hasajdentrance, ajdordernumber, hasloanentrance, hascollectionbtn, phone and financeordernumber,
 * which start as empty strings. Codes, flags and numbers are all text, so callers compare them
 * with equals and parse numbers themselves.
 */
package com.solvivo.agentcloud.entity;

import java.io.Serializable;
import java.util.List;

public class QueryResult3<T> implements Serializable {

	private static final long serialVersionUID = 1L;

	/* 委托余额 */
	public String restcount;

	/**
	 * 房屋状态 0 待审核 1 审核通过 2 审核不通过 3房屋已成交 4违约失效 5已停售 6委托已过期 7委托已过期(出售被锁定) 8 爱上租
	 * 9待发布出版中 10委托审核中
	 */
	public String status;
	/* 委托审核 列表项的楼盘名 */
	public String name;
	/** 委托方式 1无转介 2转介 3自动转介 **/
	public String delegationtype;
	/** 楼盘号 */
	public String lookid;
	public String code;
	/** 位置：市区-板块 **/
	public String partition;
	/** 面积 */
	public String buildarea;
	/** 价格 **/
	public String price;
	/** 到期时间 expirationdate */
	public String expirationdate;
	/**
	 * result, message and count sit alongside code above; the class sets none of them and keeps no
	 * link between them.
	 */
	public String result;
	public String message;
	public String count;
	/** 全部数据* */
	public String totalcount;
	/**
	 * The only private instance field. getList and setList hand the same reference in and out, so
	 * edits to the returned list change this object.
	 */
	private List<T> list;
	/** 业主名字 **/
	public String ownername;
	public String procode;// 楼盘编号

	/** 房源状态 **/
	public String housestatus;
	/** 卖点 **/
	public String tip;
	/** 开盘时间 **/
	public String startdate;

	public String todaycount;

	/**
	 * The name and phone fields from here to agentphone are independent strings; no pairing
	 * between a name and its phone is enforced.
	 */
	public String customername;

	public String customerphone;

	public String xiaoshouphone;

	public String xiaoshouname;

	public String jiatakecharge;

	public String seetime;

	public String agentname;

	public String agentphone;

	public String agentsignined;
	// 我的业绩
	public String myuserid;// 用户ID myuserid
	public String myusername;// 用户真实姓名 myusername
	public String mobile;// 手机 mobile
	public String mymendianname;// 门店名称 mymendianname
	public String mycomname;// 公司名称 mycomname
	public String address;// 公司地址 address
	public String myanswercount;// 好评数 myanswercount
	public String myagentname;// 置业顾问 myagentname
	public String myphotourl;// 头像 myphotourl

	/** 提交报备是否验证金额 **/
	public String allowdeviation;
	public String fitment;
	public String elevator;
	public String rental;
	public String phone400;
	/**
	 * tasktype and tasktypename carry the same inline note but are separate fields; setting one
	 * does not fill the other.
	 */
	public String tasktype;// 委托类型
	public String tasktypename;// 委托类型

	/* 房屋编号 */
	public String housenumber;

	/* 置顶状态 */
	public String topref;

	public String lock;

	public String isonlinepay;

	public String canshowfollow;

	public String isdisplayupload;
	/**
	 * 判断是否是当天的预览
	 * 
	 * 1:修改 2:带看
	 * */
	public String displaytimetype;

	/**
	 * 判断是否是当天的预览
	 * 
	 * 1:修改 2:带看
	 * */
	public String diplaytimevalue;

	/**
	 * 判断是否可以修改委托 false 不能，true 能
	 * */
	public String canupdatehouse;

	/**
	 * 判断是否二手房委托里面进入楼盘认领逻辑<br>
	 * 1.是 2.不是
	 * */
	public String importtype;
	/** 跟进方式是否可写 */
	public String writefollow;
	/** 跟进方式是否最少 */
	public String ismustfollow;
	/**
	 * messages is a different field from message above, and msg further down is a third; a
	 * response that fills one leaves the others null.
	 */
	public String messages;

	public String propertynumber;
	public String saleorderstatus;
	public String lastviewtime;

	public String salerid;

	/** 维护中, 1,0 **/
	public String roomstatus;

	public String roomarea;

	public String followid;

	public String cash;
	public String newcode;
	/** app新加约看信息 1.显示 黑色 2。 不能发送 灰色 3发送 蓝 **/
	public String canupdatefollow;
	public String caneditinterrupt;
	public String canauditinterrupt;
	public String followcontent;
	public String followdescription;
	public String interruptdate;
	public String interruptdetail;

	/**
	 * Both floors are text, so parse them before comparing: as strings, "10" sorts before "9".
	 */
	public String totalfloor;
	public String floor;

	public String salername;
	public String housestatusdesc;
	public String cantakelook;
	public String room;
	public String ownershipstatus;
	public String deserveinfocount;
	public String issubmit;
	public String deserve;
	/**
	 * deserveInfo is camel-cased, unlike deserve and deserveinfocount, and is a distinct field
	 * from both; Java names are case-sensitive.
	 */
	public String deserveInfo;
	public String paicount;
	public String paimax;
	public String ordercount;
	public String ownershipname;

	/* 楼盘跟进 */
	/** 看房时间 */
	public String contractdate;

	/** 是否显示拨打业主电话按钮0-不显示，1-显示 */
	public String isshowcallowner;
	/** 房源编号 */
	public String sequencenumber;
	/** 客户信息 */
	public String customerorderid;
	/**
	 * customerid, customerorderid and customernumber are distinct string fields with nothing
	 * linking them.
	 */
	public String customerid;
	public String cancount;
	public String ismort;


	/** 添加房源成功后返回的房源room ID **/
	public String roomid;
	/**
	 * 产权编号
	 */
	public String propertyright;

	/**
	 * 五性编号
	 */
	public String propertyfive;

	/**
	 * 配套设施等标签
	 */
	public String macthingfacilities;

	public String outdate;
	public String outdetail;

	/**
	 * purposeidnew and purposeid further down are separate fields; reading one does not see a
	 * value stored in the other. houserentidnew and houserentid work the same way.
	 */
	public String purposeidnew;

	public String healthfee;

	public String cancelorder;

	public String departureissigned;

	public String needbackamount;

	/**
	 * Starts as an empty string rather than null, so code that checks only for null treats an
	 * unset value as present; test for emptiness as well.
	 */
	public String hasajdentrance = "";

	public String ajdordernumber = "";

	public String tadayissign;

	/**
	 * Separate from the similarly spelled macthingfacilities above; code must read the one the
	 * writer actually filled.
	 */
	public String matchingfacilities;

	public String signtype;

	public String searchpurposetype;

	public String purposedistrict;

	public String purposecomarea;

	/**
	 * 交易编号
	 */
	public String tradenumber;
	/**
	 * 联系人证件类型
	 */
	public String customercardtype;
	/**
	 * 联系人证件号码
	 */
	public String customercardnumber;
	public String paymentmethod;
	/**
	 * 交易类型
	 */
	public String tradetype;
	/**
	 * 资金拆分
	 */
	public String moneytransfertype;
	/**
	 * 委托人
	 */
	public String leaseproxyname;
	/**
	 * 联系电话
	 */
	public String leaseproxyphone;
	/**
	 * 委托人证件类型
	 */
	public String leaseproxycardtype;
	/**
	 * 委托人证件号码
	 */
	public String leaseproxycardnumber;
	public String houserentidnew;

	public String notice;
	public String noticedescription;
	public String paytype;

	public String comarea;
	public String houseprice;
	/**
	 * Price, area, floor, room and card-area ranges are each split into from and to strings.
	 * Nothing here checks that from does not exceed to, and the bounds must be parsed before
	 * comparing.
	 */
	public String pricefrom;
	public String priceto;
	public String payratemonth;
	public String houserentid;
	public String dealmoney;
	public String projcode;
	public String handledelegationtype;
	public String projectname;

	/**
	 * Also defaults to an empty string instead of null, like hasajdentrance and ajdordernumber.
	 */
	public String hasloanentrance = "";

	public String contractid;
	public String deliveryhousetime;// 交房时间
	/** 周期 */
	public String rentaldesc;

	public String paymentcycle;
	public String ordersource;
	public String loantype;
	public String tradesource;
	public String orderstatus;

	/** 委托编号 */
	public String applycode;

	public String leasepurpose;
	public String loanmoney;

	/**
	 * 租赁状态  0 维护中，1 未出租，2 已出租，3 无效
	 */
	public String livestatus;

	public String hasmodifybtn;

	public String isimproveinfo;

	public String backsignedtime;

	public String score;
	public String purposesex;
	public String paycount;

	public String isallcommission;
	public String commission;
	public String isshowshikanbutton;
	public String propertyaddress;
	public String orderid;
	public String contractnumber;

	public String netsignmoney;
	public String payment;
	public String sequencenumbersigntime;
	public String sequencenumberissign;
	/** 保底金额 */
	public String repaymoney;

	/** 区域 */
	public String subarea;
	/** 报备时间 */
	public String createtime;

	/**
	 * From here through year the fields are in alphabetical order, so a field can be found by
	 * name; only the final three break that order, and they carry empty-string defaults.
	 */
	public String acceptcount;
	public String allcount;
	public String alreadycount;
	public String applyproduct;
	public String appmoney;
	public String appname;
	public String areafrom;
	public String areato;
	public String askcount;
	public String backexceptionreason;
	public String backissigned;
	public String backplace;
	public String backsignplace;
	public String backsignstatus;
	public String backtime;
	public String balcony;
	public String boardcontent;
	public String buildareaunit;
	public String buildingarea;
	public String buildingnumber;
	public String buildingtime;
	public String canaddhousephoto;
	public String canupdateroom;
	public String canviewinterrupt;
	public String cardareafrom;
	public String cardareato;
	public String checkincount;
	public String city;
	public String claimstatus;
	public String classname;
	public String commentstatus;
	public String commentstatusstr;
	public String commissionpayer;
	public String commissionratio;
	public String comredbag;
	public String content;
	public String continuoussigndays;
	public String contractdatedesc;
	public String customernumber;
	/**
	 * The coordinate pair is two independent strings; either may be null, so check and parse both
	 * before use.
	 */
	public String departurebackplacecoordinatex;
	public String departurebackplacecoordinatey;
	public String departureexceptionreason;
	public String departureplace;
	public String departuresignedtime;
	public String departuresignplace;
	public String departuresignstatus;
	public String departuretime;
	public String depositmoney;
	public String district;
	public String econtracthtmlpath;
	public String econtractpdfpath;
	public String electronichousetype;
	public String electronicwyaddress;
	public String emptyorfiredays;
	public String expirationdatedesc;
	public String firstmoney;
	public String firstpaymentdate;
	public String floorfrom;
	public String floorto;
	public String forward;
	public String hall;
	public String hasecontract;
	public String hashappenedamount;
	public String hashappenedamountdetail;
	public String haskey;
	public String headportrait;
	public String heatingmode;
	public String housedetailwapurl;
	public String houseid;
	public String id;
	public String initiator;
	public String interruptcode;
	public String ismortgage;
	public String isoutbound;
	public String issublet;
	public String jiatakechargedesc;
	public String kitchen;
	public String leasestyle;
	public String livearea;
	public String loanlimit;
	public String loanlimitunit;
	public String maxpeople;
	public String meetingplace;
	public String month;
	public String msg;
	public String myranking;
	public String normalstatus;
	public String onlyhouse;
	public String orderno;
	public String otherdeservelist;
	public String ownercardnumber;
	public String ownercardtype;
	public String ownerphone;
	public String ownertype;
	/**
	 * pageindex and pagesize are strings and must be parsed before any offset is computed from
	 * them.
	 */
	public String pageindex;
	public String pagesize;
	public String partitionnumber;
	public String payrate;
	public String penalty;
	public String pictureurls;
	public String pricetype;
	public String priceunit;
	public String projname;
	public String purposeid;
	public String purposeplace;
	public String purposestatus;
	public String qixian;
	public String recommendanswercount;
	public String rentproxycardnumber;
	public String rentproxyname;
	public String rentproxyphone;
	public String rentproxytype;
	public String renttype;
	public String roomdtocount;
	public String roomfrom;
	public String roomprice;
	public String roomto;
	public String roomtype;
	public String samecount;
	public String sort;
	public String statusname;
	public String title;
	public String titleimage;
	public String toilet;
	public String tradeid;
	public String tradetime;
	public String unitnumber;
	public String userrealname;
	public String watingpayment;
	public String yacount;
	public String year;
	/**
	 * These last three start as empty strings rather than null, so an unset value is "" until a
	 * writer replaces it.
	 */
	public String hascollectionbtn = "";
	public String phone = "";
	public String financeordernumber = "";

	/**
	 * Returns the stored reference itself, so changes to the returned list affect this object; it
	 * reads null until setList is called.
	 */
	public List<T> getList() {
		return list;
	}

	public void setList(List<T> list) {
		this.list = list;
	}

}
