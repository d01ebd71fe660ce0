/*
 * Shows a paged, pull-to-refresh list of peer posts for one topic, passed in as the "from" extra,
 * and lets the user comment on a post or join the topic. onResume starts GetPeerData against
 * "202.aspx" on first entry or after a post was sent. The result replaces the list on page 1 or is
 * appended on later pages, then pushed to the adapter. Scrolling to the end sets touchstate, and
 * upDateRefresh then fetches the next page. The adapter callback records a post's position and tid
 * for SendCommentAsy, and results from SpeechActivity either flag a reload or patch counts in the
 * shared list.
 */
package solrinor.app.xfb.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agent.activity.BaseActivity;
import com.solvivo.agent.activity.LoginActivity;
import com.solvivo.agent.utils.ShareUtils;
import com.solvivo.agent.utils.StringUtils;
import com.solvivo.agent.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import solrinor.app.xfb.adapter.PeerAdapter;
import solrinor.app.xfb.entity.PeerInfo;
import solrinor.app.xfb.entity.QueryScoreResult;
import solrinor.app.xfb.net.HttpApi;
import solrinor.app.xfb.utils.Callback_activity;
import solrinor.app.xfb.view.PullToRefreshListView;

public class PeerTopicActivity extends BaseActivity implements PullToRefreshListView.UpDate {
	private View footer;
	private PullToRefreshListView pullToRefreshListViews;
	private GetPeerData getPeerData = null;
	List<PeerInfo> list = new ArrayList<PeerInfo>();
	private TextView tv_nodata;
	private PeerAdapter adapter = null;// 适配器
	private int currentPage = 1;// 当前页码
	private int pageSize = 5;// 页面大小
	private boolean touchstate = false;
	private boolean isComment = false;
	private ImageView iv_error;
	private ImageView iv_comment_ok, iv_comment_cancel;
	private FrameLayout fl_peer_pop_bg;
	private EditText et_comment_content;
	private String from;
	private RelativeLayout rl_peerTopic_all;
	private LinearLayout ll_comment_circle_all;
	private boolean isPop = false;
	private boolean isFirstIn = true;
	private boolean isSend = false;
	private String mtid;
	private String mposition;
	private int xfbUserType;

