/*
 * Hosts a WebView page whose URL and header depend on how the activity was launched, plus an
 * optional agreement-signing bar. initData reads the Intent extras, fills blanks and picks the
 * page-view event. For type 0 or 1 it builds a detail URL from newcode and fangid, and for type 4
 * or 5 it first asks 568.aspx whether the seller has signed, then shows or hides the signing bar.
 * startThreadLoad loads the URL on the main thread once the network check passes. Tapping submit
 * with the box ticked posts to 569.aspx, and for type 0 onResume plays a chained slide-in of the
 * project-name row.
 */
package solrinor.app.xft.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.BounceInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agentcloud.AgentApp;
import com.solvivo.agentcloud.utils.StringUtils;
import com.solvivo.agentcloud.utils.Utils;
import com.solvivo.agentcloud.utils.analytics.Analytics;

import java.util.HashMap;
import java.util.Map;

import solrinor.app.xft.BaseActivity;
import solrinor.app.xft.entity.BaseBean;
import solrinor.app.xft.fenbao.SolvivoConstants;
import solrinor.app.xft.net.HttpApi;
import solrinor.app.xft.utils.UtilsLog;
import solrinor.app.xft.view.MyWebView;
import solrinor.app.xft.view.PageLoadingView;

/**
 * 房源详情，签订协议  轮播广告  轮播项目详情
 */
