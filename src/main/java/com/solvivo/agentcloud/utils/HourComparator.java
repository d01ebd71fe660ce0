/*
 * Orders HourEntity objects by time of day, comparing the hour and then the minute as parsed
 * integers. As a result, "9" sorts before "10", whereas plain string order would put "10" first. A
 * null entity or an unparsable hour is caught and treated as equal.
 */
package com.solvivo.agentcloud.utils;

import com.solvivo.agentcloud.entity.HourEntity;

import java.util.Comparator;

public class HourComparator implements Comparator<HourEntity> {

	@Override
	public int compare(HourEntity o1, HourEntity o2) {

		try {
			int line1;
			String hourtitle1 = o1.getHourtitle();
			String minute1 = o1.getMinute();

			String hourtitle2 = o2.getHourtitle();
			String minute2 = o2.getMinute();

			if (Integer.parseInt(hourtitle1) > Integer.parseInt(hourtitle2)) {
				line1 = 1;
			} else if (Integer.parseInt(hourtitle1) < Integer.parseInt(hourtitle2)) {
				line1 = -1;
			} else {
				// Equal times give 0; a non-numeric field makes the whole comparison 0.
				line1 = Integer.compare(Integer.parseInt(minute1),
						Integer.parseInt(minute2));
			}
			return line1;
			
		} catch (Exception e) {
			return 0;
		}

		
	}

}
