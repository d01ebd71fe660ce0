/*
 * Lists projects that carry a red-packet offer, loaded from a server and filtered by a search box
 * that re-queries on every text change. onCreate reads a display type and a chat message from the
 * launching intent, hides every panel, then calls requestData, which runs GetDetailAsy; its
 * onPostExecute decides which of the list, empty, error and search panels to show and feeds rows
 * to MyAdapter. requestData cancels any running task first, so only the newest query updates the
 * screen. Tapping a row either opens a send dialog (type 1), which starts the chat-refresh intent
 * and finishes, or returns the chosen project to the caller with result code 1000.
 */
package solrinor.app.xfb.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agent.activity.BaseActivity;
import com.solvivo.agent.utils.StringUtils;
import com.solvivo.agent.utils.Utils;
import com.calderel.zxchat.chatmanager.tools.ZxChat;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import solrinor.app.xfb.entity.QueryResult;
import solrinor.app.xfb.entity.RedBagInfo;
import solrinor.app.xfb.fenbao.UtilsLog;
import solrinor.app.xfb.net.HttpApi;
import solrinor.app.xfb.view.ChatRecommandDialog;

/**
 * 红包活动的楼盘列表
 */
public class RedbagProjnameListActivity extends BaseActivity {

	private Dialog progressdialog;
	/**
	 * Holds the only request in flight; requestData cancels and replaces it.
	 */
	private GetDetailAsy dataAsy = null;

	private ListView listview_redbag = null;

	private LayoutInflater mInflater;

	private LinearLayout ll_error,ll_nodata;
	private RelativeLayout rl_redbag_list_search_bar;
	private EditText et_redbag_search;
	private TextView tv_redbag_search_tip;
	private ImageView iv_cancle;

	private MyAdapter myAdapter;
	/**
	 * Read from the intent with -1 as default; only 1 shows the offer amount and opens the send
	 * dialog, any other value returns the tapped project.
	 */
	private int type = -1;

	/**
	 * Rebuilt in showDialog for the tapped project and read later by that dialog's send button.
	 */
	private String wapUrl;

