/*
 * Serializable delegation row: period dates, price, free days and their dates, id, and a capital-C
 * Contractid.
 */
package com.solvivo.agent.entity;

import java.io.Serializable;

public class DelegateInfo implements Serializable {
    public String begindate;
    public String enddate;
    public String price;
    public String freedays;
    public String id;
    public String freebegindate;
    public String freeenddate;
    public String Contractid;
}
