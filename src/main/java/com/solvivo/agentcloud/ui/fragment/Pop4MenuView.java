/*
 * Builds a three-column drop-down filter menu: the first list shows top-level MenuItems, the
 * second shows the children of the chosen item, and the third shows the children of the chosen
 * child. The selects list holds the chosen position for each level (index 0, 1, 2, with -1 for
 * none). A click on any level updates it, refills the next level's data and reports through
 * PopMenuViewOnSelectListener's getSelects and getValue. Some first-level names show a footer
 * under the second list, either with min/max inputs or with multi-check mode, and its search
 * button validates the input before reporting. init runs after each constructor has stored its
 * arguments, because it reads them.
 */
package com.solvivo.agentcloud.ui.fragment;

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
import com.solvivo.agentcloud.utils.UtilsLog;

import java.util.ArrayList;

public class Pop4MenuView extends LinearLayout implements PopMenuView {
	/**
	 * 一级菜单
	 */
	private ListView firstMenuListView;
	/**
	 * Adapter for the first list, built in init over menuItems with colours backgrounds.get(0) and
	 * backgrounds.get(1).
	 */
	private MenuItemAdapter firstMenuListViewAdapter;
	/**
	 * 二级菜单
	 */
	private ListView secondMenuListView;
	private MenuItemAdapter secondMenuListViewAdapter;
	/**
	 * Backing list of the second adapter; first-level clicks clear and refill this same instance,
	 * and the adapter's isCheck entries are matched to it by index.
	 */
	private ArrayList<MenuItem> childrenItem = new ArrayList<MenuItem>();
	/**
	 * 三级菜单
	 */
	private ListView thirdMenuListView;
	private String firstName, secondName, thirdName;
	/**
	 * children2Item backs the third list; second-level clicks refill it in place and then notify
	 * the third adapter.
	 */
	private ArrayList<MenuItem> menuItems, children2Item = new ArrayList<MenuItem>();
	private MenuItemAdapter thirdMenuListViewAdapter;
	/**
	 * Maps each first-level position to that item's children, filled once in init.
	 */
	private SparseArray<ArrayList<MenuItem>> childrenItems = new SparseArray<ArrayList<MenuItem>>();
	private SparseArray<ArrayList<MenuItem>> children2Items = new SparseArray<ArrayList<MenuItem>>();
	private PopMenuViewOnSelectListener mOnSelectListener;
	private int tEaraPosition = 0, tBlockPosition = 0, tBlocksPosition = 0;
	// 默认选中
	private ArrayList<Integer> selects;
	/**
	 * Per-child flags for the second list (1 checked, 0 not), read in init to restore check state
	 * when selects.get(0) is 3; only the eight-argument constructor sets it.
	 */
	private ArrayList<Integer> teSheSelects;
	// 背景
	private SparseArray<Integer> backgrounds;
	/**
	 * title and line are passed unchanged to every listener call, so the receiver can tell which
	 * menu reported.
	 */
	private String title;
	private int line;
	/**
	 * weight[0] goes to v_pre and weight[1] to v_post; without it the split is 1 to 7.
	 */
	private int[] weight;
	private LinearLayout ll_area, ll_floor;
	private EditText et_area_min, et_area_max, et_floor_min, et_floor_max;
	/**
	 * One-element list; index 0 is overwritten with a comma-joined result before each getValue
	 * call.
	 */
	private ArrayList<String> allName;
	private View footmore;
	private Button btn_search;
	/**
	 * When true, clicks on position 0 in all three lists are ignored.
	 */
	private boolean firstLineDisable = false;

	public Pop4MenuView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	/**
	 * Same as the six-argument form, but also sets firstLineDisable, which init passes to the
	 * first adapter.
	 */
	public Pop4MenuView(Context context, ArrayList<MenuItem> menuItems,
			SparseArray<Integer> backgrounds, ArrayList<Integer> selects,
			String title, int line, boolean firstLineDisable) {
		super(context);
		this.menuItems = menuItems;
		this.backgrounds = backgrounds;
		this.selects = selects;
		this.title = title;
		this.line = line;
		this.firstLineDisable = firstLineDisable;
		init(context);
	}

