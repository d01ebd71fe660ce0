/*
 * Describes one red packet with its amount, validity days, project, picture and display text.
 */
package solrinor.app.xfb.entity;

import java.io.Serializable;

/**
 *红包
 */
public class RedBagInfo implements Serializable
{

	private static final long serialVersionUID = 1L;
	
	public String Money;
	public String Id;
	public String EndDay;
	public String StartDay;
	public String HuXing;
	
	public String aid;
	/**
	 * Typed CharSequence rather than String; serializing this object works only if the value
	 * assigned here is itself serializable, as a String is.
	 */
	public CharSequence addtime;
	public String newcode;
	
	public String projname;
	public String pictrue;
	
	/**
	 * 案场宝增加，替换报备管理 的红包AlertDialog
	 */
	public String redbag;
	public String money;
	public String averageprice;
	
	//终端手机更改板数据整合
    public String desc;
    public String money_action;
}
