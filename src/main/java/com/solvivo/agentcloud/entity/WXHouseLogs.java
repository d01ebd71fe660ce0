/*
 * Holds house statistics as text: totals, a quality share, new listings, expiry counts and the
 * previous day's view counts, each split into sale (cs) and rental (cz).
 */
package com.solvivo.agentcloud.entity;

import java.io.Serializable;

public class WXHouseLogs implements Serializable {
	public String result;
	public String message;
	public String housecount;// 房源总数
	public String qualityhousecount;// 房源质量（优质房源占比）

	public String csadd;//出售添加房总数
	public String czadd;//出租添加房总数

	public String csaddyesterday;//昨日出售新增房源
	public String czaddyesterday;//昨日出租新增房源
	public String csexpired;// 出售到期房源
	public String czexpired;// 出租到期房源
	public String cshityesterday;//昨日出售房源被浏览次数
	public String czhityesterday;//昨日出租房源被浏览次数

	@Override
	public String toString() {
		// The printed prefix is "WXHouseLog [", the same one WXHouseLog's own toString uses. Log
		// lines from the two classes can therefore only be told apart by the field names they
		// list.
		return "WXHouseLog [result=" + result + ", message=" + message + ", housecount=" + housecount
				+ ", qualityhousecount=" + qualityhousecount + ", csadd=" + csadd
				+ ", czadd=" + czadd + ", csaddyesterday=" + csaddyesterday
				+ ", czaddyesterday=" + czaddyesterday + ", csexpired=" + csexpired
				+ ", czexpired=" + czexpired
				+ ", cshityesterday=" + cshityesterday + ", czhityesterday=" + czhityesterday + "]";
	}
}