	public Pop4MenuView(Context context, ArrayList<MenuItem> menuItems,
			SparseArray<Integer> backgrounds, ArrayList<Integer> selects,
			String title, int line) {
		super(context);
		this.menuItems = menuItems;
		this.backgrounds = backgrounds;
		this.selects = selects;
		this.title = title;
		this.line = line;
		init(context);
	}

	/**
	 * Adds layout weights and restored check flags; weight needs at least two entries.
	 */
	public Pop4MenuView(Context context, ArrayList<MenuItem> menuItems,
			SparseArray<Integer> backgrounds, ArrayList<Integer> selects,
			String title, int line, int[] weight,
			ArrayList<Integer> teSheSelects) {
		super(context);
		this.menuItems = menuItems;
		this.backgrounds = backgrounds;
		this.selects = selects;
		this.title = title;
		this.line = line;
		this.weight = weight;
		this.teSheSelects = teSheSelects;
		init(context);
	}

	private void init(final Context context) {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Attaching to this view lets findViewById below find the lists, spacer views and search
		// button.
		inflater.inflate(R.layout.view_3_more, this, true);
		if (weight != null) {
			View v_pre = findViewById(R.id.v_pre);
			LinearLayout.LayoutParams params1 = (LinearLayout.LayoutParams) v_pre
					.getLayoutParams();
			params1.weight = weight[0];
			v_pre.setLayoutParams(params1);
			View v_post = findViewById(R.id.v_post);
			LinearLayout.LayoutParams params2 = (LinearLayout.LayoutParams) v_post
					.getLayoutParams();
			params2.weight = weight[1];
			v_post.setLayoutParams(params2);
		} else {
			View v_pre = findViewById(R.id.v_pre);
			LinearLayout.LayoutParams params1 = (LinearLayout.LayoutParams) v_pre
					.getLayoutParams();
			params1.weight = 1;
			v_pre.setLayoutParams(params1);
			View v_post = findViewById(R.id.v_post);
			LinearLayout.LayoutParams params2 = (LinearLayout.LayoutParams) v_post
					.getLayoutParams();
			params2.weight = 7;
			v_post.setLayoutParams(params2);
		}
		// The footer is inflated on its own, so the area and floor rows and their inputs are
		// looked up on footmore, not on this view.
		footmore = LayoutInflater.from(context).inflate(
				R.layout.view_four_more, null);
		ll_area = (LinearLayout) footmore.findViewById(R.id.ll_area);
		ll_floor = (LinearLayout) footmore.findViewById(R.id.ll_floor);
		et_area_min = (EditText) footmore.findViewById(R.id.et_area_min);
		et_area_max = (EditText) footmore.findViewById(R.id.et_area_max);
		et_floor_min = (EditText) footmore.findViewById(R.id.et_floor_min);
		et_floor_max = (EditText) footmore.findViewById(R.id.et_floor_max);
		firstMenuListView = (ListView) findViewById(R.id.listView);
		secondMenuListView = (ListView) findViewById(R.id.listView2);
		thirdMenuListView = (ListView) findViewById(R.id.listView3);
		// The footer is added before setAdapter is called below, which older Android versions
		// require for list footers.
		secondMenuListView.addFooterView(footmore);
		footmore.setVisibility(View.GONE);
		btn_search = (Button) findViewById(R.id.btn_search);
		// Picks the mode by which footer row is visible: the area row, then the floor row, then
		// multi-check when firstName is "特色". The other mode's inputs are cleared first.
		btn_search.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// A local list that shadows the field, with one flag per isCheck entry.
				ArrayList<Integer> teSheSelects = new ArrayList<Integer>();
				if (ll_area.getVisibility() == View.VISIBLE) {
					et_floor_min.setText("");
					et_floor_max.setText("");
					checkInput(et_area_min, et_area_max);

				} else if (ll_floor.getVisibility() == View.VISIBLE) {
					et_area_min.setText("");
					et_area_max.setText("");
					checkFloorInput(et_floor_min, et_floor_max);
				} else if ("特色".equals(firstName)) {
					// Example: isCheck [false, true, false, true] over children A to D gives
					// "特色自定义,B,D," and flags [0, 1, 0, 1].
					String s = "特色自定义,";
					for (int i = 0; i < secondMenuListViewAdapter.isCheck
							.size(); i++) {
						if (secondMenuListViewAdapter.isCheck.get(i)) {
							s += childrenItem.get(i).getName();
							s += ",";
							teSheSelects.add(1);
						} else {
							teSheSelects.add(0);
						}
					}
					allName.set(0, s);
					if (mOnSelectListener != null) {
						mOnSelectListener.getSelects(teSheSelects, line);
						mOnSelectListener.getValue(allName, title, line);
					}
				}
			}

