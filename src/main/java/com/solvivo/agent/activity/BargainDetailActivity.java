/*
 * Shows the details of one price-negotiation message and lets the agent call, text or delete the
 * person who left it. onCreate reads the message id, message type and user key from the launching
 * Intent and starts a background request for the message. It then binds the views and the click
 * handlers. When the request returns, freshView fills the text fields, or the screen closes if
 * nothing came back. Deleting sends a second request, and once the server confirms it, the local
 * chat record is removed and the screen finishes with result code 100.
 */
package com.solvivo.agent.activity;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agent.entity.BargainMessage;
import com.solvivo.agent.entity.QueryResult;
import com.solvivo.agent.manager.ChatDbManager;
import com.solvivo.agent.net.AgentApi;
import com.solvivo.agent.utils.StringUtils;
import com.solvivo.agent.utils.Utils;
import com.solvivo.agent.utils.analytics.Analytics;

import java.util.HashMap;

/**
 * 详情界面
 *
 */

public class BargainDetailActivity extends BaseActivity {
	private ImageView iv_phone,iv_message;
	private Button btn_del;
	private TextView tv_userprice, tv_user, tv_phone, tv_email, tv_content,
			tv_date, tv_projname, tv_projArea, tv_price, tv_roomType,
			tv_bulidAge, tv_floor, tv_face, tv_fix;
	/**
	 * These start as empty strings, but initData replaces them with the Intent extras, which are
	 * null if the caller left them out; the delete request reuses messageId.
	 */
	private String msgType = "", messageId = "";
	/**
	 * Key of the local chat record that is removed through ChatDbManager once the server confirms
	 * the delete.
	 */
	private String user_key;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Analytics.showPageView("搜房帮-2.4.0-A-详情-议价留言详情页");
		setView(R.layout.bargain_detail);
		setTitle("议价留言详情");
		// initData starts the fetch before initView finds the views. This works because
		// onPostExecute runs on the main thread only after onCreate returns, so freshView always
		// sees bound views.
		initData();
		initView();
		registerListener();
		display();
	}

	private void initData() {
		Intent i = getIntent();
		msgType = i.getStringExtra("msgtype");
		messageId = i.getStringExtra("messageid");
		user_key = i.getStringExtra("user_key");
		
		// The logged-in agent's id, city and verify code identify the caller, and messagename
		// selects the server operation, here the detail query.
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("agentid", mApp.getUserInfo().agentid);
		map.put("city", mApp.getUserInfo().city);
		map.put("verifycode", mApp.getUserInfo().verifycode);
		map.put("messageid", messageId);
		map.put("msgtype", msgType);
		map.put("messagename", "gethousemessagedetail");

		new RequestMsgDetailAsy().execute(map);
	}

	private void initView() {
		iv_phone = (ImageView) findViewById(R.id.iv_phone);
		iv_message = (ImageView) findViewById(R.id.iv_message);
		tv_userprice = (TextView) findViewById(R.id.tv_userprice);
		tv_user = (TextView) findViewById(R.id.tv_user);
		tv_phone = (TextView) findViewById(R.id.tv_phone);
		tv_email = (TextView) findViewById(R.id.tv_email);
		tv_content = (TextView) findViewById(R.id.tv_content);
		tv_date = (TextView) findViewById(R.id.tv_date);
		tv_projname = (TextView) findViewById(R.id.tv_projname);
		tv_projArea = (TextView) findViewById(R.id.tv_projArea);
		tv_price = (TextView) findViewById(R.id.tv_price);
		tv_roomType = (TextView) findViewById(R.id.tv_roomType);
		tv_bulidAge = (TextView) findViewById(R.id.tv_bulidAge);
		tv_floor = (TextView) findViewById(R.id.tv_floor);
		tv_face = (TextView) findViewById(R.id.tv_face);
		tv_fix = (TextView) findViewById(R.id.tv_fix);
		btn_del = (Button) findViewById(R.id.btn_del);
	}

	private void registerListener() {
		// 删除功能
		btn_del.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Uses the same credential fields as the detail request, but messagename names the
				// delete operation, messageid alone identifies the target, and msgtype is not
				// sent.
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("agentid", mApp.getUserInfo().agentid);
				map.put("city", mApp.getUserInfo().city);
				map.put("verifycode", mApp.getUserInfo().verifycode);
				map.put("messagename", "deletehousemessage");
				map.put("messageid", messageId);
				new DelMsgAsy().execute(map);
			}
		});
		// 拨打电话
		iv_phone.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Analytics.trackEvent("搜房帮-2.4.0-A-议价留言详情页","点击", "拨打电话");
				// The number is whatever freshView last wrote into tv_phone, not a value kept in a
				// field.
				String phone = tv_phone.getText().toString().toString();
				// An empty number shows a toast instead of starting an intent with a bare tel:
				// URI.
				if (!"".equals(phone)) {
					Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"
							+ phone));
					startActivity(intent);
				} else {
					Utils.toast(BargainDetailActivity.this, "电话号码为空!");
				}
			}
		});
		// 发送短信
		iv_message.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Analytics.trackEvent("搜房帮-2.4.0-A-议价留言详情页","点击", "发送短信");
				String phone = tv_phone.getText().toString().toString();
				if (!"".equals(phone)) {
					// ACTION_SENDTO with an sms: URI opens a message composer addressed to this
					// number.
					Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("sms:"
							+ phone));
					startActivity(intent);
				} else {
					Utils.toast(BargainDetailActivity.this, "电话号码为空!");
				}
			}
		});
	}

	private void display() {

	}

	private class RequestMsgDetailAsy extends
			AsyncTask<HashMap<String, String>, Void, BargainMessage> {
		private Dialog dialog = null;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog = Utils.showProcessDialog(mContext);
		}

		@Override
		protected void onPostExecute(BargainMessage bm) {
			// The progress dialog opened in onPreExecute is closed first, whatever the outcome.
			dialog.dismiss();
			if (bm != null) {
				freshView(bm);
			} else {
				Utils.toast(BargainDetailActivity.this, "数据加载失败!");
				finish();
			}
			super.onPostExecute(bm);
		}

		@Override
		protected BargainMessage doInBackground(HashMap<String, String>... params) {
			if (params[0] == null)
				return null;
			BargainMessage result = null;
			try {

				result = AgentApi
						.getBeanByPullXml(params[0], BargainMessage.class);

			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

	}

	private void freshView(BargainMessage bm) {
		// Value and unit are joined with no separator, so a userprice of 150 shows as 150 followed
		// directly by the pricetype text.
		tv_userprice
				.setText(bm.userprice + bm.pricetype);
		tv_user.setText(bm.username);
		tv_phone.setText(bm.mobilecode);
		tv_email.setText(bm.email);
		tv_content.setText(bm.content);
		if (!StringUtils.isNullOrEmpty(bm.regdate)) {
			// A timestamp of the form dateTtime, once trimmed, is shown as "date time".
			tv_date.setText(bm.regdate.trim().replace("T", " "));
		} else {
			tv_date.setText("暂无");
		}
		tv_projname.setText(bm.projname);
		tv_projArea.setText(bm.buildingarea);
		tv_price.setText(bm.price + bm.pricetype);
		// Built from the three counts, so a room of 3, hall of 2 and toilet of 1 reads 3室2厅1卫.
		tv_roomType.setText(bm.room+"室"+bm.hall+"厅"+bm.toilet+"卫");
		if (!StringUtils.isNullOrEmpty(bm.createtime)) {
			tv_bulidAge.setText(bm.createtime);
		} else {
			tv_bulidAge.setText("暂无");
		}
		if (!StringUtils.isNullOrEmpty(bm.floor)) {
			// Only floor is checked, and totlefloor is inserted as is, so floor 5 of 18 reads
			// 第5层（共18层）.
			tv_floor.setText("第"+bm.floor+"层（共"+bm.totlefloor+"层）");
		} else {
			tv_floor.setText("暂无");
		}
		if (!StringUtils.isNullOrEmpty(bm.forward)) {
			tv_face.setText(bm.forward);
		} else {
			tv_face.setText("暂无");
		}
		if (!StringUtils.isNullOrEmpty(bm.fitment)) {
			tv_fix.setText(bm.fitment);
		} else {
			tv_fix.setText("暂无");
		}
	}

	private class DelMsgAsy extends
			AsyncTask<HashMap<String, String>, Void, QueryResult> {
		Dialog dialog = null;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog = Utils.showProcessDialog(mContext);
		}

		@Override
		protected void onPostExecute(QueryResult qr) {
			dialog.dismiss();
			// Success means a result string of exactly "1". Any other result shows the server
			// message and keeps the screen open, and a null response shows nothing.
			if (qr != null && "1".equals(qr.result)) {
				new ChatDbManager(mContext).deleteUserChat(user_key);
				Utils.toast(BargainDetailActivity.this, qr.message);
				// Result code 100 with the original Intent tells the calling screen that this
				// message was deleted.
				setResult(100, getIntent());
				finish();
			} else if (qr != null) {
				Utils.toast(BargainDetailActivity.this, qr.message);
			}
			super.onPostExecute(qr);
		}

		@Override
		protected QueryResult<Integer> doInBackground(HashMap<String, String>... params) {
			if (params[0] == null)
				return null;
			QueryResult result = null;
			try {
				result = AgentApi.getBeanByPullXml(
						params[0], QueryResult.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}
	}
}
