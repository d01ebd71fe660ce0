/*
 * Shows a paged list of received question records for one user_key and opens a question's answer
 * screen when one is tapped. If the user is not logged in, it starts LoginActivity and finishes.
 * Otherwise onCreate reads the intent extras, calls ChatDbManager.updateState for that key and
 * builds the views. Every onResume clears the list, resets PAGE_INDEX to 0 and runs GetAllAsk,
 * which counts and loads one page in the background. Tapping the footer view loads the next page
 * into the same list and adapter.
 */
package solrinor.app.xfb.activity.chat;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agent.activity.BaseActivity;
import com.solvivo.agent.activity.LoginActivity;

import java.util.ArrayList;

import solrinor.app.xfb.activity.AnswerActivity;
import solrinor.app.xfb.adapter.PushAskAdpter;
import solrinor.app.xfb.chatManager.tools.ChatDbManager;
import solrinor.app.xfb.db.DB;
import solrinor.app.xfb.entity.RecieveWenDaInfo;
import solrinor.app.xfb.fenbao.StringUtils;
import solrinor.app.xfb.fenbao.Utils;
import solrinor.app.xfb.fenbao.UtilsLog;

/**
 * 离线消息界面
 */
public class PushAskactivity extends BaseActivity {
	private String command;
	private String isnotice;
	private String user_key;
	private DB db;
	private ImageView iv_header_left;
	private ListView lv_push_ask;
	private TextView tv_more_text;
	private LinearLayout ll_error;
	/**
	 * Total number of matching rows, rewritten on each load and compared with the page size to
	 * decide whether the footer stays.
	 */
	private int allcount = 0;
	private LayoutInflater mInflater;
	/**
	 * Static, so all instances in the process share it. It holds the next page to request and only
	 * advances after a non-empty page.
	 */
	public static int PAGE_INDEX = 0;
	public static int PAGE_SIZE = 20;
	private PushAskAdpter adapter;
	long _id = 1000000000;
	ArrayList<RecieveWenDaInfo> allquestion_list = new ArrayList<RecieveWenDaInfo>();
	/**
	 * Footer inflated in initView. onPostExecute adds and removes it, and item clicks are compared
	 * against it to tell a "more" tap from a question tap.
	 */
	private View moreView;
	private ChatDbManager mChatDbManager;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (!mApp.isLogined()) {
			Intent intent = new Intent(mContext, LoginActivity.class);
			intent.putExtra("date","2");
			if(mApp.getUserInfo_Xfb() != null) {
				intent.putExtra("username", mApp.getUserInfo_Xfb().username);
			}
			startActivity(intent);
			finish();
		} else {
			db = new DB(mContext);
			isnotice = getIntent().getStringExtra("isnotice");
			command = getIntent().getStringExtra("command");
			user_key = getIntent().getStringExtra("user_key");
			getIntent().getStringExtra("form");
			if (!StringUtils.isNullOrEmpty(user_key)) {
				new ChatDbManager(mContext).updateState(user_key);
			}
			setView(R.layout.xfb_push_asklist);
			setTitle("搜房问答");
			mInflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			initView();
			registerListener();
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		if (!mApp.isLogined()) {
			Intent intent1 = new Intent(mContext, LoginActivity.class);
			intent1.putExtra("date","2");
			if(mApp.getUserInfo_Xfb() != null) {
				intent1.putExtra("username", mApp.getUserInfo_Xfb().username);
			}
			startActivity(intent1);
			finish();
		}
	}

