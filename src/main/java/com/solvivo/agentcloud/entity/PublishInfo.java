/*
 * Holds a code and message pair, both as text.
 */
package com.solvivo.agentcloud.entity;

import java.io.Serializable;

public class PublishInfo implements Serializable{
	public String code;
	public String msg;
}
