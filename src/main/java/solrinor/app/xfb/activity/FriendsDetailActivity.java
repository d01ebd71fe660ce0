/*
 * Shows one peer-circle post with its likes and paginated replies, and lets the signed-in user
 * like it, comment, delete the post or their replies, copy or collect text, chat with the author
 * and open pictures, links, topics and mentioned users. onCreate binds views through initview and
 * registerListener. onResume clears replyInfos, sets page to 1 and starts FriendsListAsy together
 * with the mute-status query. FriendsListAsy rebuilds the header from the "thread" record and the
 * like avatars from "agree_one", appends "reply_one" to replyInfos, then increments page; the
 * like, comment and reply-delete tasks each clear the list, reset page and rerun it. Results reach
 * the caller through setResult codes 10 and 11.
 */
package solrinor.app.xfb.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ImageSpan;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solvivo.R;
import com.solvivo.agent.AgentApp;
import com.solvivo.agent.activity.BaseActivity;
import com.solvivo.agent.activity.LoginActivity;
import com.solvivo.agent.utils.ImageUtils;
import com.solvivo.agent.utils.StringUtils;
import com.solvivo.agent.utils.Utils;
import com.solvivo.agent.utils.analytics.Analytics;
import com.calderel.zxchat.activity.ChatActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import solrinor.app.xfb.activity.chat.ChatUserDetailDataActivity;
import solrinor.app.xfb.adapter.FriendsCommentAdapter;
import solrinor.app.xfb.entity.AgreeDetailInfo;
import solrinor.app.xfb.entity.FriendsDetailInfo;
import solrinor.app.xfb.entity.ListBeanResult;
import solrinor.app.xfb.entity.PeerInfo;
import solrinor.app.xfb.entity.QueryScoreResult;
import solrinor.app.xfb.entity.ReplyInfo;
import solrinor.app.xfb.entity.Result;
import solrinor.app.xfb.entity.ResultAndMsg;
import solrinor.app.xfb.fenbao.UserInfo;
import solrinor.app.xfb.net.HttpApi;
import solrinor.app.xfb.view.RemoteImageView;
import solrinor.app.xfb.view.SolvivoDialog;

/**
 * The type parameter T is used only as the element type of FriendsListAsy's ListBeanResult.
 */
public class FriendsDetailActivity<T> extends BaseActivity {
	private LayoutInflater mInflater;
	private ListView lv_friends;
	private ImageView iv_comment_cancel, iv_comment_ok;
	private EditText et_comment_content;
	private LinearLayout ll_comment_circle, ll_comment_circle_all;
	private FrameLayout fr_friend;
	private RelativeLayout rl_friends_root, ll_circle_comment_all;
	private LinearLayout img_circle_background;
	private LinearLayout ll_bottom_all;
	private LinearLayout ll_comment_all;
	private LinearLayout ll_circle_view;
	private RelativeLayout rl_comment_zan;
	private FriendsCommentAdapter commentAdapter;
	private View popupWindowView;
	private Button btn_pop_cancle, btn_pop_del; // 弹出气泡
	private PopupWindow popupWindow;
	private RelativeLayout rl_friends_comment_like, rl_friends_comment_chat;// 点赞和回复
	private TextView tv_friends_comment_likeNum, tv_friends_comment_c;// 评论前的点赞数量和评论数量
	/**
	 * Like records from the latest page-1 load; the avatar click listeners read it again by the
	 * index stored in each avatar's tag.
	 */
	ArrayList<AgreeDetailInfo> agreeList = null;
	/**
	 * Scratch slot, overwritten by the like loops and by each avatar click.
	 */
	AgreeDetailInfo agreeInfo;
	/**
	 * The post itself, taken from the first "thread" record on page-1 loads; it stays null until
	 * the first successful load, while the list, avatar and chat listeners all dereference it.
	 */
	FriendsDetailInfo friendInfo;
	/**
	 * Accumulates replies across pages and is the list handed to FriendsCommentAdapter; each
	 * reload of page 1 must clear it first or replies appear twice.
	 */
	ArrayList<ReplyInfo> replyInfos = new ArrayList<ReplyInfo>();
	ArrayList<AgreeDetailInfo> agreeInfos = new ArrayList<AgreeDetailInfo>();
	ReplyInfo replyInfo;
	/**
	 * Set once the comment panel is opened through ll_comment_circle; onKeyDown then finishes the
	 * activity on Back.
	 */
	private boolean iskeyboard = false;
	/**
	 * Set when a user who may not comment opens the panel, so the next tap on the OK view disables
	 * it and clears this flag instead of sending.
	 */
	private boolean isSend = false;
	private ImageView iv_detail_del, iv_friends_comment_like;
	private TextView tv_friends_detail_zan, tv_friends_detail_comment; // 赞数、评论
	private LinearLayout ll_zan_all, ll_zan_show;
	/**
	 * Both are parsed from the load's summary bean; replyCount decides whether the "more" footer
	 * is added or removed.
	 */
	private int agreeCount, replyCount;
	/**
	 * Ids are listed in reverse, and zan[i] is bound from iv_zan[i], so the first like record goes
	 * into iv_zan_five.
	 */
	private int[] iv_zan = { R.id.iv_zan_five, R.id.iv_zan_four, R.id.iv_zan_three, R.id.iv_zan_two, R.id.iv_zan_one };
	private RemoteImageView[] zan = new RemoteImageView[5];
	/**
	 * Stays 1 until initPicData reads the display metrics.
	 */
	float density = 1;
	private LinearLayout img_comment_background, ll_friends_error; // 阴影和异常
	/**
	 * statusbarHeight is set in onWindowFocusChanged and used by showComentToast to place its
	 * toast.
	 */
	private int screenWidth, screenHeight, statusbarHeight;
	/**
	 * commentView is the list header holding the post; moreView is the footer used to load the
	 * next page.
	 */
	private View commentView,moreView;
	private DisplayMetrics metrics;
	String smallpic;
	private TextView tv_friends_date, tv_friends_name, tv_friends_build,
	tv_friends_content,
	 tv_more_text,tv_weblinks;
	private ImageView iv_user_v,iv_line;
	/**
	 * drid is the reply chosen for deletion by the list click; reply_num is not read in this
	 * class.
	 */
	private String userid, drid, reply_num;
	/**
	 * pos comes from the launching intent and is echoed back in the code-11 result; sendCotent
	 * holds the trimmed text captured before SendCommentAsy runs.
	 */
	private String pos, sendCotent;
	private RemoteImageView circle_user_pic, iv_photo_one, iv_pic_one, iv_pic_two, iv_pic_three, iv_pic_four, iv_pic_five, iv_pic_six, iv_pic_seven, iv_pic_eight, iv_pic_nine;
	private int xfbUserType;
	private UserInfo userInfo;
	/**
	 * tid identifies the post and is sent with every request; userreplyid is always the current
	 * user's id when a reply is deleted.
	 */
	private String my_agreed, userreplyid, tid;
	/**
	 * dialogs holds the post-delete confirmation; dialog holds the reply-delete confirmation,
	 * which DelReplyAsy closes once the server answers.
	 */
	private SolvivoDialog dialog, dialogs;
	private LinearLayout ll_friends_right, ll_header_left; // 点赞布局和header上的三角箭头布局
	private View header_bar, comment_line1,
			comment_line; // 头部
	private LinearLayout ll_web_links;
	/**
	 * page is the next page to request. Value 1 means a full refresh that rebuilds the header;
	 * FriendsListAsy increments it after every successful load.
	 */
	private int page = 1, pagesize = 10;
	/**
	 * Passed to FriendsCommentAdapter only when the adapter is first created.
	 */
	private Boolean isanonymous = false;
	/**
	 * Becomes "y" once the like button is tapped and is returned to the caller in the code-11
	 * result.
	 */
	private String isRed = "n";
	/**
	 * Full picture URLs split from the post's picurls; smallpics holds the matching resized paths
	 * used for thumbnails.
	 */
	String[] pics;
	String[] smallpics;
	String picsize;
	/**
	 * Sent with each list request, then replaced by the post's own comma-separated mention list.
	 * In each entry split on '|', field 0 is the shown name and field 2 is the user id.
	 */
	String cueusers = "";
	/**
	 * A long press sets this so that the span click that can follow the release is skipped once.
	 */
	private Boolean isLongClick = false;// 是否处于长按状态
	private String string;
	/**
	 * atIndex is where the mention search starts: just past a leading topic, or 0. It is reset
	 * after each build. totalcount is the size of the last page.
	 */
	private int atIndex = 0, totalcount;
	/**
	 * 1 only after the mute query returned "17300"; then the comment panel shows forbidmessage
	 * instead of opening.
	 */
	private int isForbid = 0;
	private String forbidmessage;//禁言提示语
	/**
	 * Also selects which analytics page name the click events are logged under.
	 */
	private int currentTag;//2代表评论详情页
	/**
	 * When a reused instance finds the session gone, it opens login with "date" set to "2" and the
	 * known username, then closes.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		if (!mApp.isLogined()) {
			Intent intent1 = new Intent(mContext, LoginActivity.class);
			intent1.putExtra("date", "2");
			if (mApp.getUserInfo_Xfb() != null) {
				intent1.putExtra("username", mApp.getUserInfo_Xfb().username);
			}
			startActivity(intent1);
			finish();
		}
	}

	/**
	 * When not logged in, it starts login and finishes before setContentView. A finish from
	 * onCreate skips onStart and onResume, so no view is touched.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (!mApp.isLogined()) {
			Intent intent = new Intent(mContext, LoginActivity.class);
			startActivity(intent);
			finish();
		} else {
			setContentView(R.layout.xfb_friends_comment_list);
			userid = getIntent().getStringExtra("userid");
			pos = getIntent().getStringExtra("position");
			tid = getIntent().getStringExtra("tid");
			currentTag=getIntent().getIntExtra("currentTag", 0);
			mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// initview must run first, because registerListener and initPicData both use the views
			// it finds.
			initview();
			registerListener();
			Analytics.showPageView("新房帮app-2.6.1-动态详情页");
			// ADJUST_RESIZE lets the keyboard shrink the layout, and onGlobalLayoutListener relies
			// on that to detect the keyboard.
			this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
			initPicData();
		}
	}

	/* 刷新View */
	private void onrefresh() {
		// Loads the page after the last one loaded, because FriendsListAsy already advanced page;
		// the replies are appended to the list.
		new FriendsListAsy().execute("203.aspx");
	}

