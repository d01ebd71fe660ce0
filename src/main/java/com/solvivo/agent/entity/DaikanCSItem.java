/*
 * Serializable class with no data fields, only a fixed serialVersionUID.
 */
package com.solvivo.agent.entity;

import java.io.Serializable;

/**
 * 带客看房记录item
 * 
 * 
 */
public class DaikanCSItem implements Serializable {
	private static final long serialVersionUID = 1L;
}
