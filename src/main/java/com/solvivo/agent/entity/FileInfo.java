/*
 * Serializable description of one attachment: ids, class and subclass codes with their display
 * text, a caption, and both an online and a local picture URL.
 */
package com.solvivo.agent.entity;

import java.io.Serializable;

public class FileInfo implements Serializable {
	/**
	 * 附件id
	 */
	public String id;
	/**
	 * 合同ID
	 */
	public String contractid;
	/**
	 * 文件分类(编码)
	 */
	public String fileclass;
	/**
	 * 文件分类
	 */
	public String fileclassstr;
	/**
	 * 文件子分类(编码)
	 */
	public String filesubclass;
	/**
	 * 文件子分类
	 */
	public String filesubclassstr;
	/**
	 * 图片描述
	 */
	public String picdescribe;
	/**
	 * 图片线上url
	 */
	public String photourl;
	/**
	 * 图片本地url
	 */
	public String piclocalurl;
}
