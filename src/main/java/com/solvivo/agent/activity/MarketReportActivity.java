/*
 * Shows a market report screen with three pages (hot buildings, best time, hot layouts/prices) in
 * a ViewPager, filtered by business area, purpose and rent-or-sale. Each time the screen resumes,
 * GetSearchCondition asks AgentApi for the agent's followed areas and purposes, fills the two
 * dropdown labels with the first entries and picks a default rent/sale button. From then on, any
 * change of page, radio button or dropdown choice reads the current labels and radio state and
 * pushes them to the visible page's fragment through setData. The dropdowns are PopMenuFragment
 * popups; currentLine tracks which one is open so a second tap on the same label closes it.
 */
package com.solvivo.agent.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.SparseArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agent.entity.ReportSearchCondition;
import com.solvivo.agent.fragment.MarketReportBestTimeFragment;
import com.solvivo.agent.fragment.MarketReportHotBuildingFragment;
import com.solvivo.agent.fragment.MarketReportHouseModeAndPrice;
import com.solvivo.agent.net.AgentApi;
import com.solvivo.agent.ui.SolvivoIndicator;
import com.solvivo.agent.ui.fragment.MenuItem;
import com.solvivo.agent.ui.fragment.PopMenuFragment;
import com.solvivo.agent.ui.fragment.interfaces.PopMenuViewOnSelectListener;
import com.solvivo.agent.utils.StringUtils;
import com.solvivo.agent.utils.Utils;
import com.solvivo.agent.utils.UtilsLog;
import com.solvivo.agent.utils.analytics.Analytics;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 市场快报
 */
public class MarketReportActivity extends BaseFragmentActivity {
	/**
	 * ll_report_error is the retry layout shown when loading fails, and tapping it reloads the
	 * conditions.
	 */
	private LinearLayout ll_report_error, ll_navigator, ll_withou_setting_area;
	private RadioButton rb_sale_house, rb_rent_house;
	private RadioGroup rg_sale_or_rent;
	private TextView tv_comarea, tv_property_type;
	private String comarea;
	/**
	 * Filled by splitting the server's comma-joined area string, so "A,B" becomes {"A","B"}; it
	 * stays null until a successful load.
	 */
	private String comareas[];
	private String rentalType;
	/**
	 * Index 0 is sent for the rent button and index 1 for the sale button; the rest of the class
	 * uses these two indexes.
	 */
	private String rentalTypes[] = new String[] { "rent", "esf" };
	private String purpose;
	/**
	 * Filled from the server's comma-joined purpose list, the same way as comareas.
	 */
	private String purposes[];
	/**
	 * 0 means no popup is open, 1 means the purpose popup and 4 means the area popup; these match
	 * the line values passed to showFragmentMenu and returned to getValue.
	 */
	private int currentLine = 0;
	private String from;
	private String fromRentalType;
	/**
	 * Kept unsplit so the header button can pass the whole followed-area list to
	 * OperationHelperActivity.
	 */
	private String putComareas;// 关注的商圈集，传到经纪人助手

	private TextView tv_report_no_buess, tv_withou_setting_area;
	private ViewPager vp;
	private SolvivoIndicator navigator;
	private View ll_report_zhezhao;
	private FragmentTransaction fragmentTransaction;
	private Dialog mProcessDialog;
	// 3个fragment

	private MarketReportHotBuildingFragment fragment1;
	private MarketReportBestTimeFragment fragment2;
	private MarketReportHouseModeAndPrice fragment3;

