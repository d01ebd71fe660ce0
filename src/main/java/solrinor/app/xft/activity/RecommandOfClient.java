/*
 * Lets the user register (报备) a client for a chosen property project and submit it to the server.
 * onCreate first checks a cached identity value: on "-1" it offers a choice dialog whose three
 * buttons each leave this screen. Otherwise it reads the client name and phone from the intent and
 * records in mPhoneIsHidered whether the phone has hidden digits. Picking a project through
 * SelectProjectActivity (request code 100) sets mLouPanID and mLouPanIsProtectHidNum. Those two
 * fields decide whether the phone is sent masked, sent as is, or completed from two typed digits.
 * The submit button builds mUpLoadPhone and starts AsyGetRecommand, which posts to the server and
 * routes by result code to a success screen or a toast.
 */
package solrinor.app.xft.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agentcloud.utils.ShareUtils;
import com.solvivo.agentcloud.utils.StringUtils;
import com.solvivo.agentcloud.utils.Utils;
import com.solvivo.agentcloud.utils.UtilsLog;
import com.solvivo.agentcloud.utils.analytics.Analytics;

import java.util.HashMap;

import solrinor.app.xft.BaseActivity;
import solrinor.app.xft.entity.BaobeiInfo;
import solrinor.app.xft.fenbao.SolvivoConstants;
import solrinor.app.xft.net.HttpApi;
import solrinor.app.xft.view.ChoiceDialog;

/**
 * 推荐客户
 *
 */
