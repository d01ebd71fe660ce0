/*
 * Shows a paged list of port records loaded from a server, with a second mode for picking records
 * to transfer in bulk. onCreate reads the "piliangzhuanyi" extra into from, builds the views, then
 * runs GetPortManagementTask. That task posts a JSON request with the current pageindex and the
 * verionName filter, and onPostExecute fills portlist behind GetPortListAdapter. Tapping the
 * footer footmore runs another task for the next page. When from is "0", tapping a row toggles its
 * isSelected flag and mirrors it into storeList, whose size the handler displays. A popup grid of
 * product names sets mPosition and verionName, and confirming it reloads from page 1.
 */
package com.solvivo.agentcloud.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.solvivo.R;
import com.solvivo.agentcloud.AgentApp;
import com.solvivo.agentcloud.AgentConstants;
import com.solvivo.agentcloud.entity.PortSearchNameEntity;
import com.solvivo.agentcloud.entity.json.GetPortManagementEntity;
import com.solvivo.agentcloud.entity.json.SecondData;
import com.solvivo.agentcloud.net.AgentApi;
import com.solvivo.agentcloud.ui.MyGridView;
import com.solvivo.agentcloud.ui.NewPullToRefreshListView;
import com.solvivo.agentcloud.ui.dialog.PortManagementDialog;
import com.solvivo.agentcloud.ui.dialog.PortManagementDialog.PortDialogonOnclick;
import com.solvivo.agentcloud.utils.StringUtils;
import com.solvivo.agentcloud.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PortManagementActivity extends BaseActivity implements OnClickListener,PortDialogonOnclick{

	/**
	 * Request code for the search screen; onActivityResult acts only on results carrying this
	 * code.
	 */
	private static int SEARCHCODE = 555;
	private RelativeLayout rl_back_img,rl_version_search,rl_bottom_layout;
	private NewPullToRefreshListView lv_list;
	private ImageView img_search;
	private PortManagementDialog portDialog;
	private TextView tv_port_managment ,tv_edit,tv_people_num,tv_sure;
	/**
	 * Value of the "piliangzhuanyi" extra. "0" shows the bottom bar and row checkboxes and hides
	 * tv_edit and the row action icon. Any other value, including null when the extra is absent,
	 * gives the opposite layout, since every check is written as "0".equals(from).
	 */
	private String from = "";
	/**
	 * Rows behind the list. GetPortListAdapter keeps this same list object, so every clear or
	 * addAll here needs a notifyDataSetChanged to show.
	 */
	private List<SecondData> portlist = new ArrayList<SecondData>() ;
	private GetPortListAdapter adapter;
	/**
	 * Rows the user has picked, holding the same object references as portlist. Removal in
	 * getStoreList matches entries by identity, not by equals.
	 */
	private List<SecondData> storeList = new ArrayList<SecondData>() ;
	/**
	 * One-based page to request next. onPostExecute only increments it after a full page arrives,
	 * and confirming the popup filter resets it to 1.
	 */
	private int pageindex = 1;
	/**
	 * Message 1 redraws the selection count from storeList; for example, with three rows picked
	 * the label reads 共3个 with the number in red.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what){
			case 1:
				tv_people_num.setText(Html.fromHtml("共<font color='#F91543'>"+storeList.size()+"</font>个"));
				break;
			}
		};
	};
	
	private  View view_top,view_down;
	private View footmore;
	private TextView tv_more;
	private ProgressBar pb_loading;
	private LinearLayout ll_smh_errornet;
	private TextView tv_smh_notexit;
	private  MyGridView gv_product_name;
	private RelativeLayout rl_popu_close;
	private PopupWindow popWindow;
	private List<PortSearchNameEntity> glist;
	private PortSearchNameEntity entity;
	private PopupAdapter popadapter;
	/**
	 * Index into glist of the highlighted popup item; -1 means none is highlighted.
	 */
	private int mPosition = -1;
	private ImageView img_close_pop;
	private TextView tv_remove_data,tv_confirm;
	/**
	 * Sent as serviceType in the request; an empty string asks for no filter. PopupAdapter.getView
	 * writes it, and setPosition(-1) clears it.
	 */
	private String verionName = "";
	
	private PopupWindow popupWindow;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.port_management_layout);
		initData();
		initView();
		registerListener();
		// The task starts after the views are looked up, because onPreExecute runs at once on
		// this thread and needs lv_list and footmore.
		new GetPortManagementTask().execute();
	}

	private void initData() {
		glist = new ArrayList<PortSearchNameEntity>();
		from = getIntent().getStringExtra("piliangzhuanyi");
		
		// Fills glist with five names in grid order; the name at the tapped index becomes the
		// serviceType filter.
		entity = new PortSearchNameEntity();
		entity.name = "搜房帮";
		glist.add(entity);
		entity = new PortSearchNameEntity();
		entity.name = "无线搜房帮";
		glist.add(entity);
		entity = new PortSearchNameEntity();
		entity.name = "租房帮";
		glist.add(entity);
		entity = new PortSearchNameEntity();
		entity.name = "房源顾问";
		glist.add(entity);
		entity = new PortSearchNameEntity();
		entity.name = "周边顾问";
		glist.add(entity);
	}

	private void initView() {
		// Inflates footmore and looks up the empty-state views that GetPortManagementTask later
		// shows or hides.
		initRefresh();
		view_top = findViewById(R.id.view_top);
		view_down = findViewById(R.id.view_down);
		rl_back_img = (RelativeLayout) findViewById(R.id.rl_back_img);
		rl_version_search = (RelativeLayout) findViewById(R.id.rl_version_search);//版本搜索，点击时展开 G R I D   V I E W 
		rl_bottom_layout = (RelativeLayout) findViewById(R.id.rl_bottom_layout);
		if ("0".equals(from)) {
			rl_bottom_layout.setVisibility(View.VISIBLE);
		}else {
			rl_bottom_layout.setVisibility(View.GONE);
		}
		
		
		tv_port_managment = (TextView) findViewById(R.id.tv_port_managment);
		
		tv_edit = (TextView) findViewById(R.id.tv_edit);//顶部布局，选择点击显示，（根据情况显示和隐藏）
		if ("0".equals(from)) {
			tv_edit.setVisibility(View.GONE);
		}else {
			tv_edit.setVisibility(View.VISIBLE);
		}
		tv_people_num = (TextView) findViewById(R.id.tv_people_num);
		tv_sure = (TextView) findViewById(R.id.tv_sure);
		
		img_search = (ImageView) findViewById(R.id.img_search);//搜索，进入搜索页面
		// Creates the dialog only once; its two buttons call back into dialogPortRecord and
		// dialogPortTransfer.
		creadPortManagementDialog();
		
		lv_list = (NewPullToRefreshListView) findViewById(R.id.lv_list);
		// The adapter gets portlist itself, not a copy, so the task's edits to portlist reach the
		// list.
		adapter = new GetPortListAdapter(this, portlist);
		lv_list.setAdapter(adapter);
		
	}
	
	private void initRefresh() {
		footmore = LayoutInflater.from(mContext).inflate(R.layout.zf_more, null);
		tv_more=(TextView) footmore.findViewById(R.id.tv_more);
		pb_loading=(ProgressBar) footmore.findViewById(R.id.pb_loading);
		
		tv_smh_notexit = (TextView) findViewById(R.id.tv_smh_notexit);
		ll_smh_errornet = (LinearLayout) findViewById(R.id.ll_smh_errornet);
	}
	//创建端口管理弹窗 portDialog
	public void creadPortManagementDialog(){
		if (portDialog == null) {
			portDialog = new PortManagementDialog(mContext);
			portDialog.create();
			portDialog.setOnClick(this);
		}
	}

	private void registerListener() {
		rl_back_img.setOnClickListener(this);//返回按钮
		rl_version_search.setOnClickListener(this);//点击弹出popupwindow
		img_search.setOnClickListener(this);//点击搜索，进入搜索页面
		tv_edit.setOnClickListener(this);//显示portDialog
		tv_sure.setOnClickListener(this);
		ll_smh_errornet.setOnClickListener(this);
		// The footer arrives as the clicked view, so comparing it with footmore separates a
		// load-more tap from a row tap. In selection mode, position is used directly as an index
		// into portlist.
		lv_list.setOnItemClickListener(new OnItemClickListener() {//listview的条目的点击事件。负责选中等操作
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if ("0".equals(from)) {
					if (footmore.equals(view)) {
						tv_more.setText("正在加载更多...");
						pb_loading.setVisibility(View.VISIBLE);
						new GetPortManagementTask().execute();
					}else {
						// Toggle first, then update the count and redraw, so the checkbox and
						// count match storeList.
						getStoreList(position);
						handler.sendEmptyMessage(1);
						adapter.notifyDataSetChanged();
					}
				}else {
					if (footmore.equals(view)) {
						tv_more.setText("正在加载更多...");
						pb_loading.setVisibility(View.VISIBLE);
						new GetPortManagementTask().execute();
					}
				}
			}
		});
		
	}
	
	@Override
	public void onClick(View v) {
		// Runs BaseActivity's own click handling before the cases below.
		super.onClick(v);
		switch (v.getId()) {
		case R.id.tv_edit://端口管理
			portDialog.showAtLocation(view_top);
			break;
		case R.id.rl_back_img:
			finish();
			break;
		case R.id.ll_smh_errornet:
			// Retry after a failed first load; pageindex is still 1 because it only grows on
			// success.
			new GetPortManagementTask().execute();
			break;
		case R.id.img_search:
			Intent intent = new Intent(PortManagementActivity.this,SearchPortManagementNameActivity.class);
			startActivityForResult(intent, SEARCHCODE);
			break;
		case R.id.rl_version_search:
			setPopWindow();
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Acts only on a successful search result and shows the returned "content" string as a
		// toast; data is read without a null check.
		if (requestCode == SEARCHCODE && resultCode == RESULT_OK) {
			String name = data.getStringExtra("content");
			Utils.toast(this, name);
		}
	}

	@Override
	public void dialogPortRecord(View view) {
		Utils.toast(this, "跳操作记录");
	}

	@Override
	public void dialogPortTransfer(View view) {
		// Opens a new copy of this screen with the extra set to "0", which switches it to
		// selection mode.
		Utils.toast(this, "跳批量转移");
		startActivity(new Intent(PortManagementActivity.this,PortManagementActivity.class).putExtra("piliangzhuanyi", "0"));
	}

	//点击选中
	private void getStoreList(int position) {
		// This toggles selection and keeps storeList in step with the isSelected flags.
		// Deselecting removes that same entry from storeList.
		if (!portlist.get(position).isSelected) {
			portlist.get(position).isSelected = true;
			storeList.add(portlist.get(position));
		}else {
			portlist.get(position).isSelected = false;
			for (int i = 0; i < storeList.size(); i++) {
				if (storeList.get(i) == portlist.get(position)) {
					storeList.remove(i);
					break;
				}
			}
		}
		
	}
	
	/**
	 * Each call inflates a new layout, popup and grid adapter. mPosition and verionName are
	 * activity fields, so the previous choice stays highlighted when the popup is opened again.
	 */
	private void setPopWindow(){
			View view = LayoutInflater.from(this).inflate(R.layout.port_management_search_pop_layout,null);
			rl_popu_close = (RelativeLayout) view.findViewById(R.id.rl_popu_close);
			gv_product_name = (MyGridView) view.findViewById(R.id.gv_product_name);
			img_close_pop = (ImageView) view.findViewById(R.id.img_close_pop);
			tv_remove_data = (TextView) view.findViewById(R.id.tv_remove_data);
			tv_confirm = (TextView) view.findViewById(R.id.tv_confirm);
			
			popWindow = new PopupWindow(view, LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT);
			//设置窗口外可点，便会关闭弹出框
			popWindow.setTouchable(true);
			popWindow.setFocusable(true);
			// The translucent black background dims the screen behind the full-size popup.
			ColorDrawable dw = new ColorDrawable(0x66000000);	
			popWindow.setBackgroundDrawable(dw);
			popWindow.setOutsideTouchable(true);
			
			initGridView();
			if (Build.VERSION.SDK_INT != Build.VERSION_CODES.N) {// API 24 上不调用 update
				popWindow.update();
			}
			//显示popupwindow
			popWindow.showAsDropDown(view_down); 
			// Closes the popup but keeps the current highlight and filter.
			img_close_pop.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					popWindow.dismiss();
				}
			});
			
			//点击窗口外区域关闭popwindow,并且清空所有选中
			rl_popu_close.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					setPosition(-1);
					popWindow.dismiss();
				}
			});
			
			//清空选中状态
			tv_remove_data.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					setPosition(-1);
					popWindow.dismiss();
				}
			});
			
			//确认选中状态
			tv_confirm.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Resetting to page 1 makes onPostExecute clear portlist before adding the
					// filtered rows, and makes onPreExecute show the loading dialog.
					pageindex = 1;
					new GetPortManagementTask().execute();
					popWindow.dismiss();
				}
			});
	}
	
	
	//初始化gridview布局
	private void initGridView(){
		popadapter = new PopupAdapter(mContext,glist);
		gv_product_name.setAdapter(popadapter);
	}

	//改变 状态
	private void changeTextViewState(TextView tv,boolean isChange){
		if (isChange) {
			tv.setBackgroundResource(R.drawable.shape_arc_blue_background);
			tv.setTextColor(getApplication().getResources().getColor(R.color.blue_01));
		}else {
			tv.setBackgroundResource(R.drawable.shape_arc_white_background);
			tv.setTextColor(getApplication().getResources().getColor(R.color.textidentity));
		}
	}
	
	//设置当前选中的位置
	private void setPosition(int position){
		mPosition = position;
		popadapter.notifyDataSetChanged();
		if (-1 == position) {
			verionName = "";
		}
	}
	
	//端口列表数据
	class GetPortManagementTask extends AsyncTask<Void, Void, GetPortManagementEntity> {
		private Dialog mDialog;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Makes sure the footer is attached before loading, since onPostExecute may have
			// removed it after an earlier last page.
			if (lv_list.getFooterViewsCount() < 1) {
				lv_list.addFooterView(footmore);
			}
			// The blocking dialog appears only for a first-page load; later pages show progress in
			// the footer instead.
			if (pageindex == 1) {
				if(!PortManagementActivity.this.isFinishing()){
					mDialog = Utils.showProcessDialog(mContext, "正在加载");
				}
			}
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			if (mDialog != null && mDialog.isShowing()) {
				mDialog.dismiss();
			}
		}

		@Override
		protected GetPortManagementEntity doInBackground(Void... params) {
			// Builds the request from the session fields in AgentApp's user info, wraps it under
			// "json" with a fixed messagename, and parses the reply with Gson. Any exception,
			// whether from the network, parsing or missing user info, is caught, and null is
			// returned.
			Map<String,String> paMap = new HashMap<String, String>();
			GetPortManagementEntity entity = null;
			try {
				JSONObject jsonObject = new JSONObject();
				jsonObject.put("checkCookie", "true");
				jsonObject.put("sfut", AgentApp.getSelf().getUserInfo().sfut_cookie);
				jsonObject.put("sfyt", AgentApp.getSelf().getUserInfo().sfyt);
				jsonObject.put("userID", AgentApp.getSelf().getUserInfo().userid);
				jsonObject.put("userName", AgentApp.getSelf().getUserInfo().username);
				jsonObject.put("serviceType", verionName);
				jsonObject.put("pageIndex", pageindex+"");
				// The page size sent here is a fixed string. The footer checks in onPostExecute
				// compare against AgentConstants.PAGE_SIZE instead.
				jsonObject.put("pageSize", "20");
				paMap.put("messagename", "jjyqg_getpacklistJSON");
				paMap.put("json", jsonObject.toString());

				String s = AgentApi.getStringPost(paMap);

				Gson gson = new Gson();
				entity = gson.fromJson(s, GetPortManagementEntity.class);

			} catch (Exception e) {
				e.printStackTrace();
			}
			return entity;
		}

		@Override
		protected void onPostExecute(GetPortManagementEntity result) {
			super.onPostExecute(result);
			if (mDialog != null && mDialog.isShowing()) {
				mDialog.dismiss();
			}

			// There are three outcomes. A null result is treated as a network failure. A code
			// other than "100" shows the server's message. A code of "100" shows the data. On
			// pages after the first, a failure only changes the footer text, so rows already
			// loaded stay visible.
			if (result != null) {
				if ("100".equals(result.code)) {
					// A totalCount of zero or less replaces the list with the "暂无记录" empty notice.
					if (result.data.totalCount > 0) {
						ll_smh_errornet.setVisibility(View.GONE);
						tv_smh_notexit.setVisibility(View.GONE);
						lv_list.setVisibility(View.VISIBLE);
						// Cleared only on page 1, so later pages append to what is already shown.
						if (pageindex == 1 && portlist != null) 
							portlist.clear();

						// A short page counts as the last page: the footer is removed and
						// pageindex stays the same. A full page always advances pageindex and
						// removes the footer once totalCount is no more than PAGE_SIZE times
						// pageindex. For example, on page 2 with totalCount exactly twice
						// PAGE_SIZE, the footer is removed and pageindex becomes 3.
						if (result.data.data.size() < AgentConstants.PAGE_SIZE) {
							lv_list.removeFooterView(footmore);// 移出加载更多字样
						} else {
							if (result.data.totalCount <= AgentConstants.PAGE_SIZE * pageindex) {
								lv_list.removeFooterView(footmore);// 移出加载更多字样
							} else if (result.data.totalCount > AgentConstants.PAGE_SIZE && lv_list.getFooterViewsCount() < 1) {
								lv_list.addFooterView(footmore);
							}
							tv_more.setText("点击加载");
							pageindex++;
							footmore.setVisibility(View.VISIBLE);
							pb_loading.setVisibility(View.GONE);
						}
						if (result.data.data.size() > 0)
							portlist.addAll(result.data.data);
						adapter.notifyDataSetChanged();
					} else {
						ll_smh_errornet.setVisibility(View.GONE);
						tv_smh_notexit.setVisibility(View.VISIBLE);
						tv_smh_notexit.setText("暂无记录");
						lv_list.setVisibility(View.GONE);
					}
				} else {
					// A server-side failure on the first page shows result.message in place of the
					// list.
					if (pageindex == 1) {
						Utils.toast(mContext, "加载失败");
						ll_smh_errornet.setVisibility(View.GONE);
						tv_smh_notexit.setVisibility(View.VISIBLE);
						tv_smh_notexit.setText(result.message);
						lv_list.setVisibility(View.GONE);
					} else {
						tv_more.setText("加载失败，点击重试");
						pb_loading.setVisibility(View.GONE);
					}
				}
			} else {
				// A null result on the first page shows the tappable network-error view, whose
				// click retries through onClick.
				if (pageindex == 1) {
					Utils.toast(mContext, "网络连接异常，请检查网络！");
					ll_smh_errornet.setVisibility(View.VISIBLE);
					tv_smh_notexit.setVisibility(View.GONE);
					lv_list.setVisibility(View.GONE);
				} else {
					tv_more.setText("加载失败，点击重试");
					pb_loading.setVisibility(View.GONE);
				}
			}
		}
	}
	
	//gridview布局外层的适配器
	private class PopupAdapter extends BaseAdapter {
		
		private Context mContext;
		private List<PortSearchNameEntity> list;
		public PopupAdapter(Context mContext, List<PortSearchNameEntity> list) {
			super();
			this.mContext = mContext;
			this.list = list;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			final ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(R.layout.port_gridview_item, null);
				holder.tv_item_name = (TextView) convertView.findViewById(R.id.tv_item_name);
				convertView.setTag(holder);
			}else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.tv_item_name.setText(list.get(position).name);
			
			// Only the row at mPosition is highlighted, and binding it is also what stores its
			// name into verionName. This write during getView is how a grid tap becomes the
			// request filter. Every other row is drawn plain.
			if (mPosition == position) {
				if (StringUtils.isNullOrEmpty(verionName)) {
					changeTextViewState(holder.tv_item_name, true);
					verionName = list.get(position).name;
				}else {
					changeTextViewState(holder.tv_item_name, false);
					if (!verionName.equals(list.get(position).name)) {
						changeTextViewState(holder.tv_item_name, true);
						verionName = list.get(position).name;
					}else {
						changeTextViewState(holder.tv_item_name, true);
					}
				}
			}else {
				changeTextViewState(holder.tv_item_name, false);
			}
			
			// The click listener is set again on each bind so it captures the position currently
			// shown by a recycled view.
			holder.tv_item_name.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					setPosition(position);
				}
			});
			
			return convertView;
		}
		
		public class ViewHolder {
			TextView tv_item_name;
		}
	}
	
	//listview最外层的适配器
	private class GetPortListAdapter extends BaseAdapter {

		private Context mContext;
		private List<SecondData> list;
		public GetPortListAdapter(Context mContext, List<SecondData> list) {
			super();
			this.mContext = mContext;
			this.list = list;
		}
		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHodler hodler = null;
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(R.layout.port_adapter_layout, null);
				hodler = new ViewHodler();
				hodler.img_selected = (ImageView) convertView.findViewById(R.id.img_selected);//点击选中
				hodler.img_return = (ImageView) convertView.findViewById(R.id.img_return);//操作按钮
				hodler.tv_name = (TextView) convertView.findViewById(R.id.tv_name);//名字
				hodler.tv_door = (TextView) convertView.findViewById(R.id.tv_door);//门店
				hodler.tv_product = (TextView) convertView.findViewById(R.id.tv_product);//产品名称
				hodler.tv_item_date = (TextView) convertView.findViewById(R.id.tv_item_date);//有效期
				convertView.setTag(hodler);
			}else {
				hodler = (ViewHodler) convertView.getTag();
			}
			
			SecondData info = list.get(position);
			hodler.tv_name.setText(info.userName);
			hodler.tv_door.setText(info.deptName);
			hodler.tv_product.setText(info.productName);
			// Both service dates go through StringUtils.splitByIndex with "T" and are joined with
			// 至.
			String startDate = StringUtils.splitByIndex(info.serviceDateStart, "T");
			String endDate = StringUtils.splitByIndex(info.serviceDateEnd, "T");
			hodler.tv_item_date.setText(startDate + "至" +endDate );
			// Set on every bind because row views are recycled, so a reused view must not keep
			// another row's checkbox state.
			if (list.get(position).isSelected) {
				hodler.img_selected.setImageResource(R.drawable.select_pic_icon);
			}else {
				hodler.img_selected.setImageResource(R.drawable.xft_checkbox_no);
			}
			
			// The same mode switch as the activity's layout: checkboxes in selection mode, the
			// action icon otherwise.
			if ("0".equals(from)) {
				hodler.img_return.setVisibility(View.GONE);
				hodler.img_selected.setVisibility(View.VISIBLE);
			}else {
				hodler.img_return.setVisibility(View.VISIBLE);
				hodler.img_selected.setVisibility(View.GONE);
			}
			
			hodler.img_return.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
				}
			});
			
			
			return convertView;
		}
		
		class ViewHodler{
			private ImageView img_selected;
			private ImageView img_return;
			private TextView tv_name;
			private TextView tv_door;
			private TextView tv_product;
			private TextView tv_item_date;
		}
		
	}
	
	
}
