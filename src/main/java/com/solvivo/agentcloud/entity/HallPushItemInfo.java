package com.solvivo.agentcloud.entity;

import java.io.Serializable;

/**
 * Not every field matches the meaning its name suggests; the comment on each field is what the
 * value stands for.
 */
public class HallPushItemInfo implements Serializable {
	
	//房源编号
	public String houseid;
	//楼盘标题
    public String projname;
    //项目编码
    public String projcode;
    //小区名称
    public String comarea;
    //返佣（当前佣金）
    public String price;
    //年租
    public String pricetype;
    //区域
    public String district;
    //面积
    public String area;
    //户型标题
    public String titleimg;
    //户型
    public String floor;
    //产品类型 普通直播 爆款
    public String housestatus;
    //草根(是否同步转到草根)
    public String isphoto;
    //贝壳(直播转到贝壳数量)
    public String followcount;
    //中介超市(直播转到中介超市数量)
    public String commentcount;
    //浇水数
    public String mycontributioncount;
    //切物业电话
    public String ownerphone;
    //带看
    public String takecount;
    
    //楼栋类型
    public String floortype;
    //10天内录入时间
    public String inputtime;
    //结束时间
    public String deadline;
    //报告剪影
    public String photourl;
    //区域
    public String areatype;
}
