/*
 * Wraps a code and a message around a list of per-person results, one AddPersonData for each
 * entry.
 */
package com.solvivo.agentcloud.entity.json;

import java.io.Serializable;
import java.util.List;

public class AddPersonEntity implements Serializable {

    /**
     * code : 100
     * message : 添加成功
     * data : [{"mobile":"","isSuccess":true,"message":"此人已有所属部门"}]
     */

    public String code;
    public String message;
    public List<AddPersonData> data;
}
