/*
 * Builds a loan home screen whose content depends on two chained background requests. On creation
 * the config task fetches per-product open flags, a service phone and two page URLs. When it
 * finishes it always starts the ad-picture task, and that task's completion calls initView, so the
 * product grid and the ad gallery are built only after both requests return. The fields written by
 * the tasks are read by initView and the click handlers on the main thread. One shared Intent is
 * reused for every navigation, and the phone dialog can be opened from this screen's header or
 * from the hosting main screen.
 */
package com.solvivo.agent.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agent.adapter.BaseListAdapter;
import com.solvivo.agent.entity.AdPicConfigEntity;
import com.solvivo.agent.entity.LoanHomeEntity;
import com.solvivo.agent.entity.QueryResult3;
import com.solvivo.agent.fenbao.StringUtils;
import com.solvivo.agent.fenbao.Utils;
import com.solvivo.agent.manager.image.LoaderImageExpandUtil;
import com.solvivo.agent.net.AgentApi;
import com.solvivo.agent.utils.IntentUtils;
import com.solvivo.agent.utils.UtilsLog;
import com.solvivo.agent.utils.analytics.Analytics;
import com.solvivo.agent.widget.MyGridView;
import com.solvivo.agent.widget.PhotoGallery;
import com.solvivo.agent.widget.SolvivoDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Implements the main screen's right-button callback so the same phone dialog opens when this
 * screen is hosted there without its own header.
 */
public class LoanHomeActivity extends BaseActivity implements MainActivity.OnClickRightBtnListener {

	/**
	 * Entry rows for claim records, rewards, channel policy and loan guide; each is routed through
	 * the shared listener by view id.
	 */
	private RelativeLayout rl_home_baodan, rl_home_jiangli, rl_home_solvivo_phone_qudao,
			rl_home_solvivo_loanguide;
	private SolvivoDialog dialog;
	private LinearLayout ll_no_data, ll_no_quanxuan, ll_imgswitch;
	/**
	 * Product flags hold "1" when that product is open. They are only overwritten with non-empty
	 * server values, so a retry keeps earlier values when a field comes back empty.
	 */
	private String servicephone, policyurl, zhinanurl, adWap, isWkdzOpen,
			isShulouOpen, isXfsfdOpen, isanjiedaiopen, isesfsfdopen,isOpen,isLeft;
	private Dialog mProcessDialog;
	private PhotoGallery iv_home_ad;// 广告图片
	/**
	 * Grid labels in display order. Clicks and icons are matched against these exact strings, so
	 * renaming one requires changing every comparison.
	 */
	private ArrayList<String> list = new ArrayList<String>();

	private DisplayMetrics metrics;
	/**
	 * A single Intent reused for all launches. Extras put by one launch stay on it for later
	 * launches unless overwritten.
	 */
	private Intent intent;

	private GalleryAdapter adAdapter;
	private MyGridView gv_home_rukou;
	private ImageView currentImg;
	/**
	 * Ad image URLs, filled in step with redirect so that index i of both lists describes the same
	 * ad.
	 */
	private ArrayList<String> picUrl = new ArrayList<String>();
	private ArrayList<String> redirect = new ArrayList<String>();
	private TextView tv_onlineloan;
	private View view_onlineloan_line;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A non-empty isMainLeft extra means the screen is embedded. It uses a plain content view
		// with no titled header, and the phone icon is not set.
		isLeft = getIntent().getStringExtra("isMainLeft");
		if(!StringUtils.isNullOrEmpty(isLeft)){
			setContentView(R.layout.loan_home);
		}else{
			setView(R.layout.loan_home);
			setTitle("金融贷款");
		}
		
		ll_no_data = (LinearLayout) findViewById(R.id.ll_no_data);
		// Starts the request chain. initView runs from the end of that chain, not from here.
		new getQuanxianAsyncTask().execute();

