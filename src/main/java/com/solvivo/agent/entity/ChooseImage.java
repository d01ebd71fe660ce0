/*
 * Mutable serializable model of one selectable image: a path, an optional thumbnail given as a
 * path or a bitmap, a second small path, a numeric id, a list position and a checked flag. Each
 * constructor sets a different subset of these fields. Any field a constructor skips keeps its
 * default (null, 0 or false) until a setter runs.
 */
package com.solvivo.agent.entity;

import android.graphics.Bitmap;

import java.io.Serializable;

public class ChooseImage  implements Serializable {
	private String path;
	private int position;
	private int id;
	private boolean isCheck;
	private String thumBmpPath;
	private Bitmap thumBmp;
	public Bitmap getThumBmp() {
		return thumBmp;
	}
	public void setThumBmp(Bitmap thumBmp) {
		this.thumBmp = thumBmp;
	}
	public ChooseImage(int id,String path,String thumBmpPath) {
		this.id=id;
		this.path = path;
		this.thumBmpPath=thumBmpPath;
	}
	public String getThumBmpPath() {
		return thumBmpPath;
	}
	public void setThumBmpPath(String thumBmpPath) {
		this.thumBmpPath = thumBmpPath;
	}
	public ChooseImage() {
		
	}

	public ChooseImage(int id, String path) {
		this.id = id;
		this.path = path;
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
	/**
	 * Assigned only by the (path, smallPath) constructor and has no setter, so instances built any
	 * other way keep it null.
	 */
	private String smallPath ;
	
	public ChooseImage(String path, String smallPath) {
		super();
		this.path = path;
		this.smallPath = smallPath;
	}
	public String getSmallPath() {
		return smallPath;
	}

	/**
	 * Flips the checked flag, so two calls in a row restore the original state.
	 */
	public void setNegationCheck(){
		this.isCheck=!isCheck;
	}
	public void setisCheck(boolean isCheck){
		this.isCheck=isCheck;
	}
	public boolean getisCheck(){
		return this.isCheck;
	
	}
}
