/*
 * Holds a result and message with the lease and sale delegate max ids, as text.
 */
package com.solvivo.agentcloud.entity;

import java.io.Serializable;

public class QiangfangNum implements Serializable {
	public String result;
	public String message;
	public String leasedelegatemaxid;
	public String saledelegatemaxid;
}