			// Four cases, depending on which inputs are empty; an empty side is reported as "空".
			// Any rejected input shows a toast and returns without reporting.
			private void checkFloorInput(EditText et_floor_min2,
					EditText et_floor_max2) {
				String floorMin = "", floorMax = "";
				String floorMinStr = et_floor_min2.getText().toString().trim();
				String floorMaxStr = et_floor_max2.getText().toString().trim();
				if (StringUtils.isNullOrEmpty(floorMinStr)
						&& StringUtils.isNullOrEmpty(floorMaxStr)) {
					floorMin = "空";
					floorMax = "空";
				} else if (!StringUtils.isNullOrEmpty(floorMinStr)
						&& !StringUtils.isNullOrEmpty(floorMaxStr)) {
					// A lone "-" or any "+" is rejected before parsing, while a signed value such
					// as "-3" goes on to Integer.valueOf.
					if ("-".equals(floorMinStr) || floorMinStr.contains("+")
							|| "-".equals(floorMaxStr)
							|| floorMaxStr.contains("+")) {
						Utils.toast(context, "输入错误", Toast.LENGTH_SHORT);
						return;
					}
					int min = Integer.valueOf(floorMinStr),
					max = Integer.valueOf(floorMaxStr);
					// Both zero is accepted as typed, before the order and range checks.
					if (min == 0 && max == 0) {
						floorMin = floorMinStr;
						floorMax = floorMaxStr;
					} else if (min > max) {
						Utils.toast(context, "楼层范围输入错误，第二个数不能小于第一个数", Toast.LENGTH_SHORT);
						et_floor_min.requestFocus();
						et_floor_min.setSelection(et_floor_min.getText().toString()
								.length());
						Utils.showSoftKeyBroad(getContext(), et_floor_min);
						return;
					} else if (min < -20 || max > 200) {
						Utils.toast(context, "楼层范围为:0-200");
						return;
					} else {
						floorMin = floorMinStr;
						floorMax = floorMaxStr;
					}
				} else if (!StringUtils.isNullOrEmpty(floorMinStr)
						&& StringUtils.isNullOrEmpty(floorMaxStr)) {
					if ("-".equals(floorMinStr) || floorMinStr.contains("+")) {
						Utils.toast(context, "输入错误", Toast.LENGTH_SHORT);
						return;
					}
					int min = Integer.valueOf(floorMinStr);
					if (min < -20 || min > 200) {
						Utils.toast(context, "楼层范围为:0-200");
						return;
					} else {
						floorMin = floorMinStr;
						floorMax = "空";
					}
				} else if (StringUtils.isNullOrEmpty(floorMinStr)
						&& !StringUtils.isNullOrEmpty(floorMaxStr)) {
					if ("-".equals(floorMaxStr) || floorMaxStr.contains("+")) {
						Utils.toast(context, "输入错误", Toast.LENGTH_SHORT);
						return;
					}
					int max = Integer.valueOf(floorMaxStr);
					if (max > 200 || max < -20) {
						Utils.toast(context, "楼层范围为:0-200");
						return;
					} else {
						floorMin = "空";
						floorMax = floorMaxStr;
					}
				}
				// Example: min "3" with max left empty reports "楼层自定义,3,空".
				allName.set(0, "楼层自定义," + floorMin + "," + floorMax);
				if (mOnSelectListener != null) {
					mOnSelectListener.getValue(allName, title, line);
				}
			}