public class RecommandOfClient extends BaseActivity {
	protected String mClientName;//客户姓名
	protected String mClientPhone;//客户手机号
	private String mLouPanID;//楼盘ID
	private String mLouPanName;//楼盘名
	/**
	 * Assigned in the submit click handler and, for protected projects, in onActivityResult, then
	 * read by doInBackground; it keeps its previous value (or null) when no branch assigns it, for
	 * example on a protected project with a visible phone of 6 characters or fewer.
	 */
	private String mUpLoadPhone;//真正传到服务端的手机号
	/**
	 * Starts as "1", so until a project is chosen the phone counts as protected and the two-digit
	 * row stays hidden; onActivityResult falls back to "1" when the returned extra is empty.
	 */
	private String mLouPanIsProtectHidNum = "1";//楼盘是否保护手机号
	/**
	 * "1" when the phone has hidden digits, "0" otherwise; set once in onCreate and read by both
	 * the submit handler and onActivityResult.
	 */
	private String mPhoneIsHidered = "0";//手机号是否被隐藏过，用于界面的显示
	private TextView tv_client_name;
	private TextView tv_client_phone;
	private TextView tv_intent_loupan;
	private TextView tv_first_three;//客户手机号的前三位
	private TextView tv_last_six;//客户手机号的后六位
	private EditText et_add_two;//补足的2位
	private RelativeLayout rl_add_phone;//补足手机号
	private RelativeLayout rl_intent_loupan;
	private View vv_hideable;
	private Button btn_baobei ;
	private String result;
	private ShareUtils shareUtils = new ShareUtils(mContext);
	/**
	 * Shared between AsyGetRecommand, which shows and dismisses it, and onDestroy.
	 */
	private Dialog dialog = null;
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.xft_cash, 1);
		setTitle("返回", "报备", "");
		Analytics.showPageView(SolvivoConstants.GA_PREFIX + "-A-报备页");
		try {
			// The key joins "checkUser" with the seller id; any exception here, for example from
			// missing user info, is caught and printed, and the page then loads normally.
			result = shareUtils.getStringForShare("checkUser", "checkUser" + mApp.getUserInfo().sellerid);
			if (!StringUtils.isNullOrEmpty(result)) {
				// Each of the three dialog buttons finishes this activity, two of them after
				// opening CorporationActivity or ToBePartnerActivity.
				if ("-1".equals(result)) {
					new ChoiceDialog(RecommandOfClient.this).builder()
					.setAfterClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							finish();
						}
					}).setCompanyClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(RecommandOfClient.this, CorporationActivity.class);
							startActivityForAnima(intent);
							finish();
						}
					}).setPersonClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(RecommandOfClient.this, ToBePartnerActivity.class);
							startActivityForAnima(intent);
							finish();
						}
					}).show();
				} else if (StringUtils.isNullOrEmpty(result)) {
					toast("获取身份失败！！！");
					finish();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		initView();
		mClientName = getIntent().getStringExtra("BuyerName");
		mClientPhone = getIntent().getStringExtra("BuyerPhone");
		// A 9-character phone is treated as missing two middle digits, so "**" is inserted after
		// the third character: "138123456" becomes "138**123456" (11 characters) and is flagged
		// hidden; a phone that already contains "*" keeps its text and is also flagged hidden.
		if (mClientPhone.length()==9) {
			String firstThree = mClientPhone.substring(0, 3);
			String lastSix = mClientPhone.substring(3, mClientPhone.length());
			mClientPhone = firstThree + "**" + lastSix;
			mPhoneIsHidered = "1";
		}else if (mClientPhone.contains("*")) {
			mPhoneIsHidered = "1";
		}else {
			mPhoneIsHidered = "0";
		}
		// May be null here; the submit handler refuses to send until a project id is set.
		mLouPanID = getIntent().getStringExtra("loupanID");
		initData();
		initListener();
	}

	private void initView() {
		tv_client_name = (TextView) findViewById(R.id.tv_client_name);
		tv_client_phone = (TextView) findViewById(R.id.tv_client_phone);
		tv_intent_loupan = (TextView)findViewById(R.id.tv_intent_loupan);
		tv_first_three = (TextView)findViewById(R.id.tv_first_three);
		tv_last_six = (TextView)findViewById(R.id.tv_last_six);
		et_add_two = (EditText)findViewById(R.id.et_add_two);
		rl_add_phone = (RelativeLayout)findViewById(R.id.rl_add_phone);
		rl_intent_loupan = (RelativeLayout) findViewById(R.id.rl_intent_loupan);
		vv_hideable = findViewById(R.id.vv_hideable);
		btn_baobei = (Button) findViewById(R.id.btn_baobei);
	}
	private void initListener() {
		// Request code 100 is matched in onActivityResult; the current project id is passed along
		// as "tid".
		rl_intent_loupan.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(mContext, SelectProjectActivity.class);
				intent.putExtra("tid", mLouPanID);
				//跳转到选择楼盘界面
				startActivityForResultAndAnima(intent, 100);
			}
		});

		btn_baobei.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Protected project with a visible phone: "13812345678" is sent as "138" + "**" +
				// substring(5) = "138**345678"; with an already hidden phone the stored text is
				// sent unchanged.
				if ("1".equals(mLouPanIsProtectHidNum)) {//楼盘保护手机号
					if ("0".equals(mPhoneIsHidered)) {//客源的手机号是不隐藏的
						rl_add_phone.setVisibility(View.GONE);
						//截取手机号的前三位和后六位
						if (mClientPhone.length()>6) {
							String firstThree = mClientPhone.substring(0, 3);
							String lastSix = mClientPhone.substring(5, mClientPhone.length());
							mUpLoadPhone = firstThree + "**" + lastSix;
						}
					}else {//客源的手机号是隐藏的
						rl_add_phone.setVisibility(View.GONE);
						mUpLoadPhone = mClientPhone;
					}
				}else if ("0".equals(mLouPanIsProtectHidNum)) {//楼盘不保护手机号
					if ("0".equals(mPhoneIsHidered)) {//客源的手机号是不隐藏的
						rl_add_phone.setVisibility(View.GONE);
						mUpLoadPhone = mClientPhone;
					}else {//客源的手机号是隐藏的
						// Unprotected project with a hidden phone: the user must type exactly two
						// characters, which replace the hidden digits. For "138**345678", "138" +
						// "12" + "345678" gives "13812345678"; for a 9-character phone the last
						// six start at index 3.
						rl_add_phone.setVisibility(View.VISIBLE);
						if (mClientPhone.length()==9) {//缺两位的号码
							String firstThree = mClientPhone.substring(0, 3);
							String lastSix = mClientPhone.substring(3, mClientPhone.length());
							String typedTwo = et_add_two.getText().toString();
							if (typedTwo.length()!=2) {
								toast("请补齐手机号码~~");
								return;
							}
							mUpLoadPhone = firstThree + typedTwo + lastSix;
						}else if (mClientPhone.length()==11) {//第4、5位被隐藏的号码
							String firstThree = mClientPhone.substring(0, 3);
							String lastSix = mClientPhone.substring(5, mClientPhone.length());
							String typedTwo = et_add_two.getText().toString();
							if (typedTwo.length()!=2) {
								toast("请补齐手机号码~~");
								return;
							}
							mUpLoadPhone = firstThree  + typedTwo + lastSix;
						}
					}
				}
				// The project check runs after mUpLoadPhone has been updated, so a missing project
				// only shows a toast and sends nothing.
				if (StringUtils.isNullOrEmpty(mLouPanID)) {
					toast("请选择楼盘~~");
				}else {
					AsyGetRecommand asyGetRecommand = new AsyGetRecommand();
					// "109.aspx" arrives in doInBackground as params[0], the endpoint name passed
					// to HttpApi.
					asyGetRecommand.execute("109.aspx");
				}
			}
		});
	}
	private void initData() {
		tv_client_name.setText(mClientName);
		tv_client_phone.setText(mClientPhone);
		// Only sets the row's visibility; with the default "1" the two-digit row starts hidden
		// until a project says otherwise.
		if ("1".equals(mLouPanIsProtectHidNum)) {
			rl_add_phone.setVisibility(View.GONE);
		}else if ("0".equals(mLouPanIsProtectHidNum)) {
			rl_add_phone.setVisibility(View.VISIBLE);
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		//选择意向楼盘回调
		case 100:
			// The name and id are replaced only when the returned value is non-empty, so an empty
			// result leaves the earlier project name and id in place.
			if (data != null) {
				if (!StringUtils.isNullOrEmpty(data.getStringExtra("companyName"))) {
					mLouPanName = data.getStringExtra("companyName");
					tv_intent_loupan.setText(mLouPanName);
				}
			}
			if (data != null) {
				if (!StringUtils.isNullOrEmpty(data.getStringExtra("companyID"))) {
					mLouPanID = data.getStringExtra("companyID");
				}
			}
			if (data != null) {
				// Unlike the name and id, this value is replaced whenever data is present; null or
				// empty becomes "1".
				mLouPanIsProtectHidNum = data.getStringExtra("IsProtectHidNum");
				UtilsLog.i("Test", "mLouPanIsProtectHidNum的值"+mLouPanIsProtectHidNum);
				if (StringUtils.isNullOrEmpty(mLouPanIsProtectHidNum)){
					mLouPanIsProtectHidNum = "1";
				}
				// Repeats the submit handler's four cases for display. A protected project with a
				// visible phone shows the masked form and also stores it in mUpLoadPhone; an
				// unprotected project with a hidden phone shows the first three and last six
				// characters around the input box.
				if (("1").equals(mLouPanIsProtectHidNum)) {
					if ("0".equals(mPhoneIsHidered)) {//客户的手机号是不隐藏的
						rl_add_phone.setVisibility(View.GONE);
						if (mClientPhone.length()>6) {
							String firstThree = mClientPhone.substring(0, 3);
							String lastSix = mClientPhone.substring(5, mClientPhone.length());
							mUpLoadPhone = firstThree + "**" + lastSix;
							tv_client_phone.setText(mUpLoadPhone);
						}
					}else {//客户的手机号是隐藏的
						rl_add_phone.setVisibility(View.GONE);
						tv_client_phone.setText(mClientPhone);
					}
				}else if (("0").equals(mLouPanIsProtectHidNum)) {
					if ("0".equals(mPhoneIsHidered)) {//客户的手机号是不隐藏的
						rl_add_phone.setVisibility(View.GONE);
						tv_client_phone.setText(mClientPhone);
					}else {//客户的手机号是隐藏的
						rl_add_phone.setVisibility(View.VISIBLE);
						tv_client_phone.setText(mClientPhone);
						UtilsLog.i("Test", "mClientPhone的长度"+mClientPhone.length());
						if (mClientPhone.length()==9) {
							UtilsLog.i("Test", "mClientPhone的长度"+mClientPhone.length());
							String firstThree = mClientPhone.substring(0, 3);
							String lastSix = mClientPhone.substring(3, mClientPhone.length());
							tv_first_three.setText(firstThree);
							tv_last_six.setText(lastSix);
						}else if (mClientPhone.length()==11) {
							UtilsLog.i("Test", "mClientPhone的长度"+mClientPhone.length());
							String firstThree = mClientPhone.substring(0, 3);
							String lastSix = mClientPhone.substring(5, mClientPhone.length());
							tv_first_three.setText(firstThree);
							tv_last_six.setText(lastSix);
						}
					}
				}
			}
			break;
		}
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Closes the progress dialog if the activity is destroyed while a submit is still running.
		if (!isFinishing() && dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	/**
	 * Runs one submit request: a progress dialog on the UI thread, the HTTP call in the
	 * background, then routing on the returned result code.
	 */
	class AsyGetRecommand extends AsyncTask<String, Void, BaobeiInfo> {

		@Override
		protected void onPreExecute() {
			// Skips showing a dialog while one is already visible, so repeated taps on submit do
			// not stack dialogs.
			if (!isFinishing() && (dialog == null || !dialog.isShowing())) {
				dialog = Utils.showProcessDialog_xft(mContext, "正在提交...");
			}
			super.onPreExecute();

		}

		@Override
		protected void onPostExecute(BaobeiInfo result) {
			super.onPostExecute(result);
			if (!isFinishing() && dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
			if (result != null) {
				Intent intent = new Intent();
				// Slashes in the two time strings are replaced by dashes before they are passed
				// on; empty values stay "".
				String failtime = "";
				String CreateTime = "";
				if (!StringUtils.isNullOrEmpty(result.failtime)) {
					failtime = result.failtime.replace("/", "-");
				}
				if (!StringUtils.isNullOrEmpty(result.CreateTime)) {
					CreateTime = result.CreateTime.replace("/", "-");
				}
				intent.putExtra("name2",mClientName);
				intent.putExtra("phone", mClientPhone);
				// 100可报备
				if (result.result.equals("100") || result.result.equals("108") || result.result.equals("115") || result.result.equals("114")) {
					BaobeiInfo info = null;
					info = result;
					intent.setClass(mContext,BaoBeiSuccessActivity.class);
					if (info != null) {
						if (!StringUtils.isNullOrEmpty(info.DevelopHour)) {
							intent.putExtra("DevelopHour", info.DevelopHour);
						}
					}
					if (info != null) {
						if (!StringUtils.isNullOrEmpty(info.DevelopName)) {
							intent.putExtra("DevelopName", info.DevelopName);
						}
					}
					if (info != null) {
						if (!StringUtils.isNullOrEmpty(info.safehour)) {
							intent.putExtra("safehour", info.safehour);
						}
					}
					if (info != null) {
						if (!StringUtils.isNullOrEmpty(info.BuyerLockNum)) {
							intent.putExtra("BuyerLockNum", info.BuyerLockNum);
						}
					}
					if (info != null) {
						if (!StringUtils.isNullOrEmpty(failtime)) {
							intent.putExtra("failtime", failtime);
						}
					}
					if (info != null) {
						if (!StringUtils.isNullOrEmpty(info.buyerid)) {
							intent.putExtra("buyerid", info.buyerid);
						}
					}
					if (info != null) {
						if (!StringUtils.isNullOrEmpty(info.dongjie)) {
							intent.putExtra("dongjie", info.dongjie);
						}else {
							intent.putExtra("dongjie", "0");
						}
					}
					if (info != null) {
						if (!StringUtils.isNullOrEmpty(info.num)) {
							intent.putExtra("num", info.num);
						}
					}
					if (info != null) {
						if (!StringUtils.isNullOrEmpty(info.numall)) {
							intent.putExtra("numall", info.numall);
						}
					}
					if (info != null) {
						if (!StringUtils.isNullOrEmpty(info.LockIntegral)) {
							intent.putExtra("LockIntegral", info.LockIntegral);
						}
					}
					if (info != null) {
						if (!StringUtils.isNullOrEmpty(CreateTime)) {
							intent.putExtra("CreateTime", CreateTime);
						}
					}
					if (info != null) {
						if (!StringUtils.isNullOrEmpty(info.safehour)) {
							intent.putExtra("safehour", info.safehour);
						}
					}
					if (!StringUtils.isNullOrEmpty(mClientName)) {
						intent.putExtra("name", mClientName);
					}
					if (!StringUtils.isNullOrEmpty(result.result)) {
						intent.putExtra("result", result.result);
					}
					if (!StringUtils.isNullOrEmpty(result.tel)) {
						intent.putExtra("tel", result.tel);
					}
					if (!StringUtils.isNullOrEmpty(mLouPanID)) {
						intent.putExtra("tid", mLouPanID);
					}
					startActivityForAnima(intent);
					finish();
				}
				else if (result.result.equals("101")) {
					// 101, and the group of codes from 102 to 110 below, show the server's own
					// message; 112, 113, 107, 106 and 000 show fixed texts instead.
					toast(result.message);
				//112当前客户是开发商保护客户
				}else if (result.result.equals("112")) {
					toast("客户是开发商保护客户");
				//113当前客户是搜房保护客户 
				}else if (result.result.equals("113")) {
					toast("客户是搜房保护客户");
				//107当前客户已被当前登录用户报备了 
				}else if ("107".equals(result.result)) {
					toast("您已报备，请勿重复报备!");
				}else if (result.result.equals("106")) {
					toast("该楼盘已失效");
				}else if (result.result.equals("000")) {
					toast("接口读取错误！");
				}else if ("102".equals(result.result)
						|| "103".equals(result.result)
						|| "104".equals(result.result) || "105".equals(result.result)
						|| "106".equals(result.result)
						|| "109".equals(result.result) || "110".equals(result.result)) {
					toast(result.message);
				}else {
					// Any other code shows the server message, or a generic retry text when the
					// message is empty.
					toast(!StringUtils.isNullOrEmpty(result.message) ?result.message: "报备失败，请重试！");
				}
			}else {
				// A null bean means the request or parsing failed and doInBackground returned
				// null.
				toast("网络异常，请重新报备");
			}
		}

		@Override
		protected BaobeiInfo doInBackground(String... params) {
			// Builds the form fields; sellerid is omitted when user info or the id is missing, and
			// the price, layout and area fields are always sent blank with isnew fixed to "1".
			HashMap<String, String> map = new HashMap<String, String>();
			if (mApp.getUserInfo() != null && !StringUtils.isNullOrEmpty(mApp.getUserInfo().sellerid)) {
				map.put("sellerid", mApp.getUserInfo().sellerid);
			}
			map.put("tid", mLouPanID);
			map.put("BuyerName", mClientName);
			map.put("BuyerPhone", mUpLoadPhone);
			map.put("BPrice", "");
			map.put("EPrice", "");
			map.put("Doormodel", "");
			map.put("Area", "");
			map.put("isnew", "1");
			BaobeiInfo mLoupanBaoBeiInfo = null;
			try {
				// Exceptions are printed and swallowed, so a failure reaches onPostExecute as null
				// and shows the network error toast.
				mLoupanBaoBeiInfo = HttpApi.getBeanByPullXml(params[0], map,BaobeiInfo.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return mLoupanBaoBeiInfo;
		}
	}
}
