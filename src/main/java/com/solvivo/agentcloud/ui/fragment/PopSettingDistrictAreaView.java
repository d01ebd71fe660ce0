/*
 * A two-column district and business-area picker for a popup: the left list holds the top-level
 * items and the right list holds the children of the chosen one. Selection is kept in the
 * three-slot selects list (first, second and third level index, -1 for none). That list is passed
 * to the listener through getSelects. The chosen names go out as "first,second" in allName[0]
 * through getValue, together with title and line. Start-up selection comes from selects and is
 * then overridden by the items whose names equal dis and comarea.
 */
package com.solvivo.agentcloud.ui.fragment;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.solvivo.R;
import com.solvivo.agentcloud.adapter.DisComareaAdapter;
import com.solvivo.agentcloud.ui.fragment.interfaces.PopMenuView;
import com.solvivo.agentcloud.ui.fragment.interfaces.PopMenuViewOnSelectListener;

import java.util.ArrayList;

/**
 * popupwindows二级菜单
 */
public class PopSettingDistrictAreaView extends LinearLayout implements PopMenuView {
	private ListView firstMenuListView;
	private ListView secondMenuListView;

	private DisComareaAdapter firstMenuListViewAdapter;// 一级菜单的适配器
	private MenuItemAdapter secondMenuListViewAdapter;// 二级菜单的适配器

	/**
	 * Cleared and refilled in place rather than replaced, and handed to the second adapter through
	 * setData after each first-level click.
	 */
	private ArrayList<MenuItem> childrenItem = new ArrayList<MenuItem>();// 二级菜单的数据
	private ArrayList<MenuItem> children2Item = new ArrayList<MenuItem>();// 三级菜单的数据

	/**
	 * Each top-level item's children keyed by its position, filled once in init so that clicks can
	 * look them up by position.
	 */
	private SparseArray<ArrayList<MenuItem>> childrenItems = new SparseArray<ArrayList<MenuItem>>();// 所有二级菜单的数据

	private PopMenuViewOnSelectListener mOnSelectListener;
	private ArrayList<MenuItem> menuItems;
	private SparseArray<Integer> backgrounds;
	/**
	 * Slot 0 is the first level, slot 1 the second and slot 2 the third; -1 means nothing chosen.
	 */
	private ArrayList<Integer> selects;
	private String title;
	private int line;
	private ArrayList<String> allName;
	private String secondName;
	private String firstName;
	private String dis, comarea;
	/**
	 * When true, clicks on position 0 of either list are ignored.
	 */
	private boolean firstLineDisable = false;// 一级列表中第一项是否不可点

	public PopSettingDistrictAreaView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public PopSettingDistrictAreaView(Context context,
			ArrayList<MenuItem> menuList, SparseArray<Integer> backgrounds,
			ArrayList<Integer> selects, String title, int line, String dis,
			String comarea) {
		super(context);

		this.menuItems = menuList;
		this.backgrounds = backgrounds;
		this.selects = selects;
		this.title = title;
		this.line = line;
		this.dis = dis;
		this.comarea = comarea;
		init(context);
	}

