/*
 * Flat result record with two parallel sets of status strings, code/message and rescode/resmsg,
 * plus result, msg and videoId.
 */
package com.solvivo.agentcloud.entity.json;

import java.io.Serializable;

public class PublishInfo implements Serializable {
    public String code;
    public String message;
    public String result;
    public String resmsg;
    public String rescode;
    public String msg;
    public String videoId;
}
