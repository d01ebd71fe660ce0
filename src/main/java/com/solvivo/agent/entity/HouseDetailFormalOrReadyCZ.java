/*
 * Serializable detail record for one house listing: location, layout, rent and its unit, status
 * and authenticity fields, show or hide flags for actions, owner contact data and per-room fields.
 * Every scalar is a public string that is filled and read directly. Only the owner list is private
 * and is exposed through a getter. toString prints a fixed subset of the fields.
 */
package com.solvivo.agent.entity;

import java.io.Serializable;
import java.util.List;

/**
 * No serialVersionUID is declared, so the JVM computes one from the class shape, and any field
 * change alters it.
 */
public class HouseDetailFormalOrReadyCZ implements Serializable {
	public String result;
	public String message;
	public String houseid;
	public String pictureurls;
	public String delegationtype;// 委托类型 1:在册委托 2:预备委托
	public String sequencenumber;// 物盘号
	public String projcode;// 楼盘ID
	public String projname;// 楼盘名称
	public String district;// 区域
	public String comarea;// 板块
	public String buildingnumber;// 楼栋号
	public String unitnumber;// 单元号
	public String housenumber;// 室内号
	public String price;// 租金
	public String pricetype;// 租金单位
	public String buildarea;// 建筑面积
	public String buildareaunit;// 面积单位 0建筑面积，1套内面积，2使用面
	public String room;// 室
	public String hall;// 厅
	public String toilet;// 卫
	public String fitment;// 装修
	public String forward;// 朝向
	public String floor;// 楼层
	public String totalfloor;// 总楼层
	public String leasestyle;// 租赁类型
	public String housestatus;// 房源状态竞争力（1,信息不全或不一致，2，真实度较差，3较好，4真实性高）
	public String housestatusdesc;// 房源状态竞争力做为真实度使用
	/**
	 * This field is separate from matchingfacilities further down. Each one is filled on its own,
	 * and only this one appears in toString.
	 */
	public String macthingfacilities; // 匹配设施
	public String boardcontent;
	public String address;
	public String ismustfollow;// 是否需要跟进(0不用 ,1需要)
	public String isshowcallowner;// 是否所有人自密(0否 ,1显示)
	public String showsecinfo;
	public String isreviewlocked;
	public String isshowshikanbutton;
	public String canupdatefollow;// 是否显示添加跟进:0 显示 ,1 不显示
	public String canupdatehouse;// 是否显示编辑按钮:0 显示 ,1 不显示
	public String canshowfollow;// 是否显示跟进记录:0 显示 ,1 不显示
	public String cantakelook;// 是否显示添加带看:0 显示 ,1 不显示
	public String canaddhousephoto;// :0 显示 ,1 不显示（参考）
	public String canupdateroom; // :0 显示 ,1 不显示（参考）
	public String phoneurl;
	public String housedetailwapurl;
	public String livestatus; // 是否可联系房主(仅警示使用)
	public String phone;
	public String ownername; // 业主姓名
	public String ownerphone; // 业主电话
	public String roomdtocount;
	public String insertdbtime;// 房源建立时间
	public String photourl;// 房源主图片url
	public String emptyorfiredays;// 实空无效 或者 已出租无效时间倒计时
	
	public String roomstatus;//租住情况
	
	/**
	 * roomid, roomarea, roomprice and roomtype use the same names as EBroom's four fields but are
	 * held flat here as a single room.
	 */
	public String partition;
	public String partitionnumber;
	public String haskey;
	public String roomid;
	public String roomarea;
	public String roomprice;
	public String roomtype;
	public String reviewstatus;
	public String matchingfacilities;
	public String elevator;// 电梯
	
	/**
	 * This field is private and nothing in this class assigns it.
	 */
	private List<Owner> phoneList;
	
	/**
	 * The getter name does not match the field name. It returns the same list object, not a copy,
	 * or null when the field is unset.
	 */
	public List<Owner> getOwnerList() {
		return phoneList;
	}

	/**
	 * Omits showsecinfo, isshowshikanbutton, housedetailwapurl, livestatus, emptyorfiredays,
	 * roomstatus, partition, partitionnumber, the four room fields, matchingfacilities, elevator
	 * and the owner list. New fields show up here only if they are added by hand.
	 */
	@Override
	public String toString() {
		return "HouseDetailFormalOrReadyCZ [result=" + result + ", message="
				+ message + ", houseid=" + houseid + ", pictureurls="
				+ pictureurls + ", delegationtype=" + delegationtype
				+ ", sequencenumber=" + sequencenumber + ", projname="
				+ projname + ", projcode=" + projcode + ", district="
				+ district + ", comarea=" + comarea + ", buildingnumber="
				+ buildingnumber + ", unitnumber=" + unitnumber
				+ ", housenumber=" + housenumber + ", price=" + price
				+ ", pricetype=" + pricetype + ", buildarea=" + buildarea
				+ ", buildareaunit=" + buildareaunit + ", room=" + room
				+ ", hall=" + hall + ", toilet=" + toilet + ", fitment="
				+ fitment + ", forward=" + forward + ", floor=" + floor
				+ ", totalfloor=" + totalfloor + ", leasestyle=" + leasestyle
				+ ", housestatus=" + housestatus + ", housestatusdesc="
				+ housestatusdesc + ", macthingfacilities="
				+ macthingfacilities + ", boardcontent=" + boardcontent
				+ ", ismustfollow=" + ismustfollow + ", isshowcallowner="
				+ isshowcallowner + ", canupdatefollow=" + canupdatefollow
				+ ", canupdatehouse=" + canupdatehouse + ", canshowfollow="
				+ canshowfollow + ", cantakelook=" + cantakelook
				+ ", canaddhousephoto=" + canaddhousephoto + ", address="
				+ address + ", haskey=" + haskey + ", canupdateroom="
				+ canupdateroom + ", roomdtocount=" + roomdtocount
				+ ", photourl=" + photourl + ", insertdbtime=" + insertdbtime
				+ ", ownername=" + ownername + ", ownerphone=" + ownerphone
				+ ", phone=" + phone + ", phoneurl=" + phoneurl
				+ ", reviewstatus=" + reviewstatus + ", isreviewlocked="
				+ isreviewlocked + "]";
	}
}