	/* 设置图片尺寸 */
	private void initPicData() {
		// Each thumbnail is a square of side (width − 60dp) / 3. For example, 1080px at density 3
		// gives (1080 − 180) / 3 = 300px. One LayoutParams object is shared by all nine views.
		metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		density = metrics.density;
		int hw = (int) ((metrics.widthPixels - 60 * density) / 3);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(hw, hw);
		iv_pic_one.setLayoutParams(layoutParams);
		iv_pic_two.setLayoutParams(layoutParams);
		iv_pic_three.setLayoutParams(layoutParams);
		iv_pic_four.setLayoutParams(layoutParams);
		iv_pic_five.setLayoutParams(layoutParams);
		iv_pic_six.setLayoutParams(layoutParams);
		iv_pic_seven.setLayoutParams(layoutParams);
		iv_pic_eight.setLayoutParams(layoutParams);
		iv_pic_nine.setLayoutParams(layoutParams);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		Rect frame = new Rect();
		getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
		// The visible frame's top is the status bar height; it stays 0 until the window first
		// gains focus.
		statusbarHeight = frame.top;
	}

	/* 注册监听执行事件 */
	private void registerListener() {
		// A single listener, onClicker, handles all these views and dispatches on the view id.
		ll_comment_circle.setOnClickListener(onClicker);
		iv_comment_cancel.setOnClickListener(onClicker);
		iv_comment_ok.setOnClickListener(onClicker);
		iv_detail_del.setOnClickListener(onClicker);
		circle_user_pic.setOnClickListener(onClicker);
		et_comment_content.addTextChangedListener(watcher);
		iv_photo_one.setOnClickListener(onClicker);
		iv_pic_one.setOnClickListener(onClicker);
		iv_pic_two.setOnClickListener(onClicker);
		iv_pic_three.setOnClickListener(onClicker);
		iv_pic_four.setOnClickListener(onClicker);
		iv_pic_five.setOnClickListener(onClicker);
		iv_pic_six.setOnClickListener(onClicker);
		iv_pic_seven.setOnClickListener(onClicker);
		iv_pic_eight.setOnClickListener(onClicker);
		iv_pic_nine.setOnClickListener(onClicker);
		ll_friends_error.setOnClickListener(onClicker);
		btn_pop_del.setOnClickListener(onClicker);
		btn_pop_cancle.setOnClickListener(onClicker);
		rl_friends_comment_chat.setOnClickListener(onClicker);
		ll_header_left.setOnClickListener(onClicker);
		ll_friends_right.setOnClickListener(onClicker);
		/** 注册一个监听器，监听用户长按动态 */
		tv_friends_content.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				isLongClick = true;
				c_body = tv_friends_content.getText().toString();
				c_type = "text";//不是超链接是为text  如果超链接则是link
				copyshow();
				// Returns false so the press is not consumed; the topic and mention spans check
				// isLongClick to skip the click that can follow.
				return false;
			}
		});
		
		lv_friends.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View view, int position, long arg3) {
				// The header counts as position 0, so reply positions are shifted by one.
				if(currentTag==2){
					Analytics.trackEvent("新房帮app-2.6.1-评论详情页", "点击", "评论的人");
				}else{
					Analytics.trackEvent("新房帮app-2.6.1-动态详情页", "点击", "评论的人");
				}
				// The footer is checked first because its position lies past the end of the
				// replies.
				if (view.equals(moreView)) {// 点击到底部更多
					if(currentTag==2){
						Analytics.trackEvent("新房帮app-2.6.1-评论详情页", "点击", "更多按钮");
					}else{
						Analytics.trackEvent("新房帮app-2.6.1-动态详情页", "点击", "更多按钮");
					}
					tv_more_text.setText("数据获取中,请稍候...");
					onrefresh();//获取数据，同时page++
					

				} else if (position == 0) { // 点击到头部
					return;
				} else if (replyInfos.get(position - 1).user_id.equals(mApp.getUserInfo_Xfb().userid)
						|| friendInfo.userid.equals(mApp.getUserInfo_Xfb().userid)) {
					userreplyid = mApp.getUserInfo_Xfb().userid;
					drid = replyInfos.get(position - 1).dr_id;
					showDelPop();
				}

			}

		});
	}

	/**
	 * Index 0 copies c_body. Index 1 starts FriendsCollection, which sends the c_* fields set by
	 * the long-press handler that opened this menu.
	 */
	protected void copyshow() {
		String[] items = { "复制", "收藏" };
		new AlertDialog.Builder(this).setItems(items, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				switch (which) {
				case 0:// 复制
					Analytics.trackEvent("新房帮app-2.6.1-同行圈详情", "点击", "长按复制");
					copy(c_body, getBaseContext());
					Utils.toast(mContext, "文本已复制到粘贴板");
					break;
				case 1:// 收藏
					Analytics.trackEvent("新房帮app-2.6.1-同行圈详情", "点击", "长按收藏");
					new FriendsCollection().execute("380.aspx");
					break;
				}
			}
		}).show();
	}
	/** 复制长按的内容 */
	public static void copy(final String content, final Context context) {
		// Puts the trimmed text on the clipboard; a null content would throw on trim.
		ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
		cmb.setText(content.trim());
	}
	/**
	 * User types 0 and 2 are allowed only when isApproved is non-empty and not "N"; type 3 is
	 * never allowed; any other type is allowed. For example, type 2 with "Y" gives true, and type
	 * 0 with an empty value gives false. xfbUserType stays 0 when the stored type is empty.
	 */
	public boolean isAllow() {
		boolean isallow = true;
		if (xfbUserType == 0 || xfbUserType == 2) {
			if (StringUtils.isNullOrEmpty(userInfo.isApproved) || userInfo.isApproved.equals("N")) { // 如果认证失败不允许发帖回复
				isallow = false;
			}
		} else if (xfbUserType == 3) { // 老会员不允许发帖、回复
			isallow = false;
		}
		return isallow;
	}

	/* 发表评论 */
	private void sendComment() {
		// If StringUtils.substring throws, count stays 0 and the text is treated as empty, so
		// nothing is sent.
		int count = 0;
		sendCotent = et_comment_content.getText().toString().trim();
		try {
			count = StringUtils.substring(sendCotent);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (count == 0) {
			Utils.toast(mContext, "评论不能为空");
		} else {
			new SendCommentAsy().execute("204.aspx");
		}

	}

	/**
	 * The toast sits below the header at header height + status bar + 150px. For example, 144 + 72
	 * + 150 places it 366px from the top.
	 */
	public void showComentToast(String toastinfo) {
		Toast toast = Toast.makeText(mContext, "", Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.TOP | Gravity.CENTER, 0, header_bar.getHeight() + statusbarHeight + 150);
		LinearLayout ll = new LinearLayout(mContext);
		View view = LayoutInflater.from(mContext).inflate(R.layout.xfb_toast_view, null);
		TextView tv_name = (TextView) view.findViewById(R.id.tv_name);
		TextView tv_name_success = (TextView) view.findViewById(R.id.tv_name_success);
		tv_name.setVisibility(View.GONE);
		tv_name_success.setText(toastinfo);
		ll.addView(view);
		toast.setView(ll);
		toast.show();
	}

	/**
	 * Any key hides the comment panel and its shadow. Back finishes the activity outright once the
	 * panel has been opened in this instance.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		ll_comment_circle_all.setVisibility(View.GONE);
		img_comment_background.setVisibility(View.GONE);
		if (iskeyboard && keyCode == KeyEvent.KEYCODE_BACK) {
			this.finish();
			return true;
		} else
			return super.onKeyDown(keyCode, event);
	}

	/**
	 * Runs again on every return, including from the picture or profile screens, so the replies
	 * reload from page 1 and the mute state is queried again.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		rl_friends_root.setVisibility(View.VISIBLE);
		ll_circle_view.setVisibility(View.VISIBLE);
		header_bar.setVisibility(View.VISIBLE);
		if (replyInfos != null && replyInfos.size() > 0) {
			replyInfos.clear();
		}
		page = 1;
		new FriendsListAsy().execute("203.aspx");
		//取得用户禁言状态
		new ForbidSpeechReplyAsy().execute("348.aspx");
	}

	/* 发表评论 */
	private class SendCommentAsy extends AsyncTask<String, Void, Result> {
		/**
		 * Dismissing this progress dialog cancels the task. onPostExecute's own dismiss also fires
		 * the listener, but cancelling a task that has already finished has no effect.
		 */
		Dialog dialog = null;

		@Override
		protected void onCancelled() {
			super.onCancelled();
			if (dialog != null && dialog.isShowing() && FriendsDetailActivity.this != null && !FriendsDetailActivity.this.isFinishing()) {
				dialog.dismiss();
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog = Utils.showProcessDialog_XFB(mContext, "评论正在提交中，请稍候...");
			dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

				@Override
				public void onDismiss(DialogInterface dialog) {
					SendCommentAsy.this.cancel(true);
				}
			});
		}

		@Override
		protected Result doInBackground(String... param) {
			Result result = null;
			try {
				HashMap<String, String> pairs = new HashMap<String, String>();
				pairs.put("userid", mApp.getUserInfo_Xfb().userid);
				pairs.put("content", sendCotent);
				pairs.put("tid", tid);
				result = (Result) HttpApi.getBeanByPullXml(param[0], pairs, Result.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		protected void onPostExecute(Result result) {
			super.onPostExecute(result);
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
			if (result != null && !StringUtils.isNullOrEmpty(result.result)) {
				if (result.result.equals("10600")) {
					// The trimmed text is empty, so the watcher shows the disabled OK image;
					// opening the panel again resets the text to "".
					et_comment_content.setText(" ");
					showComentToast("评论成功!");
					if (replyInfos != null && replyInfos.size() > 0) {
						replyInfos.clear();
					}
					page = 1;// 重新刷新页面，page置1
					new FriendsListAsy().execute("203.aspx");
				} else {
					Utils.toast(mContext, result.message);
				}
			} else {
				Utils.toast(mContext, "获取接口失败", 1000);
			}
		}

	}

	/**
	 * Only "17301" and "17300" change isForbid, and any other code leaves the previous value. A
	 * null response sets 0.
	 */
	private class ForbidSpeechReplyAsy extends AsyncTask<String, Void, QueryScoreResult<PeerInfo>> {

		@Override
		protected QueryScoreResult<PeerInfo> doInBackground(String... params) {
			QueryScoreResult<PeerInfo> result = null;
			try {
				HashMap<String, String> pairs = new HashMap<String, String>();
				pairs.put("userid", mApp.getUserInfo_Xfb().userid);
				result = (QueryScoreResult<PeerInfo>) HttpApi.getQueryScoreResultByPullXml(params[0], pairs, "info", PeerInfo.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(QueryScoreResult<PeerInfo> result) {
			super.onPostExecute(result);
			if (result != null) {
				if ("17301".equals(result.result)) {
					isForbid = 0;
				} else if ("17300".equals(result.result)) {
					isForbid = 1;
					forbidmessage = result.message;
				}
			} else {
				isForbid = 0;
			}
		}

	}

	/* 点赞 */
	class FriendsLikeAsy extends AsyncTask<String, Void, ResultAndMsg> {

		/**
		 * The request endpoint is fixed in doInBackground and the execute arguments are ignored;
		 * there is no progress dialog.
		 */
		@Override
		protected void onPostExecute(ResultAndMsg result) {
			if (result != null) {
				if (result.result.equals("10700")) {// 点赞成功
					iv_friends_comment_like.setBackgroundResource(R.drawable.xfb_peer_like_clicked);
					// The list is cleared before reloading page 1, or replies would be duplicated.
					if ((replyInfos != null && replyInfos.size() > 0)) {
						replyInfos.clear();
					}
					page = 1;
					new FriendsListAsy().execute("203.aspx");
				} else {
					Toast.makeText(mContext, result.message, Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(mContext, "网络错误！", Toast.LENGTH_SHORT).show();
			}
			super.onPostExecute(result);
		}

		@Override
		protected ResultAndMsg doInBackground(String... param) {
			ResultAndMsg result = null;
			try {
				HashMap<String, String> pairs = new HashMap<String, String>();
				pairs.put("userid", mApp.getUserInfo_Xfb().userid);
				pairs.put("tid", tid);
				result = (ResultAndMsg) HttpApi.getBeanByPullXml("205.aspx", pairs, ResultAndMsg.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

	}

	/* 删除 */
	private class DelContentAsy extends AsyncTask<String, Void, Result> {
		/**
		 * On success it shows the toast, returns code 10 with the "send" extra, and closes the
		 * screen.
		 */
		Dialog dialog = null;

		@Override
		protected void onCancelled() {
			super.onCancelled();
			if (dialog != null && dialog.isShowing() && FriendsDetailActivity.this != null && !FriendsDetailActivity.this.isFinishing()) {
				dialog.dismiss();
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog = Utils.showProcessDialog_XFB(mContext, "正在删除,请稍候...");
			dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

				@Override
				public void onDismiss(DialogInterface dialog) {
					DelContentAsy.this.cancel(true);
				}
			});
		}

		@Override
		protected Result doInBackground(String... param) {
			Result result = null;
			try {
				HashMap<String, String> pairs = new HashMap<String, String>();
				pairs.put("userid", mApp.getUserInfo_Xfb().userid);
				pairs.put("tid", tid);
				result = (Result) HttpApi.getBeanByPullXml(param[0], pairs, Result.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		protected void onPostExecute(Result result) {
			super.onPostExecute(result);
			if (dialog != null && dialog.isShowing() && FriendsDetailActivity.this != null && !FriendsDetailActivity.this.isFinishing()) {
				dialog.dismiss();
			}
			if (result != null && !StringUtils.isNullOrEmpty(result.result)) {
				if (result.result.equals("10900")) {
					showComentToast("删除成功!");
					page = 1;// 重新刷新页面，page置1
					Intent intent = new Intent();
					intent.putExtra("send", "send");
					// setResult must come before finish for the caller to receive it.
					setResult(10, intent);
					FriendsDetailActivity.this.finish();
				} else {
					if (dialog != null && dialog.isShowing() && FriendsDetailActivity.this != null && !FriendsDetailActivity.this.isFinishing()) {
						dialog.dismiss();
					}
					img_circle_background.setVisibility(View.GONE);
					Utils.toast(mContext, result.message);
				}
			} else {
				Utils.toast(mContext, "获取接口失败", 1000);
			}

		}
	}

	/* 删除评论 */
	private class DelReplyAsy extends AsyncTask<String, Void, Result> {
		/**
		 * This task declares no dialog of its own, so the dialog used below is the activity's
		 * reply-delete confirmation from delreplyDialog.
		 */
		@Override
		protected Result doInBackground(String... param) {
			Result result = null;
			try {
				HashMap<String, String> pairs = new HashMap<String, String>();
				pairs.put("userid", userreplyid);
				pairs.put("drid", drid);
				result = (Result) HttpApi.getBeanByPullXml(param[0], pairs, Result.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		protected void onPostExecute(Result result) {
			super.onPostExecute(result);
			if (result != null && !StringUtils.isNullOrEmpty(result.result)) {
				if (result.result.equals("14200")) {
					showComentToast("删除成功!");
					page = 1;// 重新刷新页面，page置1
					if (dialog != null && dialog.isShowing() && FriendsDetailActivity.this != null && !FriendsDetailActivity.this.isFinishing()) {
						dialog.dismiss();
					}
					img_circle_background.setVisibility(View.GONE);
					// popupWindow is non-null here because this task is only started from the
					// popup's delete button.
					popupWindow.dismiss();
					if (replyInfos != null && replyInfos.size() > 0) {
						replyInfos.clear();
					}
					new FriendsListAsy().execute("203.aspx");
				} else {
					Utils.toast(mContext, result.message);
					if (dialog != null && dialog.isShowing() && FriendsDetailActivity.this != null && !FriendsDetailActivity.this.isFinishing()) {
						dialog.dismiss();
					}
					img_circle_background.setVisibility(View.GONE);
					popupWindow.dismiss();
				}
			} else {
				Utils.toast(mContext, "获取接口失败", 1000);
			}
		}
	}

	private void initview() {
		// The delete popup's layout is inflated here so its buttons can be wired in
		// registerListener before the popup is first shown.
		popupWindowView = LayoutInflater.from(this).inflate(R.layout.xfb_pop_del, null);
		btn_pop_cancle = ((Button) popupWindowView.findViewById(R.id.btn_pop_cancle));
		btn_pop_del = ((Button) popupWindowView.findViewById(R.id.btn_pop_del));
		if (!StringUtils.isNullOrEmpty(mApp.getUserInfo_Xfb().xfbUserType)) {
			// Integer.parseInt throws if the stored type is not numeric.
			xfbUserType = Integer.parseInt(mApp.getUserInfo_Xfb().xfbUserType);
		}
		userInfo = (UserInfo) AgentApp.getSelf().getUserInfo_Xfb();
		lv_friends = (ListView) findViewById(R.id.lv_friends);
		ll_friends_error = (LinearLayout) findViewById(R.id.ll_friends_error);
		img_comment_background = (LinearLayout) findViewById(R.id.img_comment_background);
		rl_friends_comment_like = (RelativeLayout) findViewById(R.id.rl_friends_comment_like);
		ll_comment_all = (LinearLayout) findViewById(R.id.ll_comment_all);
		ll_comment_circle = (LinearLayout) findViewById(R.id.ll_comment_circle);
		ll_comment_circle_all = (LinearLayout) findViewById(R.id.ll_comment_circle_all);
		iv_comment_cancel = (ImageView) findViewById(R.id.iv_comment_cancel);
		iv_comment_ok = (ImageView) findViewById(R.id.iv_comment_ok);
		et_comment_content = (EditText) findViewById(R.id.et_comment_content);
		fr_friend = (FrameLayout) findViewById(R.id.fr_friend);
		rl_friends_root = (RelativeLayout) findViewById(R.id.rl_friends_root);
		ll_circle_comment_all = (RelativeLayout) findViewById(R.id.ll_circle_comment_all);
		img_circle_background = (LinearLayout) findViewById(R.id.img_circle_background);
		ll_bottom_all = (LinearLayout) findViewById(R.id.ll_bottom_all);
		tv_friends_comment_likeNum = (TextView) findViewById(R.id.tv_friends_comment_likeNum);
		tv_friends_comment_c = (TextView) findViewById(R.id.tv_friends_comment_c);
		rl_friends_comment_chat = (RelativeLayout) findViewById(R.id.rl_friends_comment_chat);
		ll_friends_right = (LinearLayout) findViewById(R.id.ll_friends_right);
		iv_friends_comment_like = (ImageView) findViewById(R.id.iv_friends_comment_like);
		commentView = mInflater.inflate(R.layout.xfb_friends_circle_detail, null);
		iv_user_v = (ImageView) commentView.findViewById(R.id.iv_user_v);
		ll_circle_view = (LinearLayout) commentView.findViewById(R.id.ll_circle_view);
		header_bar = findViewById(R.id.friends_circle_header);
		tv_friends_name = (TextView) commentView.findViewById(R.id.tv_friends_name);
		iv_detail_del = (ImageView) findViewById(R.id.iv_detail_del);
		circle_user_pic = (RemoteImageView) commentView.findViewById(R.id.circle_user_pic);
		tv_friends_build = (TextView) commentView.findViewById(R.id.tv_friends_build);
		tv_friends_date = (TextView) commentView.findViewById(R.id.tv_friends_date);
		tv_friends_content = (TextView) commentView.findViewById(R.id.tv_friends_content);
		ll_header_left = (LinearLayout) findViewById(R.id.ll_header_left);

		// pic
		iv_photo_one = (RemoteImageView) commentView.findViewById(R.id.iv_photo_one);
		iv_pic_one = (RemoteImageView) commentView.findViewById(R.id.iv_pic_one);
		iv_pic_two = (RemoteImageView) commentView.findViewById(R.id.iv_pic_two);
		iv_pic_three = (RemoteImageView) commentView.findViewById(R.id.iv_pic_three);
		iv_pic_four = (RemoteImageView) commentView.findViewById(R.id.iv_pic_four);
		iv_pic_five = (RemoteImageView) commentView.findViewById(R.id.iv_pic_five);
		iv_pic_six = (RemoteImageView) commentView.findViewById(R.id.iv_pic_six);
		iv_pic_seven = (RemoteImageView) commentView.findViewById(R.id.iv_pic_seven);
		iv_pic_eight = (RemoteImageView) commentView.findViewById(R.id.iv_pic_eight);
		iv_pic_nine = (RemoteImageView) commentView.findViewById(R.id.iv_pic_nine);

		rl_comment_zan = (RelativeLayout) commentView.findViewById(R.id.rl_comment_zan);
		tv_friends_detail_comment = (TextView) commentView.findViewById(R.id.tv_friends_detail_comment);
		ll_zan_all = (LinearLayout) commentView.findViewById(R.id.ll_zan_all);
		tv_friends_detail_zan = (TextView) commentView.findViewById(R.id.tv_friends_detail_zan);
		ll_zan_show = (LinearLayout) commentView.findViewById(R.id.ll_zan_show);
		comment_line1 = (View) commentView.findViewById(R.id.comment_line1);
		comment_line = (View) commentView.findViewById(R.id.comment_line);
		iv_line = (ImageView) commentView.findViewById(R.id.iv_line);
		moreView = mInflater.inflate(R.layout.xfb_more, null);
		tv_more_text = (TextView) moreView.findViewById(R.id.tv_more_text);
		tv_weblinks = (TextView) commentView.findViewById(R.id.tv_weblinks);
		ll_web_links = (LinearLayout) commentView.findViewById(R.id.ll_web_links);
		// The header must be added before the adapter is set; older Android versions reject
		// addHeaderView after setAdapter. It becomes list position 0.
		lv_friends.addHeaderView(commentView);
		rl_friends_root.getViewTreeObserver().addOnGlobalLayoutListener(onGlobalLayoutListener);
	}

	ViewTreeObserver.OnGlobalLayoutListener onGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
		@Override
		public void onGlobalLayout() {
			// With ADJUST_RESIZE the keyboard shrinks rl_friends_root. For example, a 1920px root
			// view over a 1100px layout gives 820, which is above the pixel threshold, so the
			// input panel is shown.
			int heightDiff = rl_friends_root.getRootView().getHeight() - rl_friends_root.getHeight();
			if (heightDiff > 220) { // if more than 220 pixels, its probably a
									// keyboard...
				ll_comment_circle.setVisibility(View.GONE);
				ll_comment_circle_all.setVisibility(View.VISIBLE);
				img_comment_background.setVisibility(View.VISIBLE);
				et_comment_content.setVisibility(View.VISIBLE);
				et_comment_content.requestFocus();
			} else {
				ll_comment_circle.setVisibility(View.VISIBLE);
				ll_comment_circle_all.setVisibility(View.GONE);
				et_comment_content.setVisibility(View.GONE);
				img_comment_background.setVisibility(View.GONE);
			}
		}
	};

	/* 弹出删除和取消 */
	private void showDialog() {
		// Only index 0 acts; choosing "取消" just closes the list dialog.
		String[] items = { "删除", "取消" };
		AlertDialog dlg = new AlertDialog.Builder(this).setTitle("请选择").setItems(items, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				switch (which) {
				case 0:
					delshowDialog();
					break;
				}
			}

		}).show();
		WindowManager windowManager = getWindowManager();
		Display display = windowManager.getDefaultDisplay();
		screenWidth = display.getWidth();
		screenHeight = display.getHeight();
		Window w = dlg.getWindow();
		WindowManager.LayoutParams lp = w.getAttributes();
		lp.y = lp.height;
		// Moves the dialog down by setting its y offset from the window's height attribute; the
		// screen size read above is stored but not used here.
		dlg.getWindow().setAttributes(lp);
	}

	/* 确定是否删除动态 */
	public void delshowDialog() {
		// The listeners use the dialogs field; show() has returned and assigned it before any
		// button can be pressed.
		dialogs = new SolvivoDialog.Builder(this).setTitle("提示").setMessage("确认删除本条动态？").setPositiveButton("确认", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialogs.dismiss();
				new DelContentAsy().execute("207.aspx");
				
			}

		}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialogs.dismiss();
			}
		}).show();
	}

	/* 确定是否删除评论 */
	public void delreplyDialog() {
		// Confirm only starts DelReplyAsy; the dialog stays open until that task dismisses it.
		dialog = new SolvivoDialog.Builder(this).setTitle("提示").setMessage("确认删除？").setPositiveButton("确认", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				new DelReplyAsy().execute("253.aspx");
			}

		}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Here dialog is the DialogInterface passed in, which shadows the field of the
				// same name.
				dialog.dismiss();
				img_circle_background.setVisibility(View.GONE);
				popupWindow.dismiss();
			}
		}).show();
	}

	/**
	 * Every close, including those from the tasks, plays the slide-out animation.
	 */
	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
	}

	TextWatcher watcher = new TextWatcher() {
		public void afterTextChanged(Editable s) {
			// Equals the trimmed length; an empty trimmed text shows the disabled OK image.
			int keybackLength = Integer.parseInt("" + s.toString().trim().length());
			if (keybackLength == 0) {
				iv_comment_ok.setBackgroundResource(R.drawable.xfb_btn_answer_ok_h);
			} else {
				iv_comment_ok.setBackgroundResource(R.drawable.xfb_btn_answer_ok);
			}
		}

		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		public void onTextChanged(CharSequence s, int start, int before, int count) {

		}
	};

	View.OnClickListener onClicker = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.ll_header_left:
				FriendsDetailActivity.this.finish();
				break;
			case R.id.iv_comment_cancel:
				Utils.hideSoftKeyBroad(mContext, et_comment_content);
				ll_comment_circle.setVisibility(View.VISIBLE);
				ll_comment_circle_all.setVisibility(View.GONE);
				img_comment_background.setVisibility(View.GONE);
				break;
			case R.id.iv_comment_ok:
				// isSend is true only after the not-allowed panel was shown, so that tap disables
				// the OK view and sends nothing.
				if (isSend) {
					iv_comment_ok.setClickable(false);
					isSend = false;
				} else {
					sendComment();
				}

				break;
			case R.id.circle_user_pic: // 自己头像
				if(currentTag==2){
					Analytics.trackEvent("新房帮app-2.6.1-评论详情页", "点击", "自己头像");
				}else{
					Analytics.trackEvent("新房帮app-2.6.1-动态详情页", "点击", "自己头像");
				}
				// Types "1", "0" and "4", or isApproved "Y", pass this check. The profile then
				// opens only for a post whose userid is non-empty and not "0" and whose anonymous
				// value is exactly "n".
				if (mApp.getUserInfo_Xfb() != null && ((!StringUtils.isNullOrEmpty(mApp.getUserInfo_Xfb().xfbUserType)) && ("1".equals(mApp.getUserInfo_Xfb().xfbUserType)
						|| "0".equals(mApp.getUserInfo_Xfb().xfbUserType) || "4".equals(mApp.getUserInfo_Xfb().xfbUserType)) || (!StringUtils.isNullOrEmpty(mApp.getUserInfo_Xfb().isApproved) && mApp
						.getUserInfo_Xfb().isApproved.equals("Y")))) {
					if (!StringUtils.isNullOrEmpty(friendInfo.userid) && !"0".equals(friendInfo.userid))// 不是匿名
					{
						if ("n".equals(friendInfo.anonymous)) {
							Intent intent = new Intent(mContext, ChatUserDetailDataActivity.class);
							intent.putExtra("userid", friendInfo.userid);
							startActivity(intent);
						}
					}
				}
				break;
			case R.id.iv_photo_one:
				// Both the single large picture and the first grid cell open index 1; DetailPic
				// positions start at 1.
				DetailPic(1, pics);
				break;
			case R.id.iv_pic_one:
				DetailPic(1, pics);
				break;
			case R.id.iv_pic_two:
				DetailPic(2, pics);
				break;
			case R.id.iv_pic_three:
				DetailPic(3, pics);
				break;
			case R.id.iv_pic_four:
				DetailPic(4, pics);
				break;
			case R.id.iv_pic_five:
				DetailPic(5, pics);
				break;
			case R.id.iv_pic_six:
				DetailPic(6, pics);
				break;
			case R.id.iv_pic_seven:
				DetailPic(7, pics);
				break;
			case R.id.iv_pic_eight:
				DetailPic(8, pics);
				break;
			case R.id.iv_pic_nine:
				DetailPic(9, pics);
				break;

			case R.id.iv_detail_del:
				showDialog();
				break;
			case R.id.ll_friends_error:
				// Retries the load after an error; page is unchanged because a failed load does
				// not advance it.
				ll_friends_error.setVisibility(View.GONE);
				new FriendsListAsy().execute("203.aspx");
				break;
			case R.id.ll_friends_right: // 点赞
				if(currentTag==2){
					Analytics.trackEvent("新房帮app-2.6.1-评论详情页", "点击", "点赞按钮");
				}else{
					Analytics.trackEvent("新房帮app-2.6.1-动态详情页", "点击", "点赞按钮");
				}
				if (isAllow()) {
					// isRed is set before the request, so a failed like still reports "y" in the
					// next code-11 result.
					isRed = "y";
					new FriendsLikeAsy().execute();
				} else {
					Utils.toast(mContext, "升级为置业顾问才能赞哦！");
					return;
				}
				break;
			case R.id.ll_comment_circle:
				if(currentTag==2){
					Analytics.trackEvent("新房帮app-2.6.1-评论详情页", "点击", "评论按钮");
				}else{
					Analytics.trackEvent("新房帮app-2.6.1-动态详情页", "点击", "评论按钮");
				}
				if (isAllow()) {
					// isForbid holds the answer of the last mute query and stays 0 until that
					// query returns.
					if (isForbid == 0) {
						ll_comment_circle.setVisibility(View.GONE);
						ll_comment_circle_all.setVisibility(View.VISIBLE);
						img_comment_background.setVisibility(View.VISIBLE);
						et_comment_content.requestFocus();
						et_comment_content.setText("");
						InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);// 弹出
						iskeyboard = true;
					} else if (isForbid == 1) {
						Utils.showToast(mContext, forbidmessage);
					}
				} else {
					// Users who may not comment still see the panel, with a notice in place of
					// input and the field made non-focusable.
					ll_comment_circle.setVisibility(View.GONE);
					ll_comment_circle_all.setVisibility(View.VISIBLE);
					img_comment_background.setVisibility(View.VISIBLE);
					et_comment_content.requestFocus();
					et_comment_content.setText("升级为置业顾问才能评论哦!");  
					et_comment_content.setFocusable(false); // 不能编辑
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);// 弹出
					// This must follow setText, because the watcher has just switched to the
					// enabled image for the non-empty notice.
					iv_comment_ok.setBackgroundResource(R.drawable.xfb_btn_answer_ok_h); // 按钮取消点击
					isSend = true;
					iskeyboard = true;
				}
				break;
			case R.id.rl_friends_comment_chat: // 和他聊聊

				Analytics.trackEvent("新房帮app-2.6.1-动态详情页", "点击", "和他聊聊");
				// The checks run in order: approval pending, not approved, own post, anonymous
				// post. Only when none applies does the chat open, with "form" set to "x:" plus
				// the author's username.
				if (!StringUtils.isNullOrEmpty(mApp.getUserInfo_Xfb().approveStatus) && "approving".equals(mApp.getUserInfo_Xfb().approveStatus)) { // 自己身份认证审核中
					Utils.toast(mContext, "通过身份认证才可以聊天哦！");
				} else if (!StringUtils.isNullOrEmpty(mApp.getUserInfo_Xfb().isApproved) && "N".equals(mApp.getUserInfo_Xfb().isApproved)) {
					Utils.toast(mContext, "通过身份认证才可以聊天哦！");
				} else if (!StringUtils.isNullOrEmpty(friendInfo.userid) && friendInfo.userid.equals(mApp.getUserInfo_Xfb().userid)) { // 不能和自己聊天
					Utils.toast(mContext, "不能和自己聊天啦");
				} else if (!StringUtils.isNullOrEmpty(friendInfo.anonymous) && "y".equals(friendInfo.anonymous)) { // 匿名不能聊天
					Utils.toast(mContext, "这是条匿名动态,不能聊天^_^");
				} else {
					Intent intenta = new Intent(mContext, ChatActivity.class);
					intenta.putExtra("realname", friendInfo.realname);
					intenta.putExtra("form", "x:" + friendInfo.username);
					startActivity(intenta);
				}
				break;
			case R.id.btn_pop_del:
				delreplyDialog();
				break;
			case R.id.btn_pop_cancle:
				img_circle_background.setVisibility(View.GONE);
				popupWindow.dismiss();
				break;
			default:
				break;

			}
		}

		// The bundle holds "length", a 1-based "position" and "picture0" to "picture(n-1)". For
		// example, with three URLs, tapping iv_pic_two sends position 2. pics is null until the
		// first load.
		private void DetailPic(int i, String[] pics) {
			Intent intent = new Intent(mContext, PeerPicDetailActivity.class);
			Bundle bundle = new Bundle();
			bundle.putInt("length", pics.length);
			bundle.putInt("position", i);
			bundle.putString("c_userid", c_userid);//点击查看大图带过去一个userid
			bundle.putString("c_tempname", c_tempname);//点击查看大图带过去一个c_tempname
			for (int j = 0; j < pics.length; j++) {
				bundle.putString("picture" + j, pics[j]);
			}
			intent.putExtras(bundle);
			startActivity(intent);
		}
	};

	/* 获取朋友动态详情列表 */
	private class FriendsListAsy extends AsyncTask<String, Void, ListBeanResult<T>> {
		/**
		 * Dismissing this progress dialog cancels the load, so a cancelled load neither appends
		 * nor advances page.
		 */
		Dialog dialog = null;

		@Override
		protected void onCancelled() {
			super.onCancelled();
			if (dialog != null && dialog.isShowing() && FriendsDetailActivity.this != null && !FriendsDetailActivity.this.isFinishing()) {
				dialog.dismiss();
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog = Utils.showProcessDialog_XFB(mContext, "数据获取中，请稍候...");
			dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

				@Override
				public void onDismiss(DialogInterface dialog) {
					FriendsListAsy.this.cancel(true);
				}
			});
		}

		@Override
		protected ListBeanResult<T> doInBackground(String... param) {
			ListBeanResult<T> result = null;
			try {
				HashMap<String, String> pairs = new HashMap<String, String>();
				pairs.put("userid", mApp.getUserInfo_Xfb().userid);
				pairs.put("page", String.valueOf(page));
				pairs.put("pagesize", String.valueOf(pagesize));
				pairs.put("cueusers", cueusers);
				pairs.put("tid", tid);

				// Roots and prototype objects pair up by index, and the result map is keyed by
				// these root names.
				String[] roots = new String[] { "thread", "agree_one", "reply_one", };
				Object[] obj = new Object[] { new FriendsDetailInfo(), new AgreeDetailInfo(), new ReplyInfo() };
				result = (ListBeanResult<T>) HttpApi.getTByPullXml(param[0], pairs, roots, obj);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(ListBeanResult<T> result) {
			super.onPostExecute(result);
			if (dialog != null && dialog.isShowing() && FriendsDetailActivity.this != null && !FriendsDetailActivity.this.isFinishing()) {
				dialog.dismiss();
			}
			// The content views are shown before the result is checked; the null branch hides them
			// again.
			ll_friends_error.setVisibility(View.GONE);
			lv_friends.setVisibility(View.VISIBLE);
			ll_circle_view.setVisibility(View.VISIBLE);
			ll_circle_comment_all.setVisibility(View.VISIBLE);
			ll_bottom_all.setVisibility(View.VISIBLE);
			iv_user_v.setVisibility(View.GONE);
			if (result != null) {
				// The header, like count and avatars are rebuilt only on page 1; later pages only
				// add replies.
				if (page == 1) {// 刷新或第一次
					rl_comment_zan.setVisibility(View.VISIBLE);
					comment_line.setVisibility(View.VISIBLE);
					comment_line1.setVisibility(View.GONE);
					if (result.getBean() != null && !StringUtils.isNullOrEmpty(result.getBean().agree_count)) {
						agreeCount = Integer.valueOf(result.getBean().agree_count);
						ll_zan_show.setVisibility(View.VISIBLE);
						ll_zan_all.setVisibility(View.VISIBLE);
						// Only five avatars fit, so above five the total is named. For example, 8
						// gives "等8人赞过".
						if (agreeCount > 5) {
							tv_friends_detail_zan.setText("等" + result.getBean().agree_count + "人赞过");
						} else {
							tv_friends_detail_zan.setText("赞过");
						}
						if (agreeCount == 0) {
							ll_zan_show.setVisibility(View.GONE);
						}
					}
					ArrayList<FriendsDetailInfo> friendsList = (ArrayList<FriendsDetailInfo>) result.getMap().get("thread");
					if (friendsList != null && friendsList.size() > 0) {
						friendInfo = friendsList.get(0);
						if (friendInfo != null) {
							if (!StringUtils.isNullOrEmpty(friendInfo.userid)) {
								c_userid = friendInfo.userid;
							}
							// Anonymous posts hide the avatar row and show the like count as text.
							if (!StringUtils.isNullOrEmpty(friendInfo.anonymous) && "y".equals(friendInfo.anonymous)) {
								ll_zan_all.setVisibility(View.GONE);
								tv_friends_detail_zan.setText("赞 " + result.getBean().agree_count + "  ");
							}
							if (!StringUtils.isNullOrEmpty(friendInfo.xfbUserType) && "5".equals(friendInfo.xfbUserType)) {
								iv_user_v.setVisibility(View.VISIBLE);
							}
							if (!StringUtils.isNullOrEmpty(friendInfo.anonymous) && "y".equals(friendInfo.anonymous)) {
								// isanonymous changes only for "y" or "n"; any other value keeps
								// the previous one.
								isanonymous = true;
							}
							if (!StringUtils.isNullOrEmpty(friendInfo.anonymous) && "n".equals(friendInfo.anonymous)) {
								isanonymous = false;
							}
							if (!StringUtils.isNullOrEmpty(friendInfo.realname)) {
								iv_line.setVisibility(View.VISIBLE);
								tv_friends_name.setText(friendInfo.realname);
								c_tempname = friendInfo.realname;
							} else {
								tv_friends_name.setText("佚名");
								iv_line.setVisibility(View.GONE);
							}
							// The project name check runs last, so iv_line ends visible only when
							// projname is present.
							if (!StringUtils.isNullOrEmpty(friendInfo.projname)) {
								tv_friends_build.setText(friendInfo.projname);
								iv_line.setVisibility(View.VISIBLE);
							} else {
								tv_friends_build.setText(" ");
								iv_line.setVisibility(View.GONE);
							}
							if(!StringUtils.isNullOrEmpty(friendInfo.sharelinkurl)){// wap类型
								addWebLink(friendInfo.sharelinkurl);
								// The long press sets flag so the link click that can follow the
								// release is skipped, and fills c_type and c_body for the copy or
								// collect menu.
								tv_weblinks.setOnLongClickListener(new View.OnLongClickListener() {
									
									@Override
									public boolean onLongClick(View v) {
										c_type = "link";
										c_body = friendInfo.sharelinkurl;
										copyshow();
										flag = true;
										return true;
									}
								});
							}else
							{
								ll_web_links.setVisibility(View.GONE);
							}
							if (!StringUtils.isNullOrEmpty(friendInfo.content)) {
								final SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(friendInfo.content);
								// The limit of -1 keeps trailing empty parts. For "#news# hello"
								// the parts are "", "news" and " hello", the hashes are at 0 and
								// 5, the span covers 0 to 6 and atIndex becomes 6.
								String[] jingStr = friendInfo.content.split("#", -1);
								if (jingStr.length >= 3 && friendInfo.content.startsWith("#")) {
									int firstJingIndex = friendInfo.content.indexOf("#");
									int secondJingIndex = friendInfo.content.indexOf("#", firstJingIndex + 1);
									atIndex = secondJingIndex + 1;
									spannableStringBuilder.setSpan(new ClickableSpan() {

										@Override
										public void onClick(View widget) {
											if (isLongClick) {
												isLongClick = false;
											} else {
												// The topic screen receives the text with both
												// hashes included, for example "#news#".
												String contentString = friendInfo.content.substring(firstJingIndex, secondJingIndex + 1);
												Intent intent = new Intent(mContext, PeerTopicActivity.class);
												intent.putExtra("from", contentString);
												startActivity(intent);
											}
										}

										@Override
										public void updateDrawState(TextPaint ds) {
											ds.setUnderlineText(false); // 去掉下划线
											// A blank topic such as "##" is drawn black.
											String s = friendInfo.content.substring(firstJingIndex + 1, secondJingIndex).trim();
											if (s.length() < 1) {
												ds.setColor(Color.BLACK);// 话题为空时显示黑色
											} else {
												ds.setColor(getResources().getColor(R.color.blue_peer));
											}
										}
									}, firstJingIndex, secondJingIndex + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
								}
								if (!StringUtils.isNullOrEmpty(friendInfo.cueusers)) {
									cueusers = friendInfo.cueusers;
									if (cueusers != null) {
										// Each mentioned name is searched as "@name" from the end
										// of the previous match, so mentions are found only in
										// list order. For "#t# hi @u1 and @u2" with
										// "u1|a|11,u2|b|22", the two spans open users 11 and 22.
										String[] strArry = cueusers.split(",");
										final List<String> hasStringList = new ArrayList<String>();
										int findStartPosotion = atIndex;
										for (final String each : strArry) {
											String colorStr = "@" + each.split("\\|")[0];// 需要设置颜色字符
											while (true) {
												int index = friendInfo.content.indexOf(colorStr, findStartPosotion);
												// A name already coloured stops the loop, so each
												// name is linked at most once.
												if (index != -1 && !hasStringList.contains(colorStr)) {
													System.out.println("colorStr--------" + colorStr);
													hasStringList.add(colorStr);
													findStartPosotion = index + colorStr.length();
													final int testInt = findStartPosotion;
													final Map<String, String> map = new HashMap<String, String>();
													// Keyed by the span's end offset, which the click
													// handler captures through testInt.
													map.put("id" + testInt, each.split("\\|")[2]);
													map.put("username" + testInt, each.split("\\|")[0]);
													spannableStringBuilder.setSpan(new ClickableSpan() {

														@Override
														public void onClick(View widget) {
															final String id, s1;
															if (isLongClick) {
																isLongClick = false;
															} else {
																id = map.get("id" + testInt);
																s1 = map.get("username" + testInt);
																Intent intent = new Intent(mContext, ChatUserDetailDataActivity.class);
																intent.putExtra("userid", id);
																startActivity(intent);
															}
														}

														@Override
														public void updateDrawState(TextPaint ds) {
															ds.setUnderlineText(false);
															ds.setColor(getResources().getColor(R.color.blue_peer));
														}
													}, index, findStartPosotion, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
												} else {
													break;
												}
											}

										}
									}
								}
								atIndex = 0;
								// Without LinkMovementMethod the spans would not receive clicks.
								tv_friends_content.setMovementMethod(LinkMovementMethod.getInstance()); // 需要设置否则不响应点击事件
								tv_friends_content.setText(spannableStringBuilder);

								if (cueusers == null && jingStr.length <= 3) {
									tv_friends_content.setText(friendInfo.content);
								}
							}

							if (!StringUtils.isNullOrEmpty(friendInfo.license_url)) {
								circle_user_pic.setNewImage(friendInfo.license_url, false);
							} else {
								circle_user_pic.setBackgroundResource(R.drawable.xfb_user_default);
							}
							if (!StringUtils.isNullOrEmpty(friendInfo.create_time)) {
								tv_friends_date.setText(StringUtils.getStringForDate(friendInfo.create_time));
							}
							// "1" shows the delete icon and "0" hides it; any other value leaves
							// it as it was.
							if (!StringUtils.isNullOrEmpty(friendInfo.del_button) && "1".equals(friendInfo.del_button)) {
								iv_detail_del.setVisibility(View.VISIBLE);
							} else if (!StringUtils.isNullOrEmpty(friendInfo.del_button) && "0".equals(friendInfo.del_button)) {
								iv_detail_del.setVisibility(View.GONE);
							}
							String pic = friendInfo.picurls == null ? "" : friendInfo.picurls;
							pics = pic.split(",");
							smallpics = new String[pics.length];
							for (int i = 0; i < pics.length; i++) {
								smallpics[i] = ImageUtils.getImgPath(pics[i], 152, 144);
							}

							if (!StringUtils.isNullOrEmpty(friendInfo.picurls) && friendInfo.picurls.contains("http://")) {
								// One picture uses the large single view and two to nine use the
								// grid; for more than nine, none of these branches runs.
								if (pics.length == 1) {
									iv_photo_one.setVisibility(View.VISIBLE);
									iv_pic_one.setVisibility(View.GONE);
									iv_pic_two.setVisibility(View.GONE);
									iv_pic_three.setVisibility(View.GONE);
									iv_pic_four.setVisibility(View.GONE);
									iv_pic_five.setVisibility(View.GONE);
									iv_pic_six.setVisibility(View.GONE);
									iv_pic_seven.setVisibility(View.GONE);
									iv_pic_eight.setVisibility(View.GONE);
									iv_pic_nine.setVisibility(View.GONE);
									iv_photo_one.setNewImage(smallpics[0], false);
								} else if (pics.length == 2) {
									iv_photo_one.setVisibility(View.GONE);
									iv_pic_one.setVisibility(View.VISIBLE);
									iv_pic_two.setVisibility(View.VISIBLE);
									iv_pic_three.setVisibility(View.GONE);
									iv_pic_four.setVisibility(View.GONE);
									iv_pic_five.setVisibility(View.GONE);
									iv_pic_six.setVisibility(View.GONE);
									iv_pic_seven.setVisibility(View.GONE);
									iv_pic_eight.setVisibility(View.GONE);
									iv_pic_nine.setVisibility(View.GONE);
									iv_pic_one.setNewImage(smallpics[0], false);
									iv_pic_two.setNewImage(smallpics[1], false);
								} else if (pics.length == 3) {
									iv_photo_one.setVisibility(View.GONE);
									iv_pic_one.setVisibility(View.VISIBLE);
									iv_pic_two.setVisibility(View.VISIBLE);
									iv_pic_three.setVisibility(View.VISIBLE);
									iv_pic_four.setVisibility(View.GONE);
									iv_pic_five.setVisibility(View.GONE);
									iv_pic_six.setVisibility(View.GONE);
									iv_pic_seven.setVisibility(View.GONE);
									iv_pic_eight.setVisibility(View.GONE);
									iv_pic_nine.setVisibility(View.GONE);
									iv_pic_one.setNewImage(smallpics[0], false);
									iv_pic_two.setNewImage(smallpics[1], false);
									iv_pic_three.setNewImage(smallpics[2], false);
								} else if (pics.length == 4) {
									iv_photo_one.setVisibility(View.GONE);
									iv_pic_one.setVisibility(View.VISIBLE);
									iv_pic_two.setVisibility(View.VISIBLE);
									iv_pic_three.setVisibility(View.VISIBLE);
									iv_pic_four.setVisibility(View.VISIBLE);
									iv_pic_five.setVisibility(View.GONE);
									iv_pic_six.setVisibility(View.GONE);
									iv_pic_seven.setVisibility(View.GONE);
									iv_pic_eight.setVisibility(View.GONE);
									iv_pic_nine.setVisibility(View.GONE);
									iv_pic_one.setNewImage(smallpics[0], false);
									iv_pic_two.setNewImage(smallpics[1], false);
									iv_pic_three.setNewImage(smallpics[2], false);
									iv_pic_four.setNewImage(smallpics[3], false);
								} else if (pics.length == 5) {
									iv_photo_one.setVisibility(View.GONE);
									iv_pic_one.setVisibility(View.VISIBLE);
									iv_pic_two.setVisibility(View.VISIBLE);
									iv_pic_three.setVisibility(View.VISIBLE);
									iv_pic_four.setVisibility(View.VISIBLE);
									iv_pic_five.setVisibility(View.VISIBLE);
									iv_pic_six.setVisibility(View.GONE);
									iv_pic_seven.setVisibility(View.GONE);
									iv_pic_eight.setVisibility(View.GONE);
									iv_pic_nine.setVisibility(View.GONE);
									iv_pic_one.setNewImage(smallpics[0], false);
									iv_pic_two.setNewImage(smallpics[1], false);
									iv_pic_three.setNewImage(smallpics[2], false);
									iv_pic_four.setNewImage(smallpics[3], false);
									iv_pic_five.setNewImage(smallpics[4], false);
								} else if (pics.length == 6) {
									iv_photo_one.setVisibility(View.GONE);
									iv_pic_one.setVisibility(View.VISIBLE);
									iv_pic_two.setVisibility(View.VISIBLE);
									iv_pic_three.setVisibility(View.VISIBLE);
									iv_pic_four.setVisibility(View.VISIBLE);
									iv_pic_five.setVisibility(View.VISIBLE);
									iv_pic_six.setVisibility(View.VISIBLE);
									iv_pic_seven.setVisibility(View.GONE);
									iv_pic_eight.setVisibility(View.GONE);
									iv_pic_nine.setVisibility(View.GONE);
									iv_pic_one.setNewImage(smallpics[0], false);
									iv_pic_two.setNewImage(smallpics[1], false);
									iv_pic_three.setNewImage(smallpics[2], false);
									iv_pic_four.setNewImage(smallpics[3], false);
									iv_pic_five.setNewImage(smallpics[4], false);
									iv_pic_six.setNewImage(smallpics[5], false);
								} else if (pics.length == 7) {
									iv_photo_one.setVisibility(View.GONE);
									iv_pic_one.setVisibility(View.VISIBLE);
									iv_pic_two.setVisibility(View.VISIBLE);
									iv_pic_three.setVisibility(View.VISIBLE);
									iv_pic_four.setVisibility(View.VISIBLE);
									iv_pic_five.setVisibility(View.VISIBLE);
									iv_pic_six.setVisibility(View.VISIBLE);
									iv_pic_seven.setVisibility(View.VISIBLE);
									iv_pic_eight.setVisibility(View.GONE);
									iv_pic_nine.setVisibility(View.GONE);
									iv_pic_one.setNewImage(smallpics[0], false);
									iv_pic_two.setNewImage(smallpics[1], false);
									iv_pic_three.setNewImage(smallpics[2], false);
									iv_pic_four.setNewImage(smallpics[3], false);
									iv_pic_five.setNewImage(smallpics[4], false);
									iv_pic_six.setNewImage(smallpics[5], false);
									iv_pic_seven.setNewImage(smallpics[6], false);
								} else if (pics.length == 8) {
									iv_photo_one.setVisibility(View.GONE);
									iv_pic_one.setVisibility(View.VISIBLE);
									iv_pic_two.setVisibility(View.VISIBLE);
									iv_pic_three.setVisibility(View.VISIBLE);
									iv_pic_four.setVisibility(View.VISIBLE);
									iv_pic_five.setVisibility(View.VISIBLE);
									iv_pic_six.setVisibility(View.VISIBLE);
									iv_pic_seven.setVisibility(View.VISIBLE);
									iv_pic_eight.setVisibility(View.VISIBLE);
									iv_pic_nine.setVisibility(View.GONE);
									iv_pic_one.setNewImage(smallpics[0], false);
									iv_pic_two.setNewImage(smallpics[1], false);
									iv_pic_three.setNewImage(smallpics[2], false);
									iv_pic_four.setNewImage(smallpics[3], false);
									iv_pic_five.setNewImage(smallpics[4], false);
									iv_pic_six.setNewImage(smallpics[5], false);
									iv_pic_seven.setNewImage(smallpics[6], false);
									iv_pic_eight.setNewImage(smallpics[7], false);
								} else if (pics.length == 9) {
									iv_photo_one.setVisibility(View.GONE);
									iv_pic_one.setVisibility(View.VISIBLE);
									iv_pic_two.setVisibility(View.VISIBLE);
									iv_pic_three.setVisibility(View.VISIBLE);
									iv_pic_four.setVisibility(View.VISIBLE);
									iv_pic_five.setVisibility(View.VISIBLE);
									iv_pic_six.setVisibility(View.VISIBLE);
									iv_pic_seven.setVisibility(View.VISIBLE);
									iv_pic_eight.setVisibility(View.VISIBLE);
									iv_pic_nine.setVisibility(View.VISIBLE);
									iv_pic_one.setNewImage(smallpics[0], false);
									iv_pic_two.setNewImage(smallpics[1], false);
									iv_pic_three.setNewImage(smallpics[2], false);
									iv_pic_four.setNewImage(smallpics[3], false);
									iv_pic_five.setNewImage(smallpics[4], false);
									iv_pic_six.setNewImage(smallpics[5], false);
									iv_pic_seven.setNewImage(smallpics[6], false);
									iv_pic_eight.setNewImage(smallpics[7], false);
									iv_pic_nine.setNewImage(smallpics[8], false);
								}
							} else {
								iv_photo_one.setVisibility(View.GONE);
							}
						}
					}
					ll_circle_comment_all.setVisibility(View.VISIBLE);
					ll_bottom_all.setVisibility(View.VISIBLE);

					agreeList = (ArrayList<AgreeDetailInfo>) result.getMap().get("agree_one");
					for (int i = 0; i < 5; i++) {
						// The five avatar views are looked up again on each page-1 load.
						zan[i] = (RemoteImageView) findViewById(iv_zan[i]);
					}
					if ((agreeList != null && agreeList.size() > 0)) {
						tv_friends_comment_likeNum.setText(String.valueOf(agreeList.size()));
						// The loop stops at the current user's like, showing the liked icon and
						// disabling the button; otherwise the last pass leaves the button unliked
						// and clickable.
						for (int i = 0; i < agreeList.size(); i++) {
							agreeInfo = agreeList.get(i);
							if (agreeInfo.user_id.equals(mApp.getUserInfo_Xfb().userid)) {

								iv_friends_comment_like.setBackgroundResource(R.drawable.xfb_peer_like_clicked);
								ll_friends_right.setClickable(false); // 如果已赞过设置不可点击
								break;
							} else {
								iv_friends_comment_like.setBackgroundResource(R.drawable.xfb_peer_like);
								ll_friends_right.setClickable(true);
							}
						}

						for (int i = 0; i < agreeList.size(); i++) {
							agreeInfo = agreeList.get(i);
							System.out.println("show----zan" + agreeInfo.user_id);
							// Only the first five likes get an avatar; the tag is the index the
							// click handler reads back from agreeList.
							if (i < 5) {
								if (agreeInfo != null) {
									zan[i].setNewImage(agreeInfo.license_url, false);
									zan[i].setTag(i);
									zan[i].setOnClickListener(new View.OnClickListener() {

										@Override
										public void onClick(View v) {
											if(currentTag==2){
												Analytics.trackEvent("新房帮app-2.6.1-评论详情页", "点击", "点赞的人");
											}else{
												Analytics.trackEvent("新房帮app-2.6.1-动态详情页", "点击", "点赞的人");
											}
											// Because && binds tighter than ||, the check on the
											// post's userid joins only the isApproved test; types
											// 1, 0 and 4 open the profile without it.
											if ((mApp.getUserInfo_Xfb() != null && !StringUtils.isNullOrEmpty(mApp.getUserInfo_Xfb().xfbUserType))
													&& ("1".equals(mApp.getUserInfo_Xfb().xfbUserType) || "0".equals(mApp.getUserInfo_Xfb().xfbUserType) || "4".equals(mApp
															.getUserInfo_Xfb().xfbUserType))
													|| (!StringUtils.isNullOrEmpty(mApp.getUserInfo_Xfb().isApproved) && mApp.getUserInfo_Xfb().isApproved.equals("Y"))
													&& !StringUtils.isNullOrEmpty(friendInfo.userid) && !"0".equals(friendInfo.userid))
											{
												Object tag = v.getTag();
												if (tag != null) {
													int i = (Integer) tag;
													agreeInfo = agreeList.get(i);
													Intent intent = new Intent(mContext, ChatUserDetailDataActivity.class);
													intent.putExtra("userid", agreeInfo.user_id);
													startActivity(intent);
												}
											}
										}
									});
								}
							}
						}
					} else {
						tv_friends_comment_likeNum.setText("赞");
					}

				}

				ArrayList<ReplyInfo> replyList = (ArrayList<ReplyInfo>) result.getMap().get("reply_one");
				tv_friends_detail_comment.setVisibility(View.VISIBLE);
				if (result.getBean() != null && !StringUtils.isNullOrEmpty(result.getBean().reply_count)) {// 刷新时，取得最新的评论数
					// Refreshed on every page, so the counts follow the server's latest total.
					replyCount = Integer.parseInt(result.getBean().reply_count);
				}
				// Result code 11 is set on every successful load that carries a summary so the
				// caller can update its row at pos with the latest counts and the isRed flag.
				if (result.getBean() != null) {
					Intent intent = new Intent();
					intent.putExtra("send3", "send3");
					intent.putExtra("send2", "send2");
					intent.putExtra("reply_num", result.getBean().reply_count);
					intent.putExtra("agree_num", result.getBean().agree_count);
					intent.putExtra("position", pos);
					intent.putExtra("isRed", isRed);
					setResult(11, intent);
				}

				if (replyList != null && replyList.size() > 0) {
					tv_friends_comment_c.setText(String.valueOf(replyCount));
					totalcount = replyList.size();
					tv_friends_detail_comment.setText(String.valueOf(replyCount) + "评论");
					// Replies are appended; page-1 reloads depend on callers having cleared the
					// list first.
					replyInfos.addAll(replyList);

				} else {
					tv_friends_detail_comment.setVisibility(View.GONE);
					comment_line.setVisibility(View.GONE);
					comment_line1.setVisibility(View.VISIBLE);
					tv_friends_comment_c.setText("评论");
				}
				// agreeCount here holds the value from the most recent page-1 load.
				if (replyList == null && agreeCount == 0)// 没有评论和点赞
				{
					ll_circle_view.postInvalidateDelayed(10);
					rl_comment_zan.setVisibility(View.GONE);
					comment_line.setVisibility(View.GONE);
				}
				// page is still the page just loaded. For example, with 23 replies and pagesize
				// 10, page 1 adds the footer, page 2 keeps it (20 < 23) and page 3 removes it (30
				// ≥ 23).
				if (page == 1 && pagesize < replyCount && lv_friends.getFooterViewsCount() < 1) {
					if (moreView != null) {
						lv_friends.addFooterView(moreView);
					}
				} else if ((page * pagesize >= replyCount) && (lv_friends.getFooterViewsCount() > 0)) {
					lv_friends.removeFooterView(moreView);
				}

				// The adapter is created once, with the isanonymous value at that moment; later
				// loads only pass it the same list.
				if (commentAdapter == null) {
					commentAdapter = new FriendsCommentAdapter(mContext, replyInfos, isanonymous);
					lv_friends.setAdapter(commentAdapter);
				} else {
					commentAdapter.update(replyInfos);
				}
				page++;
				// This check runs after the screen is filled, so the post is rendered briefly
				// before the toast and close.
				if (result.getBean() != null && "10503".equals(result.getBean().result)) {
					lv_friends.setVisibility(View.GONE);
					ll_circle_comment_all.setVisibility(View.GONE);
					ll_circle_view.setVisibility(View.GONE);
					ll_bottom_all.setVisibility(View.GONE);
					Utils.toast(mContext, "此贴不存在");
					FriendsDetailActivity.this.finish();
					return;
				}
			} else {
				ll_friends_error.setVisibility(View.VISIBLE);
				lv_friends.setVisibility(View.GONE);
				ll_circle_comment_all.setVisibility(View.GONE);
				ll_circle_view.setVisibility(View.GONE);
				// Making the error view clickable lets a tap retry the load through onClicker.
				ll_friends_error.setClickable(true);
				ll_bottom_all.setVisibility(View.GONE);

				Utils.toast(mContext, "网络连接超时");
			}
			// Restores the footer label after every outcome, replacing the loading text.
			tv_more_text.setText("点击查看更多");
		}
	}

	private void showDelPop() {
		// The first call builds and shows the popup. Later calls toggle it: a showing popup is
		// dismissed and discarded so the next call rebuilds it, and a hidden one is shown again
		// 200px up from the bottom of the list.
		if (popupWindow == null) {
			popupWindow = new PopupWindow(popupWindowView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
			popupWindow.setFocusable(true);
			popupWindow.setBackgroundDrawable(new ColorDrawable(0));
			popupWindow.setOutsideTouchable(true);
			popupWindow.setTouchable(true);
			popupWindow.setAnimationStyle(R.style.popupAnimationstyle);
			popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

				@Override
				public void onDismiss() {
					img_circle_background.setVisibility(View.GONE);
				}
			});
			popupWindow.showAsDropDown(lv_friends, 0, -200, Gravity.BOTTOM);
			img_circle_background.setVisibility(View.VISIBLE);
			popupWindow.update();
		} else {
			if (popupWindow.isShowing()) {
				popupWindow.dismiss();
				popupWindow = null;
				img_circle_background.setVisibility(View.GONE);
			} else {
				popupWindow.showAsDropDown(lv_friends, 0, -200, Gravity.BOTTOM);
				img_circle_background.setVisibility(View.VISIBLE);
				popupWindow.update();
			}
		}
	}

	/**
	 * Sends the c_* fields set by the last long press. Only code "18900" shows the server message;
	 * other answers and failures show nothing.
	 */
	private class FriendsCollection extends AsyncTask<String, Void, Result> {

		@Override
		protected Result doInBackground(String... params) {
			Result result = null;
			HashMap<String, String> pairs = new HashMap<String, String>();
			pairs.put("userid", mApp.getUserInfo_Xfb().userid);
			pairs.put("c_userid", c_userid);
			pairs.put("c_body", c_body);
			pairs.put("c_type", c_type);
			pairs.put("c_tempname", c_tempname);
			pairs.put("c_from", "tonghangquan");
			try {
				result = (Result) HttpApi.getBeanByPullXml(params[0], pairs, Result.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		protected void onPostExecute(Result result) {
			super.onPostExecute(result);
			if (result != null) {
				if ("18900".equals(result.result)) {
					Utils.toast(mContext, result.message);//收藏成功
				}
			}
		}

	}
	/**
	 * c_type is "text" for the post body and "link" for the shared link; c_body is the matching
	 * text.
	 */
	private String c_type = "";
	private String c_body = "";
	/**
	 * c_userid and c_tempname come from the post author's userid and realname on page-1 loads and
	 * are passed to the picture viewer and the collect request.
	 */
	private String c_userid = "";
	/**
	 * Set by the link's long press so the next link click is skipped; that click resets it.
	 */
	private boolean flag = false;
	private String c_tempname = "";
	/**
	 * Clears the text before appending, so repeated page-1 loads do not stack links. The two
	 * leading spaces are covered by the icon span, and the whole string is clickable.
	 */
	private void addWebLink(String sharelinkurl) {
		ll_web_links.setVisibility(View.VISIBLE);
		tv_weblinks.setText("");
		SpannableString spanString2 = new SpannableString("  网页链接"); // 前两个空格由图标替换
		Drawable d = mContext.getResources().getDrawable(R.drawable.xfb_web_link);
		d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
		ImageSpan span = new ImageSpan(d, ImageSpan.ALIGN_BASELINE);
		spanString2.setSpan(span, 0, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		spanString2.setSpan(new ClickableSpan() {
			@Override
			public void updateDrawState(TextPaint ds) {
				super.updateDrawState(ds);
				ds.setColor(mContext.getResources().getColor(R.color.blue_peer));
				ds.setUnderlineText(false);
			}

			@Override
			public void onClick(View widget) {
				boolean flag1;
				flag1 = flag;
				if (!flag1) {
					Intent intent_wap = new Intent(mContext, XfWapDetailActivity.class);
					if(sharelinkurl.toLowerCase().startsWith("http:") || sharelinkurl.toLowerCase().startsWith("https:")){
						intent_wap.putExtra("xf_url", sharelinkurl);
					} else {
						intent_wap.putExtra("xf_url", "http://" + sharelinkurl);
					}
					intent_wap.putExtra("from", "chat");
					mContext.startActivity(intent_wap);
				}
				// Reset after every click, so a long press suppresses only one click.
				flag = false;

			}
		}, 0, spanString2.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		tv_weblinks.setMovementMethod(LinkMovementMethod.getInstance());
		tv_weblinks.append(spanString2);
	}
}
