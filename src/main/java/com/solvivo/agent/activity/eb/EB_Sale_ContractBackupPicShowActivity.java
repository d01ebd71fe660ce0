/*
 * Shows a trade's backup pictures, grouped by photo category, and opens the upload screen from the
 * header's "新增" button. onCreate reads "tradeid" and "type" from the intent and starts
 * GetBackupPicTask, which calls the "GetSfbPhotoDetail" request and splits each item's photourls
 * into aligned small and big URL lists. On success a ListView is bound, and each of its rows holds
 * a GridView of thumbnails that open ShowBigPicActivity. When the upload screen returns
 * success=true, the list reloads and the flag is kept so that leaving this screen passes
 * success=true back to its caller. The error view retries the load when tapped.
 */
package com.solvivo.agent.activity.eb;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agent.activity.BaseActivity;
import com.solvivo.agent.activity.ShowBigPicActivity;
import com.solvivo.agent.entity.ContractBackupPicShowItem;
import com.solvivo.agent.entity.QueryResult;
import com.solvivo.agent.fenbao.StringUtils;
import com.solvivo.agent.fenbao.Utils;
import com.solvivo.agent.net.AgentApi;
import com.solvivo.agent.utils.UtilsLog;
import com.solvivo.agent.utils.analytics.Analytics;
import com.solvivo.agent.widget.RemoteImageView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

//电商备件图片展示
public class EB_Sale_ContractBackupPicShowActivity extends BaseActivity {
	/**
	 * Kept as the Context for the inner adapters, listeners and the task, where "this" would mean
	 * the inner object.
	 */
	private Activity activity = this;
	/**
	 * Overwritten in initData by intent extras, so it can become null there; initData finishes the
	 * activity when either extra is null or empty.
	 */
	private String tradeID = "";
	private String type = "";
	private Dialog dialog;
	private BackupImageListAdapter listAdapter;
	
