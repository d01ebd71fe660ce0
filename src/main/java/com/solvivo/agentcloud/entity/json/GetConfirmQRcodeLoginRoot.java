/*
 * Response carrying only a string status code and a message.
 */
package com.solvivo.agentcloud.entity.json;

import java.io.Serializable;

public class GetConfirmQRcodeLoginRoot implements Serializable {

    public String code;
    public String message;
}
