/*
 * Describes one loan-material entry from the server and keeps a local list of picked picture paths
 * for upload. Several pairs of fields carry the same meaning under two server names, and the
 * getters pick one: getName, getCout and getPicUrlList each choose between two sources. Static
 * lookup tables turn the material type code into a display label and the photo type code into an
 * upload name. The picture-path list has to be set through setPicPathList before the clear, add or
 * remove methods are used.
 */
package com.solvivo.agent.entity;

import com.solvivo.agent.fenbao.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class LoanMaterial implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Maps the material type code to its display label; getName reads it, and an unknown code
	 * yields null rather than falling back to stuffname.
	 */
	private static HashMap<String, String> types = new HashMap<String, String>() {
		{
			put("1", "借款人材料");
			put("2", "共同借款人材料");
			put("3", "面签材料");
		}
	};
	/**
	 * Maps phototype codes to upload names. Several codes share one name, for example "1" and "11"
	 * both map to the same value, so the mapping cannot be reversed to a single code.
	 */
	private static HashMap<String, String> photoType = new HashMap<String, String>() {
		private static final long serialVersionUID = 1L;

		{
			put("1", "shenfz");
			put("4", "hukb");
			put("5", "hunyinzm");
			put("2", "zhengxinbg");
			put("6", "gongzuosrzm");
			put("7", "yinhangls");
			put("8", "qitazl");
			// 面签
			put("90", "miantanjl");
			put("91", "shikanjl");
			put("92", "diyacl");
			put("93", "gongzhengcl");
			put("94", "shoufupz");
			put("99", "mianqianht");

			put("11", "shenfz");
			put("95", "miantanjl");
			put("27", "hunyinzm");
			put("20", "zhengxinbg");
			put("28", "gongzuosrzm");
			put("29", "yinhangls");
			put("30", "qitazl");
			put("58", "zixunfw");
			put("62", "weituosqs");
			put("60", "jiekuanht");
			put("96", "chengnuoh");
			put("97", "xianchangjl");
			put("98", "pingzhengcl");

		}
	};

	/**
	 * Type：材料类型
	 * pictype
	 */
	public String pictype;

	/**
	 * PhotoType：图片文件类型
	 */
	public String phototype;
	/**
	 * PhotoName：图片文件名称
	 */
	public String photoname;

	/**
	 * Type：材料类型
	 */
	public String type;
	/**
	 * StuffType：材料类型
	 */
	public String stufftype;
	/**
	 * StuffName：材料名称
	 */
	public String stuffname;
	/**
	 * UrlList：上传文件地址，以","分隔
	 */
	public String urllist;
	/**
	 * Name：材料类型
	 */
	public String name;

	/**
	 * Count：应上传文件数量
	 */
	public String count;

	/**
	 * Cout：应上传文件数量
	 */
	public String cout;

	/**
	 * IsMax：剩余是否可以继续上传材料，0：不可上传，1：可以上传
	 */
	public String ismax;

	/**
	 * Urls：上传文件地址
	 */
	public String urls;

	/**
	 * HukbIsMax：户口本或居住证已达到上传上限，0：不可上传，1：可以上传
	 */
	public String hukbislimit;

	/**
	 * HunyinzmIsMax：结婚证已达到上传上限，0：不可上传，1：可以上传
	 */
	public String hunyinzmislimit;

	/**
	 * ZhengxinbgIsMax：已达到上传上限，0：不可上传，1：可以上传
	 */
	public String zhengxinbgislimit;

	/**
	 * GongzuosrzmIsMax：已达到上传上限，0：不可上传，1：可以上传
	 */
	public String gongzuosrzmislimit;

	/**
	 * YinhanglsIsMax：已达到上传上限，0：不可上传，1：可以上传
	 */
	public String yinhanglsislimit;

	/**
	 * QitazlIsMax：其他材料已达到上传上限，0：不可上传，1：可以上传
	 */
	public String qitazlislimit;

	/**
	 * ShenfzIsMax：身份证（居民户口本）已达到上传上限，0：不可上传，1：可以上传
	 */
	public String shenfzislimit;

	/**
	 * 图片集合
	 */
	private List<String> picPathList;

	public String code;
	public String msg;
	public String message;

	/**
	 * photoname wins whenever it is non-empty; otherwise name is returned, even if it is null.
	 */
	public String getPicTypeName(){
		if(!StringUtils.isNullOrEmpty(photoname)){
			return photoname;
		}else{
			return name;
		}
	}
	
	/**
	 * Returns null both for an empty phototype and for a code missing from the table.
	 */
	public String getPicUploadName(){
		return !StringUtils.isNullOrEmpty(phototype) ? photoType.get(phototype) : null;
	}
	
	/**
	 * A non-empty type always goes through the table, so an unknown type gives null even when
	 * stuffname is set.
	 */
	public String getName(){
		return !StringUtils.isNullOrEmpty(type) ? types.get(type) : stuffname;
	}

	/**
	 * count is preferred, and cout is used only when count is null or empty.
	 */
	public String getCout() {
		return !StringUtils.isNullOrEmpty(count) ? count : cout;
	}

	/**
	 * urls overrides urllist when both are set. Example: urllist "x.jpg" and urls "a.jpg,b.jpg"
	 * give [a.jpg, b.jpg]. String.split keeps inner empty pieces ("a,,b" gives three items) and
	 * drops trailing ones. The returned list has a fixed size, so callers cannot add to or remove
	 * from it.
	 */
	public List<String> getPicUrlList() {
		String url = null;
		if (!StringUtils.isNullOrEmpty(urllist)) {
			url = urllist;
		}
		if (!StringUtils.isNullOrEmpty(urls)) {
			url = urls;
		}
		return !StringUtils.isNullOrEmpty(url) ? Arrays.asList(url.split(",")) : new ArrayList<String>();
	}

	/**
	 * Returns the held list itself, so changes made by the caller show up here.
	 */
	public List<String> getPicPathList() {
		return picPathList;
	}

	public void setPicPathList(List<String> picPathList) {
		this.picPathList = picPathList;
	}

	/**
	 * Needs picPathList set via setPicPathList first; on a fresh object it is null and this call
	 * throws NullPointerException, as do the add and remove methods below.
	 */
	public void clearPicPathList() {
		picPathList.clear();
	}

	public void addPicPathList(List<String> picPathList) {
		this.picPathList.addAll(picPathList);
	}

	public void addPicPathList(String picPath) {
		this.picPathList.add(picPath);
	}

	/**
	 * Removes by index, not by value; position must lie between 0 and size minus 1, or the list
	 * throws IndexOutOfBoundsException.
	 */
	public void removePicPathList(int position) {
		this.picPathList.remove(position);
	}

}
