/*
 * Non-serializable holder of status strings, a null-initialised DistrictDetail list and a string
 * count.
 */
package com.solvivo.agent.entity;

import java.util.ArrayList;

/**
 * 区域实体
 * 
 */
public class ComareaEntity  {
	/** 查询结果 */
	public String result;
	/** 查询出错时的错误信息 */
	public String message;

	public  ArrayList<DistrictDetail> districtlist=null;
	public String count;


}
