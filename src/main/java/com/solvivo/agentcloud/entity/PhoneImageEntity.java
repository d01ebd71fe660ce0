/*
 * Describes one image by id, path, size, url and an in-memory bitmap.
 */
package com.solvivo.agentcloud.entity;

import android.graphics.Bitmap;

import java.io.Serializable;

public class PhoneImageEntity implements Serializable{
	
	public String id;
	public String path;
	public String size;
	/**
	 * Transient, so it is null after Java deserialization.
	 */
	public transient Bitmap bitmap;
	public String url;
}
