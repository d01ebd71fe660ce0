/*
 * Page window for managing rental listings. The constructor inflates the house_manage layout and
 * passes itself to a HouseManageLogic, and each activation calls the logic's init with "cz" and
 * mApp. Right-button taps and activity results are passed to the logic, results before the base
 * class sees them.
 */
package com.solvivo.agent.widget.window;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.solvivo.R;

public class HouseMgrRentWindow extends PageWindow {
	View view;
	HouseManageLogic logic;
	public HouseMgrRentWindow(Context context) {
		this(context, null);
	}

	public HouseMgrRentWindow(Context context, AttributeSet attrs) {
		super(context, attrs);
		mWindowId = WINDOW_HOUSEMGR_RENT;
		setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT));
		
		mInflater.inflate(R.layout.house_manage, this);
		// Inflation runs first, so the layout's views are attached before the logic receives this
		// window.
		logic=new HouseManageLogic(context,this);
		
	}

	@Override
	public String getWndTitle() {
		return null;
	}

	@Override
	public void active() {
		logic.init("cz",mApp);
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
