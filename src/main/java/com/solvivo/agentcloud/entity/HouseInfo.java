package com.solvivo.agentcloud.entity;

import java.io.Serializable;

/**
 * 新房房源详情
 * 
 */
public class HouseInfo implements Serializable {
	/**
	 * 序列化ID
	 */
	private static final long serialVersionUID = -4697698381261425486L;
	/** 房源是否有效 1有效 */
	public String isvalid;
	/** 项目标识 */
	public String projcode;
	/** 城市 */
	public String city;
	/** 楼盘名称 */
	public String projname;
	/** 楼盘地址 */
	public String address;
	/** 区域 */
	public String district;
	/** 商圈 */
	public String comarea;
	/** 出售的价格 */
	public String price;
	/** 出售的价格单位 1出售 2出租 */
	public String pricetype;
	/** 建筑面积（租用面积） */
	public String buildingarea;
	/** 室内面积（建筑面积） */
	public String livearea;
	/** 几室 */
	public String room;
	/** 几厅 */
	public String hall;
	/** 卫 */
	public String toilet;
	/** 厨 */
	public String kitchen;
	/** 租金是否含物管费 1含 0不含 7物业费另算 建筑面积的值 */
	public String isincludefee;
	/** 在几层 */
	public String floor;
	/** 共几层 */
	public String totalfloor;
	/** 零星散租 1零星散租 0整租 按间出租的值 */
	public String leasestyle;
	/** 室友数量 */
	public String roommatecount;
	/** 租房类型1 1主卧 2次卧 3隔断 3主卧的值 */
	public String leaseroomtype;
	/** 租房类型2 1单人间 2双人间 3多人间 4主卧(无照片) 主卧的值 */
	public String leasedetail;
	/** 物业等级 1别墅 2高档 3中挡 4经济型 6中介租的值 */
	public String propertygrade;
	/** 物业费 6中介租的值 */
	public String propertyfee;
	/** 录入完成时间yyyy-MM-dd format */
	public String createtime;
	/** 物业类型 */
	public String propertysubtype;
	/** 房屋结构 */
	public String housestructure;
	/** 楼栋类型 */
	public String buildingtype;
	/** 交租方式 1押一付三 2押一付四 3押二付一 下示例：1、可多填 2、填完后逗号结尾 3、都为租用的值 */
	public String payinfo;
	/** 租赁用途 1住宅 2 公寓,3别墅,4商业底商,5商住两用,6写字楼,7商务办公产证上使用性质 下拉列表值 */
	public String paydetail;
	/** 例如： 都为租用的值 */
	public String forward;
	/** 装修情况 1初始 2简装 3中装 4精装 都为租用的值 */
	public String fitment;
	/** 例如： 1、可多填 2、填完后逗号结尾 3、都为租用的值 */
	public String baseservice;
	/** 例如： 1、可多填 2、填完后逗号结尾 3、都为租用的值 */
	public String equitment;
	/** 例如： 1、可多填 2、填完后逗号结尾 3、都适用 */
	public String feature;
	/** 房屋注册时间 yyyy-MM-dd ,都为租用的值 */
	public String registdate;
	/** 房屋录入时间 yyyy-MM-dd ,都适用 */
	public String inserttime;
	/** 描述标题 */
	public String boardtitle;
	/** 详细描述 */
	public String boardcontent;
	/** 室内图url */
	public String roomphotourl;
	/** 室内图url组，英文逗号截取 */
	public String roomphotourls;
	/** 室内图id组，英文逗号截取 */
	public String roompphotoids;
	/** 门牌图url */
	public String housephotourl;
	/** 门牌图url组，英文逗号截取 */
	public String housephotourls;
	/** 门牌图id组，英文逗号截取 */
	public String housephotoids;
	/** 房源状态 htype=0出售 htype=1出租 */
	public String htype;
	/** 1住宅 2 公寓,3别墅,4商业底商,5商住两用,6写字楼,7商务办公产证上使用性质 下拉列表值 purpose 都适用 */
	public String purpose;
	/** 根据purpose相应的有不同判断： */
	public String subtype;
	/** 是否有视频url 1 有 0 无 */
	public String houseurl;
	/** 关注点 1急售 2急租 3有租客 aimoperastion都适用 */
	public String aimoperastion;
	/** 出租（0整栋，1整层，2零散出租）出售（0整售，1零散出售，2生产经营性出售） purpose=商业地产 */
	public String shopstatus;
	/** 是否可变更 0不可 1可以 purpose=商业地产 */
	public String istransfer;
	/** 转让费 purpose=商业地产 */
	public String transferfee;
	/** 是否可拆分 0不可 1可以 */
	public String isdivisibility;
	/** 商铺类型 */
	public String shoptype;
	/** 视频编码 */
	public String videoid;
	/** 视频图片url */
	public String videoimgurl;
	/** 视频的url */
	public String videourl;
	/** 视频标题 */
	public String videotitle;
	/** 房源照片*id的字符串，**321,345,566** */
	public String photourl;
	/**
	 * 看图中的图片的id,传递时第一个为顶楼图，第二个为顶楼图，第三个为（地址图），第四个为户型图 .看图
	 */
	public String autophotoids;
	/**
	 * 看图中的图片的url,顺序为顶楼图，楼层图，地址图，户型图.看图
	 */
	public String autophotourls;
	/**
	 * 房源缩略图（顶楼图）url.看图
	 */
	public String autophotourl;
	/**
	 * 付款方式
	 */
	public String rentway;
	/**
	 * 经度POST或者地图获取
	 */
	public String coord_x;
	/**
	 * 纬度POST或者地图获取
	 */
	public String coord_y;
	/**
	 * 封面图url
	 */
	public String titleimage;
	/**
	 * 标题:楼盘名称+猜的优惠信息及内容组合
	 */
	public String title;
	/**
	 * 是否购买房贷
	 */
	public String havechecked;
	/**
	 * 标签
	 */
	public String tags;
	/** 楼栋楼号 */
	public String buildarea;
	/**
	 * 楼栋类型
	 */
	public String buildclass;
	/**
	 * 内部编码（水印编码）
	 */
	public String innerid;
	// 加密的id，可生成二维码+APP前缀companyid
	public String infocode;
	/**
	 * 二维码图片路径
	 */
	public String qrimgurl;
	/**
	 * 房屋编号
	 */
	public String housenumber;
	/**
	 * 楼栋号
	 */
	public String buildingnumber;
	/**
	 * 单元号
	 */
	public String unitnumber;
	/**
	 * 房东电话
	 */
	public String mobilephone;
	/**
	 * 附加看房码使用id
	 */
	public String houseadditionophotoids;
	/**
	 * 附加看房码，后面类型和编号以“|”为分隔符,{类型1}-{编号1}|{类型2}-{编号2} 类型，1物业电话看房密码，2物业密码，3武信保安看房密码，4代保管密码，5钥匙密码
	 * 例：1-1222|2-1222|3--1222|4-1222|5-1222
	 */
	public String houseadditionophotourl;
	/**
	 * 返回标示：1成功，其他查看message提示
	 */
	public String result;
	/**
	 * 房源发布所处状态：1成功、2合法性审核中，其他查看message提示
	 */
	public String message;
	/**
	 * 房源没有发布到搜房帮状态：0没有、1已经发布
	 */
	public String ispubwsfb;

