/*
 * Serializable contract process step: opttype, purviewgroup and newcontractstatus each sit beside
 * a same-named field ending in str.
 */
package com.solvivo.agent.entity;

import java.io.Serializable;

/**
 * 必要数据 合同状态
 * */
public class SFContractProcess implements Serializable
{
	public String opttype;
	public String remark;
	public String inserttime;
	public String purviewgroup;
	public String newcontractstatus;
	public String userrealname;
	public String newcontractstatusstr;
	public String telephone;
	public String purviewgroupstr;
	public String opttypestr;

}
