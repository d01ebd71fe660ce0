/*
 * Behaviour-free pair of public strings, district and comarea.
 */
package com.solvivo.agent.entity;

/**
 * 城市地区信息
 * 
 */
public class AreaPlace {
	public String district;
	public String comarea;
}
