/*
 * Page of FangcoinToOthers records, with the total count and page count kept as strings.
 */
package com.solvivo.agentcloud.entity.json;

import java.io.Serializable;
import java.util.List;

public class FangcoinToOthersInfo implements Serializable{
    public List<FangcoinToOthers> fangcoinToOthers;
    public String totalCount;  
    public String totalPage;
}
