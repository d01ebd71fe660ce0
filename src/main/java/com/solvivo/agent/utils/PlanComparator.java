/*
 * Orders RefreshPlanEntity objects in ascending order of projectid parsed as an int; a non-numeric
 * id throws NumberFormatException out of the sort.
 */
package com.solvivo.agent.utils;

import com.solvivo.agent.entity.RefreshPlanEntity;

import java.util.Comparator;

public class PlanComparator implements Comparator<RefreshPlanEntity> {

	@Override
	public int compare(RefreshPlanEntity lhs, RefreshPlanEntity rhs) {
		int st = Integer.parseInt(lhs.projectid);
		int ed = Integer.parseInt(rhs.projectid);
		if (st > ed) {
			return 1;
		} else if (st < ed) {
			return -1;
		} else {
			return 0;
		}
	}

}
