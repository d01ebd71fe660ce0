/*
 * Shows an area filter: a list of preset items with a footer holding typed minimum and maximum
 * area inputs and a search button. Both paths report through the PopMenuViewOnSelectListener. A
 * list tap reports the selection list, then the three-slot allName list with the item name in slot
 * 0. A search validates the typed range and reports allName with "-1" in slot 0 and the bounds in
 * slots 1 and 2. The listener must be set with setPopMenuViewOnSelectListener before search is
 * pressed, because the search path calls it with no null check.
 */
package com.solvivo.agent.widget.fragment;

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
import com.solvivo.agent.fenbao.StringUtils;
import com.solvivo.agent.fenbao.Utils;
import com.solvivo.agent.widget.fragment.interfaces.PopMenuView;
import com.solvivo.agent.widget.fragment.interfaces.PopMenuViewOnSelectListener;

import java.util.ArrayList;

public class PopAreaMenuView extends LinearLayout implements PopMenuView{
	private PopMenuViewOnSelectListener mOnSelectListener;
	private static final String TAG = Pop1MenuView.class.getSimpleName();
	private ArrayList<MenuItem> menuItems;
	private EditText et_area_min;
	private EditText et_area_max;
	private LinearLayout ll_area;
	private Button btn_search;
	private ListView firstMenuListView;
	private MenuItemAdapter firstMenuListViewAdapter;
	/**
	 * Keys 0 and 1 hold the two background values handed to MenuItemAdapter; the attribute
	 * constructor fills both with 0.
	 */
	private SparseArray<Integer> backgrounds;
	/**
	 * Element 0 is the chosen list position, or -1 for none; when passed in, the caller's list is
	 * the one updated on each tap.
	 */
	private ArrayList<Integer> selects;
	/**
	 * Slot 0 holds an item name or "-1" for a typed range; slots 1 and 2 hold the minimum and
	 * maximum text.
	 */
	private ArrayList<String> allName;
	private String firstName, title, areaMin, areaMax;
	private View rent_footmore;
	private int tEaraPosition = 0, line;

