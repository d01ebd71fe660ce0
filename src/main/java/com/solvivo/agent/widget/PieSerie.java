package com.solvivo.agent.widget;

/**
 * One slice of SolvivoPieGraphView: its value (a negative value: a text row without slice), its
 * description and, once drawn, where it starts and how far it reaches (degrees).
 */
public class PieSerie {
	private double num;
	private String des;
	/**
	 * child, clicked and both angles start as false and 0 until set.
	 */
	private boolean child;
	private boolean clicked;
	/**
	 * Angles are in degrees and are set by the graph view while drawing, so both read 0 before the
	 * first draw.
	 */
	private float startAngle;
	private float sweepAngle;

	public PieSerie(double num, String des) {
		this.num = num;
		this.des = des;
	}

	/** child: a text row drawn smaller, under the one before. */
	public PieSerie(double num, String des, boolean child) {
		this(num, des);
		this.child = child;
	}

	public double getNum() {
		return num;
	}

	public String getDes() {
		return des;
	}

	public boolean isChild() {
		return child;
	}

	public boolean isClicked() {
		return clicked;
	}

	public void setClicked(boolean clicked) {
		this.clicked = clicked;
	}

	public float getStartAngle() {
		return startAngle;
	}

	public void setStartAngle(float startAngle) {
		this.startAngle = startAngle;
	}

	public float getSweepAngle() {
		return sweepAngle;
	}

	public void setSweepAngle(float sweepAngle) {
		this.sweepAngle = sweepAngle;
	}
}
