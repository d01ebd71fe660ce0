/*
 * Holds a single name string, serializable.
 */
package com.solvivo.agentcloud.entity;

import java.io.Serializable;

public class PortSearchNameEntity implements Serializable{

	public String name;
}
