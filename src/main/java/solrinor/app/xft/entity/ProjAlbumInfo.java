/*
 * Describes a project's photo album as strings. Each category, such as huxing, jiaotong or
 * yangban, has its own group with a count, a title and an image field.
 */
package solrinor.app.xft.entity;

import java.io.Serializable;

public class ProjAlbumInfo implements Serializable {

	private static final long serialVersionUID = 1L;
	public String projname;
	/**
	 * Counts are strings like every other field here, so any numeric use needs parsing first.
	 */
	public String huxingCount;  
	public String huxing_title;
	public String huxing_detail;
	public String huxing;
	public String jiaotongcount; 
	public String jiaotong_title;
	public String jiaotongimg;
	public String xianchangcount;
	public String xianchang_title;
	public String xianchangimg;
	public String xiaoguocount;
	public String xiaoguo_title;
	public String xiaoguoimg;
	public String shijingcount;
	public String shijing_title;
	public String shijingimg;
	public String waijingcount;
	public String waijing_title;
	public String waijingimg;
	public String yangbancount;
	public String yangban_title;
	public String yangbanimg;
	public String peitaocount;
	public String peitao_title;
	public String peitaoimg;
	public String qitacount;
	public String qita_title;
	public String qitaimg;
	/**
	 * Of all the groups, only qita carries an extra image title and an image detail beside its
	 * count, title and image.
	 */
	public String qitaimg_title;
	public String qitaimg_detail;
}
