/*
 * Shows a two-level filter menu: a first list of categories and, after a category with children is
 * tapped, a second list of that category's options in the same space. The index list selects and
 * the text list allName are the shared state: slot 0 holds the chosen category, and each later
 * slot holds the option chosen under one category, reached through selectIndex. Each tap reports
 * selects to the PopMenuViewOnSelectListener, and the filter button hands allName over through
 * getValue. Picking an option writes it back into the category's displayed name before the first
 * list returns.
 */
package com.solvivo.agentcloud.ui.fragment;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.solvivo.R;
import com.solvivo.agentcloud.ui.fragment.interfaces.PopMenuView;
import com.solvivo.agentcloud.ui.fragment.interfaces.PopMenuViewOnSelectListener;

import java.util.ArrayList;

public class PopMoreMenuView extends LinearLayout implements PopMenuView {
	private Button btn_shaixuan, btn_back;
	private ListView firstMenuListView;// list
	private ListView secondMenuListView;// list
	private MenuItemAdapter firstMenuListViewAdapter;// adapter
	private MenuItemAdapter secondMenuListViewAdapter;// adapter
	private PopMenuViewOnSelectListener mOnSelectListener;// 界面回掉
	private ArrayList<MenuItem> menuItems;// 菜单数据

	private SparseArray<Integer> backgrounds;// 背景
	private String title;// 标题
	protected String secondName;
	private String firstName;
	/**
	 * Chooses the layout in init; only the values 1 to 4 inflate one, and the lists and buttons
	 * looked up afterwards exist only then.
	 */
	private int line;
	/**
	 * Display names sent by the filter button, indexed like selects; an empty string means nothing
	 * is chosen in that slot.
	 */
	private ArrayList<String> allName;
	protected String typeTag;
	/**
	 * Slot of selects and allName that the second list writes to, set from the tapped category's
	 * name; it starts at 0 and keeps its last value when no keyword matches.
	 */
	protected int selectIndex;
	/**
	 * Slot 0 is the position in the first list; slot k (k ≥ 1) is the chosen child position under
	 * the category mapped to k; -1 means nothing is chosen.
	 */
	private ArrayList<Integer> selects;
	/**
	 * "fangYuanHall" or "fpt" widens selects and allName from four slots to five; any other value,
	 * including this default empty string, keeps four.
	 */
	private String isFromString = "";

	public PopMoreMenuView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	/**
	 * 
	 * @param menuList
	 *            菜单数据
	 * @param backgrounds
	 *            设置背景颜色 0：选中 1：未选中
	 */
	public PopMoreMenuView(Context context, ArrayList<MenuItem> menuList,
						   SparseArray<Integer> backgrounds, ArrayList<Integer> selects, String title,
						   int line) {
		super(context);
		this.menuItems = menuList;
		this.backgrounds = backgrounds;
		this.selects = selects;
		this.title = title;
		this.line = line;
		init(context);
	}

