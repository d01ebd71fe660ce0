/*
 * Hosts one pop-up menu view inside a support Fragment, choosing its class from flag when onCreate
 * runs and returning it from onCreateView. Callers fill the fragment through one of the
 * setMenuItems overloads plus setSelection and setMenuViewOnSelectListener, and onCreate reads
 * every value once. cloudItems rebuilds the agent's MenuItem list as agentcloud MenuItems before
 * it reaches the view, and the view's selection callbacks come back through
 * MPopMenuViewOnSelectListener to the listener set here. getInstance hands out one shared fragment
 * whose fields carry over between uses, while getInstance_zm hands out a new one on each call.
 */
package com.solvivo.agent.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.solvivo.agentcloud.ui.fragment.ThreeLevelPopMenu;
import com.solvivo.agentcloud.ui.fragment.Pop3MenuView;
import com.solvivo.agentcloud.ui.fragment.Pop1MenuView;
import com.solvivo.agentcloud.ui.fragment.PopMoreMenuView;
import com.solvivo.agentcloud.ui.fragment.PopTimeMenuView;
import com.solvivo.agentcloud.ui.fragment.PopSearchMenuView;
import com.solvivo.agentcloud.ui.fragment.ThreeLevelCrossPopMenu;
import com.solvivo.agentcloud.ui.fragment.PopMenuForMoreOptions;
import com.solvivo.agentcloud.ui.fragment.PopRentPriceMenuView;
import com.solvivo.agentcloud.ui.fragment.PopPriceMenuView;
import com.solvivo.agentcloud.ui.fragment.SaleKeYuanGuanLiPopPriceMenuView;
import com.solvivo.agentcloud.ui.fragment.Pop4MenuView;
import com.solvivo.agentcloud.ui.fragment.Pop5MenuView;
import com.solvivo.agentcloud.ui.fragment.PopAreaMenuView;
import com.solvivo.agentcloud.ui.fragment.PopSettingDistrictAreaView;
import com.solvivo.agentcloud.ui.fragment.interfaces.PopMenuView;
import com.solvivo.agent.ui.fragment.interfaces.PopMenuViewOnSelectListener;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * The agent screens' copy (under ui.fragment) of com.solvivo.agentcloud.ui.fragment.PopMenuFragment over
 * this package's MenuItem (handed to the agentcloud menus as agentcloud MenuItems).
 *
 * Hosts one PopMenuView chosen by flag. All setters must run before onCreate, because the view is
 * built there and only there.
 */
public class PopMenuFragment extends Fragment {
	/**
	 * Read only by flag 333, where a non-null map selects the map constructor over the num and
	 * name one.
	 */
	private HashMap<String, String> moreInfo;
	/**
	 * cloudItems converts this list afresh on each onCreate, so later edits to it do not reach a
	 * view that is already built.
	 */
	private ArrayList<MenuItem> menuItems = null;
	// 标识读取那个视图
	private int flag = 0;
	// 标识来源页面
	private String isFromString = "";
	/**
	 * Passed unchanged to every view constructor.
	 */
	private SparseArray<Integer> backgrounds;
	/**
	 * Both hold the caller's lists by reference; selects goes to every view, moreSelects only to
	 * Pop4MenuView.
	 */
	private ArrayList<Integer> selects, moreSelects;
	private PopMenuViewOnSelectListener menuViewOnSelectListener;
	private PopMenuView popMenuView;
	private String title;
	private int line;
	private String startTime;
	private String endTime;
	private String num;
	private String name;
	private String mMinText;
	private String mMaxText;
	private boolean tag;
	private String minTextDown;
	private String maxTextDown;
	private int index;
	private int[] weight;
	private static PopMenuFragment instance = null;
	private static PopMenuFragment instance_zm = null;

	/**
	 * The shared instance keeps every field from earlier setMenuItems calls. An overload that does
	 * not set a field leaves the old value in place, except weight and moreInfo, which it clears
	 * because they change which constructor onCreate picks.
	 */
	public static PopMenuFragment getInstance() {
		// Created on the first call only; every later call returns this same fragment.
		if (instance == null) { // 懒汉式创建单例
			instance = new PopMenuFragment();
		}
		return instance;
	}

