/*
 * Content block holding the list of GetPVUVHouseEntity statistic rows.
 */
package com.solvivo.agentcloud.entity.json;

import java.io.Serializable;
import java.util.List;

public class GetPVUVContent implements Serializable{

	public List<GetPVUVHouseEntity> house;
}