public class HouseSpecialPriceDetailActivity extends BaseActivity implements View.OnClickListener {
	private TextView tv_name;
	private ImageView iv_more,iv_learn;
	/**
	 * Reused by each step of the three-step entrance; every onAnimationEnd replaces it with the
	 * next step's animation.
	 */
	private TranslateAnimation translateAnimation;
	private RotateAnimation rotateAnimation;
	private Button btn_submit;
	private CheckBox cb_submit;
	MyWebView wv;
	private String newcode;
	private String tid;
	private String fangid;
	/**
	 * Launch type from the "type" extra, -1 when absent. It selects the URL source, the analytics
	 * event, the agreement check and whether the entrance animation runs.
	 */
	private int from;
	private String projname;
	/**
	 * Created during field initialisation on the UI thread, so it posts to the main looper;
	 * startThreadLoad uses it to touch the WebView from that thread.
	 */
	private Handler handler = new Handler();
	private LinearLayout ll_gonggaodetail_projname;
	private LinearLayout ll_head_title;
	private PageLoadingView plv_loading;
	private View progressbg;
	Context context = HouseSpecialPriceDetailActivity.this;
	private Dialog prodialog;
	private LinearLayout ll_web_submit;
	private TextView tv_header_left, head_title;
	private Button head_right;
	private String title;
	/**
	 * Page to load, taken from the Intent and replaced only for types 0 and 1; for every other
	 * type it stays as passed.
	 */
	String url;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.xft_house_special_price_detail, 4);
		// Order matters: initView looks up the views that registerListener and initData then use.
		initView();
		registerListener();
		initData();
	}

	private void registerListener() {
		btn_submit.setOnClickListener(this);
		cb_submit.setOnClickListener(this);
		ll_gonggaodetail_projname.setOnClickListener(this);
		// Keeps every link inside this WebView, and lifts the image block set in initView once
		// each page finishes.
		wv.setWebViewClient(new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Loading the URL here and returning true keeps navigation in this WebView instead
				// of handing it to another app.
				view.loadUrl(url);
				return true;
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				wv.getSettings().setBlockNetworkImage(false);
			}
		});

	}

	private void initData() {
		newcode = getIntent().getStringExtra("newcode");
		tid = getIntent().getStringExtra("tid");
		fangid = getIntent().getStringExtra("houseid");
		from = getIntent().getIntExtra("type", -1);
		projname = getIntent().getStringExtra("projname");
		title = getIntent().getStringExtra("title");
		url = getIntent().getStringExtra("url");
		// Without a title extra the header falls back to a default label.
		if (StringUtils.isNullOrEmpty(title)) {
			setTitle("返回", "房源详情", "");
		} else {
			setTitle("返回", "" + title, "");
		}
		if (StringUtils.isNullOrEmpty(projname)) {
			projname = "无名称";
		}
		tv_name.setText(projname);
		// Blank ids become empty strings, so the URL built below never contains "null"; tid is
		// checked again before use in onClick.
		if (StringUtils.isNullOrEmpty(tid)) {
			tid = "";
		}
		if (StringUtils.isNullOrEmpty(fangid)) {
			fangid = "";
		}
		if (StringUtils.isNullOrEmpty(newcode)) {
			newcode = "";
		}
		// Type 3 is logged as the carousel-ad page; every other type, including -1, is logged as
		// the house-detail page.
		if(from == 3){
			Analytics.showPageView(SolvivoConstants.GA_PREFIX + "-A-轮播广告页"); 
		} else {
		Analytics.showPageView(SolvivoConstants.GA_PREFIX + "-A-房源详情页");
		}
		if(from == 0 || from == 1){
			// When UtilsLog.isCeshi is set the first host is used, otherwise the second; both pass
			// newcode and fangid as query parameters.
			if (UtilsLog.isCeshi) {
				url = "http://m.test.listings.example/house/ec/XftHouseDetail/Index?newcode=" + newcode
				+ "&fangid=" + fangid;
			} else {
				url = "http://m.listings.example/house/ec/XftHouseDetail/Index?newcode=" + newcode
				+ "&fangid=" + fangid;
			}	
			String sellerid = AgentApp.getSelf().getUserInfo().sellerid;
			// sellerid is appended only when it equals "0"; any other value, null or empty, leaves
			// the URL unchanged.
			if(!StringUtils.isNullOrEmpty(sellerid) && "0".equals(sellerid)){
				url = url + "&sellerid=" + sellerid;
			}
		}
		// 查询是否已签订合作协议
		if (from == 4 || from == 5) {
			// Runs alongside the page load below; its result only toggles the signing bar.
			new AsySignAgreementOrNot().execute("568.aspx");
		}
		com.solvivo.agentcloud.utils.UtilsLog.i("url",url);
		// Runs for every type, so types other than 0 and 1 load the url passed in the Intent.
		startThreadLoad();
	}

	private void initView() {
		ll_gonggaodetail_projname = (LinearLayout) findViewById(R.id.ll_gonggaodetail_projname);
		ll_head_title = (LinearLayout) findViewById(R.id.ll_head_title);
		iv_more=(ImageView)findViewById(R.id.iv_more);
		tv_name=(TextView)findViewById(R.id.tv_name);
		iv_learn=(ImageView)findViewById(R.id.iv_learn);
		cb_submit = (CheckBox) findViewById(R.id.cb_submit);
		btn_submit = (Button) findViewById(R.id.btn_submit);
		ll_web_submit = (LinearLayout) findViewById(R.id.ll_web_submit);
		wv = (MyWebView) findViewById(R.id.wv);
		tv_header_left = (TextView) findViewById(R.id.tv_header_left);
		head_title = (TextView) findViewById(R.id.head_title);
		head_right = (Button) findViewById(R.id.head_right);
		wv.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		wv.setDrawingCacheEnabled(true);
		wv.requestFocus();
		wv.setScrollbarFadingEnabled(true);
		WebSettings wSet = wv.getSettings();
		// No cache, so each load fetches the page again; network images stay blocked until
		// onPageFinished.
		wSet.setCacheMode(WebSettings.LOAD_NO_CACHE);
		wSet.setBlockNetworkImage(true);

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Only type 0 shows and animates the project-name row; every other type hides the row and
		// its three parts on each resume.
		if(from == 0){
		StratAnimation();
		}else{
			ll_gonggaodetail_projname.setVisibility(View.GONE);
			iv_learn.setVisibility(View.GONE);
			tv_name.setVisibility(View.GONE);
			iv_more.setVisibility(View.GONE);
		}
	};

	@Override
	protected void onStop() {
		super.onStop();
	}

	/**
	 * 动画效果
	 */
	private void StratAnimation() {
		// Three translate steps run one after another, each with a bounce: iv_learn slides in from
		// 400 px over 1000 ms, then tv_name from 300 px over 800 ms, then iv_more from 200 px over
		// 800 ms. Each view is made visible as its own step starts.
		ll_gonggaodetail_projname.setVisibility(View.VISIBLE);
		 translateAnimation = new TranslateAnimation(400, 0, 0, 0);
		translateAnimation.setInterpolator(new BounceInterpolator());
		translateAnimation.setDuration(1000);// 设置动画持续时间
		translateAnimation.setRepeatCount(0);// 设置重复次数
		rotateAnimation = new RotateAnimation(0, 360);
		rotateAnimation.setDuration(1000);
		iv_learn.setAnimation(translateAnimation);
		translateAnimation.start();
		iv_learn.setVisibility(View.VISIBLE);
		translateAnimation.setAnimationListener(new Animation.AnimationListener() {
			public void onAnimationStart(Animation animation) {

			}

			public void onAnimationRepeat(Animation animation) {

			}

			// The next step starts only here, so tv_name appears after iv_learn's slide has ended.
			public void onAnimationEnd(Animation animation) {
				 translateAnimation = new TranslateAnimation(300, 0, 0, 0);
				translateAnimation.setInterpolator(new BounceInterpolator());
				translateAnimation.setDuration(800);// 设置动画持续时间
				translateAnimation.setRepeatCount(0);// 设置重复次数
				tv_name.setAnimation(translateAnimation);
				translateAnimation.start();
				tv_name.setVisibility(View.VISIBLE);
				translateAnimation.setAnimationListener(new Animation.AnimationListener() {
					public void onAnimationStart(Animation animation) {

					}

					public void onAnimationRepeat(Animation animation) {

					}

					public void onAnimationEnd(Animation animation) {
						translateAnimation = new TranslateAnimation(200, 0, 0,0);
						translateAnimation.setInterpolator(new BounceInterpolator());
						translateAnimation.setDuration(800);// 设置动画持续时间
						translateAnimation.setRepeatCount(0);// 设置重复次数
						iv_more.setAnimation(translateAnimation);
						translateAnimation.start();
						iv_more.setVisibility(View.VISIBLE);
						translateAnimation.setAnimationListener(new Animation.AnimationListener() {
							public void onAnimationStart(Animation animation) {

							}

							public void onAnimationRepeat(Animation animation) {

							}

							public void onAnimationEnd(Animation animation) {
							}
						});
					}
				});
			}
		});
	}

	

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_submit:
			// Submitting requires the checkbox to be ticked; otherwise the user is prompted to
			// tick it and nothing is sent.
			if (cb_submit.isChecked()) {
				Analytics.trackEvent(SolvivoConstants.GA_PREFIX + "-A-卖新房合作协议页", "点击", "展示卖新房合作协议");
				new AsyComfirmAgreement().execute("569.aspx");
			} else {
				Utils.toast(context, "请勾选：我已阅读并同意");
			}
			break;
		case R.id.btn_refresh:
			startThreadLoad();
			break;
		case R.id.ll_header_left:
			this.finish();
			break;
		// Opens the project detail page only when tid is non-empty; FLAG_ACTIVITY_CLEAR_TOP clears
		// any activities above an existing instance of that page instead of stacking a new one.
		case R.id.ll_gonggaodetail_projname:
			Analytics.trackEvent(SolvivoConstants.GA_PREFIX + "-A-房源详情页", "点击", "楼盘详情入口");
			Intent intent = new Intent();
			intent.setClass(HouseSpecialPriceDetailActivity.this, MXF_HouseDetailActivity.class);
		if (!StringUtils.isNullOrEmpty(tid)) {//tid不能为空
				intent.putExtra("tid", tid);
				com.solvivo.agentcloud.utils.UtilsLog.i("url", "tid: " + tid);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		    	startActivity(intent);
		    	overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
	       }break;
		// Recolours the submit button to match the checkbox state; the button stays clickable
		// either way, and the check in the btn_submit case decides whether a request is sent.
		case R.id.cb_submit:
		    if (cb_submit.isChecked()) {
			    btn_submit.setBackgroundColor(getResources().getColor(R.color.color_value_228ce2));
		    }else{
		    	btn_submit.setBackgroundColor(getResources().getColor(R.color.color_value_999));		
		    }
		    break;
		default:
			break;
		}
	}
	
	/**
	 * Posting defers the check and the load to a later main-thread turn; without a network
	 * connection the base class error view is shown and nothing loads.
	 */
	private void startThreadLoad() {
		handler.post(new Runnable() {

			@Override
			public void run() {
				onPreExecuteProgress();
				if (!Utils.isNetworkAvailable(HouseSpecialPriceDetailActivity.this)) {
					onExecuteProgressError();
				} else {
					onPostExecuteProgress();
					wv.loadUrl(url);
				}
			}
		});
	}
	
	/**
	 * 卖新房合作协议的确认提交 签订
	 */
	class AsyComfirmAgreement extends AsyncTask<String, Void, BaseBean> {

		@Override
		protected BaseBean doInBackground(String... params) {
			BaseBean bd = null;
			// params[0] is the endpoint name; the only parameter sent is the logged-in user's
			// seller id.
			if (params != null && params[0] != null) {
				Map<String, String> map = new HashMap<String, String>();
				String sellerid = AgentApp.getSelf().getUserInfo().sellerid;
				map.put("sellerId", sellerid);
				try {
					bd = HttpApi.getBeanByPullXml(params[0], map, BaseBean.class);
				} catch (Exception e) {
					bd = null;
				}
			 }
			 return bd;
			
			}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (!HouseSpecialPriceDetailActivity.this.isFinishing()) {
				prodialog = Utils.showProcessDialog_xft(context, "正在提交");
			}
			// The button stays disabled until onPostExecute, so a second submission cannot start
			// while one is running; it is re-enabled whatever the outcome.
			btn_submit.setClickable(false);
		}

		@Override
		protected void onPostExecute(BaseBean result) {
			super.onPostExecute(result);
			// The dialog is dismissed only if it was created and is showing, and the activity is
			// not finishing.
			if (prodialog != null && prodialog.isShowing() && !HouseSpecialPriceDetailActivity.this.isFinishing()) {
				prodialog.dismiss();
			}
			if (result == null) {
				Utils.toast(context, "网络异常，请重试！");
			} else {
				// Result "100" means the submission succeeded: the signing bar is hidden, and a
				// type-4 launch also closes the activity.
				if ("100".equals(result.Result)) {
					Utils.toast(context, "提交成功");
					ll_web_submit.setVisibility(View.INVISIBLE);
					if (from == 4) {
						finish();
					}
				} else {
					Utils.toast(context, "提交失败！请重试！");
				}
			}
			btn_submit.setClickable(true);
		}
	}

	

	/**
	 * 是否签订合作协议
	 */
	class AsySignAgreementOrNot extends AsyncTask<String, Void, BaseBean> {
		@Override
		protected BaseBean doInBackground(String... params) {
			BaseBean bd = null;
			if (params != null && params[0] != null) {
				Map<String, String> map = new HashMap<String, String>();
				String sellerid = AgentApp.getSelf().getUserInfo().sellerid;
				map.put("sellerId", sellerid);
				try {
					bd = HttpApi.getBeanByPullXml(params[0], map, BaseBean.class);
				} catch (Exception e) {
					bd = null;
				}
			}
			return bd;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(BaseBean result) {
			super.onPostExecute(result);
			if (result == null) {
				Utils.toast(context, "网络异常，请重试！");
			} else {
				// "100" hides the signing bar, "102" shows an error toast and keeps the bar, and
				// any other code also keeps it visible. A null result only shows a toast, leaving
				// the bar as the layout set it.
				if ("100".equals(result.Result)) {
					ll_web_submit.setVisibility(View.INVISIBLE);
				} else if ("102".equals(result.Result)) {
					Utils.toast(context, "签约过程错误");
					ll_web_submit.setVisibility(View.VISIBLE);
				} else {
					ll_web_submit.setVisibility(View.VISIBLE);
				}
			}
		}
	}

}
