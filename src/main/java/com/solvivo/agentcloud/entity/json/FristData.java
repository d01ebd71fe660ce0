/*
 * Page holding int totals and a list of SecondData rows.
 */
package com.solvivo.agentcloud.entity.json;

import java.io.Serializable;
import java.util.List;

public class FristData implements Serializable{

	public int totalCount;
	public int totalPage; 	
	public List<SecondData> data;
}
