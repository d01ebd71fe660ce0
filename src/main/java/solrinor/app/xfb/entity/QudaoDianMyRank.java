/*
 * Serializable record of eighteen String fields. For each of QianYue, DaoFang and RenGou it holds
 * a count, a percentage, a percentage difference, a time span and a time-span difference, plus
 * three seller fields. All values are text, so callers parse percentages before comparing them.
 */
package solrinor.app.xfb.entity;

import java.io.Serializable;

public class QudaoDianMyRank implements Serializable {
	private static final long serialVersionUID = 1L;
	public String QianYueCount;
	public String DaoFangCount;
	public String RenGouCount;
	public String QianYuePercentage;
	public String DaoFangPercentage;
	public String RenGouPercentage;
	public String SellerName;
	public String SellerPlace;
	public String DefeatSellerPercentage;
	public String QianYuePercentageDifference;
	public String DaoFangPercentageDifference;
	public String RenGouPercentageDifference;
	public String QianYueTimeSpan;
	public String DaoFangTimeSpan;
	public String RenGouTimeSpan;
	public String QianYueTimeSpanDifference;
	public String DaoFangTimeSpanDifference;
	public String RenGouTimeSpanDifference;
}