		// Metrics are filled before the task's main-thread callbacks can run, which happen after
		// onCreate returns, so initView can read the screen size.
		metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		intent = new Intent();

	}

	@Override
	protected void handleHeaderEventRight1(View v) {
		super.handleHeaderEventRight1(v);
		// servicephone is still null if the config request has not succeeded, and the dialog then
		// shows an empty message.
		showPhoneDialog(servicephone);
	}

	/**
	 * The button labelled cancel only dismisses the dialog. The button labelled call dials, using
	 * a fixed number when no service phone is known.
	 */
	private void showPhoneDialog(final String servicephone) {
		SolvivoDialog.Builder builder = new SolvivoDialog.Builder(mContext);
		dialog = builder.setMessage(servicephone).setPositiveButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialogInterface, int which) {
				LoanHomeActivity.this.dialog.dismiss();
			}
		}).setNegativeButton("呼叫", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {

				if (StringUtils.isNullOrEmpty(servicephone)) {
					IntentUtils.dialPhone(mContext, "4001234567", true);
				} else {
					// An extension written with "转" is turned into a comma pause for the dialer;
					// for example "400 100 转 23" becomes "400100,23".
					if (servicephone.contains("转")) {
						String phone1 = servicephone.replace(" ", "").replace("转", ",");
						if (StringUtils.isNullOrEmpty(phone1)) {
							phone1 = "4001234567";
						}
						IntentUtils.dialPhone(mContext, phone1, true);
					} else {
						IntentUtils.dialPhone(mContext, servicephone, true);
					}

				}

			}
		}).create();
		dialog.show();
	}

	/**
	 * Runs after every completed request chain, including retries, so it re-finds views,
	 * re-attaches listeners and rebuilds the list each time.
	 */
	private void initView() {
		iv_home_ad = (PhotoGallery) findViewById(R.id.iv_home_ad);
		rl_home_baodan = (RelativeLayout) findViewById(R.id.rl_home_baodan);
		rl_home_jiangli = (RelativeLayout) findViewById(R.id.rl_home_jiangli);
		rl_home_solvivo_phone_qudao = (RelativeLayout) findViewById(R.id.rl_home_solvivo_phone_qudao);
		rl_home_solvivo_loanguide = (RelativeLayout) findViewById(R.id.rl_home_solvivo_loanguide);
		ll_no_quanxuan=(LinearLayout) findViewById(R.id.ll_no_quanxuan);
		ll_imgswitch=(LinearLayout) findViewById(R.id.ll_imgswitch);
		gv_home_rukou=(MyGridView) findViewById(R.id.gv_home_rukou);
		tv_onlineloan=(TextView) findViewById(R.id.tv_onlineloan);
		view_onlineloan_line=findViewById(R.id.view_onlineloan_line);

		
		// Online loan entries are shown only when the user's ebstatus is "1"; otherwise the grid,
		// its label and its divider are hidden.
		if(!StringUtils.equals(mApp.getUserInfo().ebstatus, "1")){
			gv_home_rukou.setVisibility(View.GONE);
			tv_onlineloan.setVisibility(View.GONE);
			view_onlineloan_line.setVisibility(View.GONE);
		}
		rl_home_baodan.setOnClickListener(listener);
		rl_home_jiangli.setOnClickListener(listener);
		ll_no_data.setOnClickListener(listener);
		rl_home_solvivo_phone_qudao.setOnClickListener(listener);
		rl_home_solvivo_loanguide.setOnClickListener(listener);

		// 根据开通情况存放数据
		if (list != null && list.size() > 0)
			list.clear();
		// The order of these checks fixes the grid order. With all flags "1" the grid reads
		// new-home down payment, second-hand down payment, mortgage, redemption loan,
		// final-payment advance.
		if (!StringUtils.isNullOrEmpty(isXfsfdOpen) && "1".equals(isXfsfdOpen)) {
			list.add("新房首付贷");
		}
		if (!StringUtils.isNullOrEmpty(isesfsfdopen) && "1".equals(isesfsfdopen)) {
			list.add("二手房首付贷");
		}
		if (!StringUtils.isNullOrEmpty(isanjiedaiopen) && "1".equals(isanjiedaiopen)) {
			list.add("按揭贷款");
		}
		if (!StringUtils.isNullOrEmpty(isShulouOpen) && "1".equals(isShulouOpen)) {
			list.add("赎楼贷款");
		}
		if (!StringUtils.isNullOrEmpty(isWkdzOpen) && "1".equals(isWkdzOpen)) {
			list.add("尾款垫资");
		}

		// The gallery spans the full width at one sixth of the screen height; on a 1080x1920
		// screen that is 1080x320.
		int width = metrics.widthPixels;
		int height = metrics.heightPixels;
		
		if("0".equals(isOpen)){
			ll_no_quanxuan.setVisibility(View.VISIBLE);
		}
		HomeAdapter adapter = new HomeAdapter(mContext, list);
		gv_home_rukou.setAdapter(adapter);
		iv_home_ad.setLayoutParams(new RelativeLayout.LayoutParams(width, height / 6));
		// One indicator dot per ad picture. Without pictures the gallery is hidden and no dots are
		// built.
		if (picUrl.size() > 0) {
			initImgNum(picUrl.size());
			iv_home_ad.setVisibility(View.VISIBLE);
			adAdapter = new GalleryAdapter(mContext, picUrl);
			iv_home_ad.setAdapter(adAdapter);
		} else {
			iv_home_ad.setVisibility(View.GONE);
		}
		
		//列表的点击事件
		gv_home_rukou.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Dispatch is by label text, and each product opens the online loan screen with
				// its own type code from 1 to 7.
				if("按揭贷款".equals(list.get(position))){
					Analytics.trackEvent("搜房帮-"+UtilsLog.version+"-A-金融贷款列表页", "点击","按揭贷款");
					intent.setClass(mContext, OnlineLoanActivity.class);
					intent.putExtra("type", 1);
					startActivity(intent);
				}else if("二手房首付贷".equals(list.get(position))){
					Analytics.trackEvent("搜房帮-"+UtilsLog.version+"-A-金融贷款列表页", "点击","二手房首付贷");
					intent.setClass(mContext, OnlineLoanActivity.class);
					intent.putExtra("type", 2);
					startActivity(intent);
				}else if("经营贷款".equals(list.get(position))){
					Analytics.trackEvent("搜房帮-"+UtilsLog.version+"-A-金融贷款列表页", "点击","经营贷");
					intent.setClass(mContext, OnlineLoanActivity.class);
					intent.putExtra("type", 3);
					startActivity(intent);
				}else if("赎楼贷款".equals(list.get(position))){
					Analytics.trackEvent("搜房帮-"+UtilsLog.version+"-A-金融贷款列表页", "点击","赎楼贷款");
					intent.setClass(mContext, OnlineLoanActivity.class);
					intent.putExtra("type", 4);
					startActivity(intent);
				}else if("尾款垫资".equals(list.get(position))){
					Analytics.trackEvent("搜房帮-"+UtilsLog.version+"-A-金融贷款列表页", "点击","尾款垫资");
					intent.setClass(mContext, OnlineLoanActivity.class);
					intent.putExtra("type", 5);
					startActivity(intent);
				}else if("新房首付贷".equals(list.get(position))){
					Analytics.trackEvent("搜房帮-"+UtilsLog.version+"-A-金融贷款列表页", "点击","新房首付贷");
					intent.setClass(mContext, OnlineLoanActivity.class);
					intent.putExtra("type", 6);
					startActivity(intent);
				} else if("税贷".equals(list.get(position))){
					Analytics.trackEvent("搜房帮-"+UtilsLog.version+"-A-金融贷款列表页", "点击","税贷");
					intent.setClass(mContext, OnlineLoanActivity.class);
					intent.putExtra("type", 7);
					startActivity(intent);
				}
			}
		});
		
		//广告点击事件
		iv_home_ad.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				Analytics.trackEvent("搜房帮-"+UtilsLog.version+"-A-金融贷款列表页", "点击","广告");
				intent.setClass(mContext, WebActivity.class);
				// The position indexes redirect directly, which relies on redirect being filled in
				// step with the pictures shown.
				intent.putExtra("wapUrl", redirect.get(arg2));
				intent.putExtra("title", "活动详情");
				startActivity(intent);
			}
		});
		
		//广告图片滑动事件
		iv_home_ad.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				// Moving the gallery also moves the highlighted dot to the same index.
				changePosition(arg2);
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
				
			}
		});
	}

	/**
	 * 根据条目位置设置第几个小圆点被选中
	 */
	private void changePosition(int arg2) {
		// The previously highlighted dot is reset before the new one is set. getChildAt returns
		// null for an index past the last child, so the null check covers a selection beyond the
		// dot count.
		if (currentImg != null) {

			currentImg.setImageResource(R.drawable.image_switcher_btn);
		}
		currentImg = (ImageView) ll_imgswitch.getChildAt(arg2);
		if (currentImg != null) {
			currentImg.setImageResource(R.drawable.image_switcher_btn_selected);
		}
	}
	/**
	 * 初始化圆点数量
	 */
	private void initImgNum(int size) {
		// Old dots are removed so that rebuilding after a retry does not append a second row.
		ll_imgswitch.removeAllViews();
		for (int i = 0; i < size; i++) {
			ImageView iv = new ImageView(mContext);
			iv.setImageResource(R.drawable.image_switcher_btn);
			ll_imgswitch.addView(iv);
		}
	}
	// 点击事件
	View.OnClickListener listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.ll_no_data:
				// The no-data view acts as a retry and reruns the whole config-then-pictures
				// chain.
				new getQuanxianAsyncTask().execute();
				break;
			case R.id.iv_home_ad:
				Analytics.trackEvent("搜房帮-"+UtilsLog.version+"-A-金融贷款列表页", "点击","广告");
				if (!StringUtils.isNullOrEmpty(adWap)) {
					intent.setClass(mContext, WebActivity.class);
					intent.putExtra("wapUrl", adWap);
					intent.putExtra("title", "活动详情");
					startActivity(intent);
				}
				break;
			case R.id.rl_home_baodan:
				Analytics.trackEvent("搜房帮-"+UtilsLog.version+"-A-金融贷款列表页", "点击","我的报单记录");
				startActivity(intent.setClass(mContext, MyLoanListActivity.class));
				break;
			case R.id.rl_home_jiangli:
				Analytics.trackEvent("搜房帮-"+UtilsLog.version+"-A-金融贷款列表页", "点击","我的奖励");
				startActivity(intent.setClass(mContext, MyRewardActivity.class));
				break;
			case R.id.rl_home_solvivo_phone_qudao:
				Analytics.trackEvent("搜房帮-"+UtilsLog.version+"-A-金融贷款列表页", "点击","渠道营销政策");
				intent.setClass(mContext, WebActivity.class);
				// policyurl is null until the config request supplies one, and it is passed on as
				// is.
				String wapUrl = policyurl;
				UtilsLog.i("info", wapUrl);
				intent.putExtra("wapUrl", wapUrl);
				intent.putExtra("title", "渠道营销政策");
				startActivity(intent);
				break;
			case R.id.rl_home_solvivo_loanguide:
				Analytics.trackEvent("搜房帮-"+UtilsLog.version+"-A-金融贷款列表页", "点击","贷款指南");
				intent.setClass(mContext, WebActivity.class);
				intent.putExtra("wapUrl", zhinanurl);
				intent.putExtra("title", "贷款指南");
				startActivity(intent);
				break;
			default:
				break;
			}

		}
	};

	// 创建广告适配器
	class GalleryAdapter extends BaseListAdapter<String> {
		public GalleryAdapter(Context context, List<String> values) {
			super(context, values);
		}

		@Override
		protected View getItemView(View convertView, int position) {
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(R.layout.pic, null);
				holder.iv = (ImageView) convertView.findViewById(R.id.iv_big);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			LoaderImageExpandUtil.displayImage(mValues.get(position), holder.iv);
			return convertView;
		}

		class ViewHolder {
			ImageView iv;
		}

	}
	//创建列表适配器
	class HomeAdapter extends BaseListAdapter<String> {

		public HomeAdapter(Context context, List<String> values) {
			super(context, values);
		}
		@Override
		protected View getItemView(View convertView, int position) {
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(R.layout.loan_home_gv_item, null);
				holder.iv_title = (ImageView) convertView.findViewById(R.id.iv_title);
				holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();

			}
			holder.tv_title.setText(mValues.get(position));

			// The icon is chosen by matching the label. A label with no branch here keeps whatever
			// background the recycled view already had.
			if ("按揭贷款".equals(mValues.get(position))) {
				holder.iv_title.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.anjie));
			} else if ("二手房首付贷".equals(mValues.get(position))) {
				holder.iv_title.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.soufu));
			} else if ("经营贷款".equals(mValues.get(position))) {
				holder.iv_title.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.jingying));
			} else if ("赎楼贷款".equals(mValues.get(position))) {
				holder.iv_title.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.shulou));
			} else if ("尾款垫资".equals(mValues.get(position))) {
				holder.iv_title.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.weizhi));
			} else if ("新房首付贷".equals(mValues.get(position))) {
				holder.iv_title.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.xf_loan));
			}
			
			return convertView;
		}

		class ViewHolder {
			ImageView iv_title;
			TextView tv_title;

		}
	}
	// 请求广告图片接口
	class GetPics extends AsyncTask<Void, Void, QueryResult3<AdPicConfigEntity>> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected QueryResult3<AdPicConfigEntity> doInBackground(Void... params) {
			HashMap<String, String> map = new HashMap<String, String>();

			map.put("messagename", "GetSfbAppAdPicList");
			map.put("city", mApp.getUserInfo().city);
			HashMap<String, Boolean> map1 = new HashMap<String, Boolean>();
			map1.put("message", true);
			map1.put("code", true);
			QueryResult3<AdPicConfigEntity> bean = null;
			try {
				bean = AgentApi.getQueryResultByPullXmlByYxd1(map, "adpicconfig", AdPicConfigEntity.class, map1);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return bean;
		}

		@Override
		protected void onPostExecute(QueryResult3<AdPicConfigEntity> result) {
			super.onPostExecute(result);
			// "100" marks success. On failure or a null result the previous picture lists are
			// kept, and initView still runs, so the screen is built even without ads.
			if (result != null && "100".equals(result.code)) {
				List<AdPicConfigEntity> entities = result.getList();
				if (entities != null) {
					// 重新加载时先清空旧的广告数据
					picUrl.clear();
					redirect.clear();
					for (int i = 0; i < entities.size(); i++) {
						picUrl.add(entities.get(i).picurl);
						redirect.add(entities.get(i).redirect);
					}
				}
			}
			initView();
		}
	}

	/*
	 * 获取权限
	 */
	class getQuanxianAsyncTask extends AsyncTask<Void, Void, LoanHomeEntity> {

		@Override
		protected void onPreExecute() {
			// An existing dialog that is still showing is reused instead of stacking a second one.
			if (mProcessDialog == null || !mProcessDialog.isShowing()) {
				if (!LoanHomeActivity.this.isFinishing()) {
					mProcessDialog = Utils.showProcessDialog(mContext, "正在获取信息.......");
				}
			}
			// Dismissing the dialog, for example with the back key, cancels the task.
			// onPostExecute is then skipped, so neither the picture request nor initView runs.
			mProcessDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface arg0) {
					mProcessDialog.dismiss();
					cancel(true);
				}
			});
			super.onPreExecute();
		}

		@Override
		protected LoanHomeEntity doInBackground(Void... params) {

			HashMap<String, String> map = new HashMap<String, String>();
			LoanHomeEntity loanHomeEntity = null;
			try {
				map.put("messagename", "SfbDefaultPage");
				map.put("city", mApp.getUserInfo().city);
				loanHomeEntity = AgentApi.getBeanByPullXml(map, LoanHomeEntity.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return loanHomeEntity;
		}

		@Override
		protected void onPostExecute(LoanHomeEntity result) {
			super.onPostExecute(result);
			// The dialog is closed before the result is checked, so it closes on success and on
			// failure alike.
			mProcessDialog.dismiss();
			if (result != null) {
				if ("100".equals(result.code)) {
					ll_no_data.setVisibility(View.GONE);
					if (!StringUtils.isNullOrEmpty(result.isshulouopen)) {
						isShulouOpen = result.isshulouopen;
					}
					if (!StringUtils.isNullOrEmpty(result.iswkdzopen)) {
						isWkdzOpen = result.iswkdzopen;
					}
					if (!StringUtils.isNullOrEmpty(result.isxfsfdxyopen)) {
						isXfsfdOpen = result.isxfsfdxyopen;
					}

					if (!StringUtils.isNullOrEmpty(result.isanjiedaiopen)) {
						isanjiedaiopen = result.isanjiedaiopen;
					}

					if (!StringUtils.isNullOrEmpty(result.isesfsfdopen)) {
						isesfsfdopen = result.isesfsfdopen;
					}

					if (!StringUtils.isNullOrEmpty(result.servicephone)) {
						servicephone = result.servicephone;
						// The phone icon is added only when this screen has its own header,
						// meaning it is not embedded.
						if(StringUtils.isNullOrEmpty(isLeft)){
							setRight1Drawable(R.drawable.phoneselect);
						}
					}
					if (!StringUtils.isNullOrEmpty(result.policyurl)) {
						policyurl = result.policyurl;
					}
					if (!StringUtils.isNullOrEmpty(result.zhinanurl)) {
						zhinanurl = result.zhinanurl;
					}
				}
			} else {
				// A null result shows the retry view. A non-null result whose code is not "100"
				// changes neither the fields nor the retry view.
				ll_no_data.setVisibility(View.VISIBLE);
			}
			// The picture request starts after every completed config request, whatever its
			// outcome, so initView always runs at the end of the chain.
			new GetPics().execute();
		}
		
		@Override
		protected void onCancelled() {
			super.onCancelled();
			// Cancellation also closes the progress dialog, because onPostExecute, which normally
			// closes it, is not called.
			mProcessDialog.dismiss();
			cancel(true);
		}
	}

	@Override
	public void handlerRightBtn() {
		showPhoneDialog(servicephone);
	}

	@Override
	public void handlerMiddle() {

	}

	@Override
	public void handlerRightBtn2() {

	}

}
