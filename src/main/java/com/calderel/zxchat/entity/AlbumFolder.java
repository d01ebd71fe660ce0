/*
 * Groups album files under one folder id and name, with a checked flag; files are added one at a
 * time and kept in the order they were added.
 */
package com.calderel.zxchat.entity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A folder (bucket) of the device's album and its files.
 */
public class AlbumFolder implements Serializable {
	private static final long serialVersionUID = 1L;
	private int id;
	private String name;
	private boolean checked;
	/**
	 * Final and created with the object, so getAlbumFiles never returns null; it returns this same
	 * list, so changing it changes the folder.
	 */
	private final ArrayList<AlbumFile> albumFiles = new ArrayList<AlbumFile>();

	public int getId() { return id; }
	public void setId(int id) { this.id = id; }
	public String getName() { return name; }
	public void setName(String name) { this.name = name; }
	public boolean isChecked() { return checked; }
	public void setChecked(boolean checked) { this.checked = checked; }
	public ArrayList<AlbumFile> getAlbumFiles() { return albumFiles; }

	/**
	 * Appends at the end with no duplicate or null check.
	 */
	public void addAlbumFile(AlbumFile file) {
		albumFiles.add(file);
	}
}
