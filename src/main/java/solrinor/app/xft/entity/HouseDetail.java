/*
 * Holds one property-detail response as a flat set of public fields, almost all Strings, plus a
 * BulletinInfo list. Nothing here parses or checks values, so prices, scores, counts and flags
 * stay as text, and the reading code must convert them and check for null. Every field starts null
 * except the two customer-service defaults. toString prints only a subset of the fields.
 */
package solrinor.app.xft.entity;

import java.io.Serializable;
import java.util.List;

/**  
 * @Description:楼盘详情实体类
 */
public class HouseDetail implements Serializable {
	private static final long serialVersionUID = 1L;
	public String result;
	public String message;
	public String baidu_coord_x;
	public String baidu_coord_y;
	/**
	 * Explicitly null rather than an empty list, so readers must check it before iterating.
	 */
	public List<BulletinInfo> bulletinInfos = null;
	
	/**
	 * Three fixed slots rather than a list, so a fourth layout has no field to go in.
	 */
	public String hxname1;
	public String hxname2;
	public String hxname3;
	
	/**
	 * Suffixes 1 to 3 match across title, buildingArea and huxing, so fields with the same number
	 * describe the same A, B or C layout.
	 */
	public String title1;  // 当前楼盘在售A类户型
	public String title2;  // 当期楼盘在售B类户型
	public String title3;  // 当前楼盘在售C类户型
	
	public String buildingArea1;  // 当前楼盘在售A类户型建筑面积 
	public String buildingArea2;  // 当前楼盘在售B类户型建筑面积 
	public String buildingArea3;  // 当前楼盘在售C类户型建筑面积 
	
	public String huxing1;  //当前楼盘在售A类户型户型
	public String huxing2;  //当前楼盘在售B类户型户型
	public String huxing3;  //当前楼盘在售C类户型户型
	
	public String yongjin;// 首次佣金
	public String price; // sample_H110中的最低价
	public String houseurl; // 经纪人楼盘分享地址
	public String projName;

	
	public String LeadPresent ;
	public String DealPresent ;
	public String Discount;
	public String projpic ; // 楼盘缩略图url

	/**
	 * These are the only String fields with initial values. If a response never sets them they
	 * keep these defaults, and toString prints them as well.
	 */
	public String XFTName  = "haha"; //客服名字
	public String XFTPhone  = "13000000000";  // 客服电话

	public String City;
	public String newcode;	
	public String AgentRule ; //佣金类型：1百分比 2固定金额 3首次固定 后期按比例
	public String sellPoint; // 卖点
	
	public String Validity;//	有效期
	public String targetCustomer;//	目标客户类型：首次置业
	public String RoomCount;///房间数量

	public String DiscountBtime;//让价开始时间
	public String DiscountEtime;//让价结束时间
	public String MyCustom;
	public String IntentCumstomer;//意向客户数目
	public String tuoke;//拓客
	public String anPhone;//案场联系人电话
	public String anName;//案场客服
	public String Dist;
	public String address; // 楼盘地址   
	
	// =============== 经纪人
	public String titlepart1;
	public String titlepart2;
	public String titlepart3;
	
	public String saledate; // 开盘时间简写
	
	public String ORpic; // baseEntity 没有的字段
	public String ProjProperty; // 楼盘总营销 详细信息
	public String AllDiscount; // 全部优惠
	public String FixStatus; // 工程进度
	public String BuildCategory; // 物业类型
	public String ProjTraffc; //项目交通
	public String ProjAera; //项目区位
	public String ProjDevelope;
	public String IsPublic; // 经纪人置业顾问字段代表可抢客个数
	public String ProjFeature; // 项目配套
	public String ProjProduct; //产品动线
	public String ProjMatch; //项目配套
	public String ProjAdvantage; // 项目优势
	public String ProjOther; // 其他点评
	public String ProjWebUrl; //楼盘详情url
	public String JoinAgent; // 报备截止时间
	public String YongJieSuan; // 佣金结算方式
	/**
	 * Stored as text, so a greater-than-zero test needs parsing first.
	 */
	public String yongjinType; // 大于0 佣金比例
	public String yongjinB; // 佣金首次开始
	public String yongjinE; // 佣金首次结束

