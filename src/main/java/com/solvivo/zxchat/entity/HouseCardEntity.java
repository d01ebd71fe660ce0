/*
 * Serializable holder of nine public string fields with no behavior; callers read and write them
 * directly.
 */
package com.solvivo.zxchat.entity;

import java.io.Serializable;

public class HouseCardEntity implements Serializable {

	public String title1;
	public String desc1;
	public String title2;
	public String desc2;
	public String img;
	public String tap1;
	public String tap2;
	public String wapurl;
	public String fromtype;
}
