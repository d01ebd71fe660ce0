/*
 * Groups one picture type with its small and large picture URL lists and photo metadata strings.
 */
package com.solvivo.agent.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 合同备件信息下载的图片展示的item
 */
public class ContractBackupPicShowItem implements Serializable
{
	public String picType = "";// 图片类型 房产证 身份证等
	public List<String> smallPicUrlList;// 小图的list
	public List<String> bigPicUrlList;// 大图的list
	public String photocount = "";// 该类型图片的数量
	public String phototype = "";// 该类型图片的类型名称
	public String photourls = "";// 图片的地址
	public String phototypecode = "";// 图片类型的编码
	/**
	 * Both lists start as new empty ArrayLists, so callers can add URLs without a null check.
	 */
	public ContractBackupPicShowItem() {
		picType = "";
		smallPicUrlList = new ArrayList<String>();
		bigPicUrlList = new ArrayList<String>();
	}
}
