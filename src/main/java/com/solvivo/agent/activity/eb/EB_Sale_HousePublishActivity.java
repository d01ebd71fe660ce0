/*
 * Lets an agent publish an existing house listing to one or both listing platforms, starting from
 * a house detail object and id passed in the intent. onCreate fills the form from that object,
 * disables platforms whose publish flag is "0", and wires the commit button and the
 * description-template picker. Tapping commit or the right header button runs checkInput, which
 * copies the form into string fields and validates them. Only when it returns true does publish
 * start HousePublishTask, which reads those same fields on a background thread to build the
 * request. A success reply closes the screen.
 */
package com.solvivo.agent.activity.eb;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solvivo.R;
import com.solvivo.agent.activity.BaseActivity;
import com.solvivo.agent.entity.HouseDetailFormalOrReady;
import com.solvivo.agent.entity.HouseList;
import com.solvivo.agent.entity.ResultMessage;
import com.solvivo.agent.fenbao.StringUtils;
import com.solvivo.agent.fenbao.Utils;
import com.solvivo.agent.net.AgentApi;
import com.solvivo.agent.widget.XWEditText;

import java.util.HashMap;

public class EB_Sale_HousePublishActivity extends BaseActivity {
	private Activity activity = this;
	private EditText et_allfloor, et_floor, et_house_title, et_house_price;// 总楼层、所在楼层
	private Button btn_commit;
	private LinearLayout ll_describe;
	private TextView tv_house_name, tv_house_address, tv_house_district, tv_describe_tpye, tv_price_unit;
	private XWEditText et_house_describe;
	private Dialog dialog;
	/**
	 * houseID comes from the intent; termini is set by checkInput to "1" for the first platform
	 * only, "2" for the second only, or an empty string for both.
	 */
	private String houseID, termini;//发布平台问题
	private CheckBox cb_eb, cb_bang;
	private HouseDetailFormalOrReady houseinfo;
	private String[] item_describe_type;
	/**
	 * Selects the price range in checkInput; it is never reassigned in this class, so the 1-or-2
	 * range (above 2, below 100000) is the one applied.
	 */
	private int type = 1;
	/**
	 * Snapshot of the form taken by checkInput and read by HousePublishTask, so checkInput must
	 * run before the task starts.
	 */
	private String floor, allFloor, housePrice, houseTitle, houseDescribe;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.eb_sale_house_publish);
		houseID = getIntent().getStringExtra("houseid");
		// initView dereferences houseinfo right away, so the intent must carry this extra or the
		// screen fails on creation.
		houseinfo = (HouseDetailFormalOrReady) getIntent().getSerializableExtra("houseinfo");
		setTitle("发布房源");
		initView();
		initData();
		registerListener();
	}

	private void initView() {
		tv_house_name = (TextView) findViewById(R.id.tv_house_name);
		tv_house_address = (TextView) findViewById(R.id.tv_house_address);
		tv_house_district = (TextView) findViewById(R.id.tv_house_district);
		et_house_price = (EditText) findViewById(R.id.et_house_price);
		et_floor = (EditText) findViewById(R.id.et_floor);
		et_allfloor = (EditText) findViewById(R.id.et_allfloor);
		et_house_title = (EditText) findViewById(R.id.et_house_title);
		et_house_describe = (XWEditText) findViewById(R.id.et_house_describe);
		tv_price_unit = (TextView) findViewById(R.id.tv_price_unit);
		Utils.setWatcherDecimalPlaces2(et_house_price);

		btn_commit = (Button) findViewById(R.id.btn_commit);
		cb_eb = (CheckBox) findViewById(R.id.cb_eb);
		cb_bang = (CheckBox) findViewById(R.id.cb_bang);

		ll_describe = (LinearLayout) findViewById(R.id.ll_describe);
		tv_describe_tpye = (TextView) findViewById(R.id.tv_describe_tpye);

		tv_house_name.setText(houseinfo.projname);
		tv_house_address.setText(houseinfo.address);
		tv_house_district.setText(houseinfo.district + "-" + houseinfo.comarea);
		// Falls back to a default unit before the unit label is filled below.
		if (StringUtils.isNullOrEmpty(houseinfo.pricetypes)) {
			houseinfo.pricetypes = "万元";
		}
		et_house_price.setText(houseinfo.price);
		et_floor.setText(houseinfo.floor);
		et_allfloor.setText(houseinfo.totalfloor);
		tv_price_unit.setText(houseinfo.pricetypes);
		btn_commit.setText("立即发布");
	}

	private void initData() {
		item_describe_type = getResources().getStringArray(R.array.house_describe_type);//房评模板
		// 状态为"0"时该平台不可再选
		if (StringUtils.equals(houseinfo.ispublisheb, "0")) {
			cb_eb.setChecked(false);
			// Making the box unclickable keeps it unchecked, so checkInput treats that platform as
			// not chosen.
			cb_eb.setClickable(false);
			cb_eb.setTextColor(getResources().getColor(R.color.gray_888));
		}
		if (StringUtils.equals(houseinfo.ispublishsfb, "0")) {
			cb_bang.setChecked(false);
			cb_bang.setClickable(false);
			cb_bang.setTextColor(getResources().getColor(R.color.gray_888));
		}
	}

	private void registerListener() {
		textChangedListener(et_house_price);
		btn_commit.setOnClickListener(this);
		ll_describe.setOnClickListener(this);
	}

	private void textChangedListener(final EditText et) {
		et.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				Utils.amount2(s, et);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btn_commit: {
			// Validation sets the fields the task reads, so publish runs only after it returns
			// true.
			if (checkInput())
				publish();
		}
			break;
		case R.id.ll_describe: {
			// The picker preselects whatever template label is currently shown.
			showDialog("请选择房评模板", item_describe_type, tv_describe_tpye);
		}
			break;
		}
	}

	// 发布
	private void publish() {
		new HousePublishTask().execute();
	}

	// 检查输入的信息
	private boolean checkInput() {
		// Stays false on every early exit and failed branch; only the final platform branch sets
		// it to true.
		boolean value = false;
		housePrice = et_house_price.getText().toString();
		floor = et_floor.getText().toString();
		allFloor = et_allfloor.getText().toString();
		houseTitle = et_house_title.getText().toString();
		houseDescribe = et_house_describe.getText().toString();
		if (StringUtils.isNullOrEmpty(housePrice)) {
			Utils.toast(activity, "价格不能为空");
			et_house_price.requestFocus();
		} else {
			// A lone "." or a value ending in "." such as "12." becomes 0, which fails every range
			// below; "350" parses to 350.0.
			double price = ".".equals(housePrice) || housePrice.lastIndexOf(".") == housePrice.length() - 1 ? 0 : Double
					.valueOf(housePrice);
			if (!StringUtils.isNullOrEmpty(housePrice)) {

				if (type == 3) {
					if (price <= 0 || price >= 200000) {
						Utils.toast(EB_Sale_HousePublishActivity.this, "价格要大于0元小于200000元");
						et_house_price.requestFocus();
						et_house_price.setSelection(et_house_price.getText().toString().length());
						return value;
					}
				} else if (type == 1 || type == 2) {
					// For example 2 and 100000 are rejected, while 2.5 and 99999 pass.
					if (price <= 2 || price >= 100000) {
						Utils.toast(EB_Sale_HousePublishActivity.this, "价格要大于2万元小于10亿元");
						et_house_price.requestFocus();
						et_house_price.setSelection(et_house_price.getText().toString().length());
						return value;
					}
				} else {
					if (price <= 10 || price >= 100000) {
						Utils.toast(EB_Sale_HousePublishActivity.this, "价格要大于10万元小于100000万元");
						et_house_price.requestFocus();
						et_house_price.setSelection(et_house_price.getText().toString().length());
						return value;
					}
				}
			}
			if (StringUtils.isNullOrEmpty(houseTitle)) {
				Utils.toast(activity, "标题不能为空");
				et_house_title.requestFocus();
			} else if (StringUtils.isNullOrEmpty(houseDescribe)) {
				Utils.toast(activity, "房源点评不能为空");
				et_house_describe.requestFocus();
			} else {
				// If either floor field is empty or not an integer, Integer.valueOf throws, the
				// catch swallows it and the remaining floor checks are skipped, so validation
				// continues to the platform choice.
				try {
					if (Integer.valueOf(floor) == 0) {
						Utils.toast(mContext, "楼层范围请输入1-99");
						et_floor.requestFocus();
						et_floor.setSelection(et_floor.getText().toString().length());
						return value;
					}
					if (Integer.valueOf(allFloor) == 0) {
						Utils.toast(mContext, "楼层范围请输入1-99");
						et_allfloor.requestFocus();
						et_allfloor.setSelection(et_allfloor.getText().toString().length());
						return value;
					}
					// For example floor 12 with total floor 10 is rejected; equal values pass.
					if (Integer.valueOf(floor) > Integer.valueOf(allFloor)) {
						Utils.toast(activity, "当前楼层不能大于总楼层!");
						et_floor.requestFocus();
						et_floor.setSelection(et_floor.getText().toString().length());
						return value;
					}
				} catch (Exception e) {

				}
				if (!cb_eb.isChecked() && !cb_bang.isChecked()) {
					Utils.toast(activity, "请选择想要发布的平台！");
				} else {
					// The three branches cover every case where at least one box is checked, so
					// termini is always assigned here.
					if(cb_eb.isChecked() && !cb_bang.isChecked()){
						termini = "1";
					}else if(!cb_eb.isChecked() && cb_bang.isChecked() ){
						termini = "2";
					}else if(cb_eb.isChecked() && cb_bang.isChecked()){// 两个平台都发布
						termini = "";
					}
					value = true;
				}
			}
		}
		return value;
	}

	@Override
	protected void handleHeaderEventlift() {
		super.handleHeaderEventlift();
	}

	@Override
	protected void handleHeaderEventRight1(View v) {
		super.handleHeaderEventRight1(v);
		// Same validate-then-publish path as the commit button.
		if (checkInput())
			publish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dismisses a still-visible progress dialog so it is not left attached to the destroyed
		// activity.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	private class HousePublishTask extends AsyncTask<HouseList, Void, ResultMessage> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Without a connection only a toast is shown; the task still runs, and the failed
			// request later yields the network-failure toast.
			if (!Utils.isNetConn(activity)) {
				Toast.makeText(activity, "网络连接失败，请稍后再试", Toast.LENGTH_SHORT).show();
			} else if ((dialog == null || !dialog.isShowing()) && !EB_Sale_HousePublishActivity.this.isFinishing()) {
				// Shows a progress dialog unless one is already visible or the activity is
				// finishing.
				dialog = Utils.showProcessDialog(activity, "正在保存...");
			}
		}

		@Override
		protected ResultMessage doInBackground(HouseList... params) {
			ResultMessage result = null;
			// Request parameters come from the fields checkInput filled and from the logged-in
			// user; PriceType is sent as a fixed value regardless of the unit shown in
			// tv_price_unit.
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("messagename", "PublishHouseToEB");
			map.put("Agentid", mApp.getUserInfo().agentid);
			map.put("city", mApp.getUserInfo().city);
			map.put("Termini", termini);
			map.put("HouseID", houseID);
			map.put("Price", housePrice);
			map.put("PriceType", "万元/套");
			map.put("Floor", floor);
			map.put("TotalFloor", allFloor);
			map.put("Price", housePrice);
			map.put("Source", "2");
			map.put("Title", houseTitle);
			map.put("Content", houseDescribe);
			map.put("VerifyCode", mApp.getUserInfo().verifycode);
			map.put("CardArea", houseinfo.area);
			map.put("ProJname", houseinfo.projname);
			map.put("ProJcode", houseinfo.projcode);
			try {
				// Any exception leaves result null, which onPostExecute reports as a network
				// failure.
				result = AgentApi.getBeanByPullXml(map, ResultMessage.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(ResultMessage result) {
			super.onPostExecute(result);
			if (dialog != null && dialog.isShowing())
				dialog.dismiss();
			if (result != null) {
				// "1" means success: the server message is shown and the screen closes; any other
				// code shows the server message and keeps the form for correction.
				if ("1".equals(result.result)) {
					Utils.toast(activity, result.message, Toast.LENGTH_SHORT);
					activity.finish();
				} else {
					Utils.toast(activity, result.message);
				}
			} else {
				Utils.toastFailNet(mContext);
			}
		}
	}

	/**
	 * 显示dialog
	 * 
	 * @param title
	 *            标题文本
	 * @param arr
	 *            选项数组
	 * @param tv
	 *            控件
	 */

	private void showDialog(String title, final String[] arr, final TextView tv) {
		// Hides the keyboard so the choice dialog is not covered while editing the description.
		Utils.hideSoftKeyBoard(this);
		String s = tv.getText().toString();
		// Yields -1 when the current label is not one of the templates, so no item starts
		// selected.
		int i = getItemPosition(arr, s);
		showDialog(title, arr, tv, i);
	}

	private void showDialog(String title, final String[] arr, final TextView tv, int i) {
		new AlertDialog.Builder(mContext).setTitle(title)
				.setSingleChoiceItems(arr, i, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (which > -1) {

							tv.setText(arr[which]);
							// Each template label writes its section headings, separated by blank
							// lines, over anything already typed; the no-template label clears the
							// text, and any other label leaves it unchanged.
							if (tv.getText().toString().equals("无模板")) {
								et_house_describe.setText("");
							} else if (tv.getText().toString().equals("标准版")) {
								et_house_describe.setText("【房源卖点】" + "\n\n" + "【小区介绍】" + "\n\n" + "【自我介绍】" + "\n\n"
										+ "【公司介绍】");
							} else if (tv.getText().toString().equals("学区房版")) {
								et_house_describe.setText("【学区介绍】" + "\n\n" + "【房源卖点】" + "\n\n" + "【小区介绍】" + "\n\n"
										+ "【自我介绍】" + "\n\n" + "【公司介绍】");
							} else if (tv.getText().toString().equals("地铁房版")) {
								et_house_describe.setText("【交通优势】" + "\n\n" + "【房源卖点】" + "\n\n" + "【小区介绍】" + "\n\n"
										+ "【自我介绍】" + "\n\n" + "【公司介绍】");
							} else if (tv.getText().toString().equals("投资房版")) {
								et_house_describe.setText("【增值空间】" + "\n\n" + "【房源卖点】" + "\n\n" + "【小区介绍】" + "\n\n"
										+ "【自我介绍】" + "\n\n" + "【公司介绍】");
							} else if (tv.getText().toString().equals("经纪人版")) {
								et_house_describe.setText("【自我介绍】" + "\n\n" + "【房源卖点】" + "\n\n" + "【小区介绍】" + "\n\n"
										+ "【公司介绍】");
							}
						}
						// Closes the dialog after any tap, so one choice is made per opening.
						dialog.dismiss();
					}
				}).show();
	}

	/**
	 * Returns the index of the first exact match, or -1 when arr or item is null or nothing
	 * matches; for ["a","b","b"] and "b" it returns 1.
	 */
	public static int getItemPosition(String[] arr, String item) {
		int i = -1;
		if (arr == null || item == null) {
			return -1;
		}
		for (int j = 0; j < arr.length; j++) {
			if (item.equals(arr[j])) {
				i = j;
				break;
			}
		}
		return i;
	}
}
