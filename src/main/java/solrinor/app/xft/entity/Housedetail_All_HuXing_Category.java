/*
 * Groups LuoPanAllHuXingInfo entries under one module name and exposes them as a flat sequence
 * whose first item is that name.
 */
package solrinor.app.xft.entity;

import java.util.ArrayList;
import java.util.List;

public class Housedetail_All_HuXing_Category{

	public String mCategoryName;// 模块名称
	public List<LuoPanAllHuXingInfo> mCategoryItem;

	public Housedetail_All_HuXing_Category(String mCategroyName) {
		this.mCategoryItem = new ArrayList<LuoPanAllHuXingInfo>();
		this.mCategoryName = mCategroyName;
	}

	public String getmCategoryName() {
		return mCategoryName;
	}

	public void addItem(LuoPanAllHuXingInfo pItemName) {
		this.mCategoryItem.add(pItemName);
	}

	/**
	 * Position 0 returns the name and position p returns entry p-1. With three entries, getItem(3)
	 * returns the last one and getItem(4) throws IndexOutOfBoundsException.
	 */
	public Object getItem(int pPosition) {
		if (pPosition == 0) {
			return this.mCategoryName;
		} else {
			return this.mCategoryItem.get(pPosition - 1);
		}
	}

	/**
	 * Adds 1 for the name header, so an empty category reports 1.
	 */
	public int getItemCount() {
		return this.mCategoryItem.size() + 1;
	}
}
