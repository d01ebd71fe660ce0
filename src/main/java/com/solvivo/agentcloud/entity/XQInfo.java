/*
 * Describes one residential project with text fields for location, coordinates, facilities,
 * property details, layout image URLs and nearby services. Equality and hashing use only city and
 * newcode, so two records with the same pair count as one in a HashSet or a HashMap. Every other
 * field is ignored by that comparison.
 */
package com.solvivo.agentcloud.entity;

import java.io.Serializable;

public class XQInfo implements Serializable {

	/**
	 * The fixed serial version keeps older serialized copies readable as long as this number stays
	 * unchanged.
	 */
	private static final long serialVersionUID = 7998543283739202402L;
	/**
	 * 项目名称
	 */
	public String projname;

	public String city;

	/**
	 * 项目代码
	 */
	public String newcode;
	/**
	 * 地址
	 */
	public String address;
	/**
	 * 所属区县
	 */
	public String district;
	/**
	 * 所属板块
	 */
	public String comarea;
	/**
	 * 经度
	 */
	public String coord_x;
	/**
	 * 纬度
	 */
	public String coord_y;
	/**
	 * 楼盘代码
	 */
	public String projdesc;

	/**
	 * 楼盘户型标签
	 */
	public String item;
	
	public String layout;
	/**
	 * 咨询电话
	 */
	public String other;

	/**
	 * 开发商名称
	 */
	public String developer;

	/**
	 * 施工范围
	 */
	public String groundArea;

	/**
	 * 用地规划
	 */
	public String purposeArea;

	public String _ID;

	/**
	 * 绿化率
	 */
	public String virescencerate;

	/**
	 * 总栋数
	 */
	public String TotalDoor;

	/**
	 * 停车位
	 */
	public String PartTotalDoor;

	public String Round_oracle;

	/**
	 * 在售价格
	 */
	public String swatchprice;

	/**
	 * 物业公司
	 */
	public String propertymanage;

	/**
	 * 物业费用
	 */
	public String property;

	/**
	 * 物业类别
	 */
	public String type;

	/**
	 * 房子属性
	 */
	public String PROPERTYADDITION;

	/**
	 * 楼层
	 */
	public String dimension;
	/**
	 * 楼栋总数
	 */
	public String buildingdes;

	/**
	 * 建筑类型
	 */
	public String buildcategory;

	/**
	 * 周边商家
	 */
	public String market;

	/**
	 * 相关车辆信息
	 */
	public String carinfo;

	/**
	 * 附加信息
	 */
	public String bustext;

	public String projtype;

	/**
	 * 一居图的url
	 */
	public String yijutuurl;
	/**
	 * 二居图的url
	 */
	public String erjutuurl;
	/**
	 * 三居图的url
	 */
	public String sanjutuurl;
	/**
	 * 四居图的url
	 */
	public String sijutuurl;
	/**
	 * 五居图的url
	 */
	public String wujutuurl;
	/**
	 *其它图的url
	 */
	public String qitatuurl;
	/**
	 * 周边学校--小学
	 */
	public String nurseryschool;
	/**
	 * 周边学校--中学
	 */
	public String college;

	/**
	 * 周边学校--大学
	 */
	public String highschool;

	/**
	 * 周边医院
	 */
	public String hospital;

	/**
	 * 周边邮局
	 */
	public String postoffice;

	/**
	 * 创建时间
	 */
	public String createtime;
	/**
	 *楼盘类型
	 */
	public String HouseFeature;

	/**
	 * Combines city and then newcode. When both are null: 31*1+0 = 31, then 31*31+0 = 961. The
	 * field order must match what equals compares, so that equal objects always hash alike.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((city == null) ? 0 : city.hashCode());
		result = prime * result + ((newcode == null) ? 0 : newcode.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// Compares the exact runtime class, so a subclass instance never equals a plain XQInfo.
		// XFProjName differs here, because it uses instanceof.
		if (getClass() != obj.getClass())
			return false;
		XQInfo other = (XQInfo) obj;
		// A null city only matches another null city.
		if (city == null) {
			if (other.city != null)
				return false;
		} else if (!city.equals(other.city))
			return false;
		// newcode follows the same null rule. Only when both fields match does the method reach
		// true.
		if (newcode == null) {
			if (other.newcode != null)
				return false;
		} else if (!newcode.equals(other.newcode))
			return false;
		return true;
	}
}
