package solrinor.app.xft.entity;

import java.io.Serializable;

/**
 * The type field uses the codes 0 to 4 listed beside it.
 */
public class Album implements Serializable {

	private static final long serialVersionUID = 1L;

	public String name;// 标题
	public String title;// 标题
	public String count;// 新闻篇数、图集张数
	public String detail;
	public int type;// 类型 0 无 1 新闻、二手房等 2 文章 3 图片 4 视频
	public String pic;
	public int index;// 内容
}
