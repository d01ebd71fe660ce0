/*
 * Query parameters: user, time range and sort type as strings, paging and sort ints, and two
 * Integer arrays whose elements may be null.
 */
package com.solvivo.agentcloud.entity.json;

import java.io.Serializable;

public class DeclarePortEntity implements Serializable {
    public String userId;
    public String startTime;
    public String endTime;
    public String sortType;
    public Integer[] productId;
    public int pageSize;
    public int pageIndex;
    public int sort;
    public Integer[] status;
}
