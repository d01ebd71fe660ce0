/*
 * Orders MinuteEntity objects in ascending order of their mintitle parsed as an int; if either
 * title fails to parse, the exception is printed and the pair compares as equal.
 */
package com.solvivo.agent.utils;

import com.solvivo.agent.entity.MinuteEntity;

import java.util.Comparator;

public class MinComparator implements Comparator<MinuteEntity> {

	@Override
	public int compare(MinuteEntity lhs, MinuteEntity rhs) {
		int value = 0;
		try {
			String st = lhs.getMintitle();
			String ed = rhs.getMintitle();
			if (Integer.parseInt(st) > Integer.parseInt(ed)) {
				value = 1;
			} else if (Integer.parseInt(st) < Integer.parseInt(ed)) {
				value = -1;
			} else {
				value = 0;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return value;
	}

}