	/**
	 * Public and static, so it can be set from outside this activity; onResume reads it and clears
	 * it.
	 */
	public static boolean setBuessSuccess;// 返回界面重新刷新数据
	/**
	 * When true, the next dropdown opening rebuilds its menu items and resets its selection
	 * instead of reusing the cached lists.
	 */
	public static boolean isFirstComArea;// 如果删除了下拉框的商圈或用途，则重新刷新数据
	public static boolean isFirstPurpose;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.market_report);
		setTitle("市场快报");
		initView();
		Analytics.showPageView("搜房帮-"+UtilsLog.version+"-A-房源-市场快报");
		// "ishome1" and "ishome2" change the default page and period, and then make onPostExecute
		// take rent/sale from the rentalType extra instead of the agent type.
		from = getIntent().getStringExtra("from");
		fromRentalType = getIntent().getStringExtra("rentalType");
		vp = (ViewPager) findViewById(R.id.vp);
		List<Fragment> fragments = new ArrayList<Fragment>();
		// The fragments are kept in fields as well as in the adapter list, so the listeners below
		// can call setData on them directly by page index.
		fragment1 = new MarketReportHotBuildingFragment();
		fragments.add(fragment1);
		fragment2 = new MarketReportBestTimeFragment();
		fragments.add(fragment2);
		fragment3 = new MarketReportHouseModeAndPrice();
		fragments.add(fragment3);
		vp.setAdapter(new FragAdapter(getSupportFragmentManager(), fragments));
		vp.setOnPageChangeListener(new PageChangedListener());
		if ("ishome1".equals(from)) {
			// Set before any data load, so the best-time page does not start in its one-day mode
			// when opened from these entry points.
			fragment2.isOneDay = false;
		}
		if ("ishome2".equals(from)) {
			fragment2.isOneDay = false;
			vp.setCurrentItem(1);// 周月汇总界面
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The loading dialog is owned by this activity; it is dismissed here so it does not
		// outlive a destroyed window while a load is still running.
		if (mProcessDialog != null && mProcessDialog.isShowing()) {
			mProcessDialog.dismiss();
		}
	}

	@Override
	protected void onResume() {
		// Reloads the search conditions on every resume, including the first one after onCreate,
		// so changes to followed areas made elsewhere show up on return.
		new GetSearchCondition().execute();
		// The flags are set before the task's onPostExecute runs on the main thread, so the next
		// dropdown opening rebuilds its items from the freshly loaded arrays.
		if (setBuessSuccess) {
			setBuessSuccess = false;
			isFirstComArea = true;
			isFirstPurpose = true;
		}
		super.onResume();
	}

	private void initView() {
		rb_sale_house = (RadioButton) findViewById(R.id.rb_sale_house);
		rb_rent_house = (RadioButton) findViewById(R.id.rb_rent_house);
		rg_sale_or_rent = (RadioGroup) findViewById(R.id.rg_sale_or_rent);
		rg_sale_or_rent.setOnCheckedChangeListener(rentOrSaleHouseListener);
		ll_report_error = (LinearLayout) findViewById(R.id.ll_report_error);
		ll_report_error.setOnClickListener(clickListener);
		tv_comarea = (TextView) findViewById(R.id.tv_comarea);
		tv_property_type = (TextView) findViewById(R.id.tv_property_type);
		tv_comarea.setOnClickListener(clickListener);
		tv_property_type.setOnClickListener(clickListener);
		tv_report_no_buess = (TextView) findViewById(R.id.tv_report_no_buess);
		ll_withou_setting_area = (LinearLayout) findViewById(R.id.ll_withou_setting_area);
		tv_withou_setting_area = (TextView) findViewById(R.id.tv_withou_setting_area);
		// 字体变色
		String set_comarea = "您还没有关注商圈\n 点击屏幕右上角“设置关注商圈”即可\n 随时关注该商圈的市场动态";
		SpannableString ss = new SpannableString(set_comarea);
		ForegroundColorSpan colorSpan = new ForegroundColorSpan(getResources()
				.getColor(R.color.gma_bottom_btn_text));
		// Colours characters 18 to 23, which are the six characters inside the quotation marks,
		// the label of the top-right button.
		ss.setSpan(colorSpan, 18, 24, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		tv_withou_setting_area.setText(ss);
		ll_report_zhezhao = findViewById(R.id.ll_report_zhezhao);
		ll_navigator = (LinearLayout) findViewById(R.id.ll_navigator);
		String[] tabs = { "热门楼盘", "最佳时间", "热需户型/价格" };
		// The indicator starts on tab 0 and is moved by PageChangedListener.onPageSelected when
		// the pager changes page.
		navigator = new SolvivoIndicator(this, tabs, 0);
		ll_navigator.addView(navigator);

	}

	@Override
	protected void handleHeaderEventRight1(View v) {
		// The popup is closed first so it does not remain over the screen after returning from the
		// settings page.
		dismissPopFragment();
		Intent intent = new Intent(mContext, OperationHelperActivity.class);
		// putComareas is still null if no successful load has set it yet.
		intent.putExtra("comarea", putComareas);
		startActivity(intent);
		super.handleHeaderEventRight1(v);
	}

	/**
	 * Returns the same three fragment instances built in onCreate, so positions 0, 1 and 2 always
	 * map to fragment1, fragment2 and fragment3.
	 */
	class FragAdapter extends FragmentPagerAdapter {
		private List<Fragment> mFragments;

		public FragAdapter(FragmentManager fm, List<Fragment> fragments) {
			super(fm);
			this.mFragments = fragments;
		}

		@Override
		public Fragment getItem(int position) {
			return mFragments.get(position);
		}

		@Override
		public int getCount() {
			return mFragments.size();
		}

	}

	private RadioGroup.OnCheckedChangeListener rentOrSaleHouseListener = new RadioGroup.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			// "商圈" is the label's placeholder text, so no data is requested until a real area has
			// been loaded or picked.
			if (!"商圈".equals(tv_comarea.getText().toString())) {
				// Only the visible page is reloaded; the other pages get fresh data from
				// reFreshFragment when they are selected.
				switch (group.getCheckedRadioButtonId()) {
				case R.id.rb_sale_house:
					if (vp.getCurrentItem() == 0) {
						fragment1.setData(tv_comarea.getText().toString(),
								rentalTypes[1], tv_property_type.getText()
										.toString(), false);
					} else if (vp.getCurrentItem() == 1) {
						fragment2.setData(tv_comarea.getText().toString(),
								rentalTypes[1], tv_property_type.getText()
										.toString(), false);
					} else if (vp.getCurrentItem() == 2) {
						fragment3.setData(tv_comarea.getText().toString(),
								rentalTypes[1], tv_property_type.getText()
										.toString(), false);
					}
					break;
				case R.id.rb_rent_house:
					if (vp.getCurrentItem() == 0) {
						fragment1.setData(tv_comarea.getText().toString(),
								rentalTypes[0], tv_property_type.getText()
										.toString(), false);
					} else if (vp.getCurrentItem() == 1) {
						fragment2.setData(tv_comarea.getText().toString(),
								rentalTypes[0], tv_property_type.getText()
										.toString(), false);
					} else if (vp.getCurrentItem() == 2) {
						fragment3.setData(tv_comarea.getText().toString(),
								rentalTypes[0], tv_property_type.getText()
										.toString(), false);
					}
					break;
				}
			}
		}
	};

	/**
	 * 商圈、用途下拉及加载失败重试
	 */
	private LinearLayout.OnClickListener clickListener = new LinearLayout.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Passed as the weights argument to the popup for both dropdowns.
			int[] sss = { 1, 2 };
			switch (v.getId()) {
			case R.id.tv_comarea:
				// The menu items are built (or reused) before showing, so a popup opens only when
				// at least one area exists.
				initComAreaItem();
				// 用户下拉弹出，根据可选商圈个数重新刷新布局
				if (null != menuSecondItems && menuSecondItems.size() > 0)
					showFragmentMenu(menuSecondItems, 1, backgrounds, "第二列",
							secondPopSelects, 4, sss);
				break;
			case R.id.tv_property_type:
				initPropertyTypeItem();
				if (null != menuFirstItems && menuFirstItems.size() > 0)
					showFragmentMenu(menuFirstItems, 1, backgrounds, "第一列",
							firstPopSelects, 1, sss);
				break;
			case R.id.ll_report_error:
				// Retry simply runs the same load that onResume starts.
				new GetSearchCondition().execute();
				break;
			}

		}
	};

	/**
	 * Reads the filters from the labels and radio state each time instead of trusting the fields,
	 * so it gives the same result whichever path changed them; for example, with the rent button
	 * checked and page 2 visible, fragment3 receives ("rent", area label, purpose label).
	 */
	private void reFreshFragment() {
		if (!"商圈".equals(tv_comarea.getText().toString())) {
			if (vp.getCurrentItem() == 0) {
				comarea = tv_comarea.getText().toString();
				rentalType = rb_rent_house.isChecked() ? rentalTypes[0]
						: rentalTypes[1];
				purpose = tv_property_type.getText().toString();
				fragment1.setData(comarea, rentalType, purpose, false);

			} else if (vp.getCurrentItem() == 1) {
				comarea = tv_comarea.getText().toString();
				rentalType = rb_rent_house.isChecked() ? rentalTypes[0]
						: rentalTypes[1];
				purpose = tv_property_type.getText().toString();
				fragment2.setData(comarea, rentalType, purpose, false);
			} else if (vp.getCurrentItem() == 2) {
				comarea = tv_comarea.getText().toString();
				rentalType = rb_rent_house.isChecked() ? rentalTypes[0]
						: rentalTypes[1];
				purpose = tv_property_type.getText().toString();
				fragment3.setData(comarea, rentalType, purpose, false);
			}
		}
	}

	/**
	 * 初始化菜单背景色
	 */
	private SparseArray<Integer> backgrounds;
	private PopMenuFragment popMenuFragment = null;
	private ArrayList<MenuItem> menuFirstItems = new ArrayList<MenuItem>();
	private ArrayList<MenuItem> menuSecondItems = new ArrayList<MenuItem>();
	private ArrayList<Integer> firstPopSelects;
	private ArrayList<Integer> secondPopSelects;

	public void initComAreaItem() {
		// A fresh map is built on each call; keys 0 and 1 give both popup columns the same blank
		// background.
		backgrounds = new SparseArray<Integer>();
		backgrounds.put(0, R.drawable.line_null);
		backgrounds.put(1, R.drawable.line_null);
		// The saved selection is reset to a single 0 when the cache is flagged stale or has never
		// been created.
		if (isFirstComArea || null == secondPopSelects) {
			secondPopSelects = new ArrayList<Integer>();
			secondPopSelects.add(0, 0);
		}
		// The item list is rebuilt only when flagged or empty; otherwise the earlier list is
		// reused, so a new area list appears in the menu only after isFirstComArea is set or the
		// list was empty.
		if (isFirstComArea || menuSecondItems.size() == 0) {
			isFirstComArea = false;
			menuSecondItems.clear();
			// With no areas loaded, the list stays empty and the click handler shows no popup.
			if (null != comareas && comareas.length > 0)
				for (String comareaName : Arrays.asList(comareas))
					menuSecondItems.add(new MenuItem(false, comareaName, null));
		}

	}

	public void initPropertyTypeItem() {
		// Keys 0 to 5 all map to the same blank background.
		backgrounds = new SparseArray<Integer>();
		backgrounds.put(0, R.drawable.line_null);
		backgrounds.put(1, R.drawable.line_null);
		backgrounds.put(2, R.drawable.line_null);
		backgrounds.put(3, R.drawable.line_null);
		backgrounds.put(4, R.drawable.line_null);
		backgrounds.put(5, R.drawable.line_null);

		if (isFirstPurpose | null == firstPopSelects) {
			firstPopSelects = new ArrayList<Integer>();
			firstPopSelects.add(0, 0);
		}

		// Mirrors initComAreaItem for purposes: the items are rebuilt only when flagged stale or
		// empty, and isFirstPurpose is cleared so later openings reuse the list.
		if (isFirstPurpose || menuFirstItems.size() == 0) {
			menuFirstItems.clear();
			isFirstPurpose = false;
			if (null != purposes && purposes.length > 0)
				for (String purposeName : Arrays.asList(purposes))
					menuFirstItems.add(new MenuItem(false, purposeName, null));

		}

	}

	/**
	 * 显示弹出框
	 */
	public void showFragmentMenu(ArrayList<MenuItem> items, int type,
			SparseArray<Integer> backgrounds, String title,
			ArrayList<Integer> popSelects, int line, int[] weights) {
		// Tapping the label of the popup that is already open closes it instead of opening it
		// again.
		if (currentLine == line) {
			dismissPopFragment();
		} else {
			currentLine = line;
			try {
				fragmentTransaction = getSupportFragmentManager()
						.beginTransaction();
				fragmentTransaction.setCustomAnimations(
						R.anim.short_menu_pop_in, R.anim.short_menu_pop_out);
				// Both branches build a new PopMenuFragment; the else branch also removes the old
				// instance in the same transaction, so switching from one dropdown to the other
				// swaps the popup contents.
				if (popMenuFragment == null) {
					popMenuFragment = PopMenuFragment.getInstance();
					popMenuFragment.setMenuItems(items, type, backgrounds,
							title, line, weights);
					if (null == popSelects) {
						popMenuFragment.setSelection(null);
					} else {
						popMenuFragment.setSelection(popSelects);
					}
					popMenuFragment
							.setMenuViewOnSelectListener(new NMPopMenuViewOnSelectListener());
					// commitAllowingStateLoss lets the commit go through even after the activity
					// state has been saved, where a plain commit would throw.
					fragmentTransaction.replace(R.id.popFragment,
							popMenuFragment).commitAllowingStateLoss();
					// The overlay view is shown with the popup and hidden again in
					// dismissPopFragment.
					ll_report_zhezhao.setVisibility(View.VISIBLE);
				} else {
					fragmentTransaction.remove(popMenuFragment);
					popMenuFragment = null;
					popMenuFragment = PopMenuFragment.getInstance();
					popMenuFragment.setMenuItems(items, type, backgrounds,
							title, line, weights);
					if (null == popSelects) {
						popMenuFragment.setSelection(null);
					} else {
						popMenuFragment.setSelection(popSelects);
					}
					popMenuFragment
							.setMenuViewOnSelectListener(new NMPopMenuViewOnSelectListener());
					fragmentTransaction.replace(R.id.popFragment,
							popMenuFragment).commitAllowingStateLoss();
					ll_report_zhezhao.setVisibility(View.VISIBLE);
				}
			} catch (Exception e) {
			}
		}
	}

	/**
	 * 隐藏弹出框
	 */
	public void dismissPopFragment() {
		if (popMenuFragment != null) {
			fragmentTransaction = getSupportFragmentManager()
					.beginTransaction();
			fragmentTransaction.remove(popMenuFragment).commitAllowingStateLoss();
			ll_report_zhezhao.setVisibility(View.GONE);
			// Resetting to 0 lets the next tap on either label open a popup again.
			currentLine = 0;
			popMenuFragment = null;
		}
	}

	/** 弹出框选择后返回值 */

	class NMPopMenuViewOnSelectListener implements PopMenuViewOnSelectListener {
		// 是否确定
		@SuppressWarnings("unchecked")
		@Override
		public void getValue(ArrayList value, String flag, int line) {
			// The popup is closed before the labels change, so currentLine is 0 again when
			// reFreshFragment runs.
			dismissPopFragment();

			// Only the part before the first comma is kept, so a value "A,B" sets the label to
			// "A"; value must be non-empty or get(0) throws.
			String[] valueStr = ((String) (value.get(0)))
					.split(",");
			if (line == 1) {
				purpose = valueStr[0];
				tv_property_type.setText(purpose);
				reFreshFragment();

			}
			if (line == 4) {
				comarea = valueStr[0];
				tv_comarea.setText(comarea);
				reFreshFragment();
			}

		}

		@Override
		public void getSelects(ArrayList<Integer> popSelects, int line,
				String name) {
		}

		@Override
		public void getSelects(ArrayList<Integer> popSelects, int line) {
		}
		
	}

	class PageChangedListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int state) {
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageSelected(int index) {
			// The tab indicator is kept in step with swipes, and the newly shown page is given the
			// current filters right away.
			navigator.setCurrentNode(index);
			reFreshFragment();
		}

	}

	/**
	 * Shows the given message in the no-data text view.
	 */
	public void setDatasGone(String message) {
		tv_report_no_buess.setVisibility(View.VISIBLE);
		tv_report_no_buess.setText(message);
	}

	public void setDatasVisible() {
		tv_report_no_buess.setVisibility(View.GONE);
	}

	/**
	 * 商圈信息
	 */
	class GetSearchCondition extends
			AsyncTask<Void, Void, ReportSearchCondition> {

		@Override
		protected void onPreExecute() {
			// A new dialog is opened only if none is showing and the activity is not finishing, so
			// the retry and resume paths do not stack dialogs.
			if ((mProcessDialog == null || !mProcessDialog.isShowing())
					&& !isFinishing()) {
				mProcessDialog = Utils.showProcessDialog(mContext, "正在加载...");
			}
			super.onPreExecute();
		}

		@Override
		protected ReportSearchCondition doInBackground(Void... params) {
			ReportSearchCondition bean = null;
			Map<String, String> mParams = new HashMap<String, String>();
			try {
				mParams.put("messagename", "GetSearchCondition");
				// mApp.getUserInfo() supplies the agent id, city and verify code; any exception
				// while building the request or parsing the reply is caught and leaves bean null,
				// which onPostExecute treats as a network failure.
				mParams.put("agentid", mApp.getUserInfo().agentid);
				mParams.put("city", mApp.getUserInfo().city);
				mParams.put("verifyCode", mApp.getUserInfo().verifycode);
				bean = AgentApi.getBeanByPullXml(mParams,
						ReportSearchCondition.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return bean;
		}

		@Override
		protected void onPostExecute(ReportSearchCondition result) {
			super.onPostExecute(result);
			if (mProcessDialog != null && mProcessDialog.isShowing()) {
				mProcessDialog.dismiss();
			}

			if (result != null) {
				// "1" means success; the pager is shown and the error and hint views are hidden
				// before the area list is checked.
				if ("1".equals(result.result)) {
					ll_report_error.setVisibility(View.GONE);
					tv_report_no_buess.setVisibility(View.GONE);
					ll_withou_setting_area.setVisibility(View.GONE);
					vp.setVisibility(View.VISIBLE);

					// A reply of only "," counts as no followed areas and shows the hint instead
					// of the area list.
					if (StringUtils.isNullOrEmpty(result.comarea)
							|| ",".equals(result.comarea)) {
						ll_withou_setting_area.setVisibility(View.VISIBLE);
					} else {
						putComareas = result.comarea;
						comareas = result.comarea.split(",");
						// The first followed area becomes the default; for "A,B" the label shows
						// "A".
						comarea = comareas[0];
					}
					if (StringUtils.isNullOrEmpty(result.purpose)) {
						// 用途为空
					} else {
						purposes = result.purpose.split(",");
						purpose = purposes[0];
					}
					if (StringUtils.isNullOrEmpty(result.rentaltype)) {
						// 出租/出售为空
					} else {
						if ("ishome1".equals(from)
								|| "ishome2".equals(from)) {
							// Any rentalType extra other than "rent", including null, selects the
							// sale button.
							boolean first = "rent".equals(fromRentalType);
							if (first) {
								rb_rent_house.setChecked(true);
							} else {
								rb_sale_house.setChecked(true);
							}
						} else {
							// Agent types "2" and "7" default to the rent button and all others to
							// sale.
							if ("2".equals(mApp.getUserInfo().agenttype)
									|| "7".equals(mApp.getUserInfo().agenttype)) {
								rentalType = rentalTypes[0];
								// Checking a button fires rentOrSaleHouseListener when the checked
								// state actually changes.
								rb_rent_house.setChecked(true);
							} else {
								rentalType = rentalTypes[1];
								rb_sale_house.setChecked(true);
							}
						}

					}
					if (!StringUtils.isNullOrEmpty(comarea)) {
						tv_comarea.setText(comarea);
					}
					if (!StringUtils.isNullOrEmpty(purpose)) {
						tv_property_type.setText(purpose);
					}
					// 刷新数据
					reFreshFragment();
					setRight1("设置商圈");
				} else if ("-13".equals(result.result)
						|| (",".equals(result.comarea))) {
					ll_withou_setting_area.setVisibility(View.VISIBLE);
					ll_report_error.setVisibility(View.GONE);
					tv_report_no_buess.setVisibility(View.VISIBLE);
					tv_report_no_buess.setText("请先设置您希望关注的商圈");
					setRight1("设置商圈");
				} else {
					ll_withou_setting_area.setVisibility(View.GONE);
					tv_report_no_buess.setVisibility(View.VISIBLE);
					tv_report_no_buess.setText("您关注的商圈暂无分析数据，敬请期待！");
					setRight1("");
				}
			} else {
				// 网络连接失败
				ll_withou_setting_area.setVisibility(View.GONE);
				tv_report_no_buess.setVisibility(View.GONE);
				ll_report_error.setVisibility(View.VISIBLE);
				setRight1("");
				Utils.toast(mContext, "网络连接错误");
			}

		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			cancel(true);
		}
	}

}
