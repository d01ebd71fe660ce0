/*
 * Feeds a ViewPager from the given fragment list: page n is the list's nth fragment, and the page
 * count is the list's size.
 */
package com.solvivo.agent.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * The pages (today, this month, last month) of the question ranking.
 */
public class AskRankingFragmentPagerAdapter extends FragmentPagerAdapter {
	/**
	 * Held by reference, not copied; an empty list gives no pages.
	 */
	private final List<? extends Fragment> mFragments;

	public AskRankingFragmentPagerAdapter(FragmentManager fm, List<? extends Fragment> fragments) {
		super(fm);
		mFragments = fragments;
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
