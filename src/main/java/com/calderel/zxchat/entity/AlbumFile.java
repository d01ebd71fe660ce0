/*
 * Holds one album item as plain data: its path and name, its folder (bucket id and name), add
 * date, size, duration, width, height and a checked flag, each with a getter and setter. compareTo
 * orders items by addDate from largest to smallest, so sorting a list of them puts the newest
 * first.
 */
package com.calderel.zxchat.entity;

import java.io.Serializable;

/**
 * A picture or video of the device's album. Files sort newest first (by the date they were added).
 */
public class AlbumFile implements Serializable, Comparable<AlbumFile> {
	private static final long serialVersionUID = 1L;
	private String path;
	private String name;
	private int bucketId;
	private String bucketName;
	private long addDate;
	private long size;
	private long duration;
	private int width;
	private int height;
	private boolean checked;

	@Override
	public int compareTo(AlbumFile o) {
		// Compares instead of subtracting, so the long difference can never overflow an int. For
		// example, addDate 200 against 100 gives -1, so the 200 file sorts first, and equal dates
		// give 0.
		return addDate == o.addDate ? 0 : addDate > o.addDate ? -1 : 1;
	}

	public String getPath() { return path; }
	public void setPath(String path) { this.path = path; }
	public String getName() { return name; }
	public void setName(String name) { this.name = name; }
	public int getBucketId() { return bucketId; }
	public void setBucketId(int bucketId) { this.bucketId = bucketId; }
	public String getBucketName() { return bucketName; }
	public void setBucketName(String bucketName) { this.bucketName = bucketName; }
	public long getAddDate() { return addDate; }
	public void setAddDate(long addDate) { this.addDate = addDate; }
	public long getSize() { return size; }
	public void setSize(long size) { this.size = size; }
	public long getDuration() { return duration; }
	public void setDuration(long duration) { this.duration = duration; }
	public int getWidth() { return width; }
	public void setWidth(int width) { this.width = width; }
	public int getHeight() { return height; }
	public void setHeight(int height) { this.height = height; }
	public boolean isChecked() { return checked; }
	public void setChecked(boolean checked) { this.checked = checked; }
}
