/*
 * Serializable holder for a state value plus payment, rent, free-day and start/stop date fields,
 * all kept as strings, so any date or amount arithmetic needs parsing first.
 */
package com.solvivo.agent.entity;

import java.io.Serializable;

public class AgentInputOrEditEntity implements Serializable {
    public String state;
    public String entity_paymentDate;
    public String entity_paymentAmount;
    public String entity_monthlyRentAmount;
    public String entity_freeDays;
    public String entity_proxyStartDate;
    public String entity_proxyStopDate;
    public String entity_mianzuStartDate;
    public String entity_mianzuStopDate;
    public String entity_shuoming;
}
