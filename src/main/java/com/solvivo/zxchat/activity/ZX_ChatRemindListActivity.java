/*
 * Lists reminder notices stored by ChatDbManager, filtered by the "notice" command, the purpose
 * value and _id, 20 per page in an XListView. Each onResume posts two handler messages through
 * arg1: NUMTOTAL counts all matching records and START reloads the first page. Pulling up posts
 * LOAD for the next page until the loaded rows equal that count. All queries run on the main
 * thread inside the handler, sharing mList, count and page. Tapping a row opens
 * ZX_ChatRemindDetailActivity with the row's fields as extras.
 */
package com.solvivo.zxchat.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agent.activity.BaseActivity;
import com.solvivo.agent.chatManager.tools.Chat;
import com.solvivo.agent.fenbao.StringUtils;
import com.solvivo.agent.entity.UserInfo;
import com.solvivo.agent.fenbao.Utils;
import com.solvivo.agent.manager.ChatDbManager;
import com.solvivo.agent.utils.UtilsLog;
import com.solvivo.agent.widget.RoundImageView;
import com.solvivo.agent.widget.XListView;
import com.solvivo.zxchat.comment.ChatInit;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * IM 提醒消息列表界面
 * 
 */
public class ZX_ChatRemindListActivity extends BaseActivity implements View.OnClickListener, XListView.IXListViewListener {
	private LinearLayout ll_header_left, ll_head_search, ll_head_add;
	private TextView tv_header_middle;
	private XListView remind_lv;
	private Context mContext;
	private UserInfo userInfo;
	private ChatDbManager cdb;
	private RemindAdapter remindadapter;
	private List<Chat> mList = new ArrayList<Chat>();
	private List<Chat> slist = new ArrayList<Chat>();
	/**
	 * Total number of matching records, set by NUMTOTAL and compared with mList.size() in
	 * onLoadMore.
	 */
	private int count;
	/**
	 * 1-based page index: START resets it to 1 and onLoadMore increments it before posting LOAD.
	 */
	private int page = 1;
	/**
	 * These codes travel in Message.arg1, not in what.
	 */
	private final int START = 100, NUMTOTAL = 101, LOAD = 102;
	private RelativeLayout rl_remindtylist_none;
	/**
	 * purpose and _id are passed unchanged as filter arguments to every query below.
	 */
	private String purpose = "eb_remind";
	long _id = 1000000000;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zxchat_chatremindlist_layout);
		mContext = this;
		InitializeView();
		InitializeListener();
		remind_lv.setAdapter(new RemindAdapter());
		userInfo = ChatInit.getUserInfo();
		cdb = new ChatDbManager(mContext);
		remindadapter = new RemindAdapter();
		remind_lv.setAdapter(remindadapter);
	}

	@Override
	protected void onResume() {
		// Both messages are queued on the same looper in this order, so count is set before the
		// first page loads. Reloading on each resume lets state changes made in the detail screen
		// show up.
		super.onResume();
		getTotalNum();
		intdata();
	}

	/** 获取总条数 */
	private void getTotalNum() {
		Message message = handle.obtainMessage();
		message.arg1 = NUMTOTAL;
		handle.sendMessage(message);
	}

	private void intdata() {
		Message message = handle.obtainMessage();
		message.arg1 = START;
		handle.sendMessage(message);
	}

	private Handler handle = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.arg1) {
			case START:
				// Clearing the list and resetting page keeps repeated resumes from duplicating
				// rows.
				mList.clear();
				page = 1;
				List<Chat> list = cdb.getListByCommandUsePage_ZX("notice", purpose, page, 20, _id);
				// An empty first page shows the placeholder layout and hides the list.
				if (list.size() != 0) {
					rl_remindtylist_none.setVisibility(View.GONE);
					remind_lv.setVisibility(View.VISIBLE);
					mList.addAll(list);
					remindadapter.notifyDataSetChanged();
				} else {
					rl_remindtylist_none.setVisibility(View.VISIBLE);
					remind_lv.setVisibility(View.GONE);
				}
				break;
			case NUMTOTAL:
				slist.clear();
				// Counts the full result set, for example 45 records give pages of 20, 20 and 5.
				slist.addAll(cdb.getAllListByCommand("notice", purpose, _id));
				count = slist.size();
				break;
			case LOAD:
				// Appends the page at the current index without clearing, so rows accumulate.
				List<Chat> listadd = cdb.getListByCommandUsePage_ZX("notice", purpose, page, 20, _id);
				mList.addAll(listadd);
				remindadapter.notifyDataSetChanged();
				break;

			default:
				break;
			}

		};
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops queued messages so no query or view update runs after the activity is destroyed.
		handle.removeCallbacksAndMessages(null);
	}

	private void InitializeView() {
		ll_header_left = (LinearLayout) findViewById(R.id.ll_header_left);
		tv_header_middle = (TextView) findViewById(R.id.tv_header_middle);
		ll_head_search = (LinearLayout) findViewById(R.id.ll_head_search);
		remind_lv = (XListView) findViewById(R.id.remind_lv);
		rl_remindtylist_none = (RelativeLayout) findViewById(R.id.rl_remindtylist_none);

		remind_lv.setXListViewListener(this);
		// Pull-to-refresh is off; reloading happens in onResume instead.
		remind_lv.setPullRefreshEnable(false);
		remind_lv.setPullLoadEnable(true);

	}

	private void InitializeListener() {
		ll_header_left.setOnClickListener(this);
		ll_head_search.setOnClickListener(this);
		remind_lv.setXListViewListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_header_left:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void onLoadMore() {
		// With count 45, after three pages mList holds 45 rows, so a further pull only shows a
		// toast.
		if (count == mList.size()) {
			remind_lv.stopLoadMore();
			Utils.toast(mContext, "暂无更多消息!");
		} else {
			page++;
			// The footer is stopped right away because LOAD runs later on the handler.
			remind_lv.stopLoadMore();
			Message message = handle.obtainMessage();
			message.arg1 = LOAD;
			handle.sendMessage(message);
		}
	}

	@Override
	public void onRefresh() {
		remind_lv.stopRefresh();
	}

	private class RemindAdapter extends BaseAdapter {
		private LayoutInflater inflater;

		public RemindAdapter() {
			this.inflater = LayoutInflater.from(mContext);
		}

		@Override
		public int getCount() {
			return mList.size();
		}

		@Override
		public Object getItem(int position) {
			return mList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// A recycled row reuses the holder stored in its tag instead of looking the views up
			// again.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.zxchat_chatremindlist_item_layout, null);
				holder = new ViewHolder();
				holder.img = (RoundImageView) convertView.findViewById(R.id.img);
				holder.img_red = (ImageView) convertView.findViewById(R.id.img_red);
				holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
				holder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
				holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			final Chat remindbean = mList.get(position);
			UtilsLog.log("tt", remindbean.toString());
			if (remindbean != null) {
				String housetitle = remindbean.housetitle;
				if (!StringUtils.isNullOrEmpty(housetitle)) {
					// Titles over 10 characters are cut, for example a 12-character title shows
					// its first 10 followed by "...".
					if (housetitle.length() > 10) {
						holder.tv_title.setText(housetitle.substring(0, 10) + "...");
					} else {
						holder.tv_title.setText(housetitle);
					}
				}
				String message = remindbean.message;
				if (!StringUtils.isNullOrEmpty(message)) {
					holder.tv_content.setText(message);
				}
				String createtime = StringUtils.getGeLinNiTime(remindbean.messagetime.toString());
				holder.tv_time.setText(StringUtils.getChatImDate(createtime));
				// A state of "1" shows the red dot; any other value hides it.
				if ("1".equals(remindbean.state)) {
					holder.img_red.setVisibility(View.VISIBLE);
				} else {
					holder.img_red.setVisibility(View.GONE);
				}
			}
			// The listener is set again on every bind, so a recycled row opens the record now at
			// its position.
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mContext, ZX_ChatRemindDetailActivity.class);
					try {
						new JSONObject(remindbean.msgContent);
					} catch (Exception e) {
						e.printStackTrace();
					}
					// These keys match the ones read by the detail screen's initData.
					intent.putExtra("_id", remindbean._id);
					intent.putExtra("housetitle", remindbean.housetitle);
					intent.putExtra("message", remindbean.message);
					intent.putExtra("msgContent", remindbean.msgContent);
					startActivity(intent);
				}
			});
			return convertView;
		}

		private class ViewHolder {
			private RoundImageView img;
			private ImageView img_red;
			private TextView tv_title;
			private TextView tv_content;
			private TextView tv_time;
		}
	}

}