	/**
	 * Message received under "message"; changed and passed on only when a red packet is sent from
	 * the dialog.
	 */
	private ZxChat chat;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.xfb_redbag_projname_list);
		Intent intent = getIntent();
		type = intent.getIntExtra("type", -1);
		chat = (ZxChat) getIntent().getSerializableExtra("message");
		String title = intent.getStringExtra("title");
		if (StringUtils.isNullOrEmpty(title)) {
			setTitle("红包楼盘");
		} else {
			setTitle(title);
		}
		initView();
		registerListener();
		// First load uses an empty name and isSearch false, so a progress dialog shows and a
		// failure shows the error panel.
		requestData("",false);
	}

	private void
	requestData(String searchStr,boolean isSearch) {

		// A cancelled AsyncTask gets onCancelled instead of onPostExecute, so typing "a" then "ab"
		// drops the "a" response and only the "ab" rows reach the list.
		if (dataAsy != null) {
			dataAsy.cancel(true);
			dataAsy = null;
		}
		dataAsy = new GetDetailAsy(searchStr,isSearch);
		// The endpoint name becomes params[0] in doInBackground.
		dataAsy.execute("544.aspx");
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	private void registerListener(){
		ll_error.setOnClickListener(this);
		rl_redbag_list_search_bar.setOnClickListener(this);
		et_redbag_search.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,int after) {}
			@Override
			public void afterTextChanged(Editable s) {
				String search_str = s.toString();
				if (!StringUtils.isNullOrEmpty(search_str)) {
				}
				requestData(search_str,true);
			}
		});
	}

	private void initView() {
		rl_redbag_list_search_bar = (RelativeLayout) findViewById(R.id.rl_redbag_list_search_bar);
		ll_nodata = (LinearLayout) findViewById(R.id.ll_nodata);
		iv_cancle = (ImageView) findViewById(R.id.iv_delete);

		ll_error = (LinearLayout) findViewById(R.id.ll_error);
		listview_redbag = (ListView) findViewById(R.id.listview_redbag);
		et_redbag_search = (EditText) findViewById(R.id.et_redbag_search);
		tv_redbag_search_tip = (TextView) findViewById(R.id.tv_redbag_search_tip);
		mInflater = LayoutInflater.from(this);

		// All panels start hidden; the first response decides which one appears.
		listview_redbag.setVisibility(View.GONE);
		ll_error.setVisibility(View.GONE);
		ll_nodata.setVisibility(View.GONE);
		rl_redbag_list_search_bar.setVisibility(View.GONE);
		iv_cancle.setVisibility(View.GONE);

		myAdapter = new MyAdapter();
		listview_redbag.setAdapter(myAdapter);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		int id = v.getId();
		switch (id) {
		// Retry repeats the unfiltered, non-search load.
		case R.id.ll_error:
			requestData("",false);
			break;
		case R.id.iv_delete://清空搜索框并恢复提示
			// Clearing the text fires afterTextChanged, which starts a new search with an empty
			// name.
			et_redbag_search.setText("");
			tv_redbag_search_tip.setVisibility(View.VISIBLE);
			Utils.hideSoftKeyBoard(this);
			break;

		case R.id.rl_redbag_list_search_bar://点击搜索框
			et_redbag_search.requestFocus();
			// Hides the hint text and opens the keyboard on the search field.
			et_redbag_search.setFocusable(true);
			tv_redbag_search_tip.setVisibility(View.GONE);
			Utils.showSoftKeyBroad(this, et_redbag_search);
			break;
		default:
			break;
		}
	}

	class GetDetailAsy extends AsyncTask<String, Void, QueryResult<RedBagInfo>> {
		/**
		 * Set in onCancelled; doInBackground checks it only before starting the request.
		 */
		private boolean isCancel;
		private String searchStr;
		private boolean isSearch;
		public GetDetailAsy(String searchStr,boolean isSearch) {
			super();
			this.searchStr = searchStr;
			this.isSearch = isSearch;
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			if (progressdialog != null && progressdialog.isShowing()
					&& !isFinishing())
				progressdialog.dismiss();
			cancel(true);
			isCancel = true;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Searches skip the modal progress dialog so typing is not interrupted.
			if (!isFinishing() && !isSearch)
				progressdialog = Utils.showProcessDialog_XFB(mContext, "数据获取中,请稍候...");
		}

		@Override
		protected QueryResult<RedBagInfo> doInBackground(String... params) {
			QueryResult<RedBagInfo> result = null;
			if (params != null && params[0] != null && !isCancel) {
				try {
					// 数据请求参数集合
					HashMap<String, String> hashMap = new HashMap<String, String>();
					hashMap.put("city", mApp.getUserInfo_Xfb().city);
					// Empty on the first load, otherwise the current search text.
					hashMap.put("projname", searchStr);
					hashMap.put("isredbag", "1");
					// 数据提交及取得返回的结果

					result = HttpApi.getQueryResultByPullXml(params[0], hashMap,
							"mallprojinfo", RedBagInfo.class);
				} catch (Exception e) {
					// Any failure leaves result null, which onPostExecute reports as no network.
					e.printStackTrace();
				}
			}
			return result;
		}

		@Override
		protected void onPostExecute(QueryResult<RedBagInfo> result) {
			super.onPostExecute(result);
			if (progressdialog != null && progressdialog.isShowing()
					&& !isFinishing()) {
				progressdialog.dismiss();
			}
			if (result != null) {
				if (!isSearch)
					ll_error.setVisibility(View.GONE);
				// Only outcode "100" counts as success; other codes toast the server message, or a
				// default text when it is empty.
				if (result != null && "100".equals(result.outcode)) {
					List<RedBagInfo> list = result.getList();
					if (list != null && list.size() > 0) {//有数据
						listview_redbag.setVisibility(View.VISIBLE);
						rl_redbag_list_search_bar.setVisibility(View.VISIBLE);
						ll_nodata.setVisibility(View.GONE);
						myAdapter.updateData(list, type);
					}else {//无数据
						ll_nodata.setVisibility(View.VISIBLE);
						// During a search the bar stays visible so the query can be edited, and
						// the list visibility is left unchanged.
						if (isSearch) {//搜索页无结果
							rl_redbag_list_search_bar.setVisibility(View.VISIBLE);
						}else {//非搜索页无结果
							listview_redbag.setVisibility(View.GONE);
							rl_redbag_list_search_bar.setVisibility(View.GONE);
						}
					}
				} else {
					Utils.toast(
							mContext,
							StringUtils.isNullOrEmpty(result.outmessage) ? "数据加载失败，请重试！"
									: result.outmessage);
				}

			} else {
				// A failed search only toasts and keeps whatever is on screen; a failed initial
				// load switches to the error panel.
				if (!isSearch){//非搜索时显示错误页
					ll_error.setVisibility(View.VISIBLE);
					listview_redbag.setVisibility(View.GONE);
					rl_redbag_list_search_bar.setVisibility(View.GONE);
					ll_nodata.setVisibility(View.GONE);
				}
				Utils.toast(mContext, "尚未连接网络，请确认网络连接!");
			}
		}
	}


	class MyAdapter extends BaseAdapter {
		/**
		 * Starts as an empty list, so getCount returns 0 before any data arrives.
		 */
		private List<RedBagInfo> list = new ArrayList<RedBagInfo>();
		private int viewtype;

		public MyAdapter() {
		}

		/**
		 * Copies the rows into the adapter's own list, so the caller's list is not kept; list must
		 * be non-null, which onPostExecute checks.
		 */
		public void updateData(List<RedBagInfo> list, int viewtype) {
			if (this.list != null) {
				this.list.clear();
			}
			this.list.addAll(list);
			this.viewtype = viewtype;
			this.notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return list != null ? list.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			// A position past the end yields null instead of throwing.
			return list != null && list.size() > position ? list.get(position)
					: null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			Holder holder;
			// Inflates and caches child views only for new rows; recycled rows reuse the Holder
			// stored in the tag.
			if (convertView == null) {
				holder = new Holder();
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.xfb_redbag_projname_list_item, null);
				holder.tv_redbag_line = convertView.findViewById(R.id.tv_redbag_line);
				holder.tv_redbag1 = (TextView) convertView
						.findViewById(R.id.tv_redbag1);
				holder.tv_redbag2 = (TextView) convertView
						.findViewById(R.id.tv_redbag2);
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}
			//第一条上面显示一条虚线
			if (position == 0)
				holder.tv_redbag_line.setVisibility(View.VISIBLE);
			else
				holder.tv_redbag_line.setVisibility(View.GONE);

			// For example, with viewtype 1 and redbag 500 the second line reads 红包最高优惠500元.
			final RedBagInfo tagInfo = list.get(position);
			if (viewtype == 1) {
				holder.tv_redbag2.setVisibility(View.VISIBLE);
				holder.tv_redbag2.setText("红包最高优惠" + tagInfo.redbag + "元");

			} else {
				holder.tv_redbag2.setVisibility(View.GONE);
			}
			holder.tv_redbag1.setText(tagInfo.projname);
			// Set on every bind so a recycled row acts on the item now at this position.
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (viewtype == 1) {//弹出发送红包的对话框
						showDialog(tagInfo);
					} else {//返回选中的楼盘
						Intent intent = new Intent();
						intent.putExtra("bean", tagInfo);
						// The caller receives the project under "bean" with result code 1000.
						setResult(1000, intent);
						finish();
					}
				}

			});
			return convertView;
		}

		class Holder {
			public View tv_redbag_line;
			TextView tv_redbag1, tv_redbag2;
		}
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (progressdialog != null && progressdialog.isShowing()
				&& !isFinishing()) {
			progressdialog.dismiss();
			progressdialog = null;
		}
	}

	private void showDialog(final RedBagInfo proj_info) {
		final ChatRecommandDialog.Builder builder = new ChatRecommandDialog.Builder(mContext);
		// UtilsLog.isCeshi chooses the test host over the production one; both links carry the
		// project's aid.
		if (UtilsLog.isCeshi)
			wapUrl = "http://m.test.houseapp.example/house/ec/wapredbagshare/NewIndex?aid="
					+ proj_info.aid + "&qudao=8";//测试环境的地址
		else
			wapUrl = "http://m.houseapp.example/house/ec/wapredbagshare/NewIndex?aid="
					+ proj_info.aid + "&qudao=8";
		// Title, message and picture come from the tapped project; the send button reads the text
		// typed into the dialog.
		builder.setTitle(proj_info.projname)
				.setMessage("红包最高优惠" + proj_info.redbag + "元")
				.setPicture("solvivo_redbeg")
				.setPositiveButton("发送",
						new android.content.DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
								// Marks the message as a red-packet share before it is passed on.
								chat.purpose = "xfb_solvivo_redbag";
								// Starts the chat-refresh action with the message, offer text,
								// project name, link and the typed reason.
								Intent intent = new Intent(
										"com.solvivo.xf.intent.chat.refresh.xfb");
								intent.putExtra("message", chat);
								intent.putExtra("redbag_youhui", "最高优惠"
										+ proj_info.redbag + "元");
								intent.putExtra("projName", proj_info.projname);
								intent.putExtra("wapUrl", wapUrl);
								intent.putExtra("reason",
										builder.getEditContent());
								startActivity(intent);
								// Closes this list after sending, so the user returns to the
								// caller rather than to the list.
								RedbagProjnameListActivity.this.finish();
							}
						})
				.setNegativeButton("取消",
						new android.content.DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						}).show();
	}
}