	/**
	 * 每次创建新实例，不使用单例
	 *
	 */
	public static PopMenuFragment getInstance_zm() {
		// Returns a fresh fragment each call; instance_zm only refers to the most recent one.
		instance_zm = new PopMenuFragment();
		return instance_zm;
	}

	/**
	 * Each overload sets the common five fields plus its own extras, clears weight and moreInfo
	 * unless it sets them, and leaves all other fields untouched.
	 */
	public void setMenuItems(ArrayList<MenuItem> menuItems, int flag, SparseArray<Integer> backgrounds, String title, int line) {
		// Clearing weight and moreInfo makes flags 2, 3 and 33 use their constructors without
		// weight, and makes flag 333 use num and name.
		this.weight = null;
		this.moreInfo = null;
		this.menuItems = menuItems;
		this.flag = flag;
		this.backgrounds = backgrounds;
		this.title = title;
		this.line = line;
	}

	/**
	 * Sets weight but still clears moreInfo, so flag 333 falls back to num and name.
	 */
	public void setMenuItems(ArrayList<MenuItem> menuItems, int flag, SparseArray<Integer> backgrounds, String title, int line, int[] weight) {
		this.moreInfo = null;
		this.menuItems = menuItems;
		this.flag = flag;
		this.backgrounds = backgrounds;
		this.title = title;
		this.line = line;
		this.weight = weight;
	}

	/**
	 * select is stored as moreSelects, which only flag 10 reads.
	 */
	public void setMenuItems(ArrayList<MenuItem> menuItems, int flag, SparseArray<Integer> backgrounds, String title, int line, int[] weight, ArrayList<Integer> select) {
		this.moreInfo = null;
		this.menuItems = menuItems;
		this.flag = flag;
		this.backgrounds = backgrounds;
		this.title = title;
		this.line = line;
		this.weight = weight;
		// No other overload resets moreSelects, so on the shared instance it stays as set here
		// until this overload runs again.
		this.moreSelects = select;
	}

	/**
	 * 需要传入来源页面的标志
	 */
	public void setMenuItems(ArrayList<MenuItem> menuItems, int flag, SparseArray<Integer> backgrounds, String title, int line, String isFromString) {
		this.weight = null;
		this.moreInfo = null;
		this.menuItems = menuItems;
		this.flag = flag;
		this.backgrounds = backgrounds;
		this.title = title;
		this.line = line;
		// Read only by flag 4. Other overloads leave it as it is, so the shared instance keeps the
		// last source string.
		this.isFromString = isFromString;
	}

	public void setMenuItems(ArrayList<MenuItem> menuItems, int flag, SparseArray<Integer> backgrounds, String title, int line, String num, String name) {
		this.weight = null;
		this.moreInfo = null;
		this.menuItems = menuItems;
		this.flag = flag;
		this.backgrounds = backgrounds;
		this.title = title;
		this.line = line;
		// num and name are read by flags 7, 11, 12 and 13, and by flag 333 when moreInfo is null.
		this.num = num;
		this.name = name;
	}

	/**
	 * startTime, endTime and index are read only by flag 6.
	 */
	public void setMenuItems(ArrayList<MenuItem> menuItems, int flag, SparseArray<Integer> backgrounds, String title, int line, String startTime, String endTime, int index) {
		this.weight = null;
		this.moreInfo = null;
		this.menuItems = menuItems;
		this.flag = flag;
		this.backgrounds = backgrounds;
		this.title = title;
		this.line = line;
		this.startTime = startTime;
		this.endTime = endTime;
		this.index = index;
	}

