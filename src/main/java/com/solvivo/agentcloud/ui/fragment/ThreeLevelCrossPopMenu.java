/*
 * Builds a three-column cascading picker: the first column lists top-level menu items, the second
 * lists the children of the chosen top-level item, and the third lists the children of the chosen
 * second-level item. Selection state is a flat integer list: slot 0 holds the first-column
 * position p, slot 2p+1 holds the second-column position under p, and slot 2p+2 holds the
 * third-column position, or -1 for none. Because of this layout, each top-level item remembers its
 * own lower choices. init copies the caller's list into selectsTemp, builds the three adapters and
 * wires their click handlers, which edit selectsTemp and the shared lists childrenItem and
 * children2Item in place. A finished choice goes to the registered listener as a comma-joined name
 * string plus the selection list, tagged with title and line.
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
 * Implements PopMenuView, so a host registers its PopMenuViewOnSelectListener through
 * setPopMenuViewOnSelectListener.
 */
public class ThreeLevelCrossPopMenu extends LinearLayout implements PopMenuView {

    private ArrayList<MenuItem> menuItems;
    private MenuItemAdapter firstMenuListViewAdapter;
    private MenuItemAdapter secondMenuListViewAdapter;
    private MenuItemAdapter thirdMenuListViewAdapter;
    private PopMenuViewOnSelectListener mOnSelectListener;
    /**
     * The caller's selection list, or the default built in init; it sets the starting highlights,
     * and the click handlers never edit it.
     */
    private ArrayList<Integer> selects;
    private boolean firstLineDisable = false;
    /**
     * 点击某一项之后返回时候填写的值
     */
    private String firstName, secondName, thirdName;
    private ListView firstMenuListView;
    /**
     * Second column's data; it is cleared and refilled in place on first-level taps and passed to
     * the second adapter.
     */
    private ArrayList<MenuItem> childrenItem = new ArrayList<MenuItem>();
    private ListView secondMenuListView;
    /**
     * Third column's data, the children of the chosen second-level item; it is cleared and
     * refilled in place.
     */
    private ArrayList<MenuItem> children2Item = new ArrayList<MenuItem>();
    private ListView thirdMenuListView;
    /**
     * Maps each first-level position to that item's child list; it is filled once in init.
     */
    private SparseArray<ArrayList<MenuItem>> childrenItems = new SparseArray<ArrayList<MenuItem>>();
    private SparseArray<ArrayList<MenuItem>> children2Items = new SparseArray<ArrayList<MenuItem>>();
    private ArrayList<String> allName;
    /**
     * Working copy of the selection list with the same slot layout; the click handlers edit it and
     * pass it to the listener.
     */
    private ArrayList<Integer> selectsTemp;
    private String title;
    /**
     * Returned with every listener callback, together with title.
     */
    private int line;
    /**
     * Optional layout weights: index 0 applies to v_pre and index 1 to v_post.
     */
    private int[] weight;
    private SparseArray<Integer> backgrounds;
    /**
     * Uses the default 1:7 weights for v_pre and v_post; passing null for selects makes init build
     * the default selection.
     */
    public ThreeLevelCrossPopMenu(Context context, ArrayList<MenuItem> menuList, SparseArray<Integer> backgrounds, ArrayList<Integer> selects, String title, int line) {
        super(context);
        this.menuItems = menuList;
        this.backgrounds = backgrounds;
        this.selects = selects;
        this.title = title;
        this.line = line;
        init(context);
    }

    /**
     * Like the other constructor, but weight[0] and weight[1] replace the default weights, so the
     * array needs at least two entries.
     */
    public ThreeLevelCrossPopMenu(Context context, ArrayList<MenuItem> menuList, SparseArray<Integer> backgrounds, ArrayList<Integer> selects, String title, int line, int[] weight) {
        super(context);
        this.menuItems = menuList;
        this.backgrounds = backgrounds;
        this.selects = selects;
        this.title = title;
        this.line = line;
        this.weight = weight;
        init(context);
    }

