/*
 * Activity for a product-line promotion screen, chosen by the "from" intent extra. It shows a grid
 * of tool shortcuts, a grid of key figures and a WebView data page. onCreate runs initView, then
 * initData (builds url, tools and placeholder figures), then synCookies (needs url and the cookie
 * strings), then registerListener, and finally loads url with AgentHttpClient headers. Each
 * onResume starts a background task whose result replaces the shared infos list in place. Back
 * navigation walks the WebView history first; at its start it clears cache and cookies before
 * finishing.
 */
package com.solvivo.agentcloud.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agentcloud.AgentApp;
import com.solvivo.agentcloud.adapter.BaseListAdapter;
import com.solvivo.agentcloud.enterprise.activity.ProductDetailOtherActivity;
import com.solvivo.agentcloud.entity.AgentUsingData;
import com.solvivo.agentcloud.entity.FunctionEntity;
import com.solvivo.agentcloud.entity.HomeInfoEntity;
import com.solvivo.agentcloud.entity.OptimizationEntity;
import com.solvivo.agentcloud.net.AgentApi;
import com.solvivo.agentcloud.net.AgentHttpClient;
import com.solvivo.agentcloud.ui.MyGridView;
import com.solvivo.agentcloud.utils.StringUtils;
import com.solvivo.agentcloud.utils.UtilsLog;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 类描述：房源入口，房源推广
 */
