/*
 * Serializable row for one property in a list: name, district, two layout slots, coordinates,
 * prices and promotion fields, all as strings. Flags such as IsTop, IsHot, IscancleTop, ShowIcon
 * and IsProtectHidNum hold text values, so a reader has to compare or parse the text.
 */
package solrinor.app.xft.entity;

import java.io.Serializable;

/**  
 * @Description:楼盘信息实体类
 */
public class LuoPanInfo implements Serializable {

	public String ProjName;
	public String Dist;
	public String hxname1;
	public String hxname2;
	public String baidu_coord_x;
	public String baidu_coord_y;
	public String imgUrl;
	public String DealPresent;
	public String IsNewProj;
	public String TID;
	public String Price;
	public String LeadPresent;
	public String Area;
	public String hxzsh1;
	public String hxzsh2;
	public String IsTop; // 1 为置顶
	public String IsHot; // 1 为热门
	public String ActivitieID; // 活动ID
	public String ActivitieTitle; // 活动主题
	/**
	 * End and begin discount times, stored as unparsed text with the end declared first.
	 */
	public String EDiscountTime;
	public String BDiscountTime;
	public String EmployMoney;
	public String IntentCumstomer;
	public String JoinAgent;
	public String IsProtectHidNum; // 虚拟号隐号状态 1 显示隐号，0 不隐号
	public String IscancleTop; // 1 为取消置顶

	public String isNew; // 是否有新公告
	public String BigimgUrl;
	public String ShowIcon; // 1或0   预约看房是否显示
	
	public String cjcount; // 成交

	public String OriginalUrl;
	public String RCBonus;
	
	public String BulletinTitle; // 0 为普通  ，非空显示 红色 【{0}】{1} 0通知，1活动
	
}
