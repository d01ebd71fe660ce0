/*
 * Shows an agent's houses that have scheduled refreshes, split into a sale tab ("cs") and a rent
 * tab ("cz"), and lets the user cancel those schedules one at a time or in bulk. onCreate finds
 * the views, builds the adapter and starts GetListTask with both types. That task loads one type,
 * chains a new task for the other type, and only the last step hides the progress dialog and
 * rebinds the list. Tab clicks change the static housetype, which the adapter and both tasks read
 * to pick a list or a request type. Check states live in the adapter's map, and changeView derives
 * the select-all box and cancel button from them.
 */
package com.solvivo.agentcloud.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agentcloud.entity.QueryResult;
import com.solvivo.agentcloud.entity.ResultMessage;
import com.solvivo.agentcloud.entity.SelRefreshHouseList;
import com.solvivo.agentcloud.net.AgentApi;
import com.solvivo.agentcloud.ui.dialog.SolvivoDialog;
import com.solvivo.agentcloud.utils.StringUtils;
import com.solvivo.agentcloud.utils.Utils;
import com.solvivo.agentcloud.utils.UtilsLog;
import com.solvivo.agentcloud.utils.analytics.Analytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 类说明：我要刷新取消预约页面
 *
 */
public class CancelOrderRefreshActivity extends BaseActivity {
	private RadioButton rbtn_rent, rbtn_sale;
	/**
	 * Static, so it is shared across instances of the activity; initData resets it to sale on
	 * every creation.
	 */
	private static String housetype = "cs";
	private static final String HOUSETYPE_CS = "cs";// 出售
	private static final String HOUSETYPE_CZ = "cz";// 出租
	private ListView lv;
	private CheckBox cb;
	private Button bt_cancel;
	private MyAdapter adapter;
	private List<SelRefreshHouseList> czList;
	private List<SelRefreshHouseList> csList;
	private int screenWidth;
	private ImageView iv_bottom_line;
	private View ll_error, rl_no_error, ll_nodata;
	/**
	 * One progress dialog shared by both tasks; each task opens a new one only if none is showing,
	 * and onDestroy dismisses it.
	 */
	private Dialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.cancel_order_refresh);
		setTitle("取消预约");
		initView();
		initData();
		registerListeners();
		Analytics.showPageView("搜房帮-"+UtilsLog.version+"-A-预约刷新-取消预约列表页");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.ll_error:
			// Retry reloads both types through the same chain as initData.
			new GetListTask().execute("cs", "cz");
			break;
		case R.id.bt_cancel:// 取消
			Analytics.trackEvent("搜房帮-"+UtilsLog.version+"-A-预约刷新-取消预约列表页", "点击", "取消预约-批量");
			// getHouseIds joins the checked ids of the current tab with commas, and the confirm
			// dialog hands that string to CancelTask.
			showDialog("将会取消以上房源的预约刷新", adapter.getHouseIds());
			break;
		case R.id.rbtn_sale:// 出售房源类型
			Analytics.trackEvent("搜房帮-"+UtilsLog.version+"-A-预约刷新-取消预约列表页", "点击", "出售房源");
			// Both arguments are multiples of half the screen width, so 0 places the underline
			// under the left tab and 1 under the right.
			typeChangeAnim(0, 0);
			cb.setText("全选  我的出售房源");
			housetype = HOUSETYPE_CS;
			// Only swaps the adapter to the other tab's list; the check map is untouched, and
			// changeView restores select-all and button state from the stored checks.
			refreshListView();
			break;
		case R.id.rbtn_rent:
			Analytics.trackEvent("搜房帮-"+UtilsLog.version+"-A-预约刷新-取消预约列表页", "点击", "出租房源");
			typeChangeAnim(1, 1);
			cb.setText("全选  我的出租房源");
			housetype = HOUSETYPE_CZ;
			refreshListView();
			break;
		case R.id.cb:
			if (cb.isChecked()) {
				Analytics.trackEvent("搜房帮-"+UtilsLog.version+"-A-预约刷新-取消预约列表页", "点击", "复选框-全选");
				refreshListView(true);
			} else
				refreshListView(false);
			break;
		}
	}

	/**
	 * Clickable state and background change together, so a grey button also ignores clicks.
	 */
	private void setBtCancelColor(boolean b) {
		if (b) {
			bt_cancel.setClickable(true);
			bt_cancel.setBackgroundResource(R.drawable.btn_wanshan_fangyuan_xinxi);
		} else {
			bt_cancel.setClickable(false);
			bt_cancel.setBackgroundResource(R.drawable.btn_tuijianfangyuan_down);
		}
	}

	/**
	 * Writes b into every row of the current tab, then sets the button and select-all straight
	 * from b rather than counting checks.
	 */
	private void refreshListView(boolean b) {// 有无数据的visible处理
		adapter.setData(b);
		if (adapter.getCount() == 0) {
			ll_nodata.setVisibility(View.VISIBLE);
			bt_cancel.setVisibility(View.GONE);
		} else {
			ll_nodata.setVisibility(View.GONE);
			bt_cancel.setVisibility(View.VISIBLE);
		}
		adapter.notifyDataSetChanged();
		setBtCancelColor(b);
		cb.setChecked(b);
	}

	private void refreshListView() {// 有无数据的visible处理
		adapter.setData();
		if (adapter.getCount() == 0) {
			ll_nodata.setVisibility(View.VISIBLE);
			bt_cancel.setVisibility(View.GONE);
		} else {
			ll_nodata.setVisibility(View.GONE);
			bt_cancel.setVisibility(View.VISIBLE);
		}
		adapter.notifyDataSetChanged();
		// Recounts the checks after the tab switch so select-all and the button match the newly
		// shown list.
		adapter.changeView();
	}

	/**
	 * Start and end offsets are equal and the duration is 1 ms with fillAfter, so the line jumps
	 * and stays; for a width of 1080 and index 1 it sits at x=540.
	 */
	private void typeChangeAnim(int checkedId, int endIndex) {
		TranslateAnimation animation = new TranslateAnimation(
				screenWidth / 2 * checkedId, screenWidth / 2 * endIndex, 0, 0);
		animation.setFillAfter(true);
		animation.setDuration(1);
		iv_bottom_line.startAnimation(animation);
	}

	private void showDialog(String message, final String hids) {
		// The positive button, labelled "取消", only closes the dialog; the negative "确定" button is
		// the one that runs CancelTask.
		new SolvivoDialog.Builder(mContext).setTitle("提示").setMessage(message)
				.setPositiveButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).setNegativeButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						new CancelTask().execute(hids);
					}
				}).show();
	}

	private void registerListeners() {
		rbtn_sale.setOnClickListener(this);
		rbtn_rent.setOnClickListener(this);
		bt_cancel.setOnClickListener(this);
		ll_error.setOnClickListener(this);
		cb.setOnClickListener(this);
	}

	private void initData() {
		housetype = HOUSETYPE_CS;
		cb.setChecked(false);
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenWidth = dm.widthPixels;
		// Underline is half the screen wide and 4 px tall, one tab's width.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(screenWidth / 2, 4);
		iv_bottom_line.setLayoutParams(params);
		// Lists start empty so getCount works before the first load finishes.
		czList = new ArrayList<SelRefreshHouseList>();
		csList = new ArrayList<SelRefreshHouseList>();
		// The constructor reads housetype, already reset to sale above, so the adapter starts on
		// csList.
		adapter = new MyAdapter();
		lv.setAdapter(adapter);
		new GetListTask().execute(HOUSETYPE_CS, HOUSETYPE_CZ);
	}

	private void initView() {
		ll_error = findViewById(R.id.ll_error);
		rl_no_error = findViewById(R.id.rl_no_error);
		rbtn_sale = (RadioButton) findViewById(R.id.rbtn_sale);
		rbtn_rent = (RadioButton) findViewById(R.id.rbtn_rent);
		iv_bottom_line = (ImageView) findViewById(R.id.iv_bottom_line);
		cb = (CheckBox) findViewById(R.id.cb);
		lv = (ListView) findViewById(R.id.lv);
		bt_cancel = (Button) findViewById(R.id.bt_cancel);
		ll_error = (LinearLayout) findViewById(R.id.ll_error);
		ll_nodata = findViewById(R.id.ll_nodata);
	}

	/**
	 * Sends the given comma-joined house ids and the current housetype to the cancel request, then
	 * reloads the current tab on success.
	 */
	class CancelTask extends AsyncTask<String, Void, ResultMessage> {
		@Override
		protected void onPreExecute() {
			if ((dialog == null || !dialog.isShowing()) && !isFinishing())
				dialog = Utils.showProcessDialog(mContext, "正在取消预约...");
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			if (dialog != null && dialog.isShowing())
				dialog.dismiss();
			ll_error.setVisibility(View.VISIBLE);
		}

		@Override
		protected ResultMessage doInBackground(String... params) {
			ResultMessage msg = null;
			Map<String, String> map = new HashMap<String, String>();
			map.put("messagename", "CancelReservation");
			map.put("city", mApp.getUserInfo().city);
			map.put("agentid", mApp.getUserInfo().agentid);
			map.put("verifycode", mApp.getUserInfo().verifycode);
			map.put("houseids", params[0]);
			// Read when the request runs, so it is the tab selected at that moment.
			map.put("housetype", housetype);
			try {
				msg = AgentApi.getBeanByPullXml(map, ResultMessage.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return msg;
		}

		@Override
		protected void onPostExecute(ResultMessage result) {
			super.onPostExecute(result);
			if (dialog != null && dialog.isShowing())
				dialog.dismiss();
			if (result == null) {
				Utils.toastFailNet(mContext);
			} else if (!"1".equals(result.result))
				Utils.toast(mContext, result.message);
			else {
				// With no arguments GetListTask keeps htype as captured at construction, reloads
				// only that tab, and finishes without chaining.
				new GetListTask().execute();
				setResult(RESULT_OK);
			}
		}
	}

	/**
	 * Loads the list for one house type; given two types it loads the first and starts a new task
	 * for the second.
	 */
	class GetListTask extends
			AsyncTask<String, Void, QueryResult<SelRefreshHouseList>> {
		String other = null;
		/**
		 * Captured when the task is constructed and used as the type when execute passes no
		 * arguments.
		 */
		String htype = housetype;

		@Override
		protected void onPreExecute() {
			if ((dialog == null || !dialog.isShowing()) && !isFinishing())
				dialog = Utils.showProcessDialog(mContext, "正在加载...");
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			if (dialog != null && dialog.isShowing())
				dialog.dismiss();
			ll_error.setVisibility(View.VISIBLE);
		}

		@Override
		protected QueryResult<SelRefreshHouseList> doInBackground(
				String... params) {
			// doInBackground runs off the UI thread, so hiding the content and error panels is
			// posted to it.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					rl_no_error.setVisibility(View.GONE);
					ll_error.setVisibility(View.GONE);
				}
			});
			// No params keep htype; one sets the type; two also queue a second load, e.g.
			// ("cs","cz") loads cs and sets other to "cz".
			switch (params.length) {
			case 1:
				htype = params[0];
				break;
			case 2:
				htype = params[0];
				other = params[1];
			}
			Map<String, String> map = new HashMap<String, String>();
			map.put("messagename", "GetResHouseList");
			map.put("city", mApp.getUserInfo().city);
			map.put("verifycode", mApp.getUserInfo().verifycode);
			map.put("agentid", mApp.getUserInfo().agentid);
			map.put("housetype", htype);
			QueryResult<SelRefreshHouseList> wIds = null;
			try {
				wIds = AgentApi.getQueryResultByPullXml(map, "house",
						SelRefreshHouseList.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return wIds;
		}

		@Override
		protected void onPostExecute(QueryResult<SelRefreshHouseList> result) {
			super.onPostExecute(result);
			if (result == null) {
				if (dialog != null && dialog.isShowing())
					dialog.dismiss();
				Utils.toastFailNet(mContext);
				ll_error.setVisibility(View.VISIBLE);
			} else if (!"1".equals(result.result)) {
				if (dialog != null && dialog.isShowing())
					dialog.dismiss();
				Utils.toast(mContext, result.message);
				ll_error.setVisibility(View.VISIBLE);
			} else {
				// Clears the checks of the adapter's current list before the list objects are
				// replaced by the fresh result.
				adapter.cleanCheck();
				// Reference comparison matches here because htype only ever holds one of the two
				// constants passed in or stored in housetype.
				if (htype == HOUSETYPE_CS)
					csList = result.getList();
				if (htype == HOUSETYPE_CZ)
					czList = result.getList();
				// The dialog stays up across the chained task; only the final step dismisses it
				// and reveals the content.
				if (other != null) {
					new GetListTask().execute(other);
				} else {
					if (dialog != null && dialog.isShowing())
						dialog.dismiss();
					ll_error.setVisibility(View.GONE);
					rl_no_error.setVisibility(View.VISIBLE);
					refreshListView();
				}
			}
		}
	}

	/**
	 * Binds the current tab's list, while one map keeps the checks for rows of both tabs, so each
	 * tab keeps its checks across switches.
	 */
	class MyAdapter extends BaseAdapter {
		private List<SelRefreshHouseList> list;
		private HashMap<SelRefreshHouseList, Boolean> map = new HashMap<SelRefreshHouseList, Boolean>();

		public MyAdapter() {
			if (housetype == HOUSETYPE_CS)
				list = csList;
			if (housetype == HOUSETYPE_CZ)
				list = czList;
		}

		/**
		 * All rows checked turns the button on and ticks select-all; none turns both off; some
		 * turns the button on with select-all off. An empty list matches the first case, since 0
		 * equals its size.
		 */
		public void changeView() {
			int cancelCount = 0;
			for (int i = 0; i < list.size(); i++) {
				SelRefreshHouseList sel = list.get(i);
				if (map.get(sel) != null && map.get(sel) == true) {
					cancelCount++;
				}
			}
			if (cancelCount == list.size()) {
				setBtCancelColor(true);
				cb.setChecked(true);
			} else if (cancelCount == 0) {
				setBtCancelColor(false);
				cb.setChecked(false);
			} else {
				setBtCancelColor(true);
				cb.setChecked(false);
			}
		}

		/**
		 * Points at the current tab's list first so b is written into the rows actually shown.
		 */
		public void setData(boolean b) {
			if (housetype == HOUSETYPE_CS)
				list = csList;
			if (housetype == HOUSETYPE_CZ)
				list = czList;
			for (int i = 0; i < list.size(); i++) {
				map.put(list.get(i), b);
			}
		}

		public void setData() {
			if (housetype == HOUSETYPE_CS)
				list = csList;
			if (housetype == HOUSETYPE_CZ)
				list = czList;
		}

		/**
		 * Removes only the entries of the list currently bound; the other tab's checks remain.
		 */
		public void cleanCheck() {
			for (int i = 0; i < list.size(); i++) {
				map.remove(list.get(i));
			}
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

		class ViewHolder {
			public TextView tv_name, tv_room;
			public ImageView iv_pic;
			public CheckBox cb_cancel;
			public Button bt_cancel;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.cancel_order_refresh_item, null);
				holder.tv_name = (TextView) convertView
						.findViewById(R.id.tv_name);
				holder.tv_room = (TextView) convertView
						.findViewById(R.id.tv_room);
				holder.iv_pic = (ImageView) convertView
						.findViewById(R.id.iv_pic);
				holder.cb_cancel = (CheckBox) convertView
						.findViewById(R.id.cb_cancel);
				holder.bt_cancel = (Button) convertView
						.findViewById(R.id.bt_cancel);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			initData(holder, position);
			registerListeners(holder, position);
			return convertView;
		}

		private void registerListeners(final ViewHolder holder,
				final int position) {
			holder.bt_cancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Analytics.trackEvent("搜房帮-"+UtilsLog.version+"-A-预约刷新-取消预约列表页", "点击", "取消预约-单条");
					// position comes from the latest getView call, because listeners are
					// reattached each time a recycled row is bound.
					showDialog("将会取消该房源的预约刷新", list.get(position).houseid);
				}
			});
			holder.cb_cancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Analytics.trackEvent("搜房帮-"+UtilsLog.version+"-A-预约刷新-取消预约列表页", "点击", "复选框-多选");
					// Stores the row's new state, then recounts to update select-all and the
					// button.
					map.put(list.get(position),
							((CheckBox) v).isChecked() ? true : false);
					changeView();
				}
			});
		}

		private void initData(ViewHolder holder, int position) {
			SelRefreshHouseList item = list.get(position);
			// Rows with no entry in the map show unchecked.
			holder.cb_cancel.setChecked(map.get(item) == null ? false : map
					.get(item));
			holder.tv_name.setText((item.projname == null ? ""
					: item.projname)
					+ (item.purpose == null ? "" : ("[" + item.purpose + "]")));
			// A null haspic counts as "0", which hides the icon as INVISIBLE so the row keeps its
			// layout space.
			holder.iv_pic
					.setVisibility(StringUtils
							.equals(item.haspic == null ? "0" : item.haspic,
									"0") ? View.INVISIBLE : View.VISIBLE);
			StringBuilder sb = new StringBuilder();
			// Room and hall are skipped for office and shop purposes, and null or "0" fields are
			// left out; room "2", hall "1", area "89", price "300" give "2室1厅  89平  300" followed
			// by pricetype.
			if (!"写字楼".equals(item.purpose) && !"商铺".equals(item.purpose)) {
				if (item.room != null && !"0".equals(item.room))
					sb.append(item.room).append("室");
				if (item.hall != null && !"0".equals(item.hall))
					sb.append(item.hall).append("厅  ");
			}
			if (item.buildingarea != null && !"0".equals(item.buildingarea))
				sb.append(item.buildingarea).append("平  ");
			if (item.price != null && !"0".equals(item.price))
				sb.append(item.price).append(item.pricetype);
			holder.tv_room.setText(sb.toString());
		}

		/**
		 * Appends each checked id plus a comma, then cuts the final comma, so checked ids 101 and
		 * 205 give "101,205".
		 */
		public String getHouseIds() {
			StringBuffer sb = new StringBuffer();
			for (int i = 0; i < list.size(); i++) {
				SelRefreshHouseList sel = list.get(i);
				if (map.get(sel) != null && map.get(sel) == true) {
					sb.append(sel.houseid).append(",");
				}
			}
			return sb.substring(0, sb.length() - 1);
		}
	}
}
