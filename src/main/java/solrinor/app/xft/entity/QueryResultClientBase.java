/*
 * Extends QueryResult with client score, price and chart count fields, and declares its own
 * result, message, allScore and shareScore. These hide the parent's fields of the same names, so
 * reading them through a QueryResult reference gives the parent's copies, not these.
 */
package solrinor.app.xft.entity;

public class QueryResultClientBase<T> extends QueryResult<T> {
//	客户：ClientBase，默认接收参数city,phone，返回字段正确结果为result=success；Message=信息（YongJieSuan(佣结算字段为：0表示非佣结算、1表示佣结算)）。成功后返回的结果例：
//	1.	非佣结算：{"result":"success","allScore":"1580","BPrice":"2587","shareScore":"630","EPrice":"40303"}
//	2.	佣结算：{"result":"success","allScore":"0","shareScore":"0","PriceMoney":"0"}
	public String shareScore;
	public String allScore;
	//佣结算
	public String PriceMoney;
	//非佣结算
	public String BPrice;
	public String EPrice;
	
	
	//图表
	public String YbCount;//成交经纪人
	public String YdkCount;//带看经济人
	public String YcjCount;//当月成交套数
	public String YjyMoney;//当月成交金额
	public String YrcCount;//认筹人数
	
	public String message;
	public String result;
	
	/**
	 * Prints only the chart counts YbCount to YjyMoney, result and message under the fixed label
	 * CalUserInfo; YrcCount and the score and price fields are left out.
	 */
	@Override
	public String toString() {
		return "CalUserInfo [ YbCount=" + YbCount + ", YdkCount=" + YdkCount
				+ ", YcjCount=" + YcjCount + ", YjyMoney=" + YjyMoney
				+ ", result=" + result + ", message=" + message +"]";
	}
}
