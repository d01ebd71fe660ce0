/*
 * Page of PortListDataEntity rows, with the paging totals kept as Strings that callers parse to
 * numbers.
 */
package com.solvivo.agentcloud.entity.json;

import java.io.Serializable;
import java.util.List;

public class PortListEntity implements Serializable {
    public List<PortListDataEntity> data;
    public String totalCount;
    public String totalPage;
}
