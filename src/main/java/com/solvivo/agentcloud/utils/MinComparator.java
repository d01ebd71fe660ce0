/*
 * Orders MinuteEntity objects ascending by mintitle, parsed as an integer. If either title fails
 * to parse, the exception is printed and the pair compares as equal.
 */
package com.solvivo.agentcloud.utils;

import com.solvivo.agentcloud.entity.MinuteEntity;

import java.util.Comparator;

public class MinComparator implements Comparator<MinuteEntity> {

	@Override
	public int compare(MinuteEntity min1, MinuteEntity min2) {
		int flag = 0;
		try {
			String min1title=min1.getMintitle();
			String min2title=min2.getMintitle();
			// Numbers are compared, not strings, so "9" sorts before "10".
			if (Integer.parseInt(min1title) > Integer.parseInt(min2title))
				flag = 1;
			else if (Integer.parseInt(min1title) < Integer.parseInt(min2title))
				flag = -1;
			else
				flag = 0;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return flag;
	}

}
