/*
 * Shows a paged list of brokers fetched through AgentApi, lets the user mark them, and hands the
 * choice back to the caller through setResult. onCreate reads the "from" extra, then initView
 * starts the first SelectAgentPersonTask and registerListener wires the clicks. Later pages load
 * from the scroll listener when the list stops at its last row, and isLoading keeps a second load
 * from starting while one runs. The task appends each page to mList, which the adapter shares, and
 * then raises pageIndex. With "from" equal to "transfer" only one broker can be marked, tracked by
 * mPosition and brokerDetailEntity; otherwise every marked broker is collected in mSelectList and
 * returned as a list.
 */
package com.solvivo.agentcloud.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.solvivo.R;
import com.solvivo.agentcloud.entity.BrokerDetailEntity;
import com.solvivo.agentcloud.entity.json.BrokerDetailListEntity;
import com.solvivo.agentcloud.entity.json.BrokerDetailRootEntity;
import com.solvivo.agentcloud.net.AgentApi;
import com.solvivo.agentcloud.utils.StringUtils;
import com.solvivo.agentcloud.utils.Utils;
import com.solvivo.agentcloud.utils.UtilsLog;
import com.solvivo.agentcloud.utils.analytics.Analytics;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 选择经纪人列表页
 */
public class SelectAgentPersonActivity extends BaseActivity {
	private ImageView ivBack;
	private ListView mLvBroker;
	private Button btSaveSelectAgent, btSaveSelectBrokerOne;
	private TextView tvSelectNum;
	private LinearLayout llSelectNum;
	private RelativeLayout rlNetError, rlNoData;
	/**
	 * Every broker loaded so far, in page order; the adapter holds this same list object, so
	 * changes appear after notifyDataSetChanged.
	 */
	private List<BrokerDetailEntity> mList = new ArrayList<BrokerDetailEntity>();
	/**
	 * Brokers marked in multi-select mode; the save button returns them under the "list" extra.
	 */
	private List<BrokerDetailEntity> mSelectList = new ArrayList<BrokerDetailEntity>();
	/**
	 * Index in mList of the single marked broker in transfer mode, or -1 when none is marked.
	 */
	private int mPosition = -1;
	/**
	 * pageIndex is the next page to request, starting at 1; count is the server's total, used to
	 * stop paging.
	 */
	private int pageIndex = 1, pageSize = 10, count;
	private Boolean isLastRow = false;
	/**
	 * True from onPreExecute until the task either finishes or is cancelled.
	 */
	private boolean isLoading = false;
	private MySelectAgentAdapter mySelectAgentAdapter;
	/**
	 * Broker chosen in transfer mode, returned under the "BrokerDetailEntity" extra.
	 */
	private BrokerDetailEntity brokerDetailEntity;
	private String from;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.selcet_agent_person);
		Analytics.showPageView("经纪云-" + UtilsLog.version + "-A-选择经纪人页");
		initData();
		initView();
		registerListener();
	}

	private void initData() {
		// A "from" of "transfer" switches the screen to single selection; any other value, or
		// none, keeps multi-selection.
		from = getIntent().getStringExtra("from");
	}

	private void initView() {
		ivBack = (ImageView) findViewById(R.id.iv_select_agent_person);
		mLvBroker = (ListView) findViewById(R.id.lv_select_agent_person);
		mLvBroker.setOnScrollListener(mOnScrollListener);
		tvSelectNum = (TextView) findViewById(R.id.tv_selcet_agent_num);
		btSaveSelectAgent = (Button) findViewById(R.id.btn_select_keep);
		btSaveSelectBrokerOne = (Button) findViewById(R.id.btn_select_one);
		llSelectNum = (LinearLayout) findViewById(R.id.ll_select_num);
		rlNetError = (RelativeLayout) this.findViewById(R.id.rl_net_error);
		rlNoData = (RelativeLayout) this.findViewById(R.id.rl_no_data);
		// Transfer mode hides the counter and the multi-save button and shows the single-save
		// button instead.
		if ("transfer".equals(from)) {
			llSelectNum.setVisibility(View.GONE);
			btSaveSelectAgent.setVisibility(View.GONE);
			btSaveSelectBrokerOne.setVisibility(View.VISIBLE);
		}
		new SelectAgentPersonTask().execute();
	}

	private void registerListener() {
		ivBack.setOnClickListener(onClickListener);
		btSaveSelectAgent.setOnClickListener(onClickListener);
		btSaveSelectBrokerOne.setOnClickListener(onClickListener);
		rlNetError.setOnClickListener(onClickListener);

		mLvBroker.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Only brokers that are certified and allowed to log in (both status values 1)
				// react to taps; the adapter shows the others greyed out.
				if (1 == mList.get(position).getCertifiedStatus() && 1 == mList.get(position).getLoginStatus()) {
					if ("transfer".equals(from)) {
						// Tapping an unmarked broker moves the single mark to it and clears the
						// one at mPosition; tapping the marked broker clears the mark.
						if (!mList.get(position).isSelected) {
							if (mPosition != -1) {
								mList.get(mPosition).isSelected = false;
							}
							mPosition = position;
							mList.get(position).isSelected = true;
							brokerDetailEntity = mList.get(position);
						} else {
							mPosition = -1;
							mList.get(position).isSelected = false;
							brokerDetailEntity = null;
						}
					} else {
						Analytics.trackEvent("经纪云-" + UtilsLog.version + "-A-选择经纪人页", "点击", "选择");
						// Multi mode toggles the broker into and out of mSelectList, matching by
						// bcid on removal, and then shows the new count.
						if (!mList.get(position).isSelected) {
							mList.get(position).isSelected = true;
							mSelectList.add(mList.get(position));
						} else {
							mList.get(position).isSelected = false;
							try {
								for (int i = 0; i < mSelectList.size(); i++) {
									if (mSelectList.get(i).getBcid() == mList.get(position).getBcid()) {
										mSelectList.remove(i);
									}
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						tvSelectNum.setText(mSelectList.size() + "");
					}
					// Redraws the rows so the select icons follow isSelected.
					mySelectAgentAdapter.notifyDataSetChanged();
				}
			}
		});
	}

	View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			switch (view.getId()) {
			// Tapping the network-error panel requests the current page again.
			case R.id.rl_net_error:
				new SelectAgentPersonTask().execute();
				break;
			case R.id.iv_select_agent_person:// 退出选择经纪人活动
				Analytics.trackEvent("经纪云-" + UtilsLog.version + "-A-选择经纪人页", "点击", "退出");
				finish();
				break;
			case R.id.btn_select_one: // 点击唯一保存按钮
				// A broker must be marked before returning; mPosition -1 means nothing is marked.
				if (mPosition == -1) {
					Utils.toast(mContext, "请选择经纪人");
				} else {

					Intent intent = new Intent();
					intent.putExtra("BrokerDetailEntity", brokerDetailEntity);
					setResult(RESULT_OK, intent);
					finish();
				}
				break;
			case R.id.btn_select_keep: // 点击保存按钮
				Analytics.trackEvent("经纪云-" + UtilsLog.version + "-A-选择经纪人页", "点击", "保存");
				if (mSelectList.size() > 0) {
					Intent intent = new Intent();
					// The list is cast to Serializable so it can travel as an Intent extra; an
					// empty selection only shows a toast.
					intent.putExtra("list", (Serializable) mSelectList);
					setResult(RESULT_OK, intent);
					finish();
				} else
					Utils.toast(mContext, "请选择经纪人");
				break;
			default:
				break;
			}
		}
	};

	AbsListView.OnScrollListener mOnScrollListener = new AbsListView.OnScrollListener() {

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			// Loads the next page only when scrolling stops at the bottom and no load is running.
			// Example: with pageSize 10 and count 25, after pages 1 to 3 pageIndex is 4, and 30 is
			// not below 25, so no further request is made.
			if (isLastRow && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
					&& isLoading == false) {
				if ((pageIndex - 1) * pageSize < count)
					new SelectAgentPersonTask().execute();
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			isLastRow = false;
			// The bottom counts as reached when the last visible row is the last item; an empty
			// list (0 + 0 >= 0) also counts.
			if (firstVisibleItem + visibleItemCount >= totalItemCount) {
				isLastRow = true;
			}
		}
	};

	private class SelectAgentPersonTask extends
			AsyncTask<Void, Void, BrokerDetailRootEntity> {
		private Dialog mProcessDialog;

		@Override
		protected BrokerDetailRootEntity doInBackground(Void... params) {
			BrokerDetailRootEntity entity = null;
			try {
				Map<String, String> parmas = new HashMap<String, String>();
				parmas.put("messagename", "jjyqg_listAgentInfoJSON");
				JSONObject obj = new JSONObject();

				int userid = Integer.parseInt(mApp.getUserInfo().jjyuserid);
				obj.put("userID", userid);
				obj.put("pageSize", pageSize);
				obj.put("page", pageIndex);
				parmas.put("json", obj.toString());
				String json = AgentApi.getStringPost(parmas);
				if (!StringUtils.isNullOrEmpty(json)) {
					Gson gson = new Gson();
					entity = gson.fromJson(json, BrokerDetailRootEntity.class);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return entity;
		}

		@Override
		protected void onPostExecute(BrokerDetailRootEntity result) {
			isLoading = false;
			if (!isCancelled()) {
				mProcessDialog.dismiss();
				if (result != null) {
					rlNetError.setVisibility(View.GONE);
					// "100" is the success code; any other code leaves the rows unchanged and
					// shows the empty panel only when nothing was loaded before.
					if ("100".equals(result.getCode())) {
						mLvBroker.setVisibility(View.VISIBLE);
						rlNoData.setVisibility(View.GONE);
						if (result.getData() == null) {
							if (mList.size() == 0) {
								mLvBroker.setVisibility(View.GONE);
								rlNoData.setVisibility(View.VISIBLE);
							}
						} else {
							BrokerDetailListEntity brokerDetailListEntity = result
									.getData();
							count = brokerDetailListEntity.getTotalCount(); // 总条目
							// A first-page reply replaces the current rows instead of appending to
							// them.
							if (pageIndex == 1) {
								mList.clear();
							}
							if (brokerDetailListEntity.getData() != null
									&& brokerDetailListEntity.getData().size() > 0) {
								mList.addAll(brokerDetailListEntity.getData());
								// The adapter is created on the first non-empty page and reused
								// afterward, since it shares mList.
								if (mySelectAgentAdapter == null) {
									mySelectAgentAdapter = new MySelectAgentAdapter(mList);
									mLvBroker.setAdapter(mySelectAgentAdapter);
								} else {
									mySelectAgentAdapter.notifyDataSetChanged();
								}
								// pageIndex advances only after a non-empty page, so an empty or
								// failed page is requested again on the next trigger.
								pageIndex++;
							} else {
								if (mList.size() == 0) {
									mLvBroker.setVisibility(View.GONE);
									rlNoData.setVisibility(View.VISIBLE);
								}
							}
						}

					} else {
						if (mList.size() == 0) {
							mLvBroker.setVisibility(View.GONE);
							rlNoData.setVisibility(View.VISIBLE);
						}
					}

				} else {
					rlNetError.setVisibility(View.VISIBLE);
				}
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Set before the request so the scroll listener does not start a second task.
			isLoading = true;
			if (!isFinishing()) {
				mProcessDialog = Utils.showProcessDialog(mContext, "正在查询...");
			}
			// Dismissing the progress dialog, for example with the back key, cancels the task; the
			// listener also runs when onPostExecute dismisses the dialog, after the work has
			// finished.
			mProcessDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialogInterface) {
					SelectAgentPersonTask.this.cancel(true);
				}
			});
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			// Clears the flag so that scrolling can start the load again.
			isLoading = false;
			mProcessDialog.dismiss();
		}
	}

	class MySelectAgentAdapter extends BaseAdapter {

		/**
		 * The same object as mList, so appended pages show up after notifyDataSetChanged.
		 */
		private List<BrokerDetailEntity> list;

		public MySelectAgentAdapter(List<BrokerDetailEntity> list) {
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
		public View getView(int position, View convertView, ViewGroup parent) {

			ViewHolder holder;
			// Row views are recycled; the ViewHolder kept in the tag saves repeating the
			// findViewById lookups.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.selcet_agent_person_adapter_layout, null);
				holder.tvName = (TextView) convertView
						.findViewById(R.id.tv_agent_name);
				holder.tvPhone = (TextView) convertView
						.findViewById(R.id.tv_agent_phone);
				holder.tvStore = (TextView) convertView
						.findViewById(R.id.tv_store);
				holder.tvStatus = (TextView) convertView
						.findViewById(R.id.tv_agent_label);
				holder.ivSelect = (ImageView) convertView
						.findViewById(R.id.img_select_agent);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			BrokerDetailEntity item = list.get(position);
			holder.tvName.setText(item.getRealName());
			holder.tvPhone.setText(item.getMobile());
			holder.tvStore.setText(item.getDeptName());
			// Uncertified brokers are labelled first, and certified brokers whose login status is
			// not 1 are labelled as restricted; both get muted colours. Every branch sets all
			// three colours and the label's visibility, because a recycled row keeps the previous
			// row's styling.
			if (1 != item.getCertifiedStatus()) {
				holder.tvStatus.setText("未认证");
				holder.tvStatus.setVisibility(View.VISIBLE);
				holder.tvName.setTextColor(mContext.getResources().getColor(R.color.tvshowmsg));
				holder.tvPhone.setTextColor(mContext.getResources().getColor(R.color.hintcolor));
				holder.tvStore.setTextColor(mContext.getResources().getColor(R.color.hintcolor));
			} else if (1 != item.getLoginStatus()) {
				holder.tvStatus.setText("限制登录");
				holder.tvStatus.setVisibility(View.VISIBLE);
				holder.tvName.setTextColor(mContext.getResources().getColor(R.color.tvshowmsg));
				holder.tvPhone.setTextColor(mContext.getResources().getColor(R.color.hintcolor));
				holder.tvStore.setTextColor(mContext.getResources().getColor(R.color.hintcolor));
			} else {
				holder.tvStatus.setVisibility(View.GONE);
				holder.tvName.setTextColor(mContext.getResources().getColor(R.color.textidentity));
				holder.tvPhone.setTextColor(mContext.getResources().getColor(R.color.tvshowmsg));
				holder.tvStore.setTextColor(mContext.getResources().getColor(R.color.tvshowmsg));
			}
			// The icon is set in both cases for the same reason, since recycled rows keep their
			// old image.
			if (item.isSelected) {
				holder.ivSelect.setImageResource(R.drawable.select_agent);
			} else {
				holder.ivSelect.setImageResource(R.drawable.no_select_agent);
			}

			return convertView;
		}

		public class ViewHolder {
			TextView tvName, tvPhone, tvStore, tvStatus;
			ImageView ivSelect;
		}
	}
}
