/*
 * Serializable version-upgrade answer: new version, update flag, description, download url, size
 * and code, all kept as strings.
 */
package com.solvivo.agent.entity;

import java.io.Serializable;

/**
 * 版本升级
 * */
public class Upgrade implements Serializable {
	private static final long serialVersionUID = 1L;
	public String newversion;
	public String isupdate;
	public String describe;
	public String url;
	public String size;
	public String code;

}
