/*
 * Lets the agent pick houses of one type and import them. The type comes from the "housetype"
 * extra; "cs" gets the second-hand title and any other value gets the rental title.
 * GetHouseListTask loads pages of 400 and keeps only entries whose isapphousestore is "0". The
 * scroll listener asks for the next page once the list rests on its last row. Selection is held in
 * two places that must stay in step: each HouseList's isSelected string and the selectedPosition
 * map. ImportTask sends the chosen ids and opens the success screen when the server answers "1".
 */
package com.solvivo.agentcloud.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agentcloud.entity.HouseImport;
import com.solvivo.agentcloud.entity.HouseList;
import com.solvivo.agentcloud.entity.QueryResult;
import com.solvivo.agentcloud.manager.image.LoaderImageExpandUtil;
import com.solvivo.agentcloud.net.AgentApi;
import com.solvivo.agentcloud.utils.StringUtils;
import com.solvivo.agentcloud.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class HouseImportNewActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener,AdapterView.OnItemClickListener {
	private ListView listView;
	private HouseImportAdapter houseAdapter;
	private LayoutInflater inflater;
	private List<HouseList> houses;
	private boolean isLastRow=false;
	private boolean isLoading=false;
	/**
	 * Next page to request, starting at 1. It is incremented only after a successful load, and it
	 * is reset to 1 by the retry view, which makes the next load replace the list.
	 */
	private int pageIndex=1;
	private OnScrollListener onScrollListener;
	private LinearLayout noData;
	private LinearLayout errror;
	private Dialog dialog;
	/**
	 * Keys are list positions as strings, values are house ids. Its size drives the "selected" and
	 * "import" counters and the button colour.
	 */
	private Map<String,String> selectedPosition;
	private String houseType;
	/**
	 * Total reported by the server, used by the scroll listener to tell whether another page
	 * exists.
	 */
	private int count;
	private CheckBox allSelect;
	private TextView alerdySelect;
	private TextView sureImport;
	/**
	 * Set to true around programmatic setChecked calls on the select-all box, so onCheckedChanged
	 * updates only the labels and leaves the selection alone.
	 */
	private boolean isItemChange=false;
	private LinearLayout bottomLayout;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.layout_activity_house_import_new);
		houseType=getIntent().getStringExtra("housetype");
		noData=(LinearLayout) findViewById(R.id.activity_house_import_new_nodata);
		errror=(LinearLayout) findViewById(R.id.activity_house_import_new_error);
		listView=(ListView) findViewById(R.id.activity_house_import_new_listview);
		bottomLayout=(LinearLayout) findViewById(R.id.activity_house_import_new_bottom_layout);
		allSelect=(CheckBox) findViewById(R.id.activity_house_import_new_all_select);
		alerdySelect=(TextView) findViewById(R.id.activity_house_import_new_have_selected);
		sureImport=(TextView) findViewById(R.id.activity_house_import_new_sure_import);
		errror.setOnClickListener(this);
		sureImport.setOnClickListener(this);
		allSelect.setOnCheckedChangeListener(this);
		houses=new ArrayList<HouseList>();
		inflater=LayoutInflater.from(this);
		houseAdapter=new HouseImportAdapter();
		selectedPosition=new HashMap<String, String>();
		listView.setAdapter(houseAdapter);
		listView.setOnItemClickListener(this);
		onScrollListener=new OnScrollListener();
		listView.setOnScrollListener(onScrollListener);
		if("cs".equals(houseType)){
			setTitle("导入房源-二手房");
		}else{
			setTitle("导入房源-租房");
		}
		new GetHouseListTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Only a user toggle rewrites the selection. When onItemClick or a page load sets the box
		// to match the items, the flag skips this block, so one deselected row does not clear
		// everything.
		if(!isItemChange){
			if(isChecked){
				selectAll();
			}else{
				cleanAllStatus();
			}
			houseAdapter.notifyDataSetChanged();
		}
		if(isChecked){
			allSelect.setText("取消全选");
		}else{
			allSelect.setText("全选");
		}
		alerdySelect.setText("已选择"+selectedPosition.size());
		sureImport.setText("确认导入"+selectedPosition.size());
		if(selectedPosition.size()>0){
			// Blue marks the import button as usable, grey marks an empty selection; onClick still
			// refuses an empty selection on its own.
			sureImport.setBackgroundColor(Color.parseColor("#228ce2"));
		}else{
			sureImport.setBackgroundColor(Color.parseColor("#d7d7d7"));
		}
		
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.activity_house_import_new_error:
			pageIndex=1;
			new GetHouseListTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			break;
		case R.id.activity_house_import_new_sure_import:
			// Stops an import request with no ids and shows a toast instead.
			if(selectedPosition.size()==0){
				Utils.toast(HouseImportNewActivity.this, "您还未选择房源", 0);
				break;
			}
			new ImportTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// id equals the position because the adapter's getItemId returns the position, so it
		// serves both as the index into houses and as the map key.
		HouseList houseInfo=houses.get((int) id);
		if("true".equals(houseInfo.isSelected)){
			houseInfo.isSelected="false";
			selectedPosition.remove(""+id);
		}else{
			houseInfo.isSelected="true";
			selectedPosition.put(""+id, houseInfo.houseid);
		}
		isItemChange=true;
		// The box is checked only when every loaded house is selected. For example, 3 of 5
		// selected gives unchecked, and 5 of 5 gives checked.
		if(selectedPosition.values().size()<houses.size()){
			allSelect.setChecked(false);
		}else{
			allSelect.setChecked(true);
		}
		isItemChange=false;
		houseAdapter.notifyDataSetChanged();
		alerdySelect.setText("已选择"+selectedPosition.size());
		sureImport.setText("确认导入"+selectedPosition.size());
		if(selectedPosition.size()>0){
			sureImport.setBackgroundColor(Color.parseColor("#228ce2"));
		}else{
			sureImport.setBackgroundColor(Color.parseColor("#d7d7d7"));
		}
	}
	private void cleanAllStatus(){
		for(HouseList temp:houses){
			temp.isSelected="false";
		}
		selectedPosition.clear();
	}
	/**
	 * The map is cleared first, so the keys match the current positions 0..size-1 exactly.
	 */
	private void selectAll(){
		selectedPosition.clear();
		for(int i=0;i<houses.size();i++){
			houses.get(i).isSelected="true";
			selectedPosition.put(""+i, houses.get(i).houseid);
		}
	}
	/**
	 * Joins the selected house ids with commas, for example "12,34,56". The order follows HashMap
	 * iteration, not list order, and an empty selection gives "".
	 */
	private String getSelectedIds(){
		String str="";
		Iterator<String> it=selectedPosition.values().iterator();
		while(it.hasNext()){
			if("".equals(str)){
				str=it.next();
			}else{
				str+=","+it.next();
			}
		}
		return str;
	}
	class OnScrollListener implements AbsListView.OnScrollListener{
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			// Loads more only when the last row is visible, scrolling has stopped and no load is
			// running. (pageIndex-1)*400 is how many rows were already requested. For example,
			// after two pages pageIndex is 3, and 800 < count 950 fetches page 3.
			if (isLastRow && scrollState == OnScrollListener.SCROLL_STATE_IDLE
					&& !isLoading) {
				// 如果出现重复的数据；先判断总数量和页与每页数量的关系

				if ((pageIndex - 1) * 400 < count) {

					new GetHouseListTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

				}
			}
		}
		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			isLastRow=false;
			// Marks the list as at its end whenever the last item is on screen;
			// onScrollStateChanged reads this flag once scrolling stops.
			if(firstVisibleItem+visibleItemCount>=totalItemCount){
				isLastRow=true;
			}
		}
		
	}
	class HouseImportAdapter extends BaseAdapter{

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
			// onItemClick depends on this returning the position.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			if(convertView==null){
				viewHolder=new ViewHolder();
				convertView=inflater.inflate(R.layout.item_house_import_list, null);
				viewHolder.selected=(CheckBox) convertView.findViewById(R.id.item_house_import_select);
				viewHolder.image=(ImageView) convertView.findViewById(R.id.item_house_import_image);
				viewHolder.desc=(TextView) convertView.findViewById(R.id.item_house_import_desc);
				viewHolder.address=(TextView) convertView.findViewById(R.id.item_house_import_address);
				viewHolder.area=(TextView) convertView.findViewById(R.id.item_house_import_area);
				viewHolder.price=(TextView) convertView.findViewById(R.id.item_house_import_price);
				viewHolder.divide=convertView.findViewById(R.id.item_house_import_divide);
				convertView.setTag(viewHolder);
			}else{
				viewHolder=(ViewHolder) convertView.getTag();
			}
			HouseList houseInfo=houses.get(position);
			// Set on every bind because recycled rows keep the previous row's checkbox state.
			if("true".equals(houseInfo.isSelected)){
				viewHolder.selected.setChecked(true);
			}else{
				viewHolder.selected.setChecked(false);
			}
			if (!StringUtils.isNullOrEmpty(houseInfo.boardtitle)) {
				viewHolder.desc.setText(houseInfo.boardtitle);
			} else {
				viewHolder.desc.setText("");
			}
			if (!StringUtils.isNullOrEmpty(houseInfo.projname)) {
				viewHolder.address.setText(houseInfo.projname);
			} else {
				viewHolder.address.setText("");
			}
			LoaderImageExpandUtil.displayImage(houseInfo.photourl, viewHolder.image, R.drawable.dianshang_nopic);
			// An empty purpose is treated as residential, so such rows get the room/hall format.
			String purpose = "住宅";
			if (!StringUtils.isNullOrEmpty(houseInfo.purpose)) {
				purpose = houseInfo.purpose;
			}
			String room="";
			if (!StringUtils.isNullOrEmpty(houseInfo.room)) {
				room = houseInfo.room;
			}
			String hall="";
			if (!StringUtils.isNullOrEmpty(houseInfo.hall)) {
				hall = houseInfo.hall;
			}		
			String buildingarea="0";
			if (!StringUtils.isNullOrEmpty(houseInfo.buildingarea)) {
				buildingarea = houseInfo.buildingarea;
			}
				
			// Shops, offices and factories show only the area. Villas and residences show rooms,
			// halls and area: room 3, hall 2, area 89 gives "3室2厅 | 89平".
			if ("商铺".equals(purpose) || "写字楼".equals(purpose)
					|| "厂房".equals(purpose)) {

				viewHolder.area.setText(buildingarea + "平");
				
			} else if ("别墅".equals(purpose) || "住宅".equals(purpose)) {
				String area = room + "室" + hall + "厅" + " | " + buildingarea
						+ "平";
				viewHolder.area.setText(area);
			}
			if (!StringUtils.isNullOrEmpty(houseInfo.price)) {
				viewHolder.price.setText(houseInfo.price+houseInfo.pricetype);
			} else {
				viewHolder.price.setText("");
			}
			// The divider is hidden under the last row only.
			if(position==houses.size()-1){
				viewHolder.divide.setVisibility(View.GONE);
			}else{
				viewHolder.divide.setVisibility(View.VISIBLE);
			}
			return convertView;
		}
		private class ViewHolder{
			CheckBox selected;
			ImageView image;
			TextView desc;
			TextView address;
			TextView area;
			TextView price;
			View divide;
		}
		
	}
	class GetHouseListTask extends AsyncTask<Void, Void, QueryResult<HouseList>> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			isLoading = true;
			// Reuses a dialog that is already shown. Dismissing it cancels this load, and
			// onCancelled then clears the loading flag.
			if (dialog == null) {
				dialog = Utils.showProcessDialog(HouseImportNewActivity.this,
						"正在加载...");
			}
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
			map.put("housetype", houseType);
			map.put("pagesize", "400");
			map.put("pageindex", pageIndex + "");
			map.put("verifycode", mApp.getUserInfo().verifycode);
			map.put("searchTab", "all");
			map.put("order","addtimedesc");
			map.put("allTabfilter", "promoting");
			// Any exception leaves the result null, which onPostExecute treats as a network
			// failure and answers by showing the retry view.
			QueryResult result = null;
			try {

				result = AgentApi.getQueryResultByPullXml(map, "houselist",
						HouseList.class);

			} catch (Exception e) {

			}
			return result;
		}

		@Override
		protected void onPostExecute(QueryResult<HouseList> result) {
			super.onPostExecute(result);
			isLoading=false;
			// A cancelled load changes neither the list nor the page index.
			if (isCancelled()) {
				return;
			}
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
				dialog = null;
			}
			if (result != null) {
				errror.setVisibility(View.GONE);
				if ("1".equals(result.result)) {
					if (!StringUtils.isNullOrEmpty(result.count)) {
						count = Integer.parseInt(result.count);

					}
					// Page 1 replaces the list, and later pages append to it.
					if (pageIndex == 1) {

						houses.clear();

					}
					// Only entries with isapphousestore "0" are kept, so a page may add fewer than
					// 400 rows.
					for(HouseList temp:result.getList()){
						if("0".equals(temp.isapphousestore)){
							houses.add(temp);
						}
					}
					// New rows arrive unselected, so a checked select-all box is unchecked here
					// while the flag keeps the existing selection intact.
					isItemChange=true;
					if(selectedPosition.values().size()<houses.size()){
						allSelect.setChecked(false);
					}else{
						allSelect.setChecked(true);
					}
					isItemChange=false;
					houseAdapter.notifyDataSetChanged();
					// The page index advances only after a successful load, so a failed page is
					// requested again on the next scroll.
					pageIndex++;
					if(houses.size()>=1){
						bottomLayout.setVisibility(View.VISIBLE);
						noData.setVisibility(View.GONE);
					}else{
						bottomLayout.setVisibility(View.GONE);
						noData.setVisibility(View.VISIBLE);
					}
				} else {
					// A server-side error keeps the current list and shows the server's message.
					bottomLayout.setVisibility(View.VISIBLE);
					Utils.toast(HouseImportNewActivity.this, result.message, 0);
				}
			} else {
				errror.setVisibility(View.VISIBLE);
				bottomLayout.setVisibility(View.GONE);
				Utils.toastFailNet(HouseImportNewActivity.this);
			}

		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			isLoading=false;
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
			// The dialog is cleared even when it was not showing, so the next task creates a new
			// one.
			dialog = null;
		}

	}
	class ImportTask extends AsyncTask<Void, Void, HouseImport> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Opens a dialog only when none is showing and the activity is still alive; otherwise
			// the one already shown is used.
			if ((dialog == null || !dialog.isShowing())&&!isFinishing()) {
				dialog = Utils.showProcessDialog(mContext,
						"正在导入...");
			}
		}

		@Override
		protected HouseImport doInBackground(Void... params) {
			HouseImport temp=null;
			try{
				HashMap<String, String> pairs=new HashMap<String, String>();
				pairs.put("messagename", "AddAppHouseStore");
				pairs.put("verifyCode", mApp.getUserInfo().verifycode);
				pairs.put("agentid", mApp.getUserInfo().agentid);
				pairs.put("city", mApp.getUserInfo().city);
				pairs.put("HouseType", houseType);
				// All selected ids are sent in one comma-joined field.
				pairs.put("HouseId", getSelectedIds());
				pairs.put("Source", "1");
				temp=AgentApi.getBeanByPullXml(pairs, HouseImport.class);
			}catch(Exception e){
				e.printStackTrace();
			}
			return temp;
		}

		@Override
		protected void onPostExecute(HouseImport result) {
			super.onPostExecute(result);
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
				dialog = null;
			}
			if(result!=null){
				if("1".equals(result.result)){
					Intent intent=new Intent(HouseImportNewActivity.this, HouseImportSuccessActivity.class);
					startActivity(intent);
					// Closing this screen means going back from the success screen does not return
					// to the list.
					finish();
				}else{
					Utils.toast(mContext, result.message);
				}
			}else{
				Utils.toast(mContext, "网络连接异常，请稍后再试！");
			}
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops the dialog reference; a task that finishes later then skips its dismiss branch.
		dialog=null;
	}
}
