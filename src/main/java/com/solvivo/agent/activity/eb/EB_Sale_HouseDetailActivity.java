/*
 * Shows a swipeable pager of house detail pages, built from a house list, a start index and a flag
 * passed in the launching intent. The pager adapter creates one detail fragment per list position.
 * The arrow buttons and the pager listeners show a toast when the user reaches or pushes against
 * the first or last entry. The scroll callbacks share the first, last and isLast flags so that a
 * toast appears only when the pager stops without having just settled onto a new page. Location
 * updates start on create, with this activity registered as the listener.
 */
package com.solvivo.agent.activity.eb;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.solvivo.R;
import com.solvivo.agent.activity.BaseFragmentActivity;
import com.solvivo.agent.entity.DianShang_MyFangYuan;
import com.solvivo.agent.entity.LocationInfo;
import com.solvivo.agent.fenbao.Utils;
import com.solvivo.agent.fragment.EB_Sale_HouseDetailFragment;
import com.solvivo.agent.manager.SolvivoLocationManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 从列表跳转过来 的房源详情页面
 */
public class EB_Sale_HouseDetailActivity extends BaseFragmentActivity implements SolvivoLocationManager.SolvivoLocationListener {
	private RelativeLayout rl_root, rl_arrows;
	private ViewPager vp_viewpager;
	private ImageView iv_left, iv_right;
	private List<DianShang_MyFangYuan> listHouse = new ArrayList<DianShang_MyFangYuan>();
	private int position;
	private boolean fromList;
	private SolvivoLocationManager solvivoLocationManager;
	
	/**
	 * Cleared when the pager enters SETTLING, and set again by the next state change other than an
	 * IDLE. So the sequence DRAGGING, SETTLING, IDLE gives no toast, while DRAGGING followed
	 * directly by IDLE reaches the edge check.
	 */
	boolean isLast = true; // 上一次滑动状态不是自动滑动
	boolean first = false;// 是否是第一条
	boolean last = false;// 是否是最后一条
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.viewpager_activity_layout);
		// The views must be looked up before the intent is read, because the intent step sets the
		// arrows' visibility. The adapter is set up afterwards because it needs the list and the
		// start position.
		initView();
		initIntentData();
		registerListeners();
		solvivoLocationManager = mApp.getSolvivoLocationManager();
		solvivoLocationManager.setSolvivoLocationListener(this);
		solvivoLocationManager.startLocation();
	}

	private void initView() {
		vp_viewpager = (ViewPager) findViewById(R.id.vp_viewpager);
		rl_root = (RelativeLayout) findViewById(R.id.rl_root);
		rl_arrows = (RelativeLayout) findViewById(R.id.rl_arrows);
		iv_left = (ImageView) findViewById(R.id.iv_left);
		iv_right = (ImageView) findViewById(R.id.iv_right);
	}

	private void initIntentData() {
		listHouse = (List<DianShang_MyFangYuan>) getIntent().getSerializableExtra("houselist");
		position = getIntent().getIntExtra("position", 0);
		// The position defaults to 0 and fromList defaults to true; both are passed on to each
		// page fragment.
		fromList = getIntent().getBooleanExtra("fromlist", true);
		// The arrows are shown only for two or more houses; a null or single-entry list hides
		// them.
		if(listHouse != null && listHouse.size() > 1){
			rl_arrows.setVisibility(View.VISIBLE);
		}else{
			rl_arrows.setVisibility(View.GONE);
		}
	}

	private void registerListeners() {
		vp_viewpager.setAdapter(new HousePagerAdapter(getSupportFragmentManager(), listHouse));
		// The start page is applied after the adapter is set, so that the index refers to existing
		// pages.
		vp_viewpager.setCurrentItem(position);
		iv_left.setOnClickListener(onclicklistener);
		iv_right.setOnClickListener(onclicklistener);
		vp_viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int pos) {
				if(pos == 0 && listHouse != null && listHouse.size() >1){
					Utils.toast(mContext, "已经是第一条");
				}else if(pos == listHouse.size()-1 && listHouse != null && listHouse.size() >1){
					Utils.toast(mContext, "该列表页的房源已经查看完毕，请继续加载！");
				}
			}

			@Override
			public void onPageScrolled(int pos, float positionOffset,
					int positionOffsetPixels) {
				// pos is the index of the leftmost visible page while scrolling. The flags set
				// here are read by the IDLE branch below.
				if(pos == 0){//第一条
					first = true;
					last = false;
				}else if(pos == listHouse.size()-1){//最后一条
					first = false;
					last = true;
				}else{
					first = false;
					last = false;
				}
			}

			@Override
			public void onPageScrollStateChanged(int state) {
				if (state == ViewPager.SCROLL_STATE_SETTLING) {// 自动滑动中。。。
					isLast = false;
				} else if(state == ViewPager.SCROLL_STATE_IDLE && isLast){
					if(first){//第一条
						if(listHouse != null && listHouse.size() >1){
							Utils.toast(mContext, "已经是第一条");
						}
					}else if(last){//最后一条
						if(listHouse != null && listHouse.size() >1){
							Utils.toast(mContext, "该列表页的房源已经查看完毕，请继续加载！");
						}
					}
				}else{
					isLast = true;
				}
			}
		});
	}

	public class HousePagerAdapter extends FragmentStatePagerAdapter {
		private List<DianShang_MyFangYuan> mValues;

		public HousePagerAdapter(FragmentManager fm) {
			super(fm);
		}

		public HousePagerAdapter(FragmentManager fm, List<DianShang_MyFangYuan> dianshangHouseList) {
			super(fm);
			this.mValues = dianshangHouseList;
		}

		@Override
		public Fragment getItem(int position) {
			// Each page receives the whole house list along with its own index and the fromList
			// flag.
			return EB_Sale_HouseDetailFragment.newInstance(listHouse, position, fromList);
		}

		@Override
		public int getCount() {
			// The page count comes from the list given to the two-argument constructor.
			return mValues.size();
		}
	}

	View.OnClickListener onclicklistener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.iv_left:
				vp_viewpager.arrowScroll(View.FOCUS_LEFT);
				// The current item is read after the one-step scroll. A toast therefore appears
				// when the pager now sits at index 0, whether it moved there or was already there.
				if(vp_viewpager.getCurrentItem() == 0 && listHouse != null && listHouse.size() >1){
					Utils.toast(mContext, "已经是第一条");
				}
				break;
			case R.id.iv_right:
				vp_viewpager.arrowScroll(View.FOCUS_RIGHT);
				if(vp_viewpager.getCurrentItem() == listHouse.size()-1 && listHouse != null && listHouse.size() >1){
					Utils.toast(mContext, "该列表页的房源已经查看完毕，请继续加载！");
				}
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void locationSuccess(LocationInfo locationInfo) {

	}

	@Override
	public void locationError() {

	}
}
