/*
 * Holds one house detail record as public string fields that are null until set. Flags, counts,
 * prices, dates and phone numbers all stay strings, so callers parse them before comparing or
 * computing. The fields fall into groups: listing basics, display and permission flags, key
 * details, exclusive listing details, and second-hand listing details. toString is the only
 * method, and it prints most of the fields but not all of them.
 */
package com.solvivo.agent.entity;

import java.io.Serializable;

public class HouseDetailFormalOrReady implements Serializable{
	/**
	 * No field has an initializer, so any field nobody sets stays null, and toString prints it as
	 * null.
	 */
	public String result;
	public String message;
	
	public String fitment;
	/**
	 * prostaus and prostatus carry the same comment yet are two separate fields, each printed by
	 * toString; setting one leaves the other unchanged.
	 */
	public String prostaus; //项目状态类型
	public String prostatus; //项目状态类型
	public String projname;
	public String projcode; 
	public String address; 
	public String district; 
	public String comarea; 
	public String price; 
	/**
	 * pricetypes and areatypes have singular twins, pricetype and areatype, further down; the
	 * pairs are independent, and avgpricetype is a third, separate price-type field.
	 */
	public String pricetypes; 
	/**
	 * cardarea, buildingarea and the later area are three separate area strings, and nothing here
	 * converts between them.
	 */
	public String cardarea; 
	public String buildingarea; 
	public String areatypes; //面积
	public String room;
	public String hall;
	public String toilet;//卫
	public String floor;
	public String totalfloor;
	public String forward;//房屋朝向
	public String createtime; //委托时间
	public String photourl;//图片
	public String imgstr; //图片小集合
	
	public String peitao;//房屋配套
	public String boardcontent;//举牌话术
	public String showsecinfo;//是否展示二手房联系信息字段
	public String ismustfollow;
	public String ordercount;
	public String canoperate;
	public String telephone;
	public String linkman;
	/**
	 * housenumber and sequencenumber both carry the house-number comment but are distinct fields,
	 * and toString prints both.
	 */
	public String housenumber;//房源编号
	public String salername;
	public String salerphone;
	public String uniquerenname;
	public String uniquerenphone;
	public String sequencenumber;//房源编号
	/**
	 * buildingnumber and unitnumber are separate from the later buildnum, unitnum and housenum, so
	 * a caller must read the field that was actually set.
	 */
	public String buildingnumber; //楼栋编码
	public String unitnumber;      //单元编码
	public String isshowfollow;
	public String isshowlog;
	public String isedit; //是否可以显示发布按钮
	public String iswritefollow;
	public String ispublishsfb;
	public String ispublisheb;
	/**
	 * unhouseid and unsequencenumber begin a set of un-prefixed fields, with unhousestatus,
	 * unprojname, unprojinfo and unisedit below; these are kept apart from houseid,
	 * sequencenumber, housestatus, projname and isedit.
	 */
	public String unhouseid;
	public String unsequencenumber;
	public String ishavekey;
	public String islookhouse;
	public String isupload;
	public String isbuild;
	public String videourl;//视频链接
	
