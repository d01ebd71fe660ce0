/*
 * Page window for managing sale listings. It inflates the house_manage layout and passes itself to
 * a HouseManageLogic, and every activation calls the logic's init with "cs" and mApp. Right-button
 * taps go to the base class and then the logic; activity results go to the logic before the base
 * class.
 */
package com.solvivo.agent.widget.window;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.solvivo.R;

public class HouseMgrSaleWindow extends PageWindow {
	View view;
	HouseManageLogic logic;
	public HouseMgrSaleWindow(Context context) {
		this(context, null);
	}

	public HouseMgrSaleWindow(Context context, AttributeSet attrs) {
		super(context, attrs);
		mWindowId = WINDOW_HOUSEMGR_SALE;
		setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT));
		mInflater.inflate(R.layout.house_manage, this);
		// The logic is created after inflation, so the window already holds the layout's views.
		logic=new HouseManageLogic(context,this);
	}

	@Override
	public String getWndTitle() {
		
		return null;
	}

	@Override
	public void active() {
		logic.init("cs",mApp);
	}

	@Override
	public void deactive() {
	
	}
	
	@Override
	public void handlerRightBtn() {
		super.handlerRightBtn();
		logic.handlerRightBtn();
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		logic.onActivityResult(requestCode, resultCode, data);
		super.onActivityResult(requestCode, resultCode, data);
	}
}
