/*
 * Lists saved assessments from AssessHistoryDbManager page by page, opens one in
 * AssessDetailActivity, and can clear them all. initData reads the total count and, only when it
 * is positive, the first page into ahList, which display() hands to HistoryAdapter, so list and
 * adapter share one collection. Scrolling to the bottom appends the next page synchronously and
 * refreshes the adapter. Clearing runs through a confirm dialog, then deleteAll() deletes on a
 * background thread and the handler switches the screen to the empty state.
 */
package com.solvivo.agentcloud.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agentcloud.database.AssessHistoryDbManager;
import com.solvivo.agentcloud.entity.AssessHouseInfo;
import com.solvivo.agentcloud.utils.Utils;
import com.solvivo.agentcloud.utils.UtilsLog;
import com.solvivo.agentcloud.utils.analytics.Analytics;

import java.util.ArrayList;

public class AssessHistoryActivity extends BaseActivity {

	/* 成员变量 */
	private RelativeLayout rl_has;
	private TextView tv_history;
	private ListView lv_history;
	private Button btn_delete;
	private TextView tv_none;

	HistoryAdapter adapter;

	AssessHistoryDbManager db = null;
	/**
	 * Total record count read once in initData(); the scroll listener stops paging once ahList
	 * reaches this size.
	 */
	private long totalNum = 0;
	private int pageIndex = 1;
	/**
	 * Records per page. Example with 5 records, if each page returns up to pageSize rows: page 1
	 * loads 2, then scrolling loads pages 2 and 3 for 4 and 5, and then paging stops because 5 < 5
	 * is false.
	 */
	private int pageSize = 2;

	/**
	 * Null when there are no records; otherwise the same list object the adapter displays.
	 */
	ArrayList<AssessHouseInfo> ahList = null;

	boolean isLoading = false;

	Dialog dialog;

	/**
	 * Any message means the background delete finished; it closes the progress dialog, shows a
	 * toast and switches to the empty view.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
			Utils.toast(mContext, "删除成功!");
			rl_has.setVisibility(View.GONE);
			tv_none.setVisibility(View.VISIBLE);
			super.handleMessage(msg);
		}
	};

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.assess_history);
		setTitle("评估历史");
		Analytics.showPageView("搜房帮" + "-" + UtilsLog.version + "-"
				+ "A-列表-工具-房产评估评估历史列表页");
		initData();
		initView();
		registerListener();
		display();
	}

	private void initData() {
		db = new AssessHistoryDbManager(mContext);
		totalNum = db.getCount();
		// ahList is created only when records exist, so the code that uses it depends on totalNum
		// > 0.
		if (totalNum > 0) {
			ahList = new ArrayList<AssessHouseInfo>();
			ahList.addAll(db.getOject(pageIndex, pageSize));
		}
	}

	private void initView() {

		rl_has = (RelativeLayout) findViewById(R.id.rl_has);
		tv_history = (TextView) findViewById(R.id.tv_history);
		lv_history = (ListView) findViewById(R.id.lv_history);
		btn_delete = (Button) findViewById(R.id.btn_delete);
		tv_none = (TextView) findViewById(R.id.tv_none);
	}

	private void registerListener() {
		btn_delete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showConfirmDialog();
			}
		});
		lv_history.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// 滑动到底部且还有未加载的记录时加载下一页
				if (firstVisibleItem + visibleItemCount == totalItemCount
						&& totalItemCount > 0 && ahList.size() < totalNum
						&& !isLoading) {
					loadData();
				}
			}
		});

		lv_history.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				// Position indexes ahList directly, the same list the adapter shows; the extras
				// match the keys AssessDetailActivity reads, and "history" enables its re-assess
				// button.
				AssessHouseInfo a = ahList.get(position);
				Intent intent = new Intent();
				intent.setClass(AssessHistoryActivity.this,
						AssessDetailActivity.class);
				intent.putExtra("PingGu_Info", a);
				intent.putExtra("from", "history");
				startActivity(intent);
			}
		});
	}

	/**
	 * 评估历史
	 */
	private void loadData() {
		// Advances to the next page before querying; the database call runs on the main thread
		// within this scroll callback.
		pageIndex++;
		isLoading = true;
		ahList.addAll(db.getOject(pageIndex, pageSize));
		adapter.notifyDataSetChanged();
		isLoading = false;
	}

