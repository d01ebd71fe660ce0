/*
 * One row of uv, pv, exposure and date, all kept as strings.
 */
package com.solvivo.agentcloud.entity.json;

import java.io.Serializable;

public class GetPVUVHouseEntity implements Serializable{

	public String uv; 
	public String pv;
	public String exposure;
	public String date;	
}