	/**
	 * A user who is not logged in is sent to LoginActivity and this activity finishes before any
	 * view is set, so initView and registListener never run for it.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		System.out.println("PeerTopicActivity()");
		if (!mApp.isLogined()) {
			Intent intent = new Intent(mContext, LoginActivity.class);
			startActivity(intent);
			finish();
		} else {
			from = getIntent().getStringExtra("from");
			setView(R.layout.xfb_activity_peertopic);

			setTitle(from);
			setRight1("参与话题");

			initView();
			registListener();
			// Adjust-resize makes the root layout shrink when the keyboard opens;
			// onGlobalLayoutListener measures that shrink to decide whether the comment bar is
			// shown.
			getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (!StringUtils.isNullOrEmpty(from)) {
			from = getIntent().getStringExtra("from");
		}
		// Long topics are cut to their first 7 characters plus "...#", e.g. "#abcdefghij#" (12
		// chars) becomes "#abcdef...#"; newlines are removed in both branches.
		if (from.length() > 8) {
			String subfrom = from.substring(0, 7);
			setTitle((subfrom + "...#").replace("\n", ""));
			setRight1("参与话题");
		} else {
			setTitle(from.replace("\n", ""));
			setRight1("参与话题");
		}
		// Registered on every resume; the two-argument callback stores the tapped row's position
		// and tid, which SendCommentAsy later reads, before opening the comment popup.
		adapter.setCallback_acitivty(new Callback_activity() {
			@Override
			public void callback_peerComment(String position,String tid) {
				mposition = position;
				mtid = tid;
				showComment();
			}

			@Override
			public void callback_peerComment(String position, String tid,String newcode) {

			}

			@Override
			public void changeToDown(int tag, boolean isRefresh) {

			}
		});
		ll_comment_circle_all.setVisibility(View.GONE);
		fl_peer_pop_bg.setVisibility(View.GONE);
		// Reloads only on first entry or when onActivityResult flagged a sent post; returning from
		// other screens keeps the current list. The old task is cancelled and currentPage reset to
		// 1 so the result replaces the list instead of appending to it.
		if (isSend || isFirstIn) {
			if (getPeerData != null) {
				getPeerData.cancel(true);
			}
			currentPage = 1;
			getPeerData = new GetPeerData();
			getPeerData.execute("202.aspx");
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.iv_comment_cancel:
			isComment = false;
			Utils.hideSoftKeyBroad(mContext, et_comment_content);
			fl_peer_pop_bg.setVisibility(View.GONE);
			ll_comment_circle_all.setVisibility(View.GONE);
			break;
		case R.id.iv_comment_ok:
			// Blank input is ignored, so no request is made for an empty comment.
			if (!StringUtils.isNullOrEmpty(et_comment_content.getText().toString())) {
				sendComment();
			}
			break;

		default:
			break;
		}
	}

	/**
	 * xfbUserType stays 0 when the user info has no type; a non-numeric value makes parseInt
	 * throw. The adapter is built once around the current list instance.
	 */
	private void initView() {
		if (!StringUtils.isNullOrEmpty(mApp.getUserInfo_Xfb().xfbUserType)) {
			xfbUserType = Integer.parseInt(mApp.getUserInfo_Xfb().xfbUserType.trim());
		}
		fl_peer_pop_bg = (FrameLayout) findViewById(R.id.fl_peer_pop_bg);
		et_comment_content = (EditText) findViewById(R.id.et_comment_content);
		iv_comment_ok = (ImageView) findViewById(R.id.iv_comment_ok);
		iv_comment_cancel = (ImageView) findViewById(R.id.iv_comment_cancel);
		rl_peerTopic_all = (RelativeLayout) findViewById(R.id.rl_peerTopic_all);
		footer = LayoutInflater.from(this).inflate(R.layout.xfb_footer, null);
		rl_bg = (FrameLayout) findViewById(R.id.rl_bg);
		iv_error = (ImageView) findViewById(R.id.iv_error);
		tv_nodata = (TextView) findViewById(R.id.tv_nodata);
		pullToRefreshListViews = (PullToRefreshListView) findViewById(R.id.pullToRefreshListViews);
		ll_comment_circle_all = (LinearLayout) findViewById(R.id.ll_comment_circle_all);
		if (adapter == null) {
			adapter = new PeerAdapter(this, list, xfbUserType, 1000, mApp.getUserInfo_Xfb().userid);
		}
		pullToRefreshListViews.setAdapter(adapter);
	}

