/*
 * Wrapper holding a single FBRechargeItemsEntity, which is null until setItem is called.
 */
package com.solvivo.agentcloud.entity.json;

import java.io.Serializable;

public class FBrechargeResultsEntity implements Serializable {
	private FBRechargeItemsEntity item;	
	public void setItem(FBRechargeItemsEntity item){
	    this.item = item;
	}
	public FBRechargeItemsEntity getItem(){
	    return item;
	}
}
