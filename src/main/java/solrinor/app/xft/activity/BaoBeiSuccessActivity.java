/*
 * Shows the outcome of a client-report submission, either success or one of several rejection
 * cases, chosen by the "result" and "safehour" extras the launching screen passes in. onCreate
 * finds the views first, then fills them from the intent in initData, then wires the buttons, and
 * that order matters because initData writes into the views. The two buttons and the back key each
 * lead on to another screen, and the buttons close this one. initJiFen and createLocalMp3 share
 * the mediaPlayer field for a points dialog whose sound is released when the dialog closes.
 */
package solrinor.app.xft.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solvivo.R;
import com.solvivo.agentcloud.utils.StringUtils;
import com.solvivo.agentcloud.utils.analytics.Analytics;

import java.text.SimpleDateFormat;

import solrinor.app.xft.BaseActivity;
import solrinor.app.xft.fenbao.SolvivoConstants;

public class BaoBeiSuccessActivity extends BaseActivity{
	private LinearLayout baobei_ll;
	private TextView tv_recommand_del = null;// 推荐置业顾问
	private Button btn_finish = null;// 完成
	private Button btn_continue = null;// 继续报备
	private TextView tv_name = null;
	private TextView tv_baobeinum = null;// 报备编号
	private String safehour ,failtime;
	private LinearLayout ll_timer_show;
	private LinearLayout ll_failtimer;
	private View vv_line_fail;
	private TextView tvBaobeiTime,tvTimeover;
	/**
	 * Parses the full "yyyy-MM-dd HH:mm:ss" timestamps from the extras; descSdf below reformats
	 * them to the shorter month-day hour-minute form shown in the time rows.
	 */
	private SimpleDateFormat srcSdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	SimpleDateFormat descSdf = new SimpleDateFormat("MM-dd HH:mm");

	String tid;
	private ImageView iv_baobeisuccess;
	private TextView tv_tishiyu;
	//跳转页面获得的数据
	private String name,num,tel,CreateTime;
	/**
	 * （112：已在售楼处登记，113：已参与团购活动，108：已被他人提前报备，115：所在公司不是合作方）
	 */
	private String result;
	private String name2;
	private String phone;
	private String buyerid;
	private	String numall;//第几个报备的人
	private String BuyerLockNum;
	private String DevelopHour;
	private String DevelopName;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// setView must run before findView, or every findViewById in it would return null.
		setView(R.layout.xft_baobei_success,1);
		setTitle("返回", "报备成功", "");
		findView();

		// initData comes after findView because each result branch sets text and visibility on the
		// views that findView assigns.
		initData();
		registerListener();
		Intent intent=getIntent();
		tid=intent.getStringExtra("LockIntegral");

