/*
 * Shows one single-level filter list in a pop-up and reports each choice to a
 * PopMenuViewOnSelectListener. The line value picks which of seven layouts to inflate, and it is
 * passed back with every report together with the title. The chosen position lives in slot 0 of
 * selects and the chosen name in slot 0 of allName. Both are updated on a click before the
 * listener's getSelects and getValue are called.
 */
package com.solvivo.agent.widget.fragment;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.solvivo.R;
import com.solvivo.agent.widget.fragment.interfaces.PopMenuView;
import com.solvivo.agent.widget.fragment.interfaces.PopMenuViewOnSelectListener;

import java.util.ArrayList;

public class Pop1MenuView extends LinearLayout implements PopMenuView {
	private static final String TAG = Pop1MenuView.class.getSimpleName();
	private ArrayList<MenuItem> menuItems;

	private ListView firstMenuListView;
	private MenuItemAdapter firstMenuListViewAdapter;
	private String firstName;
	private PopMenuViewOnSelectListener mOnSelectListener;
	/**
	 * Key 0 holds the selected drawable id and key 1 the normal one, both handed to
	 * MenuItemAdapter; the two keys must be present because their values are unboxed.
	 */
	private SparseArray<Integer> backgrounds;
	/**
	 * Stored by reference, so clicks also update the caller's list.
	 */
	private ArrayList<Integer> selects;
	private int tEaraPosition = 0;
	private ArrayList<String> allName;
	private String title;
	private int line;



	public Pop1MenuView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public Pop1MenuView(Context context,
			ArrayList<MenuItem> menuList,
			SparseArray<Integer> backgrounds,
			ArrayList<Integer> selects, String title, int line) {
		super(context);
		this.menuItems = menuList;
		this.backgrounds = backgrounds;
		this.selects = selects;
		this.title = title;
		this.line = line;
		init(context);
	}

	private void init(Context mContext) {
		LayoutInflater inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		if (line == 1) {
			inflater.inflate(R.layout.view_1region_line1, this, true);
		} else if (line == 2) {
			inflater.inflate(R.layout.view_1region_line2, this, true);
		} else if (line == 3) {
			inflater.inflate(R.layout.view_1region_line3, this, true);
		} else if (line == 4) {
			inflater.inflate(R.layout.view_1region_line4, this, true);
		} else if (line == 5) {
			inflater.inflate(R.layout.view_1region_line5, this, true);
		} else if (line == 6){
			inflater.inflate(R.layout.view_1region_line6, this, true);
		} else if (line == 7){
			inflater.inflate(R.layout.view_1region_line7, this, true);
		}
		firstMenuListView = (ListView) findViewById(R.id.listView);

		allName = new ArrayList<String>();
		// Slot 0 must exist before a click calls allName.set(0, ...).
		allName.add("");
		if (selects == null) {
			selects = new ArrayList<Integer>();
			// When no selects are given, -1 in slot 0 means nothing is preselected.
			selects.add(-1);
		}
		// 初始化firstMenuListView的数据
		firstMenuListViewAdapter = new MenuItemAdapter(mContext,
				this.menuItems, backgrounds.get(0),backgrounds.get(1));
		// A preselected position is marked without a redraw, since the adapter is not attached
		// yet, and it also seeds firstName.
		if (selects.get(0) > -1) {
			firstMenuListViewAdapter.setSelectedPositionNoNotify(selects
					.get(0));
			firstName = menuItems.get(selects.get(0)).getName();
		}
		firstMenuListView.setAdapter(firstMenuListViewAdapter);

		firstMenuListViewAdapter
				.setOnItemClickListener(new MenuItemAdapter.OnItemClickListener() {
					@Override
					public void onItemClick(View v, int pos) {
						MenuItem menuItem = menuItems.get(pos);
						firstName = menuItem.getName();
						selects.set(0, pos);
						allName.set(0, firstName);
						if (mOnSelectListener != null) {
							// Both reports carry line, so one listener can tell several menus
							// apart.
							mOnSelectListener.getSelects(selects, line);
							mOnSelectListener.getValue(allName, title, line);
						}
					}
				});

		setDefaultSelect(selects);
	}

	public void setDefaultSelect(ArrayList<Integer> selects) {
		// Scrolls the list so that the row at the stored position is shown.
		firstMenuListView.setSelection(selects.get(0));
	}

	@Override
	public void setPopMenuViewOnSelectListener(
			PopMenuViewOnSelectListener onSelectListener) {
		this.mOnSelectListener = onSelectListener;
	}
}
