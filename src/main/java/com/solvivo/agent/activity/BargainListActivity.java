/*
 * Shows two paged lists of bargain messages, "latest" and "expired", and switches between them
 * with a radio group. Each list has its own backing ArrayList, adapter, next page index, server
 * total and request/loading flags. requestLastMsg and requestExpireMsg build a parameter map and
 * start RequestMsgAsy, whose onPostExecute appends the page, advances the index, stores the total
 * and refreshes views only if that tab is still current. Scrolling to the bottom fetches the next
 * page while fewer items than the total are loaded and no request is in flight. Tapping a row
 * opens BargainDetailActivity for a result, and result code 100 reloads that list from page one.
 */
package com.solvivo.agent.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agent.entity.BargainMessage;
import com.solvivo.agent.entity.QueryResult;
import com.solvivo.agent.net.AgentApi;
import com.solvivo.agent.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

/**
 * 议价留言
 */
public class BargainListActivity extends BaseActivity implements OnClickListener {
	private RadioGroup rg_switch;
	private RadioButton rb_lastMessage;
	private RadioButton rb_expireMessage;
	private ListView lv_lastMessage;
	private ListView lv_expireMessage;
	private TextView tv_none;

	/**
	 * Each adapter holds a reference to lastList or expireList, so those lists are only ever
	 * changed in place (addAll, clear, remove) and never reassigned, which keeps the adapters
	 * showing current data.
	 */
	private BargainListAdapter lastAdapter;
	private BargainListAdapter expireAdapter;

	/**
	 * LAST and EXPIRE tag which list a RequestMsgAsy fills; they equal the values currentType
	 * takes (1 and 2), so onPostExecute can compare type == currentType directly.
	 */
	private static final int LAST = 1;
	private static final int EXPIRE = 2;

	/**
	 * Index is the 1-based next page to request and advances only on a successful reply; total is
	 * the server's count and ends paging. With total 45 and pagesize 20, pages 1 and 2 give 40 <
	 * 45 so page 3 is requested; after it the size is 45 and scrolling requests nothing more.
	 */
	private int lastIndex = 1;
	private int lastTotal = 0;
	private int expireIndex = 1;
	private int expireTotal = 0;

	/**
	 * 当前加载的是最新或过期的信息(1.最新，2.过期)
	 */
	private int currentType = 1;

	/**
	 * isXRequest becomes true once the first request for that list is sent and is not reset here,
	 * so later tab switches show cached data; isXLoading is true from sending a request until its
	 * onPostExecute.
	 */
	private boolean isLastRequest = false;
	private boolean isExpireRequest = false;
	private boolean isLastLoading = false;
	private boolean isExpireLoading = false;

