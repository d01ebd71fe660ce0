/*
 * Holds a single total quantity, kept as a string.
 */
package com.solvivo.agentcloud.entity.json;

import java.io.Serializable;

public class GetFangCoinInfoInneData implements Serializable{
      public String totalQuantity;	
}
