package com.solvivo.agent.entity;

import java.io.Serializable;

/* 抢客理由实体类*/
public class QkPiont implements Serializable {


	/**
	 * This ID is fixed at 1. isopen is "1" when the tag is selected and "0" when it is not.
	 */
	private static final long serialVersionUID = 1L;

	/* 1:推荐成交 2:坚定 3:求生欲强 4:强烈中间客劝购*/
	public  String operatecode;
	/*1:表示已选为抢客添加采客标签 0:没选中 */
	public  String isopen;
	/*唯一标示码*/
	public  String imei;
	
	

}
