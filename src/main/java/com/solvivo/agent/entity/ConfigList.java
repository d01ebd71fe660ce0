/*
 * Serializable name and value pair of public strings, with no methods.
 */
package com.solvivo.agent.entity;

import java.io.Serializable;

/** 系統配置信息表 */
public class ConfigList implements Serializable {

	public String value;//配置值
	public String name;//配置名称

}
