/*
 * Runs the daily sign-in screen: the user picks a mood from a carousel, edits a one-line message
 * stored per mood, can toggle syncing to the peer circle, and submits. Each onResume starts
 * FristInSignInAsy, whose reply enables the sign button or switches the page to its signed-in
 * look. Submitting runs setdefaultinfo to fill signContents and pics, then calls SignInAsy
 * directly or through SignForbidSpeech when syncing is chosen. A successful sign-in stores the
 * mood and time and reloads the status with isSignState set. It then shows the token in the score
 * text until a timer posts to the handler to restore indexText.
 */
package solrinor.app.xfb.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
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
import com.solvivo.agent.utils.analytics.Analytics;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import solrinor.app.xfb.adapter.ImageAdapter;
import solrinor.app.xfb.entity.ApproveProjname;
import solrinor.app.xfb.entity.PeerInfo;
import solrinor.app.xfb.entity.QueryScoreResult;
import solrinor.app.xfb.entity.Result;
import solrinor.app.xfb.entity.SignInfo;
import solrinor.app.xfb.fenbao.UserInfo;
import solrinor.app.xfb.net.HttpApi;
import solrinor.app.xfb.view.GalleryFlow;

/** 签到 */
public class SignInActivity extends BaseActivity {
	/** 提醒我 */
	private ImageButton ib_notcie;
	/** 心情表情 */
	public static int[] images = { R.drawable.xfb_sad, R.drawable.xfb_born, R.drawable.xfb_depress, R.drawable.xfb_happy,
			R.drawable.xfb_suprise };
	/** 字符串 表情值 */
	public static String[] emotions = { "sad", "bored", "unhappy", "happy", "surprised" };
	/** 当前登录信息 */
	UserInfo userinfo;
	/**
	 * GetApproveHouseAsy assigns the field dialog; the other async tasks declare their own dialog
	 * field, which hides this one.
	 */
	Dialog mProcessDialog, dialog;
	/**
	 * Holds the status hint plus two newlines, cached so the handler can put it back into tv_score
	 * after the token has been shown.
	 */
	public String indexText;
	public boolean isOk;
	/** 签到状态文字 */
	private TextView tv_notice_tishi, tv_score, tv_people, tv_goto_attest, tv_expression;
	private ImageView imageView1, iv_expression;
	/** 是否允许接收签到提醒 */
	private boolean notice = true;
	/** 心情表情滑动条控件 */
	private GalleryFlow galleryFlow;
	HashMap<String, String> map_time = new HashMap<String, String>();
	HashMap<String, String> map_signed = new HashMap<String, String>();
	/** 签到按钮 */
	public static Button btn_signin;
	/** 签到内容与加载失败布局 */
	private LinearLayout ll_all, ll_error;
	/**
	 * Taken from the "approve_house" intent extra in onCreate, and replaced by the user's
	 * bindnewcode when that is non-empty.
	 */
	private String approve_house;// 认证楼盘的id
	StringBuilder urlsBuilder;
	Bitmap bitmap;
	private EditText et_signin_content;// 每日一句
	/**
	 * Backs the per-user preference keys "notice"+userid (reminder switch) and "signintime"+userid
	 * (last sign-in time).
	 */
	ShareUtils share = new ShareUtils(this);
	/** 是否刚签到成功 */
	private boolean isSignState = false;
	/**
	 * Set in onCreate from isApproved equal to "Y"; it controls whether the attest link is shown
	 * and whether the success toast includes the token.
	 */
	private boolean iszygw = true;
	String imagePath;
	Timer timer;
	/**
	 * Index into both images and emotions, kept in 0..4 by the modulo in the carousel listeners;
	 * it starts at 2, the "unhappy" entry.
	 */
	public int emotion_position = 2;
	/** 三秒后提示语消失 */
	MytimerTask mytimerTask = new MytimerTask();
	/** 判断签到状态网络请求是不是第一次加载 */
	private boolean isfirstgetstatus = true;
	/**
	 * Each boolean records whether that mood's default phrase has been loaded once; the first
	 * selection of a mood puts its default phrase in the field even if text is stored for it.
	 */
	private Boolean isfocus = false;
	private boolean boolsad, boolbored, boolunhappy, boolhappy, boolsurprised;
	/**
	 * Maps each emotion key to the trimmed text last in the field while that mood was current,
	 * written by the text watcher under the key chosen by tag.
	 */
	private HashMap<String, String> stateMap = new HashMap<String, String>();
	/**
	 * Mood index the text watcher files edits under; onItemSelected sets it before calling
	 * setText, so the text loaded for the new mood is recorded under that mood.
	 */
	private int tag;
	String urls = "";
	private LinearLayout ll_tongbu;
	private RelativeLayout rl_sign_tongbu;
	private ImageView iv_tongbu;
	/**
	 * 1 means syncing is off and 0 means it is on; each click on ll_tongbu toggles it together
	 * with synchronous and the check icon.
	 */
	private int tongbu = 1;
	/**
	 * Filled from stateMap or a default phrase by setdefaultinfo just before a sign-in request,
	 * and sent as the "content" parameter.
	 */
	private String signContents;
	private String pics;
	/**
	 * Sent as the "synchronous" parameter; the reply to SignForbidSpeech can overwrite it before
	 * SignInAsy runs.
	 */
	private String synchronous = "0";
	private TextView tv_tongbu;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The user info is read before anything else because the house id, the approval flag and
		// every request below depend on it.
		userinfo = mApp.getUserInfo_Xfb();
		approve_house = getIntent().getStringExtra("approve_house");
		// A non-empty bound code in the user info takes the place of the house id passed in the
		// intent.
		if (!StringUtils.isNullOrEmpty(userinfo.bindnewcode)) {
			approve_house = userinfo.bindnewcode;
		}
		setView(R.layout.xfb_signin);
		setTitle("签到");
		setRight1("");
		urlsBuilder = new StringBuilder();
		Analytics.showPageView("新房帮app-2.6.1-签到页");
		// initView must run before registerListener and initData, since both use the views it
		// looks up.
		initView();
		registerListener();

