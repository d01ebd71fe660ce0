/*
 * Serializable row for one trade: ids, number, customer, address, status and insert time.
 */
package com.solvivo.agent.entity;

import java.io.Serializable;

public class ContractItemInfo implements Serializable {
    public String tradeid;
    public String tradenumber;
    public String customername;
    public String customerid;
    public String address;
    public String tradestatus;
    public String inserttime;
}
