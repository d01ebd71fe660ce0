/*
 * Runs a daily bidding screen where a bound user bids for a top ranking slot with points, with
 * wallet cash plus an optional coupon (红包), or with coupon balance alone. GetBiddingAsy fetches
 * the bidding state and stores it in the app object. It then calls initdatas, which reloads that
 * state into info and renders it through showBiddinginfos and startShowBidding. These pick one of
 * several panels: the bid form with a countdown, waiting, won, lost, or nobody bid. A one-second
 * timer counts server-derived offsets down, gates the submit button and refetches at the start and
 * end boundaries. doBid checks the input for the mode in select_place. A confirmation dialog then
 * opens TransactionPasswordActivity when cash is typed, or submits directly through BidAsy.
 */
package solrinor.app.xfb.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.solvivo.R;
import com.solvivo.agent.activity.BaseActivity;
import com.solvivo.agent.activity.LoginActivity;
import com.solvivo.agent.utils.StringUtils;
import com.solvivo.agent.utils.Utils;
import com.solvivo.agent.utils.analytics.Analytics;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import net.sourceforge.pinyin4j.PinyinHelper;

import solrinor.app.xfb.entity.BidResult;
import solrinor.app.xfb.entity.HongBaoInfo;
import solrinor.app.xfb.fenbao.BiddingInfo;
import solrinor.app.xfb.fenbao.UserInfo;
import solrinor.app.xfb.net.HttpApi;
import solrinor.app.xfb.view.BidDialog;
import solrinor.app.xfb.view.SolvivoDialog;

/**
 * registerListener passes this as the click listener for every button, so BaseActivity must
 * implement View.OnClickListener; onClick below dispatches by view id after calling the base
 * handler.
 */
public class BiddingActivity extends BaseActivity{

	private LinearLayout ll_use_score_money;
	private RelativeLayout hongbaoRelativeLayout;
	private Button btn_score,btn_red_packet,btn_wallet,btn_submit;
	/**
	 * Set from the top of the window's visible display frame each time focus changes; no other
	 * method in this class writes it.
	 */
	private int statusbarHeight;//系统状态栏高度
	private LinearLayout ll_header_left,lv_header_right;
	private ImageView iv_header_right;
	private Button btn_search,btn_about,btn_result;
	/**
	 * Inflated from the "more" menu layout rather than the activity layout; btn_search, btn_about
	 * and btn_result live inside it, and showPop wraps it in mypopView.
	 */
	private View myView;
	/**
	 * The same box holds points in mode 0, cash in mode 1 and the coupon amount in mode 2; BidAsy
	 * sends it under "score", "money" or "hongbao" accordingly.
	 */
	private EditText et_score; //出价积分或者现金
	/**
	 * et_hongbao is a TextView that shows a coupon label such as "50元红包", "未使用(3张可用)" or "无可用红包";
	 * every reader takes the amount as the text before the first "元".
	 */
	private TextView et_hongbao,tv_tishi,tv_use_score,tv_none_tishi,tv_use_score_num,tv_use_money,tv_use_money_num,tv_use_money_num_end;//使用红包
	private TextView tv_wait_tishi,tv_score,tv_type,tv_state,tv_issuccess,tv_valid,tv_bidding_name,tv_score_num,tv_failure_bid,tv_failure_time,tv_all_money,
	tv_score_num_s,tv_type_s,tv_success_time_s,tv_success_time;
	private Button btn_see_400_call;
	private View line1,line2,line3;
	private LinearLayout ll_success_bid,ll_failure_bid,ll_result,ll_bidding,ll_success_bid_s;
	private LinearLayout ll_state_result;
	private TextView ll_rule;
	private LinearLayout ll_line;
	private CheckBox cb_bid;
	private ScrollView sv_infos;



	/**
	 * Replaced in initdatas by the cached object from mApp, which can be null; most render methods
	 * guard on null, doBid reads it directly.
	 */
	private BiddingInfo info = new BiddingInfo();
	private RelativeLayout rl_header,rl_hongbao,rl_allmoney;
	/**
	 * Read by doBid, showBid, showBiddinginfos and BidAsy; the tab handlers in onClick are the
	 * only writers, and the default of 1 opens the screen in cash mode.
	 */
	private int select_place = 1;//0--积分;1---现金;2---红包
	/**
	 * True only while the countdown is past the start and before the end; doBid does nothing, with
	 * no message, when it is false.
	 */
	private boolean isAllowBid = false;
	/**
	 * Reset to -1 at the start of every doBid and set to the typed cash only in cash mode when
	 * parsing succeeds; the confirmation dialogs send the user to the password screen only when it
	 * is above zero.
	 */
	private float judge_money=-1;
	/**
	 * Null when no menu exists; showPop rebuilds it rather than reshowing an old instance.
	 */
	private PopupWindow mypopView;
	private UserInfo userInfo;
	private FrameLayout fl_recommend_pop_bg;
	private String judge_jump = "";
	/**
	 * Holds bidResultTime formatted as "HH:mm"; shown in the waiting text and passed as an extra
	 * to the password and result screens.
	 */
	private String resulttime;
	/**
	 * True once cached data has been rendered; it suppresses the loading dialog and the error
	 * panel during later refetches.
	 */
	private boolean isbidding;//是否已经有消息在页面显示
	private final int STEP1 = 1;
	private final int STEP2 = 2;


	/**
	 * Parsed from the server's strings in showBiddinginfos, so all countdown arithmetic uses
	 * server time; ticks do nothing while date_now is still null.
	 */
	Date date_now=null;
	Date date_start=null;
	Date date_end=null;
	Date data_result=null;
	/**
	 * Rebuilt as "HH:mm:ss" both by showBid and by every tick.
	 */
	String whenStart="";//离开始剩下的时间
	/**
	 * Both counters can go negative; the tick treats a negative msToEnd as the end of bidding.
	 */
	long msToStart=0;
	long msToEnd =0;

	/**
	 * java.util.Timer runs its task on a background thread, which is why the task posts its work
	 * through runOnUiThread before touching views.
	 */
	Timer timer = new Timer();
	/**
	 * Ticks once a second to keep the submit button's countdown in step. msToStart and msToEnd are milliseconds
	 * left until bidding starts and ends; showBid seeds them from server times, so the device
	 * clock never enters the countdown.
	 */
	TimerTask timerTask = new TimerTask() {

		@Override
		public void run() {
			// View updates must happen on the main thread, so the whole tick body is posted there.
			runOnUiThread(new Runnable() {

				public void run() {
					// Until showBiddinginfos has parsed the server time, the counters are not
					// seeded, so ticks leave them untouched.
					if(date_now==null){
						return;
					}
					msToStart = msToStart - 1000;
					msToEnd = msToEnd - 1000;
					// Only hours, minutes and seconds within the day are shown; the day count is
					// split off and dropped. For example, msToStart = 3723000 gives "01:02:03", and msToStart =
					// 90000000 (one day and one hour) gives "01:00:00".
					long day = msToStart  / (24 * 60 * 60 * 1000);
					long hour = (msToStart  / (60 * 60 * 1000) - day * 24);
					long min = ((msToStart  / (60 * 1000)) - day * 24 * 60 - hour * 60);
					long s = (msToStart  / 1000 - day * 24 * 60 * 60 - hour * 60 * 60 - min * 60);

					if(hour<10){
						whenStart="0"+hour+":";
					}else{
						whenStart=hour+":";
					}
					if(min<10){
						whenStart+="0"+min+":";
					}else{
						whenStart+=min+":";
					}
					if(s<10){
						whenStart+="0"+s;
					}else{
						whenStart+=s;
					}
					// Reaching the start boundary refetches so the panels and limits come from the
					// server rather than from the local count.
					if(msToStart==0){
						Utils.toast(mContext, "开始竞标");
						new GetBiddingAsy().execute();
					}
					if(msToEnd==0){
						new GetBiddingAsy().execute();
					}
					// Checked in order: before start the button is disabled with the countdown,
					// between start and end it is enabled, and after end the timer stops; when
					// msToEnd is exactly zero no branch runs and the button keeps its previous
					// state for that tick.
					if(msToStart>0){
						isAllowBid = false;
						btn_submit.setText("离竞标开始还有"+whenStart);
						btn_submit.setBackgroundResource(R.drawable.xfb_iv_attest);
					}else if(msToEnd>0){
						isAllowBid = true;
						btn_submit.setText("竞标出价");
						btn_submit.setBackgroundResource(R.drawable.xfb_btn_buy_score);
						btn_submit.setTextColor(getResources().getColor(R.color.white));
					}else if(msToEnd<0){
						// Timer.cancel is permanent, so once bidding ends in this activity
						// instance the countdown cannot be restarted; the task reference is
						// cleared as well.
						timer.cancel();
						if (timerTask != null) {
							timerTask.cancel();
							timerTask = null;
						}
						isAllowBid = false;
						btn_submit.setText("竞标结束");
						btn_submit.setBackgroundResource(R.drawable.xfb_iv_attest);
						btn_submit.setTextColor(getResources().getColor(R.color.gray_other));
					}
				}
			});}
	};




