/*
 * Groups BuyerInfo rows under one project name and exposes them as one flat sequence whose first
 * item is the name.
 */
package solrinor.app.xft.entity;

import java.util.ArrayList;
import java.util.List;

public class ClientCategory {
	
	public String mCategoryName;// 楼盘名称
	public List<BuyerInfo> mCategoryItem;
	
	public ClientCategory(String mCategroyName) {
		this.mCategoryItem = new ArrayList<BuyerInfo>();
		this.mCategoryName = mCategroyName;
	}
	
	public String getmCategoryName() {
		return mCategoryName;
	}
	
	public void setmCategoryName(String mCategoryName) {
		this.mCategoryName = mCategoryName;
	}
	
	public void addItem(BuyerInfo pItemName){
		this.mCategoryItem.add(pItemName);
	}
	
	/**
	 * Position 0 returns the name and position p returns buyer p-1. With two buyers, getItem(2)
	 * returns the second buyer and getItem(3) throws IndexOutOfBoundsException.
	 */
	public Object getItem(int pPosition){
		if (pPosition == 0) {
			return this.mCategoryName;
		}else {
			return this.mCategoryItem.get(pPosition-1);
		}
	}
	
	/**
	 * Counts the name header as one item, so an empty category still returns 1.
	 */
	public int getItemCount(){
		return this.mCategoryItem.size() + 1;
	}
}
