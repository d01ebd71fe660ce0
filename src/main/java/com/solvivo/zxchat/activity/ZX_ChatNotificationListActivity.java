/*
 * Lists locally stored "notice" messages for purpose "tongzhi" from ChatDbManager, 20 per page,
 * with pull-up loading of more pages. Each onResume posts NUMTOTAL and then START to the handler.
 * NUMTOTAL loads every matching row to get count, and START reloads page 1. onLoadMore compares
 * count with the rows loaded, increments page and posts LOAD to append the next page. NotiAdapter
 * parses each message's JSON content for its logo and title, and a tap opens the detail screen
 * with the row's fields.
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
import com.solvivo.agent.utils.ImageUtils;
import com.solvivo.agent.widget.RoundImageView;
import com.solvivo.agent.widget.XListView;
import com.solvivo.zxchat.comment.ChatInit;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ZX_ChatNotificationListActivity extends BaseActivity implements View.OnClickListener,XListView.IXListViewListener {
	private Context mContext;
	private LinearLayout ll_header_left;
	private TextView tv_header_middle;
	private LinearLayout ll_head_search;
	private LinearLayout ll_head_add;
	private XListView noti_lv;
	private NotiAdapter notiadapter;
	private UserInfo userInfo;
	private ChatDbManager cdb;
	private List<Chat> mList = new ArrayList<Chat>();
	/**
	 * slist is filled only so its size can be stored in count.
	 */
	private List<Chat> slist = new ArrayList<Chat>();
	private int page = 1;
	/**
	 * count is the total number of matching notices; onLoadMore treats mList.size() == count as
	 * "everything loaded".
	 */
	private int count;
	private String purpose = "tongzhi";
	private RelativeLayout rl_notitylist_none;

	private final int START = 100;
	private final int NUMTOTAL = 101;
	private final int LOAD = 102;
	/**
	 * The same value is passed to both the paged and the full query in the handler.
	 */
	long _id = 1000000000L;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zxchat_chatnotificationlist_layout);
		this.mContext = this;
		InitializeView();
		InitializeListener();
		noti_lv.setAdapter(new NotiAdapter());
		userInfo = ChatInit.getUserInfo();
		cdb = new ChatDbManager(mContext);
		notiadapter = new NotiAdapter();
		noti_lv.setAdapter(notiadapter);
		
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Both messages go to the same Handler queue in this order, so count is recomputed before
		// page 1 reloads. This runs again each time the user returns from the send or detail
		// screen.
		getTotalNum();
		intdata();
	}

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

	/**
	 * Created with no Looper argument, so it runs on the thread that builds the activity, the main
	 * thread; every database query below runs there.
	 */
	Handler handle = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.arg1) {
			case START:
				mList.clear();
				// START resets paging, so a later load-more continues from page 2.
				page = 1;
				List<Chat> list = cdb.getListByCommandUsePage_ZX("notice", purpose, page, 20, _id);
				// An empty first page hides the list and shows the placeholder layout instead.
				if (list.size() != 0) {
					rl_notitylist_none.setVisibility(View.GONE);
					noti_lv.setVisibility(View.VISIBLE);
					mList.addAll(list);
					notiadapter.notifyDataSetChanged();
				} else {
					rl_notitylist_none.setVisibility(View.VISIBLE);
					noti_lv.setVisibility(View.GONE);
				}
				break;
			case NUMTOTAL:
				slist.clear();
				slist.addAll(cdb.getAllListByCommand("notice", purpose, _id));
				count = slist.size();
				break;
			case LOAD:
				// page has already been incremented by onLoadMore; the new rows are appended after
				// those already shown.
				List<Chat> listadd = cdb.getListByCommandUsePage_ZX("notice", purpose, page, 20,  _id);
				mList.addAll(listadd);
				notiadapter.notifyDataSetChanged();
				break;
			default:
				break;
			}
		}
	};

	protected void onDestroy() {
		super.onDestroy();
		// Drops queued START/NUMTOTAL/LOAD messages so none touch the database or views after the
		// activity is gone.
		handle.removeCallbacksAndMessages(null);
	}

	private void InitializeView() {
		ll_header_left = (LinearLayout) findViewById(R.id.ll_header_left);
		tv_header_middle = (TextView) findViewById(R.id.tv_header_middle);
		ll_head_search = (LinearLayout) findViewById(R.id.ll_head_search);
		ll_head_add = (LinearLayout) findViewById(R.id.ll_head_add);
		noti_lv = (XListView) findViewById(R.id.noti_lv);
		rl_notitylist_none = (RelativeLayout)findViewById(R.id.rl_notitylist_none);
		noti_lv.setXListViewListener(this);
		// Only pull-up loading is enabled; onRefresh just closes the header.
		noti_lv.setPullRefreshEnable(false);
		noti_lv.setPullLoadEnable(true);
	}

	private void InitializeListener() {
		ll_header_left.setOnClickListener(this);
		ll_head_search.setOnClickListener(this);
		ll_head_add.setOnClickListener(this);
		noti_lv.setXListViewListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_header_left:
			finish();
			break;
		case R.id.ll_head_add: // 添加系统消息
			Intent intent = new Intent(mContext, ZX_ChatNotifySendActivity.class);// 跳转到添加。
			startActivity(intent);
			break;
		default:
			break;
		}
		
	}

	private class NotiAdapter extends BaseAdapter {
		private LayoutInflater inflater = LayoutInflater.from(mContext);

		public NotiAdapter() {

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
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.zxchat_chatnotilist_item_layout, null);
				holder = new ViewHolder();
				holder.img = (RoundImageView) convertView.findViewById(R.id.img);
				holder.img_red = (ImageView) convertView.findViewById(R.id.img_red);
				holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
				holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
				holder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
				holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// The click listener is set again on every getView call, so a recycled row always
			// opens the notice now bound to it.
			Chat Notifibean = mList.get(position);
			if (Notifibean != null) {
				String logourl = "";
				String usertitle = "";
				// msgContent is parsed as JSON for LogoUrl and UserTitle; if parsing fails both
				// stay empty and setImage is called with an empty URL and the default avatar
				// drawable.
				try {
					JSONObject object = new JSONObject(Notifibean.msgContent);
					logourl = StringUtils.getJsonNodeString(object, "LogoUrl");
					usertitle = StringUtils.getJsonNodeString(object, "UserTitle");
				} catch (Exception e) {
					e.printStackTrace();
				}
				ImageUtils.setImage(logourl, R.drawable.zxchat_user_avater_default, holder.img);

				// Long text is cut to a fixed width: a 12-character title shows its first 10
				// characters plus "...", and housetitle is cut at 15.
				if (!StringUtils.isNullOrEmpty(usertitle)) {
					if (usertitle.length() > 10) {
						holder.tv_title.setText(usertitle.substring(0, 10) + "...");
					} else {
						holder.tv_title.setText(usertitle);
					}
				}
				String housetitle = Notifibean.housetitle;
				if (!StringUtils.isNullOrEmpty(housetitle)) {
					if (housetitle.length() > 15) {
						holder.tv_content.setText(housetitle.substring(0, 15) + "...");
					} else {
						holder.tv_content.setText(housetitle);
					}
				}
				String createtime = StringUtils.getGeLinNiTime(Notifibean.messagetime.toString());
				holder.tv_time.setText(StringUtils.getChatImDate(createtime));
				// state "1" shows the red dot; any other value, including null, hides it.
				if ("1".equals(Notifibean.state)) {
					holder.img_red.setVisibility(View.VISIBLE);
				} else {
					holder.img_red.setVisibility(View.GONE);
				}
			}

			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mContext, ZX_ChatNotifyDetailActivity.class);
					String usertitle = "";
					try {
						JSONObject object = new JSONObject(Notifibean.msgContent);
						usertitle = StringUtils.getJsonNodeString(object, "UserTitle");
					} catch (Exception e) {
						e.printStackTrace();
					}
					intent.putExtra("_id", Notifibean._id);
					intent.putExtra("usertitle", usertitle);
					intent.putExtra("housetitle", Notifibean.housetitle);
					intent.putExtra("message", Notifibean.message);
					startActivity(intent);
					
				}
			});
			return convertView;
		}

		private class ViewHolder {
			private RoundImageView img;
			private ImageView img_red;
			private TextView tv_title;
			private TextView tv_name;
			private TextView tv_content;
			private TextView tv_time;
		}
	}

	@Override
	public void onLoadMore() {
		// With count 45, pages load 20, then 40, then 45 rows; at 45 the next pull only shows the
		// "no more" toast.
		if (count == mList.size()) {
			noti_lv.stopLoadMore();
			Utils.toast(mContext, "暂无更多消息!");
			return;
		} else {
			page++;
			// The footer is reset before LOAD is posted, since the rows are appended later when
			// the Handler runs the message.
			noti_lv.stopLoadMore();
			Message message = handle.obtainMessage();
			message.arg1 = LOAD;
			handle.sendMessage(message);
		}
	}

	@Override
	public void onRefresh() {
		// Pull-to-refresh is disabled, so this only resets the header state.
		noti_lv.stopRefresh();
	}
}
