/*
 * Serializable description of one store's QR code: its id, register time, name, company, location
 * fields and image link.
 */
package solrinor.app.xft.entity;

import java.io.Serializable;

public class BarcodeStoreInfo implements Serializable {
	
	/**
	 * Because this number is fixed, Java serialization compares it instead of computing one from
	 * the class.
	 */
	private static final long serialVersionUID = 5990072123830443863L;
	
	/** 二维码编号 **/
	public String StoreID;
	
	/** 注册时间 **/
	public String RegisterTime;
	
	/** 门店名字 **/		
	public String StoreName;
	
	/** 门店所属公司**/
	public String AgencyName;
	
	/** 门店地址地区**/
	public String ShangQuan;
	
	/** 门店地址 城市**/
	public String City;
	
	/** 门店地址行政区**/
	public String QuYu;
	
	/**二维码图片连接  **/
	public String StoreUrl;


}
