/*
 * Holds the single projname value of the ProjInfo element shown below.
 */
package com.solvivo.agentcloud.entity;

import java.io.Serializable;

public class ProjNameListEntity implements Serializable{

	/**
	 * <ProjInfo>
	 * 	<projname></projname>
	 * </ProjInfo>
	 */
	
	public String projname;
}
