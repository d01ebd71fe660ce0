/*
 * Shows one question with its best answer and a paged list of answers, and lets the user post an
 * answer of their own. onResume resets to page 1 and starts AnswerListAsy, whose onPostExecute
 * fills the list header from the "Ask" and "BestAnswer" nodes and appends the "Answer" node to
 * answerInfos, which the adapter shows. Scrolling to the end of the list or tapping the retry
 * layout starts further loads, and these share mCurrentPage, isscrow, isResponse and isshow.
 * sendAnswer checks the length and runs SendAnswerAsk, and after a success it reloads page 1. When
 * the screen closes, isloading picks the result code: RESULT_OK, or 20 after an answer was posted.
 */
package solrinor.app.xfb.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Rect;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solvivo.R;
import com.solvivo.agent.activity.BaseActivity;
import com.solvivo.agent.utils.StringUtils;
import com.solvivo.agent.utils.Utils;
import com.solvivo.agent.utils.analytics.Analytics;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;

import solrinor.app.xfb.adapter.AnswerAdpter;
import solrinor.app.xfb.entity.AnswerInfo;
import solrinor.app.xfb.entity.ListBeanResult;
import solrinor.app.xfb.entity.UnsolvedQuestion;
import solrinor.app.xfb.fenbao.UserInfo;
import solrinor.app.xfb.net.HttpApi;

/**
 * T only gives the type argument of the ListBeanResult that AnswerListAsy returns, and the
 * activity casts the map entries itself.
 */
