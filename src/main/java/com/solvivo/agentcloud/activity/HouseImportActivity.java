/*
 * Shows the agent's houses from two sources as two expandable groups so that some of them can be
 * selected and imported in one request. onResume starts HouseListTask, which loads group 0; its
 * onPostExecute then starts HousesfListTask, which loads group 1, closes the loading dialog and
 * redraws the list. Each source's houses go into childsmap under the group's title in gtitles, and
 * the selected house ids go into houseids under the same title. Only one group can be open at a
 * time, and the position and source fields record which group it is. The confirm button joins that
 * group's ids into houseidstring and sends them with ImportTask; on success it opens
 * HouseImportSuccessActivity and closes this screen.
 */
package com.solvivo.agentcloud.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agentcloud.entity.HouseImpGroup;
import com.solvivo.agentcloud.entity.HouseImport;
import com.solvivo.agentcloud.entity.HouseList;
import com.solvivo.agentcloud.entity.QueryResult;
import com.solvivo.agentcloud.manager.image.LoaderImageExpandUtil;
import com.solvivo.agentcloud.net.AgentApi;
import com.solvivo.agentcloud.utils.StringUtils;
import com.solvivo.agentcloud.utils.Utils;
import com.solvivo.agentcloud.utils.UtilsLog;
import com.solvivo.agentcloud.utils.analytics.Analytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

