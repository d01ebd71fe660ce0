package com.solvivo.agent.entity;

import java.io.Serializable;

/**
 * Counts are Strings even though the trailing notes describe int server fields; parse them before
 * doing arithmetic.
 */
public class WXHouseLog implements Serializable {
	public String result;// : public static string Result result;
	public String message;// : public static string Message message;
	public String housecount;// : public static int Housecount ;
	public String hqhouse;// : public static int QualityHouseCount
	public String csadd;// : public static int CSAdd 出售新增
	public String czadd;// : public static int CZAdd
	public String csmod;// : public static int CSMod
	public String czmod;// : public static int CZMod
	public String csref;// : public static int CSRef 出售刷新
	public String czref;// : public static int CZRef 出租刷新
	public String csdel;// : public static int CSDel
	public String czdel;// : public static int CZDel

	public String cssyncnum;//public static int CS_P_SyncNum
	public String czsyncnum;// public static int CZ_P_SyncNum
	/**
	 * remainhousecount is omitted from toString.
	 */
	public String remainhousecount;

	/**
	 * The output does not include hqhouse's sibling remainhousecount, so a log of it cannot show
	 * the remaining count.
	 */
	@Override
	public String toString() {
		return "WXHouseLog [result=" + result + ", message=" + message
				+ ", housecount=" + housecount + ", hqhouse=" + hqhouse
				+ ", csadd=" + csadd + ", czadd=" + czadd + ", csmod=" + csmod
				+ ", czmod=" + czmod + ", csref=" + csref + ", czref=" + czref
				+ ", csdel=" + csdel + ", czdel=" + czdel + ", cssyncnum="
				+ cssyncnum + ", czsyncnum=" + czsyncnum + "]";
	}

}
