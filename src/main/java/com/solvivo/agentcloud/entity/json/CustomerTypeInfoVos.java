/*
 * Customer id and type as strings, plus a list of IdentityTypeVos entries.
 */
package com.solvivo.agentcloud.entity.json;

import java.io.Serializable;
import java.util.List;

public class CustomerTypeInfoVos implements Serializable {
    public String customerId;
    public String customerType;
    public List<IdentityTypeVos> identityTypeVos;
}
