/*
 * Coin balance record with public fields; quantities stay strings, while isChargeBySelf is a
 * primitive boolean that defaults to false when not set.
 */
package com.solvivo.agentcloud.entity.json;

import java.io.Serializable;

public class FangcoinCollectInfos implements Serializable{
    public String availableQuantity;
    public String customerId;	
    public String fangcoinId;
    public String fangcoinTypeId;	
    public boolean isChargeBySelf;	
    public String frozenQuantity;
    public String groupName;
    public String historyTotalQuantity;	
    public String source;
    public String sourceCustomerId;
    public String totalQuantity;
}
