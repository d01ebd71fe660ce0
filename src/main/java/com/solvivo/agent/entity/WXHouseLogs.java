package com.solvivo.agent.entity;

import java.io.Serializable;

/**
 * Same shape as WXHouseLog with extra yesterday and expiry counts, and the same String typing.
 */
public class WXHouseLogs implements Serializable {
	public String result;// : public static string Result result;
	public String message;// : public static string Message message;
	public String housecount;// : public static int Housecount ;
	public String qualityhousecount;// : public static int QualityHouseCount
	public String csadd;// : public static int CSAdd 出售新增
	public String czadd;// : public static int CZAdd
	public String csaddyesterday;
	public String czaddyesterday;
	public String csexpired;
	public String czexpired;
	public String cshityesterday;// 出售昨日点击
	public String czhityesterday;// 出租昨日点击
	/**
	 * The prefix reads "WXHouseLog" rather than this class name, so log lines from the two classes
	 * look alike.
	 */
	@Override
	public String toString() {
		return "WXHouseLog [result=" + result + ", message=" + message
				+ ", housecount=" + housecount + ", qualityhousecount="
				+ qualityhousecount + ", csadd=" + csadd + ", czadd=" + czadd
				+ ", csaddyesterday=" + csaddyesterday + ", czaddyesterday="
				+ czaddyesterday + ", csexpired=" + csexpired + ", czexpired="
				+ czexpired + ", cshityesterday=" + cshityesterday
				+ ", czhityesterday=" + czhityesterday + "]";
	}


}
