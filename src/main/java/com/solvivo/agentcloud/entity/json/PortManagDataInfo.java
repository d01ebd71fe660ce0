/*
 * Page of PortManageDataListInfo rows, with totalCount and totalPage as Strings;
 * PortManagementinfo.data wraps it.
 */
package com.solvivo.agentcloud.entity.json;

import java.io.Serializable;
import java.util.List;

public class PortManagDataInfo implements Serializable {
    public List<PortManageDataListInfo> data;
    public String totalCount;
    public String totalPage;
}
