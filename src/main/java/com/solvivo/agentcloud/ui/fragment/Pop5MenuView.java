/*
 * Builds a two-column filter popup: a first-level list picks a category, a second-level list shows
 * that category's children, and a footer under the second list offers custom min/max inputs for
 * area or floor. init inflates the layout, wires both adapters and restores the earlier choice
 * from selects. In selects, index 0 is the first-level position and index p + 1 holds the
 * second-level position for first-level item p. Each accepted choice is written as one
 * comma-joined string into the single slot of allName and passed, with title and line, to the
 * registered PopMenuViewOnSelectListener.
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

public class Pop5MenuView extends LinearLayout implements PopMenuView {

	private EditText et_area_min;
	private EditText et_area_max;
	/**
	 * Backing list given to the second-level adapter. It is cleared and refilled on each
	 * first-level tap, and the second-level click handler reads tapped positions from it.
	 */
	private ArrayList<MenuItem> childrenItem = new ArrayList<MenuItem>();
	private ArrayList<MenuItem> children2Item = new ArrayList<MenuItem>();
	/**
	 * Children of each first-level item, keyed by that item's position; filled once in init and
	 * copied into childrenItem when a first-level item is tapped.
	 */
	private SparseArray<ArrayList<MenuItem>> childrenItems = new SparseArray<ArrayList<MenuItem>>();
	private SparseArray<ArrayList<MenuItem>> children2Items = new SparseArray<ArrayList<MenuItem>>();
	private int tEaraPosition = 0;
	private int tBlockPosition = 0;
	private int tBlocksPosition = 0;

	private boolean firstLineDisable = false;

	private ArrayList<MenuItem> menuItems;
	private SparseArray<Integer> backgrounds;
	private ArrayList<Integer> selects;
	private String title;
	private int line;
	private String firstName;
	private String secondName;
	private String thirdName;
	private LinearLayout ll_area;
	private LinearLayout ll_floor;
	private EditText et_floor_min;
	private EditText et_floor_max;
	/**
	 * Last accepted custom bounds, where "空" marks an open end. They start as the constructor
	 * arguments and are overwritten only after new input passes validation.
	 */
	private String areaMin;
	private String areaMax;
	private String floorFrom;
	private String floorTo;
	private View footmore;
	private Button btn_search;

	/**
	 * Two layout weights for the spacer views v_pre and v_post; null selects the 1:7 default.
	 */
	private int[] weight;

	public Pop5MenuView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	/**
	 * One-element list whose slot 0 carries the current result string handed to getValue.
	 */
	private ArrayList<String> allName;

	public Pop5MenuView(Context context, ArrayList<MenuItem> menuList,
			SparseArray<Integer> backgrounds, ArrayList<Integer> selects,
			String title, int line, int[] weight, String floorFrom,
			String floorTo, String areaMin, String areaMax) {
		super(context);
		this.menuItems = menuList;
		this.backgrounds = backgrounds;
		this.selects = selects;
		this.title = title;
		this.line = line;
		this.weight = weight;
		this.floorFrom = floorFrom;
		this.floorTo = floorTo;
		this.areaMin = areaMin;
		this.areaMax = areaMax;
		init(context);
	}

	/**
	 * 初始化
	 */
	private void init(final Context context) {
		// The layout is inflated with this view as its root, so every findViewById below depends
		// on view_3_more containing those ids.
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.view_3_more, this, true);
		if (weight != null) {
			View v_pre = findViewById(R.id.v_pre);
			LayoutParams params1 = (LayoutParams) v_pre.getLayoutParams();
			params1.weight = weight[0];
			v_pre.setLayoutParams(params1);
			View v_post = findViewById(R.id.v_post);
			LayoutParams params2 = (LayoutParams) v_post.getLayoutParams();
			params2.weight = weight[1];
			v_post.setLayoutParams(params2);
		} else {
			View v_pre = findViewById(R.id.v_pre);
			LayoutParams params1 = (LayoutParams) v_pre.getLayoutParams();
			params1.weight = 1;
			v_pre.setLayoutParams(params1);
			View v_post = findViewById(R.id.v_post);
			LayoutParams params2 = (LayoutParams) v_post.getLayoutParams();
			params2.weight = 7;
			v_post.setLayoutParams(params2);
		}

		// The custom-range form is inflated on its own and added as a footer of the second list;
		// it stays hidden until a first-level item named "面积" or "楼层" is tapped.
		footmore = LayoutInflater.from(context).inflate(
				R.layout.view_five_more, null);
		ll_area = (LinearLayout) footmore.findViewById(R.id.ll_area);
		ll_floor = (LinearLayout) footmore.findViewById(R.id.ll_floor);
		et_area_min = (EditText) footmore.findViewById(R.id.et_area_min);
		et_area_max = (EditText) footmore.findViewById(R.id.et_area_max);
		et_floor_min = (EditText) footmore.findViewById(R.id.et_floor_min);
		et_floor_max = (EditText) footmore.findViewById(R.id.et_floor_max);
		Utils.setWatcherDecimalPlaces2(et_area_min);
		Utils.setWatcherDecimalPlaces2(et_area_max);

		firstMenuListView = (ListView) findViewById(R.id.listView);
		secondMenuListView = (ListView) findViewById(R.id.listView2);
		thirdMenuListView = (ListView) findViewById(R.id.listView3);
		secondMenuListView.addFooterView(footmore);
		footmore.setVisibility(View.GONE);

		btn_search = (Button) findViewById(R.id.btn_search);
		btn_search.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Area takes priority: if the area row is visible its fields are checked,
				// otherwise the floor row is checked. With both rows hidden the button does
				// nothing.
				if (ll_area.getVisibility() == View.VISIBLE) {
					checkInput(et_area_min, et_area_max);
				} else if (ll_floor.getVisibility() == View.VISIBLE) {
					checkFloorInput(et_floor_min, et_floor_max);
				}
			}

			/**
			 * 对楼层输入框做判断
			 * 
			 * @param et1
			 * @param et2
			 */
			private void checkFloorInput(EditText et1, EditText et2) {
				// Splits into four cases by which fields are empty, and an empty side becomes "空".
				// A lone "-" or any "+" is rejected before Integer.valueOf runs. With two values,
				// 0 and 0 is accepted first, then min > max is refused, then the range -9 to 99 is
				// enforced, so "-10" with "-20" reports the order error rather than the range.
				// Example: an empty min with "20" gives "楼层自定义,空,20".
				String floorMinStr = et1.getText().toString().trim();
				String floorMaxStr = et2.getText().toString().trim();
				if (StringUtils.isNullOrEmpty(floorMinStr)
						&& StringUtils.isNullOrEmpty(floorMaxStr)) {
					floorFrom = "空";
					floorTo = "空";
				} else if (!StringUtils.isNullOrEmpty(floorMinStr)
						&& !StringUtils.isNullOrEmpty(floorMaxStr)) {
					if ("-".equals(floorMinStr) || floorMinStr.contains("+")
							|| "-".equals(floorMaxStr) || floorMaxStr.contains("+")) {
						Utils.toast(context, "输入错误", Toast.LENGTH_SHORT);
						return;
					}
					int min = Integer.valueOf(floorMinStr);
					int max = Integer.valueOf(floorMaxStr);
					if (min == 0 && max == 0) {
						floorFrom = floorMinStr;
						floorTo = floorMaxStr;
					} else if (min > max) {
						Utils.toast(context, "最小值不能大于最大值", Toast.LENGTH_SHORT);
						// On an order error the min field gets focus, its cursor moves to the end
						// and the soft keyboard opens so the user can correct it.
						et_floor_min.requestFocus();
						et_floor_min.setSelection(et_floor_min.getText()
								.toString().length());
						Utils.showSoftKeyBroad(getContext(), et_floor_min);
						return;
					} else if (min < -9 || max > 99) {
						Utils.toast(context, "楼层范围为:-9-99");
						return;
					} else {
						floorFrom = floorMinStr;
						floorTo = floorMaxStr;
					}

				} else if (!StringUtils.isNullOrEmpty(floorMinStr)
						&& StringUtils.isNullOrEmpty(floorMaxStr)) {
					if ("-".equals(floorMinStr) || floorMinStr.contains("+")) {
						Utils.toast(context, "输入错误", Toast.LENGTH_SHORT);
						return;
					}
					int min = Integer.valueOf(floorMinStr);
					if (min < -9 || min > 99) {
						Utils.toast(context, "楼层范围为:-9-99");
						return;
					} else {
						floorFrom = floorMinStr;
						floorTo = "空";
					}
				} else if (StringUtils.isNullOrEmpty(floorMinStr)
						&& !StringUtils.isNullOrEmpty(floorMaxStr)) {
					if ("-".equals(floorMaxStr) || floorMaxStr.contains("+")) {
						Utils.toast(context, "输入错误", Toast.LENGTH_SHORT);
						return;
					}
					int max = Integer.valueOf(floorMaxStr);
					if (max > 99 || max < -9) {
						Utils.toast(context, "楼层范围为:-9-99");
						return;
					} else {
						floorFrom = "空";
						floorTo = floorMaxStr;
					}
				}
				// Reached only after validation passed; every rejection above returns before the
				// listener hears anything. The listener has no null check here, so it must be set
				// before the button is used.
				allName.set(0, "楼层自定义" + "," + floorFrom + "," + floorTo);
				mOnSelectListener.getValue(allName, title, line);
			}

			/**
			 * 对面积输入框做判断
			 * 
			 * @param et1
			 * @param et2
			 */
			private void checkInput(EditText et1, EditText et2) {
				// Follows the same four-case scheme as the floor check, but values are parsed as
				// doubles, a lone "." is the rejected partial input, and the allowed range is 0 to
				// 99999. Example: "120.5" with an empty max sets areaMin to "120.5" and areaMax to
				// "空", then sends "面积自定义,120.5,空".
				String areaMinStr = et1.getText().toString().trim();
				String areaMaxStr = et2.getText().toString().trim();

				if (StringUtils.isNullOrEmpty(areaMinStr)
						&& StringUtils.isNullOrEmpty(areaMaxStr)) {
					areaMin = "空";
					areaMax = "空";

				} else if (!StringUtils.isNullOrEmpty(areaMinStr)
						&& !StringUtils.isNullOrEmpty(areaMaxStr)) {
					if (".".equals(areaMinStr) || ".".equals(areaMaxStr)) {
						Utils.toast(context, "输入错误", Toast.LENGTH_SHORT);
						return;
					}
					Double min = Double.parseDouble(areaMinStr);
					Double max = Double.parseDouble(areaMaxStr);
					if (0D == min && 0D == max) {
						areaMin = areaMinStr;
						areaMax = areaMaxStr;
					} else if (min > max) {
						et_area_min.requestFocus();
						et_area_min.setSelection(et_area_min.getText()
								.toString().length());
						Utils.showSoftKeyBroad(getContext(), et_area_min);
						Utils.toast(context, "最小值不能大于最大值", Toast.LENGTH_SHORT);
						return;
					} else if (min < 0 || max > 99999) {
						Utils.toast(context, "面积范围为0-99999.00㎡");
						return;
					} else {
						areaMin = areaMinStr;
						areaMax = areaMaxStr;
					}
				} else if (!StringUtils.isNullOrEmpty(areaMinStr)
						&& StringUtils.isNullOrEmpty(areaMaxStr)) {
					if (".".equals(areaMinStr)) {
						Utils.toast(context, "输入错误", Toast.LENGTH_SHORT);
						return;
					}
					Double min = Double.parseDouble(areaMinStr);
					if (min < 0 || min > 99999) {
						Utils.toast(context, "面积范围为0-99999.00㎡");
						return;
					} else {
						areaMin = areaMinStr;
						areaMax = "空";
					}
				} else if (StringUtils.isNullOrEmpty(areaMinStr)
						&& !StringUtils.isNullOrEmpty(areaMaxStr)) {
					if (".".equals(areaMaxStr)) {
						Utils.toast(context, "输入错误", Toast.LENGTH_SHORT);
						return;
					}
					Double max = Double.parseDouble(areaMaxStr);
					if (max > 99999 || max < 0) {
						Utils.toast(context, "面积范围为0-99999.00㎡");
						return;
					} else {
						areaMin = "空";
						areaMax = areaMaxStr;
					}
				}
				allName.set(0, "面积自定义" + "," + areaMin + "," + areaMax);
				mOnSelectListener.getValue(allName, title, line);
			}
		});

		// Index i must match the first-level position later used to read childrenItems and
		// selects.get(i + 1).
		for (int i = 0; i < menuItems.size(); i++) {
			childrenItems.put(i, menuItems.get(i).getChildMenuItems());
		}
		// The default has seven entries: first-level item 0 is selected, slot 5 stores
		// second-level index 1 for first-level item 4, and the other slots store 0.
		if (selects == null) {
			selects = new ArrayList<Integer>();
			selects.add(0);
			selects.add(0);
			selects.add(0);
			selects.add(0);
			selects.add(0);
			selects.add(1);
			selects.add(0);
		}
		// This log line reads indices 0 to 5, so a caller-supplied selects needs at least six
		// entries.
		UtilsLog.i("info", String.valueOf(selects.get(0)) + "....."
				+ String.valueOf(selects.get(1)) + "....."
				+ String.valueOf(selects.get(2)) + "....."
				+ String.valueOf(selects.get(3)) + "....."
				+ String.valueOf(selects.get(4)) + "....."
				+ String.valueOf(selects.get(5)) + ".....");
		allName = new ArrayList<String>();
		allName.add("");
		// backgrounds supplies two values for each list: keys 0 and 1 for the first list, and keys
		// 2 and 3 for the second.
		if (firstLineDisable) {
			firstMenuListViewAdapter = new MenuItemAdapter(context, menuItems,
					backgrounds.get(0), backgrounds.get(1), firstLineDisable);
		} else {
			firstMenuListViewAdapter = new MenuItemAdapter(context, menuItems,
					backgrounds.get(0), backgrounds.get(1));
		}
		// A value of -1 in slot 0 means there is no first-level selection. In that case nothing is
		// highlighted and firstName stays null.
		if (selects.get(0) > -1) {
			firstMenuListViewAdapter.setSelectedPositionNoNotify(selects.get(0));
			UtilsLog.i("info", "==一级菜单" + String.valueOf(selects.get(0)));
			firstName = menuItems.get(selects.get(0)).getName();
		}
		firstMenuListView.setAdapter(firstMenuListViewAdapter);
		firstMenuListViewAdapter.notifyDataSetChanged();
		firstMenuListViewAdapter
				.setOnItemClickListener(new MenuItemAdapter.OnItemClickListener() {
					@Override
					// 一级菜单
					public void onItemClick(View view, final int position) {
						UtilsLog.i("listen", "1=========firstMenuListView");
						if (position == 0 && firstLineDisable) {
							return;
						}

						MenuItem menuitem = menuItems.get(position);
						firstName = menuItems.get(position).getName();
						UtilsLog.i("listen", "2=========firstName" + firstName);
						// The footer is chosen by the item's displayed name. It reloads the last
						// accepted values, showing the "空" placeholder as an empty field.
						if ("面积".equals(menuItems.get(position).getName())) {
							footmore.setVisibility(View.VISIBLE);
							ll_area.setVisibility(View.VISIBLE);
							ll_floor.setVisibility(View.GONE);
							et_area_min.setText("空".equals(areaMin) ? "" : areaMin);
							et_area_max.setText("空".equals(areaMax) ? "" : areaMax);
						} else if ("楼层".equals(menuItems.get(position)
								.getName())) {
							footmore.setVisibility(View.VISIBLE);
							ll_area.setVisibility(View.GONE);
							ll_floor.setVisibility(View.VISIBLE);
							et_floor_min.setText("空".equals(floorFrom) ? "" : floorFrom);
							et_floor_max.setText("空".equals(floorTo) ? "" : floorTo);
						} else if ("状态".equals(menuItems.get(position).getName())) {
							UtilsLog.i("info", "设置默认（点击状态时）");
							footmore.setVisibility(View.GONE);
						} else {
							footmore.setVisibility(View.GONE);
						}
						// Cleared before refilling so that items from the previously tapped
						// category are not kept.
						childrenItem.clear();

						if (menuitem.isHasChild()) {
							UtilsLog.i("listen",
									"3=========menuitem.isHasChild()"
											+ menuitem.isHasChild());
							childrenItem.addAll(childrenItems.get(position));
							UtilsLog.i("listen", "4=========childrenItem.size()"
									+ childrenItem.size());
							secondMenuListViewAdapter.setData(childrenItem);
							// selects[position + 1] 为该一级菜单对应的二级选中项
							if (-1 != selects.get(position + 1)) {
								secondMenuListViewAdapter
										.setSelectedPositionNoNotify(selects
												.get(position + 1));
								UtilsLog.i("info",
										"==点击一级菜单"
												+ position
												+ "--"
												+ String.valueOf(selects.get(position + 1)));
								secondMenuListViewAdapter.notifyDataSetChanged();
							}
						} else {
							// A first-level item without children is a final choice, so it reports
							// at once. It pairs the item with secondName, which still holds the
							// name from the last second-level tap, if any.
							if (mOnSelectListener != null) {
								allName.set(0, firstName + "," + secondName);
								mOnSelectListener.getSelects(selects, line,
										firstName);
								mOnSelectListener.getValue(allName, title, line);
							}

						}

					}
				});

		/**
		 * 二级菜单
		 */
		if (selects.size() > 0 && selects.get(0) > -1
				&& childrenItems.get(selects.get(0)) != null) {
			// Preloads the second column with the children of the restored first-level item, so it
			// is filled before any tap.
			childrenItem.addAll(childrenItems.get(selects.get(0)));
		}

		secondMenuListViewAdapter = new MenuItemAdapter(context, childrenItem,
				backgrounds.get(2), backgrounds.get(3), firstLineDisable);
		// selects.get(1) is applied here first. setDefaultSelect then replaces it with
		// selects.get(selects.get(0) + 1) when that first-level item has children.
		if (selects.get(0) > -1) {
			secondMenuListViewAdapter
					.setSelectedPositionNoNotify(selects.get(1));
			UtilsLog.i("info", "==二级菜单" + String.valueOf(selects.get(1)));
		}
		secondMenuListView.setAdapter(secondMenuListViewAdapter);
		secondMenuListViewAdapter.notifyDataSetChanged();
		secondMenuListViewAdapter.setOnItemClickListener(itemClickListener);

		if (selects.get(0) > -1) {
			setDefaultSelect(selects);
		}
	}

	/**
	 * Handles a second-level tap: takes the item from childrenItem at the tapped position, reports
	 * firstName with that item's name, then hides the third list. Unlike the first-level leaf
	 * path, getSelects is called here without the first-level name.
	 */
	MenuItemAdapter.OnItemClickListener itemClickListener = new MenuItemAdapter.OnItemClickListener() {

		@Override
		public void onItemClick(View view, final int position) {
			if (position==0&&firstLineDisable) {
				return;
			}
			MenuItem menuItem = childrenItem.get(position);
			secondName = menuItem.getName();
			if (mOnSelectListener != null) {
				allName.set(0, firstName + "," + secondName);
				mOnSelectListener.getSelects(selects, line);
				mOnSelectListener.getValue(allName, title, line);
			}
			thirdMenuListView.setVisibility(View.GONE);
		}
	};

	/**
	 * Restores the scroll position, the second-level highlight and the footer from a selects list.
	 * The footer depends on both index and name: at index 2 it shows floor inputs if the item is
	 * "楼层" and area inputs otherwise; at index 3 it hides if the item is "状态" and shows floor
	 * inputs otherwise; any other index hides it. Stored bounds are written into the fields as
	 * they are, "空" included.
	 */
	public void setDefaultSelect(ArrayList<Integer> selects) {

		firstMenuListView.setSelection(selects.get(0));
		// The nested read selects.get(selects.get(0) + 1) needs selects to hold at least the
		// first-level index plus two entries. For example, index 3 needs five.
		if (menuItems.get((int) selects.get(0)).isHasChild()
				&& -1 != selects.get(selects.get(0) + 1)) {
			secondMenuListViewAdapter.setSelectedPositionNoNotify(selects
					.get(selects.get(0) + 1));
			UtilsLog.i("info", "设置默认");
		}

		if (selects.get(0) == 2) {
			if ("楼层".equals(menuItems.get(selects.get(0)).getName())) {
				footmore.setVisibility(View.VISIBLE);
				ll_area.setVisibility(View.GONE);
				ll_floor.setVisibility(View.VISIBLE);
				et_floor_min.setText(floorFrom);
				et_floor_max.setText(floorTo);
			} else {
				footmore.setVisibility(View.VISIBLE);
				ll_area.setVisibility(View.VISIBLE);
				ll_floor.setVisibility(View.GONE);
				et_area_min.setText(areaMin);
				et_area_max.setText(areaMax);
			}
		} else if (selects.get(0) == 3) {
			if ("状态".equals(menuItems.get(selects.get(0)).getName())) {
				footmore.setVisibility(View.GONE);
				ll_area.setVisibility(View.GONE);
				ll_floor.setVisibility(View.GONE);
			} else {
				footmore.setVisibility(View.VISIBLE);
				ll_area.setVisibility(View.GONE);
				ll_floor.setVisibility(View.VISIBLE);
				et_floor_min.setText(floorFrom);
				et_floor_max.setText(floorTo);
			}
		} else {
			footmore.setVisibility(View.GONE);
		}
	}

	private ListView firstMenuListView;
	private ListView secondMenuListView;
	private ListView thirdMenuListView;

	private MenuItemAdapter firstMenuListViewAdapter;
	private MenuItemAdapter secondMenuListViewAdapter;
	private MenuItemAdapter thirdMenuListViewAdapter;

	private PopMenuViewOnSelectListener mOnSelectListener;

	/**
	 * The tap handlers skip reporting while this is null, but the search button does not, so it
	 * should be set before the view is shown.
	 */
	@Override
	public void setPopMenuViewOnSelectListener(
			PopMenuViewOnSelectListener onSelectListener) {
		mOnSelectListener = onSelectListener;
	}

}