public class HouseImportActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Holds the two group entries that initData builds from gtitles; the adapter reads this same
	 * list object.
	 */
	private ArrayList<HouseImpGroup> grouplist = new ArrayList<HouseImpGroup>();
	/**
	 * Maps each group title to its child rows; a group has zero rows until its load task puts a
	 * list here.
	 */
	private HashMap<String, ArrayList<HouseList>> childsmap = new HashMap<String, ArrayList<HouseList>>();
	/**
	 * Rows for group 0 that are not yet in the store; HouseListTask replaces or refills this list.
	 */
	private ArrayList<HouseList> wuhouseLists = new ArrayList<HouseList>();
	/**
	 * Rows for group 1 that are not yet in the store; HousesfListTask replaces or refills this
	 * list.
	 */
	private ArrayList<HouseList> sfhouseLists = new ArrayList<HouseList>();

	/**
	 * Index order is the group order: index 0 is the group loaded by HouseListTask with source 2,
	 * and index 1 is the group loaded by HousesfListTask with source 1. The titles are also the
	 * keys of childsmap, houseids and checkState.
	 */
	private String[] gtitles = new String[] {  "无线搜房帮房源", "搜房帮房源"};
	/**
	 * Replaced in onCreate by the "housetype" intent extra ("cs" or "cz"), then sent as housetype
	 * when loading lists and as HouseType when importing.
	 */
	private String type = "cs";
	/**
	 * Selected house ids per group title; a HashSet, so selecting the same house twice counts
	 * once.
	 */
	private HashMap<String, HashSet<String>> houseids = new HashMap<String, HashSet<String>>();
	/**
	 * Comma-joined ids of the open group's selection, built in onClick just before ImportTask
	 * reads it.
	 */
	private String houseidstring = "";
	/**
	 * One empty map per title is created in initData.
	 */
	private HashMap<String, HashMap<Integer, Boolean>> checkState = new HashMap<String, HashMap<Integer, Boolean>>();

	private TextView bottomall_tv, bottomselNum_tv, bottomConfirm_tv;
	private RelativeLayout bottom_rl;
	private ExpandableListView expandableListView;
	private HouseImportAdapter houseImportAdapter;
	private Dialog dialog;
	/**
	 * Index of the group last expanded or collapsed; select-all, confirm and the no-data tip all
	 * branch on it.
	 */
	private int position = 0;
	/**
	 * Source code sent with an import: 2 when position is 0, 1 when position is 1.
	 */
	private int source = 1;
	/**
	 * Tracks whether the select-all label currently reads as cancel-all; each tap on that label
	 * flips it.
	 */
	private Boolean allSelect = false;
	/**
	 * Unchecked and checked icons for the select-all label; initData gives them 48x48 bounds
	 * because setCompoundDrawables draws a drawable only with bounds already set.
	 */
	private Drawable drawable, drawable_select;
	
	/**
	 * Each task is kept in a field so that a new launch can cancel the one still running.
	 */
	private HouseListTask houseListTask;
	private HousesfListTask housesfListTask;
	private ImportTask importTask;

	/**
	 * Picks the title and page-view event from the house type, then runs initData before init,
	 * because init uses the drawables and the per-title sets that initData creates.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.activity_house_import);

		// Any value other than "cs" or "cz" leaves the title unset and records no page view.
		type = getIntent().getStringExtra("housetype");
		if ("cs".equals(type)) {
			setTitle("导入房源-二手房");
			Analytics.showPageView("搜房帮-" + UtilsLog.version + "-A-微店铺-导入二手房房源页");
		} else if ("cz".equals(type)) {
			setTitle("导入房源-租房");
			Analytics.showPageView("搜房帮-"+UtilsLog.version+"-A-微店铺-导入租房房源页");
		}
		initData();
		init();
	}

	/**
	 * Binds the bottom bar and the list, and installs listeners that keep at most one group open
	 * and reset the selection whenever a group opens or closes.
	 */
	private void init() {
		bottom_rl = (RelativeLayout) findViewById(R.id.house_import_bottom_rl);
		bottomall_tv = (TextView) findViewById(R.id.house_import_bottom_all_tv);
		// Select-all stays hidden until a group is expanded.
		bottomall_tv.setCompoundDrawables(drawable, null, null, null);
		bottomall_tv.setVisibility(View.GONE);
		bottomselNum_tv = (TextView) findViewById(R.id.house_import_bottom_selected_num_tv);
		bottomConfirm_tv = (TextView) findViewById(R.id.house_import_bottom_confirm_tv);
		bottomall_tv.setOnClickListener(this);
		bottomConfirm_tv.setOnClickListener(this);

		expandableListView = (ExpandableListView) findViewById(R.id.house_import_expandable_listview);
		houseImportAdapter = new HouseImportAdapter(mContext, grouplist, childsmap);
		// The adapter shares grouplist and childsmap with the activity, so the load tasks only
		// have to fill childsmap and call update.
		expandableListView.setAdapter(houseImportAdapter);
		//设置只能点中
		expandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
		            
		            // Returning true consumes the click so the group does not toggle. The
		            // analytics checks read which group is open before this click takes effect.
		            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
		            	boolean b = false;
		            	if("cs".equals(type)){
		            		if(parent.isGroupExpanded(0)){
		            			Analytics.trackEvent("搜房帮-"+UtilsLog.version+"-A-微店铺页-导入二手房房源页", "点击","无线搜房帮房源");
		            		}else if(parent.isGroupExpanded(1)){
		            			Analytics.trackEvent("搜房帮-"+UtilsLog.version+"-A-微店铺页-导入二手房房源页", "点击", "搜房帮房源");
		            		}
		            	}else if("cz".equals(type)){
		            		if(parent.isGroupExpanded(0)){
		            			Analytics.trackEvent("搜房帮-"+UtilsLog.version+"-A-微店铺页-导入租房房源页", "点击","无线搜房帮房源");
		            		}else if(parent.isGroupExpanded(1)){
		            			Analytics.trackEvent("搜房帮-"+UtilsLog.version+"-A-微店铺页-导入租房房源页", "点击", "搜房帮房源");
		            		}
		            	}
		            		
		            	// Blocks opening a second group: if either group is open and the clicked
		            	// one is not, the click is consumed and a toast is shown. Clicking the
		            	// open group itself passes through and collapses it.
		            	if((parent.isGroupExpanded(0) || parent.isGroupExpanded(1)) && (!parent.isGroupExpanded(groupPosition))){
		            		Utils.toast(mContext,"单次只能操作搜房帮或无线搜房帮的一类进行导入");
		            		b = true;
		            	}
		              return b;  
		            }
		        });

		expandableListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
			@Override
			public void onGroupExpand(int groupPosition) {
				// Collapses every other group, as a second guard that only one group stays open.
				int count = grouplist.size();
				for (int i = 0; i < count; i++) {
					if (groupPosition != i) {
						expandableListView.collapseGroup(i);
					}
				}
				// Opening a group always starts with an empty count and a grey confirm button.
				bottomall_tv.setVisibility(View.VISIBLE);
				allSelect = false;
				bottomall_tv.setText("全选");
				bottomall_tv.setCompoundDrawables(drawable, null, null, null);
				bottomselNum_tv.setText("已选择" + 0);
				bottomConfirm_tv.setText("确认导入" + 0);
				bottomConfirm_tv.setBackgroundColor(Color.parseColor("#d7d7d7"));
				
				// Example: expanding group 0 sets position 0 and source 2, so a later import sends
				// Source=2.
				position = groupPosition;
				if(position==0){
					source = 2;
				}
				else if(position == 1){
					source = 1;
				}
			}
		});

		expandableListView.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener() {
			@Override
			public void onGroupCollapse(int groupPosition) {
				// Hides select-all only when neither group is open.
				if (!expandableListView.isGroupExpanded(0) && !expandableListView.isGroupExpanded(1)) {
					bottomall_tv.setVisibility(View.GONE);
				}

				// Clears the selections of both groups, not just the collapsed one, and redraws so
				// that every checkbox shows unchecked.
				for (int i = 0; i < grouplist.size(); i++) {
					houseids.get(gtitles[i]).clear();
				}
				houseImportAdapter.update();
				allSelect = false;
				bottomselNum_tv.setText("已选择" + 0);
				bottomConfirm_tv.setText("确认导入" + 0);
				bottomConfirm_tv.setBackgroundColor(Color.parseColor("#d7d7d7"));
				
				// position follows the collapsed group, so with no group open the bottom bar still
				// acts on the last group touched.
				position = groupPosition;
				if(position==0){
					source = 2;
				}
				else if(position == 1){
					source = 1;
				}
			}
		});
	}

	/**
	 * 点击事件
	 */
	@Override
	public void onClick(View v) {
		super.onClick(v);
		// Handles the two bottom-bar buttons; both work only on the group given by position.
		switch (v.getId()) {
		case R.id.house_import_bottom_all_tv:
			// The first tap fills the open group's set with every loaded house id. The next tap
			// clears both sets. If the list is empty, the count labels stay as they were but
			// allSelect still flips.
			if (!allSelect) {
				if (position == 0) {
					if (wuhouseLists != null && wuhouseLists.size() > 0) {
						houseids.get(gtitles[0]).clear();
						for (int i = 0; i < wuhouseLists.size(); i++) {
							HouseList house = wuhouseLists.get(i);
							houseids.get(gtitles[0]).add(house.houseid);
						}
						bottomselNum_tv.setText("已选择" + wuhouseLists.size());
						bottomConfirm_tv.setText("确认导入" + wuhouseLists.size());
						bottomConfirm_tv.setBackgroundColor(Color.parseColor("#228ce2"));
					}
				} 
				else if (1 == position) {
					if (sfhouseLists != null && sfhouseLists.size() > 0) {
						houseids.get(gtitles[1]).clear();
						for (int i = 0; i < sfhouseLists.size(); i++) {
							HouseList house = sfhouseLists.get(i);
							houseids.get(gtitles[1]).add(house.houseid);
						}
						bottomselNum_tv.setText("已选择" + sfhouseLists.size());
						bottomConfirm_tv.setText("确认导入" + sfhouseLists.size());
						bottomConfirm_tv.setBackgroundColor(Color.parseColor("#228ce2"));
					}
				}
				// Reached even when no ids were added, so the label changes to cancel-all
				// regardless.
				allSelect = true;
				bottomall_tv.setText("取消全选");
				bottomall_tv.setCompoundDrawables(drawable_select, null, null, null);
			} else {
				// Clears both groups, matching what a collapse does.
				houseids.get(gtitles[0]).clear();
				houseids.get(gtitles[1]).clear();
				allSelect = false;
				bottomall_tv.setText("全选");
				bottomall_tv.setCompoundDrawables(drawable, null, null, null);
				bottomselNum_tv.setText("已选择" + 0);
				bottomConfirm_tv.setText("确认导入" + 0);
				bottomConfirm_tv.setBackgroundColor(Color.parseColor("#d7d7d7"));
			}

			// Redraws the rows so that each checkbox is re-synced from houseids in getChildView.
			houseImportAdapter.update();
			break;
		case R.id.house_import_bottom_confirm_tv:
			if ("cs".equals(type)) {
				Analytics.trackEvent("搜房帮-" + UtilsLog.version + "-A-微店铺页-导入二手房房源页", "点击", "确定导入");
			} else if ("cz".equals(type)) {
				Analytics.trackEvent("搜房帮-" + UtilsLog.version + "-A-微店铺页-导入租房房源页", "点击", "确定导入");
			}
			
			// Reset first so that an empty selection yields an empty string rather than the
			// previous selection's ids.
			houseidstring = "";
			if (position == 0) {
				if (houseids.get(gtitles[0]) != null && houseids.get(gtitles[0]).size() > 0) {
					for (String str : houseids.get(gtitles[0])) {
						houseidstring += str + ",";
					}
					// Drops the trailing comma: ids "a" and "b" give "a,b," and then "a,b".
					// HashSet order decides which id comes first.
					houseidstring = houseidstring.substring(0, houseidstring.length() - 1);
				}
			} 
			else if (position == 1) {
				if (houseids.get(gtitles[1]) != null && houseids.get(gtitles[1]).size() > 0) {
					for (String str : houseids.get(gtitles[1])) {
						houseidstring += str + ",";
					}
					houseidstring = houseidstring.substring(0, houseidstring.length() - 1);
				}
			}

			// Sends the import only when the open group has a selection. Any import still running
			// is cancelled first, so only the newest request reports back.
			if (position == 0) {
				if (houseids.get(gtitles[0]) != null && houseids.get(gtitles[0]).size() > 0) {
					if (importTask != null) {
						importTask.cancel(true);
					}
					importTask = new ImportTask();
					importTask.execute();
				} else if (wuhouseLists.size() == 1 && wuhouseLists.get(0).houseid.equals("10086111234")) {

					// The group's only row is the entry with houseid 10086111234 that the load
					// tasks add when nothing can be imported.
					Utils.toast(mContext, "暂无可导入的房源！");
				} else {
					Utils.toast(mContext, "请选择要导入房源！");
				}
			}
			else if (position == 1) {
				if (houseids.get(gtitles[1]) != null && houseids.get(gtitles[1]).size() > 0) {
					if (importTask != null) {
						importTask.cancel(true);
					}
					importTask = new ImportTask();
					importTask.execute();
				} else if (sfhouseLists.size() == 1 && sfhouseLists.get(0).houseid.equals("10086111234")) {
					Utils.toast(mContext, "暂无可导入的房源！");
				} else {
					Utils.toast(mContext, "请选择要导入房源！");
				}
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 数据处理
	 */
	private void initData() {
		// Creates one group entry, one check-state map and one empty id set per title. Later code
		// calls houseids.get(title) without a null check, so these sets must exist before any
		// listener runs.
		for (int i = 0; i < gtitles.length; i++) {
			HouseImpGroup house = new HouseImpGroup();
			house.title = gtitles[i];
			grouplist.add(house);
			checkState.put(gtitles[i], new HashMap<Integer, Boolean>());
			houseids.put(gtitles[i], new HashSet<String>());
		}
		// These drawables are the icons that init and the listeners switch between on the
		// select-all label.
		drawable = getResources().getDrawable(R.drawable.house_checkbox_select);
		drawable_select = getResources().getDrawable(R.drawable.house_checkbox_selected);
		drawable.setBounds(0, 0, 48, 48);
		drawable_select.setBounds(0, 0, 48, 48);
	}

	/**
	 * 刷新，发送网络请求
	 */
	private void refresh() {
		// Cancels an unfinished load before starting a new one. A cancelled AsyncTask skips
		// onPostExecute, so it will not chain a second HousesfListTask.
		if (houseListTask != null) {
			houseListTask.cancel(true);
		}
		houseListTask = new HouseListTask();
		houseListTask.execute();
	}

	/**
	 * Reloads both lists on every resume, including the first one after onCreate.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		refresh();
	}

	/**
	 * Draws the two groups and their rows from the shared collections. The child views also drive
	 * the bottom bar and write the selection into houseids.
	 */
	private class HouseImportAdapter extends BaseExpandableListAdapter {

		private Context context;
		private ArrayList<HouseImpGroup> groups;
		private HashMap<String, ArrayList<HouseList>> childs;
		private LayoutInflater inflatergroup;
		private LayoutInflater inflaterchild;

		public HouseImportAdapter(Context context, ArrayList<HouseImpGroup> listgroup,
				HashMap<String, ArrayList<HouseList>> mapchild) {
			this.context = context;
			inflatergroup = LayoutInflater.from(context);
			inflaterchild = LayoutInflater.from(context);
			groups = listgroup;
			childs = mapchild;
		}

		@Override
		public int getGroupCount() {
			// 返回大组数目
			return groups.size();
		}

		/**
		 * Triggers a full redraw, which calls getChildView again and re-syncs the checkboxes and
		 * counts.
		 */
		public void update() {
			notifyDataSetChanged();
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			// 返回每一组中中的元素数目
			HouseImpGroup groupBaseEntity = groups.get(groupPosition);
			// Rows are found by the group's title; a title not yet put into childs gives 0 rows.
			return childs.containsKey(groupBaseEntity.title) && childs.get(groupBaseEntity.title) != null ? childs.get(groupBaseEntity.title).size() : 0;
		}

		@Override
		public Object getGroup(int groupPosition) {
			return groups.get(groupPosition);
		}

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			// 返回指定位置的元素
			HouseImpGroup groupBaseEntity = groups.get(groupPosition);
			// Returns null when the group's list is absent; getChildView only asks for a row after
			// getChildrenCount is positive.
			return childs.containsKey(groupBaseEntity.title) && childs.get(groupBaseEntity.title) != null ? childs.get(groupBaseEntity.title).get(childPosition)
					: null;
		}

		/**
		 * Ids are plain positions and hasStableIds is false, so rows are not tracked across data
		 * changes.
		 */
		@Override
		public long getGroupId(int groupPosition) {
			// 返回指定位置的组的id
			return groupPosition;
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			// 返回指定位置元素的id
			return childPosition;
		}

		@Override
		public boolean hasStableIds() {
			return false;
		}

		/**
		 * 返回组元素视图
		 */
		@Override
		public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

			// Reuses a recycled row through its tagged holder, so each view is looked up only
			// once.
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflatergroup.inflate(R.layout.activity_house_import_group_item, null);
				holder.title_tv = (TextView) convertView.findViewById(R.id.house_import_group_item_title_tv);
				holder.more_img = (ImageView) convertView.findViewById(R.id.house_import_group_item_img);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// 获得group条目数据
			HouseImpGroup houseg = grouplist.get(groupPosition);
			// The title comes from the activity's grouplist, which is the same object as groups.
			holder.title_tv.setText(houseg.title);
			// 判断是否已经打开列表
			if (isExpanded) {
				// The arrow points down while the group is open and right while it is closed.
				holder.more_img.setImageResource(R.drawable.house_arrow_down);
			} else {
				holder.more_img.setImageResource(R.drawable.house_arrow_right);
			}
			return convertView;
		}

		/**
		 * 返回字组元素视图
		 **/
		@Override
		public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {

			// Row views are recycled, so every field and the checkbox listener are set again on
			// each bind.
			final ViewHolderChild holderChild;
			if (convertView == null) {
				holderChild = new ViewHolderChild();
				convertView = inflaterchild.inflate(R.layout.activity_house_import_child_item, null);
				holderChild.title_img = (ImageView) convertView.findViewById(R.id.house_import_child_img);
				holderChild.desc_tv = (TextView) convertView.findViewById(R.id.house_import_child_desc);
				holderChild.address_tv = (TextView) convertView.findViewById(R.id.house_import_child_address);
				holderChild.area_tv = (TextView) convertView.findViewById(R.id.house_import_child_area);
				holderChild.price_tv = (TextView) convertView.findViewById(R.id.house_import_child_price);
				holderChild.checkBox = (CheckBox) convertView.findViewById(R.id.house_import_child_checkbox);
				holderChild.nodatalayout = (LinearLayout) convertView.findViewById(R.id.house_import_child_nodata_ll);
				holderChild.bglayout = (LinearLayout) convertView.findViewById(R.id.house_import_child_ll);
				holderChild.child_line = convertView.findViewById(R.id.house_import_child_view);
				holderChild.nochild_line = convertView.findViewById(R.id.house_import_child_nodata_bottom_line);
				holderChild.tips_text_tv = (TextView) convertView.findViewById(R.id.house_import_child_nodata_bottom_tips_text_tv);
				convertView.setTag(holderChild);
			} else {
				holderChild = (ViewHolderChild) convertView.getTag();
			}

			// With no rows nothing is bound, and the recycled view is returned as it was.
			if (childs != null && getChildrenCount(groupPosition) > 0) {

				final HouseList houseImpChild = (HouseList) getChild(groupPosition, childPosition);
				// A row whose houseid is 10086111234 is drawn as the no-data message instead of a
				// house.
				if (!houseImpChild.houseid.equals("10086111234")) {
					bottomall_tv.setVisibility(View.VISIBLE);
					holderChild.bglayout.setVisibility(View.VISIBLE);
					holderChild.child_line.setVisibility(View.VISIBLE);
					holderChild.nodatalayout.setVisibility(View.GONE);
					holderChild.nochild_line.setVisibility(View.GONE);
					if (!StringUtils.isNullOrEmpty(houseImpChild.boardtitle)) {
						holderChild.desc_tv.setText(houseImpChild.boardtitle);
					} else {
						holderChild.desc_tv.setText("");
					}
					if (!StringUtils.isNullOrEmpty(houseImpChild.projname)) {
						holderChild.address_tv.setText(houseImpChild.projname);
					} else {
						holderChild.address_tv.setText("");
					}
					// An empty purpose counts as "住宅", and an empty area shows as "0".
					String purpose = "住宅";
					if (!StringUtils.isNullOrEmpty(houseImpChild.purpose)) {
						purpose = houseImpChild.purpose;
					}
					String room = "";
					if (!StringUtils.isNullOrEmpty(houseImpChild.room)) {
						room = houseImpChild.room;
					}
					String hall = "";
					if (!StringUtils.isNullOrEmpty(houseImpChild.hall)) {
						hall = houseImpChild.hall;
					}
					String buildingarea = "0";
					if (!StringUtils.isNullOrEmpty(houseImpChild.buildingarea)) {
						buildingarea = houseImpChild.buildingarea;
					}
					// "商铺", "写字楼" and "厂房" show only the area. For example, area "120" gives
					// "120平".
					if ("商铺".equals(purpose) || "写字楼".equals(purpose) || "厂房".equals(purpose)) {
						holderChild.area_tv.setText(buildingarea + "平");
					} else if("别墅".equals(purpose)||"住宅".equals(purpose)){
						// Example: room "3", hall "2", area "89" gives "3室2厅 | 89平". For purposes
						// other than the five named, the text is not set here.
						String area = room + "室" + hall + "厅 | " + buildingarea + "平";
						holderChild.area_tv.setText(area);
					}  
					if (!StringUtils.isNullOrEmpty(houseImpChild.price)) {
						holderChild.price_tv.setText(houseImpChild.price + houseImpChild.pricetype);
					} else {
						holderChild.price_tv.setText("");
					}
					LoaderImageExpandUtil.displayImage(houseImpChild.photourl, holderChild.title_img, R.drawable.dianshang_nopic);
					// The listener captures this row's group and house. The checkbox has already
					// toggled when onClick runs, so isChecked is the new state.
					holderChild.checkBox.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							CheckBox checkBox = (CheckBox) v;
							// Adds the id. When the set reaches the group's row count, the label
							// switches to cancel-all; otherwise it shows select-all.
							if (checkBox.isChecked()) {
								checkBox.setChecked(true);
								houseids.get(grouplist.get(groupPosition).title).add(houseImpChild.houseid);
								if (houseids.get(grouplist.get(groupPosition).title).size() == getChildrenCount(groupPosition)) {
									allSelect = true;
									bottomall_tv.setText("取消全选");
									bottomall_tv.setCompoundDrawables(drawable_select, null, null, null);
								} else {
									allSelect = false;
									bottomall_tv.setText("全选");
									bottomall_tv.setCompoundDrawables(drawable, null, null, null);
								}
								bottomselNum_tv.setText("已选择" + houseids.get(grouplist.get(groupPosition).title).size());
								bottomConfirm_tv.setText("确认导入" + houseids.get(grouplist.get(groupPosition).title).size());
								if (houseids.get(grouplist.get(groupPosition).title).size() > 0) {
									bottomConfirm_tv.setBackgroundColor(Color.parseColor("#3366ff"));
								} else if (houseids.get(grouplist.get(groupPosition).title).size() == 0) {
									bottomConfirm_tv.setBackgroundColor(Color.parseColor("#d7d7d7"));
								}

							} else {
								checkBox.setChecked(false);
								// Unchecking removes the id and always turns the label back to
								// select-all.
								houseids.get(grouplist.get(groupPosition).title).remove(houseImpChild.houseid);
								allSelect = false;
								bottomselNum_tv.setText("已选择" + houseids.get(grouplist.get(groupPosition).title).size());
								bottomConfirm_tv.setText("确认导入" + houseids.get(grouplist.get(groupPosition).title).size());
								bottomall_tv.setText("全选");
								bottomall_tv.setCompoundDrawables(drawable, null, null, null);
								if (houseids.get(grouplist.get(groupPosition).title).size() > 0) {
									bottomConfirm_tv.setBackgroundColor(Color.parseColor("#228ce2"));
								} else if (houseids.get(grouplist.get(groupPosition).title).size() == 0) {
									bottomConfirm_tv.setBackgroundColor(Color.parseColor("#d7d7d7"));
								}
							}
						}
					});
					
					// Syncs the recycled checkbox with houseids so that scrolling never shows
					// another row's state.
					if (houseids.get(grouplist.get(groupPosition).title).contains(houseImpChild.houseid)) {
						holderChild.checkBox.setChecked(true);
					} else {
						holderChild.checkBox.setChecked(false);
					}
					// Every bind recomputes the select-all label and the counts from the set size;
					// for example, 3 ids out of 3 rows shows cancel-all and "3".
					if (houseids.get(grouplist.get(groupPosition).title).size() == getChildrenCount(groupPosition)) {
						allSelect = true;
						bottomall_tv.setText("取消全选");
						bottomall_tv.setCompoundDrawables(drawable_select, null, null, null);
					} else {
						allSelect = false;
						bottomall_tv.setText("全选");
						bottomall_tv.setCompoundDrawables(drawable, null, null, null);
					}
					bottomselNum_tv.setText("已选择" + houseids.get(grouplist.get(groupPosition).title).size());
					bottomConfirm_tv.setText("确认导入" + houseids.get(grouplist.get(groupPosition).title).size());

					if (houseids.get(grouplist.get(groupPosition).title).size() > 0) {
						bottomConfirm_tv.setBackgroundColor(Color.parseColor("#228ce2"));
					} else if (houseids.get(grouplist.get(groupPosition).title).size() == 0) {
						bottomConfirm_tv.setBackgroundColor(Color.parseColor("#d7d7d7"));
					}
				} else {
					// Hides the house content, shows the no-data block and hides select-all, since
					// there is nothing to select.
					holderChild.bglayout.setVisibility(View.GONE);
					holderChild.child_line.setVisibility(View.GONE);
					holderChild.nodatalayout.setVisibility(View.VISIBLE);
					holderChild.nochild_line.setVisibility(View.VISIBLE);
					bottomall_tv.setVisibility(View.GONE);
					// Uses the activity's position field rather than this row's groupPosition to
					// choose the tip.
					if(position == 0){
						// For group 0 the tip depends on isopenwireless being "1", "0" or "2"; any
						// other value leaves the tip text unchanged.
						if(mApp.getUserInfo().isopenwireless != null && mApp.getUserInfo().isopenwireless.equals("1")){
							holderChild.tips_text_tv.setText("您暂无可导入的房源或您的全部房源已导入微店铺");
						}else if("0".equals(mApp.getUserInfo().isopenwireless)){
							holderChild.tips_text_tv.setText("您暂未开通无线搜房帮权限");
						}else if("2".equals(mApp.getUserInfo().isopenwireless)){
							holderChild.tips_text_tv.setText("无线搜房帮已过期");
						}
						
					}else{
						holderChild.tips_text_tv.setText("您暂无可导入的房源或您的全部房源已导入微店铺");
					}
				}
			}
			return convertView;
		}

		/**
		 * Rows are not clickable as a whole; selection happens only through each row's checkbox
		 * listener.
		 */
		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return false;
		}

	}

	/**
	 * Cached views of a group header row, stored as the row's tag.
	 */
	private class ViewHolder {
		TextView title_tv;
		ImageView more_img;
	}

	/**
	 * Cached views of a child row. The nodata views are shown instead of the house views for the
	 * 10086111234 entry.
	 */
	private class ViewHolderChild {
		ImageView title_img;
		TextView desc_tv;
		TextView address_tv;
		TextView area_tv;
		TextView price_tv;
		CheckBox checkBox;

		// nodata
		LinearLayout nodatalayout;
		LinearLayout bglayout;
		View child_line;
		View nochild_line;
		TextView tips_text_tv;
	}
	
	/**
	 * Loads group 0 through "gethouselist_wireless", then always starts HousesfListTask, so group
	 * 1 loads only after group 0 has finished.
	 */
	private class HouseListTask extends AsyncTask<Void, Void, QueryResult<HouseList>> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Shows the loading dialog only if none is showing and the activity is not finishing.
			// HousesfListTask is the one that dismisses it.
			if ((dialog == null || !dialog.isShowing()) && !isFinishing()) {
				dialog = Utils.showProcessDialog(mContext, "正在加载...");
			}
		}

		@Override
		protected QueryResult<HouseList> doInBackground(Void... params) {
			// Requests page 1 with up to 200 houses, using the agent's id, city and verify code
			// from the current user info.
			HashMap<String, String> param = new HashMap<String, String>();
			QueryResult<HouseList> result = null;

			try {
				param.put("messagename", "gethouselist_wireless");// 接口名
				param.put("agentid", mApp.getUserInfo().agentid);
				param.put("city", mApp.getUserInfo().city);
				param.put("verifycode", mApp.getUserInfo().verifycode);
				param.put("housetype", type);
				param.put("flag", "1");
				param.put("pageindex", 1 + "");
				param.put("pagesize", 200 + "");
				param.put("jkversion", "1");
				param.put("refreshtype", "all");
				param.put("FromAppHouseStore", "1");

				// Any exception is printed and null is returned, which onPostExecute treats as a
				// network failure.
				result = AgentApi.getQueryResultByPullXml(param, "houselist", HouseList.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;

		}

		@SuppressWarnings("unchecked")
		@Override
		protected void onPostExecute(QueryResult<HouseList> houseList) {
			super.onPostExecute(houseList);

			// Handles three outcomes: success with rows filtered into the group, a non-"1" result
			// shown as the no-data row without a toast, and null shown as the no-data row with a
			// toast.
			if (houseList != null) {
				// A new list object is created, so childsmap must be given this list again for the
				// adapter to see it.
				if ("1".equals(houseList.result)) {
					wuhouseLists = new ArrayList<HouseList>();
					wuhouseLists.clear();
					// If count is not "0" but the returned list is null or empty, childsmap keeps
					// its previous entry for this group.
					if (!houseList.count.equals("0")) {
						if (houseList.getList() != null && houseList.getList().size() > 0) {
							for (int i = 0; i < houseList.getList().size(); i++) {
								// Keeps only houses whose isapphousestore is "0". If every house
								// is filtered out, the no-data entry is used instead.
								if ("0".equals(houseList.getList().get(i).isapphousestore)) {
									HouseList houseListt = houseList.getList().get(i);
									wuhouseLists.add(houseListt);
								}
							}
							if (wuhouseLists != null && wuhouseLists.size() > 0) {
								childsmap.put(gtitles[0], wuhouseLists);
							} else {
								wuhouseLists.clear();
								// This branch runs only when count was non-zero but no house
								// passed the filter.
								HouseList hList = new HouseList();
								hList.houseid = "10086111234";
								wuhouseLists.add(hList);
								childsmap.put(gtitles[0], wuhouseLists);
							}
						}
					} else if (houseList.count.equals("0")) {
						// A count of "0" also gives the single no-data row.
						wuhouseLists.clear();
						HouseList hList = new HouseList();
						hList.houseid = "10086111234";
						wuhouseLists.add(hList);
						childsmap.put(gtitles[0], wuhouseLists);
					}
				} else {
					// The list is cleared in place, so the same object already held in childsmap
					// changes too.
					wuhouseLists.clear();
					HouseList hList = new HouseList();
					hList.houseid = "10086111234";
					wuhouseLists.add(hList);
					childsmap.put(gtitles[0], wuhouseLists);
				}
			} else {
				// Null comes from doInBackground's catch or from the API call itself; the toast
				// tells the user loading failed.
				wuhouseLists.clear();
				HouseList hList = new HouseList();
				hList.houseid = "10086111234";
				wuhouseLists.add(hList);
				childsmap.put(gtitles[0], wuhouseLists);
				Utils.toast(mContext, "网络异常！");
			}
			// Runs on every outcome, so group 1 is always requested after group 0.
			if (housesfListTask != null) {
				housesfListTask.cancel(true);
			}
			housesfListTask = new HousesfListTask();
			housesfListTask.execute();
		}
	}
	/**
	 * Loads group 1 through "gethouselist" with up to 400 houses. It ends the load sequence by
	 * closing the dialog and redrawing the list.
	 */
	private class HousesfListTask extends AsyncTask<Void, Void, QueryResult<HouseList>> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected QueryResult<HouseList> doInBackground(Void... params) {
			HashMap<String, String> param = new HashMap<String, String>();
			QueryResult<HouseList> result = null;

			try {
				// Same parameters as HouseListTask except the message name and the page size.
				param.put("messagename", "gethouselist");// 接口名
				param.put("agentid", mApp.getUserInfo().agentid);
				param.put("city", mApp.getUserInfo().city);
				param.put("verifycode", mApp.getUserInfo().verifycode);
				param.put("housetype", type);
				param.put("flag", "1");
				param.put("pageindex", 1 + "");
				param.put("pagesize", 400 + "");
				param.put("jkversion", "1");
				param.put("refreshtype", "all");
				param.put("FromAppHouseStore", "1");

				result = AgentApi.getQueryResultByPullXml(param, "houselist", HouseList.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;

		}

		@SuppressWarnings("unchecked")
		@Override
		protected void onPostExecute(QueryResult<HouseList> houseList) {
			super.onPostExecute(houseList);

			// Closes the dialog that HouseListTask opened and nulls it, so the next onPreExecute
			// can show a new one.
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
				dialog = null;
			}

			// Same filtering and no-data rules as HouseListTask, applied to group 1 and
			// sfhouseLists.
			if (houseList != null) {
				if ("1".equals(houseList.result)) {
					sfhouseLists = new ArrayList<HouseList>();
					sfhouseLists.clear();
					if (!houseList.count.equals("0")) {
						if (houseList.getList() != null && houseList.getList().size() > 0) {
							for (int i = 0; i < houseList.getList().size(); i++) {
								if ("0".equals(houseList.getList().get(i).isapphousestore)) {
									HouseList houseListt = houseList.getList().get(i);
									sfhouseLists.add(houseListt);
								}
							}
							if (sfhouseLists != null && sfhouseLists.size() > 0) {
								childsmap.put(gtitles[1], sfhouseLists);
							} else {
								sfhouseLists.clear();
								HouseList hListt = new HouseList();
								hListt.houseid = "10086111234";
								sfhouseLists.add(hListt);
								childsmap.put(gtitles[1], sfhouseLists);
							}
						}
					} else if (houseList.count.equals("0")) {
						sfhouseLists.clear();
						HouseList hListt = new HouseList();
						hListt.houseid = "10086111234";
						sfhouseLists.add(hListt);
						childsmap.put(gtitles[1], sfhouseLists);
					}
				} else {
					sfhouseLists.clear();
					HouseList hListt = new HouseList();
					hListt.houseid = "10086111234";
					sfhouseLists.add(hListt);
					childsmap.put(gtitles[1], sfhouseLists);
				}
			} else {
				sfhouseLists.clear();
				HouseList hListt = new HouseList();
				hListt.houseid = "10086111234";
				sfhouseLists.add(hListt);
				childsmap.put(gtitles[1], sfhouseLists);
				Utils.toast(mContext, "网络异常！");
			}
			// The only redraw after loading, so neither group's new rows appear until this task
			// finishes.
			if (houseImportAdapter != null) {
				houseImportAdapter.update();
			}
		}
	}

	/**
	 * Sends the selected ids of the open group in a single request and leaves the screen on
	 * success.
	 */
	class ImportTask extends AsyncTask<Void, Void, HouseImport> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Same guard as the list load: no second dialog while one is showing, and none while
			// the activity is finishing.
			if ((dialog == null || !dialog.isShowing()) && !isFinishing()) {
				dialog = Utils.showProcessDialog(mContext, "正在导入...");
			}
		}

		@Override
		protected HouseImport doInBackground(Void... params) {

			HouseImport import_house = null;
			HashMap<String, String> param = null;
			try {
				param = new HashMap<String, String>();
				param.put("messagename", "AddAppHouseStore");// 接口名 AddAppHouseStore
				param.put("verifyCode", mApp.getUserInfo().verifycode);// 验证码
				param.put("agentid", mApp.getUserInfo().agentid);
				param.put("city", mApp.getUserInfo().city);
				param.put("HouseType", type);
				// source is read when the task runs, so it reflects the group that was open when
				// confirm was pressed.
				param.put("Source", source + "");
				// Built by onClick just before execute. Example: "a,b" for two selected houses.
				param.put("HouseId", houseidstring);
				// Exceptions are printed and the task returns null, which onPostExecute reports as
				// a connection error.
				import_house = AgentApi.getBeanByPullXml(param, HouseImport.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return import_house;
		}

		@Override
		protected void onPostExecute(HouseImport result) {
			super.onPostExecute(result);

			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
				dialog = null;
			}

			if (result != null) {
				// Only result "1" counts as success; any other result shows the server's message.
				if ("1".equals(result.result)) {
					Intent intent = new Intent(HouseImportActivity.this, HouseImportSuccessActivity.class);
					startActivity(intent);
					finish();
				} else {
					Utils.toast(mContext, result.message);
				}
			} else {
				// Null means the request failed or threw an exception in doInBackground.
				Utils.toast(mContext, "网络连接异常，请稍后再试！");
			}
		}
	}
}
