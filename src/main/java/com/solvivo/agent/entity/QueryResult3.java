package com.solvivo.agent.entity;

import java.io.Serializable;
import java.util.List;

/**
 * A generic response holder that serves many endpoints. Most fields are null unless the server
 * sent them.
 */
public class QueryResult3<T> implements Serializable {
    private static final long serialVersionUID = 1L;
    public String result;
    public String message;
    public String msg;
    public String totalcount;
    public String count;
    private List<T> list;
    public String code;
    public String rentaldesc;//租房类型： 0-分租  1-合租
    public String firstmoney;
    public String elevator;
    public String forward;    //朝向
    public String tip;
    public String pricetype;
    //楼层 1-高 2—中 3—低
    public String floor;
    public String xiaoshouname;
    public String xiaoshouphone;
    public  String address;
    public String projname;
    public String displaytimetype;
    public String buildarea;
//    楼栋单元
    public String buildingnumber;
    public String partitionnumber;
    public String totalfloor;
//    户型
    public String room;
    public String hall;
    public String toilet;
    public String kitchen;
    public String balcony;
    public String purposeid;
    public String comarea;
    public String houserentidnew;
    public String houserentid;
    public String isdisplayupload;
    public String housestatusdesc;
    public String purposeplace;//意向地区
    public String purposesex;//性别 1-男 2-女
    public String purposestatus;//1-求租
    public String maxpeople;
    public String ismort;
    public String interruptcode;
    public String moneytransfertype;
    public String sequencenumber;//流水号
    public String myuserid;
    public String myusername;
    public String initiator;
    public String ownername;
    public String ownerphone;
    public String propertyright;
    public String propertynumber ;
    public String propertyaddress ;
    public String interruptdate ;
    public String todaycount;
    public String month;
    public String paimax;
    public String paicount;
    public  String deserve;
//    房源id
    public String houseid;
    public String restcount;
    public String signtype;
    public String paytype;
    public String commissionratio;
    public String commission;
    public String netsignmoney;
    public String shoufurate;
    public String shoufumoney;
    public String payratemonth;
    public String payrate;
    public String cash;
    public String notice;
    public String noticedescription;
    public String penalty;
    public String loantype;
    public String loanlimit;
    public String loanlimitunit;
    public String loanmoney;
    public String repaymoney;
    public  String    alreadycount;
    public String rental;//月租
    public String renttype;//0 表示 是公关，1表示承租方，2.表示转租方
    public String sequencenumbersigntime;//申请签出时间
    public String sequencenumberissign;//是否已经申请签出
    public String backtime;//申请签回时间
    public String backissigned;//是否已经申请签回 0没签回 1签回
    public String seetime;//预计上架时间。时间格式： 年 月 日（泛指）
    public String payment;//付款方式， 如：内部认购
    public String watingpayment;//待定款，单位为万元。如：15.00
    public String lock;//：是否已锁定 0-未锁定 1-已锁定
    public String outdate;//安全出租期  eg：20 ,字符串
    public String normalstatus;//房源普通状态 0-未核验   1-已核验
    public String topref;//刷新 或者置顶时间  字符串
    public String projcode;//楼盘 id
    public String dealmoney;
    public String haskey;//是否有钥匙：0-无 1-有
    public String outdetail;//安全出租期  eg：20 ,字符串
    public String comredbag;//公司给的返佣 【字符串】
    public String emptyorfiredays;//空置或着火几天 【字符串】
    public String deliveryhousetime;//交房时间，不为null时表示已交房  字符串
    public String hasecontract;//是否已经签电子合同 0未签 1已签   字符串
    public String contractdate;//合同生效时间，最近一次合同签约日期  字符串
    public String expirationdate;//合同到期时间，最近一次合同到期时间  字符串
    public String newcode;//最新合同编号
    public String contractnumber;//最新合同id
    public String econtractpdfpath;//合同pdf文件在合同中的名称，可用于查看合同电子版  字符串
    public String econtracthtmlpath;//合同网页版地址，浏览地址链接  字符串
    public String ordercount;
    public String paycount;
    public String diplaytimevalue;
    public String lookid;
    public String pictureurls;
    public String salername;
    public String salerid;
    public String meetingplace;
    public String tadayissign;
    //集合列表返回
    public String buildingarea;// area 建筑面积 string 否
    public String content;//content 内容 string 否
    public String customerid;//customerid 委托客户id string 是
    public String customernumber;//customernumber 客户编号 string 是
    public String id;//    id 委托id【公盘、个委】string 否 【string】
	public String agentphone;// 	agentphone 联系电话 string 否
	public String interruptdetail;// interruptdetail 状态 
	public String name;//    name 委托名称【公盘、个委】string 否 【string】
	public String orderstatus;// orderstatus 客户状态 string 否
	/**
	 * The price is in fen, not yuan. Divide by 100 before displaying it.
	 */
	public String price;// price【分】 价格 string 是
	public String title;// title 标题 string 是(购房、租房房源需求) 否(公司委托，个人委托)
	public String myphotourl;
	public String orderno;// orderno 订单编号 string 否
	public String housestatus; //是否真实【公盘、个委】string 否
	public String followdescription;// 	followdescription 跟进状态描述 string 否
	public String createtime;// 	createtime 录入时间 string 是
	public String handledelegationtype;//	执行类型（表明委托权的类型），1授权，又表示公盘，2 监护【公盘、个委】string 是
	public String lastviewtime;//	上次查看时间【公盘、个委】 string 是
	public String pageindex;
	public String pagesize;
	public String housedetailwapurl;//编辑委托的wap页
//	 1 公盘委托  2买家委托  3租家委托
	public String searchpurposetype; 
	public String leasepurpose;
	public String hasmodifybtn;//是否可以编辑  0不可以   1可以
	public String cancount; //未认购总数
	public String acceptcount;// 	已接受的新单数
	public String procode;
	public String delegationtype;
	/** 面积-起 */
	public String areafrom;
    public String areato;
    public String ismustfollow;//确认跟进 0不需要 1 需要
    public String followid;
    public String paymentmethod ;//付款方式 1:内部认购 2：银转银
    public String followcontent;//上周跟进内容
    public String paymentcycle;
    public String ownertype; // 	1：个委/2：公委【字符串】
  	public String contractdatedesc;// contractdatedesc 周期开始 string contractdatedesc
  	public String expirationdatedesc;// expirationdatedesc 周期结束 String expirationdatedesc
  	public String cantakelook;// cantakelook 有无钥匙带看： 1：可以 0：不可以 [字符串]
  	public String jiatakecharge;// jiatakecharge 是否收取价格 String jiatakecharge
  	public String jiatakechargedesc;
  	public String caneditinterrupt;// caneditinterrupt 是否可以编辑【公盘、个委】 1 可以 2 不可以 string 否
  	public String canviewinterrupt;// canviewinterrupt 是否可以查看详情【公盘、个委】 1 可以 2 不可以 String canviewinterrupt
  	public String canauditinterrupt;
  	public String cardareafrom;// cardareafrom 招租开始面积 string cardareafrom
  	public String cardareato;// cardareato 招租结束面积 string cardareato
  	public String boardcontent;// boardcontent 备注内容 [字符串]
  	/** 金额 */
    public String hashappenedamount;
    public String hashappenedamountdetail;
    