public class AnswerActivity<T> extends BaseActivity {
	private TextView et_answer_help,tv_xuanshang_detail;
	private LinearLayout ll_answer_help, ll_answer_help_all;
	private ImageView iv_answer_cancel, iv_answer_header_line;
	private EditText et_answer_content;
	private LinearLayout ll_answer_all, img_answer_background;
	private RelativeLayout rl_show_hide_root;
	private LayoutInflater mInflater;
	private TextView tv_more_text;
	private ListView lv_answer;
	private AnswerAdpter answer_adapter;
	/**
	 * Holds every answer loaded so far, page after page. It is cleared on resume, on retry and
	 * after a successful submit, and the same instance goes to the adapter.
	 */
	ArrayList<AnswerInfo> answerInfos = new ArrayList<AnswerInfo>();
	/**
	 * Replaced on each page-1 load, and the first element is the one shown in the best-answer
	 * block.
	 */
	ArrayList<AnswerInfo> bestinfo = new ArrayList<AnswerInfo>();
	UserInfo userInfo;
	/**
	 * First "Ask" record from the latest page-1 load. SendAnswerAsk reads its Title and Score.
	 */
	UnsolvedQuestion info;
	private View header_bar;
	private View headView;
	private View moreView;
	private TextView tv_title_answer;
	private TextView tv_answer_time;
	private TextView tv_answer_bestauthor;
	private TextView tv_answer_bestclass;
	private TextView tv_answer_bestdate;
	private TextView tv_answer_bestcontent;
	private LinearLayout ll_isbest;
	private LinearLayout rl_ask_question_answer;
	private LinearLayout ll_error;
	private LinearLayout ll_answer;
	private FrameLayout fr_root;
	/**
	 * Read from the visible frame's top in onWindowFocusChanged. It stays 0 until the window first
	 * gains focus, and showToast adds it to its vertical offset.
	 */
	private int statusbarHeight;
	/**
	 * Starts at 1 and is reset to 1 before each full reload. Only the scroll-to-end handler
	 * increases it.
	 */
	private int mCurrentPage = 1;
	private int pagesize = 10;
	private boolean isHaveBest = false;// 标记是否有最佳
	private boolean isshow = false;// 标记是否显示
	private String askId;
	private String userid;
	private TextView tv_answer_more_content;
	private LinearLayout ll_answer_more_content,ll_xuanshang_detail;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.xfb_answer);
		askname = getIntent().getStringExtra("askname");
		isReward = getIntent().getStringExtra("isReward");
		setTitle(askname + "的提问");
		// The Wi-Fi address is read as an int and turned into dotted form. getConnectionInfo is
		// read without a null check.
		WifiManager wm = (WifiManager) getSystemService(Context.WIFI_SERVICE);
		WifiInfo wi = wm.getConnectionInfo();
		int i = wi.getIpAddress();
		ip = intToIp(i);
		System.out.println("ip-----" + ip);

		if (mApp.getUserInfo_Xfb() != null) {
			userInfo = mApp.getUserInfo_Xfb();
		}
		askId = getIntent().getStringExtra("askId");
		// mInflater must be set before initView, because initView inflates the header and "more"
		// views with it.
		mInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		initView();
		// 软键盘弹出时调整布局大小，进入页面时隐藏软键盘
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
						| WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		// Runs after initView because every listener here is attached to a view that initView
		// looks up.
		registerListener();
		Analytics.showPageView("新房帮app-2.6.1-问答-问题详情页");
	}

	private String ip;
	private int allcount; 

	private String intToIp(int i) {
		return (i & 0xFF) + "." + ((i >> 8) & 0xFF) + "." + ((i >> 16) & 0xFF)
				+ "." + (i >> 24 & 0xFF);
	}

	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		Rect frame = new Rect();
		// frame.top is the space above the visible app area, which is the status bar height.
		getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
		// 状态栏的高度
		statusbarHeight = frame.top;
	}

	private void registerListener() {
		lv_answer.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Only the inflated "more" row reacts. It reloads the current mCurrentPage without
				// advancing it.
				if (view.equals(moreView)) {// 点击查看更多
					Analytics.trackEvent("新房帮app-2.6.1-问答-问题详情", "点击", "点击查看更多");
					tv_more_text.setText("数据获取中,请稍候...");
					onrefresh();
				
				}
			}

		});

		lv_answer.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				switch (scrollState) {
				case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
					// getCount includes the header view, so with one header and 10 answers the
					// list fires when position 10 is the last one visible.
					if (view.getLastVisiblePosition() == view.getCount() - 1) {
						// isscrow turns false once a response has no "Answer" node, and then
						// scrolling to the end loads nothing more.
						if (isscrow) {
							mCurrentPage++;
							new AnswerListAsy().execute("74.aspx");
						}
					}
					break;
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
			}

		});

		ll_answer_help.setOnClickListener(onClicker);
		iv_answer_cancel.setOnClickListener(onClicker);
		iv_answer_ok.setOnClickListener(onClicker);
		et_answer_content.addTextChangedListener(watcher);
		ll_error.setOnClickListener(onClicker);
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Any key first collapses the answer panel and shows the "help" bar again.
		ll_answer_help_all.setVisibility(View.GONE);
		img_answer_background.setVisibility(View.GONE);
		ll_answer_help.setVisibility(View.VISIBLE);
		// iskeyboard is true after the user opened the answer panel. The back key then sets the
		// result itself and finishes the activity, and the event is consumed. The result is 20
		// when an answer was posted, otherwise RESULT_OK.
		if (iskeyboard && keyCode == KeyEvent.KEYCODE_BACK) {
			if (!isloading) {
				setResult(RESULT_OK);
			} else {
				setResult(20);
			}
			finish();
			return true;
		} else if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (!isloading) {
				setResult(RESULT_OK);
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// A resume always reloads from page 1, including the first start after onCreate. The list
		// is emptied first so pages are not appended twice.
		if (answerInfos != null && answerInfos.size() > 0) {
			answerInfos.clear();
		}
		mCurrentPage = 1;
		new AnswerListAsy().execute("74.aspx");
	}

	private void onrefresh() {
		new AnswerListAsy().execute("74.aspx");
	}

	// 初始化控件
	private void initView() {
		header_bar = findViewById(R.id.header_bar);
		lv_answer = (ListView) findViewById(R.id.lv_answer);
		et_answer_help = (TextView) findViewById(R.id.tv_answer_help);
		ll_answer_help = (LinearLayout) findViewById(R.id.ll_answer_help);
		ll_answer_help_all = (LinearLayout) findViewById(R.id.ll_answer_help_all);
		iv_answer_cancel = (ImageView) findViewById(R.id.iv_answer_cancel);
		iv_answer_ok = (ImageView) findViewById(R.id.iv_answer_ok);
		et_answer_content = (EditText) findViewById(R.id.et_answer_content);
		ll_answer_all = (LinearLayout) findViewById(R.id.ll_answer_all);
		img_answer_background = (LinearLayout) findViewById(R.id.img_answer_background);
		rl_show_hide_root = (RelativeLayout) findViewById(R.id.rl_show_hide_root);
		// The "more" row is inflated here, and the item click handler compares clicked views
		// against this instance.
		moreView = mInflater.inflate(R.layout.xfb_more, null);
		tv_more_text = (TextView) moreView.findViewById(R.id.tv_more_text);
		ll_error = (LinearLayout) findViewById(R.id.ll_error);
		// The question header becomes the list's header view, so every later position and count
		// includes it.
		headView = mInflater.inflate(R.layout.xfb_answer_header, null);
		tv_title_answer = (TextView) headView
				.findViewById(R.id.tv_title_answer);// 标题
		ll_xuanshang_detail=(LinearLayout)headView.findViewById(R.id.ll_xuanshang_detail);
		tv_xuanshang_detail = (TextView)headView.findViewById(R.id.tv_xuanshang_detail);
		iv_answer_header_line = (ImageView) headView
				.findViewById(R.id.iv_answer_header_line);// 线
		rl_ask_question_answer = (LinearLayout) headView
				.findViewById(R.id.rl_ask_question_answer);
		tv_answer_time = (TextView) headView
				.findViewById(R.id.tv_answer_time);// 提问时间

		tv_answer_bestauthor = (TextView) headView
				.findViewById(R.id.tv_answer_bestauthor);// 最佳回答者
		tv_answer_bestclass = (TextView) headView
				.findViewById(R.id.tv_answer_bestclass);// 最佳回答者等级
		tv_answer_bestdate = (TextView) headView
				.findViewById(R.id.tv_answer_bestdate);
		tv_answer_bestcontent = (TextView) headView
				.findViewById(R.id.tv_answer_bestcontent);// 最佳回答者的回答
		ll_isbest = (LinearLayout) headView.findViewById(R.id.ll_isbest);// 最佳回答者布局
		tv_answer_more_content = (TextView) headView
				.findViewById(R.id.tv_answer_more_content);// 补充提问问题详情
		ll_answer_more_content = (LinearLayout) headView
				.findViewById(R.id.ll_answer_more_content);
		lv_answer.addHeaderView(headView);
		// Watches layout changes of the root. With SOFT_INPUT_ADJUST_RESIZE the window shrinks
		// when the keyboard opens, which is what this listener measures.
		rl_show_hide_root.getViewTreeObserver().addOnGlobalLayoutListener(
				onGlobalLayoutListener);
	}

	// 文本编辑事件
	TextWatcher watcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			// Fires on every edit, including the setText(" ") calls made in code, so the confirm
			// button gets its active background as soon as the panel opens.
			iv_answer_ok
					.setBackgroundResource(R.drawable.xfb_btn_answer_ok);
		}
	};
	private String content;
	private String askname;
	// 获取软键盘
	ViewTreeObserver.OnGlobalLayoutListener onGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {

		@Override
		public void onGlobalLayout() {
			// Takes the full root view height minus this layout's height. For example, 1920 minus
			// 1100 gives 820, which is above 350 and counts as keyboard open, while a gap of about
			// 100 counts as closed.
			int heightDiff = rl_show_hide_root.getRootView().getHeight()
					- rl_show_hide_root.getHeight();
			if (heightDiff > 350) {// 说明键盘是弹出状态
				ll_answer_help_all.setVisibility(View.VISIBLE);
				et_answer_content.setVisibility(View.VISIBLE);
				et_answer_content.requestFocus();
				ll_answer_help.setVisibility(View.GONE);
				img_answer_background.setVisibility(View.VISIBLE);
			} else {
				ll_answer_help.setVisibility(View.VISIBLE);
				ll_answer_help_all.setVisibility(View.GONE);
				et_answer_content.setVisibility(View.GONE);
				img_answer_background.setVisibility(View.GONE);
			}
		}
	};
	View.OnClickListener onClicker = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			switch (v.getId()) {
			// 点击加载刷新
			case R.id.ll_error:
				// Retry clears the shown answers and the adapter at once, so the old rows vanish
				// before page 1 comes back.
				if (answerInfos != null && answerInfos.size() > 0) {
					answerInfos.clear();
					if (answer_adapter != null) {
						answer_adapter.notifyDataSetChanged();
					}
				}
				mCurrentPage = 1;
				new AnswerListAsy().execute("74.aspx");
				// isResponse=false lets the answer bar show again. isshow=true makes onPostExecute
				// unhide the header line and the list that the error state hid.
				isResponse = false;
				isshow = true;
				break;
			// 我来帮他解答
			case R.id.ll_answer_help:
				Analytics.trackEvent("新房帮app-2.6.1-问答-问题详情", "点击", "我来帮他解答");
				ll_answer_help.setVisibility(View.GONE);
				ll_answer_help_all.setVisibility(View.VISIBLE);
				img_answer_background.setVisibility(View.VISIBLE);
				// Shows the panel, forces the keyboard open and focuses the input. The single
				// space written into the field triggers the watcher, and iskeyboard changes how
				// the back key behaves.
				InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				// 开启软键盘
				inputMethodManager.toggleSoftInput(0,
						InputMethodManager.HIDE_NOT_ALWAYS);
				et_answer_content.requestFocus();
				et_answer_content.setText(" ");
				iskeyboard = true;

				break;
			case R.id.iv_answer_cancel:
				// Hides the keyboard and puts the "help" bar back. The text typed so far stays in
				// the field.
				Utils.hideSoftKeyBroad(mContext, et_answer_content);
				ll_answer_help_all.setVisibility(View.GONE);
				ll_answer_help.setVisibility(View.VISIBLE);
				img_answer_background.setVisibility(View.GONE);
				break;
			case R.id.iv_answer_ok:
				sendAnswer();
				break;

			default:
				break;
			}
		}
	};
	private ImageView iv_answer_ok;
	private boolean isResponse;// 响应标记，用于控制答案编辑框的显示
	private int totalcount;
	private boolean iskeyboard = false;
	/**
	 * Read only by the scroll listener, and cleared when a response has no "Answer" node.
	 */
	private Boolean isscrow = true;// 是否可以滚动加载更多答案
	/**
	 * Set to true after a successful submit. Back handling and the header handling then return
	 * result code 20 in place of RESULT_OK.
	 */
	private Boolean isloading =false;// 标记是否操作
	private AnswerInfo answerinfo;
	private String username;
	private String  askdate;
	private String title;
	private String city;// 城市
	private String send_content;
	private String isReward = "0";//是否为激励问题
	/**
	 * 列表
	 * 
	 */
	private class AnswerListAsy extends AsyncTask<String, Void, ListBeanResult<T>> {
		Dialog dialog = null;

		@Override
		protected void onCancelled() {
			super.onCancelled();
			if (dialog != null && dialog.isShowing())
				dialog.dismiss();
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog = Utils.showProcessDialog_XFB(mContext, "数据获取中，请稍候...");
			// Dismissing the progress dialog, for example with the back key, cancels the task, and
			// onCancelled runs in place of onPostExecute.
			dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					AnswerListAsy.this.cancel(true);
				}
			});
		}

		@Override
		protected ListBeanResult<T> doInBackground(String... params) {
			ListBeanResult<T> result = null;
			try {
				HashMap<String, String> pairs = new HashMap<String, String>();
				pairs.put("id", askId);
				pairs.put("p", mCurrentPage + "");
				pairs.put("size", pagesize + "");
				// Reads userid from the app's user with no null check. Any exception here leaves
				// result null, which onPostExecute shows as the timeout error state.
				pairs.put("userid", mApp.getUserInfo_Xfb().userid);

				// Parallel arrays: each node name is parsed into the model at the same index. The
				// parsed lists are read back by node name through result.getMap().
				String[] nodes = new String[] { "Ask", "BestAnswer", "Answer" };
				Object[] models = new Object[] { new UnsolvedQuestion(),
						new AnswerInfo(), new AnswerInfo() };
				result = HttpApi.getTByPullXml(params[0], pairs, nodes, models);
			} catch (Exception e) {
				e.printStackTrace();
			}
			;
			return result;
		}

		@Override
		protected void onPostExecute(ListBeanResult<T> result) {
			super.onPostExecute(result);
			// Dismisses only while the activity is not finishing, so the window of a closing
			// screen is left alone.
			if (dialog != null && dialog.isShowing()&& AnswerActivity.this!=null&& !AnswerActivity.this.isFinishing()) {
				dialog.dismiss();
			}
			ll_error.setVisibility(View.GONE);
			if (result != null) {
				if (mCurrentPage == 1) {
					// Only page 1 carries the question itself. Later pages only add answers.
					ArrayList<UnsolvedQuestion> askinfos = (ArrayList<UnsolvedQuestion>) result.getMap().get("Ask");
					// A missing or empty "Ask" list switches to the clickable error state and
					// returns early, so the list and adapter stay as they were.
					if (askinfos == null || askinfos.size() <= 0) {
						ll_error.setVisibility(View.VISIBLE);
						ll_answer_all.setVisibility(View.GONE);
						iv_answer_header_line.setVisibility(View.GONE);
						rl_ask_question_answer.setVisibility(View.GONE);
						lv_answer.setVisibility(View.GONE);
						ll_error.setClickable(true);
						isResponse =true;
						return;
					}else{
						info  = askinfos.get(0);
					}

					if(info!=null){
						// The reward line appears only when the launching intent passed isReward
						// "1" and the server gave a non-empty xuanShang.
						if("1".equals(isReward)
								&& !StringUtils.isNullOrEmpty(info.xuanShang)){
							ll_xuanshang_detail.setVisibility(View.VISIBLE);
							tv_xuanshang_detail.setText(info.xuanShang);
						}
						if (!StringUtils.isNullOrEmpty(info.Title)) {
							tv_title_answer.setText(info.Title);
						}
						if (!StringUtils.isNullOrEmpty(info.AskDate)) {
							tv_answer_time.setText(StringUtils
									.getStringForDatenew(info.AskDate));
						}
						if (!StringUtils.isNullOrEmpty(info.Content)) {
							ll_answer_more_content.setVisibility(View.VISIBLE);
							tv_answer_more_content.setText(info.Content);
						}
						// With an AnswerCount of "0" the answer bar and list are shown even though
						// no answer rows follow.
						if (!StringUtils.isNullOrEmpty(info.AnswerCount)
								&& "0".equals(info.AnswerCount)) {
							ll_answer_all.setVisibility(View.VISIBLE);
							ll_error.setVisibility(View.GONE);
							lv_answer.setVisibility(View.VISIBLE);
						}
					}else{
						ll_error.setVisibility(View.VISIBLE);
						ll_answer_all.setVisibility(View.GONE);
						iv_answer_header_line.setVisibility(View.GONE);
						rl_ask_question_answer.setVisibility(View.GONE);
						lv_answer.setVisibility(View.GONE);
						ll_error.setClickable(true);
						isResponse =true;
					}
					
					// The best answer is shown only when this list is non-empty. Only the first
					// element is used, and each field is set only when it is non-empty.
					bestinfo = (ArrayList<AnswerInfo>)result.getMap().get("BestAnswer");
					if (bestinfo != null && bestinfo.size() > 0) {
						ll_isbest.setVisibility(View.VISIBLE);
						if (!StringUtils.isNullOrEmpty(bestinfo.get(0).UserName)) {
							tv_answer_bestauthor.setText(bestinfo.get(0).UserName);
						}
						if (!StringUtils.isNullOrEmpty(bestinfo.get(0).Content)) {
							tv_answer_bestcontent.setText(bestinfo.get(0).Content);
						}
						if (!StringUtils.isNullOrEmpty(bestinfo.get(0).Date)) {
							tv_answer_bestdate.setText(StringUtils.getStringForDate(bestinfo.get(0).Date));
						}
					}
				} else {
					// On later pages the best-answer block is hidden if the last page-1 load
					// brought none.
					if (bestinfo == null || bestinfo.size() == 0) {
						ll_isbest.setVisibility(View.GONE);
					}
				}

				if (!StringUtils.isNullOrEmpty(content)) {
					ll_answer_more_content.setVisibility(View.VISIBLE);
					tv_answer_more_content.setText(content);
				}
				ArrayList<AnswerInfo> infos = (ArrayList<AnswerInfo>) result.getMap().get("Answer");
				// A null "Answer" node ends scroll paging. An empty but present list leaves paging
				// on and adds nothing.
				if(infos==null){
					isscrow = false;
				}
				if (infos != null && infos.size() > 0) {
					answerInfos.addAll(infos);
					ll_error.setVisibility(View.GONE);
					ll_error.setClickable(false);
				}
				// The answer bar is shown by default, then hidden below when isResponse is set
				// (after an error or a successful submit) or when the server reports IsAnswer "1".
				ll_answer_all.setVisibility(View.VISIBLE);
				// 已响应时隐藏回答编辑框
				if (isResponse) {
					ll_answer_all.setVisibility(View.GONE);
				}
				// isshow is set only by the retry tap, and it brings back the views that the error
				// state hid.
				if(isshow){
					iv_answer_header_line.setVisibility(View.VISIBLE);
					rl_ask_question_answer.setVisibility(View.VISIBLE);
					lv_answer.setVisibility(View.VISIBLE);
				}
				// 当已经回答时隐藏回答编辑框
				if (result.getBean()!=null&&!StringUtils.isNullOrEmpty(result.getBean().IsAnswer)&&"1".equals(result.getBean().IsAnswer)) {
					ll_answer_all.setVisibility(View.GONE);
					// After the answer bar is hidden, the list's margins are reset to zero.
					ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) lv_answer
							.getLayoutParams();
					lp.setMargins(0, 0, 0, 0);
					lv_answer.setLayoutParams(lp);
				}
				if (result.getBean()!=null&&!StringUtils.isNullOrEmpty(result.getBean().AnswerCount)) {
					// AnswerCount must parse as an integer. Integer.valueOf throws
					// NumberFormatException on the UI thread otherwise.
					totalcount = Integer.valueOf(result.getBean().AnswerCount);
				}
				if (mCurrentPage == 1 && pagesize < totalcount
						&& lv_answer.getFooterViewsCount() < 1) {
				} else if (pagesize * mCurrentPage >= totalcount
						&& lv_answer.getFooterViewsCount() > 0) {
				} 
				// The adapter is built once from answerInfos and the best answer of that load.
				// Later loads only pass the grown list to update.
				if (answer_adapter == null) {
					answer_adapter = new AnswerAdpter(mContext, answerInfos, isHaveBest, bestinfo);
					lv_answer.setAdapter(answer_adapter);
				} else {
					answer_adapter.update(answerInfos);
				}

			} else {
				// A null result, from a network or parse failure, hides all content and shows the
				// retry layout with a timeout toast.
				lv_answer.setVisibility(View.GONE);
				ll_answer_all.setVisibility(View.GONE);
				iv_answer_header_line.setVisibility(View.GONE);
				rl_ask_question_answer.setVisibility(View.GONE);
				ll_error.setVisibility(View.VISIBLE);
				ll_error.setClickable(true);
				isResponse =true;
				Utils.toast(mContext, "网络连接超时，请稍后再试！");
			}
		}

	}

	@Override
	protected void handleHeaderEventlift() {
		super.handleHeaderEventlift();
		// The header back button uses the same result-code rule as the back key, then always
		// finishes.
		if (!isloading) {
			setResult(RESULT_OK);
		} else {
			setResult(20);
		}
		finish();
	}

	/**
	 * 发送答案
	 */
	private void sendAnswer() {
		// The field starts with a single space, so an untouched panel still sends " " rather than
		// an empty string.
		send_content = et_answer_content.getText().toString();
		int count = 0;
		try {
			// If the encoding is not supported, count stays 0 and the answer is sent anyway.
			count = StringUtils.substring(send_content);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		allcount = count;
		// Counts up to 1000 pass, for example 1000 passes and 1001 is rejected with a toast. The
		// toast text states the limit as 500 Chinese characters.
		if (count > 1000) {
			Utils.toast(mContext, "答案最多500个汉字");
		} else {
			new SendAnswerAsk().execute("76.aspx");
		}
	}

	/**
	 * 发送答案请求
	 */
	private class SendAnswerAsk extends AsyncTask<String, Void, solrinor.app.xfb.entity.Result> {
		Dialog dialog = null;

		@Override
		protected void onCancelled() {
			super.onCancelled();
			if (dialog != null && dialog.isShowing())
				dialog.dismiss();
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog = Utils.showProcessDialog_XFB(mContext, "答案提交中，请稍候...");
			dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					SendAnswerAsk.this.cancel(true);
				}
			});
		}

		@Override
		protected solrinor.app.xfb.entity.Result doInBackground(String... params) {
			solrinor.app.xfb.entity.Result result = null;
			try {
				HashMap<String, String> pairs = new HashMap<String, String>();
				pairs.put("askid", askId);
				// answeruserid, title and score are sent only when present. Title and score come
				// from the last loaded question, so they are missing if no page-1 load has
				// succeeded.
				if (userInfo != null && !StringUtils.isNullOrEmpty(userInfo.userid)) {
					pairs.put("answeruserid",userInfo.userid);
				} 
				if(info!=null&&!StringUtils.isNullOrEmpty(info.Title)){
					pairs.put("title", info.Title);
				}
				if(info!=null&&!StringUtils.isNullOrEmpty(info.Score)){
					pairs.put("score", info.Score);
				}
				// When the user has no city, the fixed value 北京 is sent.
				if (userInfo != null && !StringUtils.isNullOrEmpty(userInfo.city)) {
					pairs.put("city", userInfo.city);
				} else {
					pairs.put("city", "北京");
				}
				pairs.put("content", send_content);
				pairs.put("channelusername", "world");
				// Any exception becomes a null result, which onPostExecute reports as an interface
				// failure.
				result = HttpApi.getBeanByPullXml(params[0], pairs, solrinor.app.xfb.entity.Result.class);
			} catch (Exception e) {
				e.printStackTrace();
				result = null;
			}
			;
			return result;
		}

		@Override
		protected void onPostExecute(solrinor.app.xfb.entity.Result result) {
			super.onPostExecute(result);
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}

			if (result != null && !StringUtils.isNullOrEmpty(result.code)) {
				// Code "100" is success. Any other code shows the server's message and leaves the
				// panel and text as they are.
				if (result.code.equals("100")) {
					if(answerInfos !=null){
						answerInfos.clear();
					}
					// Marks that an answer was posted, so leaving the screen returns result code
					// 20.
					isloading =true;
					showToast("回答成功!");
					// Resets the field to the same single space the panel starts with.
					et_answer_content.setText(" ");
					mCurrentPage=1;
					isResponse =true;
					// Reloads page 1 with isResponse set, so the reloaded view keeps the answer
					// bar hidden.
					new AnswerListAsy().execute("74.aspx");
					ll_answer_all.setVisibility(View.GONE);
					img_answer_background.setVisibility(View.GONE);
					ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) lv_answer.getLayoutParams();
					lp.setMargins(0, 0, 0, 0);
					lv_answer.setLayoutParams(lp);
				} else {
					Utils.toast(mContext, result.message);
				}
			} else {
				img_answer_background.setVisibility(View.GONE);
				// On a failed call the dimmed background is removed but the input panel stays
				// open.
				Utils.toast(mContext, "获取接口失败", 1000);
			}
		}
		private void showToast(String toastInfo){
			Toast toast = Toast.makeText(mContext, "", Toast.LENGTH_SHORT);
			// Places the toast below the header bar and status bar plus 330 px. For example, a 96
			// px header and a 48 px status bar give 96+48+330 = 474 px from the top.
			toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, header_bar.getHeight()+statusbarHeight+330);

			// The inflated layout is wrapped in a new LinearLayout before it becomes the toast's
			// view. Only the success text is shown, and the name line is hidden.
			LinearLayout ll = new LinearLayout(mContext);
			View view = LayoutInflater.from(mContext).inflate(R.layout.xfb_toast_view, null);
			TextView tv_name = (TextView) view.findViewById(R.id.tv_name);
			TextView tv_name_success = (TextView) view.findViewById(R.id.tv_name_success);
			tv_name.setVisibility(View.GONE);
			tv_name_success.setText(toastInfo);
			ll.addView(view);
			toast.setView(ll);
			toast.show();
		}
	}

}
