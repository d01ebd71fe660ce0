/*
 * Serializable row of name, content, frequency and a color value, all strings set directly by
 * callers.
 */
package com.solvivo.agent.entity;

import java.io.Serializable;

public class GongZuoLiang implements Serializable {

	private static final long serialVersionUID = 1L;
	public String name;// 名称
	
	public String content;// 内容
	
	public String frequency;// 频率
	
	public String contentcolor;// 颜色值
	
	
}