    public String purposeidnew;//意向房源id
    
    public String orderid;
    public  String    city;
    /**电子合同或纸质合同*/
    public  String    tradetype;
    /**提交类型，1：提交，0：保存草稿*/
    public  String    issubmit;
    /**信息来源，1：RBS，2：中介宝*/
    public  String    tradesource;
    /**是否自己的中介宝提交的数据，1：是，0：否*/
    public  String    isoutbound;
    /**成交时间*/
    public  String    tradetime;
    /**成交id*/
    public  String    tradeid;
    /**佣金接受方，1：卖方，2：买方，3：双方*/
    public  String    commissionpayer;
    
    public  String    customername;
    
    public  String    housenumber;
    
    public  String    isallcommission;
    
    public  String    qixian;
    public  String    cancelorder;
    public  String    canshowfollow;
    
    public  String    status;
    
    public  String    houseprice;
    
    public  String    partition;
    public  String    roomid;
    
    public  String    startdate;
  
    public  String    matchingfacilities;
    public  String    tasktype;
    public  String    tasktypename;
    public  String    saleorderstatus;
    public  String    propertyfive;
    /**非意向房源*/
    public  String    ownershipstatus;
    public  String    classname;
    public  String    ownershipname;
    
    public  String    buildareaunit;
    /**房源状态*/
    public  String    roomstatus;
    public  String    livestatus;
    
