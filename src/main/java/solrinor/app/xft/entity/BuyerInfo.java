/*
 * Serializable row for one buyer in a list. ClientCategory groups these rows under a project name
 * header.
 */
package solrinor.app.xft.entity;

import java.io.Serializable;

public class BuyerInfo implements Serializable {
	public  String BuyerName;
	public  String BuyerPhone;
	public  String ProjName;
	public  String ShowTime;
	public  String SellerState;
	public  String BuyerId;
	public  String IsProtectHidNum;
	public  String loupanID;
	public  String City;
	
}
