/*
 * Builds a filter popup for area that shows one list of menu items and, as the list footer, a pair
 * of minimum and maximum area inputs with a search button. Picking a list item and pressing search
 * both report through the same three-slot string list, allName, to the
 * PopMenuViewOnSelectListener. Slot 0 holds the item name, or "-1" for a typed range, and slots 1
 * and 2 hold the area bounds. The selected position lives in index 0 of selects, which is shared
 * with the caller and changed in place. init must inflate the views and fill allName before the
 * handlers and setDefaultSelect use them.
 */
package com.solvivo.agentcloud.ui.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.solvivo.R;
import com.solvivo.agentcloud.ui.fragment.interfaces.PopMenuView;
import com.solvivo.agentcloud.ui.fragment.interfaces.PopMenuViewOnSelectListener;
import com.solvivo.agentcloud.utils.StringUtils;
import com.solvivo.agentcloud.utils.Utils;

import java.util.ArrayList;

/**
 * 用于筛选页的二手房筛选 自定义面积
 *
 */
@SuppressLint("ViewConstructor")
public class PopAreaMenuView extends LinearLayout implements PopMenuView {
	private static final String TAG = Pop1MenuView.class.getSimpleName();
	private ArrayList<MenuItem> menuItems;
	private ListView firstMenuListView;
	private MenuItemAdapter firstMenuListViewAdapter;
	private LinearLayout ll_area;
	private EditText et_area_min, et_area_max;
	private String areaMin, areaMax;
	private Button btn_search;
	private int tEaraPosition = 0;

	/**
	 * Only keys 0 and 1 are read, and they are passed to the MenuItemAdapter constructor; the
	 * attribute constructor fills both with 0.
	 */
	private SparseArray<Integer> backgrounds;
	/**
	 * Index 0 is the selected list position, with -1 meaning none; the caller's list object is
	 * kept and overwritten on each item click.
	 */
	private ArrayList<Integer> selects;
	private String firstName;
	private PopMenuViewOnSelectListener mOnSelectListener;
	private String title;
	private int line;

