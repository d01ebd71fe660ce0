/*
 * Serializable log entry with a time, a description, an amount and an agent id, all as strings.
 */
package com.solvivo.agent.entity;

import java.io.Serializable;

public class QuanLogInfo implements Serializable {
    public String time;
    public String logdes;
    public String amount;
    public String agengtid;
}
