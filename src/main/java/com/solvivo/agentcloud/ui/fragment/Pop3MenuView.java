/*
 * Shows a three-column cascading menu in which a tree of MenuItem objects is laid out as three
 * ListViews, and picking an item in one column fills the next column with that item's children.
 * The shared list selects holds the chosen position for each level, with -1 meaning none. The
 * click handlers change it in place and hand it to the PopMenuViewOnSelectListener. A pick that
 * ends on an item without children reports the chosen names, comma-joined in the one-entry list
 * allName, through getValue together with title and line. All wiring happens in init, which every
 * constructor calls after storing its arguments.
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
import com.solvivo.agentcloud.ui.fragment.interfaces.PopMenuView;
import com.solvivo.agentcloud.ui.fragment.interfaces.PopMenuViewOnSelectListener;
import com.solvivo.agentcloud.utils.UtilsLog;

import java.util.ArrayList;

public class Pop3MenuView extends LinearLayout implements PopMenuView {
	private ListView firstMenuListView;
	private ListView secondMenuListView;
	private ListView thirdMenuListView;
	private MenuItemAdapter firstMenuListViewAdapter; //一级菜单
	private MenuItemAdapter secondMenuListViewAdapter; // 二级菜单
	private MenuItemAdapter thirdMenuListViewAdapter; // 三级菜单
	private ArrayList<MenuItem> menuItems;  //一级菜单的名
	private SparseArray<Integer> backgrounds; //背景颜色
	/**
	 * These two lists back the second and third adapters; the handlers clear and refill these same
	 * objects rather than assigning new lists.
	 */
	private ArrayList<MenuItem> childrenItem = new ArrayList<MenuItem>(); //二级菜单的集合
	private ArrayList<MenuItem> children2Item = new ArrayList<MenuItem>(); //三级菜单的集合
	/**
	 * childrenItems maps each first-level index to that item's children and is built once in init;
	 * children2Items only ever gets the entry for the initial second-level position.
	 */
	private SparseArray<ArrayList<MenuItem>> childrenItems = new SparseArray<ArrayList<MenuItem>>(); //存放二级的集合
	private SparseArray<ArrayList<MenuItem>> children2Items = new SparseArray<ArrayList<MenuItem>>(); //存放三级的集合
	private String title;
	private ArrayList<Integer> selects; //点选的菜单的位置
	private String firstName,secondName,thirdName;//点选的菜单的名字
	private ArrayList<String> allName; //存放(点选一级菜单，二级菜单，三级菜单)--这三集菜单的名字
	
	private int tEaraPosition = 0, tBlockPosition = 0, tBlocksPosition = 0;//感觉没用

	/**
	 * When true, a click on row 0 of any of the three lists is ignored, and the flag is also
	 * handed to the adapters.
	 */
	private boolean firstLineDisable=false;//false可用，true不可用
	/**
	 * weight[0] goes to v_pre and weight[1] to v_post, so the array needs at least two entries
	 * when given.
	 */
	private int[] weight;// 线性布局中权重比
	private int line;// 显示菜单条的行号

	public Pop3MenuView(Context context, AttributeSet attrs) {
		super(context,  attrs);
		init(context);
	}
	/**
	 * 构造函数
	 * 
	 * @param context
	 * @param menuItems 菜单的名字的集合
	 * @param backgrounds
	 * @param selects
	 * @param title 菜单的标示
	 * @param line 条目的行
	 */
	public Pop3MenuView(Context context, ArrayList<MenuItem> menuItems,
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
	 * 构造函数
	 * 
	 * @param context
	 * @param menuItems
	 * @param backgrounds
	 * @param selects 
	 * @param title
	 * @param line
	 * @param firstLineDisable false可选true不可选
	 */
	public Pop3MenuView(Context context, ArrayList<MenuItem> menuItems,
			SparseArray<Integer> backgrounds, ArrayList<Integer> selects,
			String title, int line,boolean firstLineDisable) {
		super(context);
		this.menuItems = menuItems;
		this.backgrounds = backgrounds;
		this.selects = selects;
		this.title = title;
		this.line = line;
		this.firstLineDisable=firstLineDisable;
		init(context);
	}

	/**
	 * 构造函数
	 * 
	 * @param context
	 * @param menuItems
	 * @param backgrounds
	 * @param selects
	 * @param title
	 * @param line
	 * @param weight
	 */
	public Pop3MenuView(Context context, ArrayList<MenuItem> menuItems,
			SparseArray<Integer> backgrounds, ArrayList<Integer> selects,
			String title, int line, int[] weight) {
		super(context);
		this.menuItems = menuItems;
		this.backgrounds = backgrounds;
		this.selects = selects;
		this.title = title;
		this.line = line;
		this.weight = weight;
		init(context);
	}

	/**
	 * Needs menuItems set and backgrounds holding keys 0 to 5, two per column, so every
	 * constructor must assign its fields before calling this.
	 */
	private void init(final Context context) {
		LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mInflater.inflate(R.layout.view_3region, this, true);
		if(weight != null){
			View v_pre = (View)findViewById(R.id.v_pre);
			LinearLayout.LayoutParams params1 = (LinearLayout.LayoutParams) v_pre
					.getLayoutParams();
			params1.weight = weight[0];
			v_pre.setLayoutParams(params1);
			
			View v_post = (View)findViewById(R.id.v_post);
			LinearLayout.LayoutParams params2 = (LinearLayout.LayoutParams) v_post
					.getLayoutParams();
			params2.weight = weight[1];
			v_post.setLayoutParams(params2);
		}else{
			// Without a weight array the two views get weights 1 and 7.
			View v_pre = (View)findViewById(R.id.v_pre);
			LinearLayout.LayoutParams params1 = (LinearLayout.LayoutParams) v_pre
					.getLayoutParams();
			params1.weight = 1;
			v_pre.setLayoutParams(params1);
			
			View v_post = (View)findViewById(R.id.v_post);
			LinearLayout.LayoutParams params2 = (LinearLayout.LayoutParams) v_post
					.getLayoutParams();
			params2.weight = 7;
			v_post.setLayoutParams(params2);
		}
		firstMenuListView = (ListView) findViewById(R.id.listView);
		secondMenuListView = (ListView) findViewById(R.id.listView2);
		thirdMenuListView = (ListView) findViewById(R.id.listView3);
		
		// Key i holds the children of menuItems index i, which lets click positions look them up
		// directly.
		for (int i = 0; i < menuItems.size(); i++) {
			childrenItems.put(i, menuItems.get(i).getChildMenuItems()); // 存入二级菜单的名字的集合 sparcearray从0开始
		}
		
		// With no selection supplied, the first item of levels one and two is chosen and nothing
		// on level three, giving [0, 0, -1].
		if(selects==null){
			selects=new ArrayList<Integer>();
			selects.add(0);
			selects.add(0);
			selects.add(-1);
		}
		// Only index 0 is ever used; it holds the comma-joined path of chosen names.
		allName = new ArrayList<String>();
		allName.add("");
		if(firstLineDisable){
			firstMenuListViewAdapter = new MenuItemAdapter(context, menuItems, backgrounds.get(0), backgrounds.get(1),firstLineDisable);
		}else{
			firstMenuListViewAdapter = new MenuItemAdapter(context, menuItems, backgrounds.get(0), backgrounds.get(1));
		}
		// A negative first entry leaves column one unhighlighted and firstName null.
		if(selects.get(0)>-1){
			firstMenuListViewAdapter.setSelectedPositionNoNotify(selects.get(0));
			firstName=menuItems.get(selects.get(0)).getName();//初始化时的第一个菜单
		}
		firstMenuListView.setAdapter(firstMenuListViewAdapter);
		firstMenuListViewAdapter.setOnItemClickListener(new MenuItemAdapter.OnItemClickListener() {
			public void onItemClick(View view, int position) {
				UtilsLog.i("listen", "1=========firstMenuListView");
					if(position==0&&firstLineDisable){
						return;
					}else{
					childrenItem.clear();//在第一个条目点选时，清空二级菜单的集合。
					MenuItem menuitem=menuItems.get(position);
					firstName=menuItems.get(position).getName();// 重新赋值第一个菜单
					UtilsLog.i("listen", "2=========firstName"+firstName);
					if(menuitem.isHasChild()){
						UtilsLog.i("listen", "3=========menuitem.isHasChild()"+menuitem.isHasChild());
					childrenItem.addAll(childrenItems.get(position));
					// Clicking the first-level item that is already chosen keeps the lower
					// selections; a different item resets them and hides column three, e.g. [0, 2,
					// 1] after clicking row 3 becomes [3, -1, -1].
					if(position!=selects.get(0)){
						thirdMenuListView.setVisibility(View.GONE);//隐藏第三级菜单
						selects.set(0, position);//点选时，更改第一个参数为点选的那个，更改第2，3个为负
						selects.set(1, -1);
						selects.set(2, -1);
					}
					if (mOnSelectListener != null) {
						mOnSelectListener.getSelects(selects, line,firstName);
					}
					UtilsLog.i("listen", "4=========childrenItem.size()"+childrenItem.size());
					// Row 0 is highlighted without a refresh, then setData loads the new children,
					// whatever selects[1] now holds.
					secondMenuListViewAdapter.setSelectedPositionNoNotify(0);
					secondMenuListViewAdapter.setData(childrenItem);
									
					}else{
						// A first-level item without children ends the pick with just its name,
						// and allName is only updated when a listener is set.
						selects.set(0, position);
						selects.set(1, -1);
						selects.set(2, -1);
						if(mOnSelectListener != null){
						allName.set(0, firstName);
						mOnSelectListener.getSelects(selects, line,firstName);
						mOnSelectListener.getValue(allName, title, line);
						}
					}
					}
			}
		});
		// Preloads column two from the initial first-level selection so it is filled before any
		// click.
		if (selects.size() > 0 && selects.get(0) > -1 && childrenItems.get(selects.get(0)) != null) {
			childrenItem.addAll(childrenItems.get(selects.get(0)));
		}
		
		secondMenuListViewAdapter = new MenuItemAdapter(context, childrenItem, backgrounds.get(2), backgrounds.get(3), firstLineDisable);
		if(selects.get(1)>-1){
			secondMenuListViewAdapter.setSelectedPositionNoNotify(selects.get(1));
			// selects[1] must be a valid index into childrenItem here or the lookup throws.
			secondName=childrenItem.get(selects.get(1)).getName();
		}
		secondMenuListView.setAdapter(secondMenuListViewAdapter);
		secondMenuListViewAdapter.notifyDataSetChanged();

		secondMenuListViewAdapter.setOnItemClickListener(new MenuItemAdapter.OnItemClickListener() {
			public void onItemClick(View view, int position) {
				if(position==0&&firstLineDisable){
					return;
				}else {	
					// Positions here index childrenItem, which holds the children of the current
					// first-level item.
					MenuItem menuItem = childrenItem.get(position);
				secondName=menuItem.getName();
				if(menuItem.isHasChild()){
					children2Item.clear();
				children2Item.addAll(menuItem.getChildMenuItems());
				thirdMenuListView.setVisibility(View.VISIBLE);
				// This must run before selects.set(1, position). Comparing with the old
				// second-level position resets the third level to 0 only when a different
				// second-level item is picked.
				if(position!=selects.get(1)){
					selects.set(2, 0);
				}
				selects.set(1, position);
				if (mOnSelectListener != null) {
					mOnSelectListener.getSelects(selects, line);
				}
				thirdMenuListViewAdapter.setSelectedPositionNoNotify(selects.get(2));
				thirdMenuListViewAdapter.notifyDataSetChanged();
				}else{
					// An item without children ends the pick at two levels, e.g. "A,B", and column
					// three is hidden.
					selects.set(1, position);
					if (mOnSelectListener != null) {
						allName.set(0, firstName+","+secondName);//当第二个没有第三个时第三个的名为空
						mOnSelectListener.getSelects(selects, line);
						mOnSelectListener.getValue(allName, title, line);
					}
					thirdMenuListView.setVisibility(View.GONE);
				}
				selects.set(1, position);//当选择第二个栏目时，第二个栏目跟它的位置一样,数组存的是位置
				}
			}
		});
		
		// Only the initially chosen second-level item's children are cached, keyed by its
		// position; later clicks read children straight from the MenuItem.
		if(selects.get(1)>-1&&childrenItem.size()>selects.get(1)){
			children2Items.put(selects.get(1), childrenItem.get(selects.get(1)).getChildMenuItems());
		}
		if(selects.get(1)>-1&&children2Items.get(selects.get(1))!=null){
			children2Item.addAll(children2Items.get(selects.get(1)));
		}
		thirdMenuListViewAdapter = new MenuItemAdapter(context, children2Item,
				backgrounds.get(4), backgrounds.get(5), firstLineDisable);
		thirdMenuListView.setAdapter(thirdMenuListViewAdapter);

		thirdMenuListViewAdapter.setOnItemClickListener(new MenuItemAdapter.OnItemClickListener() {
			public void onItemClick(View view, int position) {
				if(position==0&&firstLineDisable){
					return;
				}else {	
				// Level three has no further column, so every accepted click records the position
				// and reports the full path, e.g. "A,B,C".
				MenuItem menuItem = children2Item.get(position);
				selects.set(2, position);
				thirdName=menuItem.getName();
				if (mOnSelectListener != null) {
					allName.set(0, firstName+","+secondName+","+thirdName);//当第3个点选时
					mOnSelectListener.getSelects(selects, line);
					mOnSelectListener.getValue(allName, title, line);
				}
				}
			}
		});
		// Scrolls each column to its stored position once all three adapters are attached.
		setDefaultSelect(selects);
	}

	//设置默认
	public void setDefaultSelect(ArrayList<Integer> selects) {
		// Expects at least three entries in selects, one per column in order.
		firstMenuListView.setSelection(selects.get(0));
		secondMenuListView.setSelection(selects.get(1));
		thirdMenuListView.setSelection(selects.get(2));
	}

	/**
	 * Stays null until the setter is called; every notification in the handlers is skipped while
	 * it is null.
	 */
	private PopMenuViewOnSelectListener mOnSelectListener;

	public void setPopMenuViewOnSelectListener(
			PopMenuViewOnSelectListener onSelectListener) {
		mOnSelectListener = onSelectListener;
	}

}
