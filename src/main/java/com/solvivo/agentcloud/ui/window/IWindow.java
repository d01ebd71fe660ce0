/*
 * Declares what a hosted window must support: accepting an IWindowEventListener, reacting to
 * activation, deactivation, closing, theme and size changes, taking a Bundle or an activity
 * result, showing its menu, handling a right-button press, and reporting its id, title, width and
 * height. Alongside sit two tables of int constants, both implicitly public static final as all
 * interface fields are: WINDOW_ ids for screens and a separate WND_ registry. The ids are plain
 * ints, matching the int returned by getWindowIdNew.
 */
package com.solvivo.agentcloud.ui.window;

import android.content.Intent;
import android.os.Bundle;

/**
 * 窗口接口
 * 
 */
public interface IWindow {
	/** 首页 */
	int WINDOW_HOMEPAGE = 100;
	/**
	 * WINDOW_ values follow no declaration order and leave gaps, for example 114 is unused. A new
	 * id must be checked against the whole list, since as declared no two WINDOW_ constants share
	 * a value.
	 */
	int WINDOW_CUSTOMER_MGR = 108;
	/**
	 * Apart from the 201 to 214 block and the five four-digit ids (1012, 1013 and 1211 to 1213),
	 * every WINDOW_ value lies between 100 and 200.
	 */
	int WINDOW_AGNETCOLLEDGE = 191;
	/** 房源管理 **/
	int WINDOW_HOUSEMGR = 101;
	/** 出租房源管理 **/
	int WINDOW_HOUSEMGR_RENT = 1013;
	/** 我的发布 **/
	int WINDOW_HOUSEMGR_SALE = 1012;
	/** 经纪人信息 **/
	int WINDOW_AGENT_ZILIAO = 133;
	/** 售房管理-我的发布 **/
	int WINDOW_AGENT_CLOUD_SFB = 195;
	/** 租房管理-帮租记录 */
	int WINDOW_AGENT_CLOUD_RENT = 201;
	/** 租房管理-必租公寓 */
	int WINDOW_AGENT_CLOUD_APARTMENT = 202;
	/** 优选延期*/
	int WINDOW_AGENT_CLOUD_PREFERRED_EXTENSION = 203;
	/** 发布管理 */
	int WINDOW_AGENT_CLOUD_FB_MANAGE = 204;
	/** 我的房室*/
	int WINDOW_AGENT_CLOUD_HOUSE_MESF = 205;
	/**开店*/
	int WINDOW_AGENT_CLOUD_ONLINE_SHOP = 206;
	/**端口申报*/
	int WINDOW_AGENT_CLOUD_PORT_DECLARE = 207;
	/**潜客推荐*/
	int WINDOW_AGENT_CLOUD_POTENTIAL_CUSTOMER_RECOMMEND = 208;
	/**产品尾款*/
	int WINDOW_AGENT_PRODUCT_REMAINDER = 209;
	/**红包钱包*/
	int WINDOW_REDWALLET_MY = 210;
	/**房源刷新设置*/
	int WINDOW_REFRESH_SETTING = 211;
	/**服务查询*/
	int WINDOW_SERVICE_PEOPLE = 212;
	/** 产品数据 */
	int WINDOW_DATACENTER = 213;
	/**兜房*/
	int WINDOW_DOUFANG = 214;
	/**
	 * 房源录入导学
	 * */
	int WINDOW_HOUSEENTRY_SALE = 106;
	/**
	 * 出租房源录入导学
	 * */
	int WINDOW_HOUSEENTRY_RENT = 107;
	/**
	 * 房源匹配
	 * */
	int WINDOW_HOUSESEND = 105;
	/**
	 * 房源动态
	 * */
	int WINDOW_HOUSE_LOG = 104;
	/**
	 * 业主委托
	 * */
	int WINDOW_OWNER_ENTRUST = 109;
	/**
	 * 价格通知
	 * */
	int WINDOW_PRICE_MSG = 110;
	/**
	 * 金融借贷
	 * */
	int WINDOW_FINANCE_LOAN = 111;
	/**
	 * 商贷计算器
	 * */
	int WINDOW_HOUSE_CALCULATOR = 112;
	/**
	 * 房价评估
	 * */
	int WINDOW_HOUSE_EVALUATION = 113;
	/**
	 * 认证
	 * */
	int WINDOW_IDENTITY_PROVE = 115;
	/**
	 * 修改密码
	 * */
	int WINDOW_UPDATE_PSD = 116;
	/** 更多 **/
	int WINDOW_MORE = 117;
	/**
	 * 退出登录
	 * */
	int WINDOW_OUT = 118;
	/**
	 * 消息盒子
	 * */
	int WINDOW_MSG_BOX = 119;
	/**
	 * 考勤
	 * */
	int WINDOW_SIGN_IN = 120;
	/**
	 * 房源提醒
	 * */
	int WINDOW_FABU_TIXING = 122;
	/**
	 * 免费拍照
	 * */
	int WINDOW_FREE_PHOTO = 121;
	/**
	 * 免费拍照列表
	 * */
	int WINDOW_FREE_PHOTO_LIST = 1211;
	/**
	 * 免费拍照排队
	 * */
	int WINDOW_FREE_PHOTO_QUEUE = 1212;
	/**
	 * 出租房源上架确认
	 * */
	int WINDOW_FABU_HOUSE_RENT_ONLINE = 1213;
	/**
	 * 小区知识
	 * */
	int WINDOW_VILLAGE_KNOWLEDGE = 123;

