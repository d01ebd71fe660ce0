/*
 * Serializable holder for one sale listing, with every attribute kept as a string. It covers
 * project names, prices with their type flags, sale status, layout and area, location and
 * coordinates, and the miaosha, subsidy and activity details.
 */
package solrinor.app.xft.entity;

import java.io.Serializable;

public class SalseHouseInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	public String zhongchougoal;
	public String signupnum;
	public String city;
	public String tel400;
	public String tid;
	public String projname; // 项目名称
	public String otherprojname; // 别名
	/**
	 * price_t and price_s each pair with a type field where 0 means reference price and 1 means
	 * average price, so a price cannot be labelled correctly without its flag.
	 */
	public String price_t;
	public String price_s;
	public String Price_t_type; // 0：参考价；1：均价
	public String Price_s_type; // 0：参考价；1：均价
	public String state;// 项目类型
	public String salestatus; // 销售状态
	public String huxing_s; // 户型
	public String jianzhumianji; // 建筑面积
	public String totalprice; // 总价范围
	public String totalpriceunit; // 价格单位
	public String wapurl;
	public String houseid;
	public String miaoid;
	public String iswap;
	public String picurl;// pic url
	public String picurl_sj;
	public String user_id;
	public String district;
	public String houselocation;
	public String address;// 楼盘地址
	public String saledate; // 上市日期
	public String category; // 类型
	public String direction; // 朝向
	public String realname;
	public String tehui; // 特惠
	public String danyuan_s;
	public String dongid;
	public String fanghao;
	public String room;
	/**
	 * The miaosha fields belong together: a flag followed by the price, time, wap URL and status
	 * strings.
	 */
	public String miaosha;
	public String isrx;
	public String miaoshaprice;
	public String miaoshatime;
	public String miaowapurl;
	public String miaoshaStatu;
	public String lpx;
	public String lpy;
	public String isapp;
	public String isbutie;
	public String butieinfo;
	public String isios;
	public String cuxiaoprice;
	public String activitytime;
	public String activityurl;
	public String sale_info_price_s;
	public String sale_info_price_s_type; // 注意这个结构模型还是和上面的price_s重复。建议重构的时候进行处理
	public String qipaiprice; // 起拍价
	public String wei;
	public String chu; // 厨
	public String ting; // 厅
	public String dongname;
	public String yongjin;
	public String sf_newCode;
	public String salesinfo_wap6;
	public String fangyuanurl;
	/**
	 * The coordinates are strings, so any map code must parse them and cope with values that fail
	 * to parse.
	 */
	public String baidu_coord_x;
	public String baidu_coord_y;
}
