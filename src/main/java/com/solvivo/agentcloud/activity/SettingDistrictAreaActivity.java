/*
 * Builds a two-level menu of districts and their business areas for the user's city from the local
 * city database, shows it in a PopMenuFragment, and returns the chosen pair. initData takes the
 * current district and area from the intent as the starting selection. It loads the districts and,
 * for each one, its areas, dropping the first entry of every list, then passes the resulting tree
 * to showFragmentMenu. The fragment's listener writes the picked pair into Select_District and
 * Select_ComArea. The header's right button returns these as SelectDistrict and SelectComArea with
 * RESULT_OK once neither holds its placeholder text.
 */
package com.solvivo.agentcloud.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.util.SparseArray;
import android.view.View;

import com.solvivo.R;
import com.solvivo.agentcloud.database.CityDbManager;
import com.solvivo.agentcloud.ui.fragment.MenuItem;
import com.solvivo.agentcloud.ui.fragment.PopMenuFragment;
import com.solvivo.agentcloud.ui.fragment.interfaces.PopMenuViewOnSelectListener;
import com.solvivo.agentcloud.utils.StatusBarUtil;
import com.solvivo.agentcloud.utils.Utils;
import com.solvivo.agentcloud.utils.UtilsLog;
import com.solvivo.agentcloud.utils.analytics.Analytics;

import java.util.ArrayList;

/**
 * 设置区县商圈
 *
 */
public class SettingDistrictAreaActivity extends BaseFragmentActivity {
	private String Select_District;
	private String Select_ComArea;
	private SparseArray<Integer> backgrounds;
	private ArrayList<Integer> firstPopSelects;
	private ArrayList<MenuItem> mDistrictMenu ;
	private ArrayList<MenuItem> mComAreaMenu ;

	private CityDbManager mCityDbManager;//数据库
	private ArrayList<String> mDistrict ;
	private ArrayList<String> mComArea ;
	private String mDis;
	private String mComarea;