	/**
	 * The order matters: views are bound before listeners are attached, and cached data is shown
	 * before the fetch. A user without a bound project gets a dialog that closes the screen. Then
	 * the fetch starts, and the timer starts with its first tick one second later.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.xfb_bidding);
		initViews();
		registerListener();
		initdatas();

		// With no user info at all the binding dialog is skipped and the fetch still runs.
		if(userInfo!=null&&StringUtils.isNullOrEmpty(userInfo.bindnewcode)){
			SolvivoDialog.Builder builder = new SolvivoDialog.Builder(this).setMessage("对不起，您还没有绑定楼盘！")
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {

						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							finish();
						}
					});
			builder.show();
		}
		new GetBiddingAsy().execute();
		timer.schedule(timerTask, 1000, 1000);//启动竞标倒计时
		Analytics.showPageView("新房帮app-2.6.1-榜首竞标页");
	}


	/**
	 * Runs on every return to the screen; a logged-out user is sent to LoginActivity with the
	 * "date" extra set to "2" and the last known username, and this screen closes.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		if(!mApp.isLogined()){
			Intent intent = new Intent(mContext,LoginActivity.class);
			intent.putExtra("date", "2");
			if(mApp.getUserInfo_Xfb()!=null){
				intent.putExtra("username", mApp.getUserInfo_Xfb().username);
			}
			startActivity(intent);
			finish();
		}
	}

	/**
	 * Stops the ticks so they no longer post view updates after the activity is destroyed.
	 */
	@Override
	protected void onDestroy() {
		timer.cancel();
		super.onDestroy();
	}

	/**
	 * Reloads user and bidding state from the app object. Because the checkbox listener is already
	 * attached when this runs, setChecked fires it if the value changes, which writes the same
	 * setting back and logs a click event.
	 */
	private void initdatas() {
		userInfo = mApp.getUserInfo_Xfb();
		info = mApp.getBiddingInfo();
		boolean isBidOn = userInfo!=null&&mApp.getSettingManager_Xfb().isBidBoxOn(userInfo.userid);
		cb_bid.setChecked(isBidOn);
		// A null cache leaves the current panels as they are and lets the fetch show its loading
		// dialog.
		if(info != null){
			showBiddinginfos();
			isbidding = true;
		}else{
			isbidding = false;

		}
	}

	/**
	 * show_rl_cb_tv, iv_issuccess and iv_error are declared further down the class but bound here
	 * with the rest; each field must be bound before registerListener or any render method reads
	 * it.
	 */
	private void initViews() {
		show_rl_cb_tv = (RelativeLayout) findViewById(R.id.show_rl_cb_tv);
		ll_use_score_money = (LinearLayout) findViewById(R.id.ll_use_score_money);
		hongbaoRelativeLayout = (RelativeLayout) findViewById(R.id.hongbao_input_rl_bidding);
		btn_score = (Button) findViewById(R.id.btn_score);//积分
		btn_red_packet = (Button) findViewById(R.id.btn_red_packet);
		btn_wallet = (Button) findViewById(R.id.btn_wallet);//钱包
		btn_submit = (Button) findViewById(R.id.btn_submit);//提交
		et_score = (EditText) findViewById(R.id.et_score);//积分数
		tv_tishi = (TextView) findViewById(R.id.tv_tishi); //提示
		tv_use_score = (TextView) findViewById(R.id.tv_use_score);  //可用数
		tv_none_tishi = (TextView) findViewById(R.id.tv_none_tishi);
		tv_use_score_num = (TextView) findViewById(R.id.tv_use_score_num);  //可用数得数量
		tv_use_money = (TextView) findViewById(R.id.tv_use_money); //中间的文字
		tv_use_money_num = (TextView) findViewById(R.id.tv_use_money_num); // 冻结红包余额
		tv_use_money_num_end = (TextView) findViewById(R.id.tv_use_money_num_end);
		tv_wait_tishi = (TextView) findViewById(R.id.tv_wait_tishi);
		tv_score = (TextView) findViewById(R.id.tv_score);//出价现金
		tv_type = (TextView) findViewById(R.id.tv_type);
		ll_success_bid = (LinearLayout) findViewById(R.id.ll_success_bid);
		tv_state = (TextView) findViewById(R.id.tv_state);//状态
		ll_state_result = (LinearLayout) findViewById(R.id.ll_state_result);
		iv_issuccess = (ImageView) findViewById(R.id.iv_issuccess);
		tv_issuccess = (TextView) findViewById(R.id.tv_issuccess);
		tv_valid = (TextView) findViewById(R.id.tv_valid);
		tv_bidding_name = (TextView) findViewById(R.id.tv_bidding_name);
		tv_score_num = (TextView) findViewById(R.id.tv_score_num);
		tv_success_time = (TextView) findViewById(R.id.tv_success_time);
		ll_failure_bid = (LinearLayout) findViewById(R.id.ll_failure_bid);
		tv_failure_bid = (TextView) findViewById(R.id.tv_failure_bid);
		tv_failure_time = (TextView) findViewById(R.id.tv_failure_time);
		ll_result = (LinearLayout) findViewById(R.id.ll_result); 
		ll_bidding = (LinearLayout) findViewById(R.id.ll_bidding);
		tv_all_money = (TextView) findViewById(R.id.tv_all_money);
		ll_success_bid_s = (LinearLayout) findViewById(R.id.ll_success_bid_s);
		tv_score_num_s = (TextView) findViewById(R.id.tv_score_num_s);//恭贺成功显示积分
		tv_type_s = (TextView) findViewById(R.id.tv_type_s);//文字
		tv_success_time_s = (TextView) findViewById(R.id.tv_success_time_s);//出价时间
		line1 = findViewById(R.id.line1);
		line2 = findViewById(R.id.line2);
		line3 = findViewById(R.id.line3);
		cb_bid = (CheckBox) findViewById(R.id.cb_bid);
		iv_error = (ImageView) findViewById(R.id.iv_error);
		ll_header_left = (LinearLayout) findViewById(R.id.ll_header_left);
		lv_header_right = (LinearLayout) findViewById(R.id.lv_header_right);
		iv_header_right = (ImageView) findViewById(R.id.iv_header_right);
		rl_header = (RelativeLayout) findViewById(R.id.rl_header);
		rl_hongbao = (RelativeLayout) findViewById(R.id.rl_hongbao);
		rl_allmoney = (RelativeLayout) findViewById(R.id.rl_allmoney);
		et_hongbao = (TextView) findViewById(R.id.hongbao_input_tv_rl_bidding);//红包
		myView = LayoutInflater.from(mContext).inflate(R.layout.xfb_bidding_more, null);
		btn_search = (Button) myView.findViewById(R.id.btn_search);
		btn_about = (Button) myView.findViewById(R.id.btn_about);
		btn_result = (Button) myView.findViewById(R.id.btn_result);
		btn_see_400_call = (Button) findViewById(R.id.btn_see_400_call);
		ll_rule = (TextView) findViewById(R.id.ll_rule);
		ll_line = (LinearLayout) findViewById(R.id.ll_line);
		sv_infos = (ScrollView) findViewById(R.id.sv_infos);
		fl_recommend_pop_bg = (FrameLayout) findViewById(R.id.fl_recommend_pop_bg);
	}


