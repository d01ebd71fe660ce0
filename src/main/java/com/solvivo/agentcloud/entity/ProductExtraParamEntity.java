/*
 * Marks a serializable type with no fields, so instances hold no data.
 */
package com.solvivo.agentcloud.entity;

import java.io.Serializable;

public class ProductExtraParamEntity implements Serializable {
	private static final long serialVersionUID = 1L;
}
