/*
 * Serializable reply when adding a unit or door number: number, message and allfanghao, all
 * strings.
 */
package com.solvivo.agent.entity;

import java.io.Serializable;

/**
 * 房源单元、门牌号添加
 */
public class UnitAndDoorNumEntity implements Serializable {
	private static final long serialVersionUID = 1L;
	public String number;
	public String msg;
	public String allfanghao;
}
