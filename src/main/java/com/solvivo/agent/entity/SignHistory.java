/*
 * One sign-in history entry; SignHistotyAdapter displays its signinfo, mobiletype, projname and
 * signtime.
 */
package com.solvivo.agent.entity;

import java.io.Serializable;

public class SignHistory implements Serializable {
	private static final long serialVersionUID = 1L;
	public String signinfo, mobiletype, projname, signid, signx, signy, signtime;
}