public class HouseEntranceActivity extends BaseActivity {
	private MyGridView gridview_top_tools;
	private MyGridView gridview_keydata;
	private TextView tv_keydata_hint;
	private GridAdapter functionsToolsAdapter;
	/**
	 * Tool entries in grid order; the click listener reads windowId from this list by position, so
	 * it must stay the same list given to GridAdapter.
	 */
	private List<FunctionEntity> functionsTools;
	/**
	 * Shared by the key-data adapter and both tasks, which clear and refill it in place only on a
	 * successful response.
	 */
	private List<HomeInfoEntity> infos;
	/**
	 * Intent extra that every branch compares against; a null or unknown value gives type 0, only
	 * the extend tool, no figures and no refresh task.
	 */
	private String from;
	private WebView wv_content;// 展示界面
	/**
	 * Starts as the promoteType link and is overwritten by shouldOverrideUrlLoading for same-host
	 * navigation, so later tool clicks forward the page currently shown.
	 */
	private String url;
	/**
	 * Host of the initial url; isHomeHost compares links against it to decide which are reloaded
	 * with headers.
	 */
	private String homeHost;
	/**
	 * Like sfytCookie, set only when logged in; a null value makes synCookies skip it.
	 */
	private String cookieStr;
	private CookieManager cookieManager;
	private AgentUsingDataAdapter mAgentUsingDataAdapter;// 今日关键数据适配器
	private LinearLayout ll_gridview_keydata;// 关键数据GridView所在整体布局
	private LinearLayout ll_webdata;// 底部webview所在布局
	private RelativeLayout rl_deadline_hint;// 到期提醒布局
	private TextView tv_renew_money;
	private String title;
	private TextView tv_deadline_hint;
	/**
	 * Ids stored in FunctionEntity.windowId and switched on in the grid click listener.
	 */
	private static final int EXTEND_MANAGE = 100;// 推广管理
	private static final int ENTRUST_MANAGE = 101;// 委托管理
	private static final int BUY = 102;// 购买
	private static final int CLICKING_RECORD = 103;// 点击记录
	private static final int DATA_SHOP = 104;
	private String sfytCookie;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.activity_houseentrance);
		// Views must exist first, because initData sets adapters on both grids.
		initView();
		initData();
		// Must follow initData, which fills url and the cookie strings.
		synCookies();
		registerListener();
		// Same headers are re-attached in shouldOverrideUrlLoading for same-host links.
		Map<String, String> headers = AgentHttpClient.getHeadrs();
		wv_content.loadUrl(url, headers);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume; sfb, wxsfb, shop and office share one request, txyt uses another,
		// any other value keeps the placeholders. The thread pool executor lets the task run
		// alongside other AsyncTasks instead of queuing serially.
		if ("sfb".equals(from) || "wxsfb".equals(from) || "shop".equals(from) || "office".equals(from)) {
			tv_keydata_hint.setText("今日关键数据");
			new GetAgentUsingDataTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		} else if ("txyt".equals(from)) {
			tv_keydata_hint.setText("关键数据");
			new GetTXYTUsingDataTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		}

	}

	private void initData() {
		// Test flag picks the endpoint; both end with promoteType= so the type number can be
		// appended.
		if (UtilsLog.isCeshi) {
			url = "http://a.wap.test.fang.com/AgentData/AgentHouseData?promoteType=";
		} else {
			url = "http://a.wap.fang.com/AgentData/AgentHouseData?promoteType=";
		}
		if (AgentApp.isLogin()) {
			cookieStr = "sfut=" + mApp.getUserInfo().sfut_cookie;
			sfytCookie = "sfyt=" + mApp.getUserInfo().sfyt;
		}
		from = getIntent().getStringExtra("from");
		title = getIntent().getStringExtra("title");
		setTitle(title);

		// Maps from to promoteType, e.g. from "shop" gives 16, so url ends with promoteType=16;
		// unrecognised values keep 0.
		int type = 0;
		if ("sfb".equals(from)) {
			type = 0;
		} else if ("wxsfb".equals(from)) {
			type = 2;
		} else if ("txyt".equals(from)) {
			type = 100;
		} else if ("shop".equals(from)) {
			type = 16;
		} else if ("office".equals(from)) {
			type = 32;
		}
		url = url + type;
		homeHost = Uri.parse(url).getHost();

		// Both build their lists from from, so they must run after it is read.
		initTools();
		initializeHouseData();
	}

	private void initTools() {
		// Extend management is always position 0; the rest depend on from, e.g. "shop" yields
		// extend, DATA_SHOP, BUY.
		functionsTools = new ArrayList<FunctionEntity>();
		functionsTools.add(new FunctionEntity("推广管理", EXTEND_MANAGE, R.drawable.houseentrance_extend_manage));
		if ("sfb".equals(from)) {
			functionsTools.add(new FunctionEntity("委托管理", ENTRUST_MANAGE, R.drawable.houseentrance_entrust_manage));
			functionsTools.add(new FunctionEntity("购买", BUY, R.drawable.houseentrance_buy));
		} else if ("wxsfb".equals(from)) {
			// Reuses the ENTRUST_MANAGE id; the click listener sends it to the web data page when
			// from is wxsfb.
			functionsTools.add(new FunctionEntity("效果数据", ENTRUST_MANAGE, R.drawable.houseentrance_data));
			functionsTools.add(new FunctionEntity("购买", BUY, R.drawable.houseentrance_buy));
		} else if ("txyt".equals(from)) {
			functionsTools.add(new FunctionEntity("点击记录", CLICKING_RECORD, R.drawable.houseentrance_clickingrecord));
		} else if ("shop".equals(from) || "office".equals(from)) {
			functionsTools.add(new FunctionEntity("效果数据", DATA_SHOP, R.drawable.houseentrance_data));
			functionsTools.add(new FunctionEntity("购买", BUY, R.drawable.houseentrance_buy));

		}
		functionsToolsAdapter = new GridAdapter(functionsTools);
		gridview_top_tools.setAdapter(functionsToolsAdapter);
	}

	/**
	 * 今日关键数据
	 */
	private void initializeHouseData() {
		// Each label gets "--" until a task succeeds; the labels and their order match what
		// onPostExecute writes back.
		infos = new ArrayList<HomeInfoEntity>();
		if ("sfb".equals(from)) {
			infos.add(new HomeInfoEntity("--", "已推广房源量"));
			infos.add(new HomeInfoEntity("--", "剩余发布量"));
		} else if ("wxsfb".equals(from)) {
			infos.add(new HomeInfoEntity("--", "已推广房源量"));
			infos.add(new HomeInfoEntity("--", "剩余推广量"));
		} else if ("txyt".equals(from)) {
			infos.add(new HomeInfoEntity("--", "优推房源"));
			infos.add(new HomeInfoEntity("--", "排队房源"));
			infos.add(new HomeInfoEntity("--", "昨日总花费"));
			infos.add(new HomeInfoEntity("--", "昨日点击量"));
		} else if ("shop".equals(from) || "office".equals(from)) {
			infos.add(new HomeInfoEntity("--", "已推广房源量"));
			infos.add(new HomeInfoEntity("--", "剩余推广量"));
		}
		mAgentUsingDataAdapter = new AgentUsingDataAdapter(mContext, infos);
		gridview_keydata.setAdapter(mAgentUsingDataAdapter);
	}

	private void registerListener() {
		gridview_top_tools.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent();
				// Dispatches on windowId rather than position, since the tool set varies with
				// from.
				switch (functionsTools.get(position).windowId) {
				case EXTEND_MANAGE:
					if ("sfb".equals(from)) {
						// sfb replaces the blank intent with an explicit one; the other branches
						// call setClass on the blank intent.
						intent = new Intent(HouseEntranceActivity.this, HouseManageListSfbActivity.class);
						intent.putExtra("type", "cs");
					} else if ("wxsfb".equals(from)) {
						intent.setClass(HouseEntranceActivity.this, HouseManageListActivity.class);
						intent.putExtra("type", "cs");
					} else if ("txyt".equals(from)) {
						intent.setClass(HouseEntranceActivity.this, PreferredExtensionListActivity.class);
						intent.putExtra("type", "cs");
					} else if ("shop".equals(from)) {
						intent.setClass(HouseEntranceActivity.this, HouseManageListShopsActivity.class);
						intent.putExtra("type", "cs");
					} else if ("office".equals(from)) {
						intent.setClass(HouseEntranceActivity.this, HouseManageListOfficesActivity.class);
						intent.putExtra("type", "cs");
					}
					startActivity(intent);
					break;
				// 委托管理
				case ENTRUST_MANAGE:
					if ("sfb".equals(from)) {
						intent.setClass(HouseEntranceActivity.this, OrderRefreshActivity.class);
					} else if ("wxsfb".equals(from)) {
						intent = new Intent(mContext, BangBrowserActivity.class);
						// Passes the current url, which may be a page reached inside the WebView
						// rather than the initial link.
						intent.putExtra("wapUrl", url);
						intent.putExtra("title", "效果数据");
					}
					startActivity(intent);
					break;
				case BUY:
					// producttype uses the same numbers as promoteType; txyt has no BUY tool, so
					// it has no branch here.
					intent.setClass(HouseEntranceActivity.this, ProductDetailOtherActivity.class);
					if ("sfb".equals(from)) {
						intent.putExtra("producttype", "0");
					} else if ("wxsfb".equals(from)) {
						intent.putExtra("producttype", "2");
					} else if ("shop".equals(from)) {
						intent.putExtra("producttype", "16");
					} else if ("office".equals(from)) {
						intent.putExtra("producttype", "32");
					}
					startActivity(intent);
					break;
				case CLICKING_RECORD:
					intent.setClass(HouseEntranceActivity.this, HousePromotionClickRecordListActivity.class);
					startActivity(intent);
					break;
				case DATA_SHOP:
					// Same web data page as the wxsfb ENTRUST_MANAGE branch, opened with the
					// current url.
					Intent intent2 = new Intent(mContext, BangBrowserActivity.class);
					intent2.putExtra("wapUrl", url);
					intent2.putExtra("title", "效果数据");
					startActivity(intent2);
					break;
				}
			}
		});

		wv_content.setWebViewClient(new WebViewClient() {
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
			}

			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
			}

			public void onLoadResource(WebView view, String url) {
				super.onLoadResource(view, url);
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
			}

			@Override
			public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
				// Cancels the load on any certificate error, so such a page is never shown.
				handler.cancel();
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Links to other hosts return false and load in this WebView without the extra
				// headers.
				if (!isHomeHost(url)) {
					return false;
				}
				// Remembers the page so tool clicks forward it; returning true skips the default
				// load because the page is loaded here with headers.
				HouseEntranceActivity.this.url = url;
				try {
					// 从新给链接加上敲门砖
					Map<String, String> headers = AgentHttpClient.getHeadrs();
					wv_content.loadUrl(HouseEntranceActivity.this.url, headers); // 实现页面跳转
				} catch (Exception e) {
					e.printStackTrace();
				}
				return true;
			}
		});
		wv_content.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
			}
		});
	}

	/**
	 * Case-insensitive host match; a null link, null homeHost or a link without a host gives
	 * false, e.g. another path on the same host gives true.
	 */
	private boolean isHomeHost(String link) {
		if (link == null || homeHost == null) {
			return false;
		}
		String host = Uri.parse(link).getHost();
		return host != null && host.equalsIgnoreCase(homeHost);
	}

	/**
	 * Adapter for the tool grid over functionsTools, showing each entry's icon and name.
	 */
	class GridAdapter extends BaseAdapter {
		private List<FunctionEntity> functions;

		public GridAdapter(List<FunctionEntity> functions) {
			this.functions = functions;
		}

		@Override
		public int getCount() {
			return functions.size();
		}

		@Override
		public Object getItem(int position) {
			return functions.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Inflates a new item view on every call; convertView is not reused.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.houseentrance_top_item, null);
			ImageView iv_function_icon = (ImageView) convertView.findViewById(R.id.iv_function_icon);
			TextView tv_function_name = (TextView) convertView.findViewById(R.id.tv_function_name);
			FunctionEntity function = functions.get(position);
			tv_function_name.setText(function.name);
			iv_function_icon.setImageResource(function.imageResId);
			return convertView;
		}
	}

	/**
	 * Shows each HomeInfoEntity as its num above its name; mValues and mInflater come from
	 * BaseListAdapter.
	 */
	class AgentUsingDataAdapter extends BaseListAdapter<HomeInfoEntity> {

		public AgentUsingDataAdapter(Context context, List<HomeInfoEntity> values) {
			super(context, values);
		}

		@Override
		protected View getItemView(View convertView, int position) {
			View view = mInflater.inflate(R.layout.agent_usingdata_item, null);
			TextView tv_data_num = (TextView) view.findViewById(R.id.tv_data_num);
			TextView tv_data_desc = (TextView) view.findViewById(R.id.tv_data_desc);
			// Empty values leave the inflated item with its layout text.
			if (mValues != null && mValues.size() > 0) {
				HomeInfoEntity info = mValues.get(position);
				tv_data_num.setText(info.num);
				tv_data_desc.setText(info.name);
			}
			return view;
		}
	}

	/**
	 * 异步任务《获取今日关键数据》
	 */
	class GetAgentUsingDataTask extends AsyncTask<Void, Void, AgentUsingData> {

		@Override
		protected AgentUsingData doInBackground(Void... params) {
			// Runs off the main thread and reads the customer id and city from mApp's user info.
			HashMap<String, String> maps = new HashMap<String, String>();
			maps.put("messagename", "jjy_GetAgentUsingData");
			maps.put("BUserId", mApp.getUserInfo().customerid);
			maps.put("City", mApp.getUserInfo().city);
			// ProductType is 1 for sfb, whereas url uses 0; wxsfb, shop and office use 2, 16 and
			// 32 as in url.
			if ("sfb".equals(from)) {
				maps.put("ProductType", "1");
			} else if ("wxsfb".equals(from)) {
				maps.put("ProductType", "2");
			} else if ("shop".equals(from)) {
				maps.put("ProductType", "16");
			} else if ("office".equals(from)) {
				maps.put("ProductType", "32");
			}
			AgentUsingData agentUsingData = null;
			try {
				// Any exception becomes null, which onPostExecute treats as no update.
				agentUsingData = AgentApi.getBeanByPullXml(maps, AgentUsingData.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return agentUsingData;
		}

		@Override
		protected void onPostExecute(AgentUsingData result) {
			super.onPostExecute(result);
			// Only code "1" replaces the figures; otherwise the placeholders or earlier values
			// stay.
			if (result != null && "1".equals(result.code)) {
				infos.clear();
				if ("sfb".equals(from)) {
					infos.add(new HomeInfoEntity(result.housecount, "已推广房源量"));
					infos.add(new HomeInfoEntity(result.houselimitcanuse, "剩余发布量"));
				} else if ("wxsfb".equals(from)) {
					infos.add(new HomeInfoEntity(result.housecount, "已推广房源量"));
					infos.add(new HomeInfoEntity(result.housestockcanuse, "剩余推广量"));
				} else if ("shop".equals(from) || "office".equals(from)) {
					infos.add(new HomeInfoEntity(result.housecount, "已推广房源量"));
					infos.add(new HomeInfoEntity(result.housestockcanuse, "剩余推广量"));
				}

				// The adapter normally exists from initializeHouseData; the null branch only
				// covers its absence.
				if (mAgentUsingDataAdapter == null) {
					mAgentUsingDataAdapter = new AgentUsingDataAdapter(mContext, infos);
					gridview_keydata.setAdapter(mAgentUsingDataAdapter);
				} else {
					mAgentUsingDataAdapter.update(infos);
				}
			}
		}
	}

	/**
	 * 异步任务《获取昨日关键数据》
	 * <p>
	 * 类描述：点击量,昨日花费
	 */
	class GetTXYTUsingDataTask extends AsyncTask<Void, Void, OptimizationEntity> {
		@Override
		protected OptimizationEntity doInBackground(Void... params) {
			HashMap<String, String> maps = new HashMap<String, String>();
			// Request for the txyt figures, keyed by the user's city, verifycode and agentid with
			// a fixed BusinessType.
			maps.put("messagename", "GetClickListingStatistics");
			maps.put("city", mApp.getUserInfo().city);
			maps.put("verifycode", mApp.getUserInfo().verifycode);
			maps.put("agentid", mApp.getUserInfo().agentid);
			maps.put("BusinessType", "cs");
			OptimizationEntity result = null;
			try {
				result = AgentApi.getBeanByPullXml(maps, OptimizationEntity.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(OptimizationEntity result) {
			super.onPostExecute(result);
			// Success here is the result field equal to "1", not code as in the other task.
			if (result != null && "1".equals(result.result)) {
				infos.clear();
				// Four figures in the same order as the txyt placeholders.
				infos.add(new HomeInfoEntity(result.clicklistingcount, "优推房源"));
				infos.add(new HomeInfoEntity(result.ordercount, "排队房源"));
				infos.add(new HomeInfoEntity(result.yesterdaycost, "昨日总花费"));
				infos.add(new HomeInfoEntity(result.yesterdayclickcount, "昨日点击量"));
				if (mAgentUsingDataAdapter == null) {
					mAgentUsingDataAdapter = new AgentUsingDataAdapter(mContext, infos);
					gridview_keydata.setAdapter(mAgentUsingDataAdapter);
				} else {
					mAgentUsingDataAdapter.update(infos);
				}
			}
		}
	}

	private void initView() {
		rl_deadline_hint = (RelativeLayout) findViewById(R.id.rl_deadline_hint);
		tv_renew_money = (TextView) findViewById(R.id.tv_renew_money);
		tv_deadline_hint = (TextView) findViewById(R.id.tv_deadline_hint);
		gridview_top_tools = (MyGridView) findViewById(R.id.gridview_top_tools);
		ll_gridview_keydata = (LinearLayout) findViewById(R.id.ll_gridview_keydata);
		gridview_keydata = (MyGridView) findViewById(R.id.gridview_keydata);
		tv_keydata_hint = (TextView) findViewById(R.id.tv_keydata_hint);
		ll_webdata = (LinearLayout) findViewById(R.id.ll_webdata);
		wv_content = (WebView) findViewById(R.id.wv_content);
		// Scroll bars are hidden in both directions.
		wv_content.setHorizontalScrollBarEnabled(false);// 水平不显示
		wv_content.setVerticalScrollBarEnabled(false); // 垂直不显示
		WebSettings setting = wv_content.getSettings();
		setting.setJavaScriptEnabled(true);
		setting.setSupportZoom(false);
		setting.setAllowFileAccess(true);
		// Every load goes to the network, never to the WebView cache.
		setting.setCacheMode(WebSettings.LOAD_NO_CACHE);
		// With overview mode, a wide viewport scales the page to fit the screen width.
		setting.setUseWideViewPort(true);
		setting.setLoadWithOverviewMode(true);
	}

	/*
	 * 同步cookies
	 */
	private void synCookies() {
		// Both cookies follow the same steps: set on url, then on the address
		// StringUtils.getHttpYuMing derives from url when that is non-empty.
		if (!StringUtils.isNullOrEmpty(cookieStr)) {
			CookieSyncManager.createInstance(mContext);
			cookieManager = CookieManager.getInstance();
			cookieManager.setAcceptCookie(true);
			cookieManager.setCookie(url, cookieStr);
			// 也存一份根域名cookie
			String yuming = StringUtils.getHttpYuMing(url);
			if (!StringUtils.isNullOrEmpty(yuming)) {
				cookieManager.setCookie(yuming, cookieStr);
			}
			// Lollipop and up persist with flush; older versions call CookieSyncManager.sync and
			// then block the calling thread 500 ms.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				cookieManager.flush();
			} else {
				CookieSyncManager.getInstance().sync();
				SystemClock.sleep(500);
			}
		}
		// Repeats the same steps for the sfyt cookie.
		if (!StringUtils.isNullOrEmpty(sfytCookie)) {
			CookieSyncManager.createInstance(mContext);
			cookieManager = CookieManager.getInstance();
			cookieManager.setAcceptCookie(true);
			cookieManager.setCookie(url, sfytCookie);
			// 也存一份根域名cookie
			String yuming = StringUtils.getHttpYuMing(url);
			if (!StringUtils.isNullOrEmpty(yuming)) {
				cookieManager.setCookie(yuming, sfytCookie);
			}
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				cookieManager.flush();
			} else {
				CookieSyncManager.getInstance().sync();
				SystemClock.sleep(500);
			}
		}
	}

	/**
	 * 清除webview缓存
	 */
	private void deleteWebbViewCatch() {
		// Deletes cache entries modified before now, removes all cookies, then finishes; any
		// exception is swallowed.
		try {
			clearCacheFolder(this.getCacheDir(), System.currentTimeMillis());
			CookieSyncManager.createInstance(mContext);
			CookieManager cookieManager = CookieManager.getInstance();
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				// On Lollipop and up, finish waits for the removal callback instead of running at
				// once.
				cookieManager.removeAllCookies(new ValueCallback<Boolean>() {
					@Override
					public void onReceiveValue(Boolean value) {
						finish();
					}
				});
			} else {
				cookieManager.removeAllCookie();
				SystemClock.sleep(500);
				finish();
			}
		} catch (Exception e) {

		}
	}

	/**
	 * numDays is compared with lastModified, so it acts as a millisecond timestamp. A folder's
	 * children are handled before the folder's own delete. E.g. an old subfolder holding two old
	 * files counts 2 from the recursion plus 1 for itself, returning 3.
	 */
	private int clearCacheFolder(File dir, long numDays) {
		int deletedFiles = 0;
		if (dir != null && dir.isDirectory()) {
			// An exception while listing or deleting ends the loop for that folder and keeps the
			// count so far.
			try {
				for (File child : dir.listFiles()) {
					if (child.isDirectory()) {
						deletedFiles += clearCacheFolder(child, numDays);
					}
					if (child.lastModified() < numDays) {
						if (child.delete()) {
							deletedFiles++;
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return deletedFiles;
	}

	@Override
	public void onBackPressed() {
		// Back goes through WebView history first; only at the first page does it clear data and
		// close.
		if (wv_content.canGoBack()) {
			wv_content.goBack();
		} else {
			deleteWebbViewCatch();
		}
	}

	@Override
	protected void handleHeaderEventlift() {
		// The header's left button behaves exactly like back.
		if (wv_content.canGoBack()) {
			wv_content.goBack();
		} else {
			deleteWebbViewCatch();
		}
	}

	@Override
	public String getPageName() {
		// Page name chosen by from; office and unknown values give an empty string.
		if ("sfb".equals(from))
			return "a_sfb^zjy_jingjiapp";
		else if ("wxsfb".equals(from))
			return "a_wxsfb^zjy_jingjiapp";
		else if ("txyt".equals(from)) {
			return "a_txyt^zjy_jingjiapp";
		} else if ("shop".equals(from))
			return "a_spb^dlrk_jingjiapp";
		else
			return "";
	}
}