	/**
	 * 日历提醒
	 * */
	int WINDOW_CALENDAR_REMIND = 124;
	 
	/**
	 * 扫专属链接
	 */
	int WINDOW_CAMERA = 177;
	/**
	 * 发布调取认购书导学页
	 */
	int WINDOW_PUBLISH_REMINDER = 134;
	/**
	 * 新房通知
	 * */
	int WINDOW_NEWHOUSE = 125;
	/**
	 * Declaration order is not numeric here: 126 follows 125, but 183 turns up later among the 17x
	 * values.
	 */
	int WINDOW_CUSTOMER_RECOMMEND = 126;
	 /**
	  * 减免税规
	  * */
	int WINDOW_HOUSE_TAXCUPTE = 127;
	/**
	 * 我的积分
	 * */
	int WINDOW_MONEY_MY = 128;
	/**
	 * 我的售帮帮
	 * */
	int WINDOW_MONEY_MY_SFB = 129;
	/**
	 * 我的微信售帮帮
	 * */
	int WINDOW_MONEY_MY_WXSFB = 130;
	/**
	 * 抢房源
	 */
	int WINDOW_ROB_HOUSE = 131;
	/** 经纪人学院 */
	int WINDOW_MONEY_AGENT_COLLEGE = 135;
	/**
	 * 136 follows 135, but the next two ids jump to 137 and then 152.
	 */
	int WINDOW_YUYUEDAIKAN = 136;
	/**
	 * 我的微保障、
	 * */
	int WINDOW_HOUSEBAOZHEN = 137;
	/**
	 * 我的微保障、
	 * */
	int WINDOW_HOUSEBAOZHANG = 152;
	/**
	 * 我的报备、
	 * */
	int WINDOW_CZYUYUEDAIKAN = 155;
	/**
	 * 房源审核
	 * */
	int WINDOW_SALE_NEW_HOUSE = 132;
	/**
	 * 138 to 145 run consecutively from here, while 146 is declared later, after 147.
	 */
	int WINDOW_KEYUANKAIFA = 138;
	/**
	 * 我的客源
	 * */
	int WINDOW_KEYUANGUANLI = 139;
	/**
	 * 我的房源
	 * */
	int WINDOW_FANGYUANKAIFA = 140;
	/**
	 * 经纪人中心-房源管理
	 * */
	int WINDOW_FANGYUANGUANLI = 141;
	/**
	 * 经纪人中心-房源帮推广
	 * */
	int WINDOW_FANGYUANTUIGUANG = 142;
	/**
	 * 我要交易
	 * */
	int WINDOW_TRADESUPPORT = 143;
	/**
	 * 提交合同初审
	 * */
	int WINDOW_CONTRACTSUBMIT = 144;
	/**
	 * 合同初审
	 * */
	int WINDOW_CONTRACTMANAGE = 145;
	/**
	 * 中介保
	 * */
	int WINDOW_MEDIUMGUARANTEE = 147;
	/**
	 * Declared after 147 even though its value is 146, which fills the gap left above.
	 */
	int WINDOW_FUNDSUPERVISION = 146;
	/**
	 * 物业查档
	 * */
	int WINDOW_PROPERTYGUARANTEE = 148;
	/**
	 * 卖房助手
	 * */
	int WINDOW_SELLHOUSEHELPER = 149;
	/**
	 * 租房助手-目的端
	 * */
	int WINDOW_CZRENTSERVICE = 175;
	/**
	 * 扫码
	 * */
	int WINDOW_SCAN = 150;
	/**
	 * 我的业绩
	 * */
	int WINDOW_MY_PERFORMANCE = 151;
	/**
	 * 自动刷新
	 * */
	int WINDOW_AUTO_REFRESH = 154;
	/**
	 * 收支明细
	 * */
	int WINDOW_CHARGE_TRANSFER = 153;
	/**
	 * 租房房源管理
	 * */
	int WINDOW_CZFANGYUANGUANLI = 156;
	/**
	 * 租房客源管理
	 * */
	int WINDOW_CZKEYUANGUANLI = 157;
	/**
	 * 房源导客
	 * */
	int WINDOW_HOUSE_QUESTIONS = 158;
	/**
	 * 带卖日程
	 * */
	int WINDOW_DAIKANRICHENG = 159;
	/**
	 * 屏蔽提醒设置
	 * */
	int WINDOW_TIAOXIU = 160;
	/**
	 * 求职设置
	 * */
	int WINDOW_JOBREMIND = 161;
	/**
	 * 162 keeps the run from 160 to 173 unbroken.
	 */
	int WINDOW_CONTRACTGUANLI = 162;
	/**
	 * 租房客源开发
	 * */
	int WINDOW_CZKEYUANKAIFA = 163;
	/**
	 * 发送短信
	 * */
	int WINDOW_SENDMSG = 164;
	/**
	 * 租房发送短信
	 * */
	int WINDOW_CZSENDMSG = 165;
	/**
	 * 租房房源开发
	 * */
	int WINDOW_CZFANGYUANKAIFA = 166;
	/**
	 * 服务过程管理
	 * */
	int WINDOW_TRANSACTIONMANAGE = 167;
	/**
	 * 提醒设置
	 * */
	int WINDOW_REMIND = 168;
	/**
	 * 报备提醒设置
	 * */
	int WINDOW_CZREMIND = 169;
	/**
	 * 数据统计
	 * */
	int WINDOW_STATISTICS= 170;
	/**
	 * 抢收房助手
	 * */
	int WINDOW_TOXFB= 171;
	/**
	 * 租房交易管理
	 * */
	int WINDOW_CZTRADEMANAGE= 172;
	/**
	 * 新盘审批设置
	 * */
	int WINDOW_HOUSEAPPROVAL= 173;
	/**
	 * 我的出售
	 * */
	int WINDOW_SALE_MONEY= 183;
	/**
	 * 新盘银行
	 * */
	int WINDOW_HOUSEBANK= 174;
	/**
	 * 考勤
	 * */
	int WINDOW_KAOQIN= 176;
	/**
	 * 178 fills the gap between 176 and 179, and 175 and 177 are declared earlier in the
	 * interface.
	 */
	int WINDOW_CZRENTSERVICE_SFFOLLOW= 178;
	/**
	 * 抢入住
	 * */
	int WINDOW_ROBORDER= 179;
	/**
	 * 订阅楼盘
	 * */
	int WINDOW_DECLARE_MSG= 200;
	/**
	 * 我的订单
	 * */
	int WINDOW_COMPANY_ORDER= 198;
	/**
	 * 服务包管理
	 * */
	int WINDOW_COMBO_MANAGE= 199;
	/**
	 * 机构管理
	 * */
	int WINDOW_ORGANIZE_MANAGE= 197;
	/**
	 * 报备管理
	 * */
	int WINDOW_DECLARE_MANAGE= 196;
	/**
	 * 业余经纪人
	 * */
	int WINDOW_MOONLIGHT= 190;
	/**
	 * 经纪人顾問
	 * */
	int WINDOW_HOUSE_ADVISER= 192;
	/**
	 * 核心经纪人
	 * */
	int WINDOW_HOUSE_MANAGE= 193;
	/**
	 * 无线房帮
	 * */
	int WINDOW_WIRELESS_SFB = 194;
	
