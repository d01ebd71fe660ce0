/*
 * Runs the sign-up flow for becoming a cooperating-company agent. An agreement toggle enables or
 * disables the next button. Next posts the seller id to 415.aspx; on code "100" it fetches
 * 412.aspx, caches identity, phone and two URLs in shared preferences under "checkUser", and
 * offers a dialog to either scan a code or enter company info. The protocol link and call button
 * read those cached values back. A single progress dialog, myDialog, is shared by the submit task,
 * the follow-up task, dismissSubmitDialog and onDestroy.
 */
package solrinor.app.xft.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agentcloud.activity.CaptureActivity;
import com.solvivo.agentcloud.utils.ShareUtils;
import com.solvivo.agentcloud.utils.StringUtils;
import com.solvivo.agentcloud.utils.Utils;
import com.solvivo.agentcloud.utils.analytics.Analytics;

import java.util.HashMap;

import solrinor.app.xft.BaseActivity;
import solrinor.app.xft.entity.BaseEntity;
import solrinor.app.xft.fenbao.SolvivoConstants;
import solrinor.app.xft.net.HttpApi;
import solrinor.app.xft.view.AlertDialog;
import solrinor.app.xft.view.CorprationDialog;

public class CorporationActivity extends BaseActivity {

	private TextView corpration_xieyi;
	private ImageView corpration_check, corpration_call;
	private LinearLayout corpration_next;
	private TextView corpration_hint;
	/**
	 * True means the agreement is checked and next is enabled. The field starts true, and every
	 * onResume sets it back to true.
	 */
	private boolean ischeck = true;
	private Dialog myDialog;
	private ShareUtils shareUtils = new ShareUtils(mContext);
	// 提示文案
	private String tip_str1 = "点击按钮，成为合作公司经纪人";
	private String tip_str2 = "您已成为合作公司经纪人";
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setView(R.layout.xft_corporation, 1);
		setActivityType((byte) 0);
		setTitle("关闭", "合作公司经纪人", "");
		initView();
		registerListener();
		Analytics.showPageView(SolvivoConstants.GA_PREFIX+"-A-合作公司经纪人");
	}

	private void registerListener() {
		corpration_xieyi.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Analytics.trackEvent(SolvivoConstants.GA_PREFIX+"-A-合作公司确认页",
						"点击", "合作公司协议链接");
				// Reads the agencyUrl that AsyCheckUserInfo saved, so the link shows whatever an
				// earlier successful check stored.
				String url = shareUtils.getStringForShare("checkUser",
						"agencyUrl");
				Intent intent = new Intent(mContext,HouseSpecialPriceDetailActivity.class);
				intent.putExtra("url", url);
				intent.putExtra("title", "合作公司协议");
				startActivityForAnima(intent);
			}
		});
		corpration_next.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Analytics.trackEvent(SolvivoConstants.GA_PREFIX+"-A-合作公司确认页",
						"点击", "下一步，门店绑定");
				// The empty-string argument is ignored by doInBackground. While the agreement is
				// unchecked, setClickable(false) keeps this handler from firing.
				new AsySubmit().execute("");
			}
		});
		corpration_call.setOnClickListener(new View.OnClickListener() {
			// Kept as a field of this listener so the nested call button can read the number
			// chosen on this click.
			private String phone;

			@Override
			public void onClick(View v) {
				Analytics.trackEvent(SolvivoConstants.GA_PREFIX+"-A-合作公司确认页",
						"点击", "拨打电话");	
				phone = shareUtils.getStringForShare("checkUser", "phone");
				if (StringUtils.isNullOrEmpty(phone)) {
					// This fallback number is used when nothing has been cached under "phone".
					phone = "4001234567";				
				}	
			   new AlertDialog(CorporationActivity.this).builder().setTitle("客服电话")
				.setMsg(phone).setPositiveButton("呼叫", new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// ACTION_CALL places the call directly instead of opening the dialer,
						// which on Android requires the CALL_PHONE permission.
						Intent intentcall = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+phone));
						startActivityForAnima(intentcall);
						
					}
				}).setNegativeButton("取消", new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						
					}
				}).show();
			}
		});

		corpration_check.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Unchecking hides the hint, shows the default icon, and greys out and disables
				// next; checking restores the tip_str1 hint, the ok icon and the enabled blue
				// button.
				if (ischeck) {
					corpration_hint.setVisibility(View.INVISIBLE);
					ischeck = false;
					corpration_check.setBackgroundResource(R.drawable.xft_agree_default);
					corpration_next.setClickable(false);
					corpration_next.setBackgroundColor(Color.parseColor("#c7c7c7"));
				} else {
					corpration_hint.setVisibility(View.VISIBLE);
					corpration_hint.setText(tip_str1);
					ischeck = true;
					corpration_check.setBackgroundResource(R.drawable.xft_agree_ok);
					corpration_next.setClickable(true);
					corpration_next.setBackgroundColor(Color.parseColor("#228ce2"));
				}
			}
		});
	}

	private void initView() {
		corpration_xieyi = (TextView) findViewById(R.id.corpration_xieyi);
		corpration_check = (ImageView) findViewById(R.id.corpration_check);
		corpration_next = (LinearLayout) findViewById(R.id.corpration_next);
		corpration_hint = (TextView) findViewById(R.id.corpration_hint);
		corpration_call = (ImageView) findViewById(R.id.corpration_call);
		corpration_hint.setVisibility(View.VISIBLE);
		corpration_hint.setText(tip_str1);
		corpration_hint.setTextColor(Color.parseColor("#ff6600"));
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Each resume resets the agreement to checked and restores the enabled look, even if the
		// user unchecked it before leaving.
		ischeck = true;
		if (ischeck) {
			corpration_hint.setVisibility(View.VISIBLE);
			corpration_hint.setText(tip_str1);
			corpration_check.setBackgroundResource(R.drawable.xft_agree_ok);
			corpration_next.setClickable(true);
			corpration_next.setBackgroundColor(Color.parseColor("#228ce2"));
		} else {
			corpration_hint.setVisibility(View.INVISIBLE);
			corpration_check.setBackgroundResource(R.drawable.xft_agree_default);
			corpration_next.setClickable(false);
			corpration_next.setBackgroundColor(Color.parseColor("#c7c7c7"));
		}

	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Closes this screen when a child started with request code 1001 returns result code 1001.
		if (requestCode==1001&&resultCode==1001) {
			finish();
		}
	};
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Dismisses only while the activity is not finishing and the dialog is still showing.
		if (!CorporationActivity.this.isFinishing() && myDialog != null && myDialog.isShowing()) {
			myDialog.dismiss();
		}		
	}

	private class AsySubmit extends AsyncTask<String, Void, BaseEntity> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The dialog is not cancelable; it is dismissed in
			// AsyCheckUserInfo.onPostExecute, or when the submit fails.
			myDialog = Utils.showProcessDialog_xft(mContext);
			myDialog.setCancelable(false);
		}

		@Override
		protected BaseEntity doInBackground(String... params) {

			BaseEntity baseEntity = null;
			HashMap<String, String> map = new HashMap<String, String>();
			// The seller id is added only when it is non-empty; otherwise the request is sent with
			// an empty map.
			if (mApp.getUserInfo() != null
					&& !StringUtils.isNullOrEmpty(mApp.getUserInfo().sellerid)) {
				map.put("sellerid", mApp.getUserInfo().sellerid);
			}
			try {
				baseEntity = HttpApi.getBeanByPullXml("415.aspx", map,
						BaseEntity.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return baseEntity;
		}

		@Override
		protected void onPostExecute(final BaseEntity result) {
			super.onPostExecute(result);
			if (result != null) {
				if ("100".equals(result.result)) {

					// On success the progress dialog stays open until AsyCheckUserInfo finishes,
					// and the hint switches to the confirmation text.
					corpration_hint.setText(tip_str2);
					new AsyCheckUserInfo().execute();
					// Scan opens CaptureActivity, and no-code opens BarCodeCompanyInfoActivity
					// with request 1001; both then finish this activity at once. Cancel does
					// nothing.
					new CorprationDialog(mContext).builder()
							.setScanCodeClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									Intent intent = new Intent(mContext,
											CaptureActivity.class);
									startActivityForAnima(intent);
									finish();
								}
							}).setNoCodeClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									Intent intent = new Intent(mContext,
											BarCodeCompanyInfoActivity.class);
									startActivityForResultAndAnima(intent,1001);
									finish();
								}
							}).setCancleClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {

								}
							}).show();
				} else {
					dismissSubmitDialog();
					// Shows the server's message if there is one, otherwise a generic retry text.
					toast(StringUtils.isNullOrEmpty(result.message) ? "请求你失败请重试！"
							: result.message);

				}
			} else {
				// A null result means the request or parsing threw.
				dismissSubmitDialog();
				toast("网络异常，请稍后重试");
			}
		}
	}

	/**
	 * Uses the same guards as onDestroy, so calling it after the dialog is gone has no effect.
	 */
	private void dismissSubmitDialog() {
		if (!CorporationActivity.this.isFinishing() && myDialog != null && myDialog.isShowing()) {
			myDialog.dismiss();
		}
	}

	/**
	 * Started only from a successful submit. Unlike AsySubmit, it adds the seller id whenever user
	 * info exists, even if the id is empty.
	 */
	class AsyCheckUserInfo extends AsyncTask<Void, Void, BaseEntity> {

		@Override
		protected BaseEntity doInBackground(Void... params) {
			BaseEntity baseEntity = null;
			HashMap<String, String> map = new HashMap<String, String>();
			if (mApp.getUserInfo() != null) {
				map.put("sellerid", mApp.getUserInfo().sellerid);
			}
			try {
				baseEntity = HttpApi.getBeanByPullXml("412.aspx", map,
						BaseEntity.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return baseEntity;
		}

		@Override
		protected void onPostExecute(BaseEntity result) {
			super.onPostExecute(result);
			// The dialog is dismissed before the null check, so progress also ends when this
			// request fails.
			if (!CorporationActivity.this.isFinishing() 
					&& myDialog != null && myDialog.isShowing() ) {
				myDialog.dismiss();
			}
			if (result != null) {
				// 将信息保存到sharedpreference
				shareUtils.setStringForShare("checkUser", "checkUser"
						+ mApp.getUserInfo().sellerid, result.identity);
				shareUtils.setStringForShare("checkUser", "phone",
						result.phone);
				shareUtils.setStringForShare("checkUser", "agencyUrl",
						result.agencyUrl);
				shareUtils.setStringForShare("checkUser", "independentUrl",
						result.independentUrl);

				if ("0".equals(result.identity) || "1".equals(result.identity)
						|| "2".equals(result.identity)) {
				} else if ("-1".equals(result.identity)) {
				}

			}
		}

	}
}
