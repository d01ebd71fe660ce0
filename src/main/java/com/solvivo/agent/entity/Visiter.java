/*
 * Plain record of one visitor or call entry, holding its contact details and the listing fields
 * handed on to a detail page; unlike most entities here it does not implement Serializable. Every
 * value, numeric ones included, is a string, and ranges such as price, area, floor, hall and room
 * come as from/to pairs.
 */
package com.solvivo.agent.entity;

/**
 * 来访记录
 */
public class Visiter {
	public String imei; //设备号
	public String id;  //来电记录主id
	public String phone;//来访手机号
	public String isonline; //是否在线
	public String formatdetailtime;//列表展示的形似2016-01-10
	public String formatlisttime;  //列表展示的形似11:11
	public String span; //拨打通话的总时间，如果就是等于0，说明不阔访（一般只有咨询电话有通话时间，暗号和查电没记录）
	public String tempname; //临时的名字
	public String projname;
	public String houseid; //房源ID，其实是“随记”的保存
	public String isanswer;
	public String contactperson;//联系人
	public String cancontacted;
	
	/*点击跳转后需要传到房源详情页的信息」*/
	public String areafrom; //非公盘
	public String areato;	//非公盘
	public String pricefrom;//非公盘
	public String priceto;	//非公盘
	public String purposeid;//非公盘
	
	//新加字段
	public String area;
	public String price;
	public String comarea;
	public String district;
	public String description;
	public String title;
	public String districtandcomarea;
	public String fitment;
	public String reviewstatus;
	public String roomandhall;
	public String isexist;  //此人手机对应的房源是否存在
	public String srcnet; //对应“3Q”的值
	public String floor;
	public String floorfrom;
	public String floorto;
	public String hallfrom;
	public String hallto;
	public String housetitle;
	public String phoneimg;
	public String roomfrom;
	public String roomto;
	public String forward;
	
	public String agenelevel;

	/**
	 * Prints only ten identifying and status fields; phone, contactperson and all price, area and
	 * floor fields are left out, so output from this method never shows them. Null fields print as
	 * 'null'.
	 */
	@Override
	public String toString() {
		return "Visiter{" +
				"imei='" + imei + '\'' +
				", id='" + id + '\'' +
				", isonline='" + isonline + '\'' +
				", isanswer='" + isanswer + '\'' +
				", tempname='" + tempname + '\'' +
				", projname='" + projname + '\'' +
				", houseid='" + houseid + '\'' +
				", housetitle='" + housetitle + '\'' +
				", span='" + span + '\'' +
				", cancontacted='" + cancontacted + '\'' +
				'}';
	}

}
