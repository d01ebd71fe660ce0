/*
 * One drop-down entry as an itemname and itemvalue string pair.
 */
package com.solvivo.agent.entity;

import java.io.Serializable;

public class ComboBoxItemList implements Serializable
{
	private static final long serialVersionUID = 1L;

	public String itemname;//业务编码
	public String itemvalue;//业务名称

}
