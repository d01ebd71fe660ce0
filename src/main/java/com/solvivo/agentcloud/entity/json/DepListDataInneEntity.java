/*
 * One department row: tree path, prefix, parent id, name, id and tree level, all kept as strings.
 */
package com.solvivo.agentcloud.entity.json;

import java.io.Serializable;

public class DepListDataInneEntity implements Serializable {
    public String treePath;
    public String deptPrefix;
    public String parentID;
    public String deptName;
    public String deptID;
    public String companyTreeLevel;

}
