/*
 * Payload grouping a paged transfer list, balance records and in/out entries kept as raw strings.
 */
package com.solvivo.agentcloud.entity.json;

import java.io.Serializable;
import java.util.List;

public class GetFangCoinInfoData implements Serializable{
    public FangcoinToOthersInfo fangcoinToOthersInfo;	
    public List<String> fangcoinInoutInfos;
    public List<FangcoinCollectInfos> fangcoinCollectInfos;               
}