			// Same four-case shape for area with bounds 0 to 1000, but without the "-"/"+"
			// pre-check; Integer.valueOf accepts whole numbers only.
			private void checkInput(EditText min, EditText max) {
				String areaMin = "", areaMax = "";
				String areaMinStr = min.getText().toString().trim();
				String areaMaxStr = max.getText().toString().trim();
				if (StringUtils.isNullOrEmpty(areaMinStr)
						&& StringUtils.isNullOrEmpty(areaMaxStr)) {
					areaMin = "空";
					areaMax = "空";
				} else if (!StringUtils.isNullOrEmpty(areaMinStr)
						&& !StringUtils.isNullOrEmpty(areaMaxStr)) {
					int min1 = Integer.valueOf(areaMinStr), max1 = Integer
							.valueOf(areaMaxStr);
					if (min1 == 0 && max1 == 0) {
						areaMin = areaMinStr;
						areaMax = areaMaxStr;
					} else if (min1 > max1) {
						et_area_min.requestFocus();
						et_area_min.setSelection(et_area_min.getText()
								.toString().length());
						Utils.showSoftKeyBroad(getContext(), et_area_min);
						Utils.toast(context, "面积范围输入错误，第二个数不能小于第一个数", Toast.LENGTH_SHORT);
						return;
					} else if (min1 < 0 || max1 > 1000) {
						Utils.toast(context, "面积范围为0-1000.00㎡");
						return;
					} else {
						areaMin = areaMinStr;
						areaMax = areaMaxStr;
					}
				} else if (!StringUtils.isNullOrEmpty(areaMinStr)
						&& StringUtils.isNullOrEmpty(areaMaxStr)) {
					int min2 = Integer.valueOf(areaMinStr);
					if (min2 < 0 || min2 > 1000) {
						Utils.toast(context, "面积范围为0-1000.00㎡");
						return;
					} else {
						areaMin = areaMinStr;
						areaMax = "空";
					}
				} else if (StringUtils.isNullOrEmpty(areaMinStr)
						&& !StringUtils.isNullOrEmpty(areaMaxStr)) {
					int max2 = Integer.valueOf(areaMaxStr);
					if (max2 > 1000 || max2 < 0) {
						Utils.toast(context, "面积范围为0-1000.00㎡");
						return;
					} else {
						areaMin = "空";
						areaMax = areaMaxStr;
					}
				}
				// Example: 50 and 120 report "面积自定义,50,120".
				allName.set(0, "面积自定义," + areaMin + "," + areaMax);
				if (mOnSelectListener != null) {
					mOnSelectListener.getValue(allName, title, line);
				}
			}
		});
		for (int i = 0; i < menuItems.size(); i++) {
			childrenItems.put(i, menuItems.get(i).getChildMenuItems());
		}
		// Default selection: first item at levels one and two, nothing at level three.
		if (selects == null) {
			selects = new ArrayList<Integer>();
			selects.add(0);
			selects.add(0);
			selects.add(-1);
		}
		allName = new ArrayList<String>();
		allName.add("");
		// The adapter constructor that takes the flag is used only when the flag is true.
		if (firstLineDisable) {
			firstMenuListViewAdapter = new MenuItemAdapter(context, menuItems,
					backgrounds.get(0), backgrounds.get(1), firstLineDisable);
		} else {
			firstMenuListViewAdapter = new MenuItemAdapter(context, menuItems,
					backgrounds.get(0), backgrounds.get(1));
		}
		// Preselects without notifying, because notifyDataSetChanged follows setAdapter; firstName
		// is set so later values start with it.
		if (selects.get(0) > -1) {
			firstMenuListViewAdapter.setSelectedPositionNoNotify(selects.get(0));
			firstName = menuItems.get(selects.get(0)).getName();
		}
		firstMenuListView.setAdapter(firstMenuListViewAdapter);
		firstMenuListViewAdapter.notifyDataSetChanged();
		firstMenuListViewAdapter
				.setOnItemClickListener(new MenuItemAdapter.OnItemClickListener() {
					@Override
					public void onItemClick(View view, int position) {
						UtilsLog.i("listen",
								"1=========firstMenuListView");
						// Position 0 is inert when firstLineDisable is set.
						if (position == 0 && firstLineDisable) {
							return;
						}
						MenuItem menuitem = menuItems.get(position);
						firstName = menuItems.get(position).getName();
						UtilsLog.i("listen",
								"2=========firstName" + firstName);
						// The footer mode is chosen by name: "面积" shows the area row, "楼层" the
						// floor row, and "特色" shows the footer with both rows hidden, so the
						// search button uses check mode. "状态" preselects second-level position 1
						// and hides the footer; every other name resets it to 0.
						if ("面积".equals(menuItems.get(position).getName())) {
							selects.set(1, 0);
							footmore.setVisibility(View.VISIBLE);
							ll_area.setVisibility(View.VISIBLE);
							ll_floor.setVisibility(View.GONE);
						} else if ("楼层".equals(menuItems.get(position)
								.getName())) {
							selects.set(1, 0);
							footmore.setVisibility(View.VISIBLE);
							ll_area.setVisibility(View.GONE);
							ll_floor.setVisibility(View.VISIBLE);
						} else if ("特色".equals(menuItems.get(position)
								.getName())) {
							selects.set(1, 0);
							ll_area.setVisibility(View.GONE);
							ll_floor.setVisibility(View.GONE);
							footmore.setVisibility(View.VISIBLE);
						} else if ("状态".equals(menuItems.get(position)
								.getName())) {
							selects.set(1, 1);
							footmore.setVisibility(View.GONE);
						} else {
							selects.set(1, 0);
							footmore.setVisibility(View.GONE);
						}

						// The shared list is refilled in place so the second adapter and isCheck
						// stay aligned with it.
						childrenItem.clear();
						if (menuitem.isHasChild()) {
							UtilsLog.i(
									"listen",
									"3=========menuitem.isHasChild()"
											+ menuitem.isHasChild());
							childrenItem.addAll(childrenItems.get(position));
							// Only a switch to a different first-level item hides the third list
							// and clears its selection; clicking the current item again keeps
							// selects[2].
							if (position != (selects.get(0))) {
								thirdMenuListView.setVisibility(View.GONE);
								selects.set(0, position);
								selects.set(2, -1);
							}
							if (mOnSelectListener != null) {
								mOnSelectListener.getSelects(selects, line,
										firstName);
							}
							UtilsLog.i(
									"listen",
									"4=========childrenItem.size()"
											+ childrenItem.size());
							// New data is set first, so the selected position applies to the new
							// children.
							secondMenuListViewAdapter.setData(childrenItem);
							secondMenuListViewAdapter
									.setSelectedPosition(selects.get(1));
						} else {
							// 选择完一级菜单
							selects.set(0, position);
							// secondName still holds whatever the last second-level choice or init
							// left in it.
							if (mOnSelectListener != null) {
								allName.set(0, firstName + "," + secondName);
								mOnSelectListener.getSelects(selects, line,
										firstName);
								mOnSelectListener.getValue(allName, title, line);
							}
						}
						// In "特色" mode, isCheck is rebuilt with one entry per child, only index 0
						// true; otherwise it is emptied, so the search loop and the flag list
						// built on second-level clicks both come out empty.
						if ("特色".equals(firstName)) {
							secondMenuListViewAdapter.isCheck.clear();
							secondMenuListViewAdapter.isCheck.add(true);
							for (int i = 1; i < childrenItem.size(); i++) {
								secondMenuListViewAdapter.isCheck.add(false);
							}
						} else {
							secondMenuListViewAdapter.isCheck.clear();
						}
					}
				});
		// 二级
		if (selects.size() > 0 && selects.get(0) > -1) {
			// Loads the children of the preselected first-level item, skipped when there are none.
			if (childrenItems.get(selects.get(0)) != null) {
				childrenItem.addAll(childrenItems.get(selects.get(0)));
			}
		}
		secondMenuListViewAdapter = new MenuItemAdapter(context, childrenItem,
				backgrounds.get(2), backgrounds.get(3), firstLineDisable);
		// Index 3 is the first-level position init and setDefaultSelect treat as check mode. A
		// non-null teSheSelects needs at least as many entries as childrenItem.
		if (selects.get(0) == 3) {
			secondMenuListViewAdapter.isCheck.clear();
			for (int i = 0; i < childrenItem.size(); i++) {
				if (teSheSelects != null && 1 == teSheSelects.get(i)) {
					secondMenuListViewAdapter.isCheck.add(true);
				} else {
					secondMenuListViewAdapter.isCheck.add(false);
				}
			}
		} else {
			secondMenuListViewAdapter.isCheck.clear();
		}

		// selects[1] must be below childrenItem.size() for the name lookup.
		if (selects.get(1) > -1) {
			secondMenuListViewAdapter.setSelectedPositionNoNotify(selects
					.get(1));
			secondName = childrenItem.get(selects.get(1)).getName();
		}
		secondMenuListView.setAdapter(secondMenuListViewAdapter);
		// 数据更新一下
		secondMenuListViewAdapter.notifyDataSetChanged();
		// Field initialisers run before the constructor body, so itemClickListener is already set
		// when init reaches this line.
		secondMenuListViewAdapter.setOnItemClickListener(itemClickListener);
		// 三级
		if (selects.get(1) > -1 && selects.get(1) < childrenItem.size()) {
			// Loads the third level from the preselected second-level child, when that child has
			// children.
			if (childrenItem.get(selects.get(1)).getChildMenuItems() != null) {
				children2Item.addAll(childrenItem.get(selects.get(1)).getChildMenuItems());
			}
		}
		thirdMenuListViewAdapter = new MenuItemAdapter(context, children2Item,
				backgrounds.get(4), backgrounds.get(5), firstLineDisable);
		// The third list is shown only when a third-level item is preselected; selects[2] must
		// index into children2Item.
		if (selects.get(2) > -1) {
			thirdMenuListViewAdapter.setSelectedPositionNoNotify(selects
					.get(2));
			thirdMenuListView.setVisibility(View.VISIBLE);
			thirdName = children2Item.get(selects.get(2)).getName();
		}
		thirdMenuListView.setAdapter(thirdMenuListViewAdapter);
		thirdMenuListViewAdapter
				.setOnItemClickListener(new MenuItemAdapter.OnItemClickListener() {
					@Override
					public void onItemClick(View view, int position) {
						if (position == 0 && firstLineDisable) {
							return;
						}
						MenuItem menuitem = children2Item.get(position);
						// A third-level click is a final choice: it reports "first,second,third"
						// along with the positions.
						selects.set(2, position);
						thirdName = menuitem.getName();
						if (mOnSelectListener != null) {
							allName.set(0, firstName + "," + secondName + ","
									+ thirdName);
							mOnSelectListener.getSelects(selects, line);
							mOnSelectListener.getValue(allName, title, line);
						}
					}
				});
		// Scrolls the lists to the stored positions and sets the footer mode for the restored
		// first-level choice.
		setDefaultSelect(selects);
	}

	/**
	 * Second-level click handler; it is a field so init can attach it after the second adapter
	 * exists.
	 */
	MenuItemAdapter.OnItemClickListener itemClickListener = new MenuItemAdapter.OnItemClickListener() {
		@Override
		public void onItemClick(View view, int position) {
			if (position == 0 && firstLineDisable) {
				return;
			}
			MenuItem menuitem = childrenItem.get(position);
			// Any new second-level choice clears the third-level selection.
			selects.set(1, position);
			secondName = menuitem.getName();
			selects.set(2, -1);
			// A child with its own children opens the third list and reports positions only;
			// getValue waits for a third-level click.
			if (menuitem.isHasChild()) {
				children2Item.clear();
				children2Item.addAll(menuitem.getChildMenuItems());
				thirdMenuListView.setVisibility(View.VISIBLE);
				if (mOnSelectListener != null) {
					mOnSelectListener.getSelects(selects, line);
				}
				thirdMenuListViewAdapter.notifyDataSetChanged();
			}
			// 特色
			else if ("特色".equals(firstName) && !"不限".equals(secondName)) {
				secondMenuListViewAdapter.isCheck.set(0, false);
				secondMenuListViewAdapter.isCheck.set(position,
						!secondMenuListViewAdapter.isCheck.get(position));
				if ("实勘".equals(secondName)) {
					secondMenuListViewAdapter.isCheck.set(4, false);
				} else if ("未实勘".equals(secondName)) {
					secondMenuListViewAdapter.isCheck.set(3, false);
				}
				secondMenuListViewAdapter.notifyDataSetChanged();
			} else {
				// Leaf items and "不限" report at once, with flags 1 at index 0 and 0 elsewhere;
				// with isCheck of size 5 that gives [1, 0, 0, 0, 0], and an empty list outside
				// check mode.
				if (mOnSelectListener != null) {
					ArrayList<Integer> teSheSelects = new ArrayList<Integer>();
					for (int i = 0; i < secondMenuListViewAdapter.isCheck
							.size(); i++) {
						if (i == 0) {
							teSheSelects.add(1);
						} else {
							teSheSelects.add(0);
						}
					}
					allName.set(0, firstName + "," + secondName);
					mOnSelectListener.getSelects(teSheSelects, line);
					mOnSelectListener.getValue(allName, title, line);
				}
				thirdMenuListView.setVisibility(View.GONE);
			}
		}
	};

	/**
	 * Unlike the click handler, the footer mode here is chosen by first-level position, not name:
	 * 2 shows the area row, 4 the floor row, and 3 check mode.
	 */
	public void setDefaultSelect(ArrayList<Integer> selects) {
		// 一级
		firstMenuListView.setSelection(selects.get(0));
		secondMenuListView.setSelection(selects.get(1));
		thirdMenuListView.setSelection(selects.get(2));
		if (selects.get(0) == 2) {
			footmore.setVisibility(View.VISIBLE);
			ll_area.setVisibility(View.VISIBLE);
			ll_floor.setVisibility(View.GONE);
		} else if (selects.get(0) == 4) {
			footmore.setVisibility(View.VISIBLE);
			ll_area.setVisibility(View.GONE);
			ll_floor.setVisibility(View.VISIBLE);
		} else if (selects.get(0) == 3) {
			ll_area.setVisibility(View.GONE);
			ll_floor.setVisibility(View.GONE);
			footmore.setVisibility(View.VISIBLE);
		} else {
			footmore.setVisibility(View.GONE);
		}
	}

	/**
	 * The listener may stay null; every report checks it first.
	 */
	@Override
	public void setPopMenuViewOnSelectListener(
			PopMenuViewOnSelectListener onSelectListener) {
		mOnSelectListener = onSelectListener;
	}
}
