/*
 * Holds one picture or video item. It carries server ids, names and URLs, local paths for large
 * and small versions, upload flags, dimensions and an optional thumbnail bitmap. Each constructor
 * fills only the large local path, the thumbnail, or both paths, and every other field keeps its
 * default. Only the thumbnail and the two local paths have accessors; everything else is read and
 * written directly.
 */
package com.solvivo.agentcloud.entity;

import android.graphics.Bitmap;

import java.io.Serializable;

public class Picture implements Serializable {
	private static final long serialVersionUID = 1L;
	public String albumid;
	public String pictureid;
	public String newcode;
	public String projname;
	public String userid;
	public String username;
	public String albumname;
	public String picturename;
	public String picturedetailurl;
	public String picturethumburl;
	public String pictureurl;
	public String hits;
	public String comments;
	public String description;
	public String tagnames;
	public String status;
	public String updatetime;
	public String addedtime;
	public String _ID;
	public String remoteurl;
	public String timelen;
	public String delectId;
	/**
	 * Transient, so Java serialization skips the bitmap and any deserialized copy holds null here.
	 */
	public transient Bitmap thumbmp;
	public String picurl_loacl_big;
	public String picurl_loacl_small;
	public String videourl;
	public String videourl2;
	public String videoid;
	public String videotime;
	public String len;
	public String privacyState;
	public boolean isupload;
	public boolean faile;
	public Assess assess;
	public int width;
	public int height;
	/**
	 * Boxed Double, so it stays null until set, unlike width and height, which default to 0.
	 */
	public Double ratioWH;
	/**
	 * The initializer runs before every constructor body, so index starts at 0 whichever
	 * constructor is used.
	 */
	public int index = 0;
	
	public Picture() {
	}
	
	public Picture(String url) {
		this.picurl_loacl_big = url;
	}
	
	public Picture(Bitmap bitmap) {
		this.thumbmp = bitmap;
	}
	
	public Picture(String url, Bitmap bitmap) {
		this.picurl_loacl_big = url;
		this.thumbmp = bitmap;
	}
	/**
	 * Unlike Picture(String), this also sets the small path: the first argument becomes the large
	 * local path and the second the small one.
	 */
	public Picture(String str, String path) {
		this.picurl_loacl_big = str;
		this.picurl_loacl_small = path;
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