	   /**
	    * From here the ids run 188 and 189, then down from 187 to 184, then from 180 to 182.
	    */
	   int WINDOW_RECOMMEND = 188;
	   int WINDOW_FINANCE = 189;
	   /**
	    * 新房帮
	    * */
	   int WINDOW_XINFANGBANG = 187;
	   int WINDOW_BNAGKETANG = 186;
	   /**
	    * 工具
	    * */
	   int WINDOW_TOOL = 185;
	   /**
	    * 新房录入
	    * */
	   int WINDOW_HOUSEINPUT = 184;
	   /**
	    * 我的派单
	    * */
	   int WINDOW_MYPAIDAN = 180;
	   /**
	    * 推送待确认的报备
	    * */
	   int WINDOW_TUISONGKEDAN = 181;
	   /**
	    * 我的客单
	    * */
	   int WINDOW_MYKEDAN = 182;
	/** 窗口注册常量表 */
	public static final int WND_NULL = -1;

	/**
	 * The WND_ registry uses -1 for WND_NULL and 1 to 14 with no gaps. All of these are below 100,
	 * where the WINDOW_ ids start, so the two tables never share a value.
	 */
	public static final int WND_FAVORITE = 1;
	public static final int WND_MULTIWND = 2;
	public static final int WND_SETTINGS = 3;
	public static final int WND_FASTLINK = 4;
	public static final int WND_SEACHINPUT = 5;
	public static final int WND_ADDRESSINPUT = 6;
	public static final int WND_BOOKMARK = 7;
	public static final int WND_SPLASH = 8;
	public static final int WND_CAMERA_PREVIEW = 9;
	public static final int WND_OPTIONMENU = 10;
	public static final int WND_DOWNLOAD = 11;
	public static final int WND_SKINMANAGER = 12;
	public static final int WND_FILE_BROWSER = 13;
	public static final int WND_FILE_PICKER = 14;

