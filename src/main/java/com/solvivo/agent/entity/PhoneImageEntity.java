/*
 * Holds an image's id, url, size and path. The bitmap is transient, so it comes back null after
 * deserialisation.
 */
package com.solvivo.agent.entity;

import android.graphics.Bitmap;

import java.io.Serializable;

public class PhoneImageEntity implements Serializable {
	public String id;
	public String url;
	public String size;
	public String path;
	public transient Bitmap bitmap;
}
