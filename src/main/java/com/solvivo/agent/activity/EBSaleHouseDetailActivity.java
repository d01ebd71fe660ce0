/*
 * Shows a swipeable pager of sale-listing detail pages, one per house in the serialized
 * "houselist" intent extra, and opens it at the given "position". Each page is a fragment built
 * from the "checkid_top" source string, the page index and that house's id. The page count comes
 * from the static NUM_PAGES, which is set while the extras are read. The right header button calls
 * modifyHouseInfo on the fragment of the page being shown.
 */
package com.solvivo.agent.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.solvivo.R;
import com.solvivo.agent.entity.DianShang_MyFangYuan;
import com.solvivo.agent.fenbao.Utils;
import com.solvivo.agent.fragment.EBSaleHouseDetailFragment;

import java.util.ArrayList;

public class EBSaleHouseDetailActivity extends BaseFragmentActivity implements View.OnClickListener {
	private ViewPager mPager;
	private PagerAdapter mPagerAdapter;
	private Context mContext = super.mContext;

	/**
	 * Static, so every instance shares it; each initIntentData call overwrites it with its own
	 * list size or 0.
	 */
	private static int NUM_PAGES = 0;
	private String houseId = "";
	private boolean fromList = true;
	private ArrayList<DianShang_MyFangYuan> houselist;
	private String source;
	private int position;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.eb_sale_house_detail_layout);
		setTitle("房源详情");
		setRight1Drawable(R.drawable.edit);
		// Must run before the adapter is created, because getCount and getItem read NUM_PAGES and
		// houselist.
		initIntentData();
		mPager = (ViewPager) findViewById(R.id.vp_eb_house_detail);
		mPagerAdapter = new ScreenSlidePagerAdapter(this.getSupportFragmentManager());
		mPager.setAdapter(mPagerAdapter);
		mPager.setCurrentItem(position);
	}

	private void setListener() {
		mPager.setOnPageChangeListener(pageChangeListener);
	}

	private void initIntentData() {
		Bundle bundle = getIntent().getExtras();
		source = bundle.getString("checkid_top");
		position = bundle.getInt("position");
		houselist = (ArrayList<DianShang_MyFangYuan>) bundle.getSerializable("houselist");
		// For a null or empty list the screen finishes and the count is set to 0, so the adapter
		// creates no pages.
		if (houselist == null || houselist.size() <= 0) {
			Utils.toast(mContext, "传入的房源信息为空");
			finish();
			NUM_PAGES = 0;
			return;
		}
		NUM_PAGES = houselist.size();
		// position must be a valid index into the list, or get throws.
		houseId = houselist.get(position).houseid;
	}

	@Override
	protected void handleHeaderEventRight1(View view) {
		super.handleHeaderEventRight1(view);
		// Returns the fragment for the current page, reusing it when the adapter has already
		// created it, so the edit request reaches the visible page.
		EBSaleHouseDetailFragment currentFragment = (EBSaleHouseDetailFragment) mPagerAdapter.instantiateItem(mPager,
				mPager.getCurrentItem());
		currentFragment.modifyHouseInfo();
	}

	private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageSelected(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}
	};

	private class ScreenSlidePagerAdapter extends FragmentStatePagerAdapter {
		public ScreenSlidePagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			// Each page is built fresh from the list entry at its index, so the pager can rebuild
			// pages it has dropped.
			return EBSaleHouseDetailFragment.create(source, position, houselist.get(position).houseid);
		}

		@Override
		public Object instantiateItem(View container, int position) {
			return super.instantiateItem(container, position);
		}

		@Override
		public int getCount() {
			return NUM_PAGES;
		}
	}
}
