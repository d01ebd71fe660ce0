package com.solvivo.agentcloud.entity;

import java.io.Serializable;

/**
 * 新房导入到新的房源
 * 
 */
public class HouseImport implements Serializable {
	/**
	 * result：0失败，1成功，-1出错，会显示出错信息(message)
	 */
	public String result;
	/**
	 * 当前状态(如成功，失败等)
	 */
	public String message;
}