	private ListView lv_backup_pic;
	private LinearLayout ll_error_contract;
	private ArrayList<ContractBackupPicShowItem> picShowItemList;
	/**
	 * Keyed by list row position; only the first grid adapter made for a position is stored.
	 */
	private SparseArray<BackupImageGridAdapter> adapterMap=new SparseArray<BackupImageGridAdapter>();
	/**
	 * Filled in initView and read by setWidth_px, so it must be set before any grid cell is
	 * inflated.
	 */
	DisplayMetrics metric;
	private boolean success = false;//为true说明进入图片上传页面上传过图片 携带参数回退时列表需要刷新
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initView must run before registerListener, which attaches listeners to the views it
		// finds, and initData must run before setTitle and getData, which read type and tradeID.
		setView(R.layout.eb_sale_contract_backup_pic_show);
		setRight1("新增");
		initView();
		initData();
		setTitle();
		getData();
		registerListener();
	}
	
	private void setTitle() {
		String thisTitle = "";
		// Only the codes "1" to "4" have titles; any other value leaves the title empty.
		if ("1".equals(type)) {
			thisTitle = "房源备件";
		} else if ("2".equals(type)) {
			thisTitle = "业主备件";
		} else if ("3".equals(type)) {
			thisTitle = "客户备件";
		} else if ("4".equals(type)) {
			thisTitle = "合同备件";
			}
		setTitle(thisTitle);
	}

	private void initView() {
		metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		lv_backup_pic = (ListView) findViewById(R.id.lv_backup_pic);
		lv_backup_pic.setDivider(null);
		ll_error_contract = (LinearLayout) findViewById(R.id.ll_error_contract);
	}
	
	private void initData() {
		tradeID = getIntent().getStringExtra("tradeid");
		type = getIntent().getStringExtra("type");
		if(StringUtils.isNullOrEmpty(tradeID)) {
			Utils.toast(activity, "请传入交易ID");
			activity.finish();
		}else if(StringUtils.isNullOrEmpty(type)){
			Utils.toast(activity, "请传入备件类型");
			activity.finish();
		}
	}
	
	private void getData() {
		new GetBackupPicTask().execute();
	}
	
	private void registerListener() {
		ll_error_contract.setOnClickListener(clickListener);
		baseLayout.ll_header_left.setOnClickListener(clickListener);
	}
	
	@Override
	protected void handleHeaderEventlift() {
		super.handleHeaderEventlift();
		
	}
	
	@Override
	protected void handleHeaderEventRight1(View view) {
		super.handleHeaderEventRight1(view);
		Analytics.trackEvent("搜房帮-" + UtilsLog.version + "-A-电商-提交备件页", "点击", "新增", 1);
		// picShowItemList stays null until a load returns a non-null result, so the upload screen
		// is opened only after the categories are known.
		if(picShowItemList!=null){
			Intent intent=new Intent(activity,EB_Sale_ContractBackupPicUploadActivity.class);
			Bundle bundle=new Bundle();
			bundle.putSerializable("picshowitemlist", picShowItemList);
			intent.putExtras(bundle);
			intent.putExtra("tradeid", tradeID);
			intent.putExtra("type", type);
			// onActivityResult checks only resultCode, not this request code.
			startActivityForResult(intent, 500);
		}else{
			Utils.toast(activity, "无法查询备件类型时不能上传图片", 0);
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data){
		if (resultCode == RESULT_OK) {
			// A later OK result carrying success=false resets the flag, so the reload-on-return
			// behaviour follows the most recent upload screen.
			success = data.getBooleanExtra("success", false);
			if(success){
				getData();
			}
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Reports success=true to the caller when any upload in this session succeeded, so the
		// caller can refresh.
		if (keyCode == KeyEvent.KEYCODE_BACK && success) {
			Intent intent = new Intent();
			intent.putExtra("success", true);
			setResult(RESULT_OK, intent);
			activity.finish();
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * Thumbnail width for three columns after 40dip of margins. Example at density 3 with 1080px:
	 * px2dip gives 360, minus 40 is 320, integer-divided by 3 is 106, and dip2px gives 318px.
	 */
	public int setWidth_px(){
		int width_dip = 40;//所有控件距离屏幕左右边界的总距离,单位dip
		return dip2px((px2dip(metric.widthPixels) - width_dip) / 3);
	}
	
	/**
	 * Adding 0.5 before the int cast rounds to the nearest pixel instead of truncating.
	 */
	public int dip2px(float dipValue){
		float scale = getResources().getDisplayMetrics().density;
		return (int)(dipValue * scale + 0.5f);
	}
	
	public int px2dip(float pxValue){
		final float scale = getResources().getDisplayMetrics().density;
		return (int)(pxValue/scale + 0.5f);
	}
	
	private View.OnClickListener clickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			// Same result handling as the hardware back key in onKeyDown.
			case R.id.ll_header_left:
				if(success) {
					Intent intent = new Intent();
					intent.putExtra("success", true);
					setResult(RESULT_OK, intent);
					activity.finish();
				}else {
					activity.finish();
				}
				break;
			case R.id.ll_error_contract:
				getData();
				break;
			default:
				break;
			}
		};
	};
	
	/**
	 * The result and loadedList fields carry data from doInBackground to onPostExecute, which runs
	 * on the UI thread.
	 */
	private class GetBackupPicTask extends AsyncTask<Void, Void, QueryResult<ContractBackupPicShowItem>>{
		QueryResult<ContractBackupPicShowItem> result;
		ArrayList<ContractBackupPicShowItem> loadedList;
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (!isFinishing()) {
				dialog = Utils.showProcessDialog(mContext, "正在加载...");
			}
		}

		@Override
		protected QueryResult<ContractBackupPicShowItem> doInBackground(
				Void... params) {
			// Agent id and city come from the logged-in user; tradeID and type are the intent
			// extras.
			HashMap<String, String> pairs = new HashMap<String, String>();
			pairs.put("messagename", "GetSfbPhotoDetail");
			pairs.put("agentid", mApp.getUserInfo().agentid);
			pairs.put("city", mApp.getUserInfo().city);
			pairs.put("tradeID", tradeID);
			pairs.put("type", type);
			try {
				result=AgentApi.getQueryResultByPullXml(pairs, "photodetaildto", ContractBackupPicShowItem.class);
				// The parsed list is handed to the activity field on the UI thread in
				// onPostExecute; the upload screen reads it afterwards. If the load fails, the
				// field keeps its previous value.
				loadedList=(ArrayList<ContractBackupPicShowItem>) result.getList();
				// Every item gets fresh, non-null lists even when photocount is empty or "0", so
				// the adapters can call size() without a null check.
				for(ContractBackupPicShowItem item:loadedList ){
					item.smallPicUrlList=new ArrayList<String>();
					item.bigPicUrlList=new ArrayList<String>();
					if(!StringUtils.isNullOrEmpty(item.photocount)&&!"0".equals(item.photocount)){
						// Entries are separated by ';' and each must split on '|' into exactly two
						// parts. Example: "s1|b1;|b2;s3|" gives small [s1, b2] and big [b1, b2]:
						// an empty small URL falls back to the big one, and "s3|" splits to one
						// part because trailing empty strings are dropped, so it is skipped.
						for(String smallAndBig :Arrays.asList( item.photourls.split("\\;"))){
							if((smallAndBig.split("\\|")).length==2){
								String smallPicUrl=(smallAndBig.split("\\|"))[0];
								String bigPicUrl=(smallAndBig.split("\\|"))[1];
								if(StringUtils.isNullOrEmpty(smallPicUrl)){
									smallPicUrl=bigPicUrl;
								}
								item.smallPicUrlList.add(smallPicUrl);
								// Both lists grow together, so index i refers to the same picture
								// in each; the grid adapter relies on this.
								item.bigPicUrlList.add(bigPicUrl);
							}
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				// Any exception, including a null photourls or a failed cast of the list, becomes
				// a null result and shows the error view.
				result = null;
			}
			return result;
		}
		
		@Override
		protected void onPostExecute(QueryResult<ContractBackupPicShowItem> result) {
			super.onPostExecute(result);
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
			// A null result means the request or the reading of its list threw, so the error
			// view is shown and tapping it retries.
			if(result!=null){
				// Assigned for any non-null result, even when the server code is not "1", so the
				// upload button can still open.
				picShowItemList = loadedList;
				if("1".equals(result.result)){
					lv_backup_pic.setVisibility(View.VISIBLE);
					ll_error_contract.setVisibility(View.GONE);
					listAdapter=new BackupImageListAdapter(activity, picShowItemList);
					lv_backup_pic.setAdapter(listAdapter);
					listAdapter.notifyDataSetChanged();
				}else if(!"1".equals(result.result)){
					// When the failure has no message, the views keep their previous state.
					if(result.message!=null){
						Utils.toast(activity, result.message, 0);
						lv_backup_pic.setVisibility(View.GONE);
						ll_error_contract.setVisibility(View.VISIBLE);
					}
				}
			}else{
				lv_backup_pic.setVisibility(View.GONE);
				ll_error_contract.setVisibility(View.VISIBLE);
			}
		}
		
		@Override
		protected void onCancelled() {
			super.onCancelled();
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
		}
		
	};
	
	/**
	 * One row per photo category, each with a title and a grid of that category's pictures.
	 */
	class BackupImageListAdapter extends BaseAdapter{
		private LayoutInflater inflater;
		private List<ContractBackupPicShowItem> items;
		
		public void setItems(List<ContractBackupPicShowItem> items) {
			// A null list is replaced by an empty one so getCount never throws.
			if (items != null) {
				this.items = items;
			} else {
				this.items = new ArrayList<ContractBackupPicShowItem>();
			}
		}
		public void notifydata(ArrayList<ContractBackupPicShowItem> items){
			setItems(items);
			this.notifyDataSetChanged();
		}
		public BackupImageListAdapter(Context context,
				List<ContractBackupPicShowItem> items) {
			this.inflater = LayoutInflater.from(context);
			this.setItems(items);
		}
		
		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public ContractBackupPicShowItem getItem(int position) {
			return items.get(position);
		}
		
		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.contract_backup_pic_item, null);
				holder = new ViewHolder();
				holder.tv_type_title = (TextView) convertView.findViewById(R.id.tv_type_title);//图片分类名字
				holder.gv_backup_pic = (GridView) convertView.findViewById(R.id.gv_backup_pic);//显示单个类型图片的GridView
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			ContractBackupPicShowItem item = items.get(position);
			if(item!=null){
				// Title reads as the category followed by its server-reported count, for example
				// "X(3)".
				holder.tv_type_title.setText(item.phototype+"("+item.photocount+")");
				if(item.smallPicUrlList.size()==0){
					holder.gv_backup_pic.setVisibility(View.GONE);
				}else{
					holder.gv_backup_pic.setVisibility(View.VISIBLE);
					// A new grid adapter is built on every bind; the row position is passed as the
					// index into picShowItemList.
					BackupImageGridAdapter gvAdapter=new BackupImageGridAdapter(activity, item.smallPicUrlList,position);
					holder.gv_backup_pic.setAdapter(gvAdapter);
					gvAdapter.notifyDataSetChanged();
					if(adapterMap.get(position)==null){
						adapterMap.put(position, gvAdapter);
					}
				}
			}
			return convertView;
		}
		class ViewHolder {
			private TextView tv_type_title;
			private GridView gv_backup_pic;
		}
	}
	
	
	/**
	 * Grid of one category's thumbnails; the "type" field is the row index into picShowItemList,
	 * not a category code.
	 */
	class BackupImageGridAdapter extends BaseAdapter{
		private LayoutInflater inflater;
		private List<String> picPathByTypes;
		private int type;
		public void setPicPathByTypes(List<String> picPathByTypes) {
			if (picPathByTypes != null) {
				this.picPathByTypes = picPathByTypes;
			} else {
				this.picPathByTypes = new ArrayList<String>();
			}
		}
		public void notifydata(ArrayList<String> picPathByTypes){
			setPicPathByTypes(picPathByTypes);
			this.notifyDataSetChanged();
		}
		
		public BackupImageGridAdapter(Context context,
				List<String> picPathByTypes, int type) {
			inflater = LayoutInflater.from(context);
			this.setPicPathByTypes(picPathByTypes);
			this.type = type;
		}
		
		@Override
		public int getCount() {
			// The count comes from the small-URL list, while each cell loads the big URL at the
			// same index; the aligned lists from parsing keep these in step.
			return picPathByTypes.size();
		}

		@Override
		public String getItem(int position) {
			return picPathByTypes.get(position);
		}
		
		@Override
		public long getItemId(int position) {
			return position;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.cs_input_gallary_item, null);
				holder = new ViewHolder();
				holder.ivThumb = (RemoteImageView) convertView.findViewById(R.id.iv_cs_gallay_item);
				// Height is three quarters of the width, for example 318px wide gives 238px high.
				holder.ivThumb.setLayoutParams(new RelativeLayout.LayoutParams(setWidth_px(), setWidth_px()*3/4));
		        holder.ivThumb.setScaleType(ImageView.ScaleType.CENTER_CROP);
				holder.tvdelete = (ImageView) convertView.findViewById(R.id.iv_cs_gallay_delete);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Hidden because this screen only displays pictures; the same cell layout has a delete
			// icon.
			holder.tvdelete.setVisibility(View.GONE);
			
			// Reads the activity's list instead of this adapter's own list, so the position must
			// be valid in both.
			final String picPath = picShowItemList.get(type).bigPicUrlList.get(position);
			if (! StringUtils.isNullOrEmpty(picPath)) {
				try {
					holder.ivThumb.setYxdCacheImage(picPath, position,200);
					holder.ivThumb.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(activity, ShowBigPicActivity.class);
							intent.putExtra("path", picPath);
							startActivity(intent);
						}
					});
				} catch (OutOfMemoryError e) {
					System.gc();
				}
				
			}
			return convertView;
		}
		
		class ViewHolder {
			private RemoteImageView ivThumb;
			private ImageView tvdelete;
		
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dismissed here because a dialog still showing when its activity is destroyed would leak
		// its window.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}
}
