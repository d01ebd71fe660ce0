package solrinor.app.xft.entity;

import java.io.Serializable;

/**
 * 户型页面的楼盘信息,存储产品动线户型
 */
public class LuoPanAllHuXingInfo implements Serializable {

	/**
	 * Room counts such as toilet and hall are strings, not numbers.
	 */
	private static final long serialVersionUID = 1L;

	public String title;//标题"三室两厅两卫-100平方"
	public String src; //户型图
	public String toilet;//卫生间
	public String hall;//大厅
	public String kitchen;//厨房
	public String room;//房间
	public String buildingarea;//面积
	public String roomtag;//户型标签（如含厨、不含厨）
	public String link;
	public String picid;
	public String pictaonum;//套内面积
}