	/**
	 * These values are read only by flag 8.
	 */
	public void setMenuItems(ArrayList<MenuItem> menuItems, int flag, SparseArray<Integer> backgrounds, String title, int line, String mintext, String maxtext, String minTextDown, String maxTextDown, boolean tag) {
		this.weight = null;
		this.moreInfo = null;
		this.menuItems = menuItems;
		this.flag = flag;
		this.backgrounds = backgrounds;
		this.title = title;
		this.line = line;
		this.mMinText = mintext;
		this.mMaxText = maxtext;
		this.minTextDown = minTextDown;
		this.maxTextDown = maxTextDown;
		this.tag = tag;
	}

	public void setMenuItems(ArrayList<MenuItem> menuItems, int flag, SparseArray<Integer> backgrounds, String title, int line, HashMap<String, String> moreInfo) {
		this.weight = null;
		this.menuItems = menuItems;
		this.flag = flag;
		this.backgrounds = backgrounds;
		this.title = title;
		this.line = line;
		// A non-null map here makes flag 333 build PopMenuForMoreOptions from moreInfo instead of
		// from num and name.
		this.moreInfo = moreInfo;
	}

	public void setMenuItems(ArrayList<MenuItem> menuItems, int flag, SparseArray<Integer> backgrounds, String title, int line, int[] weight, String mintext, String maxtext, String num, String name) {
		this.moreInfo = null;
		this.menuItems = menuItems;
		this.flag = flag;
		this.backgrounds = backgrounds;
		this.title = title;
		this.line = line;
		// This overload fills every value that flag 11 reads: weight, both texts, num and name.
		this.weight = weight;
		this.mMinText = mintext;
		this.mMaxText = maxtext;
		this.num = num;
		this.name = name;
	}

	/**
	 * The same list reaches whichever view onCreate builds. PopAreaMenuView replaces null with a
	 * list holding -1.
	 */
	public void setSelection(ArrayList<Integer> x) {
		// Only the reference is stored, and setMenuItems never resets it, so the shared instance
		// reuses the last selection list unless this is called again.
		this.selects = x;
	}

