/*
 * An immutable pair of double coordinates, set in the constructor and only read afterwards.
 */
package com.solvivo.agent.widget;

/**
 * A touched point of SolvivoPieGraphView.
 */
public class Point {
	private final double x;
	private final double y;

	public Point(double x, double y) {
		this.x = x;
		this.y = y;
	}

	public double getX() {
		return x;
	}

	public double getY() {
		return y;
	}
}