	/**
	 * Publish flag with no documented values; check its readers before assuming 0 or 1.
	 */
	public String ispubshop;
	/**
	 * Undocumented status string; it differs from message and from result.
	 */
	public String status;
	/** 写字楼类型1甲2乙3丙 */
	public String ispuboffice;
	/** 是否有视频 */
	public String isvideo;
	/** 小区配套 */
	public String communitymatching;
	/** 业主心态 */
	public String ownermentality;
	/** 服务介绍 */
	public String serviceintroduction;
	/** 税费分析 */
	public String taxanalysis;

	
	
	/**
	 * Builds a debug string; only the fields named here appear in it, so add new fields here if
	 * logs need them.
	 */
	@Override
	public String toString() {
		return "HouseInfo{" + "isvalid='" + isvalid + '\'' + ", projcode='"
				+ projcode + '\'' + ", city='" + city + '\'' + ", projname='"
				+ projname + '\'' + ", address='" + address + '\''
				+ ", district='" + district + '\'' + ", comarea='" + comarea
				+ '\'' + ", price='" + price + '\'' + ", pricetype='"
				+ pricetype + '\'' + ", buildingarea='" + buildingarea + '\''
				+ ", livearea='" + livearea + '\'' + ", room='" + room + '\''
				+ ", hall='" + hall + '\'' + ", toilet='" + toilet + '\''
				+ ", kitchen='" + kitchen + '\'' + ", isincludefee='"
				+ isincludefee + '\'' + ", floor='" + floor + '\''
				+ ", totalfloor='" + totalfloor + '\'' + ", leasestyle='"
				+ leasestyle + '\'' + ", roommatecount='" + roommatecount
				+ '\'' + ", leaseroomtype='" + leaseroomtype + '\''
				+ ", leasedetail='" + leasedetail + '\'' + ", propertygrade='"
				+ propertygrade + '\'' + ", propertyfee='" + propertyfee + '\''
				+ ", createtime='" + createtime + '\'' + ", propertysubtype='"
				+ propertysubtype + '\'' + ", housestructure='" + housestructure
				+ '\'' + ", buildingtype='" + buildingtype + '\''
				+ ", payinfo='" + payinfo + '\'' + ", paydetail='" + paydetail
				+ '\'' + ", forward='" + forward + '\'' + ", fitment='"
				+ fitment + '\'' + ", baseservice='" + baseservice + '\''
				+ ", equitment='" + equitment + '\'' + ", feature='" + feature
				+ '\'' + ", registdate='" + registdate + '\''
				+ ", inserttime='" + inserttime + '\'' + ", boardtitle='"
				+ boardtitle + '\'' + ", boardcontent='" + boardcontent + '\''
				+ ", roomphotourl='" + roomphotourl + '\''
				+ ", roomphotourls='" + roomphotourls + '\''
				+ ", roompphotoids='" + roompphotoids + '\''
				+ ", housephotourl='" + housephotourl + '\''
				+ ", housephotourls='" + housephotourls + '\''
				+ ", housephotoids='" + housephotoids + '\'' + ", htype='"
				+ htype + '\'' + ", purpose='" + purpose + '\'' + ", subtype='"
				+ subtype + '\'' + ", houseurl='" + houseurl + '\''
				+ ", aimoperastion='" + aimoperastion + '\''
				+ ", shopstatus='" + shopstatus + '\'' + ", istransfer='"
				+ istransfer + '\'' + ", transferfee='" + transferfee + '\''
				+ ", isdivisibility='" + isdivisibility + '\''
				+ ", shoptype='" + shoptype + '\'' + ", videoid='" + videoid
				+ '\'' + ", videoimgurl='" + videoimgurl + '\''
				+ ", videourl='" + videourl + '\'' + ", videotitle='"
				+ videotitle + '\'' + ", photourl='" + photourl + '\''
				+ ", autophotoids='" + autophotoids + '\''
				+ ", autophotourls='" + autophotourls + '\''
				+ ", autophotourl='" + autophotourl + '\'' + ", rentway='"
				+ rentway + '\'' + ", coord_x='" + coord_x + '\''
				+ ", coord_y='" + coord_y + '\'' + ", titleimage='"
				+ titleimage + '\'' + ", title='" + title + '\''
				+ ", havechecked='" + havechecked + '\'' + ", tags='" + tags
				+ '\'' + ", buildarea='" + buildarea + '\'' + ", buildclass='"
				+ buildclass + '\'' + ", innerid='" + innerid + '\''
				+ ", infocode='" + infocode + '\'' + ", qrimgurl='" + qrimgurl
				+ '\'' + ", housenumber='" + housenumber + '\''
				+ ", buildingnumber='" + buildingnumber + '\'' + ", unitnumber='"
				+ unitnumber + '\'' + ", mobilephone='" + mobilephone + '\''
				+ ", houseadditionophotoids='" + houseadditionophotoids + '\''
				+ ", houseadditionophotourl='" + houseadditionophotourl + '\''
				+ ", result='" + result + '\'' + ", message='" + message + '\''
				+ ", ispubwsfb='" + ispubwsfb + '\'' + ", status='" + status
				+ '\'' + '}';
	}

}
