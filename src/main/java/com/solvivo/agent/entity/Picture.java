/*
 * Describes one picture or video in an album, with server fields, upload flags, pixel size and
 * local display URLs. The constructors set only the local fields: a thumbnail bitmap, a big URL,
 * or a big URL with either a small URL or a bitmap. Everything else stays null, false or 0.
 */
package com.solvivo.agent.entity;

import android.graphics.Bitmap;

import java.io.Serializable;

/**
 * 图片
 */
public class Picture implements Serializable {
	private static final long serialVersionUID = 1L;
	public String updatetime;
	public String albumid;
	public String description;
	public String delectId;
	public String picturedetailurl;
	public String pictureid;
	public String picturename;
	public String picturethumburl;// 截取的缩略图
	public String comments;
	public Assess assess;
	public String len;
	public String hits;
	public String timelen;
	public String albumname;
	public String pictureurl;
	public String videourl;
	public String videotime;
	public String addedtime;
	public String videoid;
	public String privacyState; // 公开：0，私密：1
	public String _ID;
	public String newcode;
	public String projname;
	public String userid;// 跟经纪人有关的图片信息
	public String username; // 跟经纪人有关的图片信息
	public String status; // 审核状态：“审核中/通过/未通过”
	/**
	 * This is a boxed Double, so it can be null, whereas the int width and height default to 0.
	 */
	public Double ratioWH; // 宽高比
	public boolean faile; // 是否上传失败
	public boolean isupload; // 是否正在上传
	public int width; // 图片的宽
	public int height; // 图片的高
	public String videourl2; // 视频地址2 用于分享视频
	public String remoteurl; // 后台返回的视频存放地址(处理完毕返回的Url)
	public String tagnames;//标签

	/**
	 * The client assigns this position because the server returns no order. It defaults to 0, so
	 * unordered pictures all share index 0.
	 */
	public int index = 0; // 因后台返回没有图片顺序 android前台处理 进行标识
	
	/**
	 * Java serialisation skips transient fields, so a deserialised Picture has a null thumbnail
	 * until setThumbmp is called.
	 */
	public transient Bitmap thumbmp;
	public Picture() {

	}

	public Picture(Bitmap bmp) {
		thumbmp = bmp;
	}

	// 页面显示的大图图片地址
	public String picurl_loacl_big;
	// 页面显示的小图图片地址
	public String picurl_loacl_small;

	public Picture(String bigUrl) {
		picurl_loacl_big = bigUrl;
	}
	public Picture(String bigUrl,Bitmap thumbmp) {
		picurl_loacl_big = bigUrl;
		this.thumbmp = thumbmp;
	}
	public Picture(String bigUrl, String smallUrl) {
		picurl_loacl_big = bigUrl;
		picurl_loacl_small = smallUrl;
	}

	public Bitmap getThumbmp() {
		return thumbmp;
	}

	public void setThumbmp(Bitmap thumbmp) {
		this.thumbmp = thumbmp;
	}

	public String getPicurl_loacl_big() {
		return picurl_loacl_big;
	}

	public void setPicurl_loacl_big(String picurl_loacl_big) {
		this.picurl_loacl_big = picurl_loacl_big;
	}

	public String getPicurl_loacl_small() {
		return picurl_loacl_small;
	}

	public void setPicurl_loacl_small(String picurl_loacl_small) {
		this.picurl_loacl_small = picurl_loacl_small;
	}

}
