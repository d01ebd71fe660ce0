/*
 * Serializable holder of a building count, a status message and the alldong value, all kept as
 * strings.
 */
package com.solvivo.agent.entity;

import java.io.Serializable;

public class AllBuildingNumEntity implements Serializable {
	private static final long serialVersionUID = 1L;
	/*
	 * 楼栋数量
	 */
	public String number;
	/*
	 * 获取状态信息
	 */
	public String msg;
	/*
	 * 包下留楼栋
	 */
	public String alldong;
}
