package com.solvivo.agentcloud.entity;

import java.io.Serializable;

/** Data of SelectPicEntity, with the fields its users read and write. */
public class SelectPicEntity implements Serializable {
	private static final long serialVersionUID = 1L;

	private String path;
	private boolean selected;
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
