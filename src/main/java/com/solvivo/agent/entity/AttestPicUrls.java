/*
 * Serializable holder for a single temporary file path string, tempFiepath.
 */
package com.solvivo.agent.entity;

import java.io.Serializable;

public class AttestPicUrls implements Serializable {
	private static final long serialVersionUID = 1L;
	//toke验证
	public String tempFiepath;
}
