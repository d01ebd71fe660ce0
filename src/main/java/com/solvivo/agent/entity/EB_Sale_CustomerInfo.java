/*
 * Serializable customer lookup result that carries contact fields plus two separate lists of
 * DianShang_MyKeHu entries.
 */
package com.solvivo.agent.entity;

import java.io.Serializable;
import java.util.List;

public class EB_Sale_CustomerInfo implements Serializable{
	public String result;
	public String message;
	public String prepareid;
	public String phone;
	public String needcompel;
	/**
	 * M,预备成交;R,求购客户
	 */
	public String searchtype;
	public String phoneimg;
	
	/**
	 * Both lists stay null until they are set, so callers must check them before iterating.
	 */
	public List<DianShang_MyKeHu> orderinfo;
	public List<DianShang_MyKeHu> potentialinfo;
	private static final long serialVersionUID = 1L;
}