    private void init(Context context) {
        // Default: first item 0, its second item 0, no third choice. Slots also exist for every
        // other first-level item. A caller's list must reach slot (p+1)*2 for every first-level
        // position that can be clicked: three first-level items need seven entries.
        if(selects == null){
        	selects = new ArrayList<Integer>();
        	selects.add(0);
        	selects.add(0);
        	selects.add(-1);
        	selects.add(0);
        	selects.add(-1);
        	for (int i = 2; i < menuItems.size(); i++) {
        		selects.add(0);
        		selects.add(-1);
        	}
        }
        // Reads slots 0 to 4, so selects must hold at least five entries even with a single
        // first-level item; the default list always has them.
        UtilsLog.i("info", String.valueOf(selects.get(0))+","+String.valueOf(selects.get(1))
                +","+String.valueOf(selects.get(2))+","+String.valueOf(selects.get(3))+","+String.valueOf(selects.get(4)));
        ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.view_3region, this, true);
        if (weight != null) {
            // 改变权重
            View v_pre = this.findViewById(R.id.v_pre);
            LinearLayout.LayoutParams params1 = (LinearLayout.LayoutParams) v_pre.getLayoutParams();
            params1.weight = weight[0];
            v_pre.setLayoutParams(params1);

            View v_post = this.findViewById(R.id.v_post);
            LinearLayout.LayoutParams params2 = (LinearLayout.LayoutParams) v_post.getLayoutParams();
            params2.weight = weight[1];
            v_post.setLayoutParams(params2);
        } else {
            // 默认权重
            View v_pre = this.findViewById(R.id.v_pre);
            LinearLayout.LayoutParams params1 = (LinearLayout.LayoutParams) v_pre.getLayoutParams();
            // The default split gives v_pre one part and v_post seven parts of the row's spare
            // width.
            params1.weight = 1.0f;
            v_pre.setLayoutParams(params1);

            View v_post = this.findViewById(R.id.v_post);
            LinearLayout.LayoutParams params2 = (LinearLayout.LayoutParams) v_post.getLayoutParams();
            params2.weight = 7.0f;
            v_post.setLayoutParams(params2);
        }

        firstMenuListView = (ListView) findViewById(R.id.listView);
        secondMenuListView = (ListView) findViewById(R.id.listView2);
        thirdMenuListView = (ListView) findViewById(R.id.listView3);
        // Checks only the third slot of first-level item 0; setDefaultSelect at the end of init
        // resets visibility for the item actually held in slot 0.
        if(selects.get(2) > -1){
        	thirdMenuListView.setVisibility(VISIBLE);
        }else{
        	thirdMenuListView.setVisibility(GONE);
        }
        for (int i = 0; i < menuItems.size(); i++) {
        	childrenItems.put(i, menuItems.get(i).getChildMenuItems());
        }
        
        // selectsTemp is still null on the only call, from the constructors, so the copy branch
        // runs and later taps leave the caller's list unchanged.
        if(selectsTemp == null){
        	selectsTemp = new ArrayList<Integer>();
	        for (Integer i : selects) {
				selectsTemp.add(i);
			}
        }else{
        	for(Integer i : selects){
        		selectsTemp.set(i, selects.get(i));
        	}
        }

        // Single-entry list whose entry is overwritten with the joined names each time a choice is
        // reported.
        allName = new ArrayList<String>();
        allName.add("");
        // Background keys 0 and 1 style the first column, 2 and 3 the second, and 4 and 5 the
        // third.
        firstMenuListViewAdapter = new MenuItemAdapter(context, menuItems, backgrounds.get(0),backgrounds.get(1));
        firstMenuListViewAdapter.setSelectedPositionNoNotify(selects.get(0));
        firstName = menuItems.get(selects.get(0)).getName();
        // Example: selects [1, 0, -1, 2, 0] picks first item 1, second item 2 under it (slot 3)
        // and third item 0 (slot 4), so that second item's children are loaded and both names are
        // ready for a later report.
        if(selects.get((selects.get(0)+1)* 2) > -1){
        	children2Item.clear();
        	children2Item.addAll(menuItems.get(selects.get(0)).getChildMenuItems().get(selects.get((selects.get(0)+1)* 2 -1)).getChildMenuItems());
        	secondName = menuItems.get(selects.get(0)).getChildMenuItems().get(selects.get((selects.get(0)+1)* 2 -1)).getName();
        	thirdName = children2Item.get(selects.get((selects.get(0)+1)* 2)).getName();
        	UtilsLog.i("info", "secondName : " + secondName + "     thirdName : " + thirdName);
        }
        
