/*
 * Shows the result of scanning a store's QR code and lets the signed-in agent bind to that store
 * or go on to rebind. onCreate takes the store id from the intent and runs AGetAgentInformation
 * (418.aspx) to load the company and store names. Next it runs AidentityOfAgent (412.aspx) to get
 * the agent's identity and same-city flag, first fetching the seller id through SelleridAsyncTask
 * if it is empty. initJumpButton then turns that state into either the action button or a notice.
 * A click picks a task from the button's text: rebinding runs ACheckingAgent (420.aspx), and
 * binding runs ABindInformationTask (419.aspx) followed by AsyUpdateUserState.
 */
package solrinor.app.xft.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agentcloud.activity.CaptureActivity;
import com.solvivo.agentcloud.utils.ShareUtils;
import com.solvivo.agentcloud.utils.StringUtils;
import com.solvivo.agentcloud.utils.Utils;
import com.solvivo.agentcloud.utils.UtilsLog;
import com.solvivo.agentcloud.utils.analytics.Analytics;

import java.util.HashMap;

import solrinor.app.xft.BaseActivity;
import solrinor.app.xft.entity.BaseEntity;
import solrinor.app.xft.entity.SearchInformationOfCheckingAgeng;
import solrinor.app.xft.entity.SearchTheIdentifyOfAgengInfo;
import solrinor.app.xft.fenbao.SolvivoConstants;
import solrinor.app.xft.net.HttpApi;
import solrinor.app.xft.utils.SelleridAsyncTask;

