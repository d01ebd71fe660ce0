/*
 * Serializable version-check reply; besides the documented fields it holds message, code and
 * version, and every value, including size, is a String.
 */
package com.solvivo.agentcloud.entity;

import java.io.Serializable;

public class Upgrade implements Serializable {
	/**
	 * result:1有最新版本，0没有最新版本 newversion：最新版本号 url：安装包下载路径 size：安装包大小 describe：更新说明
	 * isupdate：1强制升级
	 */
	private static final long serialVersionUID = 1L;
	public String result;
	public String newversion;
	public String url;
	public String size;
	public String describe;
	public String message;
	public String code;
	public String version;
	public String isupdate;
}
