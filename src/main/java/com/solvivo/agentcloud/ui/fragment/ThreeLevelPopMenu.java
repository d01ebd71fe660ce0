/*
 * Builds a three-column cascading menu: a top-level list, a list of the chosen item's children,
 * and an optional list of that child's own children. Construction inflates the layout, sets the
 * side weights, restores a starting selection from a list of three indices, and attaches a click
 * handler to each column's adapter. Clicks update a working copy of the indices and the names
 * chosen so far. A finished choice joins the three names with commas into allName and sends it to
 * the registered listener, along with title, line and the indices. A third index of -1 means the
 * third column is hidden.
 */
package com.solvivo.agentcloud.ui.fragment;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.solvivo.R;
import com.solvivo.agentcloud.ui.fragment.interfaces.PopMenuView;
import com.solvivo.agentcloud.ui.fragment.interfaces.PopMenuViewOnSelectListener;
import com.solvivo.agentcloud.utils.UtilsLog;

import java.util.ArrayList;

/**
 * 三级菜单的View
 */
public class ThreeLevelPopMenu extends LinearLayout implements PopMenuView {
	private MenuItemAdapter firstMenuListViewAdapter;
	private MenuItemAdapter secondMenuListViewAdapter;
	private MenuItemAdapter thirdMenuListViewAdapter;

	/**
	 * The second and third adapters are given these lists, so they are cleared and refilled in
	 * place rather than replaced.
	 */
	private ArrayList<MenuItem> childrenItem = new ArrayList<MenuItem>();
	private ArrayList<MenuItem> children2Item = new ArrayList<MenuItem>();

	/**
	 * Maps each top-level index to that item's children; filled once in init.
	 */
	private SparseArray<ArrayList<MenuItem>> childrenItems = new SparseArray<ArrayList<MenuItem>>();
	private SparseArray<ArrayList<MenuItem>> children2Items = new SparseArray<ArrayList<MenuItem>>();
	private ListView firstMenuListView;
	private ListView secondMenuListView;
	private ListView thirdMenuListView;
	private ArrayList<MenuItem> menuItems;
	private SparseArray<Integer> backgrounds; //各级菜单的背景
	private ArrayList<Integer> selects; //各级菜单选中的位置，点击后更新
	/**
	 * Working copy of the three indices; clicks change it, and it is handed out as selects when a
	 * choice completes.
	 */
	private ArrayList<Integer> selectsTemp;
	/**
	 * Holds a single entry, the comma-joined names; the same list object is passed on every
	 * callback.
	 */
	private ArrayList<String> allName;
	private String firstName; //firstName,secondName,thirdName: 各级菜单选中项的名称
	private String secondName;
	/**
	 * Weights for the v_pre and v_post views; at least two entries are read, and null falls back
	 * to 1 and 7.
	 */
	private int[] weight;
	private boolean firstLineDisable = false;
	private String title;
	/**
	 * Returned unchanged to the listener, together with title, so the receiver can tell which menu
	 * produced the value.
	 */
	private int line;
	private String thirdName;
	private PopMenuViewOnSelectListener mOnSelectListener;

	/**
	 * Leaves weight null, so init applies the default weights; all fields must be set before init
	 * because it reads them.
	 */
	public ThreeLevelPopMenu(Context context, ArrayList<MenuItem> menuList,
			SparseArray<Integer> backgrounds, ArrayList<Integer> selects,
			String title, int line) {
		super(context);
		this.menuItems = menuList;
		this.backgrounds = backgrounds;
		this.selects = selects;
		this.title = title;
		this.line = line;
		init(context);
	}

	public ThreeLevelPopMenu(Context context, ArrayList<MenuItem> menuList,
			SparseArray<Integer> backgrounds, ArrayList<Integer> selects,
			String title, int line, int[] weight) {
		super(context);
		this.menuItems = menuList;
		this.backgrounds = backgrounds;
		this.selects = selects;
		this.title = title;
		this.line = line;
		this.weight = weight;
		init(context);
	}

	/**
	 * Order matters: the layout is inflated before findViewById, and all three adapters exist
	 * before setDefaultSelect. menuItems must be non-empty and selects.get(0) a valid index,
	 * because menuItems.get(selects.get(0)) runs unguarded.
	 */
	private void init(Context context) {
		if (selects == null) {
			// Default is the first item, its first child, and no third-level selection, so the
			// third column starts hidden.
			selects = new ArrayList<Integer>(); //初始化默认显示项
			selects.add(0);
			selects.add(0);
			selects.add(-1);
		}

		UtilsLog.i("info", String.valueOf(selects.get(0)) + "," + String.valueOf(selects.get(1)) + "," + String.valueOf(selects.get(2)));
		LayoutInflater mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE); //获取LayoutInflater
		mInflater.inflate(R.layout.view_3region, this, true);
		if (weight != null) {
			//如果weight不为空，动态控制界面的显示
			View v_pre = findViewById(R.id.v_pre);
			LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) v_pre
					.getLayoutParams(); // 取控件当前的布局参数
			linearParams.weight = weight[0];
			v_pre.setLayoutParams(linearParams); // 使设置好的布局参数应用到控件