		View toastLayout = getLayoutInflater().inflate(R.layout.xft_my_toastjifen, null);
		Toast toast = new Toast(getApplicationContext());
		toast.setView(toastLayout);
		TextView tv=(TextView) toastLayout.findViewById(R.id.TextViewInfo);
		// The points toast appears only when LockIntegral is present and not "0"; otherwise the
		// inflated toast is built but never shown.
		if(!StringUtils.isNullOrEmpty(tid)&&!"0".equals(tid)){
			tv.setText("积分+"+tid);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
		}
		Analytics.showPageView(SolvivoConstants.GA_PREFIX + "-A-报备成功页");
	}

	private void registerListener() {
		tv_recommand_del.setOnClickListener(this);
		btn_continue.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent=new Intent();
				// The label is "我知道了" only after initData took one of the 115, 112 or 113
				// branches, so only those rejections pass name2 and phone on; the 108 branch and
				// the success paths pass just buyerid.
				if(("我知道了").equals(btn_continue.getText().toString().trim())){
					intent.putExtra("name2", name2);
					intent.putExtra("phone", phone);
				}
				intent.putExtra("buyerid",buyerid);
				intent.setClass(mContext, RecommandActivity.class);
				startActivityForAnima(intent);
				// Closing this screen after launching the next keeps it out of the back stack.
				finish();
			}

		});
		btn_finish.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent=new Intent();
				intent.putExtra("name2", name2);
				intent.putExtra("phone", phone);
				intent.setClass(mContext, ClientDetailActivity.class);
				intent.putExtra("buyerid",buyerid);
				// Opens the client detail with type "0" and the same buyer extras; this button is
				// hidden in every failure branch, so it only acts after a success.
				intent.putExtra("type","0");
				startActivityForAnima(intent);
				finish();
			}

		});

	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
			case R.id.tv_recommand_del:
				// tel comes from the intent extras; when it is missing or empty the user gets an
				// error toast instead of an empty dialer.
				if(StringUtils.isNullOrEmpty(tel)){
					Toast.makeText(this, "拨打电话出错", Toast.LENGTH_LONG).show();
				}else{
				// ACTION_DIAL only opens the dialer with the number filled in, so no call
				// permission is needed and no call is placed.
				Intent intent = new Intent("android.intent.action.DIAL", Uri.parse( "tel:" + tel));
				startActivity(intent);
				}
				break;
		}

	}

	private void initData() {
		name = getIntent().getStringExtra("name");
		safehour = getIntent().getStringExtra("safehour");
		failtime = getIntent().getStringExtra("failtime");
		num = getIntent().getStringExtra("num");
		numall = getIntent().getStringExtra("numall");
		tel = getIntent().getStringExtra("tel");
		CreateTime = getIntent().getStringExtra("CreateTime");
		result = getIntent().getStringExtra("result");
		buyerid = getIntent().getStringExtra("buyerid");
		name2 = getIntent().getStringExtra("name2");
		phone = getIntent().getStringExtra("phone");
		BuyerLockNum=getIntent().getStringExtra("BuyerLockNum");
		DevelopHour = getIntent().getStringExtra("DevelopHour");
		DevelopName = getIntent().getStringExtra("DevelopName");


		// With a null or unknown result none of the failure codes match, and the success layout in
		// the final else is used.
		if ("115".equals(result)) {
			btn_continue.setText("我知道了");
			setTitle("返回", "报备失败", "");
			btn_finish.setVisibility(View.GONE);
			iv_baobeisuccess.setBackgroundResource(R.drawable.xft_baobeitishi);
			tv_name.setText(ToDBC("很遗憾，该楼盘为指定经纪人公司合作，您所在公司不是合作方，不能报备"));
			tv_recommand_del.setVisibility(View.GONE);
			baobei_ll.setVisibility(View.GONE);

		}else if ("112".equals(result)||"113".equals(result)) {
			btn_continue.setText("我知道了");
			setTitle("返回", "报备失败", "");
			btn_finish.setVisibility(View.GONE);
			iv_baobeisuccess.setBackgroundResource(R.drawable.xft_baobeitishi);
			String pre112="很遗憾";
			String Middle112=name;
			String lastText112;
			if ("112".equals(result)) {
				lastText112="已在售楼处登记，客户信息不可重复提交，请您知悉！";
			}else{
				lastText112="已参与本楼盘搜房团购活动，客户信息不可重复提交，请您知悉！";
			}
			SpannableString WordtoSpan = new SpannableString(
					ToDBC(pre112+Middle112+lastText112));
			// ToDBC converts char for char and keeps the length, so offsets measured on the
			// unconverted pieces still line up; with a 3-char name the span covers [2, 5) after
			// the 2-char prefix.
			WordtoSpan.setSpan(new RelativeSizeSpan(1.0f), pre112.length(),pre112.length()+name.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			WordtoSpan.setSpan(new ForegroundColorSpan(this.getResources().getColor(R.color.baobeifail)),pre112.length(),pre112.length()+name.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			tv_name.setVisibility(View.VISIBLE);
			tv_name.setText(WordtoSpan);
			tv_recommand_del.setVisibility(View.GONE);
			baobei_ll.setVisibility(View.GONE);
		} else if ("108".equals(result)) {
			btn_continue.setText("返回");
			setTitle("返回", "报备失败", "");
			btn_finish.setVisibility(View.GONE);
			ll_timer_show.setVisibility(View.GONE);
			iv_baobeisuccess.setBackgroundResource(R.drawable.xft_baobeitishi);
			// The 108 case also hides the timer row and clears the headline, unlike the 112/113
			// case, which leaves both as they are.
			tv_tishiyu.setText("");
			String pretext="很遗憾，" ;
			String Mtext=name;
			String lasttext="的客户已被其他人提前报备。";
			SpannableString WordtoSpan = new SpannableString(
					ToDBC(pretext+Mtext+lasttext));
			WordtoSpan.setSpan(new RelativeSizeSpan(1.0f), pretext.length(),pretext.length()+name.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			WordtoSpan.setSpan(new ForegroundColorSpan(this.getResources().getColor(R.color.baobeifail)),pretext.length(),pretext.length()+name.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			tv_name.setVisibility(View.VISIBLE);
			tv_name.setText(WordtoSpan);
			tv_recommand_del.setVisibility(View.GONE);
			baobei_ll.setVisibility(View.GONE);
		} else {
			// A null safehour also lands here, because "0".equals(null) is false, so the report
			// and expiry times are both shown.
			if (!"0".equals(safehour)) {
				tvBaobeiTime.setText(StringUtils.getStringFormatString(srcSdf, descSdf, CreateTime));

				tvTimeover.setText(StringUtils.getStringFormatString(srcSdf, descSdf, failtime));

				if (!StringUtils.isNullOrEmpty(name)) {
					tv_tishiyu.setText("恭喜您!");
					Integer interval = 0;
					// When safehour is null or empty the hour count in the message stays 0.
					if(safehour != null && !StringUtils.isNullOrEmpty(safehour)){
						interval=Integer.valueOf(safehour);
					}
					String totaltext="客户";
					String middletext="报备成功,您还需要在";
					String lasttext="小时内带ta看房下单,ta才能真正成为你的人噢!";
					SpannableString WordtoSpan = new SpannableString(
							ToDBC(totaltext+name+middletext+interval+lasttext));
					WordtoSpan.setSpan(new ForegroundColorSpan(this.getResources().getColor(R.color.baobeisuccess)),totaltext.length(),totaltext.length()+name.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					// Colours the hour digits: with a 3-char name and interval 24 the second span
					// starts at 2 + 3 + 10 = 15 and ends at 15 + 2 = 17.
					WordtoSpan.setSpan(new ForegroundColorSpan(this.getResources().getColor(R.color.baobeisuccess)),totaltext.length()+name.length()+middletext.length(),totaltext.length()+name.length()+middletext.length()+interval.toString().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					tv_name.setText(WordtoSpan);
				}
			}else if("0".equals(safehour)){
				// With no protection window there is no expiry time, so the expiry row and its
				// divider are hidden and only the report time is filled.
				ll_failtimer.setVisibility(View.GONE);
				vv_line_fail.setVisibility(View.GONE);
				tvBaobeiTime.setText(StringUtils.getStringFormatString(srcSdf, descSdf, CreateTime));
				if (!StringUtils.isNullOrEmpty(name)&&Integer.parseInt(num.trim())<=1) {
					tv_tishiyu.setText("恭喜您!");
					Integer interval = 0;
					String totaltext="客户";
					String middletext="报备成功,您还需要在";
					String lasttext="小时内带ta看房下单,ta才能真正成为你的人噢!";
					SpannableString WordtoSpan = new SpannableString(
							ToDBC(totaltext+name+middletext+interval+lasttext));
					WordtoSpan.setSpan(new ForegroundColorSpan(this.getResources().getColor(R.color.baobeisuccess)),totaltext.length(),totaltext.length()+name.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					WordtoSpan.setSpan(new ForegroundColorSpan(this.getResources().getColor(R.color.baobeisuccess)),totaltext.length()+name.length()+middletext.length(),totaltext.length()+name.length()+middletext.length()+interval.toString().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					tv_name.setText(WordtoSpan);
				}
				// The first-report message, the ranking message and the empty-text fallback each
				// set tv_name, so whatever the num-based block above wrote is always replaced
				// here.
				if ("1".equals(numall)) {
					tv_tishiyu.setText("恭喜您!");
					String totaltext="成为客户";
					String middletext="的首报";
					String lasttext ="人,但别人还可以报备喔,抓紧时间带ta看房下单,ta才能真正成为你的人!";
					SpannableString WordtoSpan = new SpannableString(
							ToDBC(totaltext+name+middletext+numall+lasttext));
					WordtoSpan.setSpan(new ForegroundColorSpan(this.getResources().getColor(R.color.baobeisuccess)),totaltext.length(),totaltext.length()+name.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					WordtoSpan.setSpan(new ForegroundColorSpan(this.getResources().getColor(R.color.baobeisuccess)),totaltext.length()+name.length()+middletext.length(),totaltext.length()+name.length()+middletext.length()+numall.toString().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					tv_name.setText(WordtoSpan);
				}else if(!StringUtils.isNullOrEmpty(numall)){
					tv_tishiyu.setText("操作成功!");
					iv_baobeisuccess.setBackgroundResource(R.drawable.xft_baobei_success);
					String totaltext="您是第";
					String middletext="位报备客户";
					String lasttext="的人,竞争很激烈,但如果您能第一个带ta看房下单,ta就只属于你啦!";
					SpannableString WordtoSpan = new SpannableString(
							ToDBC(totaltext+numall+middletext+name+lasttext));
					WordtoSpan.setSpan(new ForegroundColorSpan(this.getResources().getColor(R.color.baobeisuccess)),totaltext.length(),totaltext.length()+numall.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					WordtoSpan.setSpan(new ForegroundColorSpan(this.getResources().getColor(R.color.baobeisuccess)),totaltext.length()+numall.length()+middletext.length(),totaltext.length()+numall.length()+middletext.length()+name.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					tv_name.setText(WordtoSpan);
				}else {
					tv_name.setText("");
				}
			}

			// On either success path, a DevelopHour of exactly "0" with a DevelopName present
			// replaces the whole message with DevelopName as plain text.
			if(!StringUtils.isNullOrEmpty(DevelopHour)&&"0".equals(DevelopHour)&&DevelopName!=null)
			{
				tv_name.setText(ToDBC(DevelopName));
			}
		}
	}

	/**
	 * Converts full-width characters to half-width: the ideographic space 12288 becomes an ASCII
	 * space, and chars 65281 to 65374 move down by 65248, so 'Ａ' (65313) becomes 'A' (65). Each
	 * char maps to one char, so the length never changes. A null input throws at toCharArray.
	 */
	public static String ToDBC(String input) {
		char[] c = input.toCharArray();
		for (int i = 0; i < c.length; i++) {
			if (c[i] == 12288) {
				c[i] = (char) 32;
				continue;
			}
			if (c[i] > 65280 && c[i] < 65375)
				c[i] = (char) (c[i] - 65248);
		}
		return new String(c);
	}

	// 初始化View
	private void findView() {
		// Every lookup must match an id in xft_baobei_success; a missing id leaves the field null,
		// and initData would then fail on it.
		baobei_ll=(LinearLayout)findViewById(R.id.baobei_ll);
		tv_recommand_del = (TextView) findViewById(R.id.tv_recommand_del);
		btn_continue = (Button) findViewById(R.id.btn_continue);
		btn_finish = (Button) findViewById(R.id.btn_finish);
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_baobeinum = (TextView) findViewById(R.id.tv_baobeinum);
		vv_line_fail=findViewById(R.id.vv_line_fail);
		ll_failtimer=(LinearLayout)findViewById(R.id.ll_failtimer);
		ll_timer_show=(LinearLayout)findViewById(R.id.ll_timer_show);
		iv_baobeisuccess=(ImageView)findViewById(R.id.iv_baobeisuccess);
		tv_tishiyu=(TextView)findViewById(R.id.tv_tishiyu);
		tvBaobeiTime=(TextView)findViewById(R.id.tv_baobei_time);
		tvTimeover=(TextView)findViewById(R.id.tv_timeover_time);
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back always launches the main tab screen with switchid 0, then still passes the key
		// event on to the superclass, which decides the default back handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent=new Intent();
			intent.putExtra("switchid", 0);
			intent.setClass(mContext,MXF_MainTabActivity.class);
			startActivityForAnima(intent);
		}
		return super.onKeyDown(keyCode, event);
	}
	private ImageView gif1_jifen;
	private AnimationDrawable animationDrawable;
	private Dialog jifendialog;
	private TextView tt_jifen_count;
	private Animation animation;
	private MediaPlayer mediaPlayer;
	/**
	 * Builds and shows a full-screen points dialog. The gold frame animation plays first, the
	 * points text fades in after it, and the dialog closes itself a second after the text
	 * animation ends, or earlier on a tap.
	 */
	public void initJiFen(String jifen) {
		jifendialog = new Dialog(this, R.style.Dialog_Fullscreen);
		jifendialog.setContentView(R.layout.xft_housedetail_dialog_jifen);
		gif1_jifen = (ImageView) jifendialog
				.findViewById(R.id.gif1_jifen);
		tt_jifen_count = (TextView) jifendialog
				.findViewById(R.id.tt_jifen_count);
		// When jifen is null or empty the count view keeps its layout text.
		if (!StringUtils.isNullOrEmpty(jifen)) {
			tt_jifen_count.setText("积分+" + jifen);
		}
		gif1_jifen.setImageResource(R.drawable.xft_share_gold_animation);
		animationDrawable = (AnimationDrawable) gif1_jifen
				.getDrawable();
		animationDrawable.start();
		animation = AnimationUtils.loadAnimation(this,
				R.anim.xft_dialog_animation);
		// Sums every frame's duration, so the text appears once the gold animation has played
		// through; ten frames of 100 ms give a 1000 ms delay.
		int duration = 0;
		for (int i = 0; i < animationDrawable.getNumberOfFrames(); i++) {
			duration = duration + animationDrawable.getDuration(i);
		}
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				tt_jifen_count.setVisibility(View.VISIBLE);
				tt_jifen_count.startAnimation(animation);
			}
		}, duration);
		animation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			@Override
			public void onAnimationEnd(Animation animation) {
				// Waits one more second after the text animation before the sound is released and
				// the dialog is closed.
				Handler handler = new Handler();
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						if (mediaPlayer != null) {
							mediaPlayer.release();
						}
						jifendialog.dismiss();
					}
				}, 1000);
			}
		});
		// The player is created only when the field is null, so a second call reuses the existing
		// instance.
		if (mediaPlayer == null) {
			mediaPlayer = createLocalMp3();
		}
		RelativeLayout iv = (RelativeLayout) jifendialog
				.findViewById(R.id.rl_housedetail_jifen);
		// A tap anywhere on the dialog's root layout does the same release and dismiss as the
		// timed close, without waiting.
		iv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mediaPlayer != null) {
					mediaPlayer.release();
				}
				jifendialog.dismiss();
			}
		});
		jifendialog.show();
	}



		public MediaPlayer createLocalMp3() {
			// MediaPlayer.create prepares the bundled receivegold sound, and stop is called at
			// once, so the player is returned without playing.
			MediaPlayer mp = MediaPlayer.create(this, R.raw.receivegold);
			mp.stop();
			return mp;
		}

}
