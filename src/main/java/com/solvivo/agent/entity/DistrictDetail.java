/*
 * Wraps one ArrayList of AreaPlace entries, which is null until a caller assigns it.
 */
package com.solvivo.agent.entity;

import java.util.ArrayList;

public class DistrictDetail {
	public ArrayList<AreaPlace> districtdetaillist;
}
