/*
 * Lets the user mark a clue with a state code ("1", "2" or "3"), pick a reason code for states "2"
 * and "3", and add a short text for state "3", then submits it to the server. initData reads the
 * current values from the launching Intent and sets the highlighting and which sections are
 * visible. onClick keeps the shared fields customerState and reasonType in step with the buttons
 * and restyles them through changeButtonState and changeButtonFromReason. Saving runs
 * ClueMarkTask, which sends those fields through AgentApi, parses the reply with Gson, and returns
 * RESULT_OK to the caller on status "100".
 */
package com.solvivo.agentcloud.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.solvivo.R;
import com.solvivo.agentcloud.entity.json.EditRemarkEntity;
import com.solvivo.agentcloud.net.AgentApi;
import com.solvivo.agentcloud.utils.StringUtils;
import com.solvivo.agentcloud.utils.Utils;

import java.util.HashMap;

/**
 * 编辑备注页面
 */
public class EditRemarkActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Three groups of buttons: the three state buttons, five reason buttons for state "2" (codes
	 * "1" to "5", inside ll_reason1), four reason buttons for state "3" (codes "6" to "9", inside
	 * ll_reason2), and the save button.
	 */
	private Button bt_effective_client, bt_invalid_client, bt_unknow_client, bt_nobuyhouse, bt_havehouse,
			bt_numberisnull, bt_price_fitness, bt_nochance, bt_closephone, bt_nopicking, bt_notime, bt_other,
			bt_save_remark;
	private LinearLayout ll_reason1, ll_reason2;
	private EditText et_remark;
	private RelativeLayout rl_remark;
	private TextView tv_reason;
	/**
	 * customerState and reasonType hold the current selection as string codes and are what
	 * ClueMarkTask sends. CustomerMessage is sent as reasonOther; it is only assigned when saving
	 * in state "2" or "3", so it is null until the first such save.
	 */
	private String clueId, customerState, reasonType, reasonOther, passportID, CustomerMessage;
	/**
	 * Progress dialog shared across task runs: created on demand in onPreExecute and set back to
	 * null when the task ends, so the next save builds a new one.
	 */
	private Dialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.activity_edit_remark, true);
		setTitle("编辑备注");
		// initView must run first, because initData and registerListener both use the view fields
		// and would throw NullPointerException on unbound views.
		initView();
		initData();
		registerListener();
	}

	/** 注册点击监听 */
	private void registerListener() {
		bt_effective_client.setOnClickListener(this);
		bt_invalid_client.setOnClickListener(this);
		bt_unknow_client.setOnClickListener(this);
		bt_nobuyhouse.setOnClickListener(this);
		bt_havehouse.setOnClickListener(this);
		bt_numberisnull.setOnClickListener(this);
		bt_price_fitness.setOnClickListener(this);
		bt_nochance.setOnClickListener(this);
		bt_closephone.setOnClickListener(this);
		bt_nopicking.setOnClickListener(this);
		bt_notime.setOnClickListener(this);
		bt_other.setOnClickListener(this);
		bt_save_remark.setOnClickListener(this);

	}

	private void initData() {
		Intent intent = getIntent();
		// Extras that are missing come back as null; only customerState gets a fallback.
		clueId = intent.getStringExtra("clueId");
		passportID = intent.getStringExtra("passportID");
		reasonOther = intent.getStringExtra("reasonOther");
		reasonType = intent.getStringExtra("reasonType");
		customerState = intent.getStringExtra("customerState");
		// A state of "0", null or empty becomes "1". For example, an Intent with no customerState
		// opens with the first state button highlighted and every reason section hidden.
		if ("0".equals(customerState) || StringUtils.isNullOrEmpty(customerState)) {
			customerState = "1";
		}
		changeButtonState(customerState);
		// For state "1" this call changes nothing, so the reason buttons keep their layout
		// styling.
		changeButtonFromReason(customerState, reasonType);
		if ("1".equals(customerState)) {
			tv_reason.setVisibility(View.GONE);
			ll_reason1.setVisibility(View.GONE);
			ll_reason2.setVisibility(View.GONE);
			rl_remark.setVisibility(View.GONE);
		} else if ("2".equals(customerState)) {
			tv_reason.setVisibility(View.VISIBLE);
			ll_reason1.setVisibility(View.VISIBLE);
			ll_reason2.setVisibility(View.GONE);
			rl_remark.setVisibility(View.GONE);
		} else if ("3".equals(customerState)) {
			tv_reason.setVisibility(View.VISIBLE);
			ll_reason1.setVisibility(View.GONE);
			ll_reason2.setVisibility(View.VISIBLE);
			rl_remark.setVisibility(View.VISIBLE);
			// Only state "3" shows the text box, so the earlier reasonOther is loaded only there.
			// Moving the selection to the end puts the cursor after the loaded text.
			et_remark.setText(reasonOther);
			et_remark.setSelection(et_remark.getText().length()); 
		}
	}

	private void initView() {
		bt_effective_client = (Button) findViewById(R.id.bt_effective_client);
		bt_invalid_client = (Button) findViewById(R.id.bt_invalid_client);
		bt_unknow_client = (Button) findViewById(R.id.bt_unknow_client);

		tv_reason = (TextView) findViewById(R.id.tv_reason);

		ll_reason1 = (LinearLayout) findViewById(R.id.ll_reason1);
		bt_nobuyhouse = (Button) findViewById(R.id.bt_nobuyhouse);
		bt_havehouse = (Button) findViewById(R.id.bt_havehouse);
		bt_numberisnull = (Button) findViewById(R.id.bt_numberisnull);
		bt_price_fitness = (Button) findViewById(R.id.bt_price_fitness);
		bt_nochance = (Button) findViewById(R.id.bt_nochance);

		ll_reason2 = (LinearLayout) findViewById(R.id.ll_reason2);
		bt_closephone = (Button) findViewById(R.id.bt_closephone);
		bt_nopicking = (Button) findViewById(R.id.bt_nopicking);
		bt_notime = (Button) findViewById(R.id.bt_notime);
		bt_other = (Button) findViewById(R.id.bt_other);

		rl_remark = (RelativeLayout) findViewById(R.id.rl_remark);
		et_remark = (EditText) findViewById(R.id.et_remark);

		bt_save_remark = (Button) findViewById(R.id.bt_save_remark);
	}

	@Override
	public void onClick(View v) {
		// Passes the click to BaseActivity first, then handles this screen's own buttons.
		super.onClick(v);
		switch (v.getId()) {
		case R.id.bt_effective_client:// 线索状态有效
			// Clicking the state that is already selected does nothing, so the chosen reason and
			// typed text are kept. Switching to a different state clears both through
			// clearReasonType.
			if (!"1".equals(customerState)) {
				customerState = "1";
				changeButtonState(customerState);
				tv_reason.setVisibility(View.GONE);
				ll_reason1.setVisibility(View.GONE);
				ll_reason2.setVisibility(View.GONE);
				rl_remark.setVisibility(View.GONE);
				clearReasonType();
			}
			break;
		case R.id.bt_invalid_client:// 线索状态无效
			if (!"2".equals(customerState)) {
				customerState = "2";
				changeButtonState(customerState);
				tv_reason.setVisibility(View.VISIBLE);
				ll_reason1.setVisibility(View.VISIBLE);
				ll_reason2.setVisibility(View.GONE);
				rl_remark.setVisibility(View.GONE);
				clearReasonType();
				// reasonType is now "", so this falls into the reset branch and un-highlights
				// every reason button in the newly shown group. This removes any highlight left
				// from an earlier visit to that group.
				changeButtonFromReason(customerState, reasonType);
			}
			break;
		case R.id.bt_unknow_client:// 线索难以联系客户
			if (!"3".equals(customerState)) {
				customerState = "3";
				changeButtonState(customerState);
				tv_reason.setVisibility(View.VISIBLE);
				ll_reason1.setVisibility(View.GONE);
				ll_reason2.setVisibility(View.VISIBLE);
				rl_remark.setVisibility(View.VISIBLE);
				clearReasonType();
				changeButtonFromReason(customerState, reasonType);
			}
			break;
		// Each reason button stores its code and restyles only its own group. It passes that
		// group's state literal instead of customerState, because codes "1" to "5" belong to state
		// "2" and codes "6" to "9" belong to state "3".
		case R.id.bt_nobuyhouse:
			reasonType = "1";
			changeButtonFromReason("2", reasonType);
			break;
		case R.id.bt_havehouse:
			reasonType = "2";
			changeButtonFromReason("2", reasonType);

			break;
		case R.id.bt_numberisnull:
			reasonType = "3";
			changeButtonFromReason("2", reasonType);
			break;
		case R.id.bt_price_fitness:
			reasonType = "4";
			changeButtonFromReason("2", reasonType);
			break;
		case R.id.bt_nochance:
			reasonType = "5";
			changeButtonFromReason("2", reasonType);
			break;
		case R.id.bt_closephone:
			reasonType = "6";
			changeButtonFromReason("3", reasonType);
			break;
		case R.id.bt_nopicking:
			reasonType = "7";
			changeButtonFromReason("3", reasonType);
			break;
		case R.id.bt_notime:
			reasonType = "8";
			changeButtonFromReason("3", reasonType);
			break;
		case R.id.bt_other:
			reasonType = "9";
			changeButtonFromReason("3", reasonType);
			break;
		case R.id.bt_save_remark://提交备注
			// Counts the untrimmed text. 51 characters are rejected, even if trimming would bring
			// them under the limit.
			if (et_remark.getText().toString().length() > 50) {
				Utils.toast(mContext, "最多可输入50字，已超出字数");
			} else {
				// States "2" and "3" need a non-empty reasonType before submitting. The trimmed
				// text becomes CustomerMessage, so with state "3", reason "9" and text "  abc "
				// the request carries "abc". State "1" submits at once and sends reasonType
				// unchanged.
				if ("2".equals(customerState) || "3".equals(customerState)) {
					if (!StringUtils.isNullOrEmpty(reasonType)) {
						CustomerMessage = et_remark.getText().toString().trim();
						new ClueMarkTask().execute();
					} else {
						Utils.toast(mContext, "请选择原因");
					}
				} else {
					new ClueMarkTask().execute();
				}
			}
			break;
		default:
			break;
		}

	}

	/**
	 * Resets the reason code and the typed text whenever the state changes, so a reason from one
	 * group is never sent with a different state.
	 */
	private void clearReasonType() {
		reasonType = "";
		et_remark.setText("");
	}

	/**
	 * Runs the submit request. onPreExecute runs on the UI thread, doInBackground reads the
	 * activity's fields on a worker thread, and then either onPostExecute or onCancelled runs back
	 * on the UI thread.
	 */
	class ClueMarkTask extends AsyncTask<Void, Void, EditRemarkEntity> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// An existing dialog is reused. The dismiss listener is set again on every run so that
			// closing the dialog, for example with the back key, cancels the current task. After
			// that, onCancelled runs instead of onPostExecute.
			if (dialog == null) {
				dialog = Utils.showProcessDialog(mContext, "正在提交...");
			}
			
			dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					ClueMarkTask.this.cancel(true);
				}
			});
		}
		
		@Override
		protected EditRemarkEntity doInBackground(Void... params) {
			// The request is a flat string map. messagename selects the server operation, and the
			// other entries come from the Intent extras, the current selection and the logged-in
			// user's info.
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("messagename", "jjy_ClueMark");
			map.put("clueID", clueId);
			map.put("customerState", customerState);// 线索状态1是有效2是无效3是难以联系
			map.put("markerPassportID", passportID);// 经纪人PassportID
			map.put("companyBid", mApp.getUserInfo().customerid);// 经纪人所在公司ID
			map.put("reasonType", reasonType);
			map.put("reasonOther", CustomerMessage);// 说明内容（50个字）
			EditRemarkEntity result = null;
			// Any exception from the network call or the parse is swallowed and leaves result
			// null. Gson also returns null for a null or empty response, and onPostExecute reports
			// a null result as a network failure.
			try {
				String json = AgentApi.getString(map);
				Gson gson = new Gson();
				result = gson.fromJson(json, EditRemarkEntity.class);
			} catch (Exception e) {
			}
			return result;
		}

		@Override
		protected void onPostExecute(EditRemarkEntity result) {
			super.onPostExecute(result);
			// The dialog is closed and cleared before the result is handled, so the screen is
			// usable again if submitting fails.
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
				dialog = null;
			}
			if (result != null) {
				// "100" is the only status treated as success. Any other status is shown with its
				// code, and the activity stays open so the user can retry.
				if ("100".equals(result.getStatus())) {
					Utils.toast(mContext, "提交成功");
					EditRemarkActivity.this.setResult(RESULT_OK);
					EditRemarkActivity.this.finish();
				} else {
					Utils.toast(mContext, "提交失败错误代码" + result.getStatus());
				}
			} else {
				Utils.toastFailNet(mContext);
			}
		}
		
		@Override
		protected void onCancelled() {
			// Cleans up only if the dialog is still showing. When the cancel came from dismissing
			// the dialog, it is already closed.
			super.onCancelled();
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
				dialog = null;
			}
		}

	}

	/**
	 * 校验状态切换背景的方法
	 * 
	 * @param customerState
	 */
	public void changeButtonState(String customerState) {
		// Highlights exactly one of the three state buttons with the selected drawable and blue
		// text, and gives the other two the normal drawable and dark text. Any value other than
		// "2" or "3" highlights the first button, the same as "1".
		if ("1".equals(customerState)) {
			bt_effective_client.setBackgroundResource(R.drawable.shape_edit_remark_button_s);
			bt_effective_client.setTextColor(Color.parseColor("#008AFF"));
			bt_invalid_client.setBackgroundResource(R.drawable.shape_edit_remark_button_n);
			bt_invalid_client.setTextColor(Color.parseColor("#394043"));
			bt_unknow_client.setBackgroundResource(R.drawable.shape_edit_remark_button_n);
			bt_unknow_client.setTextColor(Color.parseColor("#394043"));
		} else if ("2".equals(customerState)) {
			bt_effective_client.setBackgroundResource(R.drawable.shape_edit_remark_button_n);
			bt_effective_client.setTextColor(Color.parseColor("#394043"));
			bt_invalid_client.setBackgroundResource(R.drawable.shape_edit_remark_button_s);
			bt_invalid_client.setTextColor(Color.parseColor("#008AFF"));
			bt_unknow_client.setBackgroundResource(R.drawable.shape_edit_remark_button_n);
			bt_unknow_client.setTextColor(Color.parseColor("#394043"));
		} else if ("3".equals(customerState)) {
			bt_effective_client.setBackgroundResource(R.drawable.shape_edit_remark_button_n);
			bt_effective_client.setTextColor(Color.parseColor("#394043"));
			bt_invalid_client.setBackgroundResource(R.drawable.shape_edit_remark_button_n);
			bt_invalid_client.setTextColor(Color.parseColor("#394043"));
			bt_unknow_client.setBackgroundResource(R.drawable.shape_edit_remark_button_s);
			bt_unknow_client.setTextColor(Color.parseColor("#008AFF"));
		} else {
			bt_effective_client.setBackgroundResource(R.drawable.shape_edit_remark_button_s);
			bt_effective_client.setTextColor(Color.parseColor("#008AFF"));
			bt_invalid_client.setBackgroundResource(R.drawable.shape_edit_remark_button_n);
			bt_invalid_client.setTextColor(Color.parseColor("#394043"));
			bt_unknow_client.setBackgroundResource(R.drawable.shape_edit_remark_button_n);
			bt_unknow_client.setTextColor(Color.parseColor("#394043"));
		}
	}

	// 选中样式层叠的控件的方法
	public void changeButtonFromReason(String customerState, String reasonType) {
		// For state "2" it restyles the five buttons of ll_reason1; for state "3" it restyles the
		// four of ll_reason2; any other state changes nothing. The button whose code matches is
		// highlighted and the rest of its group are reset. A code that doesn't match, such as ""
		// after clearReasonType, resets the whole group. For example, ("3", "7") highlights
		// bt_nopicking and resets bt_closephone, bt_notime and bt_other, leaving the other group
		// as it was.
		if ("2".equals(customerState)) {
			if ("1".equals(reasonType)) {
				bt_nobuyhouse.setBackgroundResource(R.drawable.shape_edit_remark_button_s);
				bt_nobuyhouse.setTextColor(Color.parseColor("#008AFF"));
				bt_havehouse.setBackgroundResource(R.drawable.shape_edit_remark_button_n);
				bt_havehouse.setTextColor(Color.parseColor("#394043"));
				bt_numberisnull.setBackgroundResource(R.drawable.shape_edit_remark_button_n);
				bt_numberisnull.setTextColor(Color.parseColor("#394043"));
				bt_price_fitness.setBackgroundResource(R.drawable.shape_edit_remark_button_n);
				bt_price_fitness.setTextColor(Color.parseColor("#394043"));
				bt_nochance.setBackgroundResource(R.drawable.shape_edit_remark_button_n);
				bt_nochance.setTextColor(Color.parseColor("#394043"));

			} else if ("2".equals(reasonType)) {
				bt_nobuyhouse.setBackgroundResource(R.drawable.shape_edit_remark_button_n);
				bt_nobuyhouse.setTextColor(Color.parseColor("#394043"));
				bt_havehouse.setBackgroundResource(R.drawable.shape_edit_remark_button_s);
				bt_havehouse.setTextColor(Color.parseColor("#008AFF"));
				bt_numberisnull.setBackgroundResource(R.drawable.shape_edit_remark_button_n);
				bt_numberisnull.setTextColor(Color.parseColor("#394043"));
				bt_price_fitness.setBackgroundResource(R.drawable.shape_edit_remark_button_n);
				bt_price_fitness.setTextColor(Color.parseColor("#394043"));
				bt_nochance.setBackgroundResource(R.drawable.shape_edit_remark_button_n);
				bt_nochance.setTextColor(Color.parseColor("#394043"));

			} else if ("3".equals(reasonType)) {
				bt_nobuyhouse.setBackgroundResource(R.drawable.shape_edit_remark_button_n);
				bt_nobuyhouse.setTextColor(Color.parseColor("#394043"));
				bt_havehouse.setBackgroundResource(R.drawable.shape_edit_remark_button_n);
				bt_havehouse.setTextColor(Color.parseColor("#394043"));
				bt_numberisnull.setBackgroundResource(R.drawable.shape_edit_remark_button_s);
				bt_numberisnull.setTextColor(Color.parseColor("#008AFF"));
				bt_price_fitness.setBackgroundResource(R.drawable.shape_edit_remark_button_n);
				bt_price_fitness.setTextColor(Color.parseColor("#394043"));
				bt_nochance.setBackgroundResource(R.drawable.shape_edit_remark_button_n);
				bt_nochance.setTextColor(Color.parseColor("#394043"));

			} else if ("4".equals(reasonType)) {
				bt_nobuyhouse.setBackgroundResource(R.drawable.shape_edit_remark_button_n);
				bt_nobuyhouse.setTextColor(Color.parseColor("#394043"));
				bt_havehouse.setBackgroundResource(R.drawable.shape_edit_remark_button_n);
				bt_havehouse.setTextColor(Color.parseColor("#394043"));
				bt_numberisnull.setBackgroundResource(R.drawable.shape_edit_remark_button_n);
				bt_numberisnull.setTextColor(Color.parseColor("#394043"));
				bt_price_fitness.setBackgroundResource(R.drawable.shape_edit_remark_button_s);
				bt_price_fitness.setTextColor(Color.parseColor("#008AFF"));
				bt_nochance.setBackgroundResource(R.drawable.shape_edit_remark_button_n);
				bt_nochance.setTextColor(Color.parseColor("#394043"));

			} else if ("5".equals(reasonType)) {
				bt_nobuyhouse.setBackgroundResource(R.drawable.shape_edit_remark_button_n);
				bt_nobuyhouse.setTextColor(Color.parseColor("#394043"));
				bt_havehouse.setBackgroundResource(R.drawable.shape_edit_remark_button_n);
				bt_havehouse.setTextColor(Color.parseColor("#394043"));
				bt_numberisnull.setBackgroundResource(R.drawable.shape_edit_remark_button_n);
				bt_numberisnull.setTextColor(Color.parseColor("#394043"));
				bt_price_fitness.setBackgroundResource(R.drawable.shape_edit_remark_button_n);
				bt_price_fitness.setTextColor(Color.parseColor("#394043"));
				bt_nochance.setBackgroundResource(R.drawable.shape_edit_remark_button_s);
				bt_nochance.setTextColor(Color.parseColor("#008AFF"));

			} else {
				bt_nobuyhouse.setBackgroundResource(R.drawable.shape_edit_remark_button_n);
				bt_nobuyhouse.setTextColor(Color.parseColor("#394043"));
				bt_havehouse.setBackgroundResource(R.drawable.shape_edit_remark_button_n);
				bt_havehouse.setTextColor(Color.parseColor("#394043"));
				bt_numberisnull.setBackgroundResource(R.drawable.shape_edit_remark_button_n);
				bt_numberisnull.setTextColor(Color.parseColor("#394043"));
				bt_price_fitness.setBackgroundResource(R.drawable.shape_edit_remark_button_n);
				bt_price_fitness.setTextColor(Color.parseColor("#394043"));
				bt_nochance.setBackgroundResource(R.drawable.shape_edit_remark_button_n);
				bt_nochance.setTextColor(Color.parseColor("#394043"));
			}
		} else if ("3".equals(customerState)) {
			if ("6".equals(reasonType)) {
				bt_closephone.setBackgroundResource(R.drawable.shape_edit_remark_button_s);
				bt_closephone.setTextColor(Color.parseColor("#008AFF"));
				bt_nopicking.setBackgroundResource(R.drawable.shape_edit_remark_button_n);
				bt_nopicking.setTextColor(Color.parseColor("#394043"));
				bt_notime.setBackgroundResource(R.drawable.shape_edit_remark_button_n);
				bt_notime.setTextColor(Color.parseColor("#394043"));
				bt_other.setBackgroundResource(R.drawable.shape_edit_remark_button_n);
				bt_other.setTextColor(Color.parseColor("#394043"));
			} else if ("7".equals(reasonType)) {
				bt_closephone.setBackgroundResource(R.drawable.shape_edit_remark_button_n);
				bt_closephone.setTextColor(Color.parseColor("#394043"));
				bt_nopicking.setBackgroundResource(R.drawable.shape_edit_remark_button_s);
				bt_nopicking.setTextColor(Color.parseColor("#008AFF"));
				bt_notime.setBackgroundResource(R.drawable.shape_edit_remark_button_n);
				bt_notime.setTextColor(Color.parseColor("#394043"));
				bt_other.setBackgroundResource(R.drawable.shape_edit_remark_button_n);
				bt_other.setTextColor(Color.parseColor("#394043"));
			} else if ("8".equals(reasonType)) {
				bt_closephone.setBackgroundResource(R.drawable.shape_edit_remark_button_n);
				bt_closephone.setTextColor(Color.parseColor("#394043"));
				bt_nopicking.setBackgroundResource(R.drawable.shape_edit_remark_button_n);
				bt_nopicking.setTextColor(Color.parseColor("#394043"));
				bt_notime.setBackgroundResource(R.drawable.shape_edit_remark_button_s);
				bt_notime.setTextColor(Color.parseColor("#008AFF"));
				bt_other.setBackgroundResource(R.drawable.shape_edit_remark_button_n);
				bt_other.setTextColor(Color.parseColor("#394043"));
			} else if ("9".equals(reasonType)) {
				bt_closephone.setBackgroundResource(R.drawable.shape_edit_remark_button_n);
				bt_closephone.setTextColor(Color.parseColor("#394043"));
				bt_nopicking.setBackgroundResource(R.drawable.shape_edit_remark_button_n);
				bt_nopicking.setTextColor(Color.parseColor("#394043"));
				bt_notime.setBackgroundResource(R.drawable.shape_edit_remark_button_n);
				bt_notime.setTextColor(Color.parseColor("#394043"));
				bt_other.setBackgroundResource(R.drawable.shape_edit_remark_button_s);
				bt_other.setTextColor(Color.parseColor("#008AFF"));
			} else {
				bt_closephone.setBackgroundResource(R.drawable.shape_edit_remark_button_n);
				bt_closephone.setTextColor(Color.parseColor("#394043"));
				bt_nopicking.setBackgroundResource(R.drawable.shape_edit_remark_button_n);
				bt_nopicking.setTextColor(Color.parseColor("#394043"));
				bt_notime.setBackgroundResource(R.drawable.shape_edit_remark_button_n);
				bt_notime.setTextColor(Color.parseColor("#394043"));
				bt_other.setBackgroundResource(R.drawable.shape_edit_remark_button_n);
				bt_other.setTextColor(Color.parseColor("#394043"));
			}
		}
	}

}