	private void init(final Context context) {
		LayoutInflater layoutInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		layoutInflater.inflate(R.layout.view_settingdisarea, this, true);

		firstMenuListView = (ListView) findViewById(R.id.listView);
		secondMenuListView = (ListView) findViewById(R.id.listView2);

		// menuItems must be non-null here.
		for (int i = 0; i < menuItems.size(); i++) {
			childrenItems.put(i, menuItems.get(i).getChildMenuItems());
		}

		// The default means the first item, its first child and no third level.
		if (selects == null) {
			selects = new ArrayList<Integer>();
			selects.add(0);
			selects.add(0);
			selects.add(-1);
		}
		allName = new ArrayList<String>();
		allName.add("");

		if (firstLineDisable) {
			firstMenuListViewAdapter = new DisComareaAdapter(context,
					menuItems, backgrounds.get(0), backgrounds.get(1),
					firstLineDisable);
		} else {
			firstMenuListViewAdapter = new DisComareaAdapter(context,
					menuItems, backgrounds.get(0), backgrounds.get(1));
		}
		// For example, selects [2,0,-1] highlights item 2 and takes its name before dis is
		// checked.
		if (selects.get(0) > -1) {
			firstMenuListViewAdapter.setSelectedPositionNoNotify(selects.get(0));
			firstName = menuItems.get(selects.get(0)).getName();
		}
		// dis and comarea must be non-null, since equals is called on them. A top-level name match
		// resets the lower levels to -1 when its index differs from selects[0].
		for (int i = 0; i < menuItems.size(); i++) {
			String district = menuItems.get(i).getName();
			if (dis.equals(district)) {
				firstMenuListViewAdapter.setSelectedPositionNoNotify(i);;
				firstName = district;
				if (i != selects.get(0)) {
					selects.set(0, i);
					selects.set(1, -1);
					selects.set(2, -1);
				}
				// Posted so the scroll runs after layout; setAdapter for this list only runs
				// further down.
				firstMenuListView.post(new Runnable() {
					@Override
					public void run() {
						firstMenuListView.setSelection(firstMenuListViewAdapter
								.getSelectedPosition());
					}
				});
				childrenItem.addAll(menuItems.get(i).getChildMenuItems());
				// The adapter built for a matched district uses backgrounds 1 and 2.
				secondMenuListViewAdapter = new MenuItemAdapter(context,
						childrenItem, backgrounds.get(1), backgrounds.get(2),
						firstLineDisable);
				for (int j = 0; j < childrenItem.size(); j++) {
					String comarea1 = childrenItem.get(j).getName();
					if (comarea.equals(comarea1)) {
						secondMenuListViewAdapter
								.setSelectedPositionNoNotify(j);;
						selects.set(1, j);
						secondMenuListView.post(new Runnable() {
							@Override
							public void run() {
								secondMenuListView
										.setSelection(secondMenuListViewAdapter
												.getSelectedPosition());
							}
						});
					}
				}
			}
		}
		firstMenuListView.setAdapter(firstMenuListViewAdapter);
		firstMenuListViewAdapter
				.setOnItemClickListener(new DisComareaAdapter.OnItemClickListener() {
					@Override
					public void onItemClick(View view, final int position) {
						if (position == 0 && firstLineDisable) {
							return;
						}
						// Cleared before branching, so a top-level item without children leaves
						// the second list empty.
						childrenItem.clear();

						MenuItem menuitem = menuItems.get(position);
						firstName = menuItems.get(position).getName();
						if (menuitem.isHasChild()) {
							childrenItem
									.addAll(childrenItems.get(position));

							// Clicking the already chosen item again keeps its second and third
							// selections.
							if (position != selects.get(0)) {// 当一级不等于原一级则二，三级置为不选中
								selects.set(0, position);
								selects.set(1, -1);
								selects.set(2, -1);
							}

							if (mOnSelectListener != null) {
								mOnSelectListener.getSelects(selects, line, firstName);
							}
							secondMenuListViewAdapter.setData(childrenItem);

							// Clears the highlight, because the second list now holds a different
							// child set.
							secondMenuListViewAdapter.setSelectedNUll();
							// The second part is a fixed placeholder until a second-level item is
							// picked.
							allName.set(0, firstName + ","
									+ "商圈");
							if (mOnSelectListener != null) {
								mOnSelectListener.getValue(allName, title,
										line);
							}
						} else {
							// The reported pair reuses secondName from the last second-level pick.
							secondMenuListViewAdapter.setData(childrenItem);
							if (mOnSelectListener != null) {
								allName.set(0, firstName + "," + secondName);
								mOnSelectListener.getSelects(selects, line, firstName);
								mOnSelectListener.getValue(allName, title,
										line);
							}
						}
					}
				});

		// Runs when no top-level name matched dis, so the second list still shows the children of
		// selects[0]; it is skipped when the cache has no entry for that index.
		if (selects.size() > 0 && selects.get(0) > -1
				&& childrenItems.get(selects.get(0)) != null
				&& childrenItem.isEmpty()) {
			childrenItem.addAll(childrenItems.get(selects.get(0)));
		}

		// Built here only when no dis match created it earlier; this one uses backgrounds 2 and 3
		// instead of 1 and 2.
		if (secondMenuListViewAdapter == null) {
			secondMenuListViewAdapter = new MenuItemAdapter(context,
					childrenItem, backgrounds.get(2), backgrounds.get(3),
					firstLineDisable);
		}

		// selects.get(1) is applied only when it indexes into childrenItem as filled above.
		if (selects.get(1) > -1 && selects.get(1) < childrenItem.size()) {
			secondMenuListViewAdapter
					.setSelectedPositionNoNotify(selects.get(1));
			secondName = childrenItem.get(selects.get(1)).getName();
		}
		secondMenuListView.setAdapter(secondMenuListViewAdapter);
		secondMenuListViewAdapter
				.setOnItemClickListener(new MenuItemAdapter.OnItemClickListener() {
					@Override
					public void onItemClick(View view, int position) {
						if (position == 0 && firstLineDisable) {
							return;
						}
						// The position indexes childrenItem as currently shown.
						MenuItem menuItem = childrenItem.get(position);
						secondName = childrenItem.get(position).getName();
						if (menuItem.isHasChild()) {
							children2Item.clear();
							children2Item.addAll(menuItem
									.getChildMenuItems());
							if (mOnSelectListener != null) {
								mOnSelectListener.getSelects(selects, line);
							}
							// Compares against the previous selects[1]. This is why the assignment
							// at the end of the handler has to come after it.
							if (position != selects.get(1)) {// 二级改变时三级重置为第一项
								selects.set(2, 0);
							}

						} else {
							if (mOnSelectListener != null) {
								// Falls back to dis when no first-level name was preset or
								// clicked.
								if (firstName == null) {
									firstName = dis;
								}
								allName.set(0, firstName + ","
										+ secondName);
								mOnSelectListener.getSelects(selects, line);
								mOnSelectListener.getValue(allName, title,
										line);
							}
						}
						// Stored after the listener calls, so getSelects in this handler still
						// sees the previous second-level index.
						selects.set(1, position);
					}

				});
		setDefaultSelect(selects);
	}

	/**
	 * Scrolls both lists to the indexes in slots 0 and 1.
	 */
	public void setDefaultSelect(ArrayList<Integer> selects2) {
		firstMenuListView.setSelection(selects2.get(0));
		secondMenuListView.setSelection(selects2.get(1));
	}

	@Override
	public void setPopMenuViewOnSelectListener(
			PopMenuViewOnSelectListener onSelectListener) {
		this.mOnSelectListener = onSelectListener;
	}

}
