/*
 * Hosts the sale-listing management screen the same way as the rental one: HouseManageLogic is set
 * up with "cs", and the activity forwards its callbacks to it. It differs in skipping the logic's
 * resume while the setting manager reports isChangeUserInfoOn, and in releasing the logic before
 * the superclass is destroyed.
 */
package com.solvivo.agentcloud.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.solvivo.R;
import com.solvivo.agentcloud.utils.StatusBarUtil;
import com.solvivo.agentcloud.utils.UtilsLog;
import com.solvivo.agentcloud.utils.analytics.Analytics;

//出售房源界面
public class HouseMgrSaleActivity extends BaseFragmentActivity {
	HouseManageLogic logic;


    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.house_manage);
		getWindow().setBackgroundDrawable(null);
		StatusBarUtil.addTranslucentBar(this, true);
		logic = new HouseManageLogic(this);
		// Must run here, because every later callback calls logic without a null check.
		logic.init("cs", mApp);

	}



	@Override
	protected void onPause() {
		super.onPause();
		try {
			// Any RuntimeException from the logic is ignored, so pausing cannot fail here.
			logic.onPause();
		}
		catch (RuntimeException e) {
		}
		
	}


	@Override
	protected void onStop() {
		super.onStop();

	}
	@Override
	protected void onResume() {
		super.onResume();
		// While isChangeUserInfoOn is true, the logic is not resumed, so its onResume work is
		// skipped on return.
		if (!mApp.getSettingManager().isChangeUserInfoOn())
			logic.onResume();
	}

	@Override
	protected void onStart() {
		super.onStart();
		Analytics.showPageView("搜房帮-" + UtilsLog.version + "-A-列表-管理出售房源页");
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Forwarded to the logic before the superclass.
		logic.onActivityResult(requestCode, resultCode, data);
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void handleHeaderEventlift() {
		// The logic reacts to the header's left action before the superclass does.
		logic.handleHeaderEventlift();
		super.handleHeaderEventlift();
	}

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The logic gets the key first; a true return stops default handling.
        if (logic.onKeyDown(keyCode, event)) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches go to the logic first; only unconsumed events reach the superclass.
        if (logic.onTouchEvenT(event)) {
            return true;
        }
        return super.onTouchEvent(event);
    }

	@Override
	protected void onDestroy() {
		// The logic is released, as on the rental screen, so its observer is removed.
		logic.onDestroy();
		// super runs after the logic, the reverse of the rental screen's order.
		super.onDestroy();
	}

}