	/**
	 * Same as the constructor above, but sets isFromString before init so that init sizes the slot
	 * lists for it.
	 */
	public PopMoreMenuView(Context context, ArrayList<MenuItem> menuList,SparseArray<Integer> backgrounds, ArrayList<Integer> selects, String title, int line,
	                       String isFromString) {
		super(context);
		this.menuItems = menuList;
		this.backgrounds = backgrounds;
		this.selects = selects;
		this.title = title;
		this.line = line;
		this.isFromString=isFromString;
		init(context);
	}
	private void init(Context context) {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		if (line == 1) {
			inflater.inflate(R.layout.view_1region_line1, this, true);
		} else if (line == 2) {
			inflater.inflate(R.layout.view_1region_line2, this, true);
		}else if (line == 3){
			inflater.inflate(R.layout.view_1region_line3, this, true);
		}else if (line == 4){
			inflater.inflate(R.layout.view_1region_line_qiangfangyuan_more, this, true);
		}
		firstMenuListView = (ListView) findViewById(R.id.listView);
		secondMenuListView = (ListView) findViewById(R.id.listView_choose);
		btn_shaixuan= (Button) findViewById(R.id.btn_shaixuan);
		btn_back= (Button) findViewById(R.id.btn_back);
		btn_shaixuan.setOnClickListener(new MyOnClickListener());
		btn_back.setOnClickListener(new MyOnClickListener());
		allName=new ArrayList<String>();
		// allName must have the same number of slots as selects, because both are indexed by
		// selectIndex.
		if("fangYuanHall".equals(isFromString)||"fpt".equals(isFromString)){
			allName.add(0,"");
			allName.add(1,"");
			allName.add(2,"");
			allName.add(3,"");
			allName.add(4,"");
		}else{
			allName.add(0,"");
			allName.add(1,"");
			allName.add(2,"");
			allName.add(3,"");
		}
		// With no saved selection every slot starts at -1; otherwise the names are rebuilt from
		// the saved indexes, which needs menuItems to hold at least four items in five-slot mode
		// and three otherwise.
		if (selects == null) {
			selects = new ArrayList<Integer>();
			if("fangYuanHall".equals(isFromString)||"fpt".equals(isFromString)){
				selects.add(-1);
				selects.add(-1);
				selects.add(-1);
				selects.add(-1);
				selects.add(-1);
			}else{
			selects.add(-1);
			selects.add(-1);
			selects.add(-1);
			selects.add(-1);
			}}else{
				// Slot k takes the name of child selects[k] under menuItems[k-1]; for example,
				// selects [1, -1, 2, -1] gives allName[0] the name of item 1 and allName[2] the
				// name of child 2 of item 1.
				if("fangYuanHall".equals(isFromString)||"fpt".equals(isFromString)){
					if(selects.get(0)>-1){
				    allName.set(0,menuItems.get(selects.get(0)).getName());}
					if(menuItems.get(0).isHasChild() && selects.get(1)>-1){
						allName.set(1,menuItems.get(0).getChildMenuItems().get(selects.get(1)).getName());}
					if(menuItems.get(1).isHasChild() && selects.get(2)>-1){
						allName.set(2,menuItems.get(1).getChildMenuItems().get(selects.get(2)).getName());}
					if(menuItems.get(2).isHasChild() && selects.get(3)>-1){
						allName.set(3,menuItems.get(2).getChildMenuItems().get(selects.get(3)).getName());}
					if(menuItems.get(3).isHasChild() && selects.get(4)>-1){
						allName.set(4,menuItems.get(3).getChildMenuItems().get(selects.get(4)).getName());}
				}else{
				if(selects.get(0)>-1){
				allName.set(0,menuItems.get(selects.get(0)).getName());}
				if(menuItems.get(0).isHasChild() && selects.get(1)>-1){
				allName.set(1,menuItems.get(0).getChildMenuItems().get(selects.get(1)).getName());}
				if(menuItems.get(1).isHasChild() && selects.get(2)>-1){
				allName.set(2,menuItems.get(1).getChildMenuItems().get(selects.get(2)).getName());}
				if(menuItems.get(2).isHasChild() && selects.get(3)>-1){
				allName.set(3,menuItems.get(2).getChildMenuItems().get(selects.get(3)).getName());}
				}
		}

		// backgrounds must hold keys 0 and 1 (selected and unselected colours), since both are
		// read here and again for every second list.
		firstMenuListViewAdapter = new MenuItemAdapter(context, menuItems,
				backgrounds.get(0), backgrounds.get(1),"more");
		// Restores the first-list highlight without a redraw, since the adapter is not attached
		// yet.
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
						selects.set(0, position);
						//第一个列表选中的选项
						allName.set(0, firstName);
						// The tapped name picks the slot for its options by keyword: in
						// "fangYuanHall" mode 面积, 价格, 户型 and 排序 map to 1–4; "fpt" uses 特色 in place
						// of 价格; otherwise 面积, 价格 and 排序 map to 1–3. For example, a name
						// containing 排序 in the default mode gives selectIndex 3.
						if("fangYuanHall".equals(isFromString)){
							if (firstName.contains("面积")) {
								typeTag = "面积";
								selectIndex = 1;
							}else if(firstName.contains("价格")) {
								typeTag = "价格";
								selectIndex = 2;
							}else if(firstName.contains("户型")) {
								typeTag = "户型";
								selectIndex = 3;
							}else if(firstName.contains("排序")) {
								typeTag = "排序";
								selectIndex = 4;
							}
						}else if("fpt".equals(isFromString)){
							if (firstName.contains("面积")) {
								typeTag = "面积";
								selectIndex = 1;
							}else if(firstName.contains("特色")) {
								typeTag = "特色";
								selectIndex = 2;
							}else if(firstName.contains("户型")) {
								typeTag = "户型";
								selectIndex = 3;
							}else if(firstName.contains("排序")) {
								typeTag = "排序";
								selectIndex = 4;
							}
						}else {
						if (firstName.contains("面积")) {
							typeTag = "面积";
							selectIndex = 1;
						}else if(firstName.contains("价格")) {
							typeTag = "价格";
							selectIndex = 2;
						}else if(firstName.contains("排序")) {
							typeTag = "排序";
							selectIndex = 3;
						}}
						// Reports the first-level change at once, before any option is picked.
						if (mOnSelectListener != null) {
							mOnSelectListener.getSelects(selects, line);
						}

						// A category without children leaves the first list on screen; its
						// position is still recorded above.
						if (menuItem.isHasChild()) {
							secondMenuListViewAdapter = new MenuItemAdapter(
									context, menuItem.getChildMenuItems(),
									backgrounds.get(0), backgrounds.get(1));
							// Re-highlights the option this category had earlier, if it has one.
							if (selects.get(selectIndex) > -1) {
								secondMenuListViewAdapter
										.setSelectedPositionNoNotify(selects
												.get(selectIndex));
							}
							secondMenuListView
									.setAdapter(secondMenuListViewAdapter);
							secondMenuListViewAdapter.notifyDataSetChanged();
							firstMenuListView.setVisibility(View.GONE);
							btn_shaixuan.setVisibility(View.GONE);
							secondMenuListView.setVisibility(View.VISIBLE);
							btn_back.setVisibility(View.VISIBLE);
							secondMenuListViewAdapter
									.setOnItemClickListener(new MenuItemAdapter.OnItemClickListener() {

										@Override
										public void onItemClick(View view, int index) {
											MenuItem menuItem = (MenuItem) secondMenuListViewAdapter
													.getItem(index);
											selects.set(selectIndex, index);
											secondName = menuItem.getName();
											// This slot of allName changes only when a listener is
											// attached.
											if (mOnSelectListener != null) {
												allName.set(selectIndex, secondName);
												// This second report carries firstName followed
												// directly by the option name.
												mOnSelectListener.getSelects(
														selects, line, firstName
																+ secondName);
											}
											secondMenuListViewAdapter
													.setSelectedPosition(selects
															.get(selectIndex));
											setFirstVisible();
										}
									});
							// Scrolls the lists to slots 0 and 1 of selects, whichever slot this
							// category writes to.
							setDefaultSelect(selects);
							firstMenuListView.setVisibility(View.GONE);
							secondMenuListView.setVisibility(View.VISIBLE);

						}
					}

				});
		setDefaultSelect(selects);
	}

	public void setDefaultSelect(ArrayList<Integer> selects) {
		firstMenuListView.setSelection(selects.get(0));
		secondMenuListView.setSelection(selects.get(1));
	}

	@Override
	public void setPopMenuViewOnSelectListener(
			PopMenuViewOnSelectListener onSelectListener) {
		this.mOnSelectListener = onSelectListener;
	}

	// 从第二个Listview返回第一个ListView，并选中第二个Listview的选中项的value显示在第一个Listview
	public void setFirstVisible() {
		// selects[0] must be a valid position here, which holds once a first-list item has been
		// tapped.
		int index = selects.get(0);
		MenuItem itemF = menuItems.get(index);
		// Keeps only the text before the first comma, so a new pick replaces the old one instead
		// of piling up: "Area,Any" with secondName "50-70" becomes "Area,50-70".
		String[] itemFirStrings = itemF.getName().split(",");
		itemF.setName(itemFirStrings[0] + "," + secondName);
		menuItems.set(index, itemF);
		// Pushes the renamed list into the adapter, then restores the highlight without a second
		// notify.
		firstMenuListViewAdapter.setData(menuItems);
		firstMenuListViewAdapter.setSelectedPositionNoNotify(selects.get(0));
		firstMenuListView.setVisibility(View.VISIBLE);
		btn_shaixuan.setVisibility(View.VISIBLE);
		secondMenuListView.setVisibility(View.GONE);
		btn_back.setVisibility(View.GONE);
	}

	class MyOnClickListener implements OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			// Back shows the first list again without changing any selection.
			case R.id.btn_back:
				secondMenuListView.setVisibility(View.GONE);
				firstMenuListView.setVisibility(View.VISIBLE);
				btn_back.setVisibility(View.GONE);
				btn_shaixuan.setVisibility(View.VISIBLE);
				break;
			case R.id.btn_shaixuan:
					// The listener must be set before this button is pressed, as it is called
					// without a null check.
					mOnSelectListener.getValue(allName,title,line);
				break;
			default:
				break;
			}
		}

	}
}
