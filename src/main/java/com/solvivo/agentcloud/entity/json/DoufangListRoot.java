/*
 * Paged response: status code, message, string-typed totals and a list of DoufangListDataEntity
 * rows.
 */
package com.solvivo.agentcloud.entity.json;

import java.io.Serializable;
import java.util.List;

public class DoufangListRoot implements Serializable{
    public String totalCount;
    public String totalPage;
    public List<DoufangListDataEntity> data;
    public String code;
    public String message;

}
