/*
 * Serializable customer row: customer id, name, phone and purpose id, all strings.
 */
package com.solvivo.agent.entity;

import java.io.Serializable;

public class CustomerItmInfo implements Serializable {
    public String customerid;
    public String customername;
    public String customerphone;
    public String purposeid;
}
