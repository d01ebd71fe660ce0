/*
 * Lets an agent pick one of their own listings and recommend it to a customer. The listing can go
 * back to the calling chat screen as a chat card, or be sent over the chat socket and then
 * registered with the server. onCreate reads the target customer from the intent and starts
 * GetHouseListTask, which loads 20 listings per page into houses; the scroll listener and the
 * radio tabs request more pages. The chosen row is kept as a list position in selectedId, which
 * the adapter, the send button, showDialog, SendHouseAsycTask and crToDB all look up in houses.
 * Sending runs sendMessage, then AsycnForSend, then SendHouseAsycTask, and these share the dialog
 * field and the static Chat c.
 */
package com.solvivo.agentcloud.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agentcloud.chatManager.tools.Chat;
import com.solvivo.agentcloud.database.CustomerRecommendDbManager;
import com.solvivo.agentcloud.entity.HouseList;
import com.solvivo.agentcloud.entity.QueryResult;
import com.solvivo.agentcloud.entity.RecommendCustomer;
import com.solvivo.agentcloud.entity.TuijanHouse;
import com.solvivo.agentcloud.net.AgentApi;
import com.solvivo.agentcloud.utils.StringUtils;
import com.solvivo.agentcloud.utils.Utils;
import com.solvivo.agentcloud.utils.UtilsLog;
import com.calderel.zxchat.activity.ChatActivity;
import com.calderel.zxchat.comment.manage.ChatManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class RecommendHouseActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener,AdapterView.OnItemClickListener {

	private RadioGroup radioGroup;
	private ListView listView;
	/**
	 * noData is shown when a successful load leaves the list empty; errror is shown when the
	 * request returns null, and tapping it reloads from page 1.
	 */
	private LinearLayout noData,errror;
	private RecommendHouseAdapter recommendHouseAdapter;
	private List<HouseList> houses;
	/**
	 * Set by onScroll when the last row is on screen; onScrollStateChanged reads it to decide on
	 * loading the next page.
	 */
	private Boolean isLastRow = false;
	private OnScrollListener onScrollListener;
	/**
	 * Total number of listings the server reports for the current tab; it caps paging in
	 * OnScrollListener.
	 */
	private int count;
	private Button sureSend;
	/**
	 * The customer being recommended to. Its username becomes the chat recipient, its housetype
	 * picks sale or rent wording, and imei, purpose, version and os go into the houseinfo string.
	 */
	private RecommendCustomer house;
	/**
	 * Progress dialog shared by GetHouseListTask, AsycnForSend and SendHouseAsycTask; each task
	 * may replace or dismiss it.
	 */
	private Dialog dialog;
	private boolean isLoading = false;
	/**
	 * Next page to request; it starts at 1 and goes up by one after each successful load.
	 */
	private int pageIndex = 1;
	/**
	 * Server tab filter, either "promotesfb" or "promotewsfb", switched by the radio group.
	 */
	private String searchTab = "promotesfb";
	/**
	 * Last text built by randomMessage; SendHouseAsycTask sends it as the Message parameter.
	 */
	private String message = null;
	/**
	 * Public static chat record built by sendMessage; AsycnForSend reads its falg after the wait
	 * and then sets it back to null.
	 */
	public static Chat c;
	/**
	 * Position of the chosen row as a decimal string, or "" for no choice; it is parsed back with
	 * Integer.parseInt wherever the listing is needed.
	 */
	private String selectedId = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.layout_activity_recommend_house);

		noData = (LinearLayout) findViewById(R.id.activity_recommend_house_nodata);
		errror = (LinearLayout) findViewById(R.id.activity_recommend_house_error);
		listView = (ListView) findViewById(R.id.activity_recommend_house_listview);
		sureSend = (Button) findViewById(R.id.activity_recommend_house_sure_send);
		radioGroup = (RadioGroup) findViewById(R.id.activity_recommend_house_radiogroup);
		errror.setOnClickListener(this);
		sureSend.setOnClickListener(this);
		radioGroup.setOnCheckedChangeListener(this);
		listView.setOnItemClickListener(this);
		onScrollListener = new OnScrollListener();
		listView.setOnScrollListener(onScrollListener);
		recommendHouseAdapter = new RecommendHouseAdapter();
		houses = new ArrayList<HouseList>();
		house = new RecommendCustomer();
		listView.setAdapter(recommendHouseAdapter);
		// From chat, only the housetype extra is read, so the other customer fields stay at their
		// defaults.
		if(getIntent().getBooleanExtra("fromChat", false)){
			house = new RecommendCustomer();
			house.housetype = getIntent().getStringExtra("housetype");
		}else{
			house = (RecommendCustomer) getIntent().getSerializableExtra("house");
		}
		// Drops any decimal part from the price bounds, so "150.00" becomes "150".
		if(house.pricemax!=null) house.pricemax = house.pricemax.split("\\.")[0];
		if(house.pricemin!=null) house.pricemin = house.pricemin.split("\\.")[0];
		// "cs" selects the sale title; any other housetype gets the rent title.
		if("cs".equals(house.housetype)){
			setTitle("选择出售房源");
		}else{
			setTitle("选择出租房源");
		}
		new GetHouseListTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.activity_recommend_house_error:
			// Retrying starts again from page 1 and clears the choice, because that page replaces
			// the whole list.
			pageIndex = 1;
			selectedId = "";
			new GetHouseListTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			break;
		case R.id.activity_recommend_house_sure_send:
			if(StringUtils.isNullOrEmpty(selectedId)){
				Utils.toast(mContext, "请选择您要推荐的房源！");
				return;
			}
			// selectedId is a list position, so it indexes houses directly.
			showDialog(randomMessage(houses.get(Integer.parseInt(selectedId))));		
			break;
		default:
			break;
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// A tab change resets paging and the choice, so page 1 of the new tab replaces the old
		// rows.
		pageIndex = 1;
		selectedId = "";
		if (checkedId == R.id.activity_recommend_house_sfb) {
			searchTab = "promotesfb";
		} else {
			searchTab = "promotewsfb";
		}
		new GetHouseListTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clearing the field keeps tasks that finish after destruction from dismissing a dialog
		// tied to this activity.
		dialog = null;
	}

	class GetHouseListTask extends AsyncTask<Void, Void, QueryResult<HouseList>> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Blocks OnScrollListener from starting a second load while this one runs.
			isLoading = true;
			// An existing dialog is reused and not shown again; a new one is created only when the
			// field is null.
			if (dialog == null) {
				dialog = Utils.showProcessDialog(RecommendHouseActivity.this, "正在加载...");
			}
			// Dismissing the dialog, for example with the back key, cancels the load, and
			// onPostExecute then skips its UI updates.
			dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					cancel(true);
				}
			});
		}
		@Override
		protected QueryResult<HouseList> doInBackground(Void... params) {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("messagename", "GetHouseListNew");
			map.put("agentid", mApp.getUserInfo().agentid);
			map.put("city", mApp.getUserInfo().city);
			map.put("housetype", house.housetype);
			// The page size of 20 must match the 20 used in OnScrollListener's paging test.
			map.put("pagesize", "20");
			map.put("pageindex", pageIndex + "");
			map.put("verifycode", mApp.getUserInfo().verifycode);
			map.put("searchTab", searchTab);
			map.put("order", "addtimedesc");
			QueryResult<HouseList> result = null;
			try {
				// Any parse or network exception leaves result null, which onPostExecute shows as
				// the error view.
				result = AgentApi.getQueryResultByPullXml(map, "houselist",HouseList.class);
			} catch (Exception e) {
			}
			return result;
		}

		@Override
		protected void onPostExecute(QueryResult<HouseList> result) {
			super.onPostExecute(result);
			isLoading = false;
			if (!isCancelled()) {
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
					// Nulling the field lets the next GetHouseListTask create a fresh dialog.
					dialog = null;
				}
				if (result != null) {
					errror.setVisibility(View.GONE);
					radioGroup.setVisibility(View.VISIBLE);
					// "1" means success; any other code hides the send button and shows the
					// server's message.
					if ("1".equals(result.result)) {
						if (!StringUtils.isNullOrEmpty(result.count)) {
							count = Integer.parseInt(result.count);
						}
						// Page 1 replaces the list; later pages are appended below it.
						if (pageIndex == 1) {
							houses.clear();
						}
						houses.addAll(result.getList());
						recommendHouseAdapter.notifyDataSetChanged();
						// pageIndex is raised only after a successful page, so a failed page is
						// requested again on the next try.
						pageIndex++;
						if (houses.size() >= 1) {
							noData.setVisibility(View.GONE);
							sureSend.setVisibility(View.VISIBLE);
						} else {
							sureSend.setVisibility(View.GONE);
							noData.setVisibility(View.VISIBLE);
						}
					} else {
						sureSend.setVisibility(View.GONE);
						Utils.toast(RecommendHouseActivity.this, result.message, 0);
					}
				} else {
					// A network failure hides the tabs and shows the tappable error view in their
					// place.
					errror.setVisibility(View.VISIBLE);
					radioGroup.setVisibility(View.GONE);
					Utils.toastFailNet(RecommendHouseActivity.this);
				}
			}
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			isLoading = false;
			// The dialog is dismissed but the field is not cleared.
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}

		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		// getItemId returns the position, so id indexes houses; from chat, factory listings ("厂房")
		// cannot be sent as cards.
		if(houses.get((int) id).purpose.equals("厂房")&&getIntent().getBooleanExtra("fromChat", false)){
			Utils.toast(this, "暂不支持发送厂房名片");
		}else{
			// Tapping the chosen row again clears the choice, so at most one row is checked at a
			// time.
			if(!selectedId.equals(id+"")){
				selectedId = id+"";
			}else{
				selectedId = "";
			}
			// Redraws the rows so each radio button matches selectedId.
			recommendHouseAdapter.notifyDataSetChanged();
		}
	}

	class RecommendHouseAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return houses.size();
		}

		@Override
		public Object getItem(int position) {
			return houses.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The position doubles as the id, which onItemClick relies on.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Rows are recycled, so every view state below is set on each call rather than only
			// when the row is first inflated.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(R.layout.item_recommend_house, null);
				holder.check = (RadioButton) convertView.findViewById(R.id.cb_ckeck);
				holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
				holder.iv_pic = (ImageView) convertView.findViewById(R.id.iv_pic);
				holder.iv_fx = (ImageView) convertView.findViewById(R.id.iv_fx);
				holder.tv_hits = (TextView) convertView.findViewById(R.id.tv_hits);
				holder.tv_room = (TextView) convertView.findViewById(R.id.tv_room);
				holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
				holder.btn_edit = (Button) convertView.findViewById(R.id.btn_edit);
				holder.btn_share = (Button) convertView.findViewById(R.id.btn_share);
				holder.btn_cancel = (Button) convertView.findViewById(R.id.btn_cancel);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			HouseList houseInfo = houses.get(position);
			// Any isbest value other than "0" or empty shows the multi-picture icon.
			if (!"0".equals(houseInfo.isbest) && !StringUtils.isNullOrEmpty(houseInfo.isbest)){
				holder.iv_pic.setImageResource(R.drawable.house_item_more_pic);
			}else {
				holder.iv_pic.setImageResource(R.drawable.house_item_pic);
			}
			if (!StringUtils.isNullOrEmpty(houseInfo.isrealhouse) && "1".equals(houseInfo.isrealhouse)) {
				holder.iv_fx.setVisibility(View.VISIBLE);
			} else {
				holder.iv_fx.setVisibility(View.GONE);
			}
			// Checks the row only when its position equals the stored selection.
			if((position + "").equals(selectedId)){
				holder.check.setChecked(true);
			}else{
				holder.check.setChecked(false);
			}
			// Project name cut to 12 characters, followed by the purpose in brackets.
			holder.tv_name.setText(StringUtils.getSubString(houseInfo.projname, 12, true)+ "【" + houseInfo.purpose + "】");
			holder.tv_room.setText(getRoom(houseInfo));
			// Empty hits hides the count; a negative count is rewritten to "0" in the listing
			// itself.
			if (StringUtils.isNullOrEmpty(houseInfo.hits)) {
				holder.tv_hits.setVisibility(View.GONE);
			} else if(Integer.parseInt(houseInfo.hits)<0){
				houseInfo.hits="0";
			}
			// The "promotesfb" tab shows the registration time and the click count; the other tab
			// shows the promotion time. The 'T' in the timestamp is replaced by a space before
			// formatting.
			if ("promotesfb".equals(searchTab)) {
				if (!StringUtils.isNullOrEmpty(houseInfo.hits)) {
					holder.tv_time.setText("[更新] "+ StringUtils.getRefreshDate(houseInfo.registdate.replace("T", " ")) + "  点击" + houseInfo.hits + "次");
				} else {
					holder.tv_time.setText("[更新] "+ StringUtils.getRefreshDate(houseInfo.registdate.replace("T", " ")));
				}
			} else {
				holder.tv_time.setText("[推广] "+ StringUtils.getRefreshDate(houseInfo.promotetime.replace("T", " ")));
			}
			return convertView;
		}

		public class ViewHolder {
			public RadioButton check;
			public View ll_pop;
			public TextView tv_name, tv_hits, tv_room, tv_time;
			public ImageView iv_pic, iv_fx;
			public Button btn_edit, btn_share, btn_cancel;
		}

		/**
		 * Residential and villa listings get room and hall counts first. For room 3, hall 2, area
		 * 89, price 300, pricetype 万, the result is "3室2厅  89平  300万", and trim removes any
		 * trailing spaces.
		 */
		private String getRoom(HouseList houseList) {
			StringBuffer sb = new StringBuffer();
			if("住宅".equals(houseList.purpose) || "别墅".equals(houseList.purpose)){
				sb.append(houseList.room); sb.append("室"); sb.append(houseList.hall); 
				sb.append("厅"); sb.append("  ");
			}
			sb.append(houseList.buildingarea); sb.append("平");
			sb.append("  ");sb.append(houseList.price); sb.append(houseList.pricetype);
			return sb.toString().trim();			
		}
	}

	class SendHouseAsycTask extends AsyncTask<Void,Void,TuijanHouse>{
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
		@Override
		protected TuijanHouse doInBackground(Void... arg0) {
			// Relies on selectedId still pointing at the listing the agent chose.
			HouseList TJhouse = houses.get(Integer.parseInt(selectedId));
			// Builds one comma-separated record: imei, houseid, housetype, purpose code,
			// verifycode, the constant 1, source tag, version, os, ended with ';'. The server
			// reads the fields by position, so their order must stay fixed.
			StringBuffer strczcs=new StringBuffer();
			strczcs.append(house.imei + ",");
			strczcs.append(TJhouse.houseid + ",");
			strczcs.append(house.housetype + ",");
			// The customer's purpose maps to 0 for residential, 1 villa, 2 shop, 3 office, 4
			// factory, or an empty field for anything else.
			if("住宅".equals(house.purpose)){
				strczcs.append("0,");
			}else if("别墅".equals(house.purpose)){
				strczcs.append("1,");
			}else if("商铺".equals(house.purpose)){
				strczcs.append("2,");
			}else if("写字楼".equals(house.purpose)){
				strczcs.append("3,");
			}else if("厂房".equals(house.purpose)){
				strczcs.append("4,");	
			}else{
				strczcs.append(",");
			}
			strczcs.append(mApp.getUserInfo().verifycode+",");
			strczcs.append("1,");
			// The source tag is "agt" on the "promotesfb" tab and "wagt" on the other.
			if("promotesfb".equals(searchTab)){
				strczcs.append("agt,");
			}else{
				strczcs.append("wa"+"gt,");
			}
			// Missing version or os leaves an empty slot, so later fields keep their positions.
			if(house.version != null) {
				strczcs.append(house.version +",");
			}else{
				strczcs.append(",");
			}
			if(house.os != null) {
				strczcs.append(house.os +";");
			}else{
				strczcs.append(";");
			}
			Map<String, String> pairs = new HashMap<String, String>();
			pairs.put("messagename", "sendhouse_qianke"); // 接口的名称
			pairs.put("isnew", "1");
			pairs.put("city", mApp.getUserInfo().city);
			pairs.put("agentid", mApp.getUserInfo().agentid);
			pairs.put("houseinfo", strczcs.toString());
			pairs.put("agentname", mApp.getUserInfo().agentname);
			pairs.put("from", mApp.getUserInfo().username);
			pairs.put("Message", message);
			TuijanHouse beanByPullXml;
			try {
				// An exception leaves the result null, which onPostExecute reports as a failure.
				beanByPullXml = AgentApi.getBeanByPullXml(pairs, TuijanHouse.class);
			} catch (Exception e) {
				e.printStackTrace();
				beanByPullXml = null;
			}
			return beanByPullXml;
		}

		@Override
		protected void onPostExecute(TuijanHouse result) {
			super.onPostExecute(result);
			if (!isCancelled()) {
				boolean isSuccess;
				// Only a result code of "100" counts as success.
				if(result != null && "100".equals(result.result)){
					isSuccess = true;
				}else{
					isSuccess = false;
				}
				// The toast is shown only while the dialog opened by AsycnForSend is still up; the
				// activity finishes either way.
				if(dialog != null && dialog.isShowing()) {
					dialog.dismiss();
					Utils.toast(mContext, isSuccess ? "已将房源推荐给客户，请耐心等待客户接受" : "房源推荐失败，请稍后再试");
				}
				Intent intent = new Intent();
				// Returns result code 100 to the caller together with the isSuccess flag.
				setResult(100, intent);
				intent.putExtra("isSuccess", isSuccess);
				finish();
				}
			}	
		@Override
		protected void onCancelled() {
			super.onCancelled();
		}
	}	
	
	class OnScrollListener implements AbsListView.OnScrollListener {
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			// Loads more only when idle at the bottom and not already loading, and while rows
			// fetched so far are fewer than count. With count 45: after page 1, pageIndex is 2 and
			// 20 < 45, so page 2 loads; after page 3, pageIndex is 4 and 60 >= 45, so paging
			// stops.
			if (isLastRow && scrollState == OnScrollListener.SCROLL_STATE_IDLE && !isLoading && ((pageIndex - 1) * 20) < count) {
				new GetHouseListTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			}
		}

		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			isLastRow = false;
			// The last row is reached when the first visible index plus the visible count covers
			// the total.
			if (firstVisibleItem + visibleItemCount >= totalItemCount) {
				isLastRow = true;
			}
		}
	}

	private void showDialog(String message){
		LinearLayout linearLayout = new LinearLayout(mContext);
		TextView msg = new TextView(mContext);
		msg.setText(message);
		msg.setTextSize(17);
		msg.setTextColor(Color.WHITE);
		linearLayout.setOrientation(LinearLayout.VERTICAL);
		linearLayout.setGravity(Gravity.CENTER);
		msg.setGravity(Gravity.CENTER_HORIZONTAL);
		linearLayout.addView(msg);
		// From chat, no dialog is shown: the text and the card string go back to the caller as
		// msgContent, and the layout built above is unused.
		if(getIntent().getBooleanExtra("fromChat", false)){
			Intent i = new Intent(RecommendHouseActivity.this, ChatActivity.class);				
			String[] chatMessage = {message,getChatMessage(houses.get(Integer.parseInt(selectedId)))};
			i.putExtra("msgContent", chatMessage);
			setResult(Activity.RESULT_OK, i);
			finish();
		}else{
			AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
			builder.setView(linearLayout);
			builder.setNegativeButton("取消", new android.content.DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(android.content.DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			builder.setPositiveButton("发送", new android.content.DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(android.content.DialogInterface dialog, int which) {
					dialog.dismiss();
					// Only this path uses the socket; command and dataname are passed as null.
					sendMessage(message,null,null);
				}
			});
			AlertDialog dialog = builder.create();
			dialog.setCanceledOnTouchOutside(false);
			dialog.show();
		}
	}
	/**
	 * Builds the body of the recommendation from the chosen listing; null or empty parts are left
	 * out. For a sale residential listing with projname "X", price "300", room "3" and area "89",
	 * content is "X300万3居89平米". Rent residential listings use "元/月" instead of "万". Office,
	 * factory and shop listings use their own pricetype and leave out a room count of "0".
	 */
	private String randomMessage(HouseList selectHouse){
		String content = "";
		HouseList myhouse = selectHouse;
		if("cs".equals(house.housetype)){
			if("写字楼".equals(myhouse.purpose)||"厂房".equals(myhouse.purpose)||"商铺".equals(myhouse.purpose)){
				content = ((myhouse.projname == null || myhouse.projname == "") ? "" : (myhouse.projname))
						+((myhouse.price == null || myhouse.price == "") ? "" : (myhouse.price + myhouse.pricetype))
						+((myhouse.room == null || myhouse.room == "" || "0".equals(myhouse.room)) ? "" : (myhouse.room + "居"))
						+((myhouse.buildingarea == null || myhouse.buildingarea == "") ? "" : (myhouse.buildingarea + "平米"));
			}else{
				content = ((myhouse.projname == null || myhouse.projname == "") ? "" : (myhouse.projname))
						+((myhouse.price == null || myhouse.price == "") ? "" : (myhouse.price + "万"))
						+((myhouse.room == null || myhouse.room == "") ? "" : (myhouse.room + "居"))
						+((myhouse.buildingarea == null || myhouse.buildingarea == "") ? "" : (myhouse.buildingarea + "平米"));
			}
		}else{
			if("写字楼".equals(myhouse.purpose)||"厂房".equals(myhouse.purpose)||"商铺".equals(myhouse.purpose)){
				content = ((myhouse.projname == null || myhouse.projname == "") ? "" : (myhouse.projname))
						+((myhouse.price == null || myhouse.price == "") ? "" : (myhouse.price + myhouse.pricetype))
						+((myhouse.room == null || myhouse.room == "" || "0".equals(myhouse.room)) ? "" : (myhouse.room + "居"))
						+((myhouse.buildingarea == null || myhouse.buildingarea == "") ? "" : (myhouse.buildingarea + "平米"));
			}else{
				content = ((myhouse.projname == null || myhouse.projname == "") ? "" : (myhouse.projname ))
						+((myhouse.price == null || myhouse.price == "") ? "" : (myhouse.price + "元/月"))
						+((myhouse.room == null || myhouse.room == "") ? "" : (myhouse.room + "居"))
						+((myhouse.buildingarea == null || myhouse.buildingarea == "") ? "" : (myhouse.buildingarea + "平米"));
			}
		}

		
		// The prefix depends on whether the screen was opened from chat; the company name is left
		// out when empty. The result is also stored in the message field for SendHouseAsycTask.
		if(getIntent().getBooleanExtra("fromChat", false)){
			message = "经纪人为您推荐:有套" + content + "的房源可能符合您的要求，问问"
					+ (StringUtils.isNullOrEmpty(mApp.getUserInfo().companyname)
							? "" : mApp.getUserInfo().companyname) + mApp.getUserInfo().agentname + "了解更多";
		}else{
			message = "好家园智能推荐:有套" + content + "的房源可能符合您的要求，问问"
			+ (StringUtils.isNullOrEmpty(mApp.getUserInfo().companyname)
					? "" : mApp.getUserInfo().companyname) + mApp.getUserInfo().agentname + "了解更多";
		}
		return message;
	}
	
	/**
	 * Fills the static chat record. Connection and listing fields are copied from a freshly
	 * constructed Chat, so they hold whatever that constructor sets.
	 */
	private void sendMessage(String message,String command,String dataname) {
		Chat chat = new Chat();
		c = new Chat();
		c.command= "chat";
		c.form = mApp.getUserInfo().username;
		c.dataname = dataname;
		// The recipient is the customer's username; user_key combines sender, recipient and
		// "chat_".
		c.sendto = house.username;
		c.username = c.form;
		c.tousername = c.sendto;
		c.message = message;
		c.type = "agent";
		c.clienttype = "phone";
		c.sendtime = Utils.getDate();
		c.messagetime = c.sendtime;
		c.datetime = Utils.getDateTime(c.sendtime);
		c.state = "0";
		c.user_key = c.username + "_" + c.sendto + "chat_";
		c.newcount = 0;
		c.isComMsg = 0;
		c.ip = chat.ip;
		c.typeid = chat.typeid;
		c.port = chat.port;
		c.City = chat.City;
		c.business_id = chat.business_id;
		c.token = chat.token;
		c.projname = chat.projname;
		c.projinfo = chat.projinfo;
		c.housetype = "qianke";
		c.name = chat.name;
		c.agentname = mApp.getUserInfo().agentname;
		c.agentcity = mApp.getUserInfo().city;
		try{
			// The customer id is the recipient name up to the first "客户"; without that marker the
			// whole name is used.
			c.customerId = c.sendto.split("客户")[0];
		}catch(Exception e) {
			
		}
		c.agentId = mApp.getUserInfo().agentid;
		c.saleorLease = chat.housetype;
		c.shopType = chat.shopType;
		c.name = chat.name;
		c.shopID = chat.shopID;
		c.msgPageName = chat.msgPageName;
		c.mallName = chat.mallName;
		c.msgContent = c.message;
		c.housetitle = chat.housetitle;
		c.comarea = chat.comarea;
		c.houseprice = chat.houseprice;
		c.housecity = chat.housecity;
		c.purpose = chat.purpose;
		// A random UUID gives each send its own message key.
		c.messagekey = UUID.randomUUID().toString();
		// "0" marks the send as unconfirmed; AsycnForSend checks this flag after its wait.
		c.falg="0";
		sendMessage(c);
	}
	
	public void sendMessage(Chat c){
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("command",c.command);
		map.put("form", c.form);
		map.put("sendto", c.sendto);
		map.put("clienttype", c.clienttype);
		map.put("message", c.message);
		map.put("type", c.type);
		map.put("business_id", c.business_id);
		map.put("token", c.token);
		map.put("projname", c.projname);
		map.put("projinfo", c.projinfo );
		map.put("housetype", c.housetype);
		map.put("housecity", c.housecity);
		map.put("houseid", c.houseid);
		map.put("name",c.name);
		map.put("customerId", c.customerId);
		map.put("agentname", c.agentname);
		map.put("agentId", c.agentId);
		map.put("agentcity", c.agentcity);
		map.put("saleorLease", c.saleorLease);
		map.put("shopType", c.shopType);
		map.put("shopID",c.shopID);
		map.put("msgPageName",c.msgPageName);
		map.put("mallName",c.mallName);
		map.put("msgContent",c.msgContent);
		map.put("messagekey",c.messagekey);
		//通过socket发送信息。
		try {
			// A socket exception is swallowed, and the wait below still runs and decides the
			// outcome from c.falg.
			ChatManager.getInstance().sendSocketMessage(map,c.command);
			
		} catch (Exception e) {
			
		}
		UtilsLog.i("chat", "发送");
		// Starts the fixed wait that decides whether the send succeeded.
		new AsycnForSend().execute();
	}
	
	public class AsycnForSend extends AsyncTask<Void, Void, Void>{
		
		protected void onPreExecute() {
			super.onPreExecute();
			if(!isFinishing()) {
				// Replaces any dialog in the field with this one; SendHouseAsycTask later
				// dismisses it.
				dialog = Utils.showProcessDialog(mContext, "正在处理，请等待...");
			}
		};

		@Override
		protected Void doInBackground(Void... arg0) {
			try {
				// Waits a fixed 3 seconds so that c.falg can change before it is read; nothing in
				// this class sets it to "1".
				Thread.sleep(3000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			return null;
		}
		
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			//发送判断
			UtilsLog.i("chat", "发送判断");
			// "1" counts as confirmed: the recommendation is saved locally and then registered
			// with the server. c is cleared before SendHouseAsycTask starts, and that task does
			// not read c.
			if(c.falg.equals("1")){
				crToDB();
				c = null;
				new SendHouseAsycTask().execute();
			}else{
				// AsycnForSend.onPreExecute skips creating the dialog when the activity is
				// finishing, and onDestroy clears it, so it may be null here.
				if (dialog != null) {
					dialog.dismiss();
				}
				Utils.toast(mContext, "房源推荐失败，请稍后再试");
				c = null;
			}
		}
	}
	
	/**
	 * Saves the recommendation in the local database, taking the listing fields from the selected
	 * row. pricemin holds price plus unit, for example "300万".
	 */
	public void crToDB(){
		CustomerRecommendDbManager Crecommend = new CustomerRecommendDbManager(mContext);
		RecommendCustomer RC = new RecommendCustomer();
		RC.username = house.username;
		RC.projname = houses.get(Integer.parseInt(selectedId)).projname;
		RC.purpose = houses.get(Integer.parseInt(selectedId)).purpose;
		RC.from = "1";
		RC.housetype = house.housetype;
		RC.room = houses.get(Integer.parseInt(selectedId)).room;
		RC.bulidingarea = houses.get(Integer.parseInt(selectedId)).buildingarea;
		RC.pricemin = houses.get(Integer.parseInt(selectedId)).price + houses.get(Integer.parseInt(selectedId)).pricetype;
		// "MM-dd hh:mm" uses a 12-hour hour with no AM/PM marker, so 14:05 is stored as "02:05".
		SimpleDateFormat format = new SimpleDateFormat("MM-dd hh:mm");
		RC.recommenttime = format.format(new Date());
		Crecommend.insertRecommend(RC);
	}
	
	/**
	 * Builds the card as 16 fields, each ended by ';'. An empty field leaves a bare ';', so the
	 * positions stay fixed. When price is empty its unit is dropped too, and the constant "sfb" is
	 * always in the twelfth slot.
	 */
	private String getChatMessage(HouseList selectHouse){
		HouseList myhouse = selectHouse;
		String msgContent = "";
		msgContent = (StringUtils.isNullOrEmpty(myhouse.houseid) ? (";") : (myhouse.houseid + ";"))
				+ (StringUtils.isNullOrEmpty(house.housetype) ? (";") : (house.housetype + ";"))
				+ (StringUtils.isNullOrEmpty(mApp.getUserInfo().city) ? (";") : (mApp.getUserInfo().city + ";"))
				+ (StringUtils.isNullOrEmpty(myhouse.photourl) ? (";") : (myhouse.photourl + ";"))
				+ (StringUtils.isNullOrEmpty(myhouse.projname) ? (";") : (myhouse.projname + ";"))
				+ (StringUtils.isNullOrEmpty(myhouse.room) ? (";") : (myhouse.room+ ";"))
				+ (StringUtils.isNullOrEmpty(myhouse.hall) ? (";") : (myhouse.hall + ";"))
				+ (StringUtils.isNullOrEmpty(myhouse.washroom) ? (";") : (myhouse.washroom + ";"))
				+ (StringUtils.isNullOrEmpty(myhouse.buildingarea) ? (";") : (myhouse.buildingarea + ";"))
				+ (StringUtils.isNullOrEmpty(myhouse.price) ? (";") : (myhouse.price+(StringUtils.isNullOrEmpty(myhouse.pricetype) ? (";") : (myhouse.pricetype+";"))))
				+ (StringUtils.isNullOrEmpty(mApp.getUserInfo().agentid) ? (";") : (mApp.getUserInfo().agentid+ ";"))
				+ (StringUtils.isNullOrEmpty("sfb") ? (";") : ("sfb" + ";"))
				+ (StringUtils.isNullOrEmpty(myhouse.purpose) ? (";") : ((myhouse.purpose)+ ";"))
				+ (StringUtils.isNullOrEmpty(mApp.getUserInfo().verifycode) ? (";") : (mApp.getUserInfo().verifycode + ";"))
				+ (StringUtils.isNullOrEmpty(myhouse.houseshareurl) ? (";") : ((myhouse.houseshareurl)+ ";"))
				+ (StringUtils.isNullOrEmpty(myhouse.projcode) ? (";") : ((myhouse.projcode)+ ";"))
				;
		return msgContent;
	}
}