	public String houseid;
	public String contactperson;
	public String phone;//电话 400
	public String phonetip;//电话提示语
	public String inserttime; //最新跟进时间
	public String isreport; //是否举报
	public String messageforowner; //委托类型提示语判断
	public String messageforunique; //独家提示语判断
	public String messageforkey; //钥匙提示语判断
	public String isconcern; //是否关注
	//钥匙
	public String keyid;	
	/**
	 * The key fields from keyid to keyuserphone are strings too, so keycount and
	 * keyaccesscardcount need parsing before any numeric check; keyadress and keyuserphone are
	 * left out of toString.
	 */
	public String keyusername;	
	public String keystarttime;	
	public String keyendtime;
	public String keycount;  //钥匙已借用的次数
	public String keyaccesscardcount;
	public String keyphoto;
	public String keyadress;
	public String keyuserphone;
	//必卖房源独家房源
	public String delegationtype;
	/**
	 * The unique fields from uniqueid to uniquephoto are all printed by toString; their start and
	 * end times and their prices are strings, so range or amount checks need parsing first.
	 */
	public String uniqueid;
	public String uniqueusername;
	public String uniquestarttime;
	public String uniqueendtime;
	public String uniqueprice;
	public String uniqueownername;
	public String uniquebulidarea;
	public String uniquefirstprice;
	public String uniquepermitid;
	public String uniquepermitaddress;
	public String uniquephoto;
	//二手房操作权限
	public String subarea;
	public String buildnum;
	public String unitnum;
	public String housenum;
	public String pricetype;
	public String avgprice;
	public String kitchen;
	public String balcony;
	public String area;
	public String areatype;
	/**
	 * isshikan and isshikannew are separate flags, and newshikanstatus is a third field; of the
	 * two flags, only isshikan is printed by toString.
	 */
	public String isshikan;
	public String isshikannew;
	public String shikanusername;
	/**
	 * isusecall is not included in toString output.
	 */
	public String isusecall;
	public String tags;
	public String housestatus;
	public String housenotes;
	public String houseselfacessment;
	public String ismine;
	public String avgpricetype;
	public String purpose;
	public String newshikanstatus;
	public String showphonetype;
	public String livestatus;
	public String mortgagestatus;
	/**
	 * No field from protectuserrealname down to unisedit appears in toString, so checking those
	 * values needs direct field access or a debugger.
	 */
	public String protectuserrealname;
	public String protectuserphone;
	public String iscalling; //是否正在打电话
	public String isshowup; //是否是必卖培训生
	public String shikanuserphone;
	/**
	 * The sfb-prefixed user name fields are separate from salername, uniquerenname and
	 * shikanusername above, and toString prints none of them.
	 */
	public String sfbhaskeyusername;//二手房录入钥匙人
	public String sfbprotectusername;//二手房录入保护人
	public String sfbinserusername;//二手房录入人
	public String unhousestatus;//未发布房源卡片的房源状态 1是正常 -1 是删除
	public String sfbuniquerenusername;//二手房录入人
	public String unprojname;//录入房源卡片的楼盘名字
	public String unprojinfo;//录入二手房源的楼盘
	public String isuntilsaled;//是否股盘到期前全部售出
	public String description;
	public String ebhousetype;
	public String focusstatus;
	public String insertuserphone;
	public String insertuserrealname;
	public String isshowfocusbutton;
	public String isshowshikanbutton;
	public String mlink;
	public String propertytypestr;
	public String sensitivenotes;
	public String sfbshikanusername;
	public String uniqcode;
	public String unisedit;
	/**
	 * Builds a single line of name='value' pairs by string concatenation. For example, result set
	 * to "0" gives result='0', and an unset field gives 'null'. It follows declaration order
	 * except that fitment comes after forward. It ends with propertytype, although that field is
	 * declared after this method. It skips keyadress, keyuserphone, isshikannew, isusecall and
	 * every field from protectuserrealname to unisedit. Values are not escaped, so a quote inside
	 * a value appears as is.
	 */
	@Override
	public String toString() {
		return "HouseDetailFormalOrReady{" +
				"result='" + result + '\'' +
				", message='" + message + '\'' +
				", prostaus='" + prostaus + '\'' +
				", prostatus='" + prostatus + '\'' +
				", projname='" + projname + '\'' +
				", projcode='" + projcode + '\'' +
				", address='" + address + '\'' +
				", district='" + district + '\'' +
				", comarea='" + comarea + '\'' +
				", price='" + price + '\'' +
				", pricetypes='" + pricetypes + '\'' +
				", cardarea='" + cardarea + '\'' +
				", buildingarea='" + buildingarea + '\'' +
				", areatypes='" + areatypes + '\'' +
				", room='" + room + '\'' +
				", hall='" + hall + '\'' +
				", toilet='" + toilet + '\'' +
				", floor='" + floor + '\'' +
				", totalfloor='" + totalfloor + '\'' +
				", forward='" + forward + '\'' +
				", fitment='" + fitment + '\'' +
				", createtime='" + createtime + '\'' +
				", photourl='" + photourl + '\'' +
				", imgstr='" + imgstr + '\'' +
				", peitao='" + peitao + '\'' +
				", boardcontent='" + boardcontent + '\'' +
				", showsecinfo='" + showsecinfo + '\'' +
				", ismustfollow='" + ismustfollow + '\'' +
				", ordercount='" + ordercount + '\'' +
				", canoperate='" + canoperate + '\'' +
				", telephone='" + telephone + '\'' +
				", linkman='" + linkman + '\'' +
				", housenumber='" + housenumber + '\'' +
				", salername='" + salername + '\'' +
				", salerphone='" + salerphone + '\'' +
				", uniquerenname='" + uniquerenname + '\'' +
				", uniquerenphone='" + uniquerenphone + '\'' +
				", sequencenumber='" + sequencenumber + '\'' +
				", buildingnumber='" + buildingnumber + '\'' +
				", unitnumber='" + unitnumber + '\'' +
				", isshowfollow='" + isshowfollow + '\'' +
				", isshowlog='" + isshowlog + '\'' +
				", isedit='" + isedit + '\'' +
				", iswritefollow='" + iswritefollow + '\'' +
				", ispublishsfb='" + ispublishsfb + '\'' +
				", ispublisheb='" + ispublisheb + '\'' +
				", unhouseid='" + unhouseid + '\'' +
				", unsequencenumber='" + unsequencenumber + '\'' +
				", ishavekey='" + ishavekey + '\'' +
				", islookhouse='" + islookhouse + '\'' +
				", isupload='" + isupload + '\'' +
				", isbuild='" + isbuild + '\'' +
				", videourl='" + videourl + '\'' +
				", houseid='" + houseid + '\'' +
				", contactperson='" + contactperson + '\'' +
				", phone='" + phone + '\'' +
				", phonetip='" + phonetip + '\'' +
				", inserttime='" + inserttime + '\'' +
				", isreport='" + isreport + '\'' +
				", messageforowner='" + messageforowner + '\'' +
				", messageforunique='" + messageforunique + '\'' +
				", messageforkey='" + messageforkey + '\'' +
				", isconcern='" + isconcern + '\'' +
				", keyid='" + keyid + '\'' +
				", keyusername='" + keyusername + '\'' +
				", keystarttime='" + keystarttime + '\'' +
				", keyendtime='" + keyendtime + '\'' +
				", keycount='" + keycount + '\'' +
				", keyaccesscardcount='" + keyaccesscardcount + '\'' +
				", keyphoto='" + keyphoto + '\'' +
				", delegationtype='" + delegationtype + '\'' +
				", uniqueid='" + uniqueid + '\'' +
				", uniqueusername='" + uniqueusername + '\'' +
				", uniquestarttime='" + uniquestarttime + '\'' +
				", uniqueendtime='" + uniqueendtime + '\'' +
				", uniqueprice='" + uniqueprice + '\'' +
				", uniqueownername='" + uniqueownername + '\'' +
				", uniquebulidarea='" + uniquebulidarea + '\'' +
				", uniquefirstprice='" + uniquefirstprice + '\'' +
				", uniquepermitid='" + uniquepermitid + '\'' +
				", uniquepermitaddress='" + uniquepermitaddress + '\'' +
				", uniquephoto='" + uniquephoto + '\'' +
				", subarea='" + subarea + '\'' +
				", buildnum='" + buildnum + '\'' +
				", unitnum='" + unitnum + '\'' +
				", housenum='" + housenum + '\'' +
				", pricetype='" + pricetype + '\'' +
				", avgprice='" + avgprice + '\'' +
				", kitchen='" + kitchen + '\'' +
				", balcony='" + balcony + '\'' +
				", area='" + area + '\'' +
				", areatype='" + areatype + '\'' +
				", isshikan='" + isshikan + '\'' +
				", shikanusername='" + shikanusername + '\'' +
				", tags='" + tags + '\'' +
				", housestatus='" + housestatus + '\'' +
				", housenotes='" + housenotes + '\'' +
				", houseselfacessment='" + houseselfacessment + '\'' +
				", ismine='" + ismine + '\'' +
				", avgpricetype='" + avgpricetype + '\'' +
				", purpose='" + purpose + '\'' +
				", newshikanstatus='" + newshikanstatus + '\'' +
				", showphonetype='" + showphonetype + '\'' +
				", livestatus='" + livestatus + '\'' +
				", mortgagestatus='" + mortgagestatus + '\'' +
				", propertytype='" + propertytype + '\'' +
				'}';
	}

	//商业用房的房源类型判断字段"0未知""1住宅""2别墅""3商业"
	public String propertytype;
}
