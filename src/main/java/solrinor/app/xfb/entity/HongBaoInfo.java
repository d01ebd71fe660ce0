/*
 * Serializable record of eleven String fields; money and the time fields stay text, so any
 * arithmetic or date comparison needs parsing by the caller.
 */
package solrinor.app.xfb.entity;

import java.io.Serializable;

/**
 * 财富 红包
 * */
public class HongBaoInfo implements Serializable {
	private static final long serialVersionUID = 1L; 
	public String coupon_id;
	public String money;
	public String type_id;
	public String type;
	public String remark;
	public String time_begin;
	public String time_end;
	public String status;
	public String add_time;
	public String cencel_btn;
	public String title;
}