			View v_post = findViewById(R.id.v_post);
			LinearLayout.LayoutParams linearParams2 = (LinearLayout.LayoutParams) v_post
					.getLayoutParams(); // 取控件当前的布局参数
			linearParams2.weight = weight[1];
			v_post.setLayoutParams(linearParams2); // 使设置好的布局参数应用到控件
		} else {
			//使用默认权重
			View v_pre = findViewById(R.id.v_pre);
			LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) v_pre
					.getLayoutParams(); // 取控件当前的布局参数
			linearParams.weight = 1;
			v_pre.setLayoutParams(linearParams); // 使设置好的布局参数应用到控件

			View v_post = findViewById(R.id.v_post);
			LinearLayout.LayoutParams linearParams2 = (LinearLayout.LayoutParams) v_post
					.getLayoutParams(); // 取控件当前的布局参数
			linearParams2.weight = 7;
			v_post.setLayoutParams(linearParams2); // 使设置好的布局参数应用到控件
		}

		firstMenuListView = (ListView) findViewById(R.id.listView);
		secondMenuListView = (ListView) findViewById(R.id.listView2);
		thirdMenuListView =  (ListView) findViewById(R.id.listView3);
		if(selects.get(2)>-1){
			thirdMenuListView.setVisibility(View.VISIBLE);
		}else{
			thirdMenuListView.setVisibility(View.GONE);
		}

		for (int index = 0; index < menuItems.size(); index++) {
			childrenItems.put(index, menuItems.get(index).getChildMenuItems());
		}

		// init runs only from the constructors, so selectsTemp is still null here and receives an
		// element-by-element copy; clicks then change it without touching the caller's list until
		// a choice completes.
		if (selectsTemp == null) {
			selectsTemp = new ArrayList<Integer>();
			for (Integer i : selects) {
				selectsTemp.add(i);
			}
		} else {
			//更新 selectsTemp
			for (Integer i : selects) {
				selectsTemp.set(i, selects.get(i));
			}
		}
		

		allName = new ArrayList<String>();
		// A slot is created up front so the later set(0, ...) calls have something to replace.
		allName.add("");//初始化返回的名称
		
		firstMenuListViewAdapter = new MenuItemAdapter(context, menuItems,
				backgrounds.get(0), backgrounds.get(1)); //加载背景
		firstMenuListViewAdapter.setSelectedPositionNoNotify(selects.get(0));
		firstName = menuItems.get(selects.get(0)).getName();
		// Example: selects {2,1,3} loads the children of menuItems[2].children[1] into the third
		// column and sets secondName to that child's name.
		if (selects.get(2) > -1) {
			children2Item.addAll(menuItems.get(selects.get(0)).getChildMenuItems().get(selects.get(1)).getChildMenuItems()); //三级菜单数据
			secondName = menuItems.get(selects.get(0)).getChildMenuItems().get(selects.get(1)).getName();
		}
		
		
		firstMenuListView.setAdapter(firstMenuListViewAdapter);

		if (selects.size()>0&&selects.get(0)>-1&&childrenItems.get(selects.get(0))!=null) {  //按一级选中项加载二级菜单数据
			childrenItem.addAll(childrenItems.get(selects.get(0)));
		}
		secondMenuListViewAdapter = new MenuItemAdapter(context, childrenItem,
				backgrounds.get(2), backgrounds.get(3),firstLineDisable);
		secondMenuListView.setAdapter(secondMenuListViewAdapter);

		if (selects.get(1)>-1&&selects.get(1)<children2Items.size()&&children2Items.get(selects.get(1))!=null) {
			children2Item.addAll(children2Items.get(selects.get(1)));
		}
		thirdMenuListViewAdapter = new MenuItemAdapter(context, children2Item,
				backgrounds.get(4), backgrounds.get(5),firstLineDisable);
		thirdMenuListView.setAdapter(thirdMenuListViewAdapter);
		// Runs after all three adapters are attached, because it marks a position in each.
		setDefaultSelect(selects);
		firstMenuListViewAdapter
				.setOnItemClickListener(new MenuItemAdapter.OnItemClickListener() {
					@Override
					public void onItemClick(View v, int positon) {
						UtilsLog.i("listen","1=========firstMenuListView");
						// Tapping the already-selected top item does nothing. Otherwise the third
						// column hides. If the item has children, the second column is refilled
						// and reset to row 0, and both lower indices in selectsTemp become 0.
						if (positon != selectsTemp.get(0)) {
							thirdMenuListView.setVisibility(View.GONE);
							MenuItem item = menuItems.get(positon);
							firstName = menuItems.get(positon).getName();
							UtilsLog.i("listen","2========="+"firstName"+firstName);
							if (item.isHasChild()) {
								UtilsLog.i("listen","3========="+"menuitem.isHasChild()"+item.isHasChild());
								childrenItem.clear();
								childrenItem.addAll(childrenItems.get(positon)); //查找position下的所有children
								selectsTemp.set(1, 0);
								selectsTemp.set(2, 0);
								UtilsLog.i("listen","4========="+"childrenItem.size()"+childrenItem.size());
								secondMenuListViewAdapter.setData(childrenItem);  //给二级菜单listView加载的childrenItem
								secondMenuListView
										.setAdapter(secondMenuListViewAdapter);
								secondMenuListViewAdapter
										.setSelectedPosition(selectsTemp.get(1));
								secondMenuListView
										.setSelection(selectsTemp.get(1));
							}
							selectsTemp.set(0, positon);
						}
					}
				});

		secondMenuListViewAdapter
				.setOnItemClickListener(new MenuItemAdapter.OnItemClickListener() {
					@Override
					public void onItemClick(View v, int position) {
						MenuItem item = childrenItem.get(position);
						secondName = item.getName();
						
						// Row 0 with children is treated as 不限: the choice completes with third
						// index -1 and the third column hidden. Other rows show the third column
						// at the remembered third index, which resets to 0 when a different second
						// row is tapped.
						if (item.isHasChild()) {
							children2Item.clear();
							children2Item.addAll(item.getChildMenuItems());
							if (position != selectsTemp.get(1)) {
								selectsTemp.set(2, 0);
							}
							if (position == 0) {
								allName.set(0, firstName + "," + secondName + "," + "不限");
								selectsTemp.set(1, 0);
								selectsTemp.set(2, -1);
								thirdMenuListView.setVisibility(View.GONE);
								if (mOnSelectListener != null) {
									mOnSelectListener.getValue(allName, title, line);
									// From here selects and selectsTemp are the same list, so
									// later clicks also change selects.
									selects=selectsTemp;
									mOnSelectListener.getSelects(selects, line);
								}
							}else {
								thirdMenuListView.setVisibility(View.VISIBLE);
								thirdMenuListViewAdapter.setData(children2Item);
								
								thirdMenuListViewAdapter
										.setSelectedPosition(selectsTemp.get(2));
								thirdMenuListView
										.setSelection(selectsTemp.get(2));
							}
						}else{
							if(mOnSelectListener!=null){
								allName.set(0, firstName + "," + secondName + "," + "null");
								selectsTemp.set(2, -1);
								selects = selectsTemp;
								mOnSelectListener.getSelects(selects, line);
								mOnSelectListener.getValue(allName, title, line);
							}
						}
						// Recorded last, so the comparison above is made against the previously
						// tapped second row.
						selectsTemp.set(1, position);
					}
				});

		thirdMenuListViewAdapter
				.setOnItemClickListener(new MenuItemAdapter.OnItemClickListener() {
					@Override
					public void onItemClick(View v, int position) {
						// When firstLineDisable is true, row 0 of the third column ignores clicks.
						if(position!=0||!firstLineDisable){
							MenuItem item = children2Item.get(position);
							selectsTemp.set(2, position);
							thirdName = item.getName();
							if (mOnSelectListener != null) {
								// Example: choosing A, then B, then C gives "A,B,C".
								allName.set(0, firstName + "," + secondName + ","
										+ thirdName);
								UtilsLog.i("info","thirdMenuListViewAdapter:"+allName.get(0));
								mOnSelectListener.getValue(allName, title, line);
								selects = selectsTemp;
								mOnSelectListener.getSelects(selects, line);
							}
						}
					}
				});
	}

	/**
	 * Changes only the highlight, scroll position and visibility of the columns, not their
	 * contents. The third column is shown and positioned only when the third index is 0 or more.
	 */
	public void setDefaultSelect(ArrayList<Integer> selects) {
		firstMenuListViewAdapter.setSelectedPosition(selects.get(0));
		secondMenuListViewAdapter.setSelectedPosition(selects.get(1));
		firstMenuListView.setSelection(selects.get(0));
		secondMenuListView.setSelection(selects.get(1));
		UtilsLog.i("info", "第二个数值是真么？"+String.valueOf(selects.get(2)));
		if(selects.get(2)>-1){
			UtilsLog.i("info", "还会显示。");
			thirdMenuListView.setVisibility(View.VISIBLE);
			thirdMenuListViewAdapter.setSelectedPosition(selects.get(2));
			thirdMenuListView.setSelection(selects.get(2));
		}else{
			UtilsLog.i("info", "为何会不隐藏");
			thirdMenuListView.setVisibility(View.GONE);
		}
			
	}
	
	/**
	 * 设置选择监听，结果通过allName返回。
	 */
	@Override
	public void setPopMenuViewOnSelectListener(
			PopMenuViewOnSelectListener onSelectListener) {
		// Only stored here; the click handlers check for null, so choices made before this call
		// send no callback.
		mOnSelectListener = onSelectListener;
	}
}
