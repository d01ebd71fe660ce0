/*
 * Collects a company name or keyword and submits it once. Tapping the header's right button reads
 * the field and, if it is non-empty and no earlier submission has succeeded, starts UploadInfo.
 * UploadInfo sends the name, plus the seller id when known, to "417.aspx" in the background. A
 * "100" reply saves a flag in the "firstSubmit" preferences, so later visits just close the screen
 * when the button is tapped.
 */
package solrinor.app.xft.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.solvivo.R;
import com.solvivo.agentcloud.utils.StringUtils;
import com.solvivo.agentcloud.utils.analytics.Analytics;

import java.util.HashMap;

import solrinor.app.xft.BaseActivity;
import solrinor.app.xft.entity.BaseEntity;
import solrinor.app.xft.fenbao.SolvivoConstants;
import solrinor.app.xft.net.HttpApi;

public class BarCodeCompanyInfoActivity extends BaseActivity{
	/**公司名或关键字*/
	private EditText et_companyNameOrKeyWord;
	/**
	 * Value of "flag" from the "firstSubmit" preferences, read once in initView; null means no
	 * submission has succeeded yet.
	 */
	private String first;
	private String purposeagencyname;
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.xft_bar_code_company_infomation,1);
		setTitle("返回", "公司信息", "");
		Analytics.showPageView(SolvivoConstants.GA_PREFIX+"-A-填写门店/公司信息页");
		initTitleView();
		initView();
		registerListener();
	}
	private void initView() {
		et_companyNameOrKeyWord=(EditText) findViewById(R.id.et_companyNameOrKeyWord);
		first = getSharedPreferences("firstSubmit", MODE_PRIVATE).getString("flag", null);
	}
	private void registerListener() {
		baseLayout.head_right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				purposeagencyname = et_companyNameOrKeyWord.getText().toString();
				if (!StringUtils.isNullOrEmpty(purposeagencyname)) {
					Analytics.trackEvent(SolvivoConstants.GA_PREFIX+"-A-填写门店/公司信息页", "点击", "提交按钮");
					// With a stored flag, a tap only closes the screen and sends nothing.
					if (first==null) {
						UploadInfo upload = new UploadInfo();
						upload.execute("417.aspx");
					}else {
						finish();
					}
				}else {
					toast("内容不能为空");
				}
			}
		});
	}
	
	class UploadInfo extends AsyncTask<String, Void, BaseEntity>{
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
		@Override
		protected BaseEntity doInBackground(String... params) {
			// params[0] is the endpoint name passed to execute, here "417.aspx".
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("purposeagencyname", purposeagencyname);
			// The seller id is added only when user info exists and its id is non-empty; otherwise
			// the request carries just the name.
			if (mApp.getUserInfo()!=null && !StringUtils.isNullOrEmpty(mApp.getUserInfo().sellerid)) {
				map.put("sellerid", mApp.getUserInfo().sellerid);
			}
			BaseEntity base = null ;
			try {
				// Any exception leaves base null, which onPostExecute reports as a network error.
				base = HttpApi.getBeanByPullXml1(params[0], map, BaseEntity.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return base;
		}
		@Override
		protected void onPostExecute(BaseEntity result) {
			super.onPostExecute(result);
			if (result!=null) {
				// The result code is compared as a string; any code other than "100" shows the
				// server message, or a default text when that is empty.
				if ("100".equals(result.result)) {
					toast("信息提交成功！");
					// Saving the flag makes later openings of this screen skip the upload.
					getSharedPreferences("firstSubmit", MODE_PRIVATE).edit().putString("flag", "flag").commit();
					if (et_companyNameOrKeyWord!=null) {
						// The 3500 ms delay gives the success toast time to show before
						// setResult(1001) and finish run.
						et_companyNameOrKeyWord.postDelayed(new Runnable() {
							@Override
							public void run() {
								setResult(1001);
								finish();
							} 
						}, 3500);
					}
				}else {
					toast(StringUtils.isNullOrEmpty(result.message)? "提交失败，请重试！" : result.message);
				}
			}else {
				toast("网络异常，请稍后再试!");
			}
		}
		
	}
	private void initTitleView() {
		baseLayout.tv_head_title.setText("公司信息");
		baseLayout.iv_dropdown.setVisibility(View.GONE);
		baseLayout.head_title.setVisibility(View.INVISIBLE);
		baseLayout.ll_head_title.setVisibility(View.VISIBLE);
		baseLayout.head_right.setBackgroundDrawable(null);
		baseLayout.head_right.setVisibility(View.VISIBLE);
		baseLayout.head_right.setText("提交");
		baseLayout.head_right.setTextSize(18);
	}
}
