/*
 * Serializable record of four strings. The sample JSON above also has bid_status and message, and
 * neither has a field here to keep it.
 */
package solrinor.app.xfb.entity;

import java.io.Serializable;

public class BidHistoryInfo  implements Serializable {
//    "create_time":"2013-09-29 18:39:11",
//    "bid_status":"1",
//    "bid_status_cn":"中标",
//    "message":"恭喜您，本月度已竞价成功！",
//    "projname":"天骄8090二期",
//    "moneyscore":"4900000"
	public String create_time;
	public String bid_status_cn;
	public String projname;
	public String moneyscore;

}