	private void registListener() {
		iv_comment_ok.setOnClickListener(this);
		iv_comment_cancel.setOnClickListener(this);
		pullToRefreshListViews.setUpDate(this);
		rl_peerTopic_all.getViewTreeObserver().addOnGlobalLayoutListener(onGlobalLayoutListener);
		// Pull-down refresh restarts from page 1, and isRefresh stays set until GetPeerData
		// completes.
		pullToRefreshListViews.setonRefreshListener(new PullToRefreshListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				isFirstIn = true;
				currentPage = 1;
				isRefresh = true;
				reloadData();
			}
		});
	}

	/**
	 * The text is cleared and the keyboard toggled open; the resulting layout shrink keeps the
	 * comment bar visible through onGlobalLayoutListener.
	 */
	public void showComment() {
		isComment = true;
		fl_peer_pop_bg.setVisibility(View.VISIBLE);
		ll_comment_circle_all.setVisibility(View.VISIBLE);
		et_comment_content.requestFocus();
		et_comment_content.setText("");
		InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);

	}

	/**
	 * 重新加载数据 （ 下拉刷新）
	 */
	private void reloadData() {

		if (getPeerData != null) {
			getPeerData.cancel(true);
		}
		getPeerData = new GetPeerData();
		getPeerData.execute("202.aspx");
		// Clearing both flags means a later onResume does not reload again unless onActivityResult
		// or a new refresh sets them.
		isFirstIn = false;
		isSend = false;
	}

	/**
	 * The header button first asks the server whether the user may speak before opening
	 * SpeechActivity.
	 */
	@Override
	protected void handleHeaderEventRight1(View v) {
		super.handleHeaderEventRight1(v);
		new ForbidSpeechAsy().execute("348.aspx");
	}

	/**
	 * 
	 * 评论圈子
	 * 
	 */
	private class SendCommentAsy extends AsyncTask<String, Void, solrinor.app.xfb.entity.Result> {
		/**
		 * Progress dialog for the submit; dismissing it, even from a back press, cancels this
		 * task.
		 */
		Dialog dialog = null;

		@Override
		protected void onCancelled() {
			super.onCancelled();
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog = Utils.showProcessDialog_XFB(mContext, "评论提交中，请稍候...");
			dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					SendCommentAsy.this.cancel(true);
				}
			});
		}

		/**
		 * Sends the user id, the text copied into sendCotent, and the tid saved by the adapter
		 * callback; any exception yields a null result.
		 */
		@Override
		protected solrinor.app.xfb.entity.Result doInBackground(String... params) {
			solrinor.app.xfb.entity.Result result = null;
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("userid", mApp.getUserInfo_Xfb().userid);
			map.put("content", sendCotent);
			map.put("tid", mtid);
			try {
				result = (solrinor.app.xfb.entity.Result) HttpApi.getBeanByPullXml(params[0], map, solrinor.app.xfb.entity.Result.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(solrinor.app.xfb.entity.Result result) {
			super.onPostExecute(result);
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
			if (result != null && !StringUtils.isNullOrEmpty(result.result)) {
				// Code "10600" is success: the reply count of the post at mposition is increased
				// locally, e.g. "4" becomes "5", without reloading. A non-numeric position or
				// count makes Integer.valueOf throw.
				if (result.result.equals("10600")) {
					et_comment_content.setText(" ");
					Utils.toast(mContext, "评论成功!");
					int num = Integer.valueOf(list.get(Integer.valueOf(mposition)).reply_num) + 1;
					list.get(Integer.valueOf(mposition)).reply_num = num + "";
					adapter.update(list, xfbUserType);
				} else {
					Utils.toast(mContext, result.message);
				}
			} else {
				// A null result or an empty result code both show the generic interface failure
				// toast.
				Utils.toast(mContext, "获取接口失败", 1000);
			}

		}
	}

	/**
	 * 
	 * 判断是否是禁言状态
	 * 
	 */
	private class ForbidSpeechAsy extends AsyncTask<String, Void, QueryScoreResult<PeerInfo>> {

		@Override
		protected QueryScoreResult<PeerInfo> doInBackground(String... params) {
			QueryScoreResult<PeerInfo> queryScoreResult = null;
			try {
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("userid", mApp.getUserInfo_Xfb().userid);
				queryScoreResult = (QueryScoreResult<PeerInfo>) HttpApi.getQueryScoreResultByPullXml(params[0], map, "info", PeerInfo.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return queryScoreResult;
		}

		@Override
		protected void onPostExecute(QueryScoreResult<PeerInfo> result) {
			super.onPostExecute(result);
			if (result != null) {
				if ("17301".equals(result.result)) {
					Intent intent_speech = new Intent(mContext, SpeechActivity.class);
					intent_speech.putExtra("intent_speech", from);
					startActivityForResult(intent_speech, 1102);
				} else if ("17300".equals(result.result)) {
					Utils.showToast(mContext, result.message);
				}
			} else {
				Intent intent_speech = new Intent(mContext, SpeechActivity.class);
				intent_speech.putExtra("intent_speech", from);
				startActivityForResult(intent_speech, 1102);
			}
		}
	}

	/**
	 * 获取 圈子评论数据
	 * 
	 */
	private class GetPeerData extends AsyncTask<String, Void, QueryScoreResult<PeerInfo>> {
		/**
		 * Only shown when the user is not at the end of the list, so next-page loads triggered by
		 * scrolling run without a dialog.
		 */
		private Dialog dialog;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (!touchstate) {
				dialog = Utils.showProcessDialog_XFB(mContext, "数据获取中,请稍候...");
				dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

					@Override
					public void onDismiss(DialogInterface arg0) {
						dialog.dismiss();
					}
				});
			}
			// isLoading stops upDateRefresh from starting a second page load while this one runs.
			isLoading = true;
		}

		@Override
		protected QueryScoreResult<PeerInfo> doInBackground(String... params) {
			QueryScoreResult<PeerInfo> queryScoreResult = null;
			try {
				// A cancelled task or a finishing activity sends no request and returns null,
				// which onPostExecute handles like a failed request.
				if (!this.isCancelled() && !PeerTopicActivity.this.isFinishing()) {
					HashMap<String, String> map = new HashMap<String, String>();
					map.put("userid", mApp.getUserInfo_Xfb().userid);
					map.put("page", "" + currentPage);
					map.put("pagesize", "" + pageSize);
					// The first and last characters of the topic are stripped for the keyword,
					// e.g. "#sun#" becomes "sun"; a topic of two characters or fewer sends no
					// keyword.
					if (from.length() > 2) {
						map.put("search_keywords", from.substring(1, from.length() - 1));
					}
					queryScoreResult = (QueryScoreResult<PeerInfo>) HttpApi.getQueryScoreResultByPullXml(params[0], map, "one", PeerInfo.class);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return queryScoreResult;
		}

		@Override
		protected void onPostExecute(QueryScoreResult<PeerInfo> result) {
			super.onPostExecute(result);
			pullToRefreshListViews.setVisibility(View.VISIBLE);
			tv_nodata.setVisibility(View.GONE);
			iv_error.setVisibility(View.GONE);
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
			if (result != null) {
				// Result "000" shows the no-data text and returns early, after completing the
				// refresh and clearing the loading flag.
				if ("000".equals(result.result)) {
					tv_nodata.setVisibility(View.VISIBLE);
					pullToRefreshListViews.onRefreshComplete();
					isLoading = false;
					isRefresh = false;
					return;
				} else {
					isFirstIn = false;
					// Only code "10400" with a count updates the list; any other code leaves the
					// list and footer as they were.
					if (!StringUtils.isNullOrEmpty(result.result) && "10400".equals(result.result) && !StringUtils.isNullOrEmpty(result.count)) {
						final String max_tid = result.max_tid;
						count = Integer.parseInt(result.count);
						ShareUtils share = new ShareUtils(mContext);
						// The newest tid is saved through ShareUtils under "peerinfo", with a key
						// made of the user id followed by "max_tid".
						share.setStringForShare("peerinfo", mApp.getUserInfo_Xfb().userid + "max_tid", max_tid);
						if (result.getList() != null && result.getList().size() > 0) {
							pullToRefreshListViews.setVisibility(View.VISIBLE);
							System.out.println(result.getList().get(0).toString());
							// Page 1 swaps in the returned list instance, so the adapter must
							// receive it through update; later pages append to the existing list.
							if (currentPage == 1) {
								list.clear();
								list = result.getList();
							} else {
								list.addAll(result.getList());
								System.out.println("第300行");
							}

							adapter.update(list, xfbUserType);

							// The footer is removed and re-added only while more items remain, and
							// currentPage advances here. With count 12 and pageSize 5: page 1
							// gives 5 (next is 2), page 2 gives 10 (next is 3), and page 3 gives
							// 12, so there is no footer and no further advance.
							if (pullToRefreshListViews.getFooterViewsCount() > 0) {
								pullToRefreshListViews.removeFooterView(footer);
							}
							if (count > list.size() && count > pageSize * currentPage) {
								pullToRefreshListViews.addFooterView(footer);
								currentPage++;
							}
						} else if (currentPage == 1) {
							tv_nodata.setText("暂无数据！");
							pullToRefreshListViews.setVisibility(View.GONE);
							tv_nodata.setVisibility(View.VISIBLE);
							iv_error.setVisibility(View.GONE);

						}
					}
				}
			} else {
				// On a failed request, page 1 keeps any items already shown or shows no-data, and
				// later pages report a timeout.
				if (currentPage == 1) {
					if (list.size() > 0) {
						adapter.update(list, xfbUserType);
					} else {
						tv_nodata.setVisibility(View.VISIBLE);
						tv_nodata.setText("暂无数据！");
						pullToRefreshListViews.setVisibility(View.GONE);
					}
				} else {
					Utils.toast(mContext, "网络连接超时，请稍后再试!");
					pullToRefreshListViews.setVisibility(View.VISIBLE);
				}
			}
			// Every path except the "000" early return ends here, completing the refresh and
			// clearing both flags.
			pullToRefreshListViews.onRefreshComplete();
			isLoading = false;
			isRefresh = false;
			rl_peerTopic_all.postInvalidateDelayed(100);
		}
	}

	/**
	 * Written on the UI thread by sendComment and read by SendCommentAsy in the background.
	 */
	public String sendCotent;

	/**
	 * Copies the current text into sendCotent before starting the submit to "204.aspx".
	 */
	private void sendComment() {
		sendCotent = et_comment_content.getText().toString();
		try {
			StringUtils.substring(sendCotent);

		} catch (Exception e) {
			e.printStackTrace();
		}
		new SendCommentAsy().execute("204.aspx");
	}

	private boolean isRefresh;

	/**
	 * Total item count from the last "10400" response, used to decide whether another page exists.
	 */
	private int count;

	private FrameLayout rl_bg;

	/**
	 * Loads the next page only when the list is scrolled to its end, no load is running, a footer
	 * was added (currentPage past 1) and the server holds more items than are shown.
	 */
	@Override
	public void upDateRefresh() {
		if (touchstate && !isLoading && currentPage != 1 && count > list.size()) {
			if (getPeerData != null) {
				getPeerData.cancel(true);
			}
			isFirstIn = true;
			getPeerData = new GetPeerData();
			getPeerData.execute("202.aspx");
		}
	}

	/**
	 * touchstate is true only when the last visible row reaches the total, e.g. first 3 + visible
	 * 4 >= total 7.
	 */
	@Override
	public void upDateAction(int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		touchstate = false;
		if (firstVisibleItem + visibleItemCount >= totalItemCount) {
			touchstate = true;
		}
	}

	public boolean isLoading;

	/**
	 * A height difference above 350 px between the root view and this layout is taken as the
	 * keyboard being open, which shows the comment bar. Otherwise the bar and edit box are hidden,
	 * and the dim background too unless isPop is set.
	 */
	ViewTreeObserver.OnGlobalLayoutListener onGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
		@Override
		public void onGlobalLayout() {
			int heightDiff = rl_peerTopic_all.getRootView().getHeight() - rl_peerTopic_all.getHeight();
			if (heightDiff > 350) {
				ll_comment_circle_all.setVisibility(View.VISIBLE);
				et_comment_content.setVisibility(View.VISIBLE);
				fl_peer_pop_bg.setVisibility(View.VISIBLE);
				et_comment_content.requestFocus();
			} else {
				if (!isPop) {
					fl_peer_pop_bg.setVisibility(View.GONE);
				}
				ll_comment_circle_all.setVisibility(View.GONE);
				et_comment_content.setVisibility(View.GONE);
			}
		}
	};

	/**
	 * This runs before onResume, so the flags set for resultCode 10 trigger the reload there.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == 10) {
			if (!StringUtils.isNullOrEmpty(data.getStringExtra("send")) && "send".equals(data.getStringExtra("send"))) {
				isFirstIn = true;
				isSend = true;
				System.out.println("resultCode == 10");
				System.out.println("isFirstIn:" + isFirstIn);
				System.out.println("isSend:" + isSend);
			}
		}
		// resultCode 11 patches agree or reply counts at the returned position and passes the
		// change back through this activity's own result.
		if (resultCode == 11) {
			if (!StringUtils.isNullOrEmpty(data.getStringExtra("send2")) && "send2".equals(data.getStringExtra("send2"))) {

				if (!StringUtils.isNullOrEmpty(data.getStringExtra("position")) && !StringUtils.isNullOrEmpty(data.getStringExtra("agree_num"))) {
					int pos = Integer.parseInt(data.getStringExtra("position"));
					String agree_num = data.getStringExtra("agree_num");
					list.get(pos).agree_num = agree_num;
					Intent intent = new Intent();
					intent.putExtra("send2", "send2");
					intent.putExtra("position", pos);
					intent.putExtra("agree_num", agree_num);
					setResult(11, intent);
					// 是否红色显示赞按钮
					if (!StringUtils.isNullOrEmpty(data.getStringExtra("isRed")) && "y".equals(data.getStringExtra("isRed"))) {
						list.get(pos).my_agreed = "1";
						Intent intent2 = new Intent();
						intent2.putExtra("send2", "send2");
						intent2.putExtra("isRed", "y");
						setResult(11, intent2);
					}
					adapter.notifyDataSetChanged();
				}
			}
			if (!StringUtils.isNullOrEmpty(data.getStringExtra("send3")) && "send3".equals(data.getStringExtra("send3"))) {
				if (!StringUtils.isNullOrEmpty(data.getStringExtra("position")) && !StringUtils.isNullOrEmpty(data.getStringExtra("reply_num"))) {
					int pos = Integer.parseInt(data.getStringExtra("position"));
					String reply_num = data.getStringExtra("reply_num");
					list.get(pos).reply_num = reply_num;
					adapter.notifyDataSetChanged();
					Intent intent3 = new Intent();
					intent3.putExtra("send3", "send3");
					intent3.putExtra("position", pos);
					intent3.putExtra("isRed", "y");
					setResult(11, intent3);
				}
			}
		}
	}
}