	public String CustomAge;
	public String CustomDevelope;
	public String CustomOccupation;
	public String CustomOther;
	public String CustomPurpose;
	public String CustomWork;

	public String MicroletterShare;
	public String MessageShare;
	public String shareTHURL; // 汇心得url
	public String THMessageShare; // 汇心得微信分享出去
	public String THMessageweb; // 汇心得微信分享出去
	public String ShareScore; // 分享积分
	public String Operastion;
	
	public String Messageweb;
	
	public String IMname; // im 1 注册  0 未注册 
	public String BBScore; // 报备奖励
	public String CJScore; // 成交奖励

	public String DKScore; // 带看奖励

	public  String Qrcode;

	public String IsProtectHidNum;
	
	public String THMicroletterShare; // 汇心得
	
	public String IstopTid;
	
	/**
	 * Four numbered slots. TalkSkillN and TalkSkillTitleN share a suffix, and nothing here checks
	 * that both halves of a pair are set.
	 */
	public String TalkSkill1;
	public String TalkSkill2;
	public String TalkSkill3;
	public String TalkSkill4;
	public String TalkSkillTitle1;
	public String TalkSkillTitle2;
	public String TalkSkillTitle3;
	public String TalkSkillTitle4;
	public String RCBonus;
	
	/**
	 * hxallcount is a String. hxzsh1 to hxzsh3 use the same three-slot numbering as hxname1 to
	 * hxname3.
	 */
	public String hxallcount;
	public String hxzsh1;
	public String hxzsh2;
	public String hxzsh3;
	
	/**
	 * Only calls super(). The field initializers run after it, setting the two defaults and the
	 * null list.
	 */
	public HouseDetail() {
		super();
	}
	/**
	 * Prints result through address, then XFTName and XFTPhone. It leaves out bulletinInfos,
	 * MyCustom, IntentCumstomer and every field declared after address, so logs never show them.
	 * Null fields print as the text null.
	 */
	@Override
	public String toString() {
		return "HouseDetail [result=" + result + ", message=" + message
				+ ", baidu_coord_x=" + baidu_coord_x + ", baidu_coord_y="
				+ baidu_coord_y + ", hxname1=" + hxname1 + ", hxname2="
				+ hxname2 + ", hxname3=" + hxname3 + ", title1=" + title1
				+ ", title2=" + title2 + ", title3=" + title3
				+ ", buildingArea1=" + buildingArea1 + ", buildingArea2="
				+ buildingArea2 + ", buildingArea3=" + buildingArea3
				+ ", huxing1=" + huxing1 + ", huxing2=" + huxing2
				+ ", huxing3=" + huxing3 + ", yongjin=" + yongjin + ", price="
				+ price + ", houseurl=" + houseurl + ", projName=" + projName
				+ ", LeadPresent=" + LeadPresent + ", DealPresent="
				+ DealPresent + ", Discount=" + Discount + ", projpic="
				+ projpic + ", City=" + City + ", newcode=" + newcode
				+ ", AgentRule=" + AgentRule + ", sellPoint=" + sellPoint
				+ ", Validity=" + Validity + ", targetCustomer="
				+ targetCustomer + ", RoomCount=" + RoomCount
				+ ", DiscountBtime=" + DiscountBtime + ", DiscountEtime="
				+ DiscountEtime + ", anPhone=" + anPhone + ", anName=" + anName
				+ ", Dist=" + Dist + ", tuoke=" + tuoke + ", address=" + address
				+ ", XFTName=" + XFTName + ", XFTPhone=" + XFTPhone + "]";
	}
}
