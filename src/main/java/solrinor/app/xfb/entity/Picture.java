/*
 * Serializable record of picture and video fields plus a few local-only fields. Its five
 * constructors differ in which of picurl_loacl_big, picurl_loacl_small and the thumbnail Bitmap
 * they set. The Bitmap is transient, so a restored Picture has thumbmp null until setThumbmp
 * supplies a new one. A non-null assess must be Serializable at runtime for a Picture to be
 * written.
 */
package solrinor.app.xfb.entity;

import android.graphics.Bitmap;

import com.solvivo.agent.entity.Assess;

import java.io.Serializable;

/**
 * 对应的d房源信息最外层bean 对应的字段 picture 图片信息也在这里
 */
public class Picture implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * width and height are ints that default to 0 when the server gives none.
	 */
	public int width;

	/**
	 * ratioWH is a boxed Double, so it can be null, and unboxing it while null throws
	 * NullPointerException.
	 */
	public Double ratioWH;

	public int height;

	public String username;

	public String userid;

	public String pictureurl;

	public String picturethumburl;

	public String picturedetailurl;

	public String pictureid;

	public String albumname;

	public String albumid;

	public String projname;

	public String hits;

	public String addedtime;

	public String len;

	/** 外部传递 */
	public String picturename;

	/** 外部传递 */
	public String description;

	/** 外部传递 */
	public String _ID;

	/** 是否已打分信息 */
	public Assess assess;

	public String newcode;

	public String tagnames;

	public String delectId;

	public String status;

	/** 照片源位置(加拓展字段) */

	public String remoteurl;

	/** 评论信息 */
	public String comments;
	/** 新增(视频字段) */
	public String videoid;
	/** 新增(视频字段 发送服务器字段) */
	public String videourl;
	
	public String videourl2;
	/** 新增(视频字段) */
	public String updatetime;
	
	public String timelen;
	
	public String videotime;

	// 非服务器字段------start(用来标识)
	/** 打开时标识选中第几张图片 */
	public int index = 0;

	/**
	 * thumbmp is a Bitmap, which is not Serializable, so it is transient: a serialized copy has no
	 * thumbnail.
	 */
	public transient Bitmap thumbmp;
	/**
	 * 是否需要手动上传图片坐标
	 */
	public boolean isupload;

	public String privacyState;

	// 非服务器字段------End
	/**
	 * 新增(添加2个参数)有编辑有显示
	 */
	public String picurl_loacl_big;

	/**
	 * 新增(添加2个参数) 显示有移除---两个数据统一传过去（移除时判断是否需要做移除,
	 * 处理:只需要判断picurl_loacl_small是否为null为null则只移除图片列，不为null则还需要移除别个URL路径和小图路径）
	 */
	public String picurl_loacl_small;

	
	/**
	 * faile starts false, and nothing in this class sets it.
	 */
	public boolean faile;

	public void setThumbmp(Bitmap thumbmp) {
		this.thumbmp = thumbmp;
	}

	public Bitmap getThumbmp() {
		return this.thumbmp;

	}

	/**
	 * Sets the large local url and thumbnail while picurl_loacl_small stays null; by that field's
	 * comment, a null small path means only the picture entry is removed.
	 */
	public Picture(String url, Bitmap thumb) {
		this.picurl_loacl_big = url;
		thumbmp = thumb;
	}

	public Picture(Bitmap thumb) {
		thumbmp = thumb;
	}

	/**
	 * Sets both local paths. A non-null smallurl marks an entry whose url and small paths also
	 * need removal.
	 */
	public Picture(String bigurl, String smallurl) {
		this.picurl_loacl_big = bigurl;
		this.picurl_loacl_small = smallurl;
	}

	public Picture(String url) {
		this.picurl_loacl_big = url;
	}

	/**
	 * No-argument constructor; every field keeps its default, with index at 0 and the booleans
	 * false.
	 */
	public Picture() {
		super();
	}

	/**
	 * @return 返回照片展示loacl_Big的Url
	 */
	public String getPicurl_loacl_big() {
		return picurl_loacl_big;
	}

	/**
	 * 
	 * @param picurl_loacl_big
	 *            添加照片loacl_Big的Url
	 */
	public void setPicurl_loacl_big(String picurl_loacl_big) {
		this.picurl_loacl_big = picurl_loacl_big;
	}

	/**
	 * @return 返回照片展示loacl_small的Url(用以移除图片URL)
	 */
	public String getPicurl_loacl_small() {
		return picurl_loacl_small;
	}

	/**
	 * 
	 * @param picurl_loacl_small
	 *            添加照片loacl_small的Url；
	 */
	public void setPicurl_loacl_small(String picurl_loacl_small) {
		this.picurl_loacl_small = picurl_loacl_small;
	}
}
