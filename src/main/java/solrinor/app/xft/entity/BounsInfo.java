/*
 * Plain holder extending BaseEntity for one record's Bounsid, BankName, State, Money, time and
 * NotReason strings.
 */
package solrinor.app.xft.entity;

public class BounsInfo extends BaseEntity {
	public String Bounsid;
	public String BankName;
	public String State;
	public String Money;
	public String Createtime;
	public String EditTime;
	public String SendMoneyTime;
	public String NotReason;
}
