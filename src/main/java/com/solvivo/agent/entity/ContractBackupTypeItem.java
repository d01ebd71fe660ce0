/*
 * Holds one backup type name and its count, both empty strings by default.
 */
package com.solvivo.agent.entity;

import java.io.Serializable;

/**
 * 下载列表合同备件类型item
 */
public class ContractBackupTypeItem implements Serializable
{
	public String type = "";// 合同备件类型
	public String typecount = "";// 合同备件类型数量
}
