/*
 * A list of department member rows, with the total count and page count as strings.
 */
package com.solvivo.agentcloud.entity.json;

import java.io.Serializable;
import java.util.List;

public class DeptUsersDataInfo implements Serializable {
    public List<DepUsersInneEntity> data;
    public String totalCount;
    public String totalPage;
}
