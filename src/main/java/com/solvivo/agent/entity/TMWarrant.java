/*
 * Serializable warrant id and name pair, both starting as "".
 */
package com.solvivo.agent.entity;

import java.io.Serializable;

//TM权证实体

public class TMWarrant implements Serializable {
	public String warrantid = "";// 权证编号
	public String warrantname = "";// 权证名称

}
