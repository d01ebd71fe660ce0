/*
 * Shows one to-do item for a customer, picked by the sid and contactid extras of the launching
 * intent, and lets the user mark it done, mark it not done, or delete it. On create or on a new
 * intent, if both extras are present, AsyncGetCustomerInfo fetches the item and fills the views;
 * otherwise the no-data text is shown. The two complete buttons set the shared complete field and
 * then run AsyncYetOrAlreadyComplete, which reads that field to build its request and to handle
 * the reply. The header's right button opens a confirm dialog that runs DelAsy, but only while
 * isDel is true. All three tasks send userid, contactid and sid as request parameters.
 */
package solrinor.app.xfb.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.solvivo.R;
import com.solvivo.agent.activity.BaseActivity;
import com.solvivo.agent.utils.StringUtils;
import com.solvivo.agent.utils.Utils;

import java.util.HashMap;

import solrinor.app.xfb.db.DB;
import solrinor.app.xfb.entity.BaseEntity;
import solrinor.app.xfb.entity.DaibanCustomerInfo;
import solrinor.app.xfb.entity.DaibanCustomerItem;
import solrinor.app.xfb.entity.RemindInfo;
import solrinor.app.xfb.net.HttpApi;
import solrinor.app.xfb.view.SolvivoDialog;

/**
 * 待办客户详细信息界面
 *
 */
public class CustomerBacklogDetailActivity extends BaseActivity {
	private ImageView iv_daiban_message, iv_daiban_phone;
	private Button btn_yetcomplete, btn_alreadycomplete;
	private TextView tv_name, tv_sex, tv_trail_status, tv_phoneNum, tv_status,
			tv_content, tv_time, tv_nodata;
	private ScrollView scrollView;
	private Intent intent;
	private RelativeLayout rl_dbshixiang;
	private String sid;// 推送过来的sid
	private String contactid;// 推送过来的ID 标识
	private String userid;// 权限ID 标识
	private String realname, gender, newcode, mobile, alert_time, content,
			status, trail_status, ywc;
	private DaibanCustomerItem daiban;
	/**
	 * Is -1 until a complete button is pressed, 0 for not done and 1 for done;
	 * AsyncYetOrAlreadyComplete reads it both in the background and in onPostExecute, so the value
	 * at those moments decides the request and the reply handling.
	 */
	private int complete = -1;
	/**
	 * Starts true; it becomes false once the item is marked done and true again when a loaded item
	 * is not finished; it gates the delete dialog.
	 */
	private boolean isDel = true;
	/**
	 * The delete confirmation; DelAsy dismisses it only on a failed request. The two other tasks
	 * hide this field with their own progress dialog.
	 */
	private SolvivoDialog dialog;

