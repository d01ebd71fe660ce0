/*
 * A dropdown filter panel with two levels: a first list of categories and a second list showing
 * the chosen category's children. When the floor ("楼层") or area ("面积") category is chosen, a
 * range-input footer appears under the second list. A category without children shows a
 * floor-range row instead. Selection state lives in `selects`: index 0 is the first-level position
 * and index i+1 is the chosen child of category i, with -1 meaning none. Results go to the
 * PopMenuViewOnSelectListener through getSelects and through getValue, which receives the
 * three-slot `allName` list (label, from, to) with `title` and `line`. Constructors assign every
 * field that `init` reads before calling it.
 */
package com.solvivo.agentcloud.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.text.InputFilter;
import android.text.InputType;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agentcloud.ui.fragment.interfaces.PopMenuView;
import com.solvivo.agentcloud.ui.fragment.interfaces.PopMenuViewOnSelectListener;
import com.solvivo.agentcloud.utils.StringUtils;
import com.solvivo.agentcloud.utils.Utils;
import com.solvivo.agentcloud.utils.UtilsLog;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 下拉菜单中的二级列表
 */
public class PopMenuForMoreOptions extends LinearLayout implements PopMenuView {
	private ListView firstMenuListView;
	private ListView secondMenuListView;
	private LinearLayout ll_floorinfo;
	private MenuItemAdapter firstMenuListViewAdapter;
	private MenuItemAdapter secondMenuListViewAdapter;
	/**
	 * Indexed as position+1 for a category's chosen child. So it needs one more entry than there
	 * are first-level items, and the item-click code reads it without a bounds check.
	 */
	private ArrayList<Integer> selects;	//传递选中项回调哟
	/**
	 * Created with three empty slots in init. Slot 0 holds a label ("-1", "楼层", "面积" or
	 * "first,second"); slots 1 and 2 hold the range bounds.
	 */
	private ArrayList<String> allName; 		//传递选中项名字用
	/**
	 * The single list backing the second adapter. It is cleared and refilled in place on each
	 * first-level click, so the adapter keeps the same reference.
	 */
	private ArrayList<MenuItem> childrenItem = new ArrayList<MenuItem>();
	/**
	 * Children of each first-level item, keyed by its position in menuItems, so a click position
	 * maps straight to its children.
	 */
	private SparseArray<ArrayList<MenuItem>> childrenItems = new SparseArray<ArrayList<MenuItem>>();
	private PopMenuViewOnSelectListener mOnSelectListener;
	private ArrayList<MenuItem> menuItems;
	/**
	 * Keys 0 and 1 are passed to the first-level adapter, and keys 2 and 3 to the second-level
	 * adapter.
	 */
	private SparseArray<Integer> backgrounds;
	private String firstName;
	private String secondName;
	/**
	 * Read under the keys "floorFrom", "floorTo", "areaFrom" and "areaTo" to prefill the footer
	 * inputs. When it is null, the area footer is never shown.
	 */
	private HashMap<String, String> moreInfo;
	private String title;
	/**
	 * Passed back unchanged with every listener callback.
	 */
	private int line;
	private EditText et_floorfrom;
	private EditText et_floorto;
	private Button btn_search;
	/**
	 * Inflated once and reused. Whether it shows floor or area input depends on the labels written
	 * into tv_middle and tv_final.
	 */
	View footmore;
	Button btn_ok;	//确认按钮
	EditText et_leastvalue;
	EditText et_crestvalue;
	TextView tv_middle;
	TextView tv_final;
	private ListView thirdMenuListView;
	/**
	 * Last floor range as text. Both buttons overwrite it, and it is copied into the floor-row
	 * boxes whenever a childless category is shown.
	 */
	private String floorFrom;
	private String floorTo;

