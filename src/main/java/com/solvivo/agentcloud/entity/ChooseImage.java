/*
 * Selectable image entry for a picker, with private fields behind accessors. Several constructors
 * each fill a different subset of the fields. A check flag can be set directly or toggled.
 */
package com.solvivo.agentcloud.entity;

import android.graphics.Bitmap;

import java.io.Serializable;

public class ChooseImage implements Serializable{
	private String thumBmpPath;
	/**
	 * Bitmap does not implement Serializable, so this field must be null whenever an instance goes
	 * through Java serialization.
	 */
	private Bitmap thumBmp;
	private int id;
	private int position;
	private String path;// 路径
	/**
	 * smallPath has a getter but no setter; only the two-string constructor fills it, so instances
	 * built any other way return null.
	 */
	private String smallPath;// 小图路径
	private boolean isCheck= false;// 是否选中
	public ChooseImage() {
		super();
	}
	
	public String getThumBmpPath() {
		return thumBmpPath;
	}

	public void setThumBmpPath(String thumBmpPath) {
		this.thumBmpPath = thumBmpPath;
	}

	public Bitmap getThumBmp() {
		return thumBmp;
	}

	public void setThumBmp(Bitmap thumBmp) {
		this.thumBmp = thumBmp;
	}

	public ChooseImage(int id, String path) {
		super();
		this.id = id;
		this.path = path;
	}
	
	public ChooseImage(int id, String path, String thumBmpPath) {
		super();
		this.id = id;
		this.path = path;
		this.thumBmpPath = thumBmpPath;
	}
	public int getId() {
		return id;
	}
	
	public void setId(int id) {
		this.id = id;
	}

	
	public int getPosition() {
		return position;
	}
	
	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public void setPosition(int position) {
		this.position = position;
	}
	
	public ChooseImage(String path) {
		super();
		this.path = path;
	}
	
	public ChooseImage(String path, String smallPath) {
		super();
		this.path = path;
		this.smallPath = smallPath;
	}
	
	public String getSmallPath() {
		return smallPath;
	}

	/**
	 * Flips the current check state, so two calls in a row restore the original value.
	 */
	public void setNegationCheck () {
		isCheck = !isCheck;
	}
	
	public void setisCheck (boolean isCheck) {
		this.isCheck = isCheck;
	}
	
	public boolean getisCheck () {
		return isCheck;
	}
}
