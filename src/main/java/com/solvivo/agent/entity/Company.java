/*
 * Holds the coms and logos strings.
 */
package com.solvivo.agent.entity;

import java.io.Serializable;

public class Company implements Serializable{
	private static final long serialVersionUID = 8607236852829449044L;
	public String coms ;
	public String logos ;

	/**
	 * Prints both fields as Company [coms=x, logos=y]; unset ones show as null.
	 */
	@Override
	public String toString()
	{
		return "Company [coms=" + coms + ", logos=" + logos + "]";
	}
	
}
