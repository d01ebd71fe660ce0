/*
 * Shows a three-tab ranking screen backed by a ViewPager of fragments for today, this month and
 * last month, with an indicator line under the selected tab. Tapping a radio button sets the pager
 * page. Every page change slides the indicator from the old tab to the new one, and currIndex
 * tracks where it sits.
 */
package com.solvivo.agent.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import com.solvivo.R;
import com.solvivo.agent.adapter.AskRankingFragmentPagerAdapter;
import com.solvivo.agent.fragment.AskRankingLmonthFragment;
import com.solvivo.agent.fragment.AskRankingTmonthFragment;
import com.solvivo.agent.fragment.AskRankingTodayFragment;

import java.util.ArrayList;

/**
 * 排行榜 tab
 */
public class HouseQuestionRankingListActivity extends BaseFragmentActivity {
	private ImageView image;
	private ViewPager mPager;
	private ArrayList<Fragment> fragmentList;
	/**
	 * Index of the tab the indicator currently sits under; it starts at 0 to match the first page.
	 */
	private int currIndex;
	/**
	 * Width of one tab in pixels, a third of the screen; tab i starts at x = i * position_one.
	 */
	private int position_one;
	private DisplayMetrics metrics;
	private RadioButton rbtn_today, rbtn_this_month, rbtn_last_month;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.ask_ranking_list_tab);
		setTitle("排行榜");
		initView();
		initViewPager();
		registerListener();
	}

	private void initView() {
		rbtn_today = (RadioButton) findViewById(R.id.rbtn_today);
		rbtn_this_month = (RadioButton) findViewById(R.id.rbtn_this_month);
		rbtn_last_month = (RadioButton) findViewById(R.id.rbtn_last_month);
		image = (ImageView) findViewById(R.id.iv_bottom_line);
		initWidth();
	}

	private void initWidth() {
		metrics = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		int mCurrentCheckedRadioLeft;
		int screenW = metrics.widthPixels;
		// Example: a 1080-pixel-wide screen gives 360, so the indicator is 360 px wide and 4 px
		// high.
		mCurrentCheckedRadioLeft = (int) (screenW / 3.0);
		position_one = mCurrentCheckedRadioLeft;
		LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(mCurrentCheckedRadioLeft, 4);
		image.setLayoutParams(linearParams);
	}

	private void initViewPager() {
		mPager = (ViewPager) findViewById(R.id.viewpager);
		fragmentList = new ArrayList<Fragment>();
		Fragment askRankingTodayFragment = new AskRankingTodayFragment();
		Fragment askRankingTmonthFragment = new AskRankingTmonthFragment();
		Fragment askRankingLmonthFragment = new AskRankingLmonthFragment();
		fragmentList.add(askRankingTodayFragment);
		fragmentList.add(askRankingTmonthFragment);
		fragmentList.add(askRankingLmonthFragment);
		mPager.setAdapter(new AskRankingFragmentPagerAdapter(getSupportFragmentManager(), fragmentList));
		mPager.setCurrentItem(0);
		mPager.setOnPageChangeListener(new MyOnPageChangeListener());
	}

	private void registerListener() {
		rbtn_today.setOnClickListener(new txListener(0));
		rbtn_this_month.setOnClickListener(new txListener(1));
		rbtn_last_month.setOnClickListener(new txListener(2));
	}

	/**
	 * ViewPager切换监听方法；
	 */
	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int state) {
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

		}

		@Override
		public void onPageSelected(int position) {

			// The animation runs from the old tab's x offset to the new one; moving from tab 0 to
			// tab 2 on a 1080 px screen slides from 0 to 720. currIndex is updated only after the
			// animation is built, so the start point uses the old tab.
			TranslateAnimation animation = new TranslateAnimation(position_one * currIndex, position_one * position, 0, 0);
			currIndex = position;
			// setFillAfter keeps the line at its end position, because the view itself is never
			// moved.
			animation.setFillAfter(true);
			image.startAnimation(animation);

		}
	}

	public class txListener implements View.OnClickListener {
		/**
		 * Page index this button selects: 0, 1 or 2, as set in registerListener.
		 */
		private int index = 0;

		public txListener(int i) {
			index = i;
		}

		public void onClick(View v) {
			mPager.setCurrentItem(index);
		}
	}
}