	/**
	 * Used for layout inflation: menuItems starts empty, and selects, title and the area strings
	 * stay null, so init supplies selects as [-1].
	 */
	public PopAreaMenuView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.menuItems = new ArrayList<MenuItem>();
		this.backgrounds = new SparseArray<Integer>();
		this.backgrounds.put(0, 0);
		this.backgrounds.put(1, 0);
		init(context);
	}

	/**
	 * The lists are stored by reference. areaMin and areaMax become the initial text of the two
	 * area inputs.
	 */
	public PopAreaMenuView(Context context, ArrayList<MenuItem> menuList, SparseArray<Integer> backgrounds, ArrayList<Integer> selects, String title, int line, String areaMin, String areaMax) {
		super(context);
		this.menuItems = menuList;
		this.backgrounds = backgrounds;
		this.selects = selects;
		this.title = title;
		this.line = line;
		this.areaMin = areaMin;
		this.areaMax = areaMax;
		init(context);
	}

	private View rent_footmore;

	private void init(final Context context) {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Attaching to this is what lets this.findViewById locate the ListView below.
		inflater.inflate(R.layout.view_1region_line3, this, true);

		// The footer is inflated without a parent and added as a ListView footer, so the area
		// inputs scroll together with the items.
		rent_footmore = LayoutInflater.from(context).inflate(R.layout.rent_fangyuan_area, null);
		ll_area = (LinearLayout) rent_footmore.findViewById(R.id.ll_area);
		et_area_min = (EditText) rent_footmore.findViewById(R.id.et_area_min);
		et_area_max = (EditText) rent_footmore.findViewById(R.id.et_area_max);
		Utils.setWatcherDecimalPlaces2(et_area_min);
		Utils.setWatcherDecimalPlaces2(et_area_max);
		btn_search = (Button) rent_footmore.findViewById(R.id.btn_search);
		firstMenuListView = (ListView) this.findViewById(R.id.listView);
		firstMenuListView.addFooterView(rent_footmore);

		// 防止没有自定义面积时，allName集合没有值而报错
		allName = new ArrayList<String>();
		// ArrayList.set throws unless the index already exists, so all three slots are created
		// before any handler calls set.
		allName.add(0, "");
		allName.add(1, "");
		allName.add(2, "");
		// 自定义面积事件
		btn_search.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				checkInput(et_area_min, et_area_max);
			}

			// Empty and filled fields are split into four cases. Any invalid case shows a toast
			// and returns before the listener is called. A valid case stores the trimmed text in
			// areaMin and areaMax.
			private void checkInput(EditText et_min, EditText et_max) {
				String areaMinStr = et_min.getText().toString().trim();
				String areaMaxStr = et_max.getText().toString().trim();
				// 面积最小值最大值都为空的情况下
				if (StringUtils.isNullOrEmpty(areaMinStr) && StringUtils.isNullOrEmpty(areaMaxStr)) {
					areaMin = areaMinStr = "";
					areaMax = areaMaxStr = "";
				} else if (!StringUtils.isNullOrEmpty(areaMinStr) && !StringUtils.isNullOrEmpty(areaMaxStr)) {// 面积最小值最大值都不为空的情况下
					// A lone "." would make Double.parseDouble throw NumberFormatException, so it
					// is rejected before parsing.
					if (".".equals(areaMinStr) || ".".equals(areaMaxStr)) {
						Utils.toast(context, "输入错误", Toast.LENGTH_SHORT);
						return;
					}
					Double minMain = Double.parseDouble(areaMinStr);
					Double maxMain = Double.parseDouble(areaMaxStr);
					// 最大值与最小值都为0时不校验范围
					if (0 == minMain && 0 == maxMain) {
						areaMin = areaMinStr;
						areaMax = areaMaxStr;
					} else {
						// Example: min 50 and max 30 move focus and the cursor to the end of the
						// min field, open the keyboard, toast, and send nothing.
						if (minMain > maxMain) {
							et_area_min.requestFocus();
							et_area_min.setSelection(et_area_min.getText().toString().length());
							Utils.showSoftKeyBroad(getContext(), et_area_min);
							Utils.toast(context, "最小值不能大于最大值", Toast.LENGTH_SHORT);
							return;
						}
						// Here min is already at most max, so checking min against 0 and max
						// against 99999 bounds both values; 10 to 100000 is rejected.
						if (minMain < 0 || maxMain > 99999) {
							Utils.toast(context, "面积范围为0-99999.00㎡");
							return;
						}
						areaMin = areaMinStr;
						areaMax = areaMaxStr;
					}
				} else if (!StringUtils.isNullOrEmpty(areaMinStr) && StringUtils.isNullOrEmpty(areaMaxStr)) {// 面积最小值不为空，最大值为空的情况下
					if (".".equals(areaMinStr)) {
						Utils.toast(context, "输入错误", Toast.LENGTH_SHORT);
						return;
					}
					Double minMain = Double.parseDouble(areaMinStr);
					// With only one bound typed, that value is checked against both ends of 0 to
					// 99999.
					if (minMain < 0 || minMain > 99999) {
						Utils.toast(context, "面积范围为0-99999.00㎡");
						return;
					}
					areaMin = areaMinStr;
					areaMax = "";
				} else if (StringUtils.isNullOrEmpty(areaMinStr) && !StringUtils.isNullOrEmpty(areaMaxStr)) {// 面积最小值为空，最大值不为空的情况
					if (".".equals(areaMaxStr)) {
						Utils.toast(context, "输入错误", Toast.LENGTH_SHORT);
						return;
					}
					Double maxMain = Double.parseDouble(areaMaxStr);
					if (maxMain > 99999 || maxMain < 0) {
						Utils.toast(context, "面积范围为0-99999.00㎡");
						return;
					}
					areaMin = "";
					areaMax = areaMaxStr;
				}
				// "-1" marks a typed range rather than a list item. An empty bound means that side
				// is open; min 50 with no max sends ["-1", "50", ""].
				allName.set(0, "-1");
				allName.set(1, areaMin);
				allName.set(2, areaMax);
				// Unlike the item click, this call is not guarded, so the listener must be set
				// before the button can be pressed.
				mOnSelectListener.getValue(allName, title, line);

			}
		});

		// No prior selection becomes [-1], so nothing is preselected and index 0 can always be
		// read.
		if (selects == null) {
			selects = new ArrayList<Integer>();
			selects.add(-1);
		}
		firstMenuListViewAdapter = new MenuItemAdapter(context, menuItems, backgrounds.get(0), backgrounds.get(1));
		// A non-negative selects[0] must be a valid index into menuItems, because its name is read
		// directly.
		if (selects.get(0) > -1) {
			firstMenuListViewAdapter.setSelectedPositionNoNotify(selects.get(0));
			firstName = menuItems.get(selects.get(0)).getName();
		}
		firstMenuListView.setAdapter(firstMenuListViewAdapter);
		firstMenuListViewAdapter.setOnItemClickListener(new MenuItemAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(View view, int position) {
				MenuItem item = menuItems.get(position);
				firstName = item.getName();
				// Slots 1 and 2 of allName keep whatever the last successful search stored; only
				// slot 0 changes here.
				selects.set(0, position);

				allName.set(0, firstName);

				// getSelects is sent before getValue, so the receiver sees the new position before
				// the name list.
				if (mOnSelectListener != null) {
					mOnSelectListener.getSelects(selects, line);
					mOnSelectListener.getValue(allName, title, line);
				}

			}
		});

		setDefaultSelect(selects);
	}

	/**
	 * Scrolls the list to selects[0]. A null or empty area string leaves its input exactly as
	 * inflated.
	 */
	public void setDefaultSelect(ArrayList<Integer> selects) {
		firstMenuListView.setSelection(selects.get(0));

		if (!StringUtils.isNullOrEmpty(areaMin)) {
			et_area_min.setText(areaMin);
		}
		if (!StringUtils.isNullOrEmpty(areaMax)) {
			et_area_max.setText(areaMax);

		}
	}

	@Override
	public void setPopMenuViewOnSelectListener(PopMenuViewOnSelectListener onSelectListener) {
		this.mOnSelectListener = onSelectListener;
	}

	private ArrayList<String> allName;

}
