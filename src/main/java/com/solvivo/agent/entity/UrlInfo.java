/*
 * Serializable wrapper around a single url string for a rental QR code.
 */
package com.solvivo.agent.entity;

import java.io.Serializable;

/**
 * 租房二维码实体
 */
public class UrlInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	public String url;
}
