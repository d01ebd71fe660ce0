/*
 * Serializable holder for upgrade-notice data; every field is a public String with no validation.
 */
package com.solvivo.agent.fenbao;

import java.io.Serializable;

/**
 * 升级
 */

public class Upgrade implements Serializable{


	private static final long serialVersionUID = 1L;
	/*
	 * 升级提醒
	 */
	public String newversion; // 版本号
	public String url;
	public String size;// 文件大小
	public String describe;// 更新说明
	public String code;
	/**
	 * The update flag is stored as text, not as a boolean.
	 */
	public String isupdate;// 是否存在更新
	
}
