/*
 * Shows the state of the user's bid using values passed in the starting intent, and fetches the
 * bid details from the server to show when the bid was placed. A checkbox reads and saves a
 * per-user setting. The header's right button toggles a popup menu that leads to the bid info, bid
 * results and bid history screens, with a mask shown while the popup is open. Leaving through the
 * back key or the header's left area returns result code STEP3 to the caller when the
 * "biddingresult" extra is "true".
 */
package solrinor.app.xfb.activity;

import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agent.activity.BaseActivity;
import com.solvivo.agent.utils.StringUtils;
import com.solvivo.agent.utils.Utils;
import com.solvivo.agent.utils.analytics.Analytics;

import java.util.HashMap;

import solrinor.app.xfb.fenbao.BiddingInfo;
import solrinor.app.xfb.fenbao.UserInfo;
import solrinor.app.xfb.net.HttpApi;

/**
 * 竞价结果
 */
public class BiddingResultActivity extends BaseActivity {
	private PopupWindow mypopView;
	private View myView;
	private TextView tv_state, tv_score_num, tv_success_time, tv_directions,
			tv_type, ll_rule;
	private String resulttime, mybid, hongbao, type, tip_tiptext;
	/**
	 * When this extra equals "true", leaving the screen reports STEP3 to the caller instead of
	 * finishing without a result.
	 */
	private String biddingresult = null;
	private final int STEP3 = 3;
	private BiddingInfo info;

	private Button btn_about, btn_result, btn_search;