		firstMenuListView.setAdapter(firstMenuListViewAdapter);
		// Loads the children of the selected first-level item into the second column before its
		// adapter is built.
		if(selects.size() > 0 && selects.get(0) > -1 && childrenItems.get(selects.get(0)) != null){
			childrenItem.addAll(childrenItems.get(selects.get(0)));
		}
		secondMenuListViewAdapter = new MenuItemAdapter(context, childrenItem,backgrounds.get(2), backgrounds.get(3),firstLineDisable);
		secondMenuListView.setAdapter(secondMenuListViewAdapter);
		if(selects.get((selects.get(0)+1)* 2 -1) > -1 && selects.get((selects.get(0)+1)* 2 -1) < children2Items.size() && children2Items.get(selects.get((selects.get(0)+1)* 2 -1)) != null){
			children2Item.addAll(children2Items.get(selects.get((selects.get(0)+1)* 2 -1)));
		}
		thirdMenuListViewAdapter = new MenuItemAdapter(context, children2Item,backgrounds.get(4), backgrounds.get(5),firstLineDisable);
		thirdMenuListView.setAdapter(thirdMenuListViewAdapter);
		
		// Applies highlights and scroll positions, and settles the third column's visibility for
		// the first-level item in slot 0.
		setDefaultSelect(selects);

		firstMenuListViewAdapter
				.setOnItemClickListener(new MenuItemAdapter.OnItemClickListener() {

					@Override
					public void onItemClick(View view, int position) {
						// Re-tapping the selected first-level item does nothing; a first-level tap
						// never reports to the listener, because only second- and third-level taps
						// do.
						if (position == selectsTemp.get(0)) {
							return;
						}
						// Hidden first, and shown again below only if the new item's remembered
						// third slot is not -1.
						thirdMenuListView.setVisibility(View.GONE);
						// 一级菜单项点击后，二级菜单适配新数据
						final MenuItem menuitem = menuItems.get(position);
						firstName = menuItems.get(position).getName();
						UtilsLog.i("listen", "2=========firstName"+firstName);
						if (menuitem.isHasChild()) {
							UtilsLog.i("listen", "3=========menuitem.isHasChild()"+menuitem.isHasChild());
							childrenItem.clear();
							childrenItem.addAll(childrenItems.get(position));
							// Slot 0 must change before the index arithmetic below, which derives
							// the second and third slots from it; for position 2 these are slots 5
							// and 6.
							selectsTemp.set(0, position);
							secondMenuListViewAdapter.setData(childrenItem);
							secondMenuListView.setAdapter(secondMenuListViewAdapter);
							//选择中间项，初始选中项等
							secondMenuListViewAdapter.setSelectedPosition(selectsTemp.get((selectsTemp.get(0)+1)* 2 -1));
							secondMenuListView.setSelection(selectsTemp.get((selectsTemp.get(0)+1)* 2 -1));
							if(selectsTemp.get((selectsTemp.get(0)+1)* 2) != -1){
								//得到选择的第二列(中间一列)的position
								int secondListPosition = selectsTemp.get((selectsTemp.get(0)+1)* 2 -1);
								secondName = childrenItem.get(secondListPosition).getName();
								//有点绕，一级list里面的哪个item下面的二级list里面的哪个item下面的三级list的添加
								children2Item.clear();
								children2Item.addAll(menuItems.get(selectsTemp.get(0))
										.getChildMenuItems()
										.get(selectsTemp.get((selectsTemp.get(0)+1)* 2 -1))
										.getChildMenuItems());
								thirdMenuListViewAdapter.setData(children2Item);
								thirdMenuListView.setVisibility(View.VISIBLE);
								thirdMenuListView.setAdapter(thirdMenuListViewAdapter);
								thirdMenuListView.setSelection(selectsTemp.get((selectsTemp.get(0)+1)* 2));
								thirdMenuListViewAdapter.setSelectedPosition(selectsTemp.get((selectsTemp.get(0)+1)* 2));
							}else{
								thirdMenuListView.setVisibility(View.GONE);
							}
						} else {
							thirdMenuListView.setVisibility(View.GONE);
						}
        				// Also records the position when the tapped item has no children.
        				selectsTemp.set(0, position);
					}
				});

