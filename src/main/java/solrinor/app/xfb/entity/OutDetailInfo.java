/*
 * Serializable record of twenty-two String fields that mixes lower-case result and message with
 * capitalised ResultCode and ResultMsg. All values are text, so counts such as CompletedConut need
 * parsing by callers.
 */
package solrinor.app.xfb.entity;

import java.io.Serializable;

public class OutDetailInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	public String result;
	public String message;
	/**
	 * ResultCode is a separate field from result, so filling one leaves the other null.
	 */
	public String ResultCode;
	public String IntendId;
	public String biaoshi;
	public String UserSolvivoCardID;
	public String CompletedConut;
	public String UserName;
	public String Sex;
	public String PurchaseMotive;
	public String IntentionHouses;
	public String IntentionHouseType;
	public String IntentionAcreage;
	public String AttentionFocus;
	public String Remark;
	public String IntentionTotalPrice;
	public String Profession;
	public String LivingArea;
	public String FamilyStruct;
	public String IntentionRank;
	public String UseRewardCount;
	public String ResultMsg;
}