	private CheckBox cb_bid;
	private UserInfo userInfo;
	private Button btn_header_right;
	private LinearLayout ll_header_left;
	private FrameLayout fl_recommend_pop_bg;
	private RelativeLayout rl_header;// 标题布局
	/**
	 * Top of the visible window frame, taken on focus change and used to place the popup below the
	 * header.
	 */
	private int statusbarHeight;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.xfb_biddingresult);
		// The task starts before the views are bound, but onPostExecute runs on the main thread
		// only after onCreate returns, so tv_success_time is set by then.
		new GetBiddingAsy().execute();
		Analytics.showPageView("新房帮app-2.6.1-榜首竞标结果页");
		// Must be assigned before registerListener and initdata, because both read
		// userInfo.userid.
		userInfo = mApp.getUserInfo_Xfb();
		initView();
		registerListener();
		initdata();

	}

	private void registerListener() {
		btn_about.setOnClickListener(this);
		btn_result.setOnClickListener(this);
		btn_search.setOnClickListener(this);
		btn_header_right.setOnClickListener(this);
		ll_header_left.setOnClickListener(this);
		ll_rule.setOnClickListener(this);
		cb_bid.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// Saves the checkbox state under the current user's id.
				mApp.getSettingManager_Xfb().setBidBox(isChecked,
						userInfo.userid);

			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_rule:
			Intent intent = new Intent(mContext, ScoreRulesActivity.class);
			intent.putExtra("from", "biddingeffect");
			startActivity(intent);
			break;
		case R.id.ll_header_left:
			// Same exit rule as the back key in onKeyDown.
			if (!StringUtils.isNullOrEmpty(biddingresult)
					&& "true".equals(biddingresult)) {
				Intent intentback = new Intent(mContext,
						TransactionPasswordActivity.class);

				setResult(STEP3, intentback);
				finish();
			} else {
				finish();
			}

			finish();
			break;
		case R.id.btn_header_right:
			showPop();
			break;
		case R.id.btn_about:
			// 榜首信息
			Intent intent1 = new Intent(mContext, BidAboutInfoActivity.class);
			startActivity(intent1);
			break;
		case R.id.btn_result:
			// These buttons live only in the popup view, so mypopView exists whenever they are
			// tapped.
			mypopView.dismiss();
			Intent intent2 = new Intent(mContext, BidEffectActivity.class);
			startActivity(intent2);
			break;
		case R.id.btn_search:
			mypopView.dismiss();
			Intent intentsearch = new Intent(mContext,
					BidhistoryListActivity.class);
			startActivity(intentsearch);
			break;
		default:
			break;
		}
		// Every click is passed on to the base class after the switch.
		super.onClick(v);
	}

	/**
	 * 初始化数据
	 */
	private void initdata() {
		// The listener is already registered, so a stored true value makes setChecked fire it,
		// which writes the same value back.
		boolean isBidOn = mApp.getSettingManager_Xfb().isBidBoxOn(
				userInfo.userid);
		cb_bid.setChecked(isBidOn);
		mApp.getSettingManager_Xfb().isBidResultBoxOn(userInfo.userid);
		resulttime = getIntent().getStringExtra("resulttime");
		mybid = getIntent().getStringExtra("mybid");
		hongbao = getIntent().getStringExtra("hongbao");
		type = getIntent().getStringExtra("type");
		tip_tiptext = getIntent().getStringExtra("tip_tiptext");

		biddingresult = getIntent().getStringExtra("biddingresult");

		if (!StringUtils.isNullOrEmpty(resulttime))
			tv_state.setText(resulttime + "将公布中标者，请耐心等待");
		if (!StringUtils.isNullOrEmpty(mybid))
			tv_score_num.setText(mybid);
		// For this type, the shown amount is bid plus hongbao; a missing or non-numeric value
		// counts as 0, so "300" and null give 300, and "300" and "20" give 320.
		if ("元".equals(type)) {
			int momey_n = 0, hongbao_n = 0;
			try {
				momey_n = Integer.valueOf(mybid);
			} catch (Exception e) {

			}
			try {
				hongbao_n = Integer.valueOf(hongbao);
			} catch (Exception e) {

			}
			int allmoney = momey_n + hongbao_n;
			tv_score_num.setText(allmoney + "");
		}

		if (!StringUtils.isNullOrEmpty(type))
			tv_type.setText(type);
		if (!StringUtils.isNullOrEmpty(tip_tiptext))
			tv_directions.setText(tip_tiptext);

	}

	class GetBiddingAsy extends AsyncTask<Void, Void, BiddingInfo> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected BiddingInfo doInBackground(Void... params) {
			HashMap<String, String> map = new HashMap<String, String>();
			BiddingInfo info = null;
			try {
				map.put("userid", mApp.getUserInfo_Xfb().userid);
				map.put("newcode", mApp.getUserInfo_Xfb().bindnewcode);
				info = HttpApi.getBeanByPullXml("120.aspx", map,
						BiddingInfo.class);

			} catch (Exception e) {
				e.printStackTrace();
			}
			return info;
		}

		@Override
		protected void onPostExecute(BiddingInfo result) {
			super.onPostExecute(result);

			if (result != null) {

				// Only this result code is treated as success; other replies leave the bid time
				// unset without a message.
				if (result.result.equals("5200")) {
					info = result;

					// Stores the reply on the application object as well as in info.
					mApp.setBiddingInfo(result);
					if (!StringUtils
							.isNullOrEmpty(info.mybidinfo_biddate))
						tv_success_time.setText("出价时间:"
								+ info.mybidinfo_biddate);

				}
			} else {
				// Shown only when the request threw an exception or returned nothing.
				Utils.toast(mContext, "网络错误");

			}
		}
	}

	private void initView() {
		ll_rule = (TextView) findViewById(R.id.ll_rule);
		tv_state = (TextView) findViewById(R.id.tv_state);
		tv_score_num = (TextView) findViewById(R.id.tv_score_num);
		tv_success_time = (TextView) findViewById(R.id.tv_success_time);
		tv_directions = (TextView) findViewById(R.id.tv_directions);
		tv_type = (TextView) findViewById(R.id.tv_type);
		cb_bid = (CheckBox) findViewById(R.id.cb_bid);
		rl_header = (RelativeLayout) findViewById(R.id.rl_header);
		fl_recommend_pop_bg = (FrameLayout) findViewById(R.id.fl_recommend_pop_bg);
		// The popup content is inflated once and reused by each new PopupWindow that showPop
		// creates.
		myView = LayoutInflater.from(mContext).inflate(
				R.layout.xfb_bidding_more, null);
		btn_about = (Button) myView.findViewById(R.id.btn_about);
		btn_result = (Button) myView.findViewById(R.id.btn_result);
		btn_search = (Button) myView.findViewById(R.id.btn_search);

		btn_header_right = (Button) findViewById(R.id.btn_header_right);
		ll_header_left = (LinearLayout) findViewById(R.id.ll_header_left);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// 这里获取statusbarHeight
		Rect frame = new Rect();
		getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
		statusbarHeight = frame.top;
	}

	// 弹出pop layout
	private void showPop() {
		// A missing popup is created and shown, a showing popup is dismissed and dropped, and a
		// popup that is no longer showing (for example, closed by an outside touch) is rebuilt and
		// shown.
		if (mypopView == null) {
			mypopView = new PopupWindow(myView, LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT, true);
			mypopView.setBackgroundDrawable(new ColorDrawable(0));
			mypopView.setOutsideTouchable(true);// touch outside dismiss it
			// Anchored at the top right with a 10-pixel inset, just below the header plus the
			// status bar height; before the first focus change statusbarHeight is still 0.
			mypopView.showAtLocation(rl_header,
                    Gravity.RIGHT | Gravity.TOP, 10, rl_header.getHeight() + statusbarHeight);

			// 将蒙版设为可见
			fl_recommend_pop_bg.setVisibility(View.VISIBLE);
			mypopView.update();

		} else if (mypopView.isShowing()) {
			// Dismissing fires the listener attached when this popup was created, which hides the
			// mask.
			mypopView.dismiss();
			mypopView = null;
		} else {
			mypopView = null;
			mypopView = new PopupWindow(myView, LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT, true);
			mypopView.setBackgroundDrawable(new ColorDrawable(0));
			mypopView.setOutsideTouchable(true);// touch outside dismiss it
			mypopView.showAtLocation(rl_header,
                    Gravity.RIGHT | Gravity.TOP, 10, rl_header.getHeight() + statusbarHeight);

			// 将蒙版设为可见
			fl_recommend_pop_bg.setVisibility(View.VISIBLE);
			mypopView.update();
		}
		// Each new popup gets a listener that hides the mask on any dismissal.
		if (mypopView != null)
			mypopView.setOnDismissListener(new PopupWindow.OnDismissListener() {
				@Override
				public void onDismiss() {
					// popwindowdismiss后事件
					fl_recommend_pop_bg.setVisibility(View.GONE);
				}
			});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (!StringUtils.isNullOrEmpty(biddingresult)
					&& "true".equals(biddingresult)) {
				Intent intent = new Intent(mContext,
						TransactionPasswordActivity.class);

				setResult(STEP3, intent);
				finish();
			} else {
				finish();
			}
		}
		// Returns false for every key, so each key event is reported as not handled.
		return false;
	}

}