	/** listview上选择项目时调用的接口 */
	public void setMenuViewOnSelectListener(PopMenuViewOnSelectListener l) {
		this.menuViewOnSelectListener = l;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The Fragment contract requires the super call; getActivity is already non-null here
		// because onCreate follows attachment.
		super.onCreate(savedInstanceState);
		// A flag with no branch, or flag 4 with an unmatched isFromString, leaves popMenuView as
		// it was before onCreate.
		if (flag == 2) {
			// weight picks the constructor; null means no weight argument.
			if (weight == null) {
				// Every branch passes the same six leading arguments; only the extras after line
				// differ.
				popMenuView = new ThreeLevelPopMenu(getActivity(), cloudItems(menuItems), backgrounds, selects, title, line);
			} else {
				popMenuView = new ThreeLevelPopMenu(getActivity(), cloudItems(menuItems), backgrounds, selects, title, line, weight);
			}
			// 设置监听事件
			popMenuView.setPopMenuViewOnSelectListener(new MPopMenuViewOnSelectListener());
		} else if (flag == 3) {
			if (weight == null) {
				popMenuView = new Pop3MenuView(getActivity(), cloudItems(menuItems), backgrounds, selects, title, line);
			} else {
				popMenuView = new Pop3MenuView(getActivity(), cloudItems(menuItems), backgrounds, selects, title, line, weight);
			}
			// Each branch registers its own adapter instance, and all of them forward to the same
			// listener field.
			popMenuView.setPopMenuViewOnSelectListener(new MPopMenuViewOnSelectListener());
		} else if (flag == 1) {
			popMenuView = new Pop1MenuView(getActivity(), cloudItems(menuItems), backgrounds, selects, title, line);
			popMenuView.setPopMenuViewOnSelectListener(new MPopMenuViewOnSelectListener());
		} else if (flag == 4) {
			// Calling equals on the constant keeps a null isFromString from throwing; a null
			// simply matches nothing.
			if ("qiangFangYuan".equals(isFromString)) {// 抢房源更多
				popMenuView = new PopMoreMenuView(getActivity(), cloudItems(menuItems), backgrounds, selects, title, line);
				popMenuView.setPopMenuViewOnSelectListener(new MPopMenuViewOnSelectListener());
			} else if ("fangYuanHall".equals(isFromString)) {// 房源中心更多
				popMenuView = new PopMoreMenuView(getActivity(), cloudItems(menuItems), backgrounds, selects, title, line, "fangYuanHall");
				popMenuView.setPopMenuViewOnSelectListener(new MPopMenuViewOnSelectListener());
			} else if ("fpt".equals(isFromString)) {// 分配通更多
				popMenuView = new PopMoreMenuView(getActivity(), cloudItems(menuItems), backgrounds, selects, title, line, "fpt");
				popMenuView.setPopMenuViewOnSelectListener(new MPopMenuViewOnSelectListener());
			}
		} else if (flag == 5) {
			// Flag 5 reuses Pop3MenuView through its constructor with a boolean argument and
			// ignores weight.
			popMenuView = new Pop3MenuView(getActivity(), cloudItems(menuItems), backgrounds, selects, title, line, true);
			popMenuView.setPopMenuViewOnSelectListener(new MPopMenuViewOnSelectListener());
		} else if (flag == 6) {// 时间界面
			// index and both times come from the eight-argument overload; any other overload
			// leaves their earlier values in place.
			popMenuView = new PopTimeMenuView(getActivity(), cloudItems(menuItems), backgrounds, selects, title, line, startTime, endTime, index);
			popMenuView.setPopMenuViewOnSelectListener(new MPopMenuViewOnSelectListener());
		} else if (flag == 7) {// search界面
			popMenuView = new PopSearchMenuView(getActivity(), cloudItems(menuItems), backgrounds, selects, title, line, num, name);
			popMenuView.setPopMenuViewOnSelectListener(new MPopMenuViewOnSelectListener());
		} else if (flag == 33) {// 交叉菜单
			if (weight == null) {
				popMenuView = new ThreeLevelCrossPopMenu(getActivity(), cloudItems(menuItems), backgrounds, selects, title, line);
			} else {
				popMenuView = new ThreeLevelCrossPopMenu(getActivity(), cloudItems(menuItems), backgrounds, selects, title, line, weight);

			}
			popMenuView.setPopMenuViewOnSelectListener(new MPopMenuViewOnSelectListener());
		} else if (flag == 333) {// 更多筛选
			if (moreInfo == null) {
				// Without moreInfo, num and name are passed instead.
				popMenuView = new PopMenuForMoreOptions(getActivity(), cloudItems(menuItems), backgrounds, selects, title, line, num, name);
			} else {
				popMenuView = new PopMenuForMoreOptions(getActivity(), cloudItems(menuItems), backgrounds, selects, title, line, moreInfo);
			}
			popMenuView.setPopMenuViewOnSelectListener(new MPopMenuViewOnSelectListener());
		} else if (flag == 8) {// 租房价格
			popMenuView = new PopRentPriceMenuView(getActivity(), cloudItems(menuItems), backgrounds, selects, title, line, mMinText, mMaxText, minTextDown, maxTextDown, tag);
			popMenuView.setPopMenuViewOnSelectListener(new MPopMenuViewOnSelectListener());
		} else if (flag == 9) {// 交易价格
			// Flags 9 and 99 read only the min and max texts, which both ten-argument overloads
			// set.
			popMenuView = new PopPriceMenuView(getActivity(), cloudItems(menuItems), backgrounds, selects, title, line, mMinText, mMaxText);
			popMenuView.setPopMenuViewOnSelectListener(new MPopMenuViewOnSelectListener());
		} else if (flag == 99) {// 出售客源管理筛选
			popMenuView = new SaleKeYuanGuanLiPopPriceMenuView(getActivity(), cloudItems(menuItems), backgrounds, selects, title, line, mMinText, mMaxText);
			popMenuView.setPopMenuViewOnSelectListener(new MPopMenuViewOnSelectListener());
		} else if (flag == 10) {// 四级选项框
			// moreSelects is set only by the overload with a select list; otherwise it is null on
			// a new fragment or left over on the shared one.
			popMenuView = new Pop4MenuView(getActivity(), cloudItems(menuItems), backgrounds, selects, title, line, weight, moreSelects);
			popMenuView.setPopMenuViewOnSelectListener(new MPopMenuViewOnSelectListener());
		} else if (flag == 11) {// 5级选项框
			popMenuView = new Pop5MenuView(getActivity(), cloudItems(menuItems), backgrounds, selects, title, line, weight, mMinText, mMaxText, num, name);
			popMenuView.setPopMenuViewOnSelectListener(new MPopMenuViewOnSelectListener());
		} else if (flag == 12) {// 二手房筛选 自定义面积
			// For this flag, num and name serve as the prefilled min and max area.
			popMenuView = new PopAreaMenuView(getActivity(), cloudItems(menuItems), backgrounds, selects, title, line, num, name);
			popMenuView.setPopMenuViewOnSelectListener(new MPopMenuViewOnSelectListener());
		} else if (flag == 13) {// 设置页的区域两级联动
			popMenuView = new PopSettingDistrictAreaView(getActivity(), cloudItems(menuItems), backgrounds, selects, title, line, num, name);
			popMenuView.setPopMenuViewOnSelectListener(new MPopMenuViewOnSelectListener());
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Relies on the chosen PopMenuView also being a View. A null popMenuView means the
		// fragment has no view.
		return (View) popMenuView;
	}

	/**
	 * 通过反射将 mChildFragmentManager 置空
	 */
	@Override
	public void onDetach() {
		// Runs after super.onDetach and clears the private mChildFragmentManager field of the
		// support Fragment by reflection. The lookup depends on that exact field name. A missing
		// field or access failure is rethrown as RuntimeException, so detach fails.
		super.onDetach();
		// getDeclaredField searches only Fragment itself, which declares the field, and set writes
		// it on this instance.
		try {
			Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
			childFragmentManager.setAccessible(true);
			childFragmentManager.set(this, null);
		} catch (NoSuchFieldException e) {
			// Both reflection failures are wrapped the same way, keeping their cause.
			throw new RuntimeException(e);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Reads menuViewOnSelectListener at event time, so a listener set after onCreate still gets
	 * events. A null listener drops them.
	 */
	class MPopMenuViewOnSelectListener implements com.solvivo.agentcloud.ui.fragment.interfaces.PopMenuViewOnSelectListener {
		/**
		 * The list is handed on as received, without copying.
		 */
		@SuppressWarnings({ "rawtypes", "unchecked" })
		@Override
		public void getValue(ArrayList allName, String title, int line) {
			// 转发给外部设置的监听器
			if (menuViewOnSelectListener != null)
				menuViewOnSelectListener.getValue(allName, title, line);
		}

		@Override
		public void getSelects(ArrayList<Integer> selects, int line) {
			if (menuViewOnSelectListener != null)
				menuViewOnSelectListener.getSelects(selects, line);
		}

		@Override
		public void getSelects(ArrayList<Integer> selects, int line, String type) {
			if (menuViewOnSelectListener != null) {
				menuViewOnSelectListener.getSelects(selects, line, type);
			}
		}
	}

	/** The items (and their children) as agentcloud MenuItems. */
	private static ArrayList<com.solvivo.agentcloud.ui.fragment.MenuItem> cloudItems(ArrayList<MenuItem> items) {
		// A null list is returned as null rather than as an empty list.
		if (items == null) {
			return null;
		}
		ArrayList<com.solvivo.agentcloud.ui.fragment.MenuItem> list = new ArrayList<com.solvivo.agentcloud.ui.fragment.MenuItem>();
		// Null entries are kept as null, so the copy has the same size and order as the source.
		for (MenuItem item : items) {
			// Children go through the same method, so nesting of any depth is copied and a null
			// child list stays null.
			list.add(item == null ? null : new com.solvivo.agentcloud.ui.fragment.MenuItem(item.isHasChild(), item.getName(),
					cloudItems(item.getChildMenuItems())));
		}
		return list;
	}
}
