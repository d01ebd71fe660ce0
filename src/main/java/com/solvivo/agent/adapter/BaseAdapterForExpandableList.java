/*
 * Maps an expandable list's groups to the header list and each group's children to the map entry
 * keyed by that header, leaving row building to subclasses. Ids are plain positions, declared
 * unstable, and every child is selectable.
 */
package com.solvivo.agent.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;

import java.util.HashMap;
import java.util.List;

/**
 * An expandable list over group headers (G) and each header's children (C); subclasses build the
 * rows in getGroupItemView and getChildItemView.
 */
public abstract class BaseAdapterForExpandableList<G, C> extends BaseExpandableListAdapter {
	protected Context mContext;
	protected LayoutInflater mInflater;
	protected List<G> mListDataHeader;
	/**
	 * Keyed by the header objects themselves, so a lookup only finds children when the header
	 * equals the key it was stored under; equal headers share one child list.
	 */
	protected HashMap<G, List<C>> mListChildData;

	public BaseAdapterForExpandableList(Context context, List<G> listDataHeader, HashMap<G, List<C>> listChildData) {
		mContext = context;
		mInflater = LayoutInflater.from(context);
		mListDataHeader = listDataHeader;
		mListChildData = listChildData;
	}

	protected abstract View getGroupItemView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent);

	protected abstract View getChildItemView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
			ViewGroup parent);

	@Override
	public int getGroupCount() {
		// A null header list counts as no groups.
		return mListDataHeader == null ? 0 : mListDataHeader.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// A null map, or a header with no entry, counts as zero children, so that group expands to
		// nothing.
		List<C> children = mListChildData == null ? null : mListChildData.get(mListDataHeader.get(groupPosition));
		return children == null ? 0 : children.size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return mListDataHeader.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// Unlike getChildrenCount, this does no null checks, so the group must have a child list
		// that holds childPosition.
		return mListChildData.get(mListDataHeader.get(groupPosition)).get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Child ids are positions within their own group, so the first child of every group has id
		// 0.
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		// Hands the recycled view to the subclass, which decides whether to reuse it.
		return getGroupItemView(groupPosition, isExpanded, convertView, parent);
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
			ViewGroup parent) {
		return getChildItemView(groupPosition, childPosition, isLastChild, convertView, parent);
	}
}
