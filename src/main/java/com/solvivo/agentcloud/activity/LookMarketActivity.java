/*
 * Hosts a three-tab market statistics screen whose pages are fragments in a ViewPager, plus one
 * shared drop-down popup for choosing a filter value. Until the guide image has been tapped, it
 * covers the content; tapping it stores a preference flag and starts GetAttentComareaAndProjsTask,
 * which otherwise runs on every resume. That task fills conditionResult and commEntity, then calls
 * setDatas or setNetFail on each fragment. Fragments open the popup through showPopou with the
 * tapped filter TextView; picking an option copies its text and tag into that view and hands it to
 * the current page's refresh. A touch outside the fragment's selected view, or Back while the
 * popup is up, clears selection in all three fragments.
 */
package com.solvivo.agentcloud.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agentcloud.entity.ComareaAndProjSetEntity;
import com.solvivo.agentcloud.entity.GraphFilterConditionEntity;
import com.solvivo.agentcloud.entity.MarketConditionEntity;
import com.solvivo.agentcloud.entity.MyEntity;
import com.solvivo.agentcloud.entity.QueryThree;
import com.solvivo.agentcloud.entity.SupplyDemandChartEntity;
import com.solvivo.agentcloud.fragment.BuyingTendencyFragment;
import com.solvivo.agentcloud.fragment.CommareaBuildFragment;
import com.solvivo.agentcloud.fragment.VisitReleaseFragment;
import com.solvivo.agentcloud.net.AgentApi;
import com.solvivo.agentcloud.ui.SolvivoIndicator;
import com.solvivo.agentcloud.utils.ShareUtils;
import com.solvivo.agentcloud.utils.StringUtils;
import com.solvivo.agentcloud.utils.Utils;
import com.solvivo.agentcloud.utils.UtilsLog;
import com.solvivo.agentcloud.utils.analytics.Analytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LookMarketActivity extends BaseFragmentActivity implements ViewPager.OnPageChangeListener {
	/**
	 * Request code used when starting the data-range settings screen from the header's right
	 * button.
	 */
	private final int TO_SET_DATA = 1001;
	private FragmentPagerAdapter fragAdapter;
	private List<Fragment> fragments;
	private ViewPager viewPager;
	private SolvivoIndicator navigator;

	private LinearLayout indicatorLayout;
	private ImageView guideImage;
	private LinearLayout marketLayout;
	private LinearLayout headerLayout;
	private ShareUtils shareUtils;
	/**
	 * Page index last reported by onPageSelected; refreshData and isInside use it to pick a
	 * fragment, with 0, 1 and 2 matching the order in which initFragView adds them.
	 */
	private int currentPage = 0;

	private LinearLayout areaLayout;
	private TextView areaFirst;
	private TextView areaSecond;
	private LinearLayout commLayout;
	private TextView commFirst;
	private TextView commSecond;
	private LinearLayout buildLayout;
	private TextView buildFirst;
	private TextView buildSecond;
	private TextView buildThird;
	private TextView buildFouth;
	private LinearLayout popupOutside;
	private PopupWindow window;
	/**
	 * Filter TextView from a fragment that opened the popup; showPopou reads its text to decide
	 * which option to highlight, and refreshData writes the chosen option's text and tag back into
	 * it.
	 */
	private TextView conditionView;

	private CommareaBuildFragment commareaBuildFragment;
	private BuyingTendencyFragment buyingTendencyFragment;
	private VisitReleaseFragment visitReleaseFragment;

	/**
	 * Filled by the load task: getFirstList holds project entries shown as building options,
	 * getSecondList holds per-graph filter conditions, and getBean is cast to
	 * MarketConditionEntity. Null until a load succeeds.
	 */
	private QueryThree<ComareaAndProjSetEntity, GraphFilterConditionEntity, MyEntity> conditionResult;
	private Dialog mDialog;
	/**
	 * District and business-area names for the popup, taken from the loaded bean; district2 is
	 * cleared when it repeats district1.
	 */
	private MarketConditionEntity commEntity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.layout_activity_look_market);
		Analytics.showPageView("搜房帮-" + UtilsLog.version + "-A-房源-看市场");
		setTitle("看市场");
		setRight1("设置数据范围");
		viewPager = (ViewPager) findViewById(R.id.activity_look_matrket_viewpager);
		indicatorLayout = (LinearLayout) findViewById(R.id.activity_look_market_indicator);
		marketLayout = (LinearLayout) findViewById(R.id.activity_look_market_layout);
		guideImage = (ImageView) findViewById(R.id.activity_look_market_image);
		headerLayout = (LinearLayout) findViewById(R.id.header_bar);
		shareUtils = new ShareUtils(LookMarketActivity.this);
		guideImage.setOnClickListener(this);
		initPopup();
		// 查看是否需要显示新手引导
		boolean isFirst = shareUtils.getBooleanForShare("lookmarket_guide", "isFirst");
		if (!isFirst) {
			marketLayout.setVisibility(View.GONE);
			guideImage.setVisibility(View.VISIBLE);
			guideImage.setImageBitmap(readBitMap(R.drawable.look_market_guide));
			headerLayout.setVisibility(View.GONE);
		} else {
			marketLayout.setVisibility(View.VISIBLE);
			guideImage.setVisibility(View.GONE);
			headerLayout.setVisibility(View.VISIBLE);
		}

		fragments = new ArrayList<Fragment>();
		String[] strs = { "商圈楼盘数据", "网友购买倾向", "访问与发布统计" };
		navigator = new SolvivoIndicator(this, strs, 0);
		indicatorLayout.addView(navigator);
		// Pages are served straight from the fragments list, so a fragment's position in that list
		// is its page index.
		fragAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
			@Override
			public Fragment getItem(int position) {
				return fragments.get(position);
			}

			@Override
			public int getCount() {
				return fragments.size();
			}
		};

		initFragView();
		String from = getIntent().getStringExtra("from");
		// Opening with "from" set to "ishome2" starts on the third page, moving both the pager and
		// the indicator.
		if (from != null && "ishome2".equals(from)) {
			navigator.setCurrentNode(2);
			viewPager.setCurrentItem(2);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 查看是否需要显示新手引导
		boolean isFirst = shareUtils.getBooleanForShare("lookmarket_guide", "isFirst");
		// Data is loaded only after the guide has been dismissed; the first dismissal starts the
		// load from onClick, and later returns to the screen reload it here on each resume.
		if (isFirst) {
			new GetAttentComareaAndProjsTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		}
	}

	@Override
	protected void handleHeaderEventRight1(View v) {
		Analytics.trackEvent("搜房帮-" + UtilsLog.version + "-A-看市场", "点击", "设置数据范围");
		Intent intent = new Intent(mContext, OperationHelperActivity.class);
		startActivityForResult(intent, TO_SET_DATA);
		super.handleHeaderEventRight1(v);
	}

	private void initFragView() {
		commareaBuildFragment = new CommareaBuildFragment();
		buyingTendencyFragment = new BuyingTendencyFragment();
		visitReleaseFragment = new VisitReleaseFragment();
		fragments.clear();
		fragments.add(commareaBuildFragment);
		fragments.add(buyingTendencyFragment);
		fragments.add(visitReleaseFragment);
		viewPager.setAdapter(fragAdapter);
		viewPager.setOnPageChangeListener(this);
		// A limit of 3 keeps all three pages alive instead of the default of one page on each
		// side, so calls such as setDatas and clearSelected reach fragments whose views still
		// exist.
		viewPager.setOffscreenPageLimit(3);
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		currentPage = position;
		navigator.setCurrentNode(position);
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cleared so that a task finishing after destruction finds mDialog null and skips its
		// dismiss call.
		mDialog = null;
	}

	/**
	 * Fragments read the loaded conditions through this; it returns null before the first
	 * successful load.
	 */
	public QueryThree<ComareaAndProjSetEntity, GraphFilterConditionEntity, MyEntity> getConditionResult() {
		return conditionResult;
	}

	/**
	 * Fills the popup for a filter type and shows it under the anchor. type picks the rows: 0
	 * building row (subType 0 projects, 1 purposes, 2 rental types), 1 districts, 2 business
	 * areas, 3 projects plus business areas, 4 with subType 0 districts plus business areas.
	 * Requires a completed load, since conditionResult and commEntity are read directly.
	 */
	public void showPopou(View view, int type, int subType, String graphType) {

		GraphFilterConditionEntity gfce = getGraphCondition(graphType);

		// Splitting an empty string yields one empty entry, so index 0 is always present; for
		// example "a;b" gives two entries, while a null purpose keeps the single empty entry and
		// the row stays hidden.
		String[] build = "".split(";");
		if (gfce.purpose != null) {
			build = gfce.purpose.split(";");
		}
		String[] rentaltype = "".split(";");
		if (gfce.rentaltype != null) {
			rentaltype = gfce.rentaltype.split(";");
		}

		// Every row and option starts hidden so nothing from a previous call stays visible; each
		// branch below reveals only what it fills.
		areaLayout.setVisibility(View.GONE);
		areaFirst.setVisibility(View.GONE);
		areaSecond.setVisibility(View.GONE);
		commLayout.setVisibility(View.GONE);
		commFirst.setVisibility(View.GONE);
		commSecond.setVisibility(View.GONE);
		buildLayout.setVisibility(View.GONE);
		buildFirst.setVisibility(View.GONE);
		buildSecond.setVisibility(View.GONE);
		buildThird.setVisibility(View.GONE);
		buildFouth.setVisibility(View.GONE);

		// If the anchor is not a TextView, the previous conditionView is kept and its text drives
		// the highlighting.
		if (view instanceof TextView) {
			conditionView = (TextView) view;
		}

		String seleCondion = conditionView.getText().toString();
		if (type == 0) {
			if (subType == 0) {
				// At most four projects fit the four building slots; entries past index 3 are not
				// shown.
				if (conditionResult.getFirstList().size() > 0 && conditionResult.getFirstList().get(0) != null) {
					buildLayout.setVisibility(View.VISIBLE);
					buildFirst.setVisibility(View.VISIBLE);
					buildFirst.setText(conditionResult.getFirstList().get(0).projnames);
				}
				if (conditionResult.getFirstList().size() > 1 && conditionResult.getFirstList().get(1) != null) {
					buildSecond.setText(conditionResult.getFirstList().get(1).projnames);
					buildSecond.setVisibility(View.VISIBLE);
				}
				if (conditionResult.getFirstList().size() > 2 && conditionResult.getFirstList().get(2) != null) {
					buildThird.setText(conditionResult.getFirstList().get(2).projnames);
					buildThird.setVisibility(View.VISIBLE);
				}
				if (conditionResult.getFirstList().size() > 3 && conditionResult.getFirstList().get(3) != null) {
					buildFouth.setText(conditionResult.getFirstList().get(3).projnames);
					buildFouth.setVisibility(View.VISIBLE);
				}
			} else if (subType == 1) {
				if (!StringUtils.isNullOrEmpty(build[0])) {
					buildLayout.setVisibility(View.VISIBLE);
					buildFirst.setVisibility(View.VISIBLE);
					buildFirst.setText(build[0]);
				}
				if (build.length > 1 && !StringUtils.isNullOrEmpty(build[1])) {
					buildSecond.setText(build[1]);
					buildSecond.setVisibility(View.VISIBLE);
				}
				if (build.length > 2 && !StringUtils.isNullOrEmpty(build[2])) {
					buildThird.setText(build[2]);
					buildThird.setVisibility(View.VISIBLE);
				}
				if (build.length > 3 && !StringUtils.isNullOrEmpty(build[3])) {
					buildFouth.setText(build[3]);
					buildFouth.setVisibility(View.VISIBLE);
				}
			} else if (subType == 2) {
				if (!StringUtils.isNullOrEmpty(rentaltype[0])) {
					buildLayout.setVisibility(View.VISIBLE);
					buildFirst.setVisibility(View.VISIBLE);
					// The code "cs" maps to one label and any other code to the other.
					buildFirst.setText(rentaltype[0].equals("cs") ? "出售" : "出租");
				}
				if (rentaltype.length > 1 && rentaltype[1] != null) {
					buildSecond.setText(rentaltype[1].equals("cs") ? "出售" : "出租");
					buildSecond.setVisibility(View.VISIBLE);
				}
			}
		} else if (type == 1) {
			if (commEntity.district1 != null) {
				areaLayout.setVisibility(View.VISIBLE);
				areaFirst.setVisibility(View.VISIBLE);
				areaFirst.setText(commEntity.district1);
			}
			if (commEntity.district2 != null) {
				areaSecond.setText(commEntity.district2);
				areaSecond.setVisibility(View.VISIBLE);
			}
		} else if (type == 2) {
			if (commEntity.comarea1 != null) {
				commLayout.setVisibility(View.VISIBLE);
				commFirst.setVisibility(View.VISIBLE);
				commFirst.setText(commEntity.comarea1);
			}
			if (commEntity.comarea2 != null) {
				commSecond.setText(commEntity.comarea2);
				commSecond.setVisibility(View.VISIBLE);
			}
		} else if (type == 3) {
			if (subType == 0) {
				if (conditionResult.getFirstList().size() > 0 && conditionResult.getFirstList().get(0) != null) {
					buildLayout.setVisibility(View.VISIBLE);
					buildFirst.setVisibility(View.VISIBLE);
					buildFirst.setText(conditionResult.getFirstList().get(0).projnames);
					buildFirst.setTag(conditionResult.getFirstList().get(0));
				}
				if (conditionResult.getFirstList().size() > 1 && conditionResult.getFirstList().get(1) != null) {
					buildSecond.setText(conditionResult.getFirstList().get(1).projnames);
					buildSecond.setTag(conditionResult.getFirstList().get(1));
					buildSecond.setVisibility(View.VISIBLE);
				}
				if (conditionResult.getFirstList().size() > 2 && conditionResult.getFirstList().get(2) != null) {
					buildThird.setText(conditionResult.getFirstList().get(2).projnames);
					buildThird.setTag(conditionResult.getFirstList().get(2));
					buildThird.setVisibility(View.VISIBLE);
				}
				if (conditionResult.getFirstList().size() > 3 && conditionResult.getFirstList().get(3) != null) {
					buildFouth.setText(conditionResult.getFirstList().get(3).projnames);
					buildFouth.setTag(conditionResult.getFirstList().get(3));
					buildFouth.setVisibility(View.VISIBLE);
				}
			}

			if (commEntity.comarea1 != null) {
				commLayout.setVisibility(View.VISIBLE);
				commFirst.setVisibility(View.VISIBLE);
				commFirst.setText(commEntity.comarea1);
			}
			if (commEntity.comarea2 != null) {
				commSecond.setText(commEntity.comarea2);
				commSecond.setVisibility(View.VISIBLE);
			}

		} else if (type == 4) {
			// District options are tagged false and business-area options true, so a name
			// appearing in both lists can be told apart when chosen.
			if (subType == 0) {
				if (!StringUtils.isNullOrEmpty(commEntity.district1)) {
					areaLayout.setVisibility(View.VISIBLE);
					areaFirst.setVisibility(View.VISIBLE);
					areaFirst.setTag(false);
					areaFirst.setText(commEntity.district1);
				}
				if (!StringUtils.isNullOrEmpty(commEntity.district2)) {
					areaSecond.setText(commEntity.district2);
					areaSecond.setTag(false);
					areaSecond.setVisibility(View.VISIBLE);
				}
				if (!StringUtils.isNullOrEmpty(commEntity.comarea1)) {
					commLayout.setVisibility(View.VISIBLE);
					commFirst.setText(commEntity.comarea1);
					commFirst.setTag(true);
					commFirst.setVisibility(View.VISIBLE);
				}
				if (!StringUtils.isNullOrEmpty(commEntity.comarea2)) {
					commSecond.setText(commEntity.comarea2);
					commSecond.setVisibility(View.VISIBLE);
					commSecond.setTag(true);
				}
			}
		}

		// An option is highlighted when its text equals the current condition text; hidden options
		// may still hold old text but are not visible.
		if (seleCondion.equals(areaFirst.getText().toString())) {
			areaFirst.setTextColor(Color.parseColor("#228ce2"));
		} else {
			areaFirst.setTextColor(Color.parseColor("#212121"));
		}
		if (seleCondion.equals(areaSecond.getText().toString())) {
			areaSecond.setTextColor(Color.parseColor("#228ce2"));
		} else {
			areaSecond.setTextColor(Color.parseColor("#212121"));
		}
		if (seleCondion.equals(commFirst.getText().toString())) {
			commFirst.setTextColor(Color.parseColor("#228ce2"));
		} else {
			commFirst.setTextColor(Color.parseColor("#212121"));
		}
		if (seleCondion.equals(commSecond.getText().toString())) {
			commSecond.setTextColor(Color.parseColor("#228ce2"));
		} else {
			commSecond.setTextColor(Color.parseColor("#212121"));
		}

		if (seleCondion.equals(buildFirst.getText().toString())) {
			buildFirst.setTextColor(Color.parseColor("#228ce2"));
		} else {
			buildFirst.setTextColor(Color.parseColor("#212121"));
		}
		if (seleCondion.equals(buildSecond.getText().toString())) {
			buildSecond.setTextColor(Color.parseColor("#228ce2"));
		} else {
			buildSecond.setTextColor(Color.parseColor("#212121"));
		}
		if (seleCondion.equals(buildThird.getText().toString())) {
			buildThird.setTextColor(Color.parseColor("#228ce2"));
		} else {
			buildThird.setTextColor(Color.parseColor("#212121"));
		}
		if (seleCondion.equals(buildFouth.getText().toString())) {
			buildFouth.setTextColor(Color.parseColor("#228ce2"));
		} else {
			buildFouth.setTextColor(Color.parseColor("#212121"));
		}
		// For type 4 the text match alone is not enough: the condition's Boolean tag must also
		// match the row. Example: district1 and comarea1 are both "X" and the condition tag is
		// true, so only commFirst is highlighted.
		if (type == 4 && subType == 0) {
			if (seleCondion.equals(areaFirst.getText().toString()) && conditionView.getTag() != null
					&& conditionView.getTag() instanceof Boolean && !(Boolean) conditionView.getTag()) {
				areaFirst.setTextColor(Color.parseColor("#228ce2"));
			} else {
				areaFirst.setTextColor(Color.parseColor("#212121"));
			}
			if (seleCondion.equals(areaSecond.getText().toString()) && conditionView.getTag() != null
					&& conditionView.getTag() instanceof Boolean && !(Boolean) conditionView.getTag()) {
				areaSecond.setTextColor(Color.parseColor("#228ce2"));
			} else {
				areaSecond.setTextColor(Color.parseColor("#212121"));
			}
			if (seleCondion.equals(commFirst.getText().toString()) && conditionView.getTag() != null
					&& conditionView.getTag() instanceof Boolean && (Boolean) conditionView.getTag()) {
				commFirst.setTextColor(Color.parseColor("#228ce2"));
			} else {
				commFirst.setTextColor(Color.parseColor("#212121"));
			}
			if (seleCondion.equals(commSecond.getText().toString()) && conditionView.getTag() != null
					&& conditionView.getTag() instanceof Boolean && (Boolean) conditionView.getTag()) {
				commSecond.setTextColor(Color.parseColor("#228ce2"));
			} else {
				commSecond.setTextColor(Color.parseColor("#212121"));
			}
		}
		// A popup already showing is redrawn in place rather than reopened at the new anchor.
		if (window.isShowing()) {
			window.update();
		} else {
			window.showAsDropDown(view);
		}
	}

	private void initPopup() {
		// The popup content is inflated once; showPopou reuses these views on every call.
		View view = LayoutInflater.from(this).inflate(R.layout.layout_popop_market, null);
		areaLayout = (LinearLayout) view.findViewById(R.id.popup_market_area_layout);
		areaFirst = (TextView) view.findViewById(R.id.popup_market_area_first);
		areaSecond = (TextView) view.findViewById(R.id.popup_market_area_second);
		commLayout = (LinearLayout) view.findViewById(R.id.popup_market_comm_layout);
		commFirst = (TextView) view.findViewById(R.id.popup_market_comm_first);
		commSecond = (TextView) view.findViewById(R.id.popup_market_comm_second);
		buildLayout = (LinearLayout) view.findViewById(R.id.popup_market_build_layout);
		buildFirst = (TextView) view.findViewById(R.id.popup_market_build_first);
		buildSecond = (TextView) view.findViewById(R.id.popup_market_build_second);
		buildThird = (TextView) view.findViewById(R.id.popup_market_build_third);
		buildFouth = (TextView) view.findViewById(R.id.popup_market_build_fouth);
		popupOutside = (LinearLayout) view.findViewById(R.id.popup_market_build_outside);

		areaFirst.setOnClickListener(this);
		areaSecond.setOnClickListener(this);
		commFirst.setOnClickListener(this);
		commSecond.setOnClickListener(this);
		buildFirst.setOnClickListener(this);
		buildSecond.setOnClickListener(this);
		buildThird.setOnClickListener(this);
		buildFouth.setOnClickListener(this);
		popupOutside.setOnClickListener(this);

		window = new PopupWindow(this);
		window.setWidth(LayoutParams.MATCH_PARENT);
		window.setHeight(LayoutParams.WRAP_CONTENT);
		window.setFocusable(false);
		window.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#80F8F8F8")));
		window.setContentView(view);

		window.setOutsideTouchable(true);
		window.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
			}
		});
		// Returning false lets every touch continue through normal dispatch; the interceptor only
		// clears fragment selection when the touch falls outside the selected view.
		window.setTouchInterceptor(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (!isInside(event)) {
					commareaBuildFragment.clearSelected();
					buyingTendencyFragment.clearSelected();
					visitReleaseFragment.clearSelected();
				}
				return false;
			}

		});
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.activity_look_market_image:
			// Storing true means the guide is skipped on later visits; the content is revealed and
			// the first data load is started here.
			shareUtils.setBooleanForShare("lookmarket_guide", "isFirst", true);
			marketLayout.setVisibility(View.VISIBLE);
			guideImage.setVisibility(View.GONE);
			headerLayout.setVisibility(View.VISIBLE);
			new GetAttentComareaAndProjsTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			break;
		// Each popup option goes through refreshData, which uses the tapped view's own text and
		// tag.
		case R.id.popup_market_area_first:
			refreshData(v);
			break;
		case R.id.popup_market_area_second:
			refreshData(v);
			break;
		case R.id.popup_market_comm_first:
			refreshData(v);
			break;
		case R.id.popup_market_comm_second:
			refreshData(v);
			break;
		case R.id.popup_market_build_first:
			refreshData(v);
			break;
		case R.id.popup_market_build_second:
			refreshData(v);
			break;
		case R.id.popup_market_build_third:
			refreshData(v);
			break;
		case R.id.popup_market_build_fouth:
			refreshData(v);
			break;
		// Tapping the outer area closes the popup without changing the condition.
		case R.id.popup_market_build_outside:
			window.dismiss();
			break;
		default:
			break;
		}
	}

	/**
	 * Dismisses first, then copies the option's text and tag into conditionView and asks only the
	 * fragment on the current page to refresh with it.
	 */
	private void refreshData(View v) {
		window.dismiss();
		conditionView.setText(((TextView) v).getText());
		conditionView.setTag(v.getTag());
		if (currentPage == 0) {
			commareaBuildFragment.refresh(conditionView);
		} else if (currentPage == 1) {
			buyingTendencyFragment.refresh(conditionView);
		} else if (currentPage == 2) {
			visitReleaseFragment.refresh(conditionView);
		}
	}

	/**
	 * Loads the followed business areas, projects and filter conditions for the current user; a
	 * progress dialog is shown while it runs.
	 */
	class GetAttentComareaAndProjsTask
			extends
			AsyncTask<Void, Void, QueryThree<ComareaAndProjSetEntity, GraphFilterConditionEntity, MyEntity>> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			mDialog = Utils.showProcessDialog(LookMarketActivity.this, "正在加载...");
		}

		@Override
		protected QueryThree<ComareaAndProjSetEntity, GraphFilterConditionEntity, MyEntity> doInBackground(
				Void... params) {
			QueryThree<ComareaAndProjSetEntity, GraphFilterConditionEntity, MyEntity> qt = null;
			Map<String, String> baseMap = new HashMap<String, String>();
			try {
				// City, agent id and verification code come from the signed-in user's info.
				baseMap.put("city", mApp.getUserInfo().city);
				baseMap.put("agentid", mApp.getUserInfo().agentid);
				baseMap.put("verifyCode", mApp.getUserInfo().verifycode);
				baseMap.put("messagename", "GetAttentComareaAndProjs");
				qt = AgentApi.getQueryThreeBeanAndList(baseMap, ComareaAndProjSetEntity.class, "statisticssetdto",
						GraphFilterConditionEntity.class, "graphfiltercondition", MyEntity.class, "",
						MarketConditionEntity.class, "magent_interface");
			} catch (Exception e) {
				// Any failure is logged and leaves qt null, which onPostExecute treats as a
				// network failure.
				UtilsLog.w(this.getClass().getSimpleName(), StringUtils.getCause(e));
			}
			return qt;
		}

		@Override
		protected void onPostExecute(
				QueryThree<ComareaAndProjSetEntity, GraphFilterConditionEntity, MyEntity> result) {
			super.onPostExecute(result);
			if (mDialog != null && mDialog.isShowing())
				mDialog.dismiss();
			if (result == null) {
				Utils.toastFailNet(LookMarketActivity.this);
				commareaBuildFragment.setNetFail();
				buyingTendencyFragment.setNetFail();
				visitReleaseFragment.setNetFail();
			} else {
				conditionResult = result;
				commEntity = (MarketConditionEntity) conditionResult.getBean();
				// A result of "1" is success; any other value shows the server's message and marks
				// all three fragments as failed.
				if ("1".equals(commEntity.result)) {
					// A second district equal to the first is dropped so the popup does not list
					// it twice.
					if (commEntity.district1 != null && commEntity.district1.equals(commEntity.district2)) {
						commEntity.district2 = null;
					}
					commareaBuildFragment.setDatas();
					buyingTendencyFragment.setDatas();
					visitReleaseFragment.setDatas();
				} else {
					Utils.toast(LookMarketActivity.this, commEntity.message);
					commareaBuildFragment.setNetFail();
					buyingTendencyFragment.setNetFail();
					visitReleaseFragment.setNetFail();
				}
			}

		}

	}

	/**
	 * Returns the first condition whose graphtype matches; with no match it returns a new entity
	 * built from empty strings, so callers always get a non-null object.
	 */
	public GraphFilterConditionEntity getGraphCondition(String graphtype) {
		GraphFilterConditionEntity graphFilterConditionEntity = null;
		for (GraphFilterConditionEntity graph : conditionResult.getSecondList()) {
			if (graphtype.equals(graph.graphtype)) {
				graphFilterConditionEntity = graph;
				return graphFilterConditionEntity;
			}
		}
		if (graphFilterConditionEntity == null) {
			graphFilterConditionEntity = new GraphFilterConditionEntity("", "", "", "");
		}
		return graphFilterConditionEntity;

	}

	public MarketConditionEntity getCommEntity() {
		return commEntity;
	}

	/**
	 * Tests whether the raw screen touch falls strictly inside the current page's selected view.
	 * Example: a view at (100, 200) sized 50 by 30 contains (120, 210), but (100, 210) lies on the
	 * edge and counts as outside.
	 */
	private boolean isInside(MotionEvent event) {
		View view = null;
		if (currentPage == 0) {
			view = commareaBuildFragment.getSelectView();
		} else if (currentPage == 1) {
			view = buyingTendencyFragment.getSelectView();
		} else {
			view = visitReleaseFragment.getSelectView();
		}
		if (view != null) {
			int[] vp = new int[2];
			view.getLocationOnScreen(vp);
			int leftPadding = vp[0];
			int topPadding = vp[1];
			return event.getRawX() > leftPadding && event.getRawX() < (leftPadding + view.getWidth())
					&& event.getRawY() > topPadding && event.getRawY() < (topPadding + view.getHeight());
		}
		// no selected view: treat the touch as inside
		return true;
	}

	@Override
	public void onBackPressed() {
		// Back first closes an open popup and clears fragment selection; only when no popup is
		// showing does it leave the screen.
		if (window.isShowing()) {
			window.dismiss();
			commareaBuildFragment.clearSelected();
			buyingTendencyFragment.clearSelected();
			visitReleaseFragment.clearSelected();
		} else {
			super.onBackPressed();
		}
	}
	/**
	 * Largest of the three rates across all entries, starting from 0, so an empty list or
	 * all-negative rates give 0. Example: rows (3.5, 7, 2) and (9, 1, 4) give 9. A non-numeric
	 * rate throws NumberFormatException.
	 */
	public float getMaxY(List<SupplyDemandChartEntity> allList) {
		float maxY = 0;
		for (SupplyDemandChartEntity chart : allList) {
			float userfocus = Float.valueOf(chart.userfocusrate);
			float otheragent = Float.valueOf(chart.otheragentrate);
			float agent = Float.valueOf(chart.agentrate);
			maxY = maxY > userfocus ? maxY : userfocus;
			maxY = maxY > otheragent ? maxY : otheragent;
			maxY = maxY > agent ? maxY : agent;
		}
		return maxY;
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
	/**
	 * Decodes the resource as RGB_565, two bytes per pixel with no alpha, to keep the full-screen
	 * guide image small in memory.
	 */
	public Bitmap readBitMap(int resId) { 
		BitmapFactory.Options opt = new BitmapFactory.Options();
		opt.inPreferredConfig = Bitmap.Config.RGB_565;
		opt.inPurgeable = true;
		opt.inInputShareable = true;
		return BitmapFactory.decodeStream(getResources().openRawResource(resId), null, opt);
    }
}
