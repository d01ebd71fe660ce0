/*
 * Adds one person to a department. The department name and ID come from the launching intent, and
 * the name is shown at the top. Name and phone must both be non-empty before an AsyncTask posts
 * them to the server as a one-element JSON array. A progress dialog shows while the request runs,
 * and dismissing it cancels the task. On a response with code "100", every per-person message is
 * toasted and filled fields are cleared so the next person can be entered; touching outside the
 * focused text field hides the soft keyboard.
 */
package com.solvivo.agentcloud.enterprise.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.IBinder;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agentcloud.activity.BaseActivity;
import com.solvivo.agentcloud.entity.json.AddPersonEntity;
import com.solvivo.agentcloud.net.AgentApi;
import com.solvivo.agentcloud.utils.JsonUtils;
import com.solvivo.agentcloud.utils.StringUtils;
import com.solvivo.agentcloud.utils.Utils;
import com.solvivo.agentcloud.utils.UtilsLog;
import com.solvivo.agentcloud.utils.analytics.Analytics;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class AddPersonActivity extends BaseActivity implements
		View.OnClickListener {
	private TextView tv_fixed, tv_back;
	private EditText ed_real_name;
	private EditText ed_phone_num;
	private Button registered;
	private String deptName,deptID;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.add_person_layout);
		// inintData must run before inintView, because inintView writes deptName into tv_fixed.
		inintData();
		inintView();
		registerListener();
		Analytics.showPageView("经纪云-" + UtilsLog.version
				+ "-A-经纪云添加人员页");
	}

	private void inintData() {
		deptName = getIntent().getStringExtra("deptName");
		deptID = getIntent().getStringExtra("deptID");
	}

	private void inintView() {
		ed_real_name = (EditText) findViewById(R.id.ed_real_name);
		ed_phone_num = (EditText) findViewById(R.id.ed_phone_num);
		ed_phone_num.setInputType(InputType.TYPE_CLASS_NUMBER);//数字键盘
		tv_fixed = (TextView) findViewById(R.id.tv_fixed);
		tv_back = (TextView) findViewById(R.id.tv_back);
		registered = (Button) findViewById(R.id.registered);
		tv_fixed.setText(deptName);
			
	}

	private void registerListener() {
		registered.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Analytics.trackEvent("经纪云-"
						+ UtilsLog.version + "-A-经纪云添加人员页",
						"点击", "保存并继续添加按钮");
				// The name is checked first, so when both fields are empty only the name message
				// appears; each valid click starts a new AddPersonTask.
				if (StringUtils.isNullOrEmpty(ed_real_name.getText().toString())) {// 真实姓名
					Utils.toast(AddPersonActivity.this, "姓名填写不能为空");
				} else if (StringUtils.isNullOrEmpty(ed_phone_num.getText()
								.toString())) {
					Utils.toast(AddPersonActivity.this, "手机号码不能为空");
				}  else {// 可以提交数据
					new AddPersonTask().execute();
				}
			}

		});

		tv_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Analytics.trackEvent("经纪云-"
						+ UtilsLog.version + "-A-经纪云激活页", "点击", "返回按钮");
				finish();
			}
		});

		ed_real_name.setOnFocusChangeListener(new View.OnFocusChangeListener() {// 真实姓名
					@Override
					public void onFocusChange(View v, boolean hasFocus) {
						// Gaining focus clears the hint and raises the keyboard; losing focus
						// restores the "必填" hint, which is visible only while the field is empty.
						if (hasFocus) {
							ed_real_name.setHint("");
							ed_real_name.setCursorVisible(true);
							ed_real_name.setFocusable(true);
							ed_real_name.setFocusableInTouchMode(true);
							ed_real_name.requestFocus();
							Utils.showKeyBoardLater(mContext, ed_real_name);
						} else {
							ed_real_name.setHint("必填");
						}
					}
				});

		ed_phone_num.setOnFocusChangeListener(new View.OnFocusChangeListener() {// 手机号码
					@Override
					public void onFocusChange(View v, boolean hasFocus) {
						if (hasFocus) {
							ed_phone_num.setHint("");
							ed_phone_num.setCursorVisible(true);
							ed_phone_num.setFocusable(true);
							ed_phone_num.setFocusableInTouchMode(true);
							ed_phone_num.requestFocus();
							Utils.showKeyBoardLater(mContext, ed_phone_num);
						} else {
							ed_phone_num.setHint("必填");
						}
					}
				});

		ed_real_name.addTextChangedListener(new TextWatcher() {// 真实姓名

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Text over 10 characters is cut back to its first 10, with the cursor moved to
				// the end. Pasting 12 characters keeps the first 10. The setText call fires this
				// listener again, but the length is then 10, so the loop stops.
				if (s.length() > 10) {
					Utils.toast(AddPersonActivity.this, "真实姓名不能超过10个字符！");
					String str = s.subSequence(0, 10).toString();
					ed_real_name.setText(str);
					ed_real_name.setSelection(str.length());
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {

			}

		});

	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Only ACTION_DOWN is checked, so the keyboard is hidden at most once per gesture; the
		// event always goes on to super so the touched view still gets it.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			View v = getCurrentFocus();
			if (isShouldHideInput(v, ev)) {
				hideSoftInput(v.getWindowToken());
			}
		}
		return super.dispatchTouchEvent(ev);
	}

	/**
	 * Returns true only when the focused view is an EditText and the touch lies outside its
	 * bounds. For a field at left 20, top 100, size 200x50, right is 220 and bottom is 150, so a
	 * touch at (230,120) returns true. The comparisons are strict, so a touch exactly on an edge
	 * counts as outside.
	 */
	private boolean isShouldHideInput(View v, MotionEvent event) {
		if (v != null && (v instanceof EditText)) {
			int[] leftTop = { 0, 0 };
			v.getLocationInWindow(leftTop);
			int left = leftTop[0], top = leftTop[1], bottom = top + v.getHeight(), right = left
					+ v.getWidth();
			if (event.getX() > left && event.getX() < right
					&& event.getY() > top && event.getY() < bottom) {
				return false;
			} else {
				return true;
			}
		}
		return false;
	}

	private void hideSoftInput(IBinder token) {// 隐藏输入法
		// A null token, for example from a view no longer attached to a window, is skipped.
		if (token != null) {
			InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			im.hideSoftInputFromWindow(token,
					InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	class AddPersonTask extends AsyncTask<Void, Void, String> {
		private Dialog mProcessDialog;
		private String name,phone;
		@Override
		protected void onPreExecute() {
			mProcessDialog = Utils.showProcessDialog(
					AddPersonActivity.this.mContext, "正在提交,请稍后...");
			mProcessDialog
					.setOnDismissListener(new DialogInterface.OnDismissListener() {
						@Override
						public void onDismiss(DialogInterface arg0) {
							// Cancelling makes AsyncTask call onCancelled instead of
							// onPostExecute, so a user who dismisses the dialog gets no result
							// toast.
							AddPersonTask.this.cancel(true);
						}
					});
			// The inputs are read here on the UI thread, because doInBackground runs off it and
			// must not touch views.
			name=ed_real_name.getText().toString().trim();
			phone=ed_phone_num.getText().toString().trim();
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(Void... params) {
			Map<String, String> pairs = new HashMap<String, String>();
			String result = null;
			try {
				JSONObject jsonObject = new JSONObject();
				JSONArray jsonArray = new JSONArray();
				// The posted "json" value is an array holding one object, shaped like
				// [{"deptID":...,"mobile":...,"realName":...}].
				jsonObject.put("deptID", deptID);
				jsonObject.put("mobile", phone);
				jsonObject.put("realName", name);
				
				pairs.put("messagename","jjyqg_addUserBatchJSON");
				pairs.put("json", jsonArray.put(jsonObject).toString());
				result = AgentApi.getStringPost(pairs);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// The dialog is dismissed only while it is still showing and the activity is not
			// finishing.
			if (null != mProcessDialog && mProcessDialog.isShowing()
					&& AddPersonActivity.this != null
					&& !AddPersonActivity.this.isFinishing()) {
				mProcessDialog.dismiss();
			}
			if (!StringUtils.isNullOrEmpty(result)) {
				AddPersonEntity entity = JsonUtils.getJson(result,
						AddPersonEntity.class);
				// "100" marks success; both branches of the loop toast the item's own message.
				if (entity != null && "100".equals(entity.code)) {
					for (int i = 0; i < entity.data.size(); i++) {
						if (entity.data.get(i).isSuccess) {
							 Utils.toast(AddPersonActivity.this.mContext, entity.data.get(i).message);
						} else {
							Utils.toast(AddPersonActivity.this.mContext, entity.data.get(i).message);
						}
					}
					
					// Each field is cleared only if it holds text. The hint is restored because
					// the field may keep focus, so its focus listener would not reset it.
					if(!String.valueOf(ed_phone_num.getText()).equals("")){ 
						ed_phone_num.setText("");
						ed_phone_num.setHint("必填");
						phone = "";
					}
					
					if(!String.valueOf(ed_real_name.getText()).equals("")){ 
						ed_real_name.setText("");
						ed_real_name.setHint("必填");
						name = "";
					}
					ed_phone_num.setCursorVisible(false);
					ed_real_name.setCursorVisible(false);
				} else {
					// A parsed entity with another code shows the server's message, while an
					// unparseable response falls back to the timeout text.
					Utils.toast(AddPersonActivity.this.mContext, entity != null ? entity.message : "网络连接超时，请稍后再试!");
				}
			} else {
				Utils.toast(AddPersonActivity.this.mContext, "网络连接超时，请稍后再试!");
			}
		}
	}
}
