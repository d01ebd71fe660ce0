/*
 * Shows a paged social feed with four views selected by `currentTag`: 0 is the circle feed, 1 is
 * the user's own posts, 2 is the user's comments and 3 is the user's messages. Views 0 and 1 share
 * `list` and `adapter`, while views 2 and 3 have their own list and adapter. `reloadData` resets a
 * view to page 1 and starts the matching AsyncTask, and `loadData` fetches the next page when the
 * list scrolls to its end. Each fetch task writes back into the shared per-view arrays
 * `currentPage`, `count` and `isRefresh`, and into the `isLoading` flag. Separate tasks load the
 * hot-topic header, submit inline comments and check whether the user is muted. The flags
 * `isFirstIn` and `isSend` gate reloading, so a view is refetched only after one of them has been
 * set.
 */
package solrinor.app.xfb.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agent.activity.BaseActivity;
import com.solvivo.agent.activity.LoginActivity;
import com.solvivo.agent.utils.ShareUtils;
import com.solvivo.agent.utils.StringUtils;
import com.solvivo.agent.utils.Utils;
import com.solvivo.agent.utils.analytics.Analytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import solrinor.app.xfb.adapter.PeerAdapter;
import solrinor.app.xfb.adapter.PeerCommentAdapter;
import solrinor.app.xfb.adapter.PeerMessageAdapter;
import solrinor.app.xfb.entity.HotTopicInfo;
import solrinor.app.xfb.entity.PeerCommentInfo;
import solrinor.app.xfb.entity.PeerInfo;
import solrinor.app.xfb.entity.PeerMessageInfo;
import solrinor.app.xfb.entity.QueryScoreResult;
import solrinor.app.xfb.entity.Result;
import solrinor.app.xfb.net.Apn;
import solrinor.app.xfb.net.HttpApi;
import solrinor.app.xfb.utils.Callback_activity;
import solrinor.app.xfb.view.PullToRefreshListView;

/**
 * Implements `PullToRefreshListView.UpDate`, so the list reports scroll positions to
 * `upDateAction` and asks for more data through `upDateRefresh`.
 */
