/*
 * Shows the become-a-partner confirmation screen, where the user toggles an agree button, can open
 * the agreement web page, and submits the request. Submitting runs SubmitAsyn against 414.aspx
 * behind a progress dialog. A result code of "100" starts AsyUpdateUserState, which fetches the
 * user's state from 412.aspx, caches it in the "checkUser" shared store and then closes this
 * screen, while the success screen is opened at once.
 */
package solrinor.app.xft.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.solvivo.R;
import com.solvivo.agentcloud.utils.ShareUtils;
import com.solvivo.agentcloud.utils.StringUtils;
import com.solvivo.agentcloud.utils.Utils;
import com.solvivo.agentcloud.utils.analytics.Analytics;

import java.util.HashMap;

import solrinor.app.xft.BaseActivity;
import solrinor.app.xft.entity.BaseEntity;
import solrinor.app.xft.fenbao.SolvivoConstants;
import solrinor.app.xft.net.HttpApi;

/**
 * 成为合作伙伴页面
 */
public class ToBePartnerActivity extends BaseActivity {
	private Button btn_readAndAgree;
	private Button btn_partnerAgreement;
	private Button btn_submit;
	/**
	 * Starts false and is flipped on each tap of the agree button; true means the default image
	 * and a disabled submit button, false the agreed image and an enabled one.
	 */
	private boolean flag;
	private Dialog myDialog;
	public ShareUtils shareUtils;
	public String webUrl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.xft_to_be_partner, 1);
		setTitle("关闭", "成为合作伙伴", "");
		shareUtils = new ShareUtils(mContext);
		Analytics.showPageView(SolvivoConstants.GA_PREFIX + "-A-合作伙伴确认页");
		initView();
		registerListener();
	}

	/**
	 * 是否显示"同意"按钮的提交的背景色
	 * @param flag
	 */
	private void showSubmitTextAndColor(boolean flag) {
		if (flag) {
			btn_readAndAgree.setBackgroundResource(R.drawable.xft_agree_default);
			btn_submit.setBackgroundColor(Color.rgb(199, 199, 199));
			btn_submit.setText("提交");
			btn_submit.setClickable(false);
		} else {
			btn_readAndAgree.setBackgroundResource(R.drawable.xft_agree_ok);
			btn_submit.setBackgroundResource(R.drawable.xft_button_submit_bg);
			btn_submit.setClickable(true);
			btn_submit.setText("提交");
		}
	}

	private void registerListener() {
		btn_readAndAgree.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				flag = !flag;
				showSubmitTextAndColor(flag);
			}
		});
		btn_partnerAgreement.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Analytics.trackEvent(SolvivoConstants.GA_PREFIX + "-A-合作伙伴确认页", "点击",
						"合作伙伴协议链接");
				Intent intent = new Intent(mContext, HouseSpecialPriceDetailActivity.class);
				// Read on each click from the "checkUser" store, where AsyUpdateUserState saves
				// independentUrl, so the page shown is whatever was last cached.
				webUrl = shareUtils.getStringForShare("checkUser", "independentUrl");
				intent.putExtra("url", webUrl);
				intent.putExtra("title", "合作伙伴协议");
				startActivityForAnima(intent);
			}
		});
		btn_submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Analytics.trackEvent(SolvivoConstants.GA_PREFIX + "-A-合作伙伴确认页", "点击","提交按钮");
				SubmitAsyn submitAsyn = new SubmitAsyn();
				// The endpoint name reaches doInBackground as params[0].
				submitAsyn.execute(new String[]{"414.aspx"});
			}
		});
	}

	private void initView() {
		btn_readAndAgree = (Button) findViewById(R.id.btn_readAndAgree);
		btn_partnerAgreement = (Button) findViewById(R.id.btn_partnerAgreement);
		btn_submit = (Button) findViewById(R.id.btn_submit);
	}

	/**
	 * Runs after a successful submit to refresh and cache the seller's identity, phone and both
	 * agreement URLs.
	 */
	class AsyUpdateUserState extends AsyncTask<Void, Void, BaseEntity> {

		@Override
		protected BaseEntity doInBackground(Void... params) {
			HashMap<String, String> map = new HashMap<String, String>();
			// With no user info the request goes out with an empty map.
			if (mApp.getUserInfo() != null) {
				map.put("sellerid", mApp.getUserInfo().sellerid);
			}
			BaseEntity beanByPullXml;
			try {
				// Any network or parse failure becomes a null result, which onPostExecute treats
				// as nothing to cache.
				beanByPullXml = HttpApi.getBeanByPullXml("412.aspx", map, BaseEntity.class);
			} catch (Exception e) {
				e.printStackTrace();
				beanByPullXml = null;
			}

			return beanByPullXml;
		}

		@Override
		protected void onPostExecute(BaseEntity result) {
			super.onPostExecute(result);
			if (result != null) {
				// The identity key is per seller, for example "checkUser" followed by the seller
				// id "A1" gives "checkUserA1".
				shareUtils.setStringForShare("checkUser", "checkUser"+ mApp.getUserInfo().sellerid, result.identity);
				shareUtils.setStringForShare("checkUser", "phone", result.phone);
				shareUtils.setStringForShare("checkUser", "agencyUrl", result.agencyUrl);
				shareUtils.setStringForShare("checkUser", "independentUrl", result.independentUrl);
			}
			try {
				// Runs whether or not the fetch succeeded, so this screen always closes once the
				// refresh ends.
				finish();
			} catch (Exception e) {

			}
		}
	}

	class SubmitAsyn extends AsyncTask<String, Void, BaseEntity> {

		@Override
		protected BaseEntity doInBackground(String... params) {
			HashMap<String, String> map = new HashMap<String, String>();
			// The seller id is sent only when it is non-empty.
			if (mApp.getUserInfo() != null && !StringUtils.isNullOrEmpty(mApp.getUserInfo().sellerid)) {
				map.put("sellerid", mApp.getUserInfo().sellerid);
			}
			BaseEntity beanByPullXml;
			try {
				beanByPullXml = HttpApi.getBeanByPullXml(params[0], map, BaseEntity.class);
			} catch (Exception e) {
				e.printStackTrace();
				beanByPullXml = null;
			}
			return beanByPullXml;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Kept in a field so onPostExecute can dismiss the same dialog.
			myDialog = Utils.showProcessDialog_xft(mContext);
		}

		@Override
		protected void onPostExecute(BaseEntity result) {
			super.onPostExecute(result);
			myDialog.dismiss();
			if (result != null) {
				// Calling equals on the literal gives false rather than an exception when
				// result.result is null.
				if ("100".equals(result.result)) {
					// The refresh runs in the background while the success screen starts, and this
					// screen is finished later by that task.
					new AsyUpdateUserState().execute();
					Intent intentSuccess = new Intent(mContext, HaveBeenParnterActivity.class);
					startActivityForAnima(intentSuccess);
				} else {
					// Any other code shows the server's message.
					toast(result.message);
				}
			}
			else {
				toast("网络异常，请稍后重试");
			}
		}
	}
}
