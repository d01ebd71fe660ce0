/*
 * Shows the signed-in agent's verified qualification details, using a personal layout when the
 * user's customer type is "1" and a company layout otherwise. onCreate picks the layout, then
 * initView binds only that layout's views, initData starts the matching background fetch, and
 * registerListener wires the close and retry controls. Each AsyncTask sends a message name plus
 * the user's sfut and sfyt tokens through AgentApi, parses the JSON reply with Gson, and fills the
 * views on the main thread. A null result reveals the retry row, and tapping it runs the same kind
 * of task again.
 */
package com.solvivo.agentcloud.activity;

import android.app.Dialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.solvivo.R;
import com.solvivo.agentcloud.entity.json.HaveConfirmCompanyInfoEntity;
import com.solvivo.agentcloud.entity.json.HaveConfirmPersonInfoEntity;
import com.solvivo.agentcloud.manager.image.LoaderImageExpandUtil;
import com.solvivo.agentcloud.net.AgentApi;
import com.solvivo.agentcloud.ui.RemoteImageView;
import com.solvivo.agentcloud.utils.StringUtils;
import com.solvivo.agentcloud.utils.Utils;
import com.solvivo.agentcloud.utils.UtilsLog;
import com.solvivo.agentcloud.utils.analytics.Analytics;

import java.util.HashMap;
import java.util.Map;

/**
 * 已认证经纪人信息查询页面
 */
