/*
 * Holder for one advertisement: ad and placement ids and names, size, view and click URLs, image
 * and GIF sources, and type.
 */
package com.solvivo.agentcloud.entity;

public class AdInfo {
	public String adid;
	public String adname;
	public String placeid;
	public String placename;
	public String src;
	public String width;
	public String height;
	public String viewurl;
	public String clickurl;
	public String imagesrc;
	public String imagelink;
	public String gifsrc;
	public String type;
	public String newadid;
}
