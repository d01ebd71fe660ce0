/*
 * Serializable user statistics response: counts, money and score totals, seller and store details,
 * plus result and message. Every value is a string.
 */
package solrinor.app.xft.entity;

import java.io.Serializable;

public class CalUserInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	public String YbCount;
	public String YdkCount;
	public String YcjCount;
	public String YjyMoney;
	public String YrcCount;
	public String PriceMoney;
	public String allScore;
	public String shareScore;

	public String result;
	public String message;
	public String SellerName;
	public String Phone;
	public String StoreName;


	/**
	 * Prints every instance field in declaration order. A null field appears as the text null
	 * because string concatenation converts it.
	 */
	@Override
	public String toString() {
		return "CalUserInfo [YbCount=" + YbCount + ", YdkCount=" + YdkCount
				+ ", YcjCount=" + YcjCount + ", YjyMoney=" + YjyMoney
				+ ", YrcCount=" + YrcCount + ", PriceMoney=" + PriceMoney
				+ ", allScore=" + allScore + ", shareScore=" + shareScore
				+ ", result=" + result + ", message=" + message
				+ ", SellerName=" + SellerName + ", Phone=" + Phone
				+ ", StoreName=" + StoreName + "]";
	}
	

	

}
