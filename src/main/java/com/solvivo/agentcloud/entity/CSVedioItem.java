/*
 * One video record in which every field is a string, including timelen and playnum.
 */
package com.solvivo.agentcloud.entity;

import java.io.Serializable;

public class CSVedioItem implements Serializable {
	private static final long serialVersionUID = 1L;
	
	public String videoid;
	public String vimageurl;
	public String vname;
	public String vsurl;
	public String vlisturl;
	public String vurl;
	public String timelen;
	public String addedtime;
	public String playnum;
	public String sourcefile;
	public String newcode;
	public String description;
	
	/**
	 * toString prints only the first eight fields; playnum, sourcefile, newcode and description do
	 * not appear in it.
	 */
	@Override
	public String toString() {
		return "CSVedioItem [videoid=" + videoid + ", vimageurl=" + vimageurl
				+ ", vname=" + vname + ", vsurl=" + vsurl + ", vlisturl="
				+ vlisturl + ", vurl=" + vurl + ", timelen=" + timelen
				+ ", addedtime=" + addedtime + "]";
	}
}
