/*
 * Carries one reply: a result code, a message and a data string.
 */
package com.solvivo.agentcloud.entity.json;

import java.io.Serializable;

public class AddDeptEntity implements Serializable {
    public String code;

    public String message;

    /**
     * data : 500339
     */

    public String data;
}
