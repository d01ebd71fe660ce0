/*
 * Serializable holder for the uploaded work photo's path.
 */
package com.solvivo.agentcloud.entity;

import java.io.Serializable;

public class AttestPicUrls implements Serializable{

	private static final long serialVersionUID = 1L;
	public String tempFiepath;//工作照路径
}
