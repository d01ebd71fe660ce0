package com.solvivo.agentcloud.entity;

import java.io.Serializable;

/**
 * Describes one image or video entry. Of its nine large-picture slots, which decides how many are
 * read.
 */
public class QueueInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * pictureid
	 */
	public String pictureid;

	/**
	 * id
	 */
	public Integer id;
	/** logobig1 */
	public String pic_big1;
	/** logobig2 */
	public String pic_big2;
	/** logobig3 */
	public String pic_big3;
	/** logobig4 */
	public String pic_big4;
	/** logobig5 */
	public String pic_big5;
	/** logobig6 */
	public String pic_big6;
	/** logobig7 */
	public String pic_big7;
	/** logobig8 */
	public String pic_big8;
	/** logobig9 */
	public String pic_big9;
	/** 询问gallery适配器里,into 方法的调用对象;0为调用big所有字段; */
	public String which;
	/** 图片描述 */
	public String description;
	/**
	 * 图片类别
	 */
	public String tagnames;
	/**
	 * 视频时长
	 */
	public String videoTime;
	/** 视频大小 */
	public String videoSize;

	public String pic_small1;
	/** 视频路径 */
	public String video_path;
	/** 新盘ID */
	public String newcode;
	/** 楼盘名称 */
	public String projname;
	/** 视频添加时间 */
	public String addedtime;
	/** 该图片是否可以编辑0为不可编辑；1为可编辑 */
	public String isEdit;

}
