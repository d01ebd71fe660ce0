package solrinor.app.xft.entity;

import java.io.Serializable;

/**
 * 楼盘点榜顶部信息实体类
 */
@SuppressWarnings("serial")
public class LoupantopInfo implements Serializable {
	// 1参加榜单，2无榜单，为了取第几条数据,ReturnType 2时，Src 有引导图Url
	public String ClickUrl;
	/**
	 * ReturnType 2 means Src carries a guide image URL.
	 */
	public String ReturnType;

	// 广告类型 101：lunboImg 102：bottomImg（侧边图片） 103：（中部图片） 104：（热门楼盘图片） 105：（活动图片） 106：
	// （帮助中心图片）107：（要闻速递图片） 108：（置业课堂图片） 201：FindDrawBox（引导框图片） 202：UpDialog（弹窗图片)
	// 203：FindDrawBox（引导图 分页） 301：Buyer（客源大厅图片） 401：AppBackground（首页背景图片）
	public String Type;

	// 图片地址
	public String Src;

	// PlaceID 路由地址： 1参加榜单，2无榜单，3 聊天点榜，4跳转客源大厅，5跳转首页
	public String PlaceID;

	// true参加了榜单 false 没参加
	public String IsHaveAD;

	// 广告Id
	public String AdID;
	/**
	 * The several city fields are separate, and no code keeps them consistent.
	 */
	public String ADcity;
	public String ViewUrl;
	public String Width;
	public String Height;
	public String city;
	public String ProjUrl; // 楼盘详情浏览背景地址url
	public String ProjPic;
	public String PlaceName;

	/**
	 * The top_p and top_a groups each carry name, value, count and image for a ranking display.
	 */
	public String top_p_name;
	public String top_p_gs;
	public String top_p_num;
	public String top_p_img;

	public String top_a_name;
	public String top_a_price;
	public String top_a_num;
	public String top_a_img;

	public String newcode;
	public String order;
	public String title;
	public String gourl;

}
