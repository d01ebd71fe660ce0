/*
 * Response wrapper: status code, message and a list of GetPayStyleDataEntity entries.
 */
package com.solvivo.agentcloud.entity.json;

import java.io.Serializable;
import java.util.List;

public class GetPayStyleRootEntity implements Serializable {

    public String code;
    public List<GetPayStyleDataEntity> data;
    public String message;
}