public class PeerActivity extends BaseActivity implements View.OnClickListener,
		PullToRefreshListView.UpDate {

	/**
	 * `hottopic` is a header view inflated separately in `initView`; it is added to or removed
	 * from the list depending on the current view.
	 */
	private View header_bar, hottopic;
	private LinearLayout ll_header_left, ll_header_middle, ll_hotTop,
			ll_topic01, ll_topic02;
	private TextView tv_header_middle, tv_topic01, tv_topic02, tv_nodata;
	private ImageView iv_header_right, iv_header_up, iv_error;
	private PullToRefreshListView pullToRefreshListView;
	private RelativeLayout rl_peer_all, rl_peerpopwindow_all,
			rl_peerpopwindow_mypublish, rl_peerpopwindow_mycomment,
			rl_peerpopwindow_myMessage;
	private ImageView iv_peerpopwindow_all, iv_peerpopwindow_myPublish,
			iv_peerpopwindow_myComment, iv_peerpopwindow_myMessage;
	private View pop_me, line01, v_lines;
	private PopupWindow mPopView;
	/**
	 * Request code used when starting SpeechActivity to write a new post; `onActivityResult`
	 * checks result codes only and does not check this value.
	 */
	private int REQUESTCODE_SPEECH = 1200;
	/**
	 * List scroll state, saved in `onCreate` and `onPause` and restored in `onResume` so the feed
	 * keeps its position across pauses.
	 */
	Parcelable state = null;
	private LinearLayout ll_comment_circle_all;
	private FrameLayout fl_peer_pop_bg;
	private ImageView iv_comment_cancel, iv_comment_ok;
	private EditText et_comment_content;
	private String city, message;
	/**
	 * `xfbUserType` is parsed from the user info in `initView`; the values 2 and 3 block posting
	 * in `onClick`.
	 */
	private int pageSize = 10, xfbUserType; // 每页多少条
	private int firstVisiblePosition, scrollY;
	private boolean isSend_comment = false;
	/**
	 * Hot topics from the last successful GetHotTopicAsy; `setHotTopic` shows up to the first four
	 * of them.
	 */
	ArrayList<HotTopicInfo> list_hotTopics = new ArrayList<HotTopicInfo>();
	/**
	 * Feed rows for views 0 and 1; GetPeerData replaces this list on page 1 and appends to it on
	 * later pages.
	 */
	List<PeerInfo> list = new ArrayList<PeerInfo>();
	List<PeerCommentInfo> list2 = new ArrayList<PeerCommentInfo>();
	List<PeerMessageInfo> list3 = new ArrayList<PeerMessageInfo>();
	private PeerAdapter adapter = null;
	private PeerCommentAdapter adapter2 = null;
	private PeerMessageAdapter adapter3 = null;
	/**
	 * Number of views; each per-view array below has this size and is indexed by `currentTag` (0
	 * to 3).
	 */
	private int length = 4;
	/**
	 * Next page to request for each view; set to 1 by `reloadData` and increased by a fetch task
	 * when more rows remain on the server.
	 */
	private int[] currentPage = new int[length];
	int[] pages = new int[length];
	// 0：代表同行圈;1:代表我的动态；2：代表我的评论：3：代表我的消息
	private int currentTag = 0;
	/**
	 * Launch source taken from the intent; the value "3" makes `onResume` open the messages view,
	 * and getMessageData clears it afterwards.
	 */
	private String from;
	// 0代表同行圈;1代表我的动态；2代表我的评论：3代表我的消息
	private String[] currentTitle = { "同行圈", "我的动态", "我的评论", "我的消息" };

	// 定义一个布尔值，用来标示是否在刷新数据中。
	boolean[] isRefresh = new boolean[length];

	// 每个栏目的总数据数
	private int[] count = new int[length];
	/**
	 * The running fetch task for each kind of data is kept here so a new request can cancel the
	 * previous one first.
	 */
	private GetPeerData getPeerData = null;
	private getMessageData getMessageData = null;
	private GetPeerCommentData getPeerCommentData = null;
	private View footer = null;
	/**
	 * `touchstate` is true while the last list row is visible and is set by `upDateAction`.
	 * `isSend` forces `reloadData` to run after a post, a retry or an external request.
	 */
	private boolean touchstate = false, isSend = false;// 判断最后一行是否可见.
	/**
	 * While true, `reloadData` refetches page 1; it starts true so the first `onResume` loads
	 * data, and `reloadData` clears it.
	 */
	private boolean isFirstIn = true;// 是否自动刷新
	private boolean isComment = false;// 是否点击评论
	private boolean isPop = false; // 标志是否点击头bar弹出pop
	public boolean isLoading;// 判断是否正在请求数据
	/**
	 * Controls when the hot-topic result is applied: `onCreate` sets 1, so that first response is
	 * only stored. GetPeerData sets 2 before refetching, so that response calls `setHotTopic` and
	 * sets the value to -1.
	 */
	private int hotTopicCount = -1;// 判断热门话题是否加载完成
	/**
	 * Records whether `hottopic` is attached as a list header, so `reloadData` does not add it
	 * twice.
	 */
	private boolean isHeadViewExist = false;// 热门话题布局是否在显示
	private boolean isSpeech = false;// 判断是否禁言
	private boolean isRefrsh_replyNum = false;

	/**
	 * Without a login the screen opens LoginActivity and finishes without inflating anything.
	 * Otherwise it builds the views, saves the initial list state, reads the city and starts
	 * loading hot topics. The feed itself is first loaded in `onResume`, because `isFirstIn`
	 * starts true.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (!mApp.isLogined()) {
			Intent intent = new Intent(mContext, LoginActivity.class);
			startActivity(intent);
			finish();
		} else {
			setContentView(R.layout.xfb_peer);
			Analytics.showPageView("新房帮app-2.6.1-同行圈");
			initView();
			// Captured here so the first `onResume` has a non-null state to restore before any
			// pause has happened.
			state = pullToRefreshListView.onSaveInstanceState();
			registerLisenter();
			if (!StringUtils.isNullOrEmpty(mApp.getUserInfo_Xfb().city)) {
				city = mApp.getUserInfo_Xfb().city;
			}
			// Keeps the keyboard hidden on entry and resizes the layout when it opens; the layout
			// listener needs that resize to detect the keyboard from the height change.
			getWindow().setSoftInputMode(
					WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN
							| WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
			// Topics are stored but not shown yet: `hotTopicCount` becomes 1, so GetHotTopicAsy
			// skips `setHotTopic` until GetPeerData asks for it.
			new GetHotTopicAsy().execute("302.aspx");
			hotTopicCount = 1;
		}
	}

	/**
	 * Wires clicks, the comment text watcher and pull-to-refresh; it must run after `initView`,
	 * because it uses the views found there.
	 */
	private void registerLisenter() {
		// `LinkMovementMethod` is needed for the ClickableSpans built by `getTopic` to receive
		// taps.
		tv_topic01.setMovementMethod(LinkMovementMethod.getInstance());
		tv_topic02.setMovementMethod(LinkMovementMethod.getInstance());
		ll_header_middle.setOnClickListener(this);
		rl_peerpopwindow_all.setOnClickListener(this);
		rl_peerpopwindow_mypublish.setOnClickListener(this);
		rl_peerpopwindow_mycomment.setOnClickListener(this);
		rl_peerpopwindow_myMessage.setOnClickListener(this);
		iv_comment_cancel.setOnClickListener(this);
		iv_comment_ok.setOnClickListener(this);
		ll_header_left.setOnClickListener(this);
		ll_header_middle.setOnClickListener(this);
		iv_header_right.setOnClickListener(this);
		iv_error.setOnClickListener(this);
		et_comment_content.addTextChangedListener(watcher);
		// Pulling down marks the current view for a fresh page-1 load; while a fetch is already
		// running (`isLoading`), `isFirstIn` is still set, so the next reload will run.
		pullToRefreshListView.setonRefreshListener(new PullToRefreshListView.OnRefreshListener() {

			@Override
			public void onRefresh() {
				isFirstIn = true;
				Analytics.trackEvent("新房帮app-2.6.1-同行圈", "下滑", "刷新");
				if (!isLoading) {
					isRefresh[currentTag] = true;
					reloadData(currentTag);
				}
			}
		});

	}

	/**
	 * Finds the views in the main layout and in two separately inflated layouts (the hot-topic
	 * header and the view-switch popup), and creates the three adapters. `xfbUserType` is parsed
	 * here before the adapters are built, because each adapter receives it.
	 */
	private void initView() {
		hottopic = LayoutInflater.from(this).inflate(
				R.layout.xfb_peer_hottopic_headitem, null);
		tv_topic01 = (TextView) hottopic.findViewById(R.id.tv_topic01);
		line01 = (View) hottopic.findViewById(R.id.line01);
		ll_topic01 = (LinearLayout) hottopic.findViewById(R.id.ll_topic01);
		tv_topic02 = (TextView) hottopic.findViewById(R.id.tv_topic02);
		ll_topic02 = (LinearLayout) hottopic.findViewById(R.id.ll_topic02);
		ll_hotTop = (LinearLayout) hottopic.findViewById(R.id.ll_hotTop);
		v_lines = (View) hottopic.findViewById(R.id.v_lines);
		// `Integer.parseInt` throws if the stored type is not numeric; when the type is empty,
		// `xfbUserType` stays 0.
		if (!StringUtils.isNullOrEmpty(mApp.getUserInfo_Xfb().xfbUserType)) {
			xfbUserType = Integer.parseInt(mApp.getUserInfo_Xfb().xfbUserType
					.trim());
		}
		ll_header_left = (LinearLayout) findViewById(R.id.ll_header_left);
		ll_header_middle = (LinearLayout) findViewById(R.id.ll_header_middle);
		tv_header_middle = (TextView) findViewById(R.id.tv_header_middle);
		iv_header_right = (ImageView) findViewById(R.id.iv_header_right);
		pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.pullToRefreshListViews);
		pullToRefreshListView.setUpDate(this);
		// The footer is added once here; the fetch tasks then remove it and add it again, so it
		// appears only while more pages remain.
		footer = LayoutInflater.from(this).inflate(R.layout.xfb_footer, null);
		pullToRefreshListView.addFooterView(footer);
		pullToRefreshListView.setVisibility(View.GONE);
		iv_error = (ImageView) findViewById(R.id.iv_error);
		tv_nodata = (TextView) findViewById(R.id.tv_nodata);
		header_bar = findViewById(R.id.header_bar);
		iv_header_up = (ImageView) findViewById(R.id.iv_header_up);
		fl_peer_pop_bg = (FrameLayout) findViewById(R.id.fl_peer_pop_bg);
		pop_me = LayoutInflater.from(this).inflate(
				R.layout.xfb_peer_popwindow_item, null);
		rl_peerpopwindow_all = (RelativeLayout) pop_me
				.findViewById(R.id.rl_peerpopwindow_all);
		rl_peerpopwindow_mypublish = (RelativeLayout) pop_me
				.findViewById(R.id.rl_peerpopwindow_mypublish);
		rl_peerpopwindow_mycomment = (RelativeLayout) pop_me
				.findViewById(R.id.rl_peerpopwindow_mycomment);
		rl_peerpopwindow_myMessage = (RelativeLayout) pop_me
				.findViewById(R.id.rl_peerpopwindow_myMessage);
		iv_peerpopwindow_all = (ImageView) pop_me
				.findViewById(R.id.iv_peerpopwindow_all);
		iv_peerpopwindow_myPublish = (ImageView) pop_me
				.findViewById(R.id.iv_peerpopwindow_myPublish);
		iv_peerpopwindow_myComment = (ImageView) pop_me
				.findViewById(R.id.iv_peerpopwindow_myComment);
		iv_peerpopwindow_myMessage = (ImageView) pop_me
				.findViewById(R.id.iv_peerpopwindow_myMessage);
		rl_peer_all = (RelativeLayout) findViewById(R.id.rl_peer_all);
		// Watches every layout pass of the root layout to tell whether the soft keyboard is open;
		// see `onGlobalLayoutListener`.
		rl_peer_all.getViewTreeObserver().addOnGlobalLayoutListener(
				onGlobalLayoutListener);
		ll_comment_circle_all = (LinearLayout) findViewById(R.id.ll_comment_circle_all);
		iv_comment_cancel = (ImageView) findViewById(R.id.iv_comment_cancel);
		iv_comment_ok = (ImageView) findViewById(R.id.iv_comment_ok);
		et_comment_content = (EditText) findViewById(R.id.et_comment_content);
		adapter = new PeerAdapter(PeerActivity.this, list, xfbUserType,
				currentTag, mApp.getUserInfo_Xfb().userid);
		// The adapter reports the position and post id of the row whose comment button was tapped;
		// they are stored in `mposition` and `mtid` for SendCommentAsy, and the comment bar is
		// opened.
		adapter.setCallback_acitivty(new Callback_activity() {

			@Override
			public void changeToDown(int tag, boolean isRefresh) {
			}

			@Override
			public void callback_peerComment(String position, String tid) {
				mposition = position;
				mtid = tid;
				showComment();
			}

			@Override
			public void callback_peerComment(String position, String tid,
					String newcode) {
			}
		});
		adapter2 = new PeerCommentAdapter(PeerActivity.this, list2,
				xfbUserType, currentTag);
		adapter3 = new PeerMessageAdapter(PeerActivity.this, list3,
				xfbUserType, currentTag);
	}

	/**
	 * Handles the back button, the title (view switcher), error retry, the post button, the
	 * comment bar buttons and the four popup rows. Each popup row sets `currentTag` and then calls
	 * `showPop` before `reloadData`. `showPop` runs `checkBg`, which sets `isFirstIn`; without
	 * that, `reloadData` would do nothing.
	 */
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		// 返回
		case R.id.ll_header_left:
			finish();
			break;
		// 切换栏目弹出
		case R.id.ll_header_middle:
			showPop();
			break;
		// 加载失败，点击重新加载
		case R.id.iv_error:
			// Tapping the error image forces a page-1 reload of the current view.
			isFirstIn = true;
			isSend = true;
			reloadData(currentTag);
			break;
		// 右上角按钮
		case R.id.iv_header_right:
			if (currentTag == 1) {
				Analytics.trackEvent("新房帮app-2.6.1-我的动态页", "点击", "写动态");
			} else if (currentTag == 2) {
				Analytics.trackEvent("新房帮app-2.6.1-我的评论页", "点击", "发言");
			} else
				Analytics.trackEvent("新房帮app-2.6.1-同行圈", "点击", "发言按钮");
			// Users of type 2 or 3 get a toast instead of the post screen. A muted user
			// (`isSpeech` set by ForbidSpeech) sees the server's message instead.
			if (xfbUserType == 2 || xfbUserType == 3) {
				Utils.toast(mContext, "升级为置业顾问才能发言哦！");
			} else {
				Analytics.trackEvent("新房帮app-2.6.1-列表页", "点击", "发布");
				if (!isSpeech) {
					Intent intent = new Intent(mContext, SpeechActivity.class);
					startActivityForResult(intent, REQUESTCODE_SPEECH);
				} else {
					Utils.showToast(mContext, message);
				}
			}
			break;

		// 取消评论
		case R.id.iv_comment_cancel:
			// Closes the comment bar by hiding the keyboard, the dim background and the input row.
			isComment = false;
			Utils.hideSoftKeyBroad(mContext, et_comment_content);
			fl_peer_pop_bg.setVisibility(View.GONE);
			ll_comment_circle_all.setVisibility(View.GONE);
			break;
		// 提交评论
		case R.id.iv_comment_ok:
			// Empty input does nothing; the button image reflects this through `watcher`.
			if (!StringUtils.isNullOrEmpty(et_comment_content.getText()
					.toString()))
				sendComment();
			break;
		// 切换到全部
		case R.id.rl_peerpopwindow_all:
			currentTag = 0;
			showPop();
			reloadData(currentTag);
			Analytics.trackEvent("新房帮app-2.6.1-列表页", "点击", "全部");
			break;
		// 切换到我的动态
		case R.id.rl_peerpopwindow_mypublish:
			currentTag = 1;
			// `isShown()` is checked before removal; for views 1 to 3 the header is also removed
			// later by the fetch tasks or by `setHotTopic`.
			if (hottopic.isShown()) {
				pullToRefreshListView.removeHeaderView(hottopic);
				isHeadViewExist = false;
			}
			showPop();
			reloadData(currentTag);
			Analytics.trackEvent("新房帮app-2.6.1-列表页", "点击", "我的动态");
			break;
		// 切换到我的评论
		case R.id.rl_peerpopwindow_mycomment:
			currentTag = 2;
			if (hottopic.isShown()) {
				pullToRefreshListView.removeHeaderView(hottopic);
				isHeadViewExist = false;
			}
			showPop();
			reloadData(currentTag);
			Analytics.trackEvent("新房帮app-2.6.1-列表页", "点击", "我的评论");
			break;
		// 切换到我的消息
		case R.id.rl_peerpopwindow_myMessage:
			currentTag = 3;
			if (hottopic.isShown()) {
				pullToRefreshListView.removeHeaderView(hottopic);
				isHeadViewExist = false;
			}
			showPop();
			reloadData(currentTag);
			Analytics.trackEvent("新房帮app-2.6.1-列表页", "点击", "我的消息");
			break;
		default:
			break;
		}
	}

	/**
	 * Compares the root view height with the layout height; a difference above 220 pixels is
	 * treated as an open keyboard, which shows the comment bar and focuses its input. Otherwise
	 * the bar is hidden, and the dim background is kept while the view-switch popup is open
	 * (`isPop`).
	 */
	ViewTreeObserver.OnGlobalLayoutListener onGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {

		@Override
		public void onGlobalLayout() {
			int heightDiff = rl_peer_all.getRootView().getHeight()
					- rl_peer_all.getHeight();
			if (heightDiff > 220) { // 说明键盘是弹出状态
				ll_comment_circle_all.setVisibility(View.VISIBLE);
				et_comment_content.setVisibility(View.VISIBLE);
				fl_peer_pop_bg.setVisibility(View.VISIBLE);
				et_comment_content.requestFocus();
			} else {
				if (!isPop)
					fl_peer_pop_bg.setVisibility(View.GONE);
				ll_comment_circle_all.setVisibility(View.GONE);
				et_comment_content.setVisibility(View.GONE);
			}
		}
	};

	/**
	 * Runs before `onResume`, so flags set here decide whether `onResume` reloads. Result code 10
	 * with "send" means a new post was made, and a full reload is scheduled. Result code 11
	 * carries a row position with new agree or reply counts; these are written straight into
	 * `list` without a reload.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Log.i("PeerActivity", "onActivityResult()");
		// 发布动态后刷新列表
		if (resultCode == 10 && data != null && !"".equals(data)) {
			// Setting both flags lets the `reloadData` call in the following `onResume` pass its
			// guard.
			if (!StringUtils.isNullOrEmpty(data.getStringExtra("send"))
					&& "send".equals(data.getStringExtra("send"))) {
				isFirstIn = true;
				isSend = true;
			}

		}
		// 处理回复数和赞同数
		if (resultCode == 11 && data != null && !"".equals(data)) {
			// 处理赞同数
			if (!StringUtils.isNullOrEmpty(data.getStringExtra("send2"))
					&& "send2".equals(data.getStringExtra("send2"))) {
				if (!StringUtils.isNullOrEmpty(data.getStringExtra("position"))
						&& !StringUtils.isNullOrEmpty(data
								.getStringExtra("agree_num"))) {
					// The position is an index into `list`; a non-numeric value throws
					// NumberFormatException, and an index outside the list throws.
					int pos = Integer.parseInt(data.getStringExtra("position"));
					String agree_num = data.getStringExtra("agree_num");
					list.get(pos).agree_num = agree_num;
					// 判断本人是否已赞同
					if (!StringUtils.isNullOrEmpty(data.getStringExtra("isRed"))
							&& "y".equals(data.getStringExtra("isRed"))) {
						// Marks the row as agreed by this user when the caller reports "isRed" as
						// "y"; nothing clears the mark here.
						list.get(pos).my_agreed = "1";
					}
					adapter.notifyDataSetChanged();
					Log.i("PeerActivity", "agree_num==" + agree_num);
					Log.i("PeerActivity", "position==" + pos);
				}
			}
			// 处理回复数
			if (!StringUtils.isNullOrEmpty(data.getStringExtra("send3"))
					&& "send3".equals(data.getStringExtra("send3"))) {
				if (!StringUtils.isNullOrEmpty(data.getStringExtra("position"))
						&& !StringUtils.isNullOrEmpty(data
								.getStringExtra("reply_num"))) {
					// The same position handling as the agree branch, applied to the reply count.
					int pos = Integer.parseInt(data.getStringExtra("position"));
					String reply_num = data.getStringExtra("reply_num");
					list.get(pos).reply_num = reply_num;
					adapter.notifyDataSetChanged();
				}
			}
		}
	}

	/**
	 * Restarts a view from page 1, and only when `isSend` or `isFirstIn` is set. Otherwise the
	 * call does nothing, which is why `onResume` can call it on every resume. It sets the title,
	 * shows the post button on views 0 to 2, attaches the adapter for the view and starts its task
	 * after cancelling the previous one. At the end it removes the footer and clears both flags.
	 */
	private void reloadData(int tag) {
		if (isSend || isFirstIn) {
			currentTag = tag;
			// 把当前页数置为第一页
			currentPage[currentTag] = 1;
			// This check is always true here, because the page was just set to 1.
			if (currentPage[currentTag] == 1) {
				tv_header_middle.setText(currentTitle[currentTag]);
			}
			if (currentTag == 0 || currentTag == 1 || currentTag == 2) {
				iv_header_right.setVisibility(View.VISIBLE);
			} else {
				iv_header_right.setVisibility(View.GONE);
			}
			switch (currentTag) {
			// 0代表同行圈
			case 0:
			case 1:
				// The header is added only on view 0; view 1 shares this branch but keeps the feed
				// without the header.
				if (!hottopic.isShown() && !isHeadViewExist)
					if (currentTag == 0) {
						pullToRefreshListView.addHeaderView(hottopic);
						isHeadViewExist = true;
					}
				// Views 0 and 1 share `adapter`; GetPeerData reads `currentTag` to add the
				// "mythread" filter for view 1.
				pullToRefreshListView.setAdapter(adapter);
				adapter.update(list, xfbUserType);
				if (getPeerData != null) {
					getPeerData.cancel(true);
				}
				getPeerData = new GetPeerData();
				getPeerData.execute("202.aspx");
				if (getPeerCommentData != null) {
					getPeerCommentData.cancel(true);
				}
				break;
			// 2代表我的评论
			case 2:
				pullToRefreshListView.setAdapter(adapter2);
				adapter2.update(list2);
				if (getPeerCommentData != null) {
					getPeerCommentData.cancel(true);
				}
				getPeerCommentData = new GetPeerCommentData();
				getPeerCommentData.execute("212.aspx");
				if (getPeerData != null) {
					getPeerData.cancel(true);
				}
				break;
			// 3代表我的消息：
			case 3:
				pullToRefreshListView.setAdapter(adapter3);
				adapter3.update(list3);
				if (getMessageData != null) {
					getMessageData.cancel(true);
				}
				getMessageData = new getMessageData();
				getMessageData.execute("241.aspx");
				if (getPeerCommentData != null) {
					getPeerCommentData.cancel(true);
				}
				if (getPeerData != null) {
					getPeerData.cancel(true);
				}
				if (getPeerCommentData != null) {
					getPeerCommentData.cancel(true);
				}
				break;
			default:
				break;
			}
			// 如果页脚存在，则移除。
			if (pullToRefreshListView.getFooterViewsCount() > 0) {
				// The footer is removed until the fetch result shows there is another page.
				pullToRefreshListView.removeFooterView(footer);
			}
			// Clearing both flags makes later `onResume` calls skip reloading until a refresh,
			// retry, view switch or post sets one again.
			isFirstIn = false;
			isSend = false;
		}
	}

	/**
	 * Fetches the next page for a view without resetting it, using the page number already
	 * increased by the last task. It is called from `upDateRefresh` and, unlike `reloadData`, has
	 * no flag guard.
	 */
	private void loadData(int tag) {
		currentTag = tag;
		switch (currentTag) {
		// 0代表同行圈
		case 0:
		case 1:
			if (getPeerData != null) {
				getPeerData.cancel(true);
			}
			getPeerData = new GetPeerData();
			getPeerData.execute("202.aspx");
			if (getPeerCommentData != null) {
				getPeerCommentData.cancel(true);
			}
			break;
		// 代表我的评论
		case 2:
			if (getPeerCommentData != null) {
				getPeerCommentData.cancel(true);
			}
			getPeerCommentData = new GetPeerCommentData();
			getPeerCommentData.execute("212.aspx");
			if (getPeerData != null) {
				getPeerData.cancel(true);
			}
			break;
		case 3:
			if (getPeerData != null) {
				getPeerData.cancel(true);
			}
			if (getPeerCommentData != null) {
				getPeerCommentData.cancel(true);
			}
			if (getMessageData != null) {
				getMessageData.cancel(true);
			}
			getMessageData = new getMessageData();
			getMessageData.execute("241.aspx");
			break;
		default:
			break;
		}
	}

	/**
	 * When the activity is reused and the user is no longer logged in, it opens login with the
	 * extra "date"="2" and the saved username, then finishes. The new "from" extra is stored for
	 * `onResume`.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		if (!mApp.isLogined()) {
			Intent intent1 = new Intent(mContext, LoginActivity.class);
			intent1.putExtra("date", "2");
			if (mApp.getUserInfo_Xfb() != null) {
				intent1.putExtra("username",
						mApp.getUserInfo_Xfb().username);
			}
			startActivity(intent1);
			finish();
		}
		from = intent.getStringExtra("from");
	}

	/**
	 * On every resume it refreshes the city, restores the list position and reloads the view if a
	 * flag asks for it. If `from` is "3", it switches to messages and forces a reload. It also
	 * hides the comment bar and re-checks the mute status.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// The city is filled in only if it is still empty, for example when user info arrived
		// after `onCreate`.
		if (StringUtils.isNullOrEmpty(city)
				&& !StringUtils.isNullOrEmpty(mApp.getUserInfo_Xfb().city)) {
			city = mApp.getUserInfo_Xfb().city;
		}
		if (state != null)
			pullToRefreshListView.onRestoreInstanceState(state);
		// Falls back to the launch intent when `onNewIntent` has not set `from`; getMessageData
		// clears both so this happens once.
		if (StringUtils.isNullOrEmpty(from)) {
			from = getIntent().getStringExtra("from");
		}
		if (!StringUtils.isNullOrEmpty(from) && "3".equals(from)) {
			currentTag = 3;
			isFirstIn = true;
			isSend = true;
			reloadData(currentTag);
		} else {
			// This call does nothing unless `isFirstIn` or `isSend` has been set since the last
			// reload.
			reloadData(currentTag);
		}
		rl_peer_all.postInvalidateDelayed(100);
		isComment = false;
		ll_comment_circle_all.setVisibility(View.GONE);
		fl_peer_pop_bg.setVisibility(View.GONE);
		// The mute status is fetched on every resume, so a mute change on the server takes effect
		// the next time the screen is shown.
		new ForbidSpeech().execute("348.aspx");
	}

	/**
	 * Saves the scroll position so `onResume` can restore it when the user returns.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		state = pullToRefreshListView.onSaveInstanceState();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	/**
	 * Marks the current view's row in the popup with the green background and clears the other
	 * three rows. It also sets `isFirstIn`, which is what allows the `reloadData` after a popup
	 * selection to run.
	 */
	private void checkBg() {
		isFirstIn = true;
		if (currentTag == 0) {
			iv_peerpopwindow_all
					.setBackgroundResource(R.drawable.xfb_checked_green_bg);
			iv_peerpopwindow_myPublish.setBackgroundDrawable(null);
			iv_peerpopwindow_myComment.setBackgroundDrawable(null);
			iv_peerpopwindow_myMessage.setBackgroundDrawable(null);
		} else if (currentTag == 1) {
			iv_peerpopwindow_all.setBackgroundDrawable(null);
			iv_peerpopwindow_myPublish
					.setBackgroundResource(R.drawable.xfb_checked_green_bg);
			iv_peerpopwindow_myComment.setBackgroundDrawable(null);
			iv_peerpopwindow_myMessage.setBackgroundDrawable(null);
		} else if (currentTag == 2) {
			iv_peerpopwindow_all.setBackgroundDrawable(null);
			iv_peerpopwindow_myPublish.setBackgroundDrawable(null);
			iv_peerpopwindow_myComment
					.setBackgroundResource(R.drawable.xfb_checked_green_bg);
			iv_peerpopwindow_myMessage.setBackgroundDrawable(null);
		} else {
			iv_peerpopwindow_all.setBackgroundDrawable(null);
			iv_peerpopwindow_myPublish.setBackgroundDrawable(null);
			iv_peerpopwindow_myComment.setBackgroundDrawable(null);
			iv_peerpopwindow_myMessage
					.setBackgroundResource(R.drawable.xfb_checked_green_bg);
		}
	}

	/**
	 * Top of the visible window frame, used as the popup's vertical offset; it is set in
	 * `onWindowFocusChanged`.
	 */
	private int statusbarHeight;

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		Rect frame = new Rect();
		getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
		statusbarHeight = frame.top;
		// A zero top (for example when the frame is not yet known) falls back to 48 pixels so the
		// popup does not cover the header bar.
		if (statusbarHeight == 0)
			statusbarHeight = 48;
	}

	// 弹出切换栏目框
	public void showPop() {
		// `checkBg` runs on every toggle, so it also sets `isFirstIn` when the popup is only being
		// closed.
		checkBg();
		ll_comment_circle_all.setVisibility(View.GONE);
		// Toggles the popup. When none exists one is created and shown; when one is showing it is
		// dismissed and dropped; a dismissed instance is replaced with a new one. It is shown
		// below the header at the header height plus `statusbarHeight`.
		if (mPopView == null) {
			isPop = true;
			mPopView = new PopupWindow(pop_me, LayoutParams.MATCH_PARENT,
					LayoutParams.WRAP_CONTENT, true);
			// A non-null background is what lets the focusable popup react to outside touches and
			// dismiss itself.
			mPopView.setBackgroundDrawable(new ColorDrawable(0));// 设置此参数获得焦点，否则无法点击
			mPopView.setOutsideTouchable(true);
			mPopView.showAtLocation(header_bar, Gravity.TOP, 0,
					header_bar.getHeight() + statusbarHeight);
			mPopView.update();
			fl_peer_pop_bg.setVisibility(View.VISIBLE);
			iv_header_up.setBackgroundResource(R.drawable.xfb_icon_up);
		} else if (mPopView.isShowing()) {
			isPop = false;
			mPopView.dismiss();
			fl_peer_pop_bg.setVisibility(View.GONE);
			iv_header_up.setBackgroundResource(R.drawable.xfb_icon_down);
			mPopView = null;
		} else {
			isPop = true;
			mPopView = null;
			mPopView = new PopupWindow(pop_me, LayoutParams.MATCH_PARENT,
					LayoutParams.WRAP_CONTENT, true);
			mPopView.setBackgroundDrawable(new ColorDrawable(0));// 设置此参数获得焦点，否则无法点击
			mPopView.setOutsideTouchable(true);
			mPopView.showAtLocation(header_bar, Gravity.TOP, 0,
					header_bar.getHeight() + statusbarHeight);
			mPopView.update();
			fl_peer_pop_bg.setVisibility(View.VISIBLE);
			iv_header_up.setBackgroundResource(R.drawable.xfb_icon_up);
		}
		// After the toggle `mPopView` is non-null only when a popup was just shown, so the
		// listeners are attached to the new instance.
		if (mPopView != null) {
			mPopView.setTouchInterceptor(new View.OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					float x = event.getX();
					float y = event.getY();
					int leftEdge, rightEdge;
					leftEdge = ll_header_left.getLeft();
					rightEdge = ll_header_left.getRight();
					// A y of 0 or less is above the popup, in the header bar; a touch that falls
					// within the back button's or the post button's horizontal range is passed on
					// as a click to that button, and the popup is closed.
					if (x >= leftEdge && x <= rightEdge && y <= 0) {
						ll_header_left.performClick();
						mPopView.dismiss();
						return true;
					} else {
						leftEdge = iv_header_right.getLeft();
						rightEdge = iv_header_right.getRight();
						if (x >= leftEdge && x <= rightEdge && y <= 0) {
							iv_header_right.performClick();
							mPopView.dismiss();
							return true;
						}
					}
					return false;
				}
			});

			// Dismissal from any source (an outside tap, back, or `showPop`) restores the down
			// arrow, clears `isPop` and hides the dim background.
			mPopView.setOnDismissListener(new PopupWindow.OnDismissListener() {

				@Override
				public void onDismiss() {
					iv_header_up.setBackgroundResource(R.drawable.xfb_icon_down);
					isPop = false;
					fl_peer_pop_bg.setVisibility(View.GONE);
				}
			});
		}
	}

	/**
	 * Called by the list to request more rows and loads the next page for the current view only
	 * when all four hold: the page is past 1, nothing is loading, the last row is visible and the
	 * server count exceeds the rows held. The page is past 1 only after a task has increased it.
	 * For example, with a count of 25 and 10 rows loaded, page 2 is requested; with 25 rows
	 * loaded, nothing is requested.
	 */
	@Override
	public void upDateRefresh() {
		// 如果是我的评论
		if (currentTag == 2) {
			// 判断是否已获取到数据，如果已获取，则不能再次获取。
			if (currentPage[currentTag] != 1 && !isLoading && touchstate
					&& (count[currentTag] > list2.size())) {
				loadData(currentTag);
			}
			// 如果是我的消息
		} else if (currentTag == 3) {
			// 判断是否已获取到数据，如果已获取，则不能再次获取。
			if (currentPage[currentTag] != 1 && !isLoading && touchstate
					&& (count[currentTag] > list3.size())) {
				loadData(currentTag);
			}
		} else {
			// 判断是否已获取到数据，如果已获取，则不能再次获取。
			if (currentPage[currentTag] != 1 && !isLoading && touchstate
					&& (count[currentTag] > list.size())) {
				loadData(currentTag);
			}
		}
	}

	/**
	 * `touchstate` is true when the visible window reaches the last item, header and footer
	 * included. For example, first=5, visible=6, total=11 gives 11 >= 11, so it is true.
	 */
	@Override
	public void upDateAction(int firstVisibleItem, int visibleItemCount,
			int totalItemCount) {
		touchstate = false;
		if (firstVisibleItem + visibleItemCount >= totalItemCount) {
			touchstate = true;
		}
	}

	// 展开评论框
	public void showComment() {
		// The comment bar is shown directly as well as by the layout listener, so it appears even
		// before the keyboard resize is detected.
		isComment = true;
		fl_peer_pop_bg.setVisibility(View.VISIBLE);
		ll_comment_circle_all.setVisibility(View.VISIBLE);
		et_comment_content.requestFocus();
		et_comment_content.setText("");
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// Toggles the soft keyboard open; the resulting resize triggers `onGlobalLayoutListener`,
		// which keeps the bar visible.
		imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
	}

	// 当前评论的动态id及其在列表中的位置
	private String mtid, mposition;

	// 生成可点击的话题文字
	private SpannableString getTopic(final String topic) {
		// Each topic is wrapped as "#topic#" with every "&>" removed; the same wrapped text is
		// displayed and passed to PeerTopicActivity as "from".
		final String topic1 = ("#" + topic + "#").replace("&>", "");
		SpannableString ss = new SpannableString(topic1);
		// The span covers the whole text, is drawn in the feed's blue with no underline, and opens
		// the topic screen when tapped.
		ss.setSpan(new ClickableSpan() {
			@Override
			public void updateDrawState(TextPaint ds) {
				super.updateDrawState(ds);
				ds.setColor(mContext.getResources().getColor(
						R.color.blue_peer));
				ds.setUnderlineText(false);
			}

			@Override
			public void onClick(View widget) {
				Analytics.trackEvent("新房帮app-2.6.1-列表页", "点击", "热门话题列表");
				Intent intent = new Intent(PeerActivity.this,
						PeerTopicActivity.class);
				intent.putExtra("from", topic1);
				startActivity(intent);
			}
		}, 0, topic1.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		return ss;
	}

	/**
	 * Switches the send button image between its empty and non-empty forms as the comment text
	 * changes.
	 */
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
			if (StringUtils.isNullOrEmpty(et_comment_content.getText()
					.toString())) {
				iv_comment_ok.setBackgroundResource(R.drawable.xfb_btn_answer_ok_h);
			} else {
				iv_comment_ok.setBackgroundResource(R.drawable.xfb_btn_answer_ok);
			}
		}
	};
	/**
	 * Text of the comment being sent; it is set by `sendComment` and read by SendCommentAsy on its
	 * background thread.
	 */
	public String sendCotent;

	// 发送评论
	private void sendComment() {
		// The text is taken as typed; the `StringUtils.substring` result below is not assigned, so
		// `sendCotent` keeps the full text.
		sendCotent = et_comment_content.getText().toString();
		try {
			StringUtils.substring(sendCotent);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// SendCommentAsy posts the comment against `mtid` and updates the row at `mposition` in
		// `list`.
		new SendCommentAsy().execute("204.aspx");
	}

	// 设置热门话题
	private void setHotTopic() {
		// Rebuilds the hot-topic header text from `list_hotTopics`. On views other than 0 it
		// detaches the header instead. At most four topics are shown: the first two on the first
		// row and the next two on the second, joined with " | ".
		ArrayList<SpannableString> list_ss = new ArrayList<SpannableString>();
		if (currentTag == 0) {
			ll_topic02.setVisibility(View.VISIBLE);
			ll_topic01.setVisibility(View.VISIBLE);
			line01.setVisibility(View.VISIBLE);
			// Both branches fill the rows the same way; only the branch for a header that is not
			// yet shown detaches it when there are no topics.
			if (!hottopic.isShown()) {
				for (int i = 0; i < list_hotTopics.size(); i++) {
					SpannableString ss = getTopic(list_hotTopics.get(i).title);
					list_ss.add(ss);
				}
				tv_topic01.setText("");
				tv_topic02.setText("");
				// Cases 5, 6 and the default give the same layout as 4, so topics after the fourth
				// are not shown.
				switch (list_ss.size()) {
				case 0:
					break;
				// With one or two topics everything fits on the first row, so the second row and
				// its divider are hidden.
				case 1:
					tv_topic01.append(list_ss.get(0));
					line01.setVisibility(View.GONE);
					ll_topic02.setVisibility(View.GONE);
					break;
				case 2:
					tv_topic01.append(list_ss.get(0));
					tv_topic01.append(" | ");
					tv_topic01.append(list_ss.get(1));
					line01.setVisibility(View.GONE);
					ll_topic02.setVisibility(View.GONE);
					break;
				// With three topics the second row holds only the third topic and keeps its
				// divider.
				case 3:
					tv_topic01.append(list_ss.get(0));
					tv_topic01.append(" | ");
					tv_topic01.append(list_ss.get(1));
					tv_topic02.append(list_ss.get(2));
					break;
				case 4:
					tv_topic01.append(list_ss.get(0));
					tv_topic01.append(" | ");
					tv_topic01.append(list_ss.get(1));
					tv_topic02.append(list_ss.get(2));
					tv_topic02.append(" | ");
					tv_topic02.append(list_ss.get(3));
					break;
				case 5:
					tv_topic01.append(list_ss.get(0));
					tv_topic01.append(" | ");
					tv_topic01.append(list_ss.get(1));
					tv_topic02.append(list_ss.get(2));
					tv_topic02.append(" | ");
					tv_topic02.append(list_ss.get(3));
					break;
				case 6:
					tv_topic01.append(list_ss.get(0));
					tv_topic01.append(" | ");
					tv_topic01.append(list_ss.get(1));
					tv_topic02.append(list_ss.get(2));
					tv_topic02.append(" | ");
					tv_topic02.append(list_ss.get(3));
					break;
				default:
					tv_topic01.append(list_ss.get(0));
					tv_topic01.append(" | ");
					tv_topic01.append(list_ss.get(1));
					tv_topic02.append(list_ss.get(2));
					tv_topic02.append(" | ");
					tv_topic02.append(list_ss.get(3));
					break;
				}
				// An empty topic list in this branch detaches the header, so no empty block stays
				// at the top of the feed.
				if (list_ss.size() == 0) {
					pullToRefreshListView.removeHeaderView(hottopic);
					isHeadViewExist = false;
				}
			} else {
				// The header is already visible here, so an empty list leaves it attached with
				// both rows cleared.
				for (int i = 0; i < list_hotTopics.size(); i++) {
					SpannableString ss = getTopic(list_hotTopics.get(i).title);
					list_ss.add(ss);
				}
				tv_topic01.setText("");
				tv_topic02.setText("");
				switch (list_ss.size()) {
				case 0:
					break;
				case 1:
					tv_topic01.append(list_ss.get(0));
					line01.setVisibility(View.GONE);
					ll_topic02.setVisibility(View.GONE);
					break;
				case 2:
					tv_topic01.append(list_ss.get(0));
					tv_topic01.append(" | ");
					tv_topic01.append(list_ss.get(1));
					line01.setVisibility(View.GONE);
					ll_topic02.setVisibility(View.GONE);
					break;
				case 3:
					tv_topic01.append(list_ss.get(0));
					tv_topic01.append(" | ");
					tv_topic01.append(list_ss.get(1));
					tv_topic02.append(list_ss.get(2));
					break;
				case 4:
					tv_topic01.append(list_ss.get(0));
					tv_topic01.append(" | ");
					tv_topic01.append(list_ss.get(1));
					tv_topic02.append(list_ss.get(2));
					tv_topic02.append(" | ");
					tv_topic02.append(list_ss.get(3));
					break;
				case 5:
					tv_topic01.append(list_ss.get(0));
					tv_topic01.append(" | ");
					tv_topic01.append(list_ss.get(1));
					tv_topic02.append(list_ss.get(2));
					tv_topic02.append(" | ");
					tv_topic02.append(list_ss.get(3));
					break;
				case 6:
					tv_topic01.append(list_ss.get(0));
					tv_topic01.append(" | ");
					tv_topic01.append(list_ss.get(1));
					tv_topic02.append(list_ss.get(2));
					tv_topic02.append(" | ");
					tv_topic02.append(list_ss.get(3));
					break;
				default:
					tv_topic01.append(list_ss.get(0));
					tv_topic01.append(" | ");
					tv_topic01.append(list_ss.get(1));
					tv_topic02.append(list_ss.get(2));
					tv_topic02.append(" | ");
					tv_topic02.append(list_ss.get(3));
					break;
				}
			}
			// Notifies the feed adapter so the list lays out again around the changed header.
			adapter.notifyDataSetChanged();
		} else {
			pullToRefreshListView.removeHeaderView(hottopic);
			isHeadViewExist = false;
			adapter.notifyDataSetChanged();
		}
	}

	// 获取热门话题
	class GetHotTopicAsy extends
			AsyncTask<String, Void, QueryScoreResult<HotTopicInfo>> {

		/**
		 * These fields are not read anywhere in this task.
		 */
		private SpannableString topic, topic2, topic3;

		/**
		 * Sends the trimmed city when known and returns null on any exception, which
		 * `onPostExecute` ignores.
		 */
		@Override
		protected QueryScoreResult<HotTopicInfo> doInBackground(
				String... params) {
			HashMap<String, String> map = new HashMap<String, String>();
			if (!StringUtils.isNullOrEmpty(city)) {
				map.put("city", city.trim());
			}
			QueryScoreResult<HotTopicInfo> result = null;
			try {
				// Responses are parsed as XML into a typed list, using "one" as the element name
				// for each row.
				result = HttpApi.getQueryScoreResultByPullXml(params[0], map,
						"one", HotTopicInfo.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(QueryScoreResult<HotTopicInfo> result) {
			super.onPostExecute(result);
			// Only the response code "11300" is acted on; any other response, or null, leaves the
			// header as it was.
			if (result != null
					&& !StringUtils.isNullOrEmpty(result.result)
					&& "11300".equals(result.result)) {
				if (result.getList() != null && result.getList().size() > 0) {
					ll_hotTop.setVisibility(View.VISIBLE);
					v_lines.setVisibility(View.VISIBLE);
					list_hotTopics = result.getList();
					// The topics are applied only when GetPeerData requested this fetch
					// (`hotTopicCount` is 2). Resetting the value to -1 keeps later responses from
					// re-applying them.
					if (hotTopicCount == 2) {
						setHotTopic();
						hotTopicCount = -1;
					}
				} else {
					// An empty topic list hides the topic block and its divider lines but leaves
					// the header attached.
					ll_hotTop.setVisibility(View.GONE);
					v_lines.setVisibility(View.GONE);
				}
			}
		}
	}

	// 提交评论
	private class SendCommentAsy extends AsyncTask<String, Void, Result> {
		/**
		 * A progress dialog is shown while posting; dismissing it by any means calls
		 * `cancel(true)` on this task.
		 */
		Dialog dialog = null;

		/**
		 * A cancelled task closes its dialog if one is still showing and the activity is not
		 * finishing.
		 */
		@Override
		protected void onCancelled() {
			super.onCancelled();
			if (dialog != null && dialog.isShowing()
					&& PeerActivity.this != null
					&& !PeerActivity.this.isFinishing()) {
				dialog.dismiss();
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog = Utils.showProcessDialog_XFB(mContext, "评论提交中，请稍候...");
			// A user who closes the progress dialog cancels the post; `onCancelled` then runs
			// instead of `onPostExecute`.
			dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

				@Override
				public void onDismiss(DialogInterface dialog) {
					cancel(true);
				}
			});
		}

		/**
		 * Sends the user id, comment text and post id to "204.aspx"; it uses that literal name
		 * rather than `params[0]`, and returns null on failure.
		 */
		@Override
		protected Result doInBackground(String... params) {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("userid", mApp.getUserInfo_Xfb().userid);
			map.put("content", sendCotent);
			map.put("tid", mtid);
			Result result = null;
			try {
				result = HttpApi.getBeanByPullXml("204.aspx", map, Result.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		/**
		 * On the code "10600" the input is reset to one space, and the reply count of the row at
		 * `mposition` in `list` is raised by one and redrawn. Other codes toast the server
		 * message, and a null result toasts a generic failure.
		 */
		@Override
		protected void onPostExecute(Result result) {
			super.onPostExecute(result);
			if (dialog != null && dialog.isShowing()) {
				if (PeerActivity.this != null
						&& !PeerActivity.this.isFinishing()) {
					dialog.dismiss();
				}
			}
			if (result != null && !StringUtils.isNullOrEmpty(result.result)) {
				if (result.result.equals("10600")) {
					et_comment_content.setText(" ");
					Utils.toast(mContext, "评论成功!");
					// `mposition` and the stored reply_num must both parse as integers; for
					// example, "3" becomes 4. Otherwise this throws.
					int num = Integer.valueOf(
							list.get(Integer.valueOf(mposition)).reply_num)
							.intValue() + 1;
					list.get(Integer.valueOf(mposition)).reply_num = num + "";
					adapter.update(list, xfbUserType);
				} else {
					Utils.toast(mContext, result.message);
				}
			} else {
				Utils.toast(mContext, "获取接口失败", 1000);
			}
		}
	}

	// 异步类，获取数据
	private class GetPeerData extends
			AsyncTask<String, Void, QueryScoreResult<PeerInfo>> {

		/**
		 * The progress dialog is shown only for page-1 loads; later pages load behind the footer.
		 */
		private Dialog dialog;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Page-1 loads show a blocking progress dialog; every load sets `isLoading` so the
			// pull and scroll handlers do not start another load.
			if (currentPage[currentTag] == 1) {
				if (PeerActivity.this != null
						&& !PeerActivity.this.isFinishing()) {
					dialog = Utils.showProcessDialog_XFB(mContext,
							"数据获取中,请稍候...");
					dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

						@Override
						public void onDismiss(DialogInterface dialog) {
							dialog.dismiss();
						}
					});
				}
			}
			isLoading = true;
		}

		/**
		 * Builds the request from the current view's page, the page size and the app version, and
		 * skips the request if the task was cancelled or the activity is finishing. Exceptions are
		 * caught and turn into a null result.
		 */
		@Override
		protected QueryScoreResult<PeerInfo> doInBackground(String... params) {
			QueryScoreResult<PeerInfo> result = null;
			try {
				if (!isCancelled() && !PeerActivity.this.isFinishing()) {
					HashMap<String, String> map = new HashMap<String, String>();
					map.put("userid", mApp.getUserInfo_Xfb().userid);
					map.put("page", currentPage[currentTag] + "");
					map.put("pagesize", pageSize + "");
					map.put("appversion", Apn.version);
					// View 1 uses the same endpoint as view 0 and adds a filter that limits the
					// rows to the user's own posts.
					if (currentTag == 1) {
						map.put("filter", "mythread");
					}
					result = HttpApi.getQueryScoreResultByPullXml(params[0],
							map, "one", PeerInfo.class);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		/**
		 * Resets the empty and error views, closes the dialog and then handles the result. On
		 * success, page 1 replaces `list` and later pages append to it. On failure, page 1 shows
		 * the error image unless rows are already loaded, and later pages show a timeout toast. In
		 * every case it clears the loading and refresh flags and ends the pull animation.
		 */
		@Override
		protected void onPostExecute(QueryScoreResult<PeerInfo> result) {
			super.onPostExecute(result);
			pullToRefreshListView.setVisibility(View.VISIBLE);
			tv_nodata.setVisibility(View.GONE);
			iv_error.setVisibility(View.GONE);
			if (dialog != null && dialog.isShowing()) {
				if (PeerActivity.this != null
						&& !PeerActivity.this.isFinishing()) {
					dialog.dismiss();
				}
			}
			if (result != null) {
				// The code "10402" shows the no-data text (or the server's message) in place of
				// the list.
				if (!StringUtils.isNullOrEmpty(result.result)
						&& "10402".equals(result.result)) {
					tv_nodata.setVisibility(View.VISIBLE);
					iv_error.setVisibility(View.GONE);
					pullToRefreshListView.setVisibility(View.GONE);
					if (!StringUtils.isNullOrEmpty(result.message))
						tv_nodata.setText(result.message);
				}
				// The code "10400" with a count is the path that updates the list. The count is
				// the server's total for this view, and `upDateRefresh` compares it with the rows
				// held.
				if (!StringUtils.isNullOrEmpty(result.result)
						&& "10400".equals(result.result)
						&& !StringUtils.isNullOrEmpty(result.count)) {
					String max_tid = result.max_tid;
					count[currentTag] = Integer.parseInt(result.count);
					// Stores the newest post id from the response in the "peerinfo" preferences,
					// under a key made of the user id plus "max_tid".
					ShareUtils share = new ShareUtils(mContext);
					share.setStringForShare("peerinfo", mApp.getUserInfo_Xfb().userid
							+ "max_tid", max_tid);
					if (result.getList() != null && result.getList().size() > 0) {
						pullToRefreshListView.setVisibility(View.VISIBLE);
						// On page 1 the list is replaced by the response; the hot topics are
						// applied on view 0, or fetched first if none are held, and the header is
						// detached on view 1.
						if (currentPage[currentTag] == 1) {
							list.clear();
							list = result.getList();
							if (currentTag == 0) {
								if (list_hotTopics != null
										&& list_hotTopics.size() > 0) {
									setHotTopic();
								} else {
									// Requests the topics again; setting `hotTopicCount` to 2 lets
									// that response call `setHotTopic`.
									hotTopicCount = 2;
									new GetHotTopicAsy().execute("302.aspx");
								}
							} else {
								if (hottopic != null && hottopic.isShown()) {
									pullToRefreshListView
											.removeHeaderView(hottopic);
									isHeadViewExist = false;
								}
							}
						} else {
							// Later pages append to the existing rows in server order.
							list.addAll(result.getList());
						}
						adapter.update(list, xfbUserType);
						if (pullToRefreshListView.getFooterViewsCount() > 0) {
							pullToRefreshListView.removeFooterView(footer);
						}
						// The footer is shown and the page number raised when both the rows held
						// and the pages requested so far fall short of the total. For example,
						// with a total of 25 and a page size of 10: after page 1 (10 rows) the
						// next page is 2, after page 2 (20 rows) it is 3, and after page 3 (25
						// rows) it stays 3 and no footer is added.
						if ((count[currentTag] > list.size())&& count[currentTag] > pageSize * currentPage[currentTag]) {
							pullToRefreshListView.addFooterView(footer);
							currentPage[currentTag]++;
						}
					} else if (currentPage[currentTag] == 1) {
						// An empty first page shows a message for the view in place of the list.
						if (currentTag == 1) {
							tv_nodata.setText("你还没有发布动态哦！");
						} else if (currentTag == 0)
							tv_nodata.setText("你还没有同行圈动态消息！");
						pullToRefreshListView.setVisibility(View.GONE);
						tv_nodata.setVisibility(View.VISIBLE);
						iv_error.setVisibility(View.GONE);
					}
				}
			} else {
				// A failed page-1 load keeps rows already on screen; with none loaded it shows the
				// tappable error image, which retries through `onClick`.
				if (currentPage[currentTag] == 1) {
					if (list.size() > 0) {
						adapter.update(list, xfbUserType);
					} else {
						tv_nodata.setVisibility(View.GONE);
						iv_error.setVisibility(View.VISIBLE);
						pullToRefreshListView.setVisibility(View.GONE);
					}
				} else {
					Utils.toast(mContext, "网络连接超时，请稍后再试!");
					pullToRefreshListView.setVisibility(View.VISIBLE);
				}
			}
			// These resets run after success or failure, so pull-to-refresh and paging become
			// usable again.
			isLoading = false;
			pullToRefreshListView.onRefreshComplete();
			isRefresh[currentTag] = false;
			// The layout is redrawn shortly after the list changes.
			rl_peer_all.postInvalidateDelayed(100);
		}
	}

	// 获取我的评论异步类
	private class GetPeerCommentData extends
			AsyncTask<String, Void, QueryScoreResult<PeerCommentInfo>> {

		/**
		 * The progress dialog is shown only for page-1 loads of the comments view.
		 */
		private Dialog dialog;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The same page-1 dialog and `isLoading` rule as GetPeerData.
			if (currentPage[currentTag] == 1) {
				dialog = Utils.showProcessDialog_XFB(mContext, "数据获取中,请稍候...");
				dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

					@Override
					public void onDismiss(DialogInterface dialog) {
						dialog.dismiss();
					}
				});
			}
			isLoading = true;
		}

		/**
		 * Requests the user's comments with only the user id, page and page size; there is no app
		 * version or filter.
		 */
		@Override
		protected QueryScoreResult<PeerCommentInfo> doInBackground(
				String... params) {
			QueryScoreResult<PeerCommentInfo> result = null;
			try {
				if (!isCancelled() && !PeerActivity.this.isFinishing()) {
					HashMap<String, String> map = new HashMap<String, String>();
					map.put("userid", mApp.getUserInfo_Xfb().userid);
					map.put("page", currentPage[currentTag] + "");
					map.put("pagesize", pageSize + "");
					result = HttpApi.getQueryScoreResultByPullXml(params[0],
							map, "one", PeerCommentInfo.class);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		/**
		 * Follows the same flow as GetPeerData, using `list2` and `adapter2`. It checks the code
		 * "11400", detaches the hot-topic header and has no topic handling.
		 */
		@Override
		protected void onPostExecute(QueryScoreResult<PeerCommentInfo> result) {
			super.onPostExecute(result);
			pullToRefreshListView.setVisibility(View.VISIBLE);
			tv_nodata.setVisibility(View.GONE);
			iv_error.setVisibility(View.GONE);
			// The header may still be attached when switching from view 0, so it is detached
			// before the comments are drawn.
			if (hottopic != null && hottopic.isShown()) {
				pullToRefreshListView.removeHeaderView(hottopic);
				isHeadViewExist = false;
			}
			if (dialog != null && dialog.isShowing()) {
				if (PeerActivity.this != null
						&& !PeerActivity.this.isFinishing()) {
					dialog.dismiss();
				}
			}
			if (result != null) {
				if (!StringUtils.isNullOrEmpty(result.result)
						&& "11400".equals(result.result)
						&& !StringUtils.isNullOrEmpty(result.count)) {
					// The server total for this view, used by `upDateRefresh` to decide whether to
					// load another page.
					count[currentTag] = Integer.parseInt(result.count);
					if (result.getList() != null && result.getList().size() > 0) {
						pullToRefreshListView.setVisibility(View.VISIBLE);
						// As in GetPeerData, page 1 replaces `list2` and later pages append.
						if (currentPage[currentTag] == 1) {
							list2.clear();
							list2 = result.getList();
						} else {
							list2.addAll(result.getList());
						}
						adapter2.update(list2);
						if (pullToRefreshListView.getFooterViewsCount() > 0) {
							pullToRefreshListView.removeFooterView(footer);
						}
						// The same two-part check as in GetPeerData decides whether the footer is
						// shown and the page number raised.
						if ((count[currentTag] > list2.size()) && count[currentTag] > pageSize * currentPage[currentTag]) {
							pullToRefreshListView.addFooterView(footer);
							currentPage[currentTag]++;
						}
					} else if (currentPage[currentTag] == 1) {
						// Shown when the first page of comments comes back empty.
						tv_nodata.setText("你还没有评论！");
						pullToRefreshListView.setVisibility(View.GONE);
						tv_nodata.setVisibility(View.VISIBLE);
						iv_error.setVisibility(View.GONE);
					}
				}
			} else {
				// On failure, rows already loaded stay visible; otherwise the retry image is
				// shown, or a toast for later pages.
				if (currentPage[currentTag] == 1) {
					if (list2.size() > 0) {
						adapter2.update(list2);
					} else {
						tv_nodata.setVisibility(View.GONE);
						iv_error.setVisibility(View.VISIBLE);
						pullToRefreshListView.setVisibility(View.GONE);
					}
				} else {
					Utils.toast(mContext, "网络连接超时，请稍后再试!");
					pullToRefreshListView.setVisibility(View.VISIBLE);
				}
			}
			// The flags are cleared in every outcome so paging and refreshing can resume.
			isLoading = false;
			pullToRefreshListView.onRefreshComplete();
			isRefresh[currentTag] = false;
		}

	}

	// 获取我的消息
	private class getMessageData extends
			AsyncTask<String, Void, QueryScoreResult<PeerMessageInfo>> {

		/**
		 * The progress dialog is shown only for page-1 loads of the messages view.
		 */
		private Dialog dialog;

		/**
		 * The same page-1 dialog and `isLoading` rule as the other fetch tasks.
		 */
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (currentPage[currentTag] == 1) {
				dialog = Utils.showProcessDialog_XFB(mContext, "数据获取中,请稍候...");
				dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

					@Override
					public void onDismiss(DialogInterface dialog) {
						dialog.dismiss();
					}
				});
			}
			isLoading = true;
		}

		@Override
		protected QueryScoreResult<PeerMessageInfo> doInBackground(
				String... params) {
			QueryScoreResult<PeerMessageInfo> result = null;
			try {
				// Requests the user's messages with the same user id, page and page size fields as
				// the comments request.
				if (!isCancelled() && !PeerActivity.this.isFinishing()) {
					HashMap<String, String> map = new HashMap<String, String>();
					map.put("userid", mApp.getUserInfo_Xfb().userid);
					map.put("page", currentPage[currentTag] + "");
					map.put("pagesize", pageSize + "");
					result = HttpApi.getQueryScoreResultByPullXml(params[0],
							map, "one", PeerMessageInfo.class);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		/**
		 * Follows the same flow as GetPeerCommentData, using `list3` and `adapter3` and the code
		 * "13300".
		 */
		@Override
		protected void onPostExecute(QueryScoreResult<PeerMessageInfo> result) {
			super.onPostExecute(result);
			pullToRefreshListView.setVisibility(View.VISIBLE);
			tv_nodata.setVisibility(View.GONE);
			iv_error.setVisibility(View.GONE);
			if (hottopic != null && hottopic.isShown()) {
				pullToRefreshListView.removeHeaderView(hottopic);
				isHeadViewExist = false;
			}
			if (dialog != null && dialog.isShowing()) {
				if (PeerActivity.this != null
						&& !PeerActivity.this.isFinishing()) {
					dialog.dismiss();
				}
			}
			// A valid response needs both this code and a count; other results leave the list
			// unchanged apart from the visibility reset above.
			if (result != null) {
				if (!StringUtils.isNullOrEmpty(result.result)
						&& "13300".equals(result.result)
						&& !StringUtils.isNullOrEmpty(result.count)) {
					count[currentTag] = Integer.parseInt(result.count);
					if (result.getList() != null && result.getList().size() > 0) {
						pullToRefreshListView.setVisibility(View.VISIBLE);
						if (currentPage[currentTag] == 1) {
							list3.clear();
							list3 = result.getList();
						} else {
							list3.addAll(result.getList());
						}
						adapter3.update(list3);
						if (pullToRefreshListView.getFooterViewsCount() > 0) {
							pullToRefreshListView.removeFooterView(footer);
						}
						// The same two-part check decides whether the footer is shown and the page
						// number raised.
						if ((count[currentTag] > list3.size()) && count[currentTag] > pageSize * currentPage[currentTag]) {
							pullToRefreshListView.addFooterView(footer);
							currentPage[currentTag]++;
						}
					} else if (currentPage[currentTag] == 1) {
						// Shown when the first page of messages comes back empty.
						tv_nodata.setText("暂未收到评论");
						pullToRefreshListView.setVisibility(View.GONE);
						tv_nodata.setVisibility(View.VISIBLE);
						iv_error.setVisibility(View.GONE);
					}
				}
			} else {
				if (currentPage[currentTag] == 1) {
					if (list3.size() > 0) {
						adapter3.update(list3);
					} else {
						tv_nodata.setVisibility(View.GONE);
						iv_error.setVisibility(View.VISIBLE);
						pullToRefreshListView.setVisibility(View.GONE);
					}
				} else {
					Utils.toast(mContext, "网络连接超时，请稍后再试!");
					pullToRefreshListView.setVisibility(View.VISIBLE);
				}
			}
			isLoading = false;
			pullToRefreshListView.onRefreshComplete();
			isRefresh[currentTag] = false;
			// Clearing both the field and the intent extra stops later resumes from forcing the
			// messages view again.
			from = "";
			getIntent().removeExtra("from");
		}

	}

	// 异步类，判断是否禁言
	private class ForbidSpeech extends
			AsyncTask<String, Void, QueryScoreResult<PeerInfo>> {

		/**
		 * Checks whether the user may post; the result sets `isSpeech`, which `onClick` reads
		 * before opening SpeechActivity.
		 */
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		/**
		 * Sends only the user id and parses the reply with "info" as the element name; on any
		 * exception it returns null.
		 */
		@Override
		protected QueryScoreResult<PeerInfo> doInBackground(String... params) {
			QueryScoreResult<PeerInfo> result1 = null;
			// 进行网络请求
			try {
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("userid", mApp.getUserInfo_Xfb().userid);
				// The response is parsed as a PeerInfo list result, but only its code and message
				// are read.
				result1 = HttpApi.getQueryScoreResultByPullXml(params[0], map,
						"info", PeerInfo.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result1;
		}

		/**
		 * The code "17300" mutes the user and stores the server message for the toast. Any other
		 * code, or a null result, leaves the user allowed to post.
		 */
		@Override
		protected void onPostExecute(QueryScoreResult<PeerInfo> result) {
			super.onPostExecute(result);
			if (result != null) {
				if ("17301".equals(result.result)) {
					isSpeech = false;
				} else if ("17300".equals(result.result)) {
					// The message is kept in the `message` field and shown by `onClick` when the
					// muted user taps the post button.
					isSpeech = true;
					message = result.message;
				} else {
					isSpeech = false;
				}
			} else {
				isSpeech = false;
			}
		}
	}

}
