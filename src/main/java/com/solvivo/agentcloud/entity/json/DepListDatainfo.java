/*
 * A list of department rows, with the total count and page count kept as strings.
 */
package com.solvivo.agentcloud.entity.json;

import java.io.Serializable;
import java.util.List;

public class DepListDatainfo implements Serializable {
    public List<DepListDataInneEntity> data;
    public String totalCount;
    public String totalPage;
}
