package solrinor.app.xfb.entity;

import java.io.Serializable;

/**
 * One apartment listing; every field, numbers and times included, is kept as a String.
 */
public class ApartmentInfo  implements Serializable {
//	newcode	楼盘ID
//	hid	楼盘公寓ID
//	title	公寓标题
//	projname	楼盘名称
//	room	室
//	hall	厅
//	kitchen	厨
//	toilet	卫
//	price_num	价格
//	intro	房源描述
//	addtime	添加时间
	/**
	 * 是否已经被刷新过，0=否 1=是
	 */
	public String added;
	public String room;
	public String hall;
	public String kitchen;
	public String toilet;
	public String newcode;
	public String hid;
	public String title;
	public String projname;
	public String price_num;
	public String intro;
	public String addtime;
	public String is_jingzhuang;
	public String showontime;//  显示营销中心的时间
	public String showofftime;// 营销中心显示时间结束
	public String url;
	public String shuaxin;
	public String shuaxin_time;
	public String buildingarea;
	public String last_shuatime;
	public String updatetime;
	public String youhui_desc;
	public String message;
	public String result;//返回公寓租赁 status 


}
