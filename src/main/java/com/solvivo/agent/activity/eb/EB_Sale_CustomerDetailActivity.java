/*
 * Shows the customers passed in the launching Intent as swipeable detail pages in a ViewPager,
 * opening on the passed index. Each page is a fragment built from the whole list plus its index.
 * The left and right arrow buttons and finger swipes both move between pages. When the first or
 * last page is reached, a toast says there is no earlier or later page. The arrows are hidden
 * unless there are at least two customers. Pressing Back sets result code 201 for the caller.
 */
package com.solvivo.agent.activity.eb;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.solvivo.R;
import com.solvivo.agent.activity.BaseFragmentActivity;
import com.solvivo.agent.entity.DianShang_MyKeHu;
import com.solvivo.agent.fenbao.Utils;
import com.solvivo.agent.fragment.EB_Sale_CustomerDetailFragment;
import com.solvivo.agent.utils.UtilsLog;

import java.util.ArrayList;
import java.util.List;

/**
 * 点商  客户详细信息Activity
 * 
 */
public class EB_Sale_CustomerDetailActivity extends BaseFragmentActivity {
	/**
	 * Replaced in initIntentData by the Intent's list, which may be null, so this empty list is
	 * never what the pager shows.
	 */
	private List<DianShang_MyKeHu> listCustomer = new ArrayList<DianShang_MyKeHu>();
	private ViewPager vp_viewpager;
	private RelativeLayout rl_root, rl_arrows;
	private ImageView iv_left, iv_right;
	private int position;
	boolean isLast = true;// 拖动到第一张和最后一张toast是否显示时判断用的，用以区分继续左滑或又滑，因为vp_viewpager到了最后一张再次点滑还会回调onPageScrollStateChanged方法

	/**
	 * Set by onPageScrolled from the page index during a scroll and read by
	 * onPageScrollStateChanged to choose which end-of-list toast to show.
	 */
	boolean first = false;
	boolean last = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.viewpager_activity_layout);

		// Order matters: the views must exist before initIntentData sets the arrow visibility, and
		// the list and position must be read before registerListeners builds the adapter and
		// selects the page.
		initView();

		initIntentData();

		registerListeners();

	}

	/***
	 * 重写keydown
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Set before super handles the key, so the result is in place when the default Back
			// handling finishes the activity.
			this.setResult(201);
		}
		return super.onKeyDown(keyCode, event);
	}

	// 初始化组件
	private void initView() {
		vp_viewpager = (ViewPager) findViewById(R.id.vp_viewpager);

		rl_root = (RelativeLayout) findViewById(R.id.rl_root);

		rl_arrows = (RelativeLayout) findViewById(R.id.rl_arrows);
		iv_left = (ImageView) findViewById(R.id.iv_left);
		iv_right = (ImageView) findViewById(R.id.iv_right);

	}

	// 获取传过来的数据
	private void initIntentData() {
		listCustomer = (List<DianShang_MyKeHu>) getIntent().getSerializableExtra("customerlist");
		// Falls back to the first page when no index is passed.
		position = getIntent().getIntExtra("position", 0);

		// listCustomer 可能为null
		if (listCustomer == null || listCustomer.size() <= 1)
			rl_arrows.setVisibility(View.GONE);
		else
			rl_arrows.setVisibility(View.VISIBLE);
	}

	/***
	 * 注册监听
	 */
	private void registerListeners() {
		// Page count comes from listCustomer; a null list gives no pages in getCount().
		vp_viewpager.setAdapter(new HousePagerAdapter(getSupportFragmentManager(), listCustomer));
		vp_viewpager.setCurrentItem(position);
		iv_left.setOnClickListener(onclicklistener);
		iv_right.setOnClickListener(onclicklistener);
		vp_viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// End-of-list toasts only make sense with two or more pages; a single customer
				// gives none.
				if (position == 0 && listCustomer != null && listCustomer.size() > 1) {
					Utils.toast(mContext, "已无前页");
				} else if (position == listCustomer.size() - 1 && listCustomer != null && listCustomer.size() > 1) {
					Utils.toast(mContext, "已无后页");
				}
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				// Here position is the page at the left edge of the visible area, so during a
				// swipe from page 3 to 2 it reads 2.
				if (position == 0) {
					first = true;
					last = false;
				} else if (position == listCustomer.size() - 1) {
					first = false;
					last = true;
				} else {
					first = false;
					last = false;
				}
			}

			@Override
			public void onPageScrollStateChanged(int state) {
				// Trace of a normal swipe: DRAGGING sets isLast true, SETTLING clears it, and IDLE
				// then finds it false and resets it to true. A drag against an end page never
				// settles, so DRAGGING then IDLE sees isLast true and shows the toast for
				// whichever end first or last marks.
				if (state == ViewPager.SCROLL_STATE_SETTLING)// 点击或左右滑
					isLast = false;
				else if (state == ViewPager.SCROLL_STATE_IDLE && isLast) {
					if (first) {
						if (listCustomer != null && listCustomer.size() > 1)
							Utils.toast(mContext, "已无前页");
					} else if (last) {
						if (listCustomer != null && listCustomer.size() > 1)
							Utils.toast(mContext, "已无后页");
					}
				} else {
					isLast = true;
				}
			}
		});
	}

	/**
	 * 按钮点击监听
	 */
	View.OnClickListener onclicklistener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.iv_left:
				UtilsLog.e("cj", "iv_left");
				// arrowScroll leaves the pager on page 0 when it is already there, so this check
				// toasts both on reaching the first page and on pressing left again.
				vp_viewpager.arrowScroll(View.FOCUS_BACKWARD);

				if (vp_viewpager.getCurrentItem() == 0 && listCustomer.size() > 1) {
					Utils.toast(mContext, "已无前页");
				}
				break;

			case R.id.iv_right:
				vp_viewpager.arrowScroll(View.FOCUS_FORWARD);

				if (vp_viewpager.getCurrentItem() == listCustomer.size() - 1 && listCustomer.size() > 1) {
					Utils.toast(mContext, "已无后页");
				}
				break;
			}

		}
	};

	/**
	 * FragmentStatePagerAdapter keeps only nearby fragments alive and saves the state of the
	 * others, which suits a long customer list.
	 */
	public class HousePagerAdapter extends FragmentStatePagerAdapter {

		private List<DianShang_MyKeHu> mValues;

		public HousePagerAdapter(FragmentManager fm) {
			super(fm);
		}

		public HousePagerAdapter(FragmentManager fm, List<DianShang_MyKeHu> list) {
			super(fm);
			mValues = list;
		}

		@Override
		public int getCount() {
			// A null list yields zero pages, so the pager stays empty instead of failing.
			return mValues == null ? 0 : mValues.size();
		}

		@Override
		public Fragment getItem(int position) {
			// Uses the activity's listCustomer rather than mValues; the two are the same list
			// because registerListeners passes listCustomer to the constructor.
			Fragment fragment = EB_Sale_CustomerDetailFragment.newInstance(listCustomer, position);
			return fragment;
		}
	}
}
