/*
 * Public-field record naming a recipient, toName, with an available quantity string.
 */
package com.solvivo.agentcloud.entity.json;

import java.io.Serializable;

public class FangcoinToOthers implements Serializable{
    public String availableQuantity;
    public String customerId;  
    public String fangcoinTypeId;
    public String groupName;    
    public String toName;
}
