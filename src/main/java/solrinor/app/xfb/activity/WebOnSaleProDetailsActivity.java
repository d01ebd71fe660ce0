/*
 * Shows one on-sale project's mobile web page in a web view and lets the user favourite it, sell
 * it to a customer, or enter a customer. onCreate reads the intent extras, wires the views, sets
 * the web view client and starts a silent favourite-status query; onResume then loads the page
 * with a session cookie. The web view client sends project-house links to a native screen and
 * shows the bottom bar only on the detail page itself. Two background tasks share isStore and
 * iv_store: one queries the favourite state, the other adds or removes the favourite.
 */
package solrinor.app.xfb.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agent.activity.BaseActivity;
import com.solvivo.agent.utils.StringUtils;
import com.solvivo.agent.utils.Utils;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

import solrinor.app.xfb.chatManager.tools.Tools;
import solrinor.app.xfb.entity.ApplyInOutBound;
import solrinor.app.xfb.fenbao.UtilsLog;
import solrinor.app.xfb.net.Apn;
import solrinor.app.xfb.net.HttpApi;
import solrinor.app.xfb.view.MyWebView;

/*******
 * 在售项目详情（网页）
 * 
 */
public class WebOnSaleProDetailsActivity extends BaseActivity{
	/**
	 * Loading dialog for the page. It is closed in onPageFinished, or in initData when there is no
	 * network.
	 */
	private Dialog mdialog = null;
	private LinearLayout ll_header_left;
	private TextView tv_header_middle;
	private MyWebView score_wap;
	/**
	 * Chosen over wapUrl when UtilsLog.isCeshi is set. The id is appended both to load the page
	 * and to recognise the detail page in onPageFinished.
	 */
	private String cheshiwapUrl = "http://m.test.onsale.example/OnSaleProject/Detail.html?id=";//测试
	private String wapUrl = "http://m.onsale.example/OnSaleProject/Detail.html?id=";
	private LinearLayout ll_load_error , ll_bottom , ll_bottom1;
	private RelativeLayout ll_onsale_wap;
	private Button btn_onsale_wap;
	private ImageView iv_store;
	private String id, from = "";
	private String projname;
	private String newcode;
	/**
	 * Empty until a status query succeeds. "0" means favourited (red icon), so a click removes it;
	 * "1" means not favourited (gray icon), so a click adds it.
	 */
	private String isStore = "";
	/**
	 * Defaults to 1. The value 2 makes onPageFinished drive ll_bottom1 instead of ll_bottom.
	 */
	private int itemfrom;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.xfb_web_onsaleprodetail);
		// May be null; the later checks call equals on the constant, so null only means "not from
		// customer_detail or messagebox".
		from = getIntent().getStringExtra("from");
		id = getIntent().getStringExtra("id");
		projname = getIntent().getStringExtra("projname");
		newcode = getIntent().getStringExtra("newcode");
		itemfrom = getIntent().getIntExtra("itemfrom", 1);
		initView();
		if(this != null && !this.isFinishing())
			mdialog = Utils.showProcessDialog_XFB(mContext, "正在加载数据中，请稍等...");
			score_wap.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY); // 设置滚动条样式
			score_wap.setScrollbarFadingEnabled(true);// 滚动条不滚动时淡出
			score_wap.setDrawingCacheEnabled(true);// 开启绘制缓存
			//webview设置
			initTitle();
			
			// Silent query (isRequest false): it only records isStore and the icon, and never
			// toggles.
			new IsStoreAsy(false).execute();
		
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.ll_bottom1://一键点销
			Intent intent = new Intent(this, ChooseCustomerListActivity.class);
			intent.putExtra("projname", projname);
			intent.putExtra("newcode", newcode);
			startActivity(intent);
			break;
		case R.id.iv_store:
			// If the state is still unknown because the first query failed or has not returned, a
			// new query runs with isRequest true, so the toggle happens once the state is learned.
			if(!StringUtils.isNullOrEmpty(isStore)){
				if("0".equals(isStore))
					new AddOrCancelStoreAsy(false).execute("521.aspx");
				else
					new AddOrCancelStoreAsy(true).execute("520.aspx");
			}else
				new IsStoreAsy(true).execute();
			break;
		case R.id.ll_header_left:
			// The header back button walks the web view history before it closes the screen.
			if (score_wap.canGoBack()) {
				score_wap.goBack();
			} else {
				finish();
			}
			break;
		case R.id.btn_onsale_wap:
			Intent intent1 = new Intent(this, CloudCustomerEntryActivity.class);
			intent1.putExtra("flag", -1);
			intent1.putExtra("projname", projname);
			intent1.putExtra("newcode", newcode);
			startActivity(intent1);
			break;
		default:
			break;
		}
	}
	private void initTitle() {
		// The client is set here in onCreate, which runs before onResume calls initData and starts
		// the first load.
		score_wap.setWebViewClient(new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// A URL with this marker closes the screen instead of navigating.
				if(url.contains("/javascript_showBack"))
					finish();
				else{
					// Project-house links open HouseManagerActivity natively. For example,
					// "...OnSaleHouse.html?projname=A%20B" splits into two parts, so projname
					// becomes "A B" after decoding. If "projname=" occurs more than once, the
					// previous projname is kept but is decoded again.
					if(url.contains("OnSaleHouse.html")){
						// 从链接中取出楼盘名
						if(url.contains("projname=")){
							String[] strs = url.split("projname=");
							if(strs != null && strs.length == 2)
								projname = strs[1];
							projname = URLDecoder.decode(projname);
						}

						Intent intent = new Intent(mContext, HouseManagerActivity.class);
						intent.putExtra("projname", projname);
						startActivity(intent);
						return true;
					}else
						view.loadUrl(url);
				}
				return false;
			}

			public void onPageFinished(WebView view, String url) {
				UtilsLog.i("url", url);
				// The bottom bar appears only when the loaded URL equals prefix plus id, and never
				// when the screen was opened from customer_detail or messagebox. For any other
				// page the bar is hidden.
				if(itemfrom == 2){
					if ("customer_detail".equals(from) || "messagebox".equals(from)) {
						ll_bottom1.setVisibility(View.GONE);
					}else{
						if(((UtilsLog.isCeshi?cheshiwapUrl:wapUrl)
							+ id).equals(url))
								ll_bottom1.setVisibility(View.VISIBLE);
							else
								ll_bottom1.setVisibility(View.GONE);
					}
				}else{
					if ("customer_detail".equals(from) || "messagebox".equals(from)) {
						ll_bottom.setVisibility(View.GONE);
					}else{
						if(((UtilsLog.isCeshi?cheshiwapUrl:wapUrl)
							+ id).equals(url))
							ll_bottom.setVisibility(View.VISIBLE);
						else
							ll_bottom.setVisibility(View.GONE);
					}
				}
				
				// On the house page the header keeps its previous title.
				if (!url.contains("OnSaleHouse.html"))
					tv_header_middle.setText(view.getTitle());
				
				if(mdialog != null && mdialog.isShowing())
					mdialog.dismiss();
			};
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The load runs on every resume, so the page is reloaded each time the screen returns to
		// the foreground.
		initData();
	}
	private void initData() {
		if (Tools.isNetConn(mContext)) {// 判断网络
			ll_onsale_wap.setVisibility(View.VISIBLE);
			ll_load_error.setVisibility(View.GONE);
			StringBuffer urlhtml = new StringBuffer();
			// 设置详细页
			if (!StringUtils.isNullOrEmpty(id)) {
				if(UtilsLog.isCeshi)
					urlhtml.append(cheshiwapUrl+id);
				else
					urlhtml.append(wapUrl+id);
				UtilsLog.i("url", urlhtml.toString());
	
				// The sfut cookie is set for the exact page URL and synced before loadUrl, so the
				// first request already carries the session.
				CookieSyncManager.createInstance(mContext);// 同步cookie
				CookieManager cookieManager = CookieManager.getInstance();
				cookieManager.setAcceptCookie(true);
				cookieManager.setCookie(urlhtml.toString().trim(), "sfut=" + mApp.getUserInfo_Xfb().sfut_cookie);
				CookieSyncManager.getInstance().sync();
	
			} else {
				Utils.toast(mContext, "该页面不存在，发生错误了！");
			}
			
			// Above SDK 8, the load adds the headers from Apn.getHeads; otherwise it loads without
			// extra headers.
			int sysVersion = Build.VERSION.SDK_INT;
			if (sysVersion > 8) {
				Map<String, String> map = Apn.getHeads();
				score_wap.loadUrl(urlhtml.toString().trim(), map);
			}else{
				score_wap.loadUrl(urlhtml.toString().trim());
			}
	
		} else {
			// When offline no page loads and onPageFinished never runs, so the dialog must be
			// closed here.
			ll_onsale_wap.setVisibility(View.GONE);
			ll_load_error.setVisibility(View.VISIBLE);;
			if(mdialog != null && mdialog.isShowing())
				mdialog.dismiss();
		}
	}
	/**
	 * 点击返回上一页面而不是退出浏览器
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key also walks the history first. On a file: page it steps back two entries
		// instead of one.
		if (score_wap.canGoBack() && (keyCode == KeyEvent.KEYCODE_BACK)) {
			if (score_wap.getUrl().startsWith("file:")) {
				score_wap.goBackOrForward(-2);
			} else
				score_wap.goBack(); // goBack()表示返回WebView的上一页面
			return true;
		} else if (keyCode == KeyEvent.KEYCODE_BACK)
			finish();
		else
			return super.onKeyDown(keyCode, event);
		// After finish the key is reported as consumed.
		return true;
	}
	private void initView() {
		ll_bottom = (LinearLayout) findViewById(R.id.ll_bottom);
		ll_bottom1 = (LinearLayout) findViewById(R.id.ll_bottom1);
		iv_store = (ImageView) findViewById(R.id.iv_store);
		ll_header_left = (LinearLayout) findViewById(R.id.ll_header_left);
		tv_header_middle = (TextView) findViewById(R.id.tv_header_middle);
		score_wap = (MyWebView) findViewById(R.id.score_wap);

		ll_load_error = (LinearLayout) findViewById(R.id.ll_load_error);
		ll_onsale_wap = (RelativeLayout) findViewById(R.id.ll_onsale_wap);
		btn_onsale_wap = (Button) findViewById(R.id.btn_onsale_wap);
		// All four clickable views route to onClick.
		btn_onsale_wap.setOnClickListener(this);
		ll_bottom1.setOnClickListener(this);

		ll_header_left.setOnClickListener(this);
		iv_store.setOnClickListener(this);
	
	}
	/**
	 * 查询是否已收藏（isRequest为true时随后切换收藏状态）
	 * 100：已收藏，102：未收藏
	 *
	 */
	class IsStoreAsy extends AsyncTask<String, Void, ApplyInOutBound>{
		 /**
		  * Only created when isRequest is true; the silent query shows no dialog.
		  */
		 Dialog dialog = null;
		 boolean isRequest = false;
		private IsStoreAsy(Boolean isRequest){
			this.isRequest = isRequest;
		}
		@Override
		protected void onPreExecute() {
			if(isRequest)
				dialog =  Utils.showProcessDialog_XFB(mContext, "正在加载，请稍等...");
			super.onPreExecute();
		}
		
		@Override
		protected ApplyInOutBound doInBackground(String... params) {
			ApplyInOutBound ioBound = null;
			HashMap<String, String> map = new HashMap<String, String>();
			// Sends userid and aid (the project id) to 522.aspx. Any exception leaves the result
			// null, which onPostExecute ignores, so isStore stays empty.
			map.put("userid", mApp.getUserInfo_Xfb().userid);
			map.put("aid", id);
			try{
				ioBound = HttpApi.getBeanByPullXml("522.aspx", map, ApplyInOutBound.class);
			} catch (Exception e){
				e.printStackTrace();
			}
			return ioBound;
		}

		@Override
		protected void onPostExecute(ApplyInOutBound result) {
			// The dialog is dismissed only while the activity is still alive.
			if(isRequest && dialog != null && dialog.isShowing() && WebOnSaleProDetailsActivity.this != null && !WebOnSaleProDetailsActivity.this.isFinishing())
				dialog.dismiss();
			if(result != null && !StringUtils.isNullOrEmpty(result.result)){
				if("100".equals(result.result)){
					iv_store.setBackgroundResource(R.drawable.xfb_store_red);
					// With isRequest the state is toggled at once; isStore is then written by
					// AddOrCancelStoreAsy when that call returns "100".
					if(isRequest)
						new AddOrCancelStoreAsy(false).execute("521.aspx");
					else
						isStore = "0";
				}else if("102".equals(result.result)){
					iv_store.setBackgroundResource(R.drawable.xfb_store_gray);
					if(isRequest)
						new AddOrCancelStoreAsy(true).execute("520.aspx");
					else
						isStore = "1";
				}
			}
			
			super.onPostExecute(result);
		}
		
	}

	/**
	 * Adds or removes the favourite. The endpoint comes in params[0], and isAdd picks the dialog
	 * text and the state recorded on success.
	 */
	class AddOrCancelStoreAsy extends AsyncTask<String, Void, ApplyInOutBound>{
		boolean isAdd = false;
		Dialog dialog = null;
		private AddOrCancelStoreAsy(Boolean isAdd){
			this.isAdd = isAdd;
		}
		@Override
		protected void onPreExecute() {
			if(isAdd)
				dialog =  Utils.showProcessDialog_XFB(mContext, "正在添加收藏，请稍等...");
			else
				dialog =  Utils.showProcessDialog_XFB(mContext, "正在取消收藏，请稍等...");
			super.onPreExecute();
		}
		
		@Override
		protected ApplyInOutBound doInBackground(String... params) {
			ApplyInOutBound ioBound = null;
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("userid", mApp.getUserInfo_Xfb().userid);
			map.put("aid", id);
			try{
				ioBound = HttpApi.getBeanByPullXml(params[0], map, ApplyInOutBound.class);
			} catch (Exception e){
				e.printStackTrace();
			}
			return ioBound;
		}

		@Override
		protected void onPostExecute(ApplyInOutBound result) {
			if(dialog != null && dialog.isShowing() && WebOnSaleProDetailsActivity.this != null && !WebOnSaleProDetailsActivity.this.isFinishing())
				dialog.dismiss();
			if(result != null && !StringUtils.isNullOrEmpty(result.result)){
				// Only "100" changes isStore and the icon. Any server message is toasted whatever
				// the code, and a null or empty result gives the network-error toast.
				if("100".equals(result.result)){
					if(isAdd){
						isStore = "0";
						iv_store.setBackgroundResource(R.drawable.xfb_store_red);
					}else{
						isStore = "1";
						iv_store.setBackgroundResource(R.drawable.xfb_store_gray);
					}
				}
				if(!StringUtils.isNullOrEmpty(result.message))
					Utils.toast(mContext, result.message);
			}else
				Utils.toast(mContext, "网络连接异常，请稍后重试！");
			
			super.onPostExecute(result);
		}
		
	}
}