	/**
	 * The top of the visible display frame equals the space taken by the status bar above the
	 * content.
	 */
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		Rect frame = new Rect();  
		getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);  
		statusbarHeight = frame.top;
	}


	/**
	 * Works as a toggle. The first call creates and shows the menu, and a call while it is showing
	 * dismisses it and drops the reference. A call when it exists but was closed by an outside
	 * touch builds a fresh window. The dimming overlay fl_recommend_pop_bg is shown with the menu
	 * and hidden by the dismiss listener.
	 */
	private void showPop(){		
		if(mypopView==null){
			mypopView = new PopupWindow(myView,ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT,true);
			mypopView.setBackgroundDrawable(new ColorDrawable(0));//这行代码能使点击空白处位置也可以隐藏，不然必须按底部
			mypopView.setOutsideTouchable(true);
			mypopView.showAsDropDown(lv_header_right, 0, 1, 5);
			fl_recommend_pop_bg.setVisibility(View.VISIBLE);
			mypopView.update();
		}else{
			if (mypopView.isShowing()) {
				mypopView.dismiss();
				mypopView=null;
			}else{
				mypopView=null;
				mypopView = new PopupWindow(myView,ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT,true);
				mypopView.setBackgroundDrawable(new ColorDrawable(0));//这行代码能使点击空白处位置也可以隐藏，不然必须按底部
				mypopView.setOutsideTouchable(true);
				mypopView.showAsDropDown(lv_header_right, 0, 1, 5);
				fl_recommend_pop_bg.setVisibility(View.VISIBLE);
				mypopView.update();
			}
		}
		// After the dismiss branch mypopView is null, so the listener is attached only to a window
		// that was just shown.
		if (mypopView != null) {
			mypopView.setOnDismissListener(new PopupWindow.OnDismissListener() {

				@Override
				public void onDismiss() {
					fl_recommend_pop_bg.setVisibility(View.GONE);
				}
			});
		}
	}

	/**
	 * Must run after initViews, since every view it touches is bound there.
	 */
	private void registerListener(){
		hongbaoRelativeLayout.setOnClickListener(this);
		btn_score.setOnClickListener(this);
		btn_wallet.setOnClickListener(this);
		btn_submit.setOnClickListener(this);
		btn_red_packet.setOnClickListener(this);
		ll_header_left.setOnClickListener(this);
		lv_header_right.setOnClickListener(this);
		btn_search.setOnClickListener(this);
		btn_about.setOnClickListener(this);
		btn_result.setOnClickListener(this);
		ll_rule.setOnClickListener(this);
		btn_see_400_call.setOnClickListener(this);
		iv_error.setOnClickListener(this);

		et_score.setInputType(InputType.TYPE_CLASS_NUMBER);  //设置输入框只接受数字
		et_hongbao.setInputType(InputType.TYPE_CLASS_NUMBER); //输入限数字

		// Recomputes the total as typed amount plus coupon. For example, "200" with a coupon label
		// of "50元红包" splits to "50" and shows 250. A label such as "无可用红包" has no "元", so the
		// split returns the whole text and the "用" check leaves the coupon at 0.
		et_score.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				long money = 0;
				long hongbao = 0;
				if (!StringUtils.isNullOrEmpty(s.toString())) {
					// Filled input is shown large, bold and dark, and an empty box returns to the
					// smaller grey hint style.
					et_score.setTextSize(17.f);
					et_score.setTextColor(getResources().getColor(R.color.black_other));
					et_score.setTypeface(null,Typeface.BOLD);
					money = Long.valueOf(et_score.getText().toString());	
				}else {
					et_score.setTextSize(14.f);
					et_score.setTextColor(getResources().getColor(R.color.gray_other));
					et_score.setTypeface(null,Typeface.NORMAL);
				}
				if(!StringUtils.isNullOrEmpty(et_hongbao.getText().toString())&&!StringUtils.isNullOrEmpty(et_hongbao.getText().toString().split("元")[0])){
					try {
						//含"用"表示未选红包（"未使用"或"无可用红包"）
						if(!et_hongbao.getText().toString().split("元")[0].contains("用")){
							hongbao=Long.valueOf(et_hongbao.getText().toString().split("元")[0]);
						}
					} catch (NumberFormatException e) {
						e.printStackTrace();
					}
				}
				tv_all_money.setText(money + hongbao + "");
			}
		});



		// Separates a real coupon from the placeholder labels by requiring text after the first
		// "元". "50元红包" splits into two parts and counts 50, while "未使用(3张可用)" splits into one part
		// and counts 0.
		et_hongbao.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				long money=0;
				long hongbao=0;
				if (!StringUtils.isNullOrEmpty(s.toString())) {
					et_hongbao.setTextSize(17.f);
					et_hongbao.setTextColor(getResources().getColor(R.color.black_other));
					et_hongbao.setTypeface(null,Typeface.BOLD);
					if(!StringUtils.isNullOrEmpty(et_hongbao.getText().toString())&&!StringUtils.isNullOrEmpty(et_hongbao.getText().toString().split("元")[0])&&et_hongbao.getText().toString().split("元").length>1){
						try {
							hongbao=Long.valueOf(et_hongbao.getText().toString().split("元")[0]);
						} catch (NumberFormatException e) {
							e.printStackTrace();
						}
					}
				}else {
					et_hongbao.setTextSize(14.f);
					et_hongbao.setTextColor(getResources().getColor(R.color.gray_other));
					et_hongbao.setTypeface(null,Typeface.NORMAL);
				}
				if(!StringUtils.isNullOrEmpty(et_score.getText().toString())){
					money=Long.valueOf(et_score.getText().toString());
				}
				tv_all_money.setText( money + hongbao + "");
			}
		});



		// The reminder setting is saved per userid, so each account keeps its own checkbox state.
		cb_bid.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				Analytics.trackEvent("新房帮app-2.6.1-榜首竞标页", "点击", "提醒我参加竞标");
				mApp.getSettingManager_Xfb().setBidBox(isChecked,userInfo.userid);
			}
		});
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {

		case R.id.btn_search://查询
			Analytics.trackEvent("新房帮app-2.6.1-榜首竞标-更多", "点击", "竞标历史查询");
			// The three menu buttons live inside the popup, so it is closed before navigating
			// away.
			mypopView.dismiss();
			Intent intent = new Intent(mContext,BidhistoryListActivity.class);//历史纪录查询
			startActivity(intent);
			break;
		case R.id.ll_header_left://返回
			finish();
			break;
		case R.id.btn_submit://提交出价
			Analytics.trackEvent("新房帮app-2.6.1-榜首竞标页", "点击", "出价");
			doBid();//出价逻辑
			break;
		// Retry after a load error: reload the cache, repeat the project-binding check from
		// onCreate, then fetch again.
		case R.id.iv_error: //加载错误
			initdatas();// 重新初始化数据
			if(StringUtils.isNullOrEmpty(userInfo.bindnewcode)){
				SolvivoDialog.Builder builder = new SolvivoDialog.Builder(this).setMessage("对不起，您还没有绑定楼盘！")
						.setPositiveButton("确定", new DialogInterface.OnClickListener() {

							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								finish();
							}
						});
				builder.show();
			}
			new GetBiddingAsy().execute();
			break;
		case R.id.lv_header_right: // 更多
			Analytics.trackEvent("新房帮app-2.6.1-竞标榜首页", "点击", "更多");
			showPop();
			break;
		// Switching to wallet mode clears both inputs, which resets the total through the
		// watchers, then re-renders so showBid restores the hint and the coupon label.
		case R.id.btn_wallet: //钱包选择
			Analytics.trackEvent("新房帮app-2.6.1-竞标榜首页", "点击", "钱包标签");
			ll_line.setVisibility(View.VISIBLE);
			select_place = 1;
			et_hongbao.setText("");
			et_score.setText("");
			btn_wallet.setBackgroundResource(R.drawable.xfb_btn_score_selected);
			btn_score.setBackgroundResource(R.drawable.xfb_btn_score_unselect);
			btn_score.setTextColor(getResources().getColor(R.color.black));
			btn_wallet.setTextColor(getResources().getColor(R.color.white));
			btn_red_packet.setBackgroundResource(R.drawable.xfb_iv_score_unselect);
			btn_red_packet.setTextColor(getResources().getColor(R.color.black));
			rl_allmoney.setVisibility(View.VISIBLE);
			rl_hongbao.setVisibility(View.VISIBLE);
			showBiddinginfos();
			break;
		// Points mode hides the coupon and total rows, because a points bid carries no coupon or
		// cash.
		case R.id.btn_score: //积分选择
			Analytics.trackEvent("新房帮app-2.6.1-竞标榜首页", "点击", "积分标签");
			select_place = 0;
			et_hongbao.setText("");
			et_score.setText("");
			ll_line.setVisibility(View.GONE);
			btn_wallet.setBackgroundResource(R.drawable.xfb_btn_score_unselect1);
			btn_score.setBackgroundResource(R.drawable.xfb_btn_score_selected1);
			btn_score.setTextColor(getResources().getColor(R.color.white));
			btn_wallet.setTextColor(getResources().getColor(R.color.black));
			btn_red_packet.setBackgroundResource(R.drawable.xfb_iv_score_unselect);
			btn_red_packet.setTextColor(getResources().getColor(R.color.black));
			rl_allmoney.setVisibility(View.GONE);
			rl_hongbao.setVisibility(View.GONE);
			showBiddinginfos();
			break;
		// Unlike the other two tabs, coupon mode keeps the typed values and leaves the row
		// visibility as it was.
		case R.id.btn_red_packet:// 红包
			Analytics.trackEvent("新房帮app-2.6.1-竞标榜首页", "点击", "红包标签");
			select_place = 2;
			btn_red_packet.setBackgroundResource(R.drawable.xfb_iv_score_selected1);
			btn_red_packet.setTextColor(getResources().getColor(R.color.white));
			btn_score.setBackgroundResource(R.drawable.xfb_iv_redpacket_n);
			btn_wallet.setBackgroundResource(R.drawable.xfb_iv_score_unselect1);
			btn_score.setTextColor(getResources().getColor(R.color.black));
			btn_wallet.setTextColor(getResources().getColor(R.color.black));
			showBiddinginfos();
			break;
		// Request code 1 is handled in onActivityResult, which turns the chosen coupon into the
		// label text and the coupon ids.
		case R.id.hongbao_input_rl_bidding: //红包选择界面
			Intent intent1 = new Intent(mContext,MyBonusActivity.class);
			intent1.putExtra("FromBiddingActivity", "BiddingActivity");
			startActivityForResult(intent1, 1);
			break;
		case R.id.btn_see_400_call: //查看成效
			Analytics.trackEvent("新房帮app-2.6.1-竞标榜首页", "点击", "榜首400来电");
			Intent intent2 = new Intent(mContext,BidEffectActivity.class);
			startActivity(intent2);
			break;
		// The city name is reduced to pinyin initials; if that conversion throws, the extra is
		// sent as null.
		case R.id.ll_rule://规则说明
			Intent intent3 = new Intent(mContext,ScoreRulesActivity.class);
			intent3.putExtra("from", "biddingeffect");
			String szm_city = null;
			try {
				szm_city = getPinYinHeadChar(userInfo.city);
			} catch (Exception e) {
				e.printStackTrace();
			}		
			intent3.putExtra("city", szm_city);
			intent3.putExtra("bindnewcode", userInfo.bindnewcode);
			startActivity(intent3);
			break;
		case R.id.btn_result://查看成效
			Analytics.trackEvent("新房帮app-2.6.1-榜首竞标-更多", "点击", "榜首400来电");
			mypopView.dismiss();
			Intent intent4 = new Intent(mContext,BidEffectActivity.class);
			startActivity(intent4);
			break;
		case R.id.btn_about: // 关于竞标
			mypopView.dismiss();
			Analytics.trackEvent("新房帮app-2.6.1-榜首竞标-更多", "点击", "关于榜首竞标");
			Intent intent5 = new Intent(mContext,BidAboutInfoActivity.class);
			startActivity(intent5);
			break;
		default:
			break;
		}

	}

	/**
	 * Requires both the server flag allowNow to equal "1" and the local countdown to be in the
	 * bidding window. Each mode checks its own balances in a fixed order and shows the first
	 * failing message. Only input that passes every check reaches a confirmation dialog.
	 */
	private void doBid() {
		judge_money=-1;
		if(info.allowNow.equals("1")){//是否可以出价
			if(isAllowBid){
				if(select_place==0){//积分
					long minscore = 0;//最低积分
					long inptuScore = 0;//输入积分
					long avaiableScore = 0;//可用积分
					if(!StringUtils.isNullOrEmpty(info.minScore)){
						minscore = Long.valueOf(info.minScore);
					}
					if(!StringUtils.isNullOrEmpty(info.myinfo_score)){
						avaiableScore = Long.valueOf(info.myinfo_score);
					}
					// Unparseable or empty input leaves the bid at 0; the empty case is reported
					// by the next check.
					try{
						inptuScore = Long.valueOf(et_score.getText().toString());
					}catch(Exception e){

					}
					// For example, with a minimum of 100 and 500 available, entering 50 passes the
					// balance checks and fails on the minimum, which shows "您一次最低使用100积分".
					if(StringUtils.isNullOrEmpty(et_score.getText().toString())){
						showCheckToast("请输入积分数", "");
					} else if(avaiableScore<minscore){
						showCheckToast("您的可用积分低于竞标出价的最低积分", "");
					}else if(avaiableScore<inptuScore){
						showCheckToast("请输入不高于可用积分（余额）的数值", "");
					}else if(inptuScore<minscore){
						showCheckToast("对不起！", "您一次最低使用"+minscore+"积分");
					}else{
						showBidDialog(1,et_score.getText().toString()+"积分");
					}
				}else if(select_place==1){//现金
					if(StringUtils.isNullOrEmpty(et_score.getText().toString())&&StringUtils.isNullOrEmpty(et_hongbao.getText().toString())){
						showCheckToast("请输入现金或者红包", "");
					}else{
						float minmoney = 0;//最低钱
						float inptumoney = 0;//输入钱
						float inputhongbao = 0;//输入红包
						float avaiableMoney = 0;//可用钱
						if(!StringUtils.isNullOrEmpty(info.minMoney)){
							minmoney = Float.valueOf(info.minMoney);
						}
						try {
							inptumoney = Float.valueOf(et_score.getText().toString());
							// An empty cash box fails to parse and leaves judge_money at -1, so a
							// coupon-only bid in cash mode skips the password screen.
							judge_money=inptumoney;//判断是否需要输入交易密码
						} catch (Exception e) {

						}
						try {
							if(!StringUtils.isNullOrEmpty(et_hongbao.getText().toString())&&
									!StringUtils.isNullOrEmpty(et_hongbao.getText().toString().split("元")[0])){
								// A placeholder label such as "未使用(3张可用)" fails Float parsing, so
								// the coupon counts as 0.
								inputhongbao = Float.valueOf(et_hongbao.getText().toString().split("元")[0]);
							}
						} catch (Exception e) {
						}
						// These display fields are read later by the confirmation dialogs;
						// float-to-string gives values such as "60.0元".
						moneyNum = inptumoney+"元";
						hongbaoNum = inputhongbao+"元";
						allMoney = inptumoney + inputhongbao+"";

						if(!StringUtils.isNullOrEmpty(info.myinfo_avaliable_money)){
							// Thousands separators are removed before parsing, so "1,200.00"
							// becomes 1200.
							avaiableMoney = Float.valueOf(info.myinfo_avaliable_money.replace(",", ""));
						}

						if(inptumoney>avaiableMoney){
							showCheckToast("您的钱包余额不足，请充值后参与竞标", "");
						}else if(avaiableMoney+inputhongbao<minmoney){
							showCheckToast("竞标最小金额不能低于"+minmoney, "");
						}else if(avaiableMoney<inptumoney){
							showCheckToast("请输入不高于可用现金的数值", "");
						}else if(inptumoney+inputhongbao<minmoney){
							showCheckToast("竞标最小金额不能低于"+minmoney, "");
						}else{
							showBidDialog(0,allMoney+"元");
						}
					}
				}else if(select_place==2){//红包
					float minmoney = 0;//最低钱
					float avaiableMoney = 0;//可用钱
					if(!StringUtils.isNullOrEmpty(info.minMoney)){
						minmoney = Float.valueOf(info.minMoney);
					}
					float inptumoney = 0;
					try {
						inptumoney = Float.valueOf(et_score.getText().toString());
					} catch (Exception e) {
					}
					if(!StringUtils.isNullOrEmpty(info.myinfo_avaliable_money_hb)){
						avaiableMoney = Float.valueOf(info.myinfo_avaliable_money_hb.replace(",", ""));
					}
					if(avaiableMoney<minmoney){
						Utils.toast(mContext,"您的可用红包金额低于竞标出价的最低金额");
					}else if(avaiableMoney<inptumoney){
						Utils.toast(mContext,"请输入不高于可用积分（余额）的数值");
					}else if(inptumoney<minmoney){
						Utils.toast(mContext,"竞标最小金额不能低于"+minmoney);
					}else{
						moneyNum = "0元";
						hongbaoNum = inptumoney+"元";
						allMoney = inptumoney+"";
						showBidDialog();
					}
				}
			}
		}else{
			Utils.toast(mContext, "当前不允许出价！");
		}
	}

	/**
	 * Type 1 is passed for points and 0 for cash. moneyNum and hongbaoNum are whatever doBid last
	 * stored, or their defaults. On confirm with cash above zero, the password screen receives
	 * every bid detail and this screen closes right after starting it; otherwise BidAsy submits.
	 */
	private void showBidDialog(final int type ,String all){//提交出价的确认对话框
		BidDialog.Builder builder = new BidDialog.Builder(mContext).setType(type)
				.setAll(all)
				.setHongbao(hongbaoNum)
				.setMoney(moneyNum)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						if(judge_money>0){//提交出价对话框
							Intent intent = new Intent(mContext,TransactionPasswordActivity.class);//现金>0，则需输入交易密码
							intent.putExtra("userid", userInfo.userid);
							intent.putExtra("resulttime", resulttime);
							if(!StringUtils.isNullOrEmpty(et_score.getText().toString())){
								intent.putExtra("mybid", et_score.getText().toString());
							}else{
								intent.putExtra("mybid", "0");
							}
							intent.putExtra("tip_tiptext",info.tip_tiptext);
							intent.putExtra("newcode", userInfo.bindnewcode);
							intent.putExtra("money", et_score.getText().toString());
							intent.putExtra("hongbaoid", info.coupon_id);
							intent.putExtra("hongbaotype", info.coupon_type);
							if(!StringUtils.isNullOrEmpty(et_hongbao.getText().toString())&&!StringUtils.isNullOrEmpty(et_hongbao.getText().toString().split("元")[0])){
								// A placeholder label (containing "用") is sent as coupon "0"
								// rather than as its text.
								intent.putExtra("hongbao", et_hongbao.getText().toString().split("元")[0].contains("用")?"0":et_hongbao.getText().toString().split("元")[0]);
							}else{
								intent.putExtra("hongbao", "");
							}
							startActivityForResult(intent, 2);
							finish();
						}else{
							new BidAsy().execute(); //点击确认竞标后执行的异步
						}
					}
				}).setNegativeButton("取消",new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		builder.create().show();
	}


	/**
	 * Used by coupon-only mode. Unlike the typed variant, the password branch keeps this screen
	 * open, and onActivityResult closes it when the password screen returns with request code 2.
	 */
	private void showBidDialog(){//提交出价的确认对话框
		String titileString = "";
		if(select_place==0){// 使用积分判断
			titileString = "您将出价"+et_score.getText().toString()+"积分来竞标榜首";
		}else{
			titileString = "您将出价"+allMoney+"元来竞标榜首\n 其中现金"+ moneyNum + "元,红包"+ hongbaoNum+"元";
		}
		SolvivoDialog.Builder builder = new SolvivoDialog.Builder(mContext).setMessage(titileString)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						//根据判断，是否需要输入密码，如果正确，提交。
						if(judge_money>0){//提交出价对话框
							Intent intent = new Intent(mContext,TransactionPasswordActivity.class);//现金>0，则需输入交易密码
							intent.putExtra("resulttime", resulttime);
							if(!StringUtils.isNullOrEmpty(et_score.getText().toString())){
								intent.putExtra("mybid", et_score.getText().toString());
							}else{
								intent.putExtra("mybid", "0");
							}
							intent.putExtra("tip_tiptext", info.tip_tiptext);
							intent.putExtra("userid", userInfo.userid);
							intent.putExtra("newcode", userInfo.bindnewcode);
							intent.putExtra("money", et_score.getText().toString());
							intent.putExtra("hongbaoid", info.coupon_id);
							intent.putExtra("hongbaotype", info.coupon_type);
							if(!StringUtils.isNullOrEmpty(et_hongbao.getText().toString())&&!StringUtils.isNullOrEmpty(et_hongbao.getText().toString().split("元")[0])){
								intent.putExtra("hongbao", et_hongbao.getText().toString().split("元")[0]);
							}else{
								intent.putExtra("hongbao", et_hongbao.getText().toString().split("元")[0]);
							}
							intent.putExtra("tip_tiptext", info.tip_tiptext); 
							startActivityForResult(intent, 2);
						}else{
							new BidAsy().execute(); //直接提交异步
						}
					}
				}).setNegativeButton("取消",new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		builder.show();
	}

	/**
	 * Parses all four server times in "yyyy-MM-dd HH:mm:ss". A failed parse stops the remaining
	 * assignments, so on first load any bad time leaves a field null and shows the error panel.
	 * The flags start false and are recomputed in startShowBidding.
	 */
	@SuppressLint("SimpleDateFormat")
	private void showBiddinginfos(){
		boolean isend = false;
		boolean isresult=false;
		if(select_place==0){
			tv_score.setText("积分");
		}else{
			tv_score.setText("现金");
		}
		if(info!=null){			
			SimpleDateFormat format=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			try {
				date_now = format.parse(info.serverCurrentTime);
				date_start = format.parse(info.bidBeginTime);
				date_end = format.parse(info.bidEndTime);
				data_result = format.parse(info.bidResultTime);
			} catch (ParseException e) {
				e.printStackTrace();
			}
			if(date_now!=null&&date_start!=null&&date_end!=null&&data_result!=null){
				startShowBidding(isend,isresult);
			}else{//时间出问题
				ll_result.setVisibility(View.GONE);
				tv_tishi.setVisibility(View.GONE);
				ll_bidding.setVisibility(View.GONE);
				iv_error.setVisibility(View.VISIBLE);
				Utils.toast(mContext, "网络错误");
			}


		}
	}


	/**
	 * Chooses the panel from the user's bid status and the server clock. With no status and no
	 * winner, the panel is nobody bid after the result time, waiting after the end time, and the
	 * bid form otherwise. With no status but a winner, the winner is shown as not joined. The
	 * statuses wait, payback and success have their own panels, and any other status changes
	 * nothing.
	 */
	private void startShowBidding(boolean isend, boolean isresult) {
		if(date_now.compareTo(date_end)>0){//现在时间超过出价截止时间
			isend=true;
		}
		if(date_now.compareTo(data_result)>0){
			isresult=true;
		}
		if(info!=null){			
			tv_tishi.setText(info.tip_tiptext);
			SimpleDateFormat format1=new SimpleDateFormat("HH:mm");
			// For example, a result time of 18:30:00 becomes "18:30".
			resulttime = format1.format(data_result);
			if(StringUtils.isNullOrEmpty(info.mybidinfo_bidstatus)){//我的出价状态为空
				if((StringUtils.isNullOrEmpty(info.bidres_money))&&(StringUtils.isNullOrEmpty(info.bidres_score))){//竞标结果为空
					if(isresult){//已经出结果
						ll_bidding.setVisibility(View.GONE);
						ll_result.setVisibility(View.VISIBLE);
						tv_state.setVisibility(View.GONE);
						tv_wait_tishi.setVisibility(View.GONE);
						tv_valid.setVisibility(View.GONE);
						ll_success_bid.setVisibility(View.GONE);
						ll_failure_bid.setVisibility(View.GONE);
						ll_success_bid_s.setVisibility(View.GONE);
						tv_failure_bid.setText("我的出价:无");
						tv_failure_time.setText("出价时间:无");
						iv_issuccess.setVisibility(View.VISIBLE);
						iv_issuccess.setBackgroundResource(R.drawable.xfb_iv_bid_none);
						show_rl_cb_tv.setVisibility(View.VISIBLE);
						ll_state_result.setVisibility(View.VISIBLE);
						tv_issuccess.setText("今天无人参与竞标，明天再来吧！");
						tv_none_tishi.setVisibility(View.VISIBLE);
						line1.setVisibility(View.GONE);
						line2.setVisibility(View.GONE);
						line3.setVisibility(View.GONE);
					}else if(isend){
						tv_state.setVisibility(View.VISIBLE);
						tv_wait_tishi.setVisibility(View.GONE);
						ll_success_bid.setVisibility(View.GONE);
						ll_failure_bid.setVisibility(View.GONE);
						ll_success_bid_s.setVisibility(View.GONE);
						ll_bidding.setVisibility(View.GONE);
						ll_result.setVisibility(View.VISIBLE);
						show_rl_cb_tv.setVisibility(View.VISIBLE);
						tv_valid.setVisibility(View.GONE);
						iv_issuccess.setVisibility(View.VISIBLE);
						iv_issuccess.setBackgroundResource(R.drawable.xfb_iv_bid_none);
						tv_issuccess.setText("您未参与明天的榜首竞标，下次再来吧！");
						tv_state.setText(resulttime+"将公布竞标者，请耐心等候");
					}else{
						ll_bidding.setVisibility(View.VISIBLE);
						ll_result.setVisibility(View.GONE);
						show_rl_cb_tv.setVisibility(View.VISIBLE);
						showBid();
					}
				}else{ //竞标结果有东西
					ll_success_bid_s.setVisibility(View.GONE);
					iv_issuccess.setVisibility(View.VISIBLE);
					iv_issuccess.setBackgroundResource(R.drawable.xfb_iv_bid_none);
					tv_valid.setVisibility(View.GONE);
					tv_state.setVisibility(View.GONE);
					tv_wait_tishi.setVisibility(View.GONE);
					ll_bidding.setVisibility(View.GONE);
					ll_result.setVisibility(View.VISIBLE);
					ll_state_result.setVisibility(View.VISIBLE);
					ll_failure_bid.setVisibility(View.GONE);
					line1.setVisibility(View.GONE); 
					line2.setVisibility(View.GONE);
					line3.setVisibility(View.GONE);
					show_rl_cb_tv.setVisibility(View.VISIBLE);
					tv_issuccess.setText("您没有参与明天的榜首竞标，下次再来吧！");
					tv_failure_bid.setText("我的出价:无");
					tv_failure_time.setText("出价时间:无");
					tv_bidding_name.setText("中标者:"+info.bidres_realname);
					// Money is checked after score, so when the winner has both, money overwrites
					// the score text; "0" and "0.00" count as no amount.
					if(!(StringUtils.isNullOrEmpty(info.bidres_score))&&!(info.bidres_score.equals("0"))){
						tv_score_num.setText(info.bidres_score);
						tv_type.setText("积分");
						tv_success_time.setText("出价时间:"+info.bidres_biddate);
					}
					if(!(StringUtils.isNullOrEmpty(info.bidres_money))&&!(info.bidres_money.equals("0.00"))){
						tv_score_num.setText(info.bidres_money);
						tv_type.setText("元");
						tv_success_time.setText("出价时间:"+info.bidres_biddate);
					}
				}
			}else{
				if(info.mybidinfo_bidstatus.equals("wait")){
					showWait();
				}else if(info.mybidinfo_bidstatus.equals("payback")){
					ll_success_bid_s.setVisibility(View.GONE);
					iv_issuccess.setBackgroundResource(R.drawable.xfb_bidding_failure);
					tv_valid.setVisibility(View.GONE);
					tv_state.setVisibility(View.GONE);
					tv_wait_tishi.setVisibility(View.GONE);
					show_rl_cb_tv.setVisibility(View.VISIBLE);
					ll_bidding.setVisibility(View.GONE);
					ll_result.setVisibility(View.VISIBLE);
					ll_state_result.setVisibility(View.VISIBLE);
					ll_failure_bid.setVisibility(View.VISIBLE);
					bidFail();
				}else if(info.mybidinfo_bidstatus.equals("success")){
					ll_success_bid_s.setVisibility(View.VISIBLE);
					iv_issuccess.setBackgroundResource(R.drawable.xfb_bidding_success);
					ll_success_bid.setVisibility(View.GONE);
					tv_valid.setVisibility(View.VISIBLE);
					tv_state.setVisibility(View.GONE);
					tv_wait_tishi.setVisibility(View.GONE);
					show_rl_cb_tv.setVisibility(View.VISIBLE);
					ll_bidding.setVisibility(View.GONE);
					ll_result.setVisibility(View.VISIBLE);
					ll_state_result.setVisibility(View.VISIBLE);
					ll_failure_bid.setVisibility(View.GONE);
					bidSuccess();
				}
			}
		}
	}


	/**
	 * Fills the won panel; as elsewhere, a non-zero money amount overrides a non-zero score.
	 */
	private void bidSuccess() {
		tv_issuccess.setText("恭喜您已成功获得"+userInfo.bindprojname+"详情页置业顾问排行榜的榜首位置，再接再厉哦！");
		tv_valid.setText("有效期:"+info.bidDate+"一天");
		if(!(StringUtils.isNullOrEmpty(info.mybidinfo_score))&&!(info.mybidinfo_score.equals("0"))){
			tv_score_num_s.setText(info.mybidinfo_score);
			tv_type_s.setText("积分");
			tv_success_time_s.setText("出价时间:"+info.mybidinfo_biddate);
		}
		if(!(StringUtils.isNullOrEmpty(info.mybidinfo_money))&&!(info.mybidinfo_money.equals("0.00"))){
			tv_score_num_s.setText(info.mybidinfo_money);
			tv_type_s.setText("元");
			tv_success_time_s.setText("出价时间:"+info.mybidinfo_biddate);
		}
	}
	private RelativeLayout show_rl_cb_tv; //选项盒文字以及钱包显示
	private ImageView iv_issuccess;
	private ImageView iv_error;


	/**
	 * Waiting panel: the bid form and result rows are hidden, the announcement time is shown, and
	 * the call-effect button is hidden.
	 */
	private void showWait() {
		show_rl_cb_tv.setVisibility(View.VISIBLE);
		ll_success_bid_s.setVisibility(View.GONE);
		tv_valid.setVisibility(View.GONE);
		tv_state.setVisibility(View.VISIBLE);
		tv_wait_tishi.setVisibility(View.VISIBLE);
		ll_bidding.setVisibility(View.GONE);
		ll_result.setVisibility(View.VISIBLE);
		ll_state_result.setVisibility(View.GONE);
		ll_failure_bid.setVisibility(View.GONE);
		btn_see_400_call.setVisibility(View.GONE);
		tv_state.setText(resulttime+"将公布竞标者，请耐心等候");
		showBidMoneyOrScore();
	}

	/**
	 * Writes the user's own bid into both the success and failure rows. A score is shown whenever
	 * present, and non-zero money then overrides it.
	 */
	private void showBidMoneyOrScore() {
		if(!StringUtils.isNullOrEmpty(info.mybidinfo_score)){
			tv_score_num.setText(info.mybidinfo_score);
			tv_type.setText("积分");
			tv_failure_bid.setText("我的出价"+info.mybidinfo_score+"积分（已还返）");
			tv_success_time.setText("出价时间:"+info.mybidinfo_biddate);
			tv_failure_time.setText("出价时间:"+info.mybidinfo_biddate);
		}
		if(!(StringUtils.isNullOrEmpty(info.mybidinfo_money))&&!(info.mybidinfo_money.equals("0.00"))){
			tv_score_num.setText(info.mybidinfo_money);
			tv_type.setText("元");
			tv_failure_bid.setText("我的出价"+info.mybidinfo_money+"元（已还返）");
			tv_success_time.setText("出价时间:"+info.mybidinfo_biddate);
			tv_failure_time.setText("出价时间:"+info.mybidinfo_biddate);
		}
	}

	/**
	 * Shows the winner and the user's own bid. If the winner has no usable score and no usable
	 * money, the winner row is hidden. The user's bid prefers score, then money, and shows "0 元"
	 * and "未参与" when both are empty or zero. The literal-first equals calls treat a null amount as
	 * not matching.
	 */
	private void bidFail() {
		tv_issuccess.setText("很遗憾，你没有竞得明天的榜首位置，下次再来试试吧！");
		tv_bidding_name.setText("中标者:"+info.bidres_realname);
		if(!(StringUtils.isNullOrEmpty(info.bidres_score)) && !(info.bidres_score.equals("0"))){
			tv_score_num.setText(info.bidres_score);
			tv_type.setText("积分");
			tv_success_time.setText("出价时间:"+info.bidres_biddate);
		}else if(StringUtils.isNullOrEmpty(info.bidres_money) | "0.00".equals(info.bidres_money) | "0".equals(info.bidres_money)){
			ll_success_bid.setVisibility(View.GONE);
		}
		if(!(StringUtils.isNullOrEmpty(info.bidres_money))&&!(info.bidres_money.equals("0.00"))){
			tv_score_num.setText(info.bidres_money);
			tv_type.setText("元");
			tv_success_time.setText("出价时间:"+info.bidres_biddate);
		}
		if(!(StringUtils.isNullOrEmpty(info.mybidinfo_score))&&!(info.mybidinfo_score.equals("0"))){
			tv_failure_bid.setText("我的出价:"+info.mybidinfo_score+"积分");
			tv_failure_time.setText("出价时间:"+info.mybidinfo_biddate);
		}else if(!(StringUtils.isNullOrEmpty(info.mybidinfo_money))&&!(info.mybidinfo_money.equals("0.00"))){
			tv_failure_bid.setText("我的出价:"+info.mybidinfo_money+"元");
			tv_failure_time.setText("出价时间:"+info.mybidinfo_biddate);
		}else if((StringUtils.isNullOrEmpty(info.mybidinfo_score)||info.mybidinfo_score.equals("0"))
				&&(StringUtils.isNullOrEmpty(info.mybidinfo_money)||info.mybidinfo_money.equals("0.00"))){
			tv_failure_bid.setText("我的出价: 0 元");
			tv_failure_time.setText("出价时间: 未参与");
		}

	}

	/**
	 * Seeds both counters from server times, so the first render agrees with what the ticks
	 * produce. Example: start 90 seconds after server now gives msToStart 90000 and "00:01:30".
	 * Once both offsets are at or below zero, the button is left unchanged here, and the tick
	 * handles the end state.
	 */
	private void showBid() {
		//显示倒计时
		msToStart = date_start.getTime() - date_now.getTime();
		msToEnd = date_end.getTime()-date_now.getTime();
		long day = msToStart  / (24 * 60 * 60 * 1000);
		long hour = (msToStart / (60 * 60 * 1000) - day * 24);
		long min = ((msToStart / (60 * 1000)) - day * 24 * 60 - hour * 60);
		long s = (msToStart / 1000 - day * 24 * 60 * 60 - hour * 60 * 60 - min * 60);
		if(hour<10){
			whenStart="0"+hour+":";
		}else{
			whenStart=hour+":";
		}
		if(min<10){
			whenStart+="0"+min+":";
		}else{
			whenStart+=min+":";
		}
		if(s<10){
			whenStart+="0"+s;
		}else{
			whenStart+=s;
		}
		if(msToStart>0){
			isAllowBid = false;
			btn_submit.setBackgroundResource(R.drawable.xfb_iv_attest);
			btn_submit.setText("离竞标开始还有"+whenStart);
		}else if(msToEnd>0){
			isAllowBid = true;
			btn_submit.setText("竞标出价");
			btn_submit.setBackgroundResource(R.drawable.xfb_btn_buy_score);
			btn_submit.setText("竞标出价");
			btn_submit.setTextColor(getResources().getColor(R.color.white));
		}
		if(select_place==0){
			et_score.setHint("请输入出价积分，最低" + info.minScore +"分");
		}else{
			//现金方式显示可用金额及红包
			if(!StringUtils.isNullOrEmpty(info.myinfo_avaliable_money)){
				et_score.setHint("可用金额:"+info.myinfo_avaliable_money.replace(",", "")+"元");
			}else{
				et_score.setHint("可用金额:"+"0.00元");
			}
			// Label priority: a preselected coupon value, then the count of usable coupons, then
			// the no-coupon text; the watchers and doBid parse whichever label is shown.
			if(!StringUtils.isNullOrEmpty(info.coupon_value)){
				et_hongbao.setText(info.coupon_value+"元红包");
			}else if(!StringUtils.isNullOrEmpty(info.coupons_num)){
				et_hongbao.setText("未使用(" + info.coupons_num+"张可用"+")");
			}else{
				et_hongbao.setText("无可用红包");
			}
			Resources resource = (Resources) getBaseContext().getResources(); 
			ColorStateList csl = resource.getColorStateList(R.color.orange);
			if(csl != null)
				et_hongbao.setTextColor(csl);		
		}

		// Points mode shows the available score line; cash mode hides that line; coupon mode
		// reuses it for available and frozen coupon balances.
		if(select_place==0){ // 使用积分判断
			ll_use_score_money.setVisibility(View.VISIBLE);
			tv_use_score.setText("您的可用积分:");
			tv_use_score_num.setText(info.myinfo_score);
			tv_use_money.setText("分");
			tv_use_money_num.setText("");
			tv_use_money_num_end.setText("");
		}else if(select_place==1){// 可用金额
			if(!StringUtils.isNullOrEmpty(info.myinfo_avaliable_money)&&!info.myinfo_avaliable_money.equals("n")){
				info.myinfo_avaliable_money.replace(",", "");
			}
			if(!StringUtils.isNullOrEmpty(info.myinfo_avaliable_money_hb)&&!info.myinfo_avaliable_money_hb.equals("n")){
				info.myinfo_avaliable_money_hb.replace(",", "");
			}
			ll_use_score_money.setVisibility(View.GONE);
		}else if(select_place==2){//红包
			// A missing balance or the value "n" shows as "0.00", and thousands separators are
			// removed for display.
			String use_hongbao = "0.00";
			String frozen_hongbao = "0.00";
			if(!StringUtils.isNullOrEmpty(info.myinfo_avaliable_money_hb)&&!info.myinfo_avaliable_money_hb.equals("n")){
				use_hongbao = info.myinfo_avaliable_money_hb.replace(",", "");
			}
			if(!StringUtils.isNullOrEmpty(info.myinfo_frozen_money_hb)&&!info.myinfo_frozen_money_hb.equals("n")){
				frozen_hongbao = info.myinfo_frozen_money_hb.replace(",", "");
			}
			tv_use_score.setText("您的可用红包金额资金:");
			tv_use_score_num.setText(use_hongbao);
			tv_use_money.setText("元  冻结红包金额:");
			tv_use_money_num.setText(frozen_hongbao);
			tv_use_money_num_end.setText("元");
		}
	}
	//出价金额的显示文字
	private String moneyNum = "0元";
	/**
	 * moneyNum, hongbaoNum and allMoney carry doBid's computed amounts to the confirmation
	 * dialogs; the defaults apply until the first cash or coupon bid check.
	 */
	private String hongbaoNum = "0元";
	private String allMoney = "0";

	/**
	 * Request code 1 returns the coupon picker's choice and code 2 returns from the password
	 * screen. A null intent, as when the picker is closed without a result, throws inside the try,
	 * leaves hongbao_info null, and restores the label from info.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 1:
			String MarsMessage = null;
			HongBaoInfo hongbao_info = null;
			try {
				hongbao_info = (HongBaoInfo) data.getSerializableExtra("FromHongBao");
				MarsMessage = hongbao_info.money;
			} catch (Exception e) {
				e.printStackTrace();
			}
			if(hongbao_info!=null){
				if(!StringUtils.isNullOrEmpty(MarsMessage)){
					// Both label forms start with the amount followed by "元", which keeps them
					// parseable by the watchers and doBid.
					if("history".equals(hongbao_info.type))
					{
						MarsMessage = MarsMessage+"元历史红包";
						et_hongbao.setText(MarsMessage);
					}
					if("coupons".equals(hongbao_info.type)){
						MarsMessage = MarsMessage +"元红包";					
						et_hongbao.setText(MarsMessage);
					}
					// The chosen coupon's id and type are stored on info so BidAsy and the
					// password screen can send them.
					if(!StringUtils.isNullOrEmpty(hongbao_info.coupon_id)){
						info.coupon_id = hongbao_info.coupon_id;
					}else{
						info.coupon_id = "";
					}

					if(!StringUtils.isNullOrEmpty(hongbao_info.type_id)){
						info.coupon_type = hongbao_info.type_id;
					}else{
						info.coupon_type = "";
					}
				}	
				// A non-empty cancel field clears the chosen coupon and shows the unused label
				// with the known count, or with 0 when the count is missing.
				if(!StringUtils.isNullOrEmpty(hongbao_info.cencel_btn)){
					if(!StringUtils.isNullOrEmpty(info.coupons_num)){
						info.coupon_id = "";
						info.coupon_type = "";
						et_hongbao.setText("未使用(" + info.coupons_num+"张可用"+")");
					}else{
						info.coupon_id = "";
						info.coupon_type = "";
						et_hongbao.setText("未使用(" + "0"+"张可用"+")");
					}
				}
			}else{
				if(!StringUtils.isNullOrEmpty(info.coupon_value)){
					et_hongbao.setText(info.coupon_value+"元红包");
				}else if(!StringUtils.isNullOrEmpty(info.coupons_num)){
					et_hongbao.setText("未使用(" + info.coupons_num+"张可用"+")");
				}else{
					et_hongbao.setText("无可用红包");
				}					
			}
			break;
		case 2:
			// The password screen handles the submission itself, so this screen closes when it
			// returns.
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * Submits the bid built from the current mode. Points send score with money and coupon at "0".
	 * Cash sends money, the coupon amount taken before "元" and the coupon ids. Coupon-only sends
	 * the typed amount as "hongbao". A request exception becomes a null result and the
	 * network-error toast.
	 */
	class BidAsy extends AsyncTask<String, Void, BidResult>{
		Dialog dialog = null;
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog = Utils.showProcessDialog_XFB(mContext, "正在提交...");
		}
		@Override
		protected BidResult doInBackground(String... params) {
			BidResult beanByPullXml = null;
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("userid", userInfo.userid);
			map.put("newcode", userInfo.bindnewcode);
			if(select_place == 0){
				map.put("score", et_score.getText().toString());
				map.put("money", "0");
				map.put("hongbao", "0");
			}else if(select_place == 1){
				map.put("money", et_score.getText().toString());
				map.put("score", "0");
				if(!StringUtils.isNullOrEmpty(et_hongbao.getText().toString())&&!StringUtils.isNullOrEmpty(et_hongbao.getText().toString().split("元")[0])){
					map.put("hongbao", et_hongbao.getText().toString().split("元")[0]);
				}else{
					map.put("hongbao", "");
				}
				map.put("hongbaoid", info.coupon_id);
				map.put("hongbaotype", info.coupon_type);
			}else if(select_place ==2){
				map.put("hongbao", et_score.getText().toString());
			}
			try {
				beanByPullXml = HttpApi.getBeanByPullXml("209.aspx", map, BidResult.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return beanByPullXml;
		}

		@Override
		protected void onPostExecute(BidResult result) {
			super.onPostExecute(result);
			dialog.dismiss();
			if(result!=null){
				// Result code "5300" leads to the result screen with the bid, the coupon amount
				// (placeholder labels sent as "0") and the unit, then this screen closes.
				if("5300".equals(result.result)){
					Utils.toast(mContext, result.message);
					Intent intent = new Intent(BiddingActivity.this,BiddingResultActivity.class);
					intent.putExtra("resulttime", resulttime);
					if(!StringUtils.isNullOrEmpty(et_score.getText().toString())){
						intent.putExtra("mybid", et_score.getText().toString()); //出价积分数或者现金数
					}else{
						intent.putExtra("mybid", "0");
					}
					if(!StringUtils.isNullOrEmpty(et_hongbao.getText().toString())&&!StringUtils.isNullOrEmpty(et_hongbao.getText().toString().split("元")[0])){
						try {
							if(et_hongbao.getText().toString().split("元")[0].contains("用")){
								intent.putExtra("hongbao", "0");
							}else{
								intent.putExtra("hongbao", et_hongbao.getText().toString().split("元")[0]); //红包金额
							}
						} catch (NumberFormatException e) {
							e.printStackTrace();
						}
					}else{
						intent.putExtra("hongbao", "0"); //红包金额
					}
					intent.putExtra("tip_tiptext",info.tip_tiptext);
					if(select_place==0){// 使用积分或现金
						intent.putExtra("type", "积分");
					}else{
						intent.putExtra("type", "元");
					}
					startActivity(intent);
					finish();
				}else{
					// Failure messages are taken in order of preference: errReasonMsg, then
					// message, then a generic text.
					if(!StringUtils.isNullOrEmpty(result.errReasonMsg)){
						Utils.toast(mContext, result.errReasonMsg);
					}else if(!StringUtils.isNullOrEmpty(result.message)){
						Utils.toast(mContext, result.message);
					}else{
						Utils.toast(mContext, "竞标失败！");
					}
				}
			}else{
				Utils.toast(mContext, "网络连接异常，请重新竞标！");
			}
		}
	}

	//异步加载信息界面
	class GetBiddingAsy extends AsyncTask<Void, Void, BiddingInfo>{
		Dialog dialog = null;
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if(!isbidding){
				dialog = Utils.showProcessDialog_XFB(mContext, "正在初始化竞标数据，请稍等...");
			}
		}

		@Override
		protected BiddingInfo doInBackground(Void... params) {
			BiddingInfo beanByPullXml = null;
			HashMap<String, String> map = new HashMap<String, String>();
			try {
				map.put("userid", mApp.getUserInfo_Xfb().userid);
				map.put("newcode", mApp.getUserInfo_Xfb().bindnewcode);
				beanByPullXml = HttpApi.getBeanByPullXml("120.aspx", map, BiddingInfo.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return beanByPullXml;
		}

		@Override
		protected void onPostExecute(BiddingInfo result) {
			super.onPostExecute(result);
			if(!isbidding&&dialog!=null&&dialog.isShowing()&&!BiddingActivity.this.isFinishing()&&BiddingActivity.this!=null){
				dialog.dismiss();
			}
			sv_infos.setVisibility(View.VISIBLE);
			if(result != null ){
				// Only result "5200" with all three bid times present is accepted; anything else
				// replaces the content with the error panel even when older data was shown.
				if(result.result.equals("5200")&&!StringUtils.isNullOrEmpty(result.bidBeginTime)&&
						!StringUtils.isNullOrEmpty(result.bidEndTime)&&
						!StringUtils.isNullOrEmpty(result.bidResultTime)){
					mApp.setBiddingInfo(result);
					BiddingActivity.this.initdatas();
				}else{//传过来的关键数据有null需异常处理
					ll_result.setVisibility(View.GONE);
					tv_tishi.setVisibility(View.GONE);
					ll_bidding.setVisibility(View.GONE);
					iv_error.setVisibility(View.VISIBLE);
					Utils.toast(mContext, "网络错误");
				}
			}else{
				// With a null response, older data stays visible if it was already shown, and the
				// toast appears either way.
				if(!isbidding){
					ll_result.setVisibility(View.GONE);
					tv_tishi.setVisibility(View.GONE);
					ll_bidding.setVisibility(View.GONE);
					iv_error.setVisibility(View.VISIBLE);
				}
				Utils.toast(mContext, "网络错误");
			}
		}

	}






	/**
	 * Shows a centered long toast built from a custom layout with a title and a second line; the
	 * second line may be empty.
	 */
	private void showCheckToast(String content ,String content1){
		View layout = LayoutInflater.from(mContext).inflate(R.layout.toast_frame, null);
		TextView tv_title = (TextView) layout.findViewById(R.id.tv_title);
		TextView tv_title1 = (TextView) layout.findViewById(R.id.tv_title1);
		tv_title.setText(content);
		tv_title1.setText(content1);
		Toast toast = new Toast(mContext);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.setDuration(Toast.LENGTH_LONG);
		toast.setView(layout);
		toast.show();
	}


	/**
	 * Builds initials from the first pinyin reading of each character and keeps characters with no
	 * reading as they are. For example, "北京" gives "bei3" and "jing1", so the result is "bj". A
	 * null argument throws, and the caller catches that.
	 */
	private String getPinYinHeadChar(String chinese) {
		String convert = "";
		for (int j = 0; j < chinese.length(); j++) {
			char word = chinese.charAt(j);
			String[] pinyinArray = PinyinHelper.toHanyuPinyinStringArray(word);
			if(pinyinArray!=null){
				convert += pinyinArray[0].charAt(0);
			}else{
				convert += word;
			}
		}
		return convert;
	}
}
