/*
 * Serializable building and unit record whose natural order, used when sorting, follows dongsort.
 */
package com.solvivo.agent.entity;

import java.io.Serializable;

public class DongInfo implements Serializable, Comparable<DongInfo> {
	private static final long serialVersionUID = 1L;
	public String projname;
	public String dongid;
	public String dongname;
	public String dongwithoutunit;
	public String danyuan;
	public String dongsort;
	public String prefix;
	public String suffix;
	public String newcode;

	@Override
	public int compareTo(DongInfo another) {
		// Compares as text, so "10" sorts before "9". A null dongsort on either side throws
		// NullPointerException.
		return this.dongsort.compareTo(another.dongsort);
	}
}
