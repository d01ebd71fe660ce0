/*
 * Builds the form in code and pre-fills it from the passed apartment: the name falls back from
 * unitname to title, and the introduction from intro to unitremark. Saving requires only a
 * non-empty name. SaveUnitTask then sends the trimmed fields, the user's city, agent id and verify
 * code, and the passed newcode through AgentApi, and reads a Result. A null result from a failed
 * request toasts a network failure, "1" answers RESULT_OK and closes, and any other result toasts
 * the server's message.
 */
package com.solvivo.agentcloud.activity;

import android.app.Dialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvivo.agentcloud.AgentApp;
import com.solvivo.agentcloud.entity.Result;
import com.solvivo.agentcloud.entity.XFBApartmentInfo;
import com.solvivo.agentcloud.net.AgentApi;
import com.solvivo.agentcloud.utils.StringUtils;
import com.solvivo.agentcloud.utils.Utils;

import java.util.HashMap;

/**
 * 新房帮 添加/编辑户型 ("title"): the floor plan picked from the project album or the recommended
 * unit being edited comes in as "apartment"; its name, rooms, area, price and introduction are
 * edited and stored with XfbSaveRecommendUnit (the id is sent when editing). Result "1" answers
 * RESULT_OK and closes the screen.
 */
public class XFBApartmentAddActivity extends BaseActivity {
	/**
	 * Never null after onCreate, because a blank apartment replaces a missing extra, so the field
	 * reads below need no null check.
	 */
	private XFBApartmentInfo apartment;
	/**
	 * Taken from the intent and sent unchanged as "newCode"; it is null when the extra is absent.
	 */
	private String newcode;
	private EditText et_name, et_room, et_hall, et_toilet, et_area, et_price, et_intro;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		apartment = (XFBApartmentInfo) getIntent().getSerializableExtra("apartment");
		if (apartment == null) {
			apartment = new XFBApartmentInfo();
		}
		newcode = getIntent().getStringExtra("newcode");
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		TextView tv_title = new TextView(this);
		// An empty or missing "title" extra shows "添加户型".
		tv_title.setText(StringUtils.isNullOrEmpty(getIntent().getStringExtra("title")) ? "添加户型" : getIntent().getStringExtra("title"));
		root.addView(tv_title);
		et_name = field(root, "户型名称", apartment.unitname != null ? apartment.unitname : apartment.title, false);
		et_room = field(root, "室", apartment.room, true);
		et_hall = field(root, "厅", apartment.hall, true);
		et_toilet = field(root, "卫", apartment.toilet, true);
		et_area = field(root, "建筑面积（㎡）", apartment.buildingarea, true);
		et_price = field(root, "价格", apartment.price, true);
		et_intro = field(root, "户型介绍", apartment.intro != null ? apartment.intro : apartment.unitremark, false);
		Button btn_save = new Button(this);
		btn_save.setText("保存");
		btn_save.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only the name is checked. Blank numeric fields are sent as empty strings.
				if (StringUtils.isNullOrEmpty(et_name.getText().toString().trim())) {
					Utils.toast(mContext, "请输入户型名称");
					return;
				}
				new SaveUnitTask().execute();
			}
		});
		root.addView(btn_save);
		setContentView(root);
	}

	/**
	 * Adds a hinted EditText to root and returns it. With number true, the keyboard takes decimal
	 * numbers. A null or empty value leaves the box blank so the hint shows.
	 */
	private EditText field(LinearLayout root, String hint, String value, boolean number) {
		EditText et = new EditText(this);
		et.setHint(hint);
		if (number) {
			et.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
		}
		if (!StringUtils.isNullOrEmpty(value)) {
			et.setText(value);
		}
		root.addView(et);
		return et;
	}

	/**
	 * Sends the form off the main thread and handles the answer on it. It reads the EditTexts in
	 * doInBackground, so it must start after onCreate has built them.
	 */
	class SaveUnitTask extends AsyncTask<Void, Void, Result> {
		private Dialog mProcessDialog;

		@Override
		protected void onPreExecute() {
			// No dialog is opened while the activity is finishing, which is why onPostExecute
			// checks for null before dismissing.
			if (!isFinishing()) {
				mProcessDialog = Utils.showProcessDialog(mContext);
			}
		}

		@Override
		protected Result doInBackground(Void... params) {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("messagename", "XfbSaveRecommendUnit");
			map.put("city", AgentApp.getSelf().getUserInfo().city);
			map.put("agentId", AgentApp.getSelf().getUserInfo().agentid);
			map.put("verifycode", AgentApp.getSelf().getUserInfo().verifycode);
			map.put("newCode", newcode);
			// The id is sent only when the apartment has one, so a newly added unit goes without
			// it.
			if (!StringUtils.isNullOrEmpty(apartment.id)) {
				map.put("id", apartment.id);
			}
			// The photo id is unitphotoid when that is set, otherwise picid.
			map.put("unitphotoid", StringUtils.isNullOrEmpty(apartment.unitphotoid) ? apartment.picid : apartment.unitphotoid);
			map.put("unitname", et_name.getText().toString().trim());
			map.put("room", et_room.getText().toString().trim());
			map.put("hall", et_hall.getText().toString().trim());
			map.put("toilet", et_toilet.getText().toString().trim());
			map.put("buildingarea", et_area.getText().toString().trim());
			map.put("price", et_price.getText().toString().trim());
			map.put("intro", et_intro.getText().toString().trim());
			// Any request or parse exception becomes null, which onPostExecute reports as a
			// network failure.
			try {
				return AgentApi.getBeanByPullXml(map, Result.class);
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		}

		@Override
		protected void onPostExecute(Result result) {
			if (mProcessDialog != null && mProcessDialog.isShowing()) {
				mProcessDialog.dismiss();
			}
			if (result == null) {
				Utils.toastFailNet(mContext);
			} else if ("1".equals(result.result)) {
				Utils.toast(mContext, "保存成功");
				setResult(RESULT_OK);
				finish();
			} else {
				Utils.toast(mContext, result.message);
			}
		}
	}
}
