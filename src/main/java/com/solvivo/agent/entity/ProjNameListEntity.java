/*
 * Serializable holder for a single project name, used as one item in a list.
 */
package com.solvivo.agent.entity;

import java.io.Serializable;

public class ProjNameListEntity implements Serializable {
	/** 楼盘名称 */
	public String projname;

}
