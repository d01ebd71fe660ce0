/*
 * Carries a result flag, a message and a set of house counters split into sale (cs) and rental
 * (cz) kinds, all kept as text. Any arithmetic on a counter needs parsing first.
 */
package com.solvivo.agentcloud.entity;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java derives one from the class structure, and adding or
 * removing a field breaks reading older serialized copies.
 */
public class WXHouseLog implements Serializable {
	public String result;
	public String message;
	public String housecount;// 房源总数
	public String hqhouse;//防骚扰数量

	public String csadd;//出售添加房总数
	public String czadd;//出租添加房总数
	public String csmod;//出售编辑房数
	public String czmod;//出租编辑房数
	public String csref;//刷新出售
	public String czref;//刷新出租
	public String csdel;//出售删除房数
	public String czdel;//出租删除房数

	public String cssyncnum;//出售同步录入房数
	public String czsyncnum;//出租同步录入房数

	public String remainhousecount;//可上房剩余数量

	@Override
	public String toString() {
		// Fields are printed without quotes, so an unset counter prints as csadd=null.
		return "WXHouseLog [result=" + result + ", message=" + message + ", housecount=" + housecount
				+ ", hqhouse=" + hqhouse + ", csadd=" + csadd + ", czadd=" + czadd + ", csmod=" + csmod
				+ ", czmod=" + czmod + ", csref=" + csref + ", czref=" + czref + ", csdel=" + csdel
				+ ", czdel=" + czdel + ", cssyncnum=" + cssyncnum + ", czsyncnum=" + czsyncnum + "]";
	}
}
