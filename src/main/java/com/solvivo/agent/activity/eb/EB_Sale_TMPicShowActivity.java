/*
 * Shows the backup pictures of one trade, grouped by photo type, and lets the user go on to upload
 * more. onCreate reads the trade id and backup type from the intent, sets the title, and starts
 * GetBackupPicTask. That task fetches the items and splits each item's photo string into small and
 * big URL lists. BackupImageListAdapter then shows one row per item, and each row holds a grid
 * backed by BackupImageGridAdapter. The loaded list is shared by the "新增" upload handler and the
 * grid adapter. A successful upload reported back sets success, reloads the data, and is passed on
 * to the caller when leaving by the header button or the back key.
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
import android.widget.Toast;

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

public class EB_Sale_TMPicShowActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Used as the Context for toasts, intents and adapters, so inner classes and listeners need
	 * not qualify this.
	 */
	private Activity activity = this;

	/**
	 * Assigned only in onPostExecute when parsing succeeded. It stays null until then, which
	 * blocks uploads and is also read by the grid adapter to get big-picture URLs.
	 */
	private ArrayList<ContractBackupPicShowItem> picShowItemList;
	private Dialog dialog;
	private String tradeID = "";
	private String type = "";
	private BackupImageListAdapter listAdapter;
	/**
	 * Keyed by list row position. Only the first grid adapter created for a position is stored;
	 * later adapters for the same row do not replace it.
	 */
	private SparseArray<BackupImageGridAdapter> adapterMap = new SparseArray<BackupImageGridAdapter>();
	private ListView lv_backup_pic;
	/**
	 * Set from the upload screen's returned extra and handed back to this screen's caller on exit
	 * so it can refresh.
	 */
	private boolean success = false;
	/**
	 * Filled in initView from the default display; setWidth_px reads its widthPixels to size
	 * thumbnails.
	 */
	DisplayMetrics metric;
	private LinearLayout ll_error_contract;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.eb_sale_contract_backup_pic_show);
		setRight1("新增");
		initView();
		// initData must run before setTitle and getData, since both read type and tradeID. Its
		// finish() calls only schedule closing, so the later calls in onCreate still run.
		initData();
		setTitle();
		getData();
		registerListener();
	}

	private void setTitle() {
		String thisTitle = "";
		// Maps the backup type code to a title; any code other than 1, 2, 3, 4 or 8 leaves the
		// title empty.
		if ("1".equals(type)) {
			thisTitle = "房源备件";
		} else if ("2".equals(type)) {
			thisTitle = "业主备件";
		} else if ("3".equals(type)) {
			thisTitle = "客户备件";
		} else if ("4".equals(type)) {
			thisTitle = "合同备件";
		} else if ("8".equals(type)) {
			thisTitle = "结单备件";
		}
		setTitle(thisTitle);
	}

	private void initView() {
		metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);

		lv_backup_pic = (ListView) findViewById(R.id.lv_backup_pic);
		lv_backup_pic.setDivider(null);
		ll_error_contract = (LinearLayout) findViewById(R.id.ll_error_contract);// 加载失败
	}

	private void initData() {
		tradeID = getIntent().getStringExtra("tradeid");
		type = getIntent().getStringExtra("type");// 1——房源备件、2——业主备件、3——客户备件、4——合同备件、8——结单备件
		// A missing trade id is checked first, so when both extras are missing only the trade id
		// toast appears.
		if (StringUtils.isNullOrEmpty(tradeID)) {
			Utils.toast(activity, "请传入交易ID");
			activity.finish();
		} else if (StringUtils.isNullOrEmpty(type)) {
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
	protected void handleHeaderEventRight1(View v) {
		super.handleHeaderEventRight1(v);
		Analytics.trackEvent("搜房帮" + "-" + UtilsLog.version + "-A-电商-提交备件页", "点击", "新增", 1);
		// A non-null list means a response was parsed, so the upload screen gets the current items
		// along with the same tradeid and type. Request code 500 is not checked in
		// onActivityResult; any RESULT_OK return is handled.
		if (picShowItemList != null) {
			Intent intent = new Intent(activity, EB_Sale_TMPicUpLoadActivity.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable("picshowitemlist", picShowItemList);
			intent.putExtras(bundle);
			intent.putExtra("tradeid", tradeID);
			intent.putExtra("type", type);
			startActivityForResult(intent, 500);
		} else {
			Utils.toast(activity, "无法查询备件类型时不能上传图片", Toast.LENGTH_SHORT);
		}
	}

	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			// The failure layout doubles as a retry button that reruns the whole load.
			case R.id.ll_error_contract:
				getData();
				break;
			case R.id.ll_header_left:
				// Reports a successful upload to the caller before closing; otherwise the screen
				// just closes with no result set.
				if (success) {
					Intent intent = new Intent();
					intent.putExtra("success", true);
					setResult(RESULT_OK, intent);
					activity.finish();
				} else {
					activity.finish();
				}
				break;

			default:
				break;
			}

		}
	};

	/**
	 * 获取备件图片
	 * */
	private class GetBackupPicTask extends AsyncTask<Void, Void, QueryResult<ContractBackupPicShowItem>> {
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
		protected QueryResult<ContractBackupPicShowItem> doInBackground(Void... arg0) {
			// Request parameters combine the logged-in agent's id, city and verify code with this
			// screen's tradeID and type.
			HashMap<String, String> pairs = new HashMap<String, String>();
			pairs.put("messagename", "GetSfbPhotoDetailForSale");
			pairs.put("agentid", mApp.getUserInfo().agentid);
			pairs.put("city", mApp.getUserInfo().city);
			pairs.put("verifycode", mApp.getUserInfo().verifycode);
			pairs.put("tradeID", tradeID);
			pairs.put("type", type);
			// Any exception, including a null result or a null list, is printed and null is
			// returned, which onPostExecute treats as a load failure.
			try {
				result = AgentApi.getQueryResultByPullXml(pairs, "photodetaildto", ContractBackupPicShowItem.class);
				// The parsed list is handed to picShowItemList on the UI thread in onPostExecute,
				// and the "新增" handler uses it being non-null to allow uploads. If the load fails,
				// the list keeps its previous value, which is null on the first load.
				loadedList = (ArrayList<ContractBackupPicShowItem>) result.getList();
				for (ContractBackupPicShowItem item : loadedList) {
					item.smallPicUrlList = new ArrayList<String>();
					item.bigPicUrlList = new ArrayList<String>();
					// A null, empty or "0" photocount leaves both URL lists empty, which later
					// hides that row's grid.
					if (!StringUtils.isNullOrEmpty(item.photocount) && !"0".equals(item.photocount)) {
						// Entries are separated by ";" and each must split on "|" into exactly two
						// parts. Example "a.jpg|A.jpg;|B.jpg;bad": small list [a.jpg, B.jpg], big
						// list [A.jpg, B.jpg]. The empty small URL falls back to the big one, and
						// "bad" is dropped. Trailing empty parts are dropped by split, so "a.jpg|"
						// gives one part and is skipped too.
						List<String> sanBoth = Arrays.asList(item.photourls.split("\\;"));
						for (String smallAndBig : sanBoth) {
							// 每项格式为 小图地址|大图地址
							if (smallAndBig.split("\\|").length == 2) {
								String smallPicUrl = smallAndBig.split("\\|")[0];
								String bigPicUrl = smallAndBig.split("\\|")[1];
								smallPicUrl = StringUtils.isNullOrEmpty(smallPicUrl) ? bigPicUrl : smallPicUrl;
								item.smallPicUrlList.add(smallPicUrl);
								item.bigPicUrlList.add(bigPicUrl);
							}
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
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
			// picShowItemList is replaced whenever parsing succeeded, even when the server's
			// result code is not "1", so uploads become possible in that case too.
			if (result != null) {
				picShowItemList = loadedList;
				// Result "1" builds a fresh list adapter, so grid adapters for every row are
				// recreated from the new data.
				if ("1".equals(result.result)) {
					lv_backup_pic.setVisibility(View.VISIBLE);
					ll_error_contract.setVisibility(View.GONE);
					listAdapter = new BackupImageListAdapter(activity, picShowItemList);
					lv_backup_pic.setAdapter(listAdapter);
					listAdapter.notifyDataSetChanged();

				} else {
					if (!"1".equals(result.result)) {
						// When the result is not "1" and no message is sent, no toast is shown and
						// the list and error views keep their previous visibility.
						if (result.message != null) {
							Utils.toast(activity, result.message, Toast.LENGTH_SHORT);
							lv_backup_pic.setVisibility(View.GONE);
							ll_error_contract.setVisibility(View.VISIBLE);
						}
					}
				}
			} else {
				lv_backup_pic.setVisibility(View.GONE);
				ll_error_contract.setVisibility(View.VISIBLE);
			}
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			// Dismisses the loading dialog when the task is cancelled, where onPostExecute would
			// otherwise have done it.
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			// Each RESULT_OK return overwrites success, so a later return with the flag false
			// clears an earlier true.
			success = data.getBooleanExtra("success", false);
			if (success) {// 回调刷新列表
				getData();
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// With success set, the result is recorded and finish is called before the key still goes
		// to super. Without it, back gets only the default handling and no result.
		if (keyCode == KeyEvent.KEYCODE_BACK && success) {
			Intent intent = new Intent();
			intent.putExtra("success", true);
			setResult(RESULT_OK, intent);
			activity.finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 适合屏幕分辨率的图片,一行三张.先转换为dip,计算每张图片的dip,然后转换为px
	 */
	public int setWidth_px() {
		// Example: widthPixels 1080 at density 3 gives px2dip 360, then (360 − 40) / 3 = 106 by
		// integer division, and dip2px(106) = (int)(318 + 0.5) = 318 px per thumbnail.
		return this.dip2px((this.px2dip(metric.widthPixels) - 40) / 3);
	}

	/** 根据手机的分辨率从 dp 的单位 转成为 px(像素) */
	public int dip2px(float dipValue) {
		final float scale = getResources().getDisplayMetrics().density;
		// Adding 0.5 before the int cast rounds positive values to the nearest pixel instead of
		// truncating.
		return (int) (dipValue * scale + 0.5f);
	}

	/** 根据手机的分辨率从 px(像素) 的单位 转成为 dp */
	public int px2dip(float pxValue) {
		final float scale = getResources().getDisplayMetrics().density;
		return (int) (pxValue / scale + 0.5f);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	/**
	 * 备件图片列表适配器
	 */
	class BackupImageListAdapter extends BaseAdapter {

		private List<ContractBackupPicShowItem> items;
		private LayoutInflater inflater;

		public void setItems(List<ContractBackupPicShowItem> items) {
			// A null list is replaced by an empty one so getCount and getItem never dereference
			// null.
			if (items != null) {
				this.items = items;
			} else {
				this.items = new ArrayList<ContractBackupPicShowItem>();
			}
		}

		public void notifydata(ArrayList<ContractBackupPicShowItem> items) {
			setItems(items);
			notifyDataSetChanged();
		}

		public BackupImageListAdapter(Context context, List<ContractBackupPicShowItem> items) {
			inflater = LayoutInflater.from(context);
			setItems(items);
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
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.contract_backup_pic_item, null);
				holder = new ViewHolder();
				holder.tv_type_title = (TextView) convertView.findViewById(R.id.tv_type_title);
				holder.gv_backup_pic = (GridView) convertView.findViewById(R.id.gv_backup_pic);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			ContractBackupPicShowItem item = items.get(position);
			if (item != null) {
				// Row title reads as the photo type followed by the raw count in parentheses, for
				// example "身份证(2)".
				holder.tv_type_title.setText(item.phototype + "(" + item.photocount + ")");
				// Relies on doInBackground having created smallPicUrlList for every item. That
				// list only sets the number of cells; the grid adapter loads big URLs.
				if (item.smallPicUrlList.size() == 0) {
					holder.gv_backup_pic.setVisibility(View.GONE);
				} else {
					holder.gv_backup_pic.setVisibility(View.VISIBLE);
					// The row position is passed as the grid's index into picShowItemList, so rows
					// must stay in the same order as that list.
					BackupImageGridAdapter gvAdapter = new BackupImageGridAdapter(activity, item.smallPicUrlList,
							position);
					holder.gv_backup_pic.setAdapter(gvAdapter);
					gvAdapter.notifyDataSetChanged();
					if (adapterMap.get(position) == null) {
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
	 * item图片的适配器
	 */
	class BackupImageGridAdapter extends BaseAdapter {

		private List<String> picPathByTypes;
		private LayoutInflater inflater;
		/**
		 * This is a row index into picShowItemList, not the backup type code held by the
		 * activity's type field.
		 */
		private int type;

		public void setPicPathByTypes(List<String> picPathByTypes) {
			if (picPathByTypes != null) {
				this.picPathByTypes = picPathByTypes;
			} else {
				this.picPathByTypes = new ArrayList<String>();
			}
		}

		public void notifydata(ArrayList<String> picPathByTypes) {
			setPicPathByTypes(picPathByTypes);
			notifyDataSetChanged();
		}

		public BackupImageGridAdapter(Context context, List<String> picPathByTypes, int type) {
			inflater = LayoutInflater.from(context);
			setPicPathByTypes(picPathByTypes);
			this.type = type;
		}

		@Override
		public int getCount() {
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
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.cs_input_gallary_item, null);
				holder = new ViewHolder();
				holder.ivThumb = (RemoteImageView) convertView.findViewById(R.id.iv_cs_gallay_item);
				// Size is set only when a cell is inflated: width from setWidth_px, height three
				// quarters of it (318 px gives 238 px).
				holder.ivThumb.setLayoutParams(new RelativeLayout.LayoutParams(setWidth_px(), setWidth_px() * 3 / 4));
				holder.ivThumb.setScaleType(ImageView.ScaleType.CENTER_CROP);
				holder.tvdelete = (ImageView) convertView.findViewById(R.id.iv_cs_gallay_delete);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Always hidden because this screen only displays pictures and offers no deletion.
			holder.tvdelete.setVisibility(View.GONE);

			// Loads the big-picture URL at this cell's position from the shared list rather than
			// the small URL this adapter was built with.
			final String picPath = picShowItemList.get(type).bigPicUrlList.get(position);
			if (!StringUtils.isNullOrEmpty(picPath)) {
				try {

					// Passes the URL, the cell position and 200 to RemoteImageView's cached
					// loader.
					holder.ivThumb.setYxdCacheImage(picPath, position, 200);
					holder.ivThumb.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(activity, ShowBigPicActivity.class);
							intent.putExtra("path", picPath);
							startActivity(intent);
						}
					});
				} catch (OutOfMemoryError e) {
					// On OutOfMemoryError the cell is returned without its image and a garbage
					// collection is requested.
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
}