	private ArrayList<BargainMessage> lastList = null;
	private ArrayList<BargainMessage> expireList = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.bargain_list);
		setTitle("议价留言");
		initData();
		initView();
		registerListener();
		display();
	}

	private void initData() {
		lastList = new ArrayList<BargainMessage>();
		expireList = new ArrayList<BargainMessage>();
		lastAdapter = new BargainListAdapter(this, lastList);
		expireAdapter = new BargainListAdapter(this, expireList);
	}

	private void initView() {
		rg_switch = (RadioGroup) findViewById(R.id.rg_switch);
		rb_lastMessage = (RadioButton) findViewById(R.id.rb_lastMessage);
		rb_expireMessage = (RadioButton) findViewById(R.id.rb_expireMessage);

		lv_lastMessage = (ListView) findViewById(R.id.lv_lastMessage);
		lv_expireMessage = (ListView) findViewById(R.id.lv_expireMessage);
		tv_none = (TextView) findViewById(R.id.tv_none);
	}

	private void registerListener() {
		rg_switch.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// display() has already requested the latest list, so isLastRequest is normally
				// true here and this branch just shows the cached list or the empty text.
				if (checkedId == rb_lastMessage.getId()) {
					currentType = 1;
					if (!isLastRequest) {
						requestLastMsg();
					} else {
						if (lastList.size() > 0) {
							lv_lastMessage.setVisibility(View.VISIBLE);
							lastAdapter.notifyDataSetChanged();
							lv_expireMessage.setVisibility(View.GONE);
							tv_none.setVisibility(View.GONE);
						} else {
							lv_lastMessage.setVisibility(View.GONE);
							lv_expireMessage.setVisibility(View.GONE);
							tv_none.setVisibility(View.VISIBLE);
						}
					}
				} else {
					currentType = 2;
					// On the first switch to the expired tab, the expired list is shown before
					// data arrives, then page 1 is fetched.
					if (!isExpireRequest) {
						lv_lastMessage.setVisibility(View.GONE);
						lv_expireMessage.setVisibility(View.VISIBLE);
						tv_none.setVisibility(View.GONE);
						requestExpireMsg();
					} else {
						if (expireList.size() > 0) {
							lv_lastMessage.setVisibility(View.GONE);
							lv_expireMessage.setVisibility(View.VISIBLE);
							expireAdapter.notifyDataSetChanged();
							tv_none.setVisibility(View.GONE);
						} else {
							lv_lastMessage.setVisibility(View.GONE);
							lv_expireMessage.setVisibility(View.GONE);
							tv_none.setVisibility(View.VISIBLE);
						}
					}
				}
			}
		});

		lv_lastMessage.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position indexes straight into lastList because the adapter's getItem returns
				// null; msgtype "1" tells the detail screen which list the message belongs to and
				// is echoed back in onActivityResult.
				BargainMessage bm = lastList.get(position);
				Intent intent = new Intent();
				intent.putExtra("messageid", bm.messageid);
				intent.putExtra("msgtype", "1");
				intent.setClass(BargainListActivity.this, BargainDetailActivity.class);
				startActivityForResult(intent, 1);
			}
		});

		lv_expireMessage.setOnScrollListener(new OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// True when the last row is visible; totalItemCount > 0 keeps an empty list's
				// initial layout from triggering a load.
				if (firstVisibleItem + visibleItemCount == totalItemCount && totalItemCount > 0) {
					// onScroll can fire repeatedly before a reply arrives, so no new request is
					// sent while one is still in flight.
					if (expireList.size() < expireTotal && !isExpireLoading) {
						requestExpireMsg();
					}
				}
			}
		});
		lv_lastMessage.setOnScrollListener(new OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				if (firstVisibleItem + visibleItemCount == totalItemCount && totalItemCount > 0) {
					// Same guard as the expired list: fetch only while fewer rows than lastTotal
					// are loaded and no request is in flight.
					if (lastList.size() < lastTotal && !isLastLoading) {
						requestLastMsg();
					}
				}
			}
		});

		lv_expireMessage.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				BargainMessage bm = expireList.get(position);
				Intent intent = new Intent();
				intent.putExtra("messageid", bm.messageid);
				intent.putExtra("msgtype", "2");
				intent.setClass(BargainListActivity.this, BargainDetailActivity.class);
				startActivityForResult(intent, 1);
			}
		});
	}

	/**
	 * 拉取过期信息
	 */
	private void requestExpireMsg() {
		// pageindex comes from expireIndex and pagesize is fixed at 20, which is what the paging
		// arithmetic against expireTotal assumes.
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("agentid", mApp.getUserInfo().agentid);
		map.put("city", mApp.getUserInfo().city);
		map.put("verifycode", mApp.getUserInfo().verifycode);
		map.put("msgtype", "2");
		map.put("messagename", "gethousemessagelist");
		map.put("pagesize", "20");
		map.put("pageindex", expireIndex + "");
		new RequestMsgAsy(EXPIRE, expireIndex).execute(map);
		// Setting the flags after execute is enough, because onPostExecute also runs on the UI
		// thread and cannot clear them before this method returns.
		isExpireRequest = true;
		isExpireLoading = true;
	}

	/**
	 * 拉取最新信息
	 */
	private void requestLastMsg() {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("agentid", mApp.getUserInfo().agentid);
		map.put("city", mApp.getUserInfo().city);
		map.put("verifycode", mApp.getUserInfo().verifycode);
		map.put("msgtype", "1");
		map.put("messagename", "gethousemessagelist");
		map.put("pagesize", "20");
		map.put("pageindex", lastIndex + "");
		new RequestMsgAsy(LAST, lastIndex).execute(map);
		isLastRequest = true;
		isLastLoading = true;
	}

	/**
	 * 
	 * @param messageId
	 *            要删除的messageid
	 * @param list
	 *            要删除的messageid所属的list
	 */
	private void delMsg(String messageId, ArrayList<BargainMessage> list) {
		// Removing through the iterator avoids ConcurrentModificationException and drops every
		// entry whose messageid matches, not just the first.
		Iterator<BargainMessage> it = list.iterator();
		while (it.hasNext()) {
			BargainMessage bm = it.next();
			if (bm.messageid.equals(messageId)) {
				it.remove();
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Result code 100 means the detail screen deleted the message; the entry is then removed
		// locally and the list is reloaded from the first page so later pages stay aligned.
		if (resultCode == 100) {// 标识已删除留言成功，刷新列表
			// Any msgtype other than "1" is treated as an expired message.
			String messageId = data.getStringExtra("messageid");
			String msgType = data.getStringExtra("msgtype");
			if ("1".equals(msgType)) {// 删除的最新信息
				delMsg(messageId, lastList);
				// Clearing, resetting the index to 1 and notifying the adapter empties the rows at
				// once, so the next reply refills the list starting from page 1.
				lastList.clear();
				lastIndex = 1;
				lastAdapter.notifyDataSetChanged();
				requestLastMsg();
			} else {
				delMsg(messageId, expireList);
				expireList.clear();
				expireIndex = 1;
				expireAdapter.notifyDataSetChanged();
				requestExpireMsg();
			}

		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	private void display() {
		// The adapters are attached before the first request so its reply can simply call
		// notifyDataSetChanged.
		lv_lastMessage.setAdapter(lastAdapter);
		lv_expireMessage.setAdapter(expireAdapter);
		currentType = 1;
		requestLastMsg();
	}

	/**
	 * Renders a list shared by reference with the activity; getItem and getItemId return
	 * placeholders, so callers read the activity's lists directly.
	 */
	private class BargainListAdapter extends BaseAdapter {

		Context context;
		LayoutInflater inflater;
		ArrayList<BargainMessage> list;

		public BargainListAdapter(Context context, ArrayList<BargainMessage> list) {
			this.context = context;
			this.list = list;
			inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// The view holder is stored as the row's tag, so a recycled row skips the findViewById
			// lookups.
			Holder holder;
			if (convertView == null) {
				holder = new Holder();
				convertView = inflater.inflate(R.layout.bargain_list_item, null);
				holder.tv_projname = (TextView) convertView.findViewById(R.id.tv_projname);
				holder.tv_purpose = (TextView) convertView.findViewById(R.id.tv_purpose);
				holder.tv_price = (TextView) convertView.findViewById(R.id.tv_price);
				holder.tv_area = (TextView) convertView.findViewById(R.id.tv_area);
				holder.tv_homeType = (TextView) convertView.findViewById(R.id.tv_homeType);
				holder.tv_pay = (TextView) convertView.findViewById(R.id.tv_pay);
				holder.tv_date = (TextView) convertView.findViewById(R.id.tv_date);
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}
			BargainMessage bm = list.get(position);
			holder.tv_projname.setText(bm.projname);
			holder.tv_purpose.setText("[" + bm.purpose + "]");
			// Price fields are concatenated with the pricetype unit; area gets "平" and layout is
			// built as, for room 3 and hall 2, "3室2厅".
			holder.tv_price.setText(bm.price + bm.pricetype);
			holder.tv_area.setText(bm.buildingarea + "平");
			holder.tv_homeType.setText(bm.room + "室" + bm.hall + "厅");
			holder.tv_pay.setText(bm.userprice + bm.pricetype);
			holder.tv_date.setText(bm.regdate);
			return convertView;
		}

		class Holder {
			TextView tv_projname;
			TextView tv_purpose;
			TextView tv_price;
			TextView tv_area;
			TextView tv_homeType;
			TextView tv_pay;
			TextView tv_date;
		}
	}

	@Override
	public void onClick(View v) {
	}

	private class RequestMsgAsy extends AsyncTask<HashMap<String, String>, Void, QueryResult<BargainMessage>> {
		int index = 1;
		int type = 1;
		boolean isCancel = false;
		Dialog dialog = null;

		/**
		 * type selects which list and counters the reply updates.
		 */
		public RequestMsgAsy(int type, int index) {
			this.type = type;
			this.index = index;
		}

		@Override
		protected void onPostExecute(QueryResult<BargainMessage> qr) {
			// Closes the progress dialog opened in onPreExecute.
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
			// The loading flag is cleared before the result is checked, so after a failure
			// scrolling to the bottom can retry the same page index.
			if (type == LAST) {
				isLastLoading = false;
			} else {
				isExpireLoading = false;
			}
			// Result "1" means success; an empty count string is parsed as 0, which makes size <
			// total false and stops further paging.
			if (qr != null && "1".equals(qr.result)) {
				if (type == LAST) {
					lastList.addAll(qr.getList());
					lastIndex++;
					lastTotal = Integer.parseInt("".equals(qr.count) ? "0" : qr.count);
				} else {
					expireList.addAll(qr.getList());
					expireIndex++;
					expireTotal = Integer.parseInt("".equals(qr.count) ? "0" : qr.count);
				}
				// Views change only if the reply's tab is still selected; otherwise the data stays
				// in the list and the radio listener's cached branch shows it later.
				if (type == currentType) {
					if (type == LAST) {
						if (lastList.size() > 0) {
							lastAdapter.notifyDataSetChanged();
						} else {
							lv_lastMessage.setVisibility(View.GONE);
							lv_expireMessage.setVisibility(View.GONE);
							tv_none.setVisibility(View.VISIBLE);
						}
					} else {
						if (expireList.size() > 0) {
							expireAdapter.notifyDataSetChanged();
						} else {
							lv_lastMessage.setVisibility(View.GONE);
							lv_expireMessage.setVisibility(View.GONE);
							tv_none.setVisibility(View.VISIBLE);
						}
					}
				}
			} else {
				// On failure an existing list is kept and a toast is shown; an empty list shows
				// the "none" text instead.
				if (type == LAST) {
					if (lastList.size() > 0) {
						Utils.toast(mContext, "拉取数据失败!");
					} else {
						lv_lastMessage.setVisibility(View.GONE);
						lv_expireMessage.setVisibility(View.GONE);
						tv_none.setVisibility(View.VISIBLE);
					}
				} else {
					if (expireList.size() > 0) {
						Utils.toast(mContext, "拉取数据失败!");
					} else {
						lv_lastMessage.setVisibility(View.GONE);
						lv_expireMessage.setVisibility(View.GONE);
						tv_none.setVisibility(View.VISIBLE);
					}
				}
			}
			super.onPostExecute(qr);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog = Utils.showProcessDialog(mContext);
		}

		@Override
		protected QueryResult<BargainMessage> doInBackground(HashMap<String, String>... params) {
			QueryResult<BargainMessage> result = null;
			if (params[0] != null) {
				try {
					result = AgentApi.getQueryResultByPullXml(params[0], "housemessage", BargainMessage.class);
				} catch (Exception e) {
					e.printStackTrace();
				}
				return result;
			} else {
				return null;
			}
		}

		@Override
		protected void onCancelled() {
			isCancel = true;
			super.onCancelled();
		}
	}
}
