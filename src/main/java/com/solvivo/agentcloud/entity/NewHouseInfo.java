package com.solvivo.agentcloud.entity;

import java.io.Serializable;

/**
 * 新房实体
 */
public class NewHouseInfo implements Serializable {
	/** 实用面积 */
	public String shimian;
	/** 趣房购是否有年租操作 */
	public String tao_operastion;
	/** 跟楼层显示，高中低层 */
	public String louceng_s;
	/** 楼层，你懂的 */
	public String louceng;
	/** 刚好是 跟经纪人户型名称显示一样 */
	public String huxing_s;
	/** int型的楼层？-经纪人传必填 */
	public String chu;
	/** 房间总价 */
	public String price_t;
	/** 房型的单元显示 */
	public String danyuan_s;
	/** 户型的总价类型 */
	public String price_t_type;
	/** 销售状态，代表当前房源是不是选房就要 */
	public String salestatus;
	/** 售价 */
	public String price_s;
	/** 户型图片 */
	public String picurl;
	/** 房间优惠总价销售自定义销售状态数 */
	public String sale_info_price_t;
	/** 趣房购允许操作类型 */
	public String tao_right_year;
	/** 价格类型 */
	public String price_s_type;
	/** 房间优惠价销售自定义销售状态数 */
	public String sale_info_price_s;
	/** 销售自定义销售状态价格类型 */
	public String sale_info_price_t_type;
	/** 户型编号 */
	public String huid;
	/** 工商业价格类型 */
	public String purposefee_type;
	/** int型的单元楼？-经纪人必填 */
	public String danyuan;
	/** 销售自定义销售状态价格类型 */
	public String sale_info_price_s_type;
	/** 室 */
	public String room;
	/** int型的房间？-经纪人必填 */
	public String fanghao;
	/** 工商业总价（月租） */
	public String purposefee;
	/** 房间优惠总价销售自定义销售状态数 */
	public String sale_info;
	/** 图片id */
	public String picid;
	/** 跟房号显示，1单元2楼大三合一 */
	public String fanghao_s;
	/** 朝向 */
	public String direction;
	/** 卫 */
	public String wei;
	/** 建筑面积 */
	public String jianmian;
	/** 厅 */
	public String ting;
	/** 租售比 */
	public String arearate;
	/** 租金 */
	public String price_tn;
	/** 房源编号 */
	public String fangid;
	/** 价格类型 */
	public String price_tn_type;

}