public class HaveConfirmedCompanyInfoActivity extends BaseActivity {
	// 个人认证相关信息
	private TextView tv_real_person_name, tv_confirm_personid, tv_confirm_city_person;
	private RemoteImageView iv_confirm_suolue_person_zheng, iv_confirm_suolue_person_fan;
	// 公司认证信息
	private TextView tv_confirm_company_name, tv_confirm_corporation_name, tv_confirm_company_num,
			tv_comfirm_contacts_name, tv_confirm_tele_confirm_company, tv_confirm_city_company;
	private RemoteImageView iv_confirm_suolue_company;
	private ImageView iv_confirm_icon, iv_identify_close;
	private LinearLayout ll_report_error;
	/**
	 * Read once in onCreate; every branch compares it with "1", so any other value, including
	 * null, takes the company path.
	 */
	private String customerType;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Analytics.showPageView("经纪云-" + UtilsLog.version + "-A-经纪云认证查询页");
		// Must be read before setContentView, because the layout and every later branch depend on
		// it.
		customerType = mApp.getUserInfo().customertype;
        if ("1".equals(customerType)) {
            setContentView(R.layout.have_confirmed_person_info_activity);
        } else {
            setContentView(R.layout.have_confirmed_company_info_activity);
        }
		// The order matters: views must be bound before the fetch task and the listeners touch
		// them.
		initView();
		initData();
		registerListener();
	}

	/**
	 * 注册事件
	 */
	private void registerListener() {
		iv_identify_close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// Retry starts a fresh task of the same kind, because the layout chosen in onCreate cannot
		// change.
		ll_report_error.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if ("1".equals(customerType)) {
					new GetConfirmPersonInfoAsyTask().execute();
				} else {
					new GetConfirmCompanyInfoAsyTask().execute();
				}
			}
		});
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		if ("1".equals(customerType)) {
			new GetConfirmPersonInfoAsyTask().execute();
		} else {
			new GetConfirmCompanyInfoAsyTask().execute();
		}
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		// Only the chosen layout's fields are bound and the others stay null, so person code and
		// company code must never touch each other's views.
		if ("1".equals(customerType)) {
			tv_real_person_name = (TextView) findViewById(R.id.tv_real_person_name);
			tv_confirm_personid = (TextView) findViewById(R.id.tv_confirm_personid);
			tv_confirm_city_person = (TextView) findViewById(R.id.tv_confirm_city_person);
			iv_confirm_suolue_person_zheng = (RemoteImageView) findViewById(R.id.iv_confirm_suolue_person_zheng);
			iv_confirm_suolue_person_fan = (RemoteImageView) findViewById(R.id.iv_confirm_suolue_person_fan);
		} else {
            tv_confirm_company_name = (TextView) findViewById(R.id.tv_confirm_company_name);
            tv_confirm_corporation_name = (TextView) findViewById(R.id.tv_confirm_corporation_name);
            tv_confirm_company_num = (TextView) findViewById(R.id.tv_confirm_company_num);
            tv_comfirm_contacts_name = (TextView) findViewById(R.id.tv_comfirm_contacts_name);
            tv_confirm_tele_confirm_company = (TextView) findViewById(R.id.tv_confirm_tele_confirm_company);
            tv_confirm_city_company = (TextView) findViewById(R.id.tv_confirm_city_company);
            iv_confirm_suolue_company = (RemoteImageView) findViewById(R.id.iv_confirm_suolue_company);
            iv_confirm_icon = (ImageView) findViewById(R.id.iv_confirm_icon);
		}
		// Close and retry are looked up for both layouts, and registerListener uses them without a
		// null check.
		iv_identify_close = (ImageView) findViewById(R.id.iv_identify_close);
		ll_report_error = (LinearLayout) findViewById(R.id.ll_report_error);
	}

	/**
	 * 获取已认证的个人信息
	 */
	private class GetConfirmPersonInfoAsyTask extends
			AsyncTask<Void, Void, HaveConfirmPersonInfoEntity> {
		/**
		 * Created only if the activity was not finishing when onPreExecute ran.
		 */
		private Dialog mProcessDialog;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (!isFinishing()) {
				mProcessDialog = Utils.showProcessDialog(mContext, "正在获取...");
			}
		}

		@Override
		protected HaveConfirmPersonInfoEntity doInBackground(Void... voids) {
			// Stays null for an empty reply or any exception, and onPostExecute treats null as a
			// network failure.
			HaveConfirmPersonInfoEntity haveConfirmPersonInfoEntity = null;
			try {
				String json;
				Map<String, String> params = new HashMap<>();
				params.put("messagename", "jjy_qualindividual");
				params.put("sfut", mApp.getUserInfo().sfut_cookie);
				params.put("sfyt", mApp.getUserInfo().sfyt);
				json = AgentApi.getString(params);
				// An empty or null reply skips parsing instead of handing Gson nothing.
				if (!StringUtils.isNullOrEmpty(json)) {
					haveConfirmPersonInfoEntity = new Gson().fromJson(
							json,
							HaveConfirmPersonInfoEntity.class);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return haveConfirmPersonInfoEntity;
		}

		@Override
		protected void onPostExecute(HaveConfirmPersonInfoEntity result) {
			super.onPostExecute(result);
			// A cancelled task leaves the UI alone; onCancelled handles the dialog instead.
			if (!isCancelled()) {
				if (!isFinishing()) {
					mProcessDialog.dismiss();
				}
				// Any parsed reply hides the retry row. A reply without data is treated as a
				// server-side refusal, and its message is toasted.
				if (result != null) {
					ll_report_error.setVisibility(View.GONE);
					if (result.getData() != null) {
						tv_real_person_name.setText(result.getData().getRealName());
						tv_confirm_personid.setText(result.getData().getIdentityNumber());
						tv_confirm_city_person.setText(result.getData().getCity());
						// Picture type 1 goes to the front-side view and type 2 to the back-side
						// view; other types are skipped. If two entries share a type, the later
						// one is displayed last on that view.
						if (result.getData().getQualIndivdualPictures() != null
								&& result.getData().getQualIndivdualPictures().size() > 0) {
							for (int i = 0; i < result.getData().getQualIndivdualPictures().size(); i++) {
								int type = result.getData().getQualIndivdualPictures().get(i).getType();
								if (type == 1) {
									LoaderImageExpandUtil.displayImage(result.getData().getQualIndivdualPictures()
											.get(i).getUrl(), iv_confirm_suolue_person_zheng,
											R.drawable.pic_loading_offline);
								} else if (type == 2) {
									LoaderImageExpandUtil.displayImage(result.getData().getQualIndivdualPictures()
											.get(i).getUrl(), iv_confirm_suolue_person_fan,
											R.drawable.pic_loading_offline);
								}

							}
						} else {
							// With no pictures, both views show the offline placeholder instead of
							// keeping whatever they held.
							iv_confirm_suolue_person_zheng.setImageDrawable(getResources().
									getDrawable(R.drawable.pic_loading_offline));
							iv_confirm_suolue_person_fan.setImageDrawable(getResources().
									getDrawable(R.drawable.pic_loading_offline));
						}
					} else {
						Utils.toast(mContext, result.getMessage());
					}
				} else {
					ll_report_error.setVisibility(View.VISIBLE);
					Utils.toast(mContext, "网络连接失败");
				}
			}
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			// Dismisses here because onPostExecute does not run after a cancel.
			mProcessDialog.dismiss();
		}

	}

	/**
	 * 获取已认证的公司信息
	 */
	private class GetConfirmCompanyInfoAsyTask extends
			AsyncTask<Void, Void, HaveConfirmCompanyInfoEntity> {
		private Dialog mProcessDialog;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (!isFinishing()) {
				mProcessDialog = Utils.showProcessDialog(mContext, "正在获取...");
			}
		}

		@Override
		protected HaveConfirmCompanyInfoEntity doInBackground(Void... voids) {
			HaveConfirmCompanyInfoEntity haveConfirmCompanyInfoEntity = null;
			try {
				String json;
				Map<String, String> params = new HashMap<>();
				params.put("messagename", "jjy_qualcompany");
				params.put("sfut", mApp.getUserInfo().sfut_cookie);
				params.put("sfyt", mApp.getUserInfo().sfyt);
				json = AgentApi.getString(params);
				if (!StringUtils.isNullOrEmpty(json)) {
					haveConfirmCompanyInfoEntity = new Gson().fromJson(
							json,
							HaveConfirmCompanyInfoEntity.class);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return haveConfirmCompanyInfoEntity;
		}

		@Override
		protected void onPostExecute(HaveConfirmCompanyInfoEntity result) {
			super.onPostExecute(result);
			if (!isCancelled()) {
				if (!isFinishing()) {
					mProcessDialog.dismiss();
				}
				if (result != null) {
					ll_report_error.setVisibility(View.GONE);
					if (result.getData() != null) {
						// Only status 3 shows the verified icon; for example, a status of 2 hides
						// it.
						if (3 == result.getData().getStatus()) {
							iv_confirm_icon.setVisibility(View.VISIBLE);
						} else {
							iv_confirm_icon.setVisibility(View.GONE);
						}

						tv_confirm_company_name.setText(result.getData().getName());
						tv_confirm_corporation_name.setText(result.getData().getEnterpriseLegalPersonName());
						tv_confirm_company_num.setText(result.getData().getBusinessLicenceCode());
						tv_comfirm_contacts_name.setText(result.getData().getContactName());
						tv_confirm_tele_confirm_company.setText(result.getData().getContactTelephone());
						tv_confirm_city_company.setText(result.getData().getCity());
						if (result.getData().getQualCompanyPictureList() != null
								&& result.getData().getQualCompanyPictureList().size() > 0) {
							for (int i = 0; i < result.getData().getQualCompanyPictureList().size(); i++) {
								// The company picture type is a string, unlike the int type used
								// for personal pictures. Every entry writes to the one image view
								// in list order: a "1" entry starts loading its URL, and any other
								// entry sets the logo drawable.
								if (result.getData().getQualCompanyPictureList().get(i).getType().equals("1")) {
									LoaderImageExpandUtil.displayImage(result.getData().getQualCompanyPictureList()
											.get(i).getUrl(), iv_confirm_suolue_company, R.drawable.new_fang_logo);
								} else {
									iv_confirm_suolue_company.setImageDrawable(getResources().getDrawable(
											R.drawable.new_fang_logo));
								}
							}
						} else {
							// A null or empty picture list falls back to the same logo drawable.
							iv_confirm_suolue_company.setImageDrawable(getResources().getDrawable(
									R.drawable.new_fang_logo));
						}
					} else {
						Utils.toast(mContext, result.getMessage());
					}
				} else {
					ll_report_error.setVisibility(View.VISIBLE);
					Utils.toast(mContext, "网络连接失败");
				}
			}
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			mProcessDialog.dismiss();
		}

	}
}
