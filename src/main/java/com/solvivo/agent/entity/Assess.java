/*
 * Reference case for a valuation that can be sorted by distance from one shared centre point.
 * compareTo parses both cases' coordinates, measures each against the static location_x and
 * location_y through Distance.distanceDouble, and puts the nearer case first. The centre is
 * static, so it must be set before sorting, and every instance is compared against the same point.
 */
package com.solvivo.agent.entity;

import android.location.Location;

import com.solvivo.agent.utils.Distance;

import java.io.Serializable;

/*
 * 估价，参考案例实体类
 */
public class Assess implements Serializable, Comparable<Assess> {
	/**
	 * 楼盘编号
	 */
	public String projcode;
	/**
	 * 城市
	 */
	public String city;
	/**
	 * 房源类别
	 */
	public String category;
	/**
	 * 成交总价
	 */
	public String price;
	/**
	 * 用途
	 */
	public String purpose;
	/**
	 * 成交日期
	 */
	public String finishdate;
	/**
	 * 地址
	 */
	public String address;
	/**
	 * 坐标x
	 */
	public String coordx;
	/**
	 * 坐标y
	 */
	public String coordy;

	public String projname;

	public String newcode;

	/**
	 * 中心位置坐标x
	 */
	public static double location_x = 0D;
	/**
	 * 中心位置坐标y
	 */
	public static double location_y = 0D;

	public String district;

	public String distance;

	@Override
	public int compareTo(Assess another) {
		// coordy feeds the first argument and coordx the second, matching the location_y,
		// location_x order used in the calls below. An empty string counts as 0. A null value
		// makes parseDouble throw NullPointerException, and non-numeric text throws
		// NumberFormatException.
		double targetX = Double.parseDouble("".equals(coordy) ? "0" : coordy);
		double targetY = Double.parseDouble("".equals(coordx) ? "0" : coordx);
		double otherX = Double.parseDouble("".equals(another.coordy) ? "0"
				: another.coordy);
		double otherY = Double.parseDouble("".equals(another.coordx) ? "0"
				: another.coordx);

		double d1 = Distance.distanceDouble(location_y, location_x, targetX,
				targetY);

		double d2 = Distance.distanceDouble(location_y, location_x, otherX,
				otherY);
		// Example: d1 = 120 and d2 = 300 return -1, so this case sorts ahead of the other.
		return d1 > d2 ? 1 : d1 < d2 ? -1 : 0;
	}

	/**
	 * 计算两点位置的距离，返回两点的距离
	 * 
	 * @param x1
	 *            第一个点的X坐标
	 * @param y1
	 *            第一个点的Y坐标
	 * @param x2
	 *            第二个点的X坐标
	 * @param y2
	 *            第二个点的Y坐标
	 * @return 返回的距离，单位M
	 */
	@SuppressWarnings("unused")
	private static float getDistance(double x1, double y1, double x2, double y2) {
		float[] results = new float[1];
		Location.distanceBetween(x1, y1, x2, y2, results);
		return results[0];
	}

}