	public PopAreaMenuView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.menuItems = new ArrayList<MenuItem>();
		this.backgrounds = new SparseArray<Integer>();
		this.backgrounds.put(0, 0);
		this.backgrounds.put(1, 0);
		init(context);
	}

	/**
	 * Fields are assigned before init because init reads menuItems, backgrounds, selects and the
	 * stored area bounds.
	 */
	public PopAreaMenuView(final Context context, ArrayList<MenuItem> menuList,
			SparseArray<Integer> backgrounds, ArrayList<Integer> selects,
			String title, int line,String areaMin,String areaMax) {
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

	private void init(final Context context) {
		LayoutInflater mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mInflater.inflate(R.layout.view_1region_line3, this, true);
		// Footer with the custom area range inputs and search button
		rent_footmore = LayoutInflater.from(context).inflate(
				R.layout.rent_fangyuan_area, null);
		ll_area = (LinearLayout) rent_footmore.findViewById(R.id.ll_area);
		et_area_min = (EditText) rent_footmore.findViewById(R.id.et_area_min);
		et_area_max = (EditText) rent_footmore.findViewById(R.id.et_area_max);
		Utils.setWatcherDecimalPlaces2(et_area_min);
		Utils.setWatcherDecimalPlaces2(et_area_max);
		btn_search = (Button) rent_footmore.findViewById(R.id.btn_search);
		firstMenuListView = (ListView) findViewById(R.id.listView);
		// Adding the inputs as a footer makes them scroll below the last preset item.
		firstMenuListView.addFooterView(rent_footmore);
		allName = new ArrayList<String>();
		// Pre-filling three slots lets the later set calls on indexes 0 to 2 stay in range.
		allName.add(0, "");
		allName.add(1, "");
		allName.add(2, "");
		btn_search.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				checkInput(et_area_min, et_area_max);
			}

			// The branch depends on which fields are empty: both empty clears the range, both
			// filled needs min <= max within 0 to 99999, and a single filled side is range-checked
			// alone. A lone "." is rejected before parsing. Every early return leaves areaMin,
			// areaMax and allName as they were. Example: min "120" and max "80" moves focus to the
			// min field and reports nothing.
			private void checkInput(EditText et_area_min2, EditText et_area_max2) {
				String areaMinStr = et_area_min2.getText().toString().trim();
				String areaMaxStr = et_area_max2.getText().toString().trim();
				if (StringUtils.isNullOrEmpty(areaMinStr) && StringUtils.isNullOrEmpty(areaMaxStr)) {
					areaMin = "";
					areaMax = "";
				}else if (!StringUtils.isNullOrEmpty(areaMinStr) && !StringUtils.isNullOrEmpty(areaMaxStr)) {
					if(".".equals(areaMinStr) || ".".equals(areaMaxStr)){
						Utils.toast(context, "输入错误", Toast.LENGTH_SHORT);
						return ;
					}
					Double min = Double.parseDouble(areaMinStr);
					Double max = Double.parseDouble(areaMaxStr);
					if (0D == min && 0D==max) {
						areaMin = areaMinStr;
						areaMax = areaMaxStr;
					}else if (min > max) {
						et_area_min.requestFocus();
						et_area_min.setSelection(et_area_min.getText().toString().length());
						Utils.showSoftKeyBroad(getContext(), et_area_min);
						Utils.toast(context, "最小值不能大于最大值", Toast.LENGTH_SHORT);
						return;
					}else if (min < 0 || max > 99999D) {
						Utils.toast(context, "面积范围为0-99999.00㎡");
						return ;
					}else{
						areaMin = areaMinStr;
						areaMax = areaMaxStr;
					}
				}else if (!StringUtils.isNullOrEmpty(areaMinStr) && StringUtils.isNullOrEmpty(areaMaxStr)) {
					if(".".equals(areaMinStr)){
						Utils.toast(context, "输入错误", Toast.LENGTH_SHORT);
						return ;
					}
					Double min = Double.parseDouble(areaMinStr);
					if (min < 0 || min > 99999D) {
						Utils.toast(context, "面积范围为0-99999.00㎡");
						return ;
					}else{
						areaMin = areaMinStr;
						areaMax = "";
					}
				}else if (StringUtils.isNullOrEmpty(areaMinStr) && !StringUtils.isNullOrEmpty(areaMaxStr)) {
					if(".".equals(areaMaxStr)){
						Utils.toast(context, "输入错误", Toast.LENGTH_SHORT);
						return ;
					}
					Double max = Double.parseDouble(areaMaxStr);
					if (max>99999D || max <0) {
						Utils.toast(context, "面积范围为0-99999.00㎡");
						return ;
					}else{
						areaMin = "";
						areaMax = areaMaxStr;
					}
				}
				// The "-1" marks a typed range instead of an item name.
				allName.set(0, "-1");
				allName.set(1, areaMin);
				allName.set(2, areaMax);
				mOnSelectListener.getValue(allName, title, line);
			}
		});

		if (selects == null) {
			selects = new ArrayList<Integer>();
			selects.add(-1);
		}
		firstMenuListViewAdapter = new MenuItemAdapter(context, menuItems,
				backgrounds.get(0), backgrounds.get(1));
		// Restores the highlight without notifying the adapter, and keeps the item's name.
		if (selects.get(0) > -1) {
			firstMenuListViewAdapter.setSelectedPositionNoNotify(selects.get(0));
			firstName = menuItems.get(selects.get(0)).getName();
		}

		firstMenuListView.setAdapter(firstMenuListViewAdapter);
		firstMenuListViewAdapter
				.setOnItemClickListener(new MenuItemAdapter.OnItemClickListener() {
					@Override
					public void onItemClick(View view, int position) {
						MenuItem menuItem = menuItems.get(position);
						firstName = menuItem.getName();
						// getSelects is called before getValue; slots 1 and 2 still carry whatever
						// the last accepted search wrote, empty strings at first.
						selects.set(0, position);
						allName.set(0, firstName);
						if (mOnSelectListener != null) {
							mOnSelectListener.getSelects(selects, line);
							mOnSelectListener.getValue(allName, title, line);
						}
					}
				});
		setDefaultSelect(selects);
	}

	/**
	 * Scrolls to the stored position and refills each input only when its stored bound is
	 * non-empty.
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
	public void setPopMenuViewOnSelectListener(
			PopMenuViewOnSelectListener onSelectListener) {
		mOnSelectListener = onSelectListener;
	}
}
