/*
 * Sorts RefreshPlanEntity objects ascending by projectid, parsed as an int. Unlike MinComparator,
 * a non-numeric projectid throws NumberFormatException out of compare.
 */
package com.solvivo.agentcloud.utils;

import com.solvivo.agentcloud.entity.RefreshPlanEntity;

import java.util.Comparator;

public class PlanComparator implements Comparator<RefreshPlanEntity> {

	@Override
	public int compare(RefreshPlanEntity object1, RefreshPlanEntity object2) {
		int flag=0;
		int originalStatus1=Integer.parseInt(object1.projectid);
		int originalStatus2=Integer.parseInt(object2.projectid);
		if(originalStatus1 > originalStatus2) 
			flag=1;
		else if (originalStatus1 < originalStatus2) 
			flag=-1;
		else 
			flag=0;
		return flag;
	}

}
