/*
 * A base pager adapter over a list of strings, whose page count is the list size. It removes
 * destroyed page views from the container and matches a page only to its own view object. It
 * reports each new front page once to an optional listener from setPrimaryItem.
 */
package com.solvivo.agentcloud.ui.wheel.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages over a list of picture addresses (mResources); subclasses make each page in
 * instantiateItem. The OnItemChangeListener is told when another page comes to the front.
 */
public class BasePagerAdapter extends PagerAdapter {

	public interface OnItemChangeListener {
		void onItemChange(int currentPosition);
	}

	protected final List<String> mResources;
	protected final Context mContext;
	/**
	 * -1 means no page has been reported yet, so the first setPrimaryItem call, even for position
	 * 0, reaches the listener.
	 */
	protected int mCurrentPosition = -1;
	protected OnItemChangeListener mOnItemChangeListener;

	public BasePagerAdapter() {
		mResources = new ArrayList<String>();
		mContext = null;
	}

	public BasePagerAdapter(Context context, List<String> resources) {
		// A null list becomes an empty one, so getCount never sees null. A given list is kept by
		// reference, so later changes to it change the count.
		mResources = resources != null ? resources : new ArrayList<String>();
		mContext = context;
	}

	public void setOnItemChangeListener(OnItemChangeListener listener) {
		mOnItemChangeListener = listener;
	}

	@Override
	public void setPrimaryItem(ViewGroup container, int position, Object object) {
		super.setPrimaryItem(container, position, object);
		// setPrimaryItem can be called again for the same page, and this check keeps the listener
		// to one call per change of page.
		if (mCurrentPosition == position) {
			return;
		}
		mCurrentPosition = position;
		if (mOnItemChangeListener != null) {
			mOnItemChangeListener.onItemChange(position);
		}
	}

	@Override
	public void destroyItem(ViewGroup collection, int position, Object view) {
		collection.removeView((View) view);
	}

	@Override
	public int getCount() {
		return mResources.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// Matches only when instantiateItem returned the page view itself as its key.
		return view == object;
	}
}