		secondMenuListViewAdapter
				.setOnItemClickListener(new MenuItemAdapter.OnItemClickListener() {

					@Override
					public void onItemClick(View view, int position) {
						// 二级菜单项点击，三级级菜单适配新数据
						MenuItem menuItem = childrenItem.get(position);
						secondName = menuItem.getName();
						if (menuItem.isHasChild()) {
							children2Item.clear();
							children2Item.addAll(menuItem
									.getChildMenuItems());
							// Moving to a different second-level item resets its third slot to 0,
							// so the new child list starts highlighted at its first row;
							// re-tapping the same item keeps the stored third choice.
							if (position != selectsTemp.get((selectsTemp.get(0)+1)* 2 -1)) {
								selectsTemp.set((selectsTemp.get(0)+1)* 2, 0);
							}
							thirdMenuListView.setVisibility(View.VISIBLE);
							thirdMenuListViewAdapter.setData(children2Item);
							if (-1 != selectsTemp.get((selectsTemp.get(0)+1)* 2)) {
								thirdMenuListViewAdapter.setSelectedPosition(selectsTemp.get((selectsTemp.get(0)+1)* 2));
								thirdMenuListView.setSelection(selectsTemp.get((selectsTemp.get(0)+1)* 2));
							} else {
								thirdMenuListViewAdapter.setSelectedPosition(0);
								thirdMenuListView.setSelection(0);
							}
							// Written after the comparison above, which needs the old second-level
							// position.
							selectsTemp.set((selectsTemp.get(0)+1)* 2 -1, position);
						} else {
							//点击非最后一线的时候直接执行选择完毕后的操作
							if (mOnSelectListener != null) {
								allName.set(0,firstName + "," + secondName + "," + "null");
								selectsTemp.set((selectsTemp.get(0)+1)* 2 -1, position);
								selectsTemp.set((selectsTemp.get(0)+1)* 2, -1);
								UtilsLog.i("info","secondMenuListViewAdapter:" + allName.get(0));
								// Reports selects before values, while a third-level tap reports
								// them in the opposite order; both pass selectsTemp itself, not a
								// copy.
								mOnSelectListener.getSelects(selectsTemp, line);
								mOnSelectListener.getValue(allName, title,line);
							}
						}
					}
				});

		thirdMenuListViewAdapter
				.setOnItemClickListener(new MenuItemAdapter.OnItemClickListener() {

					@Override
					public void onItemClick(View view, int position) {
						// 三级菜单点击完毕，执行选择完毕后的操作
						if (position == 0 && firstLineDisable) {
							// 如果firstLineDisable 为true 表示第一项不可选择
						} else {
							MenuItem menuItem = children2Item.get(position);
							// Written even with no listener, unlike the leaf branch of the second
							// column.
							selectsTemp.set((selectsTemp.get(0)+1)* 2, position);
							thirdName = menuItem.getName();
							if (mOnSelectListener != null) {
								allName.set(0,firstName + "," + secondName + "," + thirdName);
								UtilsLog.i("info","thirdMenuListViewAdapter:" + allName.get(0));
								mOnSelectListener.getValue(allName, title,line);
								mOnSelectListener.getSelects(selectsTemp, line);
							}
						}
					}
				});
    }

    /***
     * 设置默认选择项
     */
    public void setDefaultSelect(ArrayList<Integer> selects) {
    	// Reads slot 0 and that item's two slots, and relies on the adapters built in init. For
    	// [1, 0, -1, 2, 0] it highlights first row 1, second row 2 and third row 0.
    	firstMenuListViewAdapter.setSelectedPosition(selects.get(0));
    	secondMenuListViewAdapter.setSelectedPosition(selects.get((selects.get(0)+1)* 2 -1));
    	firstMenuListView.setSelection(selects.get(0));
    	secondMenuListView.setSelection(selects.get((selects.get(0)+1)* 2 -1));
		// A -1 in the third slot hides the third column instead of highlighting a row.
		if (selects.get((selects.get(0)+1)* 2) > -1) {
			thirdMenuListView.setVisibility(View.VISIBLE);
			thirdMenuListViewAdapter.setSelectedPosition(selects.get((selects.get(0)+1)* 2));
			thirdMenuListView.setSelection(selects.get((selects.get(0)+1)* 2));
		} else {
			thirdMenuListView.setVisibility(View.GONE);
		}
    }



    /**
     * 设置选择数据监听事件
     *
     * @param onSelectListener
     */
    @Override
    public void setPopMenuViewOnSelectListener(
            PopMenuViewOnSelectListener onSelectListener) {
        // Without a listener, taps on leaf second-level items change nothing and no choice is
        // reported.
        mOnSelectListener = onSelectListener;
    }
}