	private void registerListener() {
		iv_header_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		lv_push_ask.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> arg0, View v, int position,
					long arg3) {
				// A tap on the footer shows a loading message and fetches the next page instead of
				// opening a question.
				if (v.equals(moreView)) {
					tv_more_text.setText("数据获取中,请稍候...");
					onrefresh();
				} else {
					Intent intent = new Intent(mContext, AnswerActivity.class);
						if(allquestion_list!=null&&allquestion_list.size()>0&&allquestion_list.size()>position){
							RecieveWenDaInfo info = allquestion_list.get(position);
							if(info!=null){
								// A record without an askid returns before startActivity, so
								// nothing opens for that row.
								if(!StringUtils.isNullOrEmpty(info.askid)){
									intent.putExtra("askId",info.askid);
									intent.putExtra("askname",info.askusername);
								}else {
									return;
								}
							}
						}

					startActivity(intent);
				}
			}
		});
	}

	private void initView() {
		lv_push_ask = (ListView) findViewById(R.id.lv_push_ask);
		moreView = mInflater.inflate(R.layout.xfb_more, null);
		tv_more_text = (TextView) moreView.findViewById(R.id.tv_more_text);
		ll_error = (LinearLayout) findViewById(R.id.ll_error);
		tv_more_text = (TextView) moreView.findViewById(R.id.tv_more_text);
		ll_error = (LinearLayout) findViewById(R.id.ll_error);
		iv_header_left = (ImageView) findViewById(R.id.iv_header_left);
	}

	private void onrefresh() {
		new GetAllAsk().execute();
	}

	@Override
	protected void onResume() {
		// Reloading happens whether or not the login screen was started, and starting again from
		// page 0 keeps the list from doubling up after each return to this screen.
		super.onResume();
		Intent intent = new Intent();
		if (!mApp.isLogined()) {
			intent.setClass(mContext, LoginActivity.class);
			startActivity(intent);
		}
		if (allquestion_list != null) {
			allquestion_list.clear();
		}
		PAGE_INDEX = 0;
		new GetAllAsk().execute();

	}

	/** 获取离线消息 */
	private class GetAllAsk extends AsyncTask<Void, Void, ArrayList<RecieveWenDaInfo>> {
		private Dialog dialog;
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Kept in a field so onPostExecute can dismiss it once the load finishes, whether it
			// succeeded or failed.
			dialog = Utils.showProcessDialog(mContext);
			ll_error.setVisibility(View.GONE);
		}

		@Override
		protected ArrayList<RecieveWenDaInfo> doInBackground(Void... params) {
			try {
				// String.valueOf turns a null key into the text "null" before quoting, so the
				// filter always receives a quoted SQL literal.
				String where = " user_key= " + DatabaseUtils.sqlEscapeString(String.valueOf(user_key));
				allcount = (int) db.getCount(RecieveWenDaInfo.class, where);
				return (ArrayList<RecieveWenDaInfo>) db.queryAll(
						RecieveWenDaInfo.class,
						RecieveWenDaInfo.class.getSimpleName(), where, PAGE_SIZE, PAGE_INDEX);
			} catch (Exception e) {
				UtilsLog.e("======", e.toString());
				// Null marks a failed load, which onPostExecute handles apart from an empty page.
				return null;
			}
		}
		@Override
		protected void onPostExecute(ArrayList<RecieveWenDaInfo> result) {
			super.onPostExecute(result);
			dialog.dismiss();
			if (result != null) {
				lv_push_ask.setVisibility(View.VISIBLE);
				if (result == null || result.size() == 0) {// 全部加载完毕
					// An empty first page means there are no records at all, so the list is
					// hidden. An empty later page leaves the list as it is.
					if (PAGE_INDEX == 0) {// 没有数据
						lv_push_ask.setVisibility(View.GONE);
					}
				} else {// 有数据
					// With 45 records and pages of 20: page 0 adds the footer because 20 < 45,
					// page 1 keeps it because 40 < 45, and page 2 removes it because 60 >= 45.
					if (PAGE_INDEX == 0 && PAGE_SIZE < allcount
							&& lv_push_ask.getFooterViewsCount() < 1) {// 第1页
						if (moreView != null) {
                            lv_push_ask.addFooterView(moreView);
						}
					} else if ((PAGE_SIZE * (PAGE_INDEX + 1)) >= allcount
							&& lv_push_ask.getFooterViewsCount() > 0) {// 无更多结果
                        lv_push_ask.removeFooterView(moreView);
					}
					if (PAGE_INDEX == 0) {
						// Page 0 replaces the list reference, so the adapter must be given the new
						// list through update below.
						allquestion_list = result;
					} else {
						allquestion_list.addAll(result);
					}
					if (adapter == null) {
                        adapter = new PushAskAdpter(mContext,
								allquestion_list);
                        lv_push_ask.setAdapter(adapter);
					} else {
						adapter.update(allquestion_list);

					}
					// Advances only after data arrived, so the next footer tap requests the
					// following page.
					PAGE_INDEX++;
				}
			} else {
				Utils.toast(mContext, "请求出错！");
				UtilsLog.e("=======", "请求出错");
				ll_error.setVisibility(View.VISIBLE);
			}
			// Resets the footer text after every load, including a failed one, so the "loading"
			// message never stays on screen.
			tv_more_text.setText("点击查看更多");
		}
	}

}
