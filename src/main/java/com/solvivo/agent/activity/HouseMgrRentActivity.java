/*
 * Shows the rental house-management screen by setting the house_manage layout and handing
 * lifecycle, result, header, key and touch events to one HouseManageLogicNew, which does the
 * screen's work. Key and touch events go to the logic first, and the superclass sees them only
 * when the logic returns false. The logic is created in onCreate, before any of the forwarded
 * calls can reach it.
 */
package com.solvivo.agent.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.solvivo.R;
import com.solvivo.agent.utils.StatusBarUtil;
import com.solvivo.agent.utils.UtilsLog;
import com.solvivo.agent.utils.analytics.Analytics;

//出租房源界面
public class HouseMgrRentActivity extends BaseFragmentActivity {
    /**
     * Created in onCreate; every forwarded callback below uses it.
     */
    HouseManageLogicNew logic;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.house_manage);
        // Clears the window's background drawable, so only the layout's own views are drawn behind
        // the content.
        getWindow().setBackgroundDrawable(null);
        StatusBarUtil.addTranslucentBar(this, true);
        // The house-manage logic takes "cz" here, for rentals, and "cs" in the sale screen.
        // It receives the lifecycle and input callbacks forwarded below.
        logic = new HouseManageLogicNew(this);
        logic.init("cz", mApp);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The logic sees the result before the superclass does.
        logic.onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // A RuntimeException thrown by the logic's pause is caught and dropped, so it does not
        // escape onPause.
        try {
            logic.onPause();
        } catch (RuntimeException e) {
        }

    }

    @Override
    protected void onStop() {
        super.onStop();

    }

    @Override
    protected void onResume() {
        super.onResume();
        logic.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Counted on every onStart, including when returning from another screen; the page name
        // carries the app version.
        Analytics.showPageView("搜房帮-" + UtilsLog.version + "-A-列表-管理出租房源页");

    }


    @Override
    protected void handleHeaderEventlift() {
        // The logic handles the header's left button first, and the base class's own handling
        // still runs afterwards.
        logic.handleHeaderEventlift();
        super.handleHeaderEventlift();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // When the logic reports the key as consumed, the superclass never sees it.
        if (logic.onKeyDown(keyCode, event)) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (logic.onTouchEvenT(event)) {
            return true;
        }
        return super.onTouchEvent(event);
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The logic is torn down after the superclass's onDestroy.
        logic.onDestroy();
    }

}
