/*
 * Minimal Serializable response with a code and a message.
 */
package com.solvivo.agentcloud.entity;

import java.io.Serializable;

public class BaseResultDTOEntity implements Serializable {
	public String code;
	public String message;
}
