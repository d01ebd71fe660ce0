/*
 * Lets the agent raise a bid. The bid record comes in through the intent, the typed amount becomes
 * the price to pay, and a confirmed submit sends it to the server. On every resume, and again
 * after the recharge screen returns, a background request reloads the paying account name and the
 * available red-packet and coin balances. The price text watcher and the agreement checkbox apply
 * the same rule to pick the submit button's background. Both background tasks share one progress
 * dialog field: each shows it before its request and dismisses and clears it afterward.
 */
package com.solvivo.agentcloud.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agentcloud.entity.CompetitiveInfo;
import com.solvivo.agentcloud.entity.GetBidingRootEntity;
import com.solvivo.agentcloud.entity.RaisePriceBean;
import com.solvivo.agentcloud.entity.json.FangcoinCollectInfos;
import com.solvivo.agentcloud.net.AgentApi;
import com.solvivo.agentcloud.utils.StringUtils;
import com.solvivo.agentcloud.utils.Utils;
import com.solvivo.agentcloud.utils.UtilsLog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RaisePriceActivity extends BaseActivity implements
		View.OnClickListener {
	private TextView loupan_tv;
	private TextView pingtai_tv;
	private TextView current_price_tv;
	private EditText add_price_ed;
	private ImageView clear_img;
	private TextView average_tv;
	private TextView zhifu_price_tv;
	private TextView xieyi_tv;
	private TextView commit_tv;
	private CheckBox isRead_cb;

	/**
	 * Bid record passed in as the "competitiveInfo" extra; it supplies the bid id, project name,
	 * platform code, current price and average price.
	 */
	private CompetitiveInfo detailInfo;
	private String loupanString = "";
	private String pingtaiString = "";// 平台
	/**
	 * Stays "0" unless the intent's record carries a non-empty platform code.
	 */
	private String platform = "0";// 平台参数
	private String currentPriceString = "";
	private String pcHighPriceString = "";
	private String appHighPriceString = "";
	/**
	 * Integer form of the typed amount, kept in step by the text watcher and sent unchanged as the
	 * submitted price; it is 0 whenever the box is empty.
	 */
	private int zhifu_total = 0;
	/**
	 * Progress dialog shared by both tasks; it is set to null after dismissal, so the next task
	 * builds a fresh one.
	 */
	private Dialog dialog;
	private String cashString = "0";
	private String bidid = "";
	private TextView tv_redpag;
	private TextView buy_fangbi_tv;
	private TextView per_or_company;
	/**
	 * Request code for the recharge screen, matched in onActivityResult.
	 */
	private int RECHARGECALLBACK = 2033;
	private String newcode = "";
	private String averageString = "";
	private String jingtouquanString = "";
	/**
	 * Chooses the IsUseBGiven flag sent on submit, "1" when true and "0" when false.
	 */
	private boolean isSelection = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.layout_activity_raise_price);
		setTitle(" 我要加价");
		init();
		onClicker();
	}

	private void init() {
		buy_fangbi_tv = (TextView) findViewById(R.id.raise_price_goumai_fangbi_tv);
		// Users whose city is Hong Kong or Macau do not see the buy-coins link.
		if ("香港".equals(mApp.getUserInfo().city)
				|| "澳门".equals(mApp.getUserInfo().city)) {
			buy_fangbi_tv.setVisibility(View.GONE);
		} else {
			buy_fangbi_tv.setVisibility(View.VISIBLE);
		}
		loupan_tv = (TextView) findViewById(R.id.raise_price_loupan_tv_text);
		pingtai_tv = (TextView) findViewById(R.id.raise_price_pingtai_tv_text);
		current_price_tv = (TextView) findViewById(R.id.raise_price_chujia_tv_text);
		add_price_ed = (EditText) findViewById(R.id.raise_price_jiajia_ed);
		clear_img = (ImageView) findViewById(R.id.raise_price_jiajia_img);
		average_tv = (TextView) findViewById(R.id.raise_price_average_tv);
		zhifu_price_tv = (TextView) findViewById(R.id.raise_price_zhifu_tv_text);
		xieyi_tv = (TextView) findViewById(R.id.raise_price_xieyi_text_tv);
		commit_tv = (TextView) findViewById(R.id.raise_price_commit_tv);
		isRead_cb = (CheckBox) findViewById(R.id.raise_price_xieyi_checkbox);
		tv_redpag = (TextView) findViewById(R.id.tv_redpag);
		per_or_company = (TextView) findViewById(R.id.per_or_company);
		// Mirrors the text watcher's rule, so toggling either input updates the button. Text stays
		// white in both branches, and only the background changes.
		isRead_cb
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (!StringUtils.isNullOrEmpty(add_price_ed.getText()
								.toString()) && isChecked) {
							commit_tv.setTextColor(Color.parseColor("#ffffff"));
							commit_tv
									.setBackgroundResource(R.drawable.raise_price_biankuang_blue_bg);
						} else {
							commit_tv.setTextColor(Color.parseColor("#ffffff"));
							commit_tv
									.setBackgroundResource(R.drawable.raise_price_biankuang_gray_bg);
						}
					}
				});
		// If the extra is missing, the display strings and bid id stay empty and the platform
		// stays "0".
		detailInfo = (CompetitiveInfo) getIntent().getSerializableExtra(
				"competitiveInfo");
		if (detailInfo != null) {
			bidid = detailInfo.id;
			loupanString = detailInfo.projname;
			newcode = detailInfo.newcode;
			if (!StringUtils.isNullOrEmpty(detailInfo.platform)) {
				platform = detailInfo.platform;
				// Codes "0" and "1" map to the PC and mobile labels; any other code leaves the
				// label empty.
				if ("0".equals(detailInfo.platform)) {
					pingtaiString = "房天下PC";
				} else if ("1".equals(detailInfo.platform)) {
					pingtaiString = "房天下移动端";
				}
			}
			currentPriceString = detailInfo.price;
			averageString = detailInfo.averageprice;
		}
		// With an average of "12", the label shows 12 coins in red; an empty average shows "--"
		// instead.
		if (!StringUtils.isNullOrEmpty(averageString)) {
			average_tv.setText(Html.fromHtml("本楼盘当前平均中标价<font color='#ff6666'>"+ averageString + "房币</font>"));
		}else{
			average_tv.setText(Html.fromHtml("本楼盘当前平均中标价<font color='#ff6666'>--房币  </font>"));
		}
		loupan_tv.setText(loupanString);
		pingtai_tv.setText(pingtaiString);
		current_price_tv.setText(currentPriceString);
	}

	private void onClicker() {
		xieyi_tv.setOnClickListener(this);
		commit_tv.setOnClickListener(this);
		clear_img.setOnClickListener(this);
		add_price_ed.addTextChangedListener(new EditChangedListener());
		buy_fangbi_tv.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.raise_price_jiajia_img:
			// Clearing the text also fires the watcher, which resets the total to 0 and hides this
			// clear icon.
			add_price_ed.setText("");
			zhifu_price_tv.setText("￥0");
			break;
		case R.id.raise_price_goumai_fangbi_tv:
			// The result comes back through onActivityResult with this request code.
			Intent intent = new Intent(mContext, FBRechargeActivity.class);
			startActivityForResult(intent, RECHARGECALLBACK);
			break;
		case R.id.raise_price_xieyi_text_tv:
			Intent inten = new Intent(mContext, BangBrowserActivity.class);
			inten.putExtra("isUseWapTitle", true);
			inten.putExtra("wapUrl",
					"http://docs.example/agreement/Product_service_open_platform1.html");
			startActivity(inten);

			break;
		case R.id.raise_price_commit_tv:
			// A tap with no price or with the agreement unchecked does nothing, even though the
			// button stays clickable.
			if (!StringUtils.isNullOrEmpty(add_price_ed.getText().toString())
					&& isRead_cb.isChecked()) {
				AlertDialog dialog = new AlertDialog.Builder(mContext)
						.setTitle("提示")
						.setMessage("是否确定出价?")
						.setNegativeButton("确定",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										new CommitTask().execute();
										dialog.dismiss();
									}
								})
						.setPositiveButton("取消",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										dialog.dismiss();
									}
								}).create();
				dialog.show();
			} 
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any result code, including a cancelled recharge, triggers a refresh. onResume runs
		// another refresh right after; that task finds the dialog already showing and does not
		// open a second one.
		if(requestCode == RECHARGECALLBACK){
			new GetBidingPrepayByBidIdTask().execute();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		new GetBidingPrepayByBidIdTask().execute(); // 红包 房币
	}

	/**
	 * Returns the available quantity of the last entry that is self-charged and has a non-empty
	 * quantity; an empty list or no match gives "0.00".
	 */
	private String getPersonFangCoin(List<FangcoinCollectInfos> fangcoinCollectInfos) {
		String persionFangCoin = "0.00";
		for (FangcoinCollectInfos fangCoin : fangcoinCollectInfos) {
			if (fangCoin.isChargeBySelf
					&& !StringUtils.isNullOrEmpty(fangCoin.availableQuantity)) {
				persionFangCoin = fangCoin.availableQuantity;
			}
		}
		return persionFangCoin;
	}

	class GetBidingPrepayByBidIdTask extends AsyncTask<Void, Void, GetBidingRootEntity>{
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Skips the dialog while one is showing or while the activity is finishing.
			if((dialog == null || !dialog.isShowing())&&!isFinishing()){
				dialog = Utils.showProcessDialog(mContext, "正在加载...");
			}
		}
		@Override
		protected GetBidingRootEntity doInBackground(Void... params) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("messagename", "jjy_GetBidingPrepayByBidId");
			map.put("city", mApp.getUserInfo().city);
			map.put("agentid", mApp.getUserInfo().agentid);
			// The bid id comes from the intent record, so it is empty when the extra was missing.
			map.put("bidId", bidid);
			map.put("verifycode", mApp.getUserInfo().verifycode);

			GetBidingRootEntity beanByPullXml = null;
			try {
				beanByPullXml = AgentApi.getBeanByPullXml(map,
						GetBidingRootEntity.class);
			} catch (Exception e) {
				// On failure the task returns null, which onPostExecute reports with the
				// network-failure toast.
				e.printStackTrace();
			}
			return beanByPullXml;
		}

		@Override
		protected void onPostExecute(GetBidingRootEntity result) {
			super.onPostExecute(result);
			if(dialog != null && dialog.isShowing()){
				dialog.dismiss();
				dialog = null;
			}
			if(result != null){
				if("1".equals(result.result)){
					jingtouquanString = "0.00";
					// Since the value was just set to "0.00", this branch always clears
					// isSelection, so a later submit sends IsUseBGiven as "0".
					if ("0.00".equals(jingtouquanString)) {
						isSelection = false;
					} else {
						isSelection = true;
					}
					String payname = result.alias;// 账户
					// Type "1" shows the full name. Type "2" cuts longer names to six characters
					// plus "...", so an eight-character name shows its first six. Any other type
					// leaves the previous text.
					if ("1".equals(result.type)) {
							per_or_company.setText(payname);
					} else if ("2".equals(result.type)) {
						if (6 < payname.length()) {
							StringBuilder sb = new StringBuilder();
							String shortName = payname.substring(0, 6);
							sb.append(shortName + "...");
							per_or_company.setText(sb);
						} else {
							per_or_company.setText(payname);
						}
					}
					// Both amounts must be present; otherwise the two red spans are shown empty.
					if (result.fredamount != null&& result.fcointamount != null) {
						tv_redpag.setText(Html
								.fromHtml("可用推广红包: <font color='#ff6666'>"
										+ result.fredamount
										+ "</font>; 可用房币: <font color='#ff6666'>"
										+ result.fcointamount
										+ "</font>"));
					} else {
						tv_redpag.setText(Html.fromHtml("可用推广红包:<font color='#ff6666'>  </font>"
										+ "; 可用房币："
										+ "<font color='#ff6666'>"
										+ "</font>"));
					}
				}else{
					// A non-success result blanks the balances without any toast.
					tv_redpag.setText(Html
							.fromHtml("可用推广红包:<font color='#ff6666'> </font>; 可用房币："
									+ "<font color='#ff6666'> </font>"));
				}
			}else{
				Utils.toastFailNet(mContext);
			}
		}
		
	}
	
	
	
	/**
	 * 异步提交出价信息
	 */
	private class CommitTask extends AsyncTask<String, Void, RaisePriceBean> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Reuses the dialog already showing from the balance refresh if there is one.
			if (dialog == null || !dialog.isShowing())
				dialog = Utils.showProcessDialog(mContext, "正在提交信息.......");
			// Dismissing the dialog, for example with back, cancels the submission. The dismissal
			// in onPostExecute also calls cancel, but the task has already finished by then.
			dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

				@Override
				public void onDismiss(DialogInterface dialog) {
					CommitTask.this.cancel(true);
				}
			});
		}

		@Override
		protected RaisePriceBean doInBackground(String... params) {
			Map<String, String> pairs = new HashMap<String, String>();
			pairs.put("messagename", "MakeUpPrice");
			pairs.put("city", mApp.getUserInfo().city);
			pairs.put("agentId", mApp.getUserInfo().agentid);
			pairs.put("verifyCode", mApp.getUserInfo().verifycode);
			// Sends the typed amount as is; nothing here adds it to the current price.
			pairs.put("price", zhifu_total + "");
			pairs.put("bidid", bidid);

			if (isSelection) {
				pairs.put("IsUseBGiven", "1");
			} else {
				pairs.put("IsUseBGiven", "0"); // 是否使用红包
			}
			// Version fields are sent along with the request parameters.
			pairs.put("version",UtilsLog.version);
			pairs.put("customerCloudVersion", "1");
			RaisePriceBean bean = null;
			try {
				bean = AgentApi.getBeanByPullXml(pairs, RaisePriceBean.class);

			} catch (Exception e) {

			}
			return bean;
		}

		@Override
		protected void onPostExecute(RaisePriceBean result) {
			super.onPostExecute(result);
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
				dialog = null;
			}
			if (result != null) {
				// Success closes the screen. "-402" means the red packets and coins are not
				// enough, and any other code shows the server's message.
				if ("1".equals(result.result)) {
					Utils.toast(mContext, "加价成功");
					finish();
				} else if("-402".equals(result.result)){
					Utils.toast(mContext, "红包和房币不足,请重新选择支付方式或充值 ");
				}else {
					Utils.toast(mContext, result.message);
				}
			} else {
				Utils.toast(mContext, "网络连接异常，请稍后再试！");
			}

		}

	}

	/**
	 * 文本变化监听器,以此来判断有没有写价格
	 */
	private class EditChangedListener implements TextWatcher {
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// The button shows blue only when a price is typed and the agreement is checked,
			// matching the checkbox listener.
			if (!StringUtils.isNullOrEmpty(s.toString()) && isRead_cb.isChecked()) {
				commit_tv.setTextColor(Color.parseColor("#ffffff"));
				commit_tv.setBackgroundResource(R.drawable.raise_price_biankuang_blue_bg);
			} else {
				commit_tv.setTextColor(Color.parseColor("#ffffff"));
				commit_tv.setBackgroundResource(R.drawable.raise_price_biankuang_gray_bg);
			}

			if (!StringUtils.isNullOrEmpty(s.toString())) {
				// For example, "050" parses to 50 and shows ￥50, while "0" shows ￥0.
				zhifu_total = Integer.parseInt(s.toString());
				if (zhifu_total == 0) {
					zhifu_price_tv.setText(Html
							.fromHtml("<font color='#ff7575'>￥0</font>"));
				} else {
					zhifu_price_tv.setText(Html
							.fromHtml("<font color='#ff7575'>￥" + zhifu_total
									+ "</font>"));
				}
				clear_img.setVisibility(View.VISIBLE);
			} else {
				// An empty box resets the total, so a later submit would not send a stale amount.
				zhifu_price_tv.setText("￥0");
				zhifu_total = 0;
				clear_img.setVisibility(View.GONE);

			}
		}

		@Override
		public void afterTextChanged(Editable s) {

		}
	}

}