public class ResultOfQrCodeActivity extends BaseActivity {
	private RelativeLayout rl_store_id_show,rl_store_name_show,rl_company_name_show;
	private TextView tv_store_id,tv_store_name,tv_company_name,tv_notice;
	private  Button btn_continue;//去改绑/绑定门店按钮
	/**
	 * StoreId starts as the intent extra and is replaced by the server's StoreAgencyId once the
	 * store lookup succeeds.
	 */
	private String StoreId,StoreName,AgencyName;//id 门店名称 公司名字
	/**
	 * mIsSameCity stays null unless the identity response marks the store as being in another
	 * city, which sets it to "001".
	 */
	private String mIdentity , mIsSameCity;//0需要判断的 1未绑定 2已绑定 -1审核中
	/**
	 * Shared by ABindInformationTask and ACheckingAgent; each onPostExecute dismisses whichever
	 * dialog was assigned last.
	 */
	private Dialog dialog;
	ShareUtils shareUtils = new ShareUtils(mContext);
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.xft_result_of_qrcode, 3);
		setTitle("返回", "扫描结果", "");
		Analytics.showPageView(SolvivoConstants.GA_PREFIX + UtilsLog.version
				+ "-A-" + "扫描结果页");
		InitView();
		// Without a store id nothing can be looked up, so the page toasts and closes; finish()
		// only schedules the close, so InitListener below still runs.
		StoreId = getIntent().getStringExtra("StoreId");
		if (!StringUtils.isNullOrEmpty(StoreId)) {
			new AGetAgentInformation().execute("418.aspx");
		}else {
			toast("门店id为空！");
			finish();
		}
		InitListener();
	}

	/**
	 * 设置监听点击事件
	 */
	private void InitListener() {
		btn_continue.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The click acts only while the button is visible; initJumpButton hides it in
				// every state that has no action.
				if (btn_continue.getVisibility() == View.VISIBLE) {
					String btnContent = btn_continue.getText().toString();
					// Dispatch depends on the button text, so these literals must match the texts
					// initJumpButton sets.
					if ("去改绑".equals(btnContent)) {
						Analytics.trackEvent(SolvivoConstants.GA_PREFIX
								+ "-A-" + "扫描结果页", "点击", "去改绑");
						new ACheckingAgent().execute("420.aspx");
					}else if ("绑定门店".equals(btnContent)) {
						Analytics.trackEvent(SolvivoConstants.GA_PREFIX
								+ "-A-" + "扫描结果页", "点击", "绑定门店");
						new ABindInformationTask().execute("419.aspx");
					}
				}
			}
		});
	}
	/**
	 * 绑定门店异步请求
	 */
	class ABindInformationTask extends AsyncTask<String, Void, BaseEntity>{

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog = Utils.showProcessDialog_xft(mContext);
			// Dismissing the progress dialog, for example with the back key, cancels the task, and
			// AsyncTask then skips onPostExecute; the dismiss in onPostExecute also fires this
			// listener, but cancelling a task that has already finished has no effect.
			dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					ABindInformationTask.this.cancel(true);
				}
			});
		}
		@Override
		protected BaseEntity doInBackground(String... params) {
			HashMap<String, String> maps = new HashMap<String, String>();
			BaseEntity mEntity = null;
			// The bind request carries both the scanned store id and the current seller id.
			maps.put("esfStoreID", StoreId);
			maps.put("sellerID", mApp.getUserInfo().sellerid);
			try {
				mEntity = HttpApi.getBeanByPullXml(params[0], maps, BaseEntity.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return mEntity;
		}

		@Override
		protected void onPostExecute(BaseEntity result) {
			super.onPostExecute(result);
			dialog.dismiss();
			if (result !=null) {
				// "100" is the success code; any other code shows the server's message, and the
				// page stays open.
				if ("100".equals(result.result)) {
					toast("操作成功！");
					// Refreshes the cached identity, and that task closes this page and the
					// scanner.
					new AsyUpdateUserState().execute();//更新数据
				}else {
					toast(result.message);
				}
			}else {
				// A null result means the request threw or returned nothing parseable.
				toast("网络异常，请重新尝试!");
			}
		}
	}
	/**
	 * 去改绑跳转条件
	 */
	class ACheckingAgent extends AsyncTask<String, Void, SearchTheIdentifyOfAgengInfo>{
		@Override
		protected void onPreExecute() {
			 dialog = Utils.showProcessDialog_xft(mContext);
			 dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					ACheckingAgent.this.cancel(true);
					
				}
			});
			super.onPreExecute();
		}
		@Override
		protected SearchTheIdentifyOfAgengInfo doInBackground(String... params) {
			HashMap<String, String> maps = new HashMap<String, String>();
			SearchTheIdentifyOfAgengInfo mEntity = null;
			// Only the seller id is sent; the answer covers the agent's own rebinding application,
			// not the scanned store.
			maps.put("SellerId", mApp.getUserInfo().sellerid);
			try {
				mEntity = HttpApi.getBeanByPullXml(params[0], maps, SearchTheIdentifyOfAgengInfo.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return mEntity;
		}

		@Override
		protected void onPostExecute(SearchTheIdentifyOfAgengInfo result) {
			super.onPostExecute(result);
			dialog.dismiss();
			if (result != null) {
				// If either field is empty, nothing happens after the dialog closes: no message,
				// no navigation.
				if (!StringUtils.isNullOrEmpty(result.isOverOneMonth) && !StringUtils.isNullOrEmpty(result.status)) {
					Intent intent = new Intent(ResultOfQrCodeActivity.this, StoresToBindActivity.class);
					// Status "0" forwards without the one-month check and without the store
					// extras.
					if ("0".equals(result.status)) {//审核中
						intent.putExtra("check", "审核中");
						startActivityForAnima(intent);
						finish();
					}else if ("1".equals(result.status)) {//已通过
						// isOverOneMonth "0" blocks the rebind with a toast and keeps this page
						// open; any other value continues to StoresToBindActivity.
						if ("0".equals(result.isOverOneMonth)) {
							toast("一个月内只能变更一次门店~\n   您暂时不能申请改绑");
						}else {
							// Statuses 1, 2 and 3 differ only in the "check" label; each passes
							// whichever of company, store name and store id are non-empty.
							intent.putExtra("check", "已通过");
							if (!StringUtils.isNullOrEmpty(AgencyName)) {
								intent.putExtra("AgencyName", AgencyName);
							}
							if (!StringUtils.isNullOrEmpty(StoreName)) {
								intent.putExtra("StoreName", StoreName);
							}
							if (!StringUtils.isNullOrEmpty(StoreId)) {
								intent.putExtra("StoreId", StoreId);
							}
							startActivityForAnima(intent);
							finish();
						}
					}else if ("2".equals(result.status)) {//未通过
						if ("0".equals(result.isOverOneMonth)) {
							toast("一个月内只能变更一次门店~\n   您暂时不能申请改绑");
						}else {
							intent.putExtra("check", "未通过");
							if (!StringUtils.isNullOrEmpty(AgencyName)) {
								intent.putExtra("AgencyName", AgencyName);
							}
							if (!StringUtils.isNullOrEmpty(StoreName)) {
								intent.putExtra("StoreName", StoreName);
							}
							if (!StringUtils.isNullOrEmpty(StoreId)) {
								intent.putExtra("StoreId", StoreId);
							}
							startActivityForAnima(intent);
							finish();
						}
					}else if ("3".equals(result.status)) {//无记录
						if ("0".equals(result.isOverOneMonth)) {
							toast("一个月内只能变更一次门店~\n   您暂时不能申请改绑");
						}else {
							intent.putExtra("check", "无记录");
							if (!StringUtils.isNullOrEmpty(AgencyName)) {
								intent.putExtra("AgencyName", AgencyName);
							}
							if (!StringUtils.isNullOrEmpty(StoreName)) {
								intent.putExtra("StoreName", StoreName);
							}
							if (!StringUtils.isNullOrEmpty(StoreId)) {
								intent.putExtra("StoreId", StoreId);
							}
							startActivityForAnima(intent);
							finish();
						}
					}else if ("-99".equals(result.status)) {//请求异常
						toast("获取信息失败");
					}
				}
			}
			else {
				toast("获取信息失败");
			}
		}
	}
	/**
	 * 获取经纪人身份信息
	 */
	class AidentityOfAgent extends AsyncTask<String, Void, SearchTheIdentifyOfAgengInfo>{
		@Override
		protected void onPreExecute() {
			// Uses the base activity's page progress instead of the shared dialog, so this request
			// cannot be cancelled by dismissing it.
			onPreExecuteProgress();
			super.onPreExecute();
		}
		@Override
		protected SearchTheIdentifyOfAgengInfo doInBackground(String... params) {
			HashMap<String, String> maps = new HashMap<String, String>();
			SearchTheIdentifyOfAgengInfo mEntity = null;
			maps.put("SellerId", mApp.getUserInfo().sellerid);
			// Unlike ACheckingAgent, this lookup includes the store id, so the same-city flag
			// refers to the scanned store.
			maps.put("storeId", StoreId);
			try {
				mEntity = HttpApi.getBeanByPullXml(params[0], maps, SearchTheIdentifyOfAgengInfo.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return mEntity;
		}

		@Override
		protected void onPostExecute(SearchTheIdentifyOfAgengInfo result) {
			super.onPostExecute(result);
			onPostExecuteProgress();
			if (result != null) {
				// identity may be null here; initJumpButton then shows the failure notice.
				mIdentity = result.identity;
				// Example: isSameCity "0" gives "001" (another city), while "1" or an empty value
				// leaves mIsSameCity unchanged.
				if (!StringUtils.isNullOrEmpty(result.isSameCity) && !"1".equals(result.isSameCity)) {
					mIsSameCity = "001";//跨城
				}
				initJumpButton();
			}else {
				// "000" marks a failed identity request, so initJumpButton can show the failure
				// notice.
				mIdentity = "000";
				initJumpButton();
			}
		}
	}
	/**
	 * 跳转按钮的逻辑判断
	 */
	private void initJumpButton() {
		// Maps mIdentity, plus mIsSameCity for identities "1" and "2", to either a visible button
		// or a visible notice, never both. Example: identity "2" with mIsSameCity null shows
		// "绑定门店"; the same identity with "001" shows the city notice.
		if (!StringUtils.isNullOrEmpty(mIdentity)) {
			// Identity "0" needs no binding, so the button is hidden and a partner notice is
			// shown.
			if ("0".equals(mIdentity)) {//0需要判断
				btn_continue.setVisibility(View.GONE);
				tv_notice.setVisibility(View.VISIBLE);
				String partner = "您已经是我们的合作伙伴啦~\n不需要绑定门店，就可结佣哦~";
				tv_notice.setText(partner);
			}else if ("1".equals(mIdentity)) {//本身为未绑定
				if ("001".equals(mIsSameCity)) {//跨城
					btn_continue.setVisibility(View.GONE);
					tv_notice.setVisibility(View.VISIBLE);
					String failure = "您只能绑定本城市的门店哦~\n请返回扫描本城市门店的二维码";
					tv_notice.setText(failure);
				}else {
					btn_continue.setText("去改绑");
					btn_continue.setVisibility(View.VISIBLE);
					tv_notice.setVisibility(View.GONE);
				}
			}else if ("2".equals(mIdentity)) {//本身为已绑定
				if ("001".equals(mIsSameCity)) {//跨城
					btn_continue.setVisibility(View.GONE);
					tv_notice.setVisibility(View.VISIBLE);
					String failure = "您只能绑定本城市的门店哦~\n请返回扫描本城市门店的二维码";
					tv_notice.setText(failure);
				}else {
					btn_continue.setText("绑定门店");
					btn_continue.setVisibility(View.VISIBLE);
					tv_notice.setVisibility(View.GONE);
				}
			}else if ("-1".equals(mIdentity)) {//本身为审核中
				// Identity "-1" shows the bind button without checking the city flag.
				btn_continue.setText("绑定门店");
				btn_continue.setVisibility(View.VISIBLE);
				tv_notice.setVisibility(View.GONE);
			}else if ("000".equals(mIdentity)) {//网络异常，身份信息获取为空
				btn_continue.setVisibility(View.GONE);
				tv_notice.setVisibility(View.VISIBLE);
				String failure = "获取身份信息失败~\n请返回重新扫描二维码";
				tv_notice.setText(failure);
			}else{
				btn_continue.setVisibility(View.GONE);
				tv_notice.setVisibility(View.VISIBLE);
				String failure = "获取身份信息失败~\n请返回重新扫描二维码";
				tv_notice.setText(failure);
			}
		}else {
			btn_continue.setVisibility(View.GONE);
			tv_notice.setVisibility(View.VISIBLE);
			String failure = "获取身份信息失败~\n请返回重新扫描二维码";
			tv_notice.setText(failure);
		}
	}

	/**
	 * 初始化控件
	 */
	private void InitView() {
		btn_continue = (Button) findViewById(R.id.btn_continue);
		tv_notice = (TextView) findViewById(R.id.tv_notice);
		tv_store_id = (TextView) findViewById(R.id.tv_store_id);
		tv_store_name = (TextView) findViewById(R.id.tv_store_name);
		tv_company_name = (TextView) findViewById(R.id.tv_company_name);
		rl_company_name_show = (RelativeLayout) findViewById(R.id.rl_company_name_show);
		rl_store_name_show = (RelativeLayout) findViewById(R.id.rl_store_name_show);
		rl_store_id_show = (RelativeLayout) findViewById(R.id.rl_store_id_show);
	}
	
	/**
	 * 给数据处赋值
	 */
	private void mInitDate() {
		// Each row is hidden when its value is empty; AgencyName is never empty here because the
		// store lookup substitutes a placeholder.
		if (!StringUtils.isNullOrEmpty(AgencyName)) {
			tv_company_name.setText(AgencyName);
		}else {
			rl_company_name_show.setVisibility(View.GONE);
		}
		if (!StringUtils.isNullOrEmpty(StoreName)) {
			tv_store_name.setText(StoreName);
		}else {
			rl_store_name_show.setVisibility(View.GONE);
		}
		if (!StringUtils.isNullOrEmpty(StoreId)) {
			tv_store_id.setText(StoreId);
		} else {
			rl_store_id_show.setVisibility(View.GONE);
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	protected void onPause() {
		try {
			// Closes the scanner through its static reference; the exception is swallowed, which
			// covers the reference being null.
			CaptureActivity.activity.finish();// 关闭扫描页面
		} catch (Exception e) {
		}
		super.onPause();
	}
	/**
	 * 获取经纪人门店的基本信息
	 */
	class AGetAgentInformation extends AsyncTask<String, Void, SearchInformationOfCheckingAgeng>{

		@Override
		protected void onPreExecute() {
			onPreExecuteProgress();
			super.onPreExecute();
		}
		@Override
		protected SearchInformationOfCheckingAgeng doInBackground(String... params) {
			HashMap<String, String> maps = new HashMap<String, String>();
			SearchInformationOfCheckingAgeng mEntity = null;
			// Only the store id is sent; names and the canonical store id come back in the
			// response.
			maps.put("storeId", StoreId);
			try {
				mEntity = HttpApi.getBeanByPullXml(params[0], maps, SearchInformationOfCheckingAgeng.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return mEntity;
		}

		@Override
		protected void onPostExecute(SearchInformationOfCheckingAgeng result) {
			super.onPostExecute(result);
			if (result != null) {
				// Progress is closed here only on a response; the null branch below uses
				// onExecuteProgressError instead.
				onPostExecuteProgress();
				// A result code other than 100, 101 or 99 leaves the page open with no button
				// state set.
				if("100".equals(result.result)){
					if(!StringUtils.isNullOrEmpty(result.AgencyName)){
						AgencyName = result.AgencyName;
					}else{
						AgencyName = "无公司信息";
					}
					StoreName = result.StoreName;
					// Later requests use this server id; if it comes back empty the page shows the
					// identity failure notice instead of querying.
					StoreId = result.StoreAgencyId;
					mInitDate();//赋值
					
					//查询身份信息，异步请求
					if (!StringUtils.isNullOrEmpty(StoreId)) {
						// The identity query needs a seller id, so an empty one is fetched first
						// and the query chains from its callback.
						if (StringUtils.isNullOrEmpty(mApp.getUserInfo().sellerid)&& !"0".equals(mApp.getUserInfo().sellerid)) {
							// 需要sellerid 执行id查询
							SelleridAsyncTask getSelleridAsync = new SelleridAsyncTask(ResultOfQrCodeActivity.this, false);
							getSelleridAsync.setCallbackListener(new SelleridAsyncTask.CallbackListener() {

								@Override
								public void updateData(boolean isSuccess,
										String count) {
									if (isSuccess) {
										new AidentityOfAgent().execute("412.aspx");
									}else {
										// mIdentity is still null here, so initJumpButton shows
										// the failure notice.
										initJumpButton();
										toast("经纪人的id为空！");
										onPostExecuteProgress();
									}
									
								}
							});
							getSelleridAsync.execute();
						}else {
							new AidentityOfAgent().execute("412.aspx");
						}
					}else {//门店id为空
						mIdentity = "000";
						initJumpButton();
					}
				}else if("101".equals(result.result)){
					toast(result.message);
					finish();
				}else if("99".equals(result.result)){
					toast(result.message);
					finish();
				}
			}else {
				// Also runs with mIdentity null, hiding the button and showing the failure notice.
				initJumpButton();
				onExecuteProgressError();
				toast("网络连接失败！");
			}
		}
	}
	class AsyUpdateUserState extends AsyncTask<Void, Void, BaseEntity> {

		@Override
		protected BaseEntity doInBackground(Void... params) {
			HashMap<String, String> map = new HashMap<String, String>();
			BaseEntity mBaseEntity = null;
			// Sends no seller id when there is no user info; this is the same 412.aspx endpoint as
			// the identity query but without a store id.
			if (mApp.getUserInfo() != null) {
				map.put("sellerid", mApp.getUserInfo().sellerid);
			}
			try {
				mBaseEntity = HttpApi.getBeanByPullXml("412.aspx", map, BaseEntity.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return mBaseEntity;
		}

		@Override
		protected void onPostExecute(BaseEntity result) {
			super.onPostExecute(result);
			if (result != null) {
				// The identity key includes the seller id, so cached identities are kept per
				// seller within the "checkUser" store.
				shareUtils.setStringForShare("checkUser", "checkUser"+ mApp.getUserInfo().sellerid, result.identity);
				shareUtils.setStringForShare("checkUser", "phone", result.phone);
				shareUtils.setStringForShare("checkUser", "agencyUrl", result.agencyUrl);
				shareUtils.setStringForShare("checkUser", "independentUrl", result.independentUrl);
				
				if("0".equals(result.identity)){//0需要判断
				}else if("1".equals(result.identity)){//身份：0需要判断、1未绑定(无门店，未审核)、2已绑定(拥有100%分销权限)、-1审核中
				}else if("2".equals(result.identity)){
				}else if("-1".equals(result.identity)){
				}
			}
			// Closes this page whatever the result, then closes the scanner if its static
			// reference is still set.
			finish();
			if (CaptureActivity.activity != null) {
				CaptureActivity.activity.finish();
			}
		}
	}
	
}