	private FragmentTransaction fragmentTransaction;
	private PopMenuFragment popMenuFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.activity_setting_district_area);
		StatusBarUtil.addTranslucentBar(SettingDistrictAreaActivity.this, true);
		setTitle("设置区县商圈");
		setRight1("完成");
		initData();
	}

	private void initData() {
		Intent intent = getIntent();
		mDis =intent.getStringExtra("dis");
		mComarea =intent.getStringExtra("comarea");
		// The selection starts from the passed-in values, so pressing the right button without
		// picking anything returns them unchanged if they pass the placeholder checks.
		Select_District = mDis;
		Select_ComArea =mComarea;
		mCityDbManager =new CityDbManager(this);
		// Districts are looked up by the city stored in the logged-in user's info.
		mDistrict=(ArrayList<String>) mCityDbManager.getDistrict(mApp.getUserInfo().city);
		//移除第一项
		mDistrict.remove(0);
		mDistrictMenu=new ArrayList<MenuItem>(); ;
		mDistrictMenu.add(new MenuItem(false, " ", null));
		mDistrictMenu.remove(0);
		// Each district becomes a parent MenuItem (flag true) whose children are its areas as leaf
		// items (flag false). For example, districts A and B produce two parents, each holding its
		// own area list.
		for (int i = 0; i < mDistrict.size(); i++) {
			mComArea=(ArrayList<String>) mCityDbManager.getComarea(mDistrict.get(i), mApp.getUserInfo().city);
			mComArea.remove(0);  //移除第一项
			// A fresh child list is created per district; reusing one list would give every
			// district the same children.
			mComAreaMenu = new ArrayList<MenuItem>();
			mComAreaMenu.add(new MenuItem(false, " ", null));
			mComAreaMenu.remove(0);
			for (int j = 0; j < mComArea.size(); j++) {
				mComAreaMenu.add(new MenuItem(false, mComArea.get(j), null));
			}
			mDistrictMenu.add(new MenuItem(true, mDistrict.get(i),mComAreaMenu));
		}
		// Keys 0 to 3 all map to the same drawable and are handed to the fragment as its
		// background set.
		backgrounds = new SparseArray<Integer>();
		backgrounds.put(0, R.drawable.line_null);
		backgrounds.put(1, R.drawable.line_null);
		backgrounds.put(2, R.drawable.line_null);
		backgrounds.put(3, R.drawable.line_null);
		// Three entries, each -1, are passed to the fragment as its initial selection.
		if (firstPopSelects == null) {
			firstPopSelects = new ArrayList<Integer>();
			firstPopSelects.add(0, -1);
			firstPopSelects.add(1, -1);
			firstPopSelects.add(2, -1);
		}
		showFragmentMenu(mDistrictMenu, 13, backgrounds, "第一列", firstPopSelects, 0,mDis,mComarea);
	}

	@Override
	protected void onStart() {
		super.onStart();
		Analytics.showPageView("搜房帮-" + UtilsLog.version + "设置区县商圈");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.ll_header_left:
				finish();
				break;
			case R.id.ll_header_right:
				UtilsLog.i("fanjie1", "Select_District " + Select_District + "........Select_ComArea " + Select_ComArea);
				Analytics.trackEvent(
						"搜房帮" + "-" + UtilsLog.version + "-" + "A-" + "看市场"
								+ "-设置区县商圈", "点击", "完成");
				// The area placeholder blocks finishing with a toast. If the district holds its
				// placeholder while the area is a real value, nothing happens and the screen stays
				// open.
				if(Select_ComArea.equals("商圈")){
					Utils.toast(this, "请选择区县或商圈");
				}else {
					if(!Select_District.equals("区域")&&!Select_ComArea.equals("商圈")){
						Intent intent = new Intent();
						intent.putExtra("SelectDistrict",Select_District);
						intent.putExtra("SelectComArea", Select_ComArea);
						setResult(RESULT_OK, intent);
						finish();
					}
				}
				break;
		}

	}

	/**
	 * @param menuItems
	 *            标题集合数据
	 * @param num
	 *            标题的位数
	 * @param backgrounds
	 *            背景图
	 * @param title
	 *            标题
	 * @param popSelects
	 *            选中位置
	 * @param line
	 *            序号
	 */
	public void showFragmentMenu(ArrayList<MenuItem> menuItems, int num, SparseArray<Integer> backgrounds, String title, ArrayList<Integer> popSelects,
								 int line,String dis,String comarea) {
		try {
			fragmentTransaction = getSupportFragmentManager().beginTransaction();
			// The first call creates the fragment with the initial district and area. A later call
			// removes the old fragment and builds a new one without those two values.
			if (popMenuFragment == null) {
				popMenuFragment = PopMenuFragment.getInstance();
				popMenuFragment.setMenuItems(menuItems, num, backgrounds, title, line,dis,comarea);
				if (popSelects == null)
					popMenuFragment.setSelection(null);
				else
					popMenuFragment.setSelection(popSelects);
				MyPopMenuViewOnSelectListener myPopMenuViewOnSelectListener = new MyPopMenuViewOnSelectListener();
				popMenuFragment.setMenuViewOnSelectListener(myPopMenuViewOnSelectListener);
				// commitAllowingStateLoss does not throw when called after the activity's state is
				// saved. Any other exception in this method is caught and ignored.
				fragmentTransaction.replace(R.id.popFragment, popMenuFragment).commitAllowingStateLoss();
			} else {
				fragmentTransaction.remove(popMenuFragment);
				popMenuFragment = null;
				popMenuFragment = PopMenuFragment.getInstance();
				popMenuFragment.setMenuItems(menuItems, num, backgrounds, title, line);
				if (popSelects == null)
					popMenuFragment.setSelection(null);
				else
					popMenuFragment.setSelection(popSelects);
				MyPopMenuViewOnSelectListener myPopMenuViewOnSelectListener = new MyPopMenuViewOnSelectListener();
				popMenuFragment.setMenuViewOnSelectListener(myPopMenuViewOnSelectListener);
				fragmentTransaction.replace(R.id.popFragment, popMenuFragment).commitAllowingStateLoss();
			}
		} catch (Exception e) {
		}
	}


	class MyPopMenuViewOnSelectListener implements PopMenuViewOnSelectListener {

		@Override
		public void getValue(ArrayList allName, String title, int line) {
			// Only the first element is read. It is split on the comma: for "X,Y", X becomes the
			// district and Y the area.
			String s =(String) allName.get(0);
			String[] split = s.split(",");
			Select_District =split[0];
			Select_ComArea=split[1];
		}

		/**
		 * The selection-index callbacks are left empty because only getValue updates the result.
		 */
		@Override
		public void getSelects(ArrayList<Integer> selects, int line) {

		}

		@Override
		public void getSelects(ArrayList<Integer> selects, int line, String selectName) {

		}

	}
}