    public String     appname;
    public String     appmoney;
    
    public String canupdatefollow;//是否可以跟进 1可以跟进。
    public String rentproxytype;//	代理人证件类型
	public String rentproxycardnumber;//	代理人证件号码
	public String rentproxyphone;//	代理人手机
	public String rentproxyname;//	代理人姓名
	public String leaseproxycardtype;//	代理人证件类型
	public String leaseproxycardnumber;//	代理人证件号码
	public String leaseproxyphone;//	代理人手机
	public String leaseproxyname;//	代理人姓名
	public String backplace;//回收地址
	
    public String headportrait;
    
    public String isshowcallowner;// 	是否显示业主电话 0不显示，1从对话中获取，2从wap从获取

	public String agentname;//	专属经纪人

	public String deserveInfo;

	public String customerphone;

	public String isshowshikanbutton;//	 1显示 实勘按钮

    public String contractid;
	
    public String purposecomarea;
    public String purposedistrict;
    
	public String mycomname;
	public String mymendianname;//	所属门店

	public String customerorderid;//订单id
	
	public String deserveinfocount;

	public String agentsignined;
	public String allcount;
	public String allowdeviation;
	public String applycode;
	public String applyproduct;
	public String askcount;
	public String backexceptionreason;
	public String backsignedtime;
	public String backsignplace;
	public String backsignstatus;
	public String buildingtime;
	public String canaddhousephoto;
	public String canupdatehouse;
	public String canupdateroom;
	public String checkincount;
	public String claimstatus;
	public String commentstatus;
	public String commentstatusstr;
	public String continuoussigndays;
	public String customercardnumber;
	public String customercardtype;
	public String departurebackplacecoordinatex;
	public String departurebackplacecoordinatey;
	public String departureexceptionreason;
	public String departureissigned;
	public String departureplace;
	public String departuresignedtime;
	public String departuresignplace;
	public String departuresignstatus;
	public String departuretime;
	public String depositmoney;
	public String district;
	public String electronichousetype;
	public String electronicwyaddress;
	public String firstpaymentdate;
	public String fitment;
	public String floorfrom;
	public String floorto;
	public String healthfee;
	public String heatingmode;
	public String importtype;
	public String isimproveinfo;
	public String ismortgage;
	public String isonlinepay;
	public String issublet;
	public String leasestyle;
	public String livearea;
	public String macthingfacilities;
	public String messages;
	public String mobile;
	public String myagentname;
	public String myanswercount;
	public String myranking;
	public String needbackamount;
	public String onlyhouse;
	public String ordersource;
	public String otherdeservelist;
	public String ownercardnumber;
	public String ownercardtype;
	public String phone400;
	public String pricefrom;
	public String priceto;
	public String priceunit;
	public String projectname;
	public String recommendanswercount;
	public String roomarea;
	public String roomdtocount;
	public String roomfrom;
	public String roomprice;
	public String roomto;
	public String roomtype;
	public String samecount;
	public String score;
	public String sort;
	public String statusname;
	public String subarea;
	public String titleimage;
	public String tradenumber;
	public String unitnumber;
	public String userrealname;
	public String writefollow;
	public String yacount;
	public String year;
    
    /**
     * These six fields start as "" rather than null. Callers may call equals on them directly, but
     * an absent value reads as empty.
     */
    public String hasloanentrance = "";		//是否有流贷入口 1：有   0 ：没有
    public String hasajdentrance = "";		//是否有安家贷入口 1：有   0 ：没有
    public String ajdordernumber = "";		//安家贷订单id	string
    public String  hascollectionbtn = "";//展示保存到通讯录按钮
    public String  phone = "";//电话号码
    public String financeordernumber = "";

    /**
     * Returns the stored list reference, which is null if it was never set.
     */
    public List<T> getList() {
        return list;
    }

    public void setList(List<T> list) {
        this.list = list;
    }
}