	/**
	 * Taken from the app in onCreate and used only to delete matching RemindInfo rows.
	 */
	private DB db = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.customerbacklogdetailactivity);
		// Views must be looked up before registerListener and before any task touches them.
		initView();
		intent = getIntent();
		setTitle("待办详情");
		db = mApp.getDb_Xfb();
		sid = intent.getStringExtra("sid");
		contactid = intent.getStringExtra("contactid");
		// If the user info has no userid, userid stays null and is sent that way in every request.
		if (!StringUtils.isNullOrEmpty(mApp.getUserInfo().userid)) {
			userid = mApp.getUserInfo().userid;
		}
		// Listeners are registered before the fetch, so the buttons already respond while the item
		// is loading.
		registerListener();
		// Both extras are required; if either is null or empty, no request is made and the no-data
		// view is shown instead.
		if (!StringUtils.isNullOrEmpty(sid)
				&& !StringUtils.isNullOrEmpty(contactid)) {
			new AsyncGetCustomerInfo().execute(new String[] { "263.aspx" });
		} else {
			scrollView.setVisibility(View.GONE);
			tv_nodata.setVisibility(View.VISIBLE);
			tv_nodata.setText("暂无数据！");
			setTitle("待办详情");
		}

	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent makes later getIntent calls return the new extras; userid is not read again
		// here and keeps its value from onCreate.
		setIntent(intent);
		Intent dIntent = getIntent();
		sid = dIntent.getStringExtra("sid");
		contactid = dIntent.getStringExtra("contactid");
		if (!StringUtils.isNullOrEmpty(sid)
				&& !StringUtils.isNullOrEmpty(contactid)) {
			new AsyncGetCustomerInfo().execute(new String[] { "263.aspx" });
		} else {
			scrollView.setVisibility(View.GONE);
			tv_nodata.setVisibility(View.VISIBLE);
			tv_nodata.setText("暂无数据！");
			setTitle("待办详情");
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * 初始化控件信息
	 */
	private void initView() {
		scrollView = (ScrollView) findViewById(R.id.scrollView);
		iv_daiban_message = (ImageView) findViewById(R.id.iv_daiban_message);
		iv_daiban_phone = (ImageView) findViewById(R.id.iv_daiban_phone);
		btn_yetcomplete = (Button) findViewById(R.id.btn_yetcomplete);
		btn_alreadycomplete = (Button) findViewById(R.id.btn_alreadycomplete);
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_sex = (TextView) findViewById(R.id.tv_sex);
		tv_trail_status = (TextView) findViewById(R.id.tv_trail_status);
		tv_phoneNum = (TextView) findViewById(R.id.tv_phoneNum);
		tv_status = (TextView) findViewById(R.id.tv_status);
		tv_content = (TextView) findViewById(R.id.tv_content);
		tv_time = (TextView) findViewById(R.id.tv_time);
		tv_nodata = (TextView) findViewById(R.id.tv_nodata);
		// The details stay hidden until a successful load makes them visible.
		scrollView.setVisibility(View.INVISIBLE);
		rl_dbshixiang = (RelativeLayout) findViewById(R.id.rl_dbshixiang);

	}

	private void registerListener() {
		iv_daiban_message.setOnClickListener(this);
		iv_daiban_phone.setOnClickListener(this);
		btn_yetcomplete.setOnClickListener(this);
		btn_alreadycomplete.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.iv_daiban_phone:
			// The number is read back from the view, which the load sets to the mobile value or to
			// an empty string, so an empty number shows an error toast.
			String phoneNum = tv_phoneNum.getText().toString();
			if (StringUtils.isNullOrEmpty(phoneNum)) {
				Toast.makeText(this, "拨打电话出错", Toast.LENGTH_LONG).show();
			} else {
				Intent intent = new Intent("android.intent.action.DIAL",
						Uri.parse("tel:" + phoneNum));
				startActivity(intent);
			}
			break;
		case R.id.iv_daiban_message:
			String phoneNum1 = tv_phoneNum.getText().toString();
			// Unlike dialing, an empty number here does nothing and shows no message.
			if (!StringUtils.isNullOrEmpty(phoneNum1)) {
				Intent intent1 = new Intent("android.intent.action.SENDTO",
						Uri.parse("smsto:" + phoneNum1));
				startActivity(intent1);
			}
			break;
		case R.id.btn_yetcomplete:
			// complete is set before execute because the task's background step reads it.
			complete = 0;
			new AsyncYetOrAlreadyComplete().execute(new String[] { "257.aspx" });

			break;
		case R.id.btn_alreadycomplete:
			complete = 1;
			new AsyncYetOrAlreadyComplete().execute(new String[] { "257.aspx" });
			break;
		}
	}

	@Override
	protected void handleHeaderEventRight1(View v) {
		super.handleHeaderEventRight1(v);
		// Only the right header view opens the delete dialog, and only while deleting is allowed.
		if (v == baseLayout.ll_header_right) {
			if (isDel) {
				delshowDialog();
			}
		}
	}

	public void delshowDialog() {

		dialog = new SolvivoDialog.Builder(this)
				.setTitle("提示")
				.setMessage("确认删除本条动态？")
				.setPositiveButton("确认",
						new android.content.DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// The confirm dialog is not dismissed here; DelAsy finishes the
								// activity on success and dismisses the dialog only when the
								// request fails.
								new DelAsy().execute(new String[] { "264.aspx" });
							}
						})
				.setNegativeButton("取消",
						new android.content.DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						}).show();
	}

	/**
	 * 转义SQL字符串中的单引号
	 */
	private static String escapeSql(String value) {
		// Doubles each single quote so a value stays inside its quoted SQL literal: for example
		// O'Neil becomes O''Neil. Null is returned unchanged.
		return value == null ? null : value.replace("'", "''");
	}
	
	/**
	 * 删除任务
	 *
	 */
	private class DelAsy extends AsyncTask<String, Void, BaseEntity> {
		@Override
		protected BaseEntity doInBackground(String... params) {
			// Any exception during the request leaves this null, and onPostExecute reports that as
			// an interface failure.
			BaseEntity baseEntity = null;
			HashMap<String, String> paramss = new HashMap<String, String>();
			paramss.put("userid", userid);
			paramss.put("contactid", contactid);
			paramss.put("sid", sid);
			try {
				baseEntity = HttpApi.getBeanByPullXml(params[0], paramss,
						BaseEntity.class);

			} catch (Exception e) {
				e.printStackTrace();
			}
			return baseEntity;
		}

		@Override
		protected void onPostExecute(BaseEntity result) {
			super.onPostExecute(result);
			if (result != null) {

				// On "15000" the activity returns result 1 and closes; any other code shows the
				// server's message and the screen stays open.
				if (result.result.equals("15000")) {
					Utils.toast(mContext, "删除成功!");
					setResult(1);
					finish();
				} else {
					Utils.toast(mContext, result.message);
				}
			} else {
				Utils.toast(mContext, "获取接口失败");
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
			}
		}
	}

	/**
	 * 完成或者未完成按钮
	 */
	class AsyncYetOrAlreadyComplete extends AsyncTask<String, Void, BaseEntity> {
		private Dialog dialog;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The progress dialog is shown on the UI thread before the request starts and is
			// dismissed first in onPostExecute.
			dialog = Utils.showProcessDialog(mContext, "数据获取中,请稍候...");
			dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

				@Override
				public void onDismiss(DialogInterface dialog) {
					dialog.dismiss();
				}
			});

		}
		@Override
		protected BaseEntity doInBackground(String... params) {
			BaseEntity baseEntity = null;
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("userid", userid);
			map.put("contactid", contactid);
			// This request sends sid under the key "id", while the other two tasks send it under
			// "sid"; type is always "0".
			map.put("id", sid);
			map.put("type", "0");
			// finished is "n" for 0 and "y" for 1; with complete still -1, no finished parameter
			// is sent.
			if (complete == 0) {
				map.put("finished", "n");
			} else if (complete == 1) {
				map.put("finished", "y");
			}
			try {
				baseEntity = HttpApi.getBeanByPullXml(params[0], map,
						BaseEntity.class);

			} catch (Exception e) {
				e.printStackTrace();
			}
			return baseEntity;
		}

		@Override
		protected void onPostExecute(BaseEntity result) {
			super.onPostExecute(result);
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
			if (result != null) {
				// A null or empty result code shows nothing at all; otherwise the code is trimmed
				// and parsed, so " 14500 " becomes 14500.
				if (!StringUtils.isNullOrEmpty(result.result)) {
					int temp = Integer.parseInt(result.result.trim());
					switch (temp) {
					case 14500:
						// For "not done", the screen closes without setting a result.
						if (complete == 0) {
							finish();// 返回
						} else if (complete == 1){
							try {
								// Deletes the local reminders for this user, contact and sid. A
								// failure is only logged, so the buttons below are still updated.
								db.delete(RemindInfo.class, "userid = '"
										+ escapeSql(mApp.getUserInfo().userid)
										+ "' and contactid ='" + escapeSql(contactid)
										+ "' and sid ='" + escapeSql(sid) + "'");
							} catch (Exception e) {
								e.printStackTrace();
							}
							// Both buttons become unclickable, and isDel turns false so the header
							// can no longer open the delete dialog.
							btn_alreadycomplete
									.setBackgroundResource(R.drawable.yetcomplete);
							btn_alreadycomplete.setClickable(false);// 不能点击
							btn_yetcomplete.setTextColor(getResources()
									.getColor(R.color.item_text_color));
							btn_alreadycomplete.setTextColor(getResources()
									.getColor(R.color.complete));
							isDel = false;// 是否允许删除任务
							btn_yetcomplete.setClickable(false);// 不能点击
							setTitle("待办详情");
							btn_yetcomplete
									.setBackgroundResource(R.drawable.btn_alreadycomplete);
							// Result 1 is set, but the screen stays open and shows the locked
							// buttons.
							setResult(1);
						}
						break;
					// Every other code, including 14501 and 14502, only shows the server's
					// message.
					case 14501:
						Utils.toast(mContext, result.message);
						break;
					case 14502:
						Utils.toast(mContext, result.message);
						break;
					default:
						Utils.toast(mContext, result.message);
						break;
					}
				}
			} else {
				Utils.toast(mContext, "获取接口失败");
			}
		}
	}

	/**
	 * 获取用户的详细信息
	 */
	class AsyncGetCustomerInfo extends
			AsyncTask<String, Void, DaibanCustomerInfo> {
		private Dialog dialog;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog = Utils.showProcessDialog(mContext, "数据获取中,请稍候...");
			dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

				@Override
				public void onDismiss(DialogInterface dialog) {
					dialog.dismiss();
				}
			});
		}

		@Override
		protected DaibanCustomerInfo doInBackground(String... params) {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("userid", userid);
			map.put("contactid", contactid);
			map.put("sid", sid);
			DaibanCustomerInfo customerInfo = null;
			try {
				customerInfo = HttpApi.getBeanByPullXml(params[0], map,
						DaibanCustomerInfo.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return customerInfo;
		}

		@Override
		protected void onPostExecute(DaibanCustomerInfo result) {
			super.onPostExecute(result);
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
			if (result != null) {
				// Only "14900" fills the details; any other code shows the server message and the
				// no-data view.
				if (result.result.equals("14900")) {
					scrollView.setVisibility(View.VISIBLE);
					if (!StringUtils.isNullOrEmpty(result.custname)) {
						tv_name.setText(result.custname);
					} else {
						tv_name.setText("暂无");
					}
					// A sex of "0" shows 女士 and "1" shows 先生; any other value, or an empty one,
					// shows 不详.
					if (!StringUtils.isNullOrEmpty(result.sex)
							&& "0".equals(result.sex)) {
						tv_sex.setText("女士");
					} else if (!StringUtils.isNullOrEmpty(result.sex)
							&& "1".equals(result.sex)) {
						tv_sex.setText("先生");
					} else {
						tv_sex.setText("不详");
					}
					// Status and trail status are hidden when empty, rather than left blank like
					// content, phone and time.
					if (!StringUtils.isNullOrEmpty(result.status)) {
						tv_status.setText(result.status);
						tv_status.setVisibility(View.VISIBLE);
					} else {
						tv_status.setVisibility(View.GONE);
					}
					if (!StringUtils.isNullOrEmpty(result.salestatus)) {
						tv_trail_status.setText(result.salestatus);
						tv_trail_status.setVisibility(View.VISIBLE);
					} else {
						tv_trail_status.setVisibility(View.GONE);
					}
					if (!StringUtils.isNullOrEmpty(result.content)) {
						tv_content.setText(result.content);
					} else {
						tv_content.setText("");
					}
					if (!StringUtils.isNullOrEmpty(result.mobile)) {
						tv_phoneNum.setText(result.mobile);
					} else {
						tv_phoneNum.setText("");
					}
					if (!StringUtils.isNullOrEmpty(result.msgtime)) {
						tv_time.setText(StringUtils.getStringForDate(result.msgtime));
					} else {
						tv_time.setText("");
					}
					// A finished item hides both buttons and leaves isDel as it was; an unfinished
					// one shows the buttons, makes them clickable again and re-enables delete.
					if (!StringUtils.isNullOrEmpty(result.finished) && "y".equals(result.finished)) {
						setTitle("待办详情");
						btn_yetcomplete.setVisibility(View.GONE);
						btn_alreadycomplete.setVisibility(View.GONE);
					} else {
						btn_yetcomplete.setVisibility(View.VISIBLE);
						btn_alreadycomplete.setVisibility(View.VISIBLE);
						btn_yetcomplete.setClickable(true);
						btn_alreadycomplete.setClickable(true);
						isDel = true;
					}
				} else {
					Utils.toast(mContext, result.message);
					scrollView.setVisibility(View.GONE);
					tv_nodata.setVisibility(View.VISIBLE);
					tv_nodata.setText("暂无数据！");
					setTitle("待办详情");
				}
			} else {
				Utils.toast(mContext, "获取接口失败");
				scrollView.setVisibility(View.GONE);
				tv_nodata.setVisibility(View.VISIBLE);
				tv_nodata.setText("暂无数据！");
				setTitle("待办详情");
			}
		}
	}
}