	/**
	 * This is a String constant rather than an id, and nothing in this interface reads it.
	 */
	public static final String WND_BUNDLE = "window_bundle";

	/**
	 * 由窗口返回主界面
	 */
	void onClose();

	/**
	 * 设置窗口监听器
	 * 
	 * @param l
	 */
	void setListener(IWindowEventListener l);

	/**
	 * 窗口被激活
	 */
	void active();

	/**
	 * 窗口被停止使用
	 */
	void deactive();

	/**
	 * 显示菜单
	 */
	void showMenu();

	/**
	 * 窗口ID
	 */
	int getWindowIdNew();

	/**
	 * 窗口标题
	 */
	String getWndTitle();

	/**
	 * 窗口宽度
	 */
	int getWndWidth();

	/**
	 * 窗口高度
	 */
	int getWndHeight();

	/**
	 * 更改皮肤
	 */
	void switchTheme(int theme);

	/**
	 * 窗口大小变化
	 * 
	 * @param width
	 * @param height
	 */
	void onSizeChanged(int width, int height);

	/**
	 * 传递数据
	 * 
	 * @param bundle
	 */
	void passData(Bundle bundle);

	/**
	 * 活动结果
	 * 
	 * @param requestCode
	 * @param resultCode
	 * @param data
	 */
	void onActivityResult(int requestCode, int resultCode, Intent data);

	/**
	 * 处理右键消息
	 */
	void handlerRightBtn();
}