	public PopMenuForMoreOptions(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	//带楼层范围的构造函数
	public PopMenuForMoreOptions(Context context, ArrayList<MenuItem> menuList, SparseArray<Integer> backgrounds,ArrayList<Integer> selects, String title, int line,String floorFrom,String floorTo) {
		// Assigns everything init reads, then calls init. The log after that reads the argument's
		// first four entries.
		super(context);
		menuItems = menuList;
		this.backgrounds = backgrounds;
		this.selects = selects;
		this.title = title;
		this.line = line;
		this.floorFrom = floorFrom;
		this.floorTo = floorTo;
		init(context);
		UtilsLog.i("info",String.valueOf(selects.get(0))+"....."+String.valueOf(selects.get(1))+"....."+String.valueOf(selects.get(2))+"....."+String.valueOf(selects.get(3))+".....");
		UtilsLog.i("info","floorFrom:"+floorFrom+"....floorTo:"+floorTo);
	}

	//带更多信息（面积、楼层）的构造函数
	public PopMenuForMoreOptions(Context context, ArrayList<MenuItem> menuList, SparseArray<Integer> backgrounds,ArrayList<Integer> selects, String title, int line,HashMap<String, String> moreInfo) {
		// Same as the floor-range constructor, but moreInfo is stored before init, so
		// setDefaultSelect can prefill the footer from it. floorFrom and floorTo stay null here.
		super(context);
		menuItems = menuList;
		this.backgrounds = backgrounds;
		this.selects = selects;
		this.title = title;
		this.line = line;
		this.moreInfo = moreInfo;
		UtilsLog.i("info",String.valueOf(selects.get(0))+"....."+String.valueOf(selects.get(1))+"....."+String.valueOf(selects.get(2))+"....."+String.valueOf(selects.get(3))+"....."+String.valueOf(selects.get(4))+".....");
		UtilsLog.i("info",moreInfo.toString());
		init(context);
	}


	/**
	 * Builds the panel in a fixed order: inflate and find views, attach the hidden footer, wire
	 * both buttons, map children, default `selects`, build the first adapter, then the second.
	 * setDefaultSelect runs last because it reads firstName and the footer set up before it.
	 */
	private void init(final Context context) {
		LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mInflater.inflate(R.layout.view_more_options, this, true);
		firstMenuListView = (ListView) findViewById(R.id.listView);
		secondMenuListView = (ListView) findViewById(R.id.listView2);
		thirdMenuListView = (ListView) findViewById(R.id.listView3);
		ll_floorinfo = (LinearLayout) findViewById(R.id.ll_floorinfo);
		et_floorfrom = (EditText) findViewById(R.id.et_floorfrom);
		et_floorto = (EditText) findViewById(R.id.et_floorto);
		btn_search = (Button) findViewById(R.id.btn_search);
		
		//二级菜单底部的输入框，一级选中面积或楼层时显示
		footmore = LayoutInflater.from(context).inflate(R.layout.moreoptions_secondlist_appendview, null);
		btn_ok = (Button) footmore.findViewById(R.id.btn_ok);
		et_leastvalue = (EditText) footmore.findViewById(R.id.et_leastvalue);
		et_crestvalue = (EditText) footmore.findViewById(R.id.et_crestvalue);
		tv_middle = (TextView) footmore.findViewById(R.id.tv_middle);
		tv_final = (TextView) footmore.findViewById(R.id.tv_final);
		// Added before the second list receives its adapter, and hidden until a floor or area
		// category is shown.
		secondMenuListView.addFooterView(footmore);
		footmore.setVisibility(View.GONE);

		// Each box is checked separately. An entry of exactly "0" triggers a toast, moves the
		// cursor to that box, and sends nothing. Bounds are compared only when both are filled.
		// Otherwise they are sent as they stand, possibly empty.
		btn_search.setOnClickListener(new OnClickListener() {	//搜索指定楼层范围
			@Override
			public void onClick(View v) {
				floorFrom = et_floorfrom.getText().toString().trim();
				floorTo = et_floorto.getText().toString().trim();
				if (!StringUtils.isNullOrEmpty(et_floorfrom.getText().toString())) {
					// Re-reads the raw text and strips "+", so "+5" is sent as "5". This value
					// replaces the trimmed one read just above.
					floorFrom = et_floorfrom.getText().toString().replace("+", "");
					if ("0".equals(floorFrom)) {
						Utils.toast(context, "楼层范围请输入1-99");
						et_floorfrom.requestFocus();
						et_floorfrom.setSelection(et_floorfrom.getText().toString().length());
						return;
					}
				}
				if (!StringUtils.isNullOrEmpty(et_floorto.getText().toString())) {
					floorTo = et_floorto.getText().toString();
					if ("0".equals(floorTo)) {
						Utils.toast(context, "楼层范围请输入1-99");
						et_floorto.requestFocus();
						et_floorto.setSelection(et_floorto.getText().toString().length());
						return;
					}
				}
				if (!StringUtils.isNullOrEmpty(floorFrom)&&!StringUtils.isNullOrEmpty(floorTo)) {
					// Example: from "12", to "3" shows a toast and sends nothing. From "3", to
					// "12" sends ["-1","3","12"].
					if (Integer.parseInt(floorTo)<Integer.parseInt(floorFrom)) {
						Utils.toast(context,"请输入正确的楼层范围");
						et_floorto.requestFocus();
						et_floorto.setSelection(et_floorto.getText().toString().length());
					}else{
						allName.set(0,"-1");
						allName.set(1,floorFrom);
						allName.set(2,floorTo);
						mOnSelectListener.getValue(allName,title,line);
					}
				}else{
					allName.set(0,"-1");
					allName.set(1,floorFrom);
					allName.set(2,floorTo);
					mOnSelectListener.getValue(allName,title,line);
				}
			}
		});
		
		//弹出View中的确认按钮（搜索指定楼层或面积范围）
		btn_ok.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// tv_final reads "层" only after floor setup, so it tells the two footer modes
				// apart. Any other text means area mode.
				if ("层".equals(tv_final.getText().toString())) {
					floorFrom = et_leastvalue.getText().toString().trim();
					floorTo= et_crestvalue.getText().toString().trim();
					if (!StringUtils.isNullOrEmpty(floorFrom)&&!StringUtils.isNullOrEmpty(floorTo)) {
						int fr;
						int fo;
						// Non-numeric text such as "-" alone is caught here and ends with a toast
						// instead of a crash.
						try {
							fr = Integer.parseInt(floorFrom);
							fo = Integer.parseInt(floorTo);
						} catch (NumberFormatException e) {
							Utils.toast(context,"请输入正确的楼层范围");
							return;
						}
						if (fo<fr) {
							Utils.toast(context,"请输入正确的楼层范围");
							et_crestvalue.requestFocus();
							et_crestvalue.setSelection(et_crestvalue.getText().toString().length());
						}else{
							allName.set(0,"楼层");
							allName.set(1, floorFrom);
							allName.set(2, floorTo);
							mOnSelectListener.getValue(allName,title,line);
						}
					}else{
						allName.set(0,"楼层");
						allName.set(1, floorFrom);
						allName.set(2, floorTo);
						mOnSelectListener.getValue(allName,title,line);
					}
				}else{
					floorFrom = et_leastvalue.getText().toString().trim();
					floorTo= et_crestvalue.getText().toString().trim();
					double squareMin = 0;
					double squareMax = 0;
					if(!StringUtils.isNullOrEmpty(et_leastvalue.getText().toString())) {
						String squareMinStr = et_leastvalue.getText().toString().trim();
						// A lone "." or trailing dot, as in "50.", counts as 0 for the checks
						// below, but the raw text "50." is still what gets sent. "12.5" has its
						// last dot at index 2, not 3, so it is parsed.
						if (".".equals(squareMinStr) || squareMinStr.lastIndexOf(".") == squareMinStr.length() - 1) {
							squareMin = 0;
						} else {
							squareMin = Double.valueOf(squareMinStr);
						}
						floorFrom = squareMinStr;
					}else{
						floorFrom = "";
					}
					if(!StringUtils.isNullOrEmpty(et_crestvalue.getText().toString())) {
						String squareMaxStr = et_crestvalue.getText().toString().trim();
						if (".".equals(squareMaxStr) || squareMaxStr.lastIndexOf(".") == squareMaxStr.length() - 1) {
							squareMax = 0;
						} else {
							squareMax = Double.valueOf(squareMaxStr);
						}
						floorTo = squareMaxStr;
					}else{
						floorTo = "";
					}
					// Checks run in order: minimum limit, maximum limit, then ordering. The first
					// failure shows a toast and focuses its box. Example: min "120" and max "80"
					// passes both limits and then fails ordering.
					if(!StringUtils.isNullOrEmpty(et_leastvalue.getText().toString())&&squareMin>=100000.00){
						Utils.toast(context,"面积必须大于0且小于99999");
						et_leastvalue.requestFocus();
						et_leastvalue.setSelection(et_leastvalue.getText().toString().length());
					}else{
						if(!StringUtils.isNullOrEmpty(et_crestvalue.getText().toString())&&squareMax>=100000.00){
							Utils.toast(context,"面积必须大于0且小于99999");
							et_crestvalue.requestFocus();
							et_crestvalue.setSelection(et_crestvalue.getText().toString().length());
						}else{
							if(!StringUtils.isNullOrEmpty(et_leastvalue.getText().toString())&&!StringUtils.isNullOrEmpty(et_crestvalue.getText().toString())&&squareMax<squareMin){
								Utils.toast(context,"请输入正确的面积范围");
								et_crestvalue.requestFocus();
								et_crestvalue.setSelection(et_crestvalue.getText().toString().length());
							}else{
								// Slots 1 and 2 receive the raw strings, not the parsed doubles.
								allName.set(0,"面积");
								allName.set(1, floorFrom);
								allName.set(2, floorTo);
								mOnSelectListener.getValue(allName,title,line);
							}
						}
					}
				}
			}
		});

		// 初始化菜单数据
		for (int i = 0; i < menuItems.size(); i++) {
			childrenItems.put(i, menuItems.get(i).getChildMenuItems());
		}

		// A null selection becomes five zeros: the first category, and child 0 for categories 0 to
		// 3.
		if (selects == null) {
			selects = new ArrayList<Integer>();
			selects.add(0);
			selects.add(0);
			selects.add(0);
			selects.add(0);
			selects.add(0);
		}
		allName = new ArrayList<String>();
		allName.add("");
		allName.add("");
		allName.add("");
		firstMenuListViewAdapter = new MenuItemAdapter(context, menuItems,backgrounds.get(0), backgrounds.get(1));
		firstMenuListViewAdapter.setSelectedPositionNoNotify(selects.get(0));
		// selects.get(0) must be a valid index into menuItems, or this lookup fails.
		firstName = menuItems.get(selects.get(0)).getName();
		firstMenuListView.setAdapter(firstMenuListViewAdapter);

		//menuItems代表所有一级的，childrenItems代表所有对应在二级的内容
		//childrenItem代表根据一级点击或者传递进来的，展现的二级内容
		firstMenuListViewAdapter
				.setOnItemClickListener(new MenuItemAdapter.OnItemClickListener() {
					@Override
					public void onItemClick(View view, int position) {
						// Casts the context, so the panel has to be built with an Activity
						// context.
						Utils.hideSoftKeyBoard((Activity)context);
						if (secondMenuListView.getVisibility() == View.GONE) {
							secondMenuListView.setVisibility(View.VISIBLE);
						}
						childrenItem.clear();
						MenuItem menuitem = menuItems.get(position);
						UtilsLog.i("listen", "2=========firstName"+firstName);
						firstName = menuitem.getName();
						// Stored before the child lookup. Example: clicking position 2 records
						// selects[0]=2 and then reads the child selection from selects[3].
						selects.set(0, position);
						if (menuitem.isHasChild()) {	//有二级菜单
							UtilsLog.i("listen", "3=========menuitem.isHasChild()"+menuitem.isHasChild());
							childrenItem.addAll(childrenItems.get(position));
							secondMenuListViewAdapter.setData(childrenItem);

							if (selects.get(position+1)!=-1) {	//判断二级菜单有选中项么，有则展示，否则，给它清除。
								secondMenuListViewAdapter.setSelectedPosition(selects.get(position+1));
							}else{
								secondMenuListViewAdapter.setSelectedNUll();
							}

							// The footer is hidden first, so only the floor and area branches
							// below make it visible again.
							if (secondMenuListView.getFooterViewsCount()>0) {	//先隐藏输入框
								footmore.setVisibility(View.GONE);
							}
							if("楼层".equals(firstName)){	//面积和楼层的二级菜单带输入框
								if (secondMenuListView.getFooterViewsCount()==0) {
									secondMenuListView.addFooterView(footmore);
									footmore.setVisibility(View.VISIBLE);
								}else{
									footmore.setVisibility(View.VISIBLE);
								}
								tv_middle.setText("层到");
								tv_final.setText("层");
								et_leastvalue.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED);
								et_crestvalue.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED);
								// Two characters, signed input: "99" and "-1" fit.
								InputFilter filters[] = new InputFilter[] { new InputFilter.LengthFilter(2) };	//限制最多输入2位
								et_leastvalue.setFilters(filters);
								et_crestvalue.setFilters(filters);
								// Without moreInfo this branch leaves both fields empty.
								if (moreInfo != null && !StringUtils.isNullOrEmpty(moreInfo.get("floorFrom"))) {
									et_leastvalue.setText(moreInfo.get("floorFrom"));
								}else{
									et_leastvalue.setText("");
								}
								if (moreInfo != null && !StringUtils.isNullOrEmpty(moreInfo.get("floorTo"))) {
									et_crestvalue.setText(moreInfo.get("floorTo"));
								}else{
									et_crestvalue.setText("");
								}
							}else if ("面积".equals(firstName)) {
								// Without moreInfo the area footer stays hidden, leaving only the
								// plain child list.
								if (moreInfo != null) {
									if (secondMenuListView.getFooterViewsCount()==0) {
										secondMenuListView.addFooterView(footmore);
										footmore.setVisibility(View.VISIBLE);
									}else{
										footmore.setVisibility(View.VISIBLE);
									}
									tv_middle.setText("㎡到");
									tv_final.setText("㎡");
									et_leastvalue.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
									et_crestvalue.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
									InputFilter filters[] = new InputFilter[] { new InputFilter.LengthFilter(10) };	//限制最多输入10位
									et_leastvalue.setFilters(filters);
									et_crestvalue.setFilters(filters);
									Utils.setWatcherDecimalPlaces2(et_leastvalue);
									Utils.setWatcherDecimalPlaces2(et_crestvalue);
									if (!StringUtils.isNullOrEmpty(moreInfo.get("areaFrom"))) {
										et_leastvalue.setText(moreInfo.get("areaFrom"));
									}else{
										et_leastvalue.setText("");
									}
									if (!StringUtils.isNullOrEmpty(moreInfo.get("areaTo"))) {
										et_crestvalue.setText(moreInfo.get("areaTo"));
									}else{
										et_crestvalue.setText("");
									}
								}	
							}

							
						}else{	
							// No children: the second list is replaced by the floor-range row,
							// refilled from the last stored bounds.
							secondMenuListView.setVisibility(View.GONE);
							ll_floorinfo.setVisibility(View.VISIBLE);
							et_floorfrom.setText(floorFrom);
							et_floorto.setText(floorTo);
						}
					}
				});
		

		//二级菜单初始化内容为传进来的二级菜单内容，当有选中二级菜单的时候，展示对应内容
		if (selects.size()>0&&selects.get(0)>-1&&childrenItems.get(selects.get(0))!=null) {	
			childrenItem.addAll(childrenItems.get(selects.get(0)));	 
		}
		secondMenuListViewAdapter = new MenuItemAdapter(context, childrenItem,backgrounds.get(2), backgrounds.get(3));
		// Restores the child highlight and secondName only when the first-level item has children
		// and its slot is not -1. The stored child index must lie inside childrenItem.
		if(selects.get(0)>-1){	
			if (menuItems.get(selects.get(0)).isHasChild()) {	 //当有选中二级菜单时		
				if (selects.get(selects.get(0)+1)!=-1) {
					secondMenuListViewAdapter.setSelectedPositionNoNotify(selects.get(selects.get(0)+1));
					secondName = childrenItem.get(selects.get(selects.get(0)+1)).getName();
				}
			}
		}
		secondMenuListView.setAdapter(secondMenuListViewAdapter);
		
		
		//二级菜单点击事件，回调选中项
		secondMenuListViewAdapter
				.setOnItemClickListener(new MenuItemAdapter.OnItemClickListener() {
					@Override
					public void onItemClick(View view, int position) {
						MenuItem menuItem = childrenItem.get(position);
						
						secondName = menuItem.getName();
						selects.set(selects.get(0)+1, position);

						if (mOnSelectListener != null) {
							allName.set(0,firstName+","+secondName);
							UtilsLog.i("info", allName.get(0));
							mOnSelectListener.getSelects(selects,line);
							mOnSelectListener.getValue(allName,title,line);
							thirdMenuListView.setVisibility(View.GONE);
						}
					}
				});
		setDefaultSelect(selects);
	}

	/**
	 * Scrolls to the first-level item given by the argument. The floor and area checks use the
	 * field firstName, set in init from the stored selection. Unlike the click path, it leaves the
	 * boxes untouched when moreInfo has no value, and the area branch sets no length filter.
	 */
	public void setDefaultSelect(ArrayList<Integer> selects) {
		int firstLocation = selects.get(0);
		firstMenuListView.setSelection(firstLocation);
		if (menuItems.get(firstLocation).isHasChild()) {
			if("楼层".equals(firstName)){	
				if (secondMenuListView.getFooterViewsCount()==0) {
					secondMenuListView.addFooterView(footmore);
					footmore.setVisibility(View.VISIBLE);
				}else{
					footmore.setVisibility(View.VISIBLE);
				}
				tv_middle.setText("层到");
				tv_final.setText("层");
				et_leastvalue.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED);
				et_crestvalue.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED);

				InputFilter filters[] = new InputFilter[] { new InputFilter.LengthFilter(2) };	//限制最多输入2位
				et_leastvalue.setFilters(filters);
				et_crestvalue.setFilters(filters);
				if (moreInfo != null && !StringUtils.isNullOrEmpty(moreInfo.get("floorFrom"))) {
					et_leastvalue.setText(moreInfo.get("floorFrom"));
				}
				if (moreInfo != null && !StringUtils.isNullOrEmpty(moreInfo.get("floorTo"))) {
					et_crestvalue.setText(moreInfo.get("floorTo"));
				}
			}else if ("面积".equals(firstName)&&moreInfo!=null) {
				if (secondMenuListView.getFooterViewsCount()==0) {
					secondMenuListView.addFooterView(footmore);
					footmore.setVisibility(View.VISIBLE);
				}else{
					footmore.setVisibility(View.VISIBLE);
				}
				tv_middle.setText("㎡到");
				tv_final.setText("㎡");
				et_leastvalue.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
				et_crestvalue.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
				UtilsLog.i("lcs", "what are you 弄啥嘞？？？、");
				if (!StringUtils.isNullOrEmpty(moreInfo.get("areaFrom"))) {
					et_leastvalue.setText(moreInfo.get("areaFrom"));
				}
				if (!StringUtils.isNullOrEmpty(moreInfo.get("areaTo"))) {
					et_crestvalue.setText(moreInfo.get("areaTo"));
				}
			}
		}else{	
			// A first-level item without children shows the floor-range row with the constructor's
			// floorFrom and floorTo.
			secondMenuListView.setVisibility(View.GONE);
			ll_floorinfo.setVisibility(View.VISIBLE);
			et_floorfrom.setText(floorFrom);
			et_floorto.setText(floorTo);
		}
	}

	@Override
	public void setPopMenuViewOnSelectListener(PopMenuViewOnSelectListener onSelectListener) {
		mOnSelectListener = onSelectListener;
	}
}
