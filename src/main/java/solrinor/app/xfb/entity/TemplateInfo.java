/*
 * Describes one recorded listing template: ids, project, building, unit and room numbers, floors,
 * orientation, sale status, areas, prices, room counts, pictures, timestamps, description, and a
 * result, message and url.
 */
package solrinor.app.xfb.entity;

import java.io.Serializable;

/**
 * 记录模板详情
 */
public class TemplateInfo implements Serializable
{

	private static final long serialVersionUID = 1L;

	public String _id;
	public String taoid;
	public String projname;
	
	public String dongname;
	public String fanghao;
	public String totlefloor;
	
	public String louceng;
	public String direction;
	public String salestatus;
	
	public String preselling;
	public String shiyongmianji;
	public String jianzhumianji;
	
	/**
	 * Prices are kept as strings, so any arithmetic must parse them first and handle a null field.
	 */
	public String price_s;
	public String price_t;
	public String room;
	
	public String ting;
	public String wei;
	public String chu;
	
	public String salestatus_cn;
	public String picture_hx;
	public String picture_zb;
	public String picture_sj;
	
	public String picture_yb;
	public String danyuan;
	public String sale_info;
	
	public String create_time;
	public String username;
	public String insert_time;
	public String updatetime;
	
	public String fydesc;
	
	public String message;
	public String result;
	public String url;
	
}
