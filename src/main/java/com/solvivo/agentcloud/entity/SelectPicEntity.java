package com.solvivo.agentcloud.entity;

import java.io.Serializable;

/** A picture of the album picker: its file, whether it is picked, and its compression state and copy. */
public class SelectPicEntity implements Serializable {
	private static final long serialVersionUID = 1L;

	public SelectPicEntity() {
	}

	/**
	 * selected starts false; the two-argument constructor marks a picture as picked.
	 */
	public SelectPicEntity(String path) {
		this.path = path;
	}

	public SelectPicEntity(String path, boolean selected) {
		this.path = path;
		this.selected = selected;
	}

	private String path;
	private boolean selected;
	/**
	 * 0 until setCompressed. getCompressed and compressStatus both return this value.
	 */
	private int compressed;
	private String compressedPath;

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public int getCompressed() {
		return compressed;
	}

	public void setCompressed(int compressed) {
		this.compressed = compressed;
	}

	public String getCompressedPath() {
		return compressedPath;
	}

	public void setCompressedPath(String compressedPath) {
		this.compressedPath = compressedPath;
	}


	/** The compression state set through setCompressed (0: not started). */
	public int compressStatus() {
		return compressed;
	}
}
