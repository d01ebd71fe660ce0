/*
 * Plain holder for commission payment records. It has an unsuffixed Money, Type, Time, AccountId
 * and TableType set and copies numbered 1 to 3, plus the buyer name and the total paid.
 */
package solrinor.app.xft.entity;

public class Achinfo {
	public String Money;
	public String Type;
	/**
	 * TaxPoint exists only with the suffixes 1 to 3; there is no unsuffixed TaxPoint.
	 */
	public String TaxPoint1;
	public String Time;
	public String AccountId;
	public String TableType;
	public String TaxPoint2;
	public String Time1;
	public String AccountId1;
	public String TableType1;
	public String TaxPoint3;
	public String Time2;
	public String AccountId2;
	public String TableType2;
	public String Time3;
	public String AccountId3;
	public String TableType3;
	
	public String Money1;
	public String Money2;
	public String Money3;
	public String type1;
	public String type2;
	public String type3;
	
	public String AllPayMoney;
	public String BuyerName;
}