	/**
	 * 显示清空历史对话框
	 */
	private void showConfirmDialog() {

		new AlertDialog.Builder(mContext).setTitle("清空历史")
				.setMessage("确定删除评估历史?")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						deleteAll();
					}
				})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).create().show();
	}

	/**
	 * 清空数据库,清空列表显示
	 */
	private void deleteAll() {
		// The progress dialog is only shown while the activity is not finishing; the handler
		// checks it for null before dismissing.
		if (!isFinishing()) {
			dialog = Utils.showProcessDialog(mContext, "正在删除历史记录,请稍候...");
		}
		new Thread(new Runnable() {

			@Override
			public void run() {
				db.deleteAll();
				// Notifies the main-thread handler only after the delete returns.
				handler.sendEmptyMessage(0);
			}
		}).start();
	}

	private void display() {
		// The adapter is created only in this branch, so loadData() relies on records existing
		// when it calls notifyDataSetChanged().
		if (totalNum > 0) {
			tv_history.setText("评估历史记录:共" + totalNum + "条");
			rl_has.setVisibility(View.VISIBLE);
			lv_history.setVisibility(View.VISIBLE);
			tv_none.setVisibility(View.GONE);
			adapter = new HistoryAdapter(mContext, ahList);
			lv_history.setAdapter(adapter);
		} else {
			rl_has.setVisibility(View.GONE);
			tv_none.setVisibility(View.VISIBLE);
		}

	}

	class HistoryAdapter extends BaseAdapter {

		private LayoutInflater inflater;
		private ArrayList<AssessHouseInfo> list;

		public HistoryAdapter(Context context, ArrayList<AssessHouseInfo> list) {
			inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			this.list = list;
		}

		@Override
		public int getCount() {
			// Returns 0 for a null list, so an empty history shows no rows.
			return list == null ? 0 : list.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns null and 0 here; item clicks read ahList by position instead.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Holder holder;
			// Reuses recycled rows: a new row caches its TextViews in a Holder stored as the tag,
			// and a recycled row takes them back from the tag.
			if (convertView == null) {
				holder = new Holder();
				convertView = inflater.inflate(
						R.layout.assess_history_item, null);
				holder.tv_projname = (TextView) convertView
						.findViewById(R.id.tv_projname);
				holder.tv_areaAndRoom = (TextView) convertView
						.findViewById(R.id.tv_areaAndRoom);
				holder.tv_averagePrice = (TextView) convertView
						.findViewById(R.id.tv_averagePrice);
				holder.tv_totalPrice = (TextView) convertView
						.findViewById(R.id.tv_totalPrice);
				holder.tv_accessTime = (TextView) convertView
						.findViewById(R.id.tv_accessTime);
				convertView.setTag(holder);
			}else {
				holder = (Holder)convertView.getTag();
			}
			AssessHouseInfo a = list.get(position);
			holder.tv_projname.setText(a.projname + "[" + a.purpose + "]");
			holder.tv_areaAndRoom.setText(a.buildarea + "平米        " + a.room + "室"
					+ a.hall + "厅");
			holder.tv_averagePrice.setText("评估单价 = " + a.Price + "元/平方米");
			holder.tv_totalPrice.setText("评估总价 = " + a.totalPric + "元/套");
			holder.tv_accessTime.setText("评估时间： " + a.Date);
			return convertView;
		}
		
		class Holder {
			TextView tv_projname;
			TextView tv_areaAndRoom;
			TextView tv_averagePrice;
			TextView tv_totalPrice;
			TextView tv_accessTime;
		}
	}

}
