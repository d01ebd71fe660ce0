/*
 * Serializable data holder with public fields and no behaviour: an integer id, a description, one
 * small and nine big picture slots, video path, size and time, plus other text fields kept as
 * strings.
 */
package com.solvivo.agent.entity;

import java.io.Serializable;

public class QueueInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	
	public String which;
	/**
	 * Only non-string field; as a boxed Integer it is null until assigned.
	 */
	public Integer id;
	public String description;
	public String pic_small1;
	public String pic_big1;
	public String pic_big2;
	public String pic_big3;
	public String pic_big4;
	public String pic_big5;
	public String pic_big6;
	public String pic_big7;
	public String pic_big8;
	public String pic_big9;
	public String pictureid;
	public String isEdit;
	public String projname;
	public String newcode;
	public String video_path;
	public String videoSize;
	public String videoTime;
	public String tagnames;
	public String addedtime;
	
}