		if (userinfo != null && !StringUtils.isNullOrEmpty(userinfo.isApproved)
				&& userinfo.isApproved.equals("Y")) {
			iszygw = true;
		} else {
			iszygw = false;
		}
		// Resizes the window for the soft keyboard and keeps the keyboard hidden when the page
		// opens.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
				| WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		// Runs after iszygw is set because it uses that flag to show or hide the attest link.
		initData();
	}

	/**
	 * One shared click listener serves every clickable view and dispatches on the view id.
	 */
	private void registerListener() {
		btn_signin.setOnClickListener(onClick);
		ib_notcie.setOnClickListener(onClick);
		tv_goto_attest.setOnClickListener(onClick);
		et_signin_content.addTextChangedListener(watcher);
		ll_error.setOnClickListener(onClick);
		ll_tongbu.setOnClickListener(onClick);
	}

	@Override
	protected void onResume() {
		// When no user is logged in, opens the login screen with the known username, if any, and
		// finishes this page.
		if (!mApp.isLogined()) {
			Intent intent = new Intent(mContext, LoginActivity.class);
			intent.putExtra("date", "2");
			if (mApp.getUserInfo_Xfb() != null) {
				intent.putExtra("username", mApp.getUserInfo_Xfb().username);
			}
			startActivity(intent);
			finish();
		}
		// Reloads the sign-in status each time the page comes to the front, so a sign-in made
		// elsewhere is reflected.
		new FristInSignInAsy().execute();
		super.onResume();
	}

	TextWatcher watcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			// Tag values 0..4 follow the order of the emotions array.
			switch (tag) {
			case 0:
				stateMap.put("sad", et_signin_content.getText().toString().trim());
				break;
			case 1:
				stateMap.put("bored", et_signin_content.getText().toString().trim());
				break;
			case 2:
				stateMap.put("unhappy", et_signin_content.getText().toString().trim());
				break;
			case 3:
				stateMap.put("happy", et_signin_content.getText().toString().trim());
				break;
			case 4:
				stateMap.put("surprised", et_signin_content.getText().toString().trim());
				break;
			default:
				break;
			}

		}
	};

	private void initView() {
		et_signin_content = (EditText) findViewById(R.id.et_signin_content);
		tv_people = (TextView) findViewById(R.id.tv_people);
		tv_score = (TextView) findViewById(R.id.tv_score);
		ib_notcie = (ImageButton) findViewById(R.id.ib_notice);
		tv_notice_tishi = (TextView) findViewById(R.id.tv_notice_tishi);
		tv_goto_attest = (TextView) findViewById(R.id.tv_goto_attest);
		btn_signin = (Button) findViewById(R.id.btn_signin);
		ll_all = (LinearLayout) findViewById(R.id.ll_all);
		ll_error = (LinearLayout) findViewById(R.id.ll_error);
		imageView1 = (ImageView) findViewById(R.id.imageView1);
		iv_expression = (ImageView) findViewById(R.id.iv_expression);
		tv_expression = (TextView) findViewById(R.id.tv_expression);
		ll_tongbu = (LinearLayout) findViewById(R.id.ll_tongbu);
		iv_tongbu = (ImageView) findViewById(R.id.iv_tongbu);
		tv_tongbu = (TextView) findViewById(R.id.tv_tongbu);
		rl_sign_tongbu = (RelativeLayout) findViewById(R.id.rl_sign_tongbu);
		ImageAdapter adapter = new ImageAdapter(this, images);
		galleryFlow = (GalleryFlow) findViewById(R.id.Gallery01);
		galleryFlow.setAdapter(adapter);
		// Starts the carousel at the adapter's middle position; the listeners reduce positions
		// modulo the mood count, so any position maps to a mood index.
		galleryFlow.setSelection(adapter.getCount() / 2);
		galleryFlow.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Example: a click on position 7 gives 7 % 5 = 2, the "unhappy" mood.
				emotion_position = position % images.length;
			}
		});
		galleryFlow.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// The literal 5 matches the length of images and emotions.
				emotion_position = position % 5;
				// Captures the field text before it is replaced for the new mood; setdefaultinfo
				// overwrites this value again on submit.
				signContents = et_signin_content.getText().toString().trim();
				switch (emotion_position) {
				case 0:
					tag = 0;
					// The stored text for this mood, even when nothing is stored yet, is put back
					// into the field; the else arm only runs when the stored text already equals
					// the default phrase.
					if (!"今天怎么不开心".equals(stateMap.get("sad"))) {
						et_signin_content.setText(stateMap.get("sad"));

					} else {
						et_signin_content.setText("今天怎么不开心");
					}
					// Places the caret after the trimmed text so typing continues at the end.
					et_signin_content.setSelection(et_signin_content.getText().toString().trim().length());
					// On the first visit to this mood the default phrase replaces the field and
					// the flag is set, so later visits keep the user's edits; tag is already set,
					// so the watcher stores this phrase too.
					if (!boolsad) {
						et_signin_content.setText("今天怎么不开心");
						boolsad = true;
					}
					break;
				// Cases 1 to 4 repeat the case 0 pattern, each with its own emotion key, default
				// phrase and first-visit flag.
				case 1:
					tag = 1;
					if (!"吃饭睡觉冒泡泡".equals(stateMap.get("bored"))) {
						et_signin_content.setText(stateMap.get("bored"));
					} else {
						et_signin_content.setText("吃饭睡觉冒泡泡");
					}
					et_signin_content.setSelection(et_signin_content.getText().toString().trim().length());
					if (!boolbored) {
						et_signin_content.setText("吃饭睡觉冒泡泡");
						boolbored = true;

					}
					et_signin_content.setSelection(et_signin_content.getText().toString().trim().length());
					break;
				case 2:
					tag = 2;
					if (!"一只blue~blue~的鱼".equals(stateMap.get("unhappy"))) {
						et_signin_content.setText(stateMap.get("unhappy"));
					} else {
						et_signin_content.setText("一只blue~blue~的鱼");
					}

					et_signin_content.setSelection(et_signin_content.getText().toString().trim().length());
					if (!boolunhappy) {
						et_signin_content.setText("一只blue~blue~的鱼");
						boolunhappy = true;
					}
					et_signin_content.setSelection(et_signin_content.getText().toString().trim().length());
					break;
				case 3:

					tag = 3;
					if (!"大家好，快乐的一天开始了~".equals(stateMap.get("happy"))) {
						et_signin_content.setText(stateMap.get("happy"));
					} else {
						et_signin_content.setText("大家好，快乐的一天开始了~");
					}
					et_signin_content.setSelection(et_signin_content.getText().toString().trim().length());
					if (!boolhappy) {
						et_signin_content.setText("大家好，快乐的一天开始了~");
						boolhappy = true;
					}
					et_signin_content.setSelection(et_signin_content.getText().toString().trim().length());
					break;
				case 4:
					tag = 4;
					if (!"OMG！喜从天降~".equals(stateMap.get("surprised"))) {
						et_signin_content.setText(stateMap.get("surprised"));

					} else {
						et_signin_content.setText("OMG！喜从天降~");
					}
					et_signin_content.setSelection(et_signin_content.getText().toString().trim().length());
					if (!boolsurprised) {
						et_signin_content.setText("OMG！喜从天降~");
						boolsurprised = true;
					}
					et_signin_content.setSelection(et_signin_content.getText().toString().trim().length());
					break;
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});
	}

	/**
	 * A stored reminder value of "0" means reminders are off; a missing value or any other value
	 * shows them as on.
	 */
	private void initData() {
		// 提醒我信息
		if (share.getStringForShare("notice" + userinfo.userid, userinfo.userid) != null
				&& share.getStringForShare("notice" + userinfo.userid, userinfo.userid).equals("0")) {
			ib_notcie.setBackgroundResource(R.drawable.xfb_iv_close_notice);
			tv_notice_tishi.setText("已关闭签到提醒");
			notice = false;
		} else {
			ib_notcie.setBackgroundResource(R.drawable.xfb_iv_open_notice);
			tv_notice_tishi.setText("已开启签到提醒");
			notice = true;

		}
		if (iszygw) {
			tv_goto_attest.setVisibility(View.GONE);
		} else {
			tv_goto_attest.setVisibility(View.VISIBLE);
		}
	}

	View.OnClickListener onClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.ib_notice:
				Analytics.trackEvent("新房帮app-2.6.1-签到", "点击", "提醒我");
				tv_notice_tishi.setVisibility(View.VISIBLE);
				// Toggles the reminder and writes "0" or "1" to the per-user preference that
				// initData reads on the next launch.
				if (notice) {
					ib_notcie.setBackgroundResource(R.drawable.xfb_iv_close_notice);
					share.setStringForShare("notice" + userinfo.userid, userinfo.userid, "0");

					tv_notice_tishi.setText("已关闭签到提醒");
					notice = false;
				} else {
					ib_notcie.setBackgroundResource(R.drawable.xfb_iv_open_notice);
					share.setStringForShare("notice" + userinfo.userid, userinfo.userid, "1");
					tv_notice_tishi.setText("已开启签到提醒");
					notice = true;
				}
				// A fresh timer and task are made for each click because java.util.Timer rejects a
				// TimerTask that has been cancelled or already scheduled.
				timer = new Timer();
				if (mytimerTask != null) {
					mytimerTask.cancel();
					mytimerTask = new MytimerTask();
				}
				// Hides the reminder tip 3000 ms after the click.
				timer.schedule(mytimerTask, 3000);
				break;
			// 认证入口
			case R.id.tv_goto_attest:
				Intent intentAttest = new Intent(mContext, AttestStatusActivity.class);
				startActivity(intentAttest);
				break;
			case R.id.btn_signin:
				Analytics.trackEvent("新房帮app-2.6.1-签到", "点击", "立即签到");
				// Must run before either request, since SignInAsy sends the signContents and pics
				// it sets.
				setdefaultinfo();
				// With syncing chosen (tongbu 0), the "348.aspx" query runs first and its reply
				// decides synchronous before the sign-in request.
				if (tongbu == 0) {
					new SignForbidSpeech().execute("348.aspx");
				} else {
					new SignInAsy().execute();
				}
				break;
			case R.id.ll_error:
				// A tap on the error layout retries the status load.
				new FristInSignInAsy().execute();
				break;
			case R.id.ll_tongbu:
				Analytics.trackEvent("新房帮app-2.6.1-签到", "点击", "同步至同行圈");
				// 切换是否同步至同行圈
				if (tongbu == 1) {
					iv_tongbu.setVisibility(View.VISIBLE);
					synchronous = "1";
					tongbu = 0;
				} else if (tongbu == 0) {
					iv_tongbu.setVisibility(View.GONE);
					synchronous = "0";
					tongbu = 1;
				}
				break;
			default:
				break;
			}
		}
	};
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (!Thread.currentThread().isInterrupted()) {
				switch (msg.what) {
				// Message code 0 restores the cached hint into the score text.
				case 0:
					tv_score.setText(indexText);
					break;
				default:
					break;
				}
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * Loads the sign-in status from "79.aspx" with the user id. A null result shows the error
	 * layout, code "4700" updates the sign button and hints, "4702" closes the page with the
	 * server message, and any other code shows the message.
	 */
	class FristInSignInAsy extends AsyncTask<Void, Void, Result> {
		Dialog dialog = null;

		protected void onPreExecute() {
			if (dialog != null && dialog.isShowing() && SignInActivity.this != null
					&& !SignInActivity.this.isFinishing()) {
				dialog = Utils.showProcessDialog_XFB(mContext, "正在加载...");
				dialog.setOnDismissListener(new OnDismissListener() {

					@Override
					public void onDismiss(DialogInterface dialog) {
						dialog.dismiss();
					}
				});
			}
			super.onPreExecute();
		};

		@Override
		protected Result doInBackground(Void... params) {
			Result result = null;
			Map<String, String> map = new HashMap<String, String>();
			map.put("userid", userinfo.userid);
			try {
				result = HttpApi.getBeanByPullXml("79.aspx", map, Result.class);
			} catch (Exception e) {
				// Exceptions are printed and swallowed, so any failure arrives in onPostExecute as
				// null and shows the error layout.
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(Result result) {
			super.onPostExecute(result);
			if (dialog != null && dialog.isShowing() && SignInActivity.this != null
					&& !SignInActivity.this.isFinishing()) {
				dialog.dismiss();
			}
			if (result != null) {
				ll_all.setVisibility(View.VISIBLE);
				ll_error.setVisibility(View.GONE);
				if (result.result.equals("4700")) {

					// False on a normal load; true on the reload that SignInAsy starts right after
					// a successful sign-in.
					if (!isSignState) {
						// An empty allowdate is treated as already signed: the button is disabled,
						// the input and sync row are hidden, and the saved mood is shown.
						if (StringUtils.isNullOrEmpty(result.allowdate)) {
							btn_signin.setEnabled(false);
							btn_signin.setBackgroundResource(R.drawable.xfb_iv_have_sigined);
							et_signin_content.setVisibility(View.GONE);
							btn_signin.setText("已签到");
							ll_tongbu.setClickable(false);
							rl_sign_tongbu.setVisibility(View.GONE);
							setEmotion();
						} else {
							// When allowdate contains today's date formatted as yyyy-MM-dd, the
							// reminder preference is set back to "1" and the input is shown.
							if (result.allowdate.contains(getCurrentDate("yyyy-MM-dd"))) {
								share.setStringForShare("notice" + userinfo.userid, userinfo.userid, "1");
								et_signin_content.setVisibility(View.VISIBLE);
								btn_signin.setBackgroundResource(R.drawable.xfb_btn_sigin);
							}
						}
						// The hint goes to both text views and is cached in indexText for the
						// handler.
						indexText = result.hint1 + "\n\n";
						tv_score.setText(indexText);
						tv_people.setText(indexText);
					} else {
						// This branch leaves tv_score alone, so the token SignInAsy just showed
						// stays until its timer restores the hint.
						if (StringUtils.isNullOrEmpty(result.allowdate)) {
							btn_signin.setEnabled(false);
							btn_signin.setBackgroundResource(R.drawable.xfb_iv_have_sigined);
							btn_signin.setText("已签到");
							ll_tongbu.setClickable(false);
							rl_sign_tongbu.setVisibility(View.GONE);
							et_signin_content.setVisibility(View.GONE);
							setEmotion();
						} else {
							et_signin_content.setVisibility(View.VISIBLE);
							btn_signin.setEnabled(true);
							btn_signin.setBackgroundResource(R.drawable.xfb_btn_sigin);
						}
					}

				} else if (result.result.equals("4702")) {
					finish();
					Utils.toast(mContext, result.message);
				} else {
					Utils.toast(mContext, result.message);
				}

			} else {
				ll_all.setVisibility(View.GONE);
				ll_error.setVisibility(View.VISIBLE);
				Utils.toast(mContext, "网络异常，请稍候重试");
			}
			// Cleared after every load so the next status load takes the normal branch.
			isSignState = false;
		}
	}

	/**
	 * 签到
	 */
	class SignInAsy extends AsyncTask<Void, Void, Result> {
		Dialog dialog = null;

		@Override
		protected void onPreExecute() {
			dialog = Utils.showProcessDialog_XFB(mContext, "正在签到...");
			dialog.setOnDismissListener(new OnDismissListener() {

				@Override
				public void onDismiss(DialogInterface dialog) {
					dialog.dismiss();
				}
			});
			super.onPreExecute();
		}

		@Override
		protected Result doInBackground(Void... params) {
			Result result = null;
			Map<String, String> map = new HashMap<String, String>();
			map.put("userid", userinfo.userid);
			// emotion_position stays within 0..4 through the modulo in the carousel listeners, so
			// this lookup stays inside emotions.
			map.put("emotion", emotions[emotion_position]);
			map.put("channel", "android");
			map.put("content", signContents);
			map.put("pics", pics);
			map.put("synchronous", synchronous);
			try {
				result = HttpApi.getBeanByPullXml("66.aspx", map, Result.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(Result result) {
			super.onPostExecute(result);
			if (dialog != null && dialog.isShowing() && SignInActivity.this != null
					&& !SignInActivity.this.isFinishing()) {
				dialog.dismiss();
			}
			if (result != null) {
				if (result.result.equals("4100")) {
					// Saves the chosen mood per user; setEmotion reads it back for the signed-in
					// display.
					mApp.getSettingManager_Xfb().setEmotion(emotion_position, userinfo.userid);
					et_signin_content.setVisibility(View.GONE);
					setEmotion();
					isfirstgetstatus = false;
					if (iszygw) {
						// Approved users see the server message followed by the token; others see
						// only the message.
						Utils.showToast(mContext, result.message + "\n" + result.token);
					} else {
						Utils.showToast(mContext, "" + result.message);
					}
					share.setStringForShare("signintime" + userinfo.userid, userinfo.userid, getCurrentDate("yyyy-MM-dd HH:mm:ss"));
					isSignState = true;
					// Reloads the status with isSignState true, so the button switches to the
					// signed-in look without replacing the token in tv_score.
					new FristInSignInAsy().execute();
					final long startTime = System.currentTimeMillis();
					tv_score.setText(result.token);
					final Timer timer = new Timer();
					// 签到后过一段时间再换回提示语
					timer.schedule(new TimerTask() {
						@Override
						public void run() {
							Date startDate = new Date(startTime);
							Date nowDate = new Date(System.currentTimeMillis());
							if (nowDate.getSeconds() - startDate.getSeconds() > 10 || nowDate.getSeconds() < startDate.getSeconds()) {
								// The task runs on the timer thread, so the view update is handed
								// to the main-thread handler instead of touching tv_score here.
								sendMsg(0, "");
								timer.cancel();
							}
						}
					}, 0, 1 * 1000);
				} else {
					Utils.toast(mContext, result.message);
					tv_score.setText(result.message);
					btn_signin.setEnabled(false);
				}
			}
		}
	}

	/**
	 * Wraps the flag as the message code and posts it to the handler, which reads only the code.
	 */
	private void sendMsg(int flag, String msg_str) {
		Message msg = new Message();
		msg.what = flag;
		msg.obj = msg_str;
		handler.sendMessage(msg);
	}

	/**
	 * Loads sign info from "67.aspx" with the house id and user id; a null result or any code
	 * other than "4200" shows a message and closes the page.
	 */
	class GetSignInfoAsy extends AsyncTask<Void, Void, SignInfo> {
		Dialog dialog = null;

		protected void onPreExecute() {
			// The progress dialog is only shown while isfirstgetstatus is true; SignInAsy clears
			// that flag after a successful sign-in.
			if (isfirstgetstatus) {
				dialog = Utils.showProcessDialog_XFB(SignInActivity.this.mContext, "正在加载数据...");
			}
			super.onPreExecute();
		}

		@Override
		protected SignInfo doInBackground(Void... params) {
			SignInfo signInfo = null;
			Map<String, String> map = new HashMap<String, String>();
			map.put("newcode", approve_house);
			map.put("userid", userinfo.userid);
			try {
				signInfo = HttpApi.getBeanByPullXml("67.aspx", map, SignInfo.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return signInfo;
		}

		@Override
		protected void onPostExecute(SignInfo result) {
			super.onPostExecute(result);
			if (isfirstgetstatus) {

				// This dismiss relies on the same flag that created the dialog in onPreExecute.
				dialog.dismiss();
			}
			ll_all.setVisibility(View.VISIBLE);
			if (result != null) {
				if (!result.result.equals("4200")) {
					Utils.toast(mContext, "获取信息失败不能签到");
					finish();
				}
			} else {
				if (!Utils.isNetworkAvailable(mContext)) {
					Utils.toast(mContext, "网络不可用，请检查网络再签到");
				} else {
					Utils.toast(mContext, "获取信息失败不能签到");
				}
				finish();
			}
		};
	}

	/**
	 * Reads the mood saved for this user, hides the carousel, and shows the large icon with its
	 * label. The local emotion_position hides the field of the same name. A value of -1 is shown
	 * like 3 ("happy"), and values outside -1..4 leave the icon unchanged.
	 */
	private void setEmotion() {
		int emotion_position = mApp.getSettingManager_Xfb().getEmotion(userinfo.userid);
		imageView1.setVisibility(View.GONE);
		iv_expression.setVisibility(View.VISIBLE);
		tv_expression.setVisibility(View.VISIBLE);
		galleryFlow.setVisibility(View.GONE);
		if (emotion_position == -1) {
			iv_expression.setBackgroundResource(R.drawable.xfb_happy_b);
			tv_expression.setText("开心");
		} else if (emotion_position == 1) {
			iv_expression.setBackgroundResource(R.drawable.xfb_born_b);
			tv_expression.setText("无聊");
		} else if (emotion_position == 2) {
			iv_expression.setBackgroundResource(R.drawable.xfb_depress_b);
			tv_expression.setText("郁闷");
		} else if (emotion_position == 3) {
			iv_expression.setBackgroundResource(R.drawable.xfb_happy_b);
			tv_expression.setText("开心");
		} else if (emotion_position == 4) {
			iv_expression.setBackgroundResource(R.drawable.xfb_suprise_b);
			tv_expression.setText("惊喜");
		} else {
			if (emotion_position == 0) {
				iv_expression.setBackgroundResource(R.drawable.xfb_sad_b);
				tv_expression.setText("难过");
			}
		}
	}

	/**
	 * 获取认证楼盘
	 */
	class GetApproveHouseAsy extends AsyncTask<Void, Void, ApproveProjname> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog = Utils.showProcessDialog_XFB(mContext, "请稍候...");
			dialog.setOnDismissListener(new OnDismissListener() {

				@Override
				public void onDismiss(DialogInterface dialog) {
					dialog.dismiss();
				}
			});
		}

		@Override
		protected ApproveProjname doInBackground(Void... params) {
			ApproveProjname result = null;
			Map<String, String> map = new HashMap<String, String>();
			map.put("newcode", approve_house);
			try {
				result = HttpApi.getBeanByPullXml("70.aspx", map, ApproveProjname.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(ApproveProjname result) {
			super.onPostExecute(result);
			if (result != null) {
				if (result.result == null || !result.result.equals("4500")) {
					finish();
					Utils.toast(mContext, result.message);
				}
			} else {
				// A null result shows two toasts, the second chosen by network availability, and
				// then closes the page.
				Utils.toast(mContext, "获取认证楼盘失败");
				if (!Utils.isNetworkAvailable(mContext)) {
					Utils.toast(mContext, "网络不可用，请检查网络再签到");
				} else {
					Utils.toast(mContext, "获取信息失败不能签到");
				}
				finish();
			}
		};
	}

	/**
	 * Runs on the timer thread and moves to the UI thread to hide the reminder tip, then cancels
	 * the timer the click created so its thread ends.
	 */
	class MytimerTask extends TimerTask {
		@Override
		public void run() {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					tv_notice_tishi.setVisibility(View.GONE);
					timer.cancel();
				}
			});
		}
	}

	@SuppressLint("SimpleDateFormat")
	public String getCurrentDate(String format) {
		SimpleDateFormat formatter = new SimpleDateFormat(format);
		Date curDate = new Date(System.currentTimeMillis());
		return formatter.format(curDate);
	}

	/**
	 * Queries the endpoint passed as the first parameter with the user id and parses "info" items.
	 * Code "17301" sets synchronous to "1" and "17300" sets it to "0", and both then start
	 * SignInAsy. For any other code, or a null result, no sign-in request is sent and nothing is
	 * shown.
	 */
	private class SignForbidSpeech extends AsyncTask<String, Void, QueryScoreResult<PeerInfo>> {

		@Override
		protected QueryScoreResult<PeerInfo> doInBackground(String... params) {
			QueryScoreResult<PeerInfo> queryScoreResult = null;
			try {
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("userid", mApp.getUserInfo_Xfb().userid);

				queryScoreResult = HttpApi.getQueryScoreResultByPullXml(params[0], map, "info",
						PeerInfo.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return queryScoreResult;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(QueryScoreResult<PeerInfo> result) {
			super.onPostExecute(result);
			if (result != null) {
				if ("17301".equals(result.result)) {
					synchronous = "1";
					new SignInAsy().execute();
				} else if ("17300".equals(result.result)) {
					synchronous = "0";
					new SignInAsy().execute();
				}
			}
		}

	}

	/**
	 * Picks the message and image address for the current mood before a sign-in request. Example:
	 * with emotion_position 3 and no stored text, signContents becomes "大家好，快乐的一天开始了~" and pics
	 * becomes the fixed "happy" image address.
	 */
	private void setdefaultinfo() {
		System.out.println("--0--" + signContents);
		System.out.println("dddddd" + emotion_position);
		switch (emotion_position) {
		case 0:
			// A null or empty stored text falls back to the mood's default phrase, so the request
			// always carries a message.
			if (StringUtils.isNullOrEmpty((stateMap.get("sad")))) {
				signContents = "今天怎么不开心";
			} else {
				signContents = stateMap.get("sad");
			}
			pics = "http://img.example/emotion/sad.jpg";
			break;
		case 1:
			if (StringUtils.isNullOrEmpty((stateMap.get("bored")))) {
				signContents = "吃饭睡觉冒泡泡";
			} else {
				signContents = stateMap.get("bored");
			}
			pics = "http://img.example/emotion/bored.jpg";
			break;
		case 2:
			if (StringUtils.isNullOrEmpty((stateMap.get("unhappy")))) {
				signContents = "一只blue~blue~的鱼";
			} else {
				signContents = stateMap.get("unhappy");
			}
			pics = "http://img.example/emotion/unhappy.jpg";
			break;
		case 3:
			if (StringUtils.isNullOrEmpty((stateMap.get("happy")))) {
				signContents = "大家好，快乐的一天开始了~";
			} else {
				signContents = stateMap.get("happy");
			}
			pics = "http://img.example/emotion/happy.jpg";
			break;
		case 4:
			if (StringUtils.isNullOrEmpty((stateMap.get("surprised")))) {
				signContents = "OMG！喜从天降~";
			} else {
				signContents = stateMap.get("surprised");
			}
			pics = "http://img.example/emotion/surprised.jpg";
			break;
		}
	}

}
