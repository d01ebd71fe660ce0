/*
 * Serializable record of fifteen String fields. It declares no serialVersionUID, so the JVM
 * computes one from the class shape, and any field change alters it.
 */
package solrinor.app.xfb.entity;

import java.io.Serializable;

public class HuxingInfos implements Serializable {
	public String newcode;

	public String projname;

	public String hid;

	public String url;

	public String intro;

	public String room;

	public String hall;

	public String kitchen;

	public String toilet;

	public String title;

	public String is_jingzhuang;

	public String buildingarea;

	public String price_num;

	public String youhui_desc;

	public String updatetime;

}
