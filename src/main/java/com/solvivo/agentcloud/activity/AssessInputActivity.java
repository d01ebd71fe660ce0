/*
 * Collects a house's details for a price assessment, submits them, and hands the priced record to
 * the detail screen. The record starts from an intent extra. A list entry is copied field by
 * field; any other caller's record is taken whole, and its earlier inputs are shown again. Room
 * and hall come from a wheel dialog, orientation from a single-choice dialog, and area and floors
 * are typed. The start button validates them, fills `pgHouseInfo` and runs `PostPingGuAsy`. On
 * success the record is saved to history on its own thread and sent to `AssessDetailActivity`.
 */
package com.solvivo.agentcloud.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Xml;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnticipateOvershootInterpolator;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agentcloud.database.AssessHistoryDbManager;
import com.solvivo.agentcloud.entity.Assess;
import com.solvivo.agentcloud.entity.AssessHouseInfo;
import com.solvivo.agentcloud.net.AgentApi;
import com.solvivo.agentcloud.ui.wheel.OnWheelChangedListener;
import com.solvivo.agentcloud.ui.wheel.OnWheelScrollListener;
import com.solvivo.agentcloud.ui.wheel.WheelView;
import com.solvivo.agentcloud.ui.wheel.adapter.ArrayWheelAdapter;
import com.solvivo.agentcloud.utils.Utils;
import com.solvivo.agentcloud.utils.UtilsLog;
import com.solvivo.agentcloud.utils.analytics.Analytics;

import java.io.StringReader;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.TimeZone;

import org.xmlpull.v1.XmlPullParser;

public class AssessInputActivity extends BaseActivity {

	private RelativeLayout rl_roomType, rl_face;
	private Button btn_start_assess;
	/**
	 * Loaded from resources in initData; display reads FACE[face] with face starting at 1, so the
	 * array needs at least two entries.
	 */
	private String[] FACE = null;
	private AssessHistoryDbManager db;
	private EditText et_allfloor, et_whichfloor, et_buildarea;
	private TextView tv_projname, tv_address, tv_averagePrice, tv_purposeType, tv_buildage, tv_whichFace, tv_roomType,
			tv_chanquan;
	/**
	 * Shared record: filled from the intent, then from the inputs in onPinggu, then with prices by
	 * parseXml, then saved and passed on.
	 */
	private AssessHouseInfo pgHouseInfo = null;

	/**
	 * face is an index into FACE, while room and hall hold counts, not wheel positions.
	 */
	private int face = 1;
	private String from = "";
	private int room = 1, hall = 1;
	/**
	 * ROOM starts at "1" and HALL at "0", so room 3 sits at wheel item 2 while hall 2 sits at item
	 * 2.
	 */
	public static final String[] ROOM = { "1", "2", "3", "4", "5", "6", "7", "8", "9" },
			HALL = { "0", "1", "2", "3", "4", "5", "6", "7", "8", "9" };
	private Assess assess;
	PopupWindow popupWindow = null;

	TextView tv_hometype_pop = null;
	/**
	 * Set each time showPopDialog inflates the picker and read by updatePopText.
	 */
	WheelView wv_room = null, wv_hall = null;
	/**
	 * Turns dp into pixels for the picker width: at density 2, 300 dp gives 600 px.
	 */
	private float density = 1;

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.assess_input);
		setTitle("录入房源信息");
		getWindow()
				.setSoftInputMode(
						WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN
								| WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		// Order matters: display reads pgHouseInfo and FACE from initData and the views from
		// initView, and registerListener attaches to those views.
		initData();
		initView();
		registerListener();
		display();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Runs each time the screen becomes visible, in addition to the page view logged in
		// initData.
		Analytics.showPageView("搜房帮-" + UtilsLog.version + "-A-录入-房产评估录入房源信息页");
	}

	private void initData() {
		density = getResources().getDisplayMetrics().density;
		db = new AssessHistoryDbManager(mContext);
		FACE = mContext.getResources().getStringArray(R.array.directionAll);
		from = getIntent().getStringExtra("from");
		// equals is called on the constant, so a missing "from" extra (null) takes the else
		// branch.
		if ("AssessList".equals(from)) {
			Analytics.showPageView("搜房帮-" + UtilsLog.version + "-A-录入-房产评估录入房源信息页");
			assess = (Assess) getIntent().getSerializableExtra("assess");
			pgHouseInfo = new AssessHouseInfo();
			pgHouseInfo.newcode = assess.projcode;
			pgHouseInfo.projname = assess.projname;
			pgHouseInfo.projectAddress = assess.address;
			pgHouseInfo.swatchprice = assess.price;
			pgHouseInfo.buildDate = assess.finishdate;
			pgHouseInfo.purpose = assess.purpose;
			pgHouseInfo.city = assess.city;
		} else {
			Analytics.showPageView("搜房帮-" + UtilsLog.version + "-A-详情-房产评估详情重新评估页");
			pgHouseInfo = (AssessHouseInfo) getIntent().getSerializableExtra("PingGuHouseInfo");
		}
		// Falls back to an empty record when the extra is missing.
		if (pgHouseInfo == null)
			pgHouseInfo = new AssessHouseInfo();
	}

	private void initView() {
		tv_projname = (TextView) findViewById(R.id.tv_projname);
		tv_address = (TextView) findViewById(R.id.tv_address);
		tv_averagePrice = (TextView) findViewById(R.id.tv_averagePrice);
		tv_purposeType = (TextView) findViewById(R.id.tv_purposeType);
		tv_buildage = (TextView) findViewById(R.id.tv_buildage);
		tv_chanquan = (TextView) findViewById(R.id.tv_chanquan);

		et_buildarea = (EditText) findViewById(R.id.et_buildarea);
		et_whichfloor = (EditText) findViewById(R.id.et_whichfloor);
		et_allfloor = (EditText) findViewById(R.id.et_allfloor);

		rl_roomType = (RelativeLayout) findViewById(R.id.rl_roomType);
		tv_roomType = (TextView) findViewById(R.id.tv_roomType);
		rl_face = (RelativeLayout) findViewById(R.id.rl_face);
		tv_whichFace = (TextView) findViewById(R.id.tv_whichFace);
		btn_start_assess = (Button) findViewById(R.id.btn_start_assess);
	}

	private void display() {
		tv_projname.setText(pgHouseInfo.projname);
		tv_address.setText(pgHouseInfo.projectAddress);
		tv_averagePrice.setText(pgHouseInfo.swatchprice + "元/平方米");
		tv_purposeType.setText(pgHouseInfo.purpose);
		tv_buildage.setText(pgHouseInfo.buildDate);

		tv_whichFace.setText(FACE[face]);

		// Only a record passed in whole restores its previous orientation, room type, area and
		// floors; if forward matches no FACE entry, face stays 1.
		if (!"AssessList".equals(from)) {
			for (int i = 0; i < FACE.length; i++) {
				if (pgHouseInfo.forward.equals(FACE[i])) {
					tv_whichFace.setText(FACE[i]);
					face = i;
					break;
				}
			}
			// An empty room or hall string defaults to 1, so "" gives 1 and "3" gives 3.
			room = Integer.parseInt(pgHouseInfo.room.equals("") ? "1" : pgHouseInfo.room);
			hall = Integer.parseInt(pgHouseInfo.hall.equals("") ? "1" : pgHouseInfo.hall);

			tv_roomType.setText(room + "室" + hall + "厅");

			et_buildarea.setText(pgHouseInfo.buildarea);
			et_whichfloor.setText(pgHouseInfo.currentproj);
			et_allfloor.setText(pgHouseInfo.floor);
		}

	}

	private void updatePopText(WheelView wheel) {
		// Both wheels are read whichever one moved, so the label always shows the combined choice,
		// e.g. items 2 and 1 give "3室1厅".
		tv_hometype_pop.setText(ROOM[wv_room.getCurrentItem()] + "室" + HALL[wv_hall.getCurrentItem()] + "厅");
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.update();
		}
	}

	private boolean wheelScrolled = false;

	/**
	 * The label is refreshed on every value change and once more when a scroll ends.
	 */
	OnWheelScrollListener scrolledListener = new OnWheelScrollListener() {
		public void onScrollingStarted(WheelView wheel) {
			wheelScrolled = true;
		}

		public void onScrollingFinished(WheelView wheel) {
			wheelScrolled = false;
			updatePopText(wheel);
		}
	};
	private OnWheelChangedListener changedListener = new OnWheelChangedListener() {
		public void onChanged(WheelView wheel, int oldValue, int newValue) {
			updatePopText(wheel);
		}
	};

	/**
	 * 户型选择
	 */
	private void showPopDialog() {
		// Hides the soft keyboard before the picker opens.
		Utils.hideSoftKeyBoard(this);
		View popView = LayoutInflater.from(mContext).inflate(R.layout.hometype_picker, null);
		tv_hometype_pop = (TextView) popView.findViewById(R.id.tv_homeType_pop);
		wv_room = (WheelView) popView.findViewById(R.id.wheel_room);
		wv_hall = (WheelView) popView.findViewById(R.id.wheel_hall);
		WheelView wv_toilet = (WheelView) popView.findViewById(R.id.wheel_toilet);
		// Only room and hall are picked here; the toilet wheel is hidden.
		wv_toilet.setVisibility(View.GONE);
		Button btn_ok = (Button) popView.findViewById(R.id.btn_ok);
		Button btn_cancel = (Button) popView.findViewById(R.id.btn_cancel);

		// Converts counts to wheel positions: room 1 maps to item 0, hall 0 maps to item 0.
		initWheel(wv_room, ROOM, room - 1);
		initWheel(wv_hall, HALL, hall);
		tv_hometype_pop.setText(room + "室" + hall + "厅");
		final Dialog dialog = new Dialog(mContext, R.style.Theme_Light_Dialog);
		btn_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// OK copies the wheel values into room and hall, so room stays 1–9 and hall 0–9;
				// Cancel leaves them unchanged.
				dialog.dismiss();
				hall = Integer.parseInt(HALL[wv_hall.getCurrentItem()]);
				room = Integer.parseInt(ROOM[wv_room.getCurrentItem()]);
				tv_roomType.setText(room + "室" + hall + "厅");
			}
		});

		btn_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.setContentView(popView);
		Window dialogWindow = dialog.getWindow();
		android.view.WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		lp.width = (int) (300 * density);
		dialogWindow.setAttributes(lp);
		dialog.show();
	}

	private void initWheel(WheelView wv, String[] items, int selectItem) {
		// The wheels are freshly inflated for each dialog, so adding the listeners here attaches
		// them once per wheel.
		wv.setViewAdapter(new ArrayWheelAdapter<String>(mContext, items));
		wv.setCurrentItem(selectItem);
		wv.addChangingListener(changedListener);
		wv.addScrollingListener(scrolledListener);
		// Cyclic wheels wrap, so scrolling past "9" returns to the first item.
		wv.setCyclic(true);
		wv.setInterpolator(new AnticipateOvershootInterpolator());
	}

	private void onPinggu() {
		// Checks run in order: area, then floor, then total floor, then floor against total. The
		// first failure focuses its field, shows a toast and opens the keyboard; nothing is sent
		// until all pass.
		String area = et_buildarea.getText().toString();
		if (area != null && !"".equals(area.trim())) {
			String floor = et_whichfloor.getText().toString();
			// A "+" is removed before checks, so "5+" becomes "5".
			if (floor.contains("+")) {
				floor = floor.replace("+", "").trim();
			}
			// A lone "-" counts as empty because it is not a number.
			if (!"".equals(floor.trim()) && !"-".equals(floor)) {
				String allfloor = et_allfloor.getText().toString();
				if ("".equals(allfloor.trim()) || "-".equals(allfloor.trim())) {
					et_allfloor.requestFocus();
					Utils.toast(mContext, "请输入在总楼层数!");
					Utils.showSoftKeyBroad(mContext, et_allfloor);
				} else if (Integer.valueOf(floor) > Integer.valueOf(allfloor)) {
					et_whichfloor.requestFocus();
					Utils.toast(mContext, "当前楼层不能大于总楼层数!");
					Utils.showSoftKeyBroad(mContext, et_whichfloor);
				} else {
					// The record is updated before sending, so the saved copy holds exactly the
					// values submitted.
					pgHouseInfo.floor = allfloor;
					pgHouseInfo.currentproj = floor;
					pgHouseInfo.forward = FACE[face];
					pgHouseInfo.buildarea = area;
					pgHouseInfo.room = room + "";
					pgHouseInfo.hall = hall + "";

					// Request parameters for AgentApi.getString: projtype carries purpose and
					// createtime carries buildDate.
					HashMap<String, String> map = new HashMap<String, String>();
					map.put("city", pgHouseInfo.city);
					map.put("projname", pgHouseInfo.projname);
					map.put("newcode", pgHouseInfo.newcode);
					map.put("swatchprice", pgHouseInfo.swatchprice);
					map.put("projtype", pgHouseInfo.purpose);
					map.put("floor", floor);
					map.put("totalfloor", allfloor);
					map.put("forward", FACE[face]);
					map.put("createtime", pgHouseInfo.buildDate);
					map.put("room", room + "");
					map.put("hall", hall + "");
					map.put("area", area);
					map.put("messagename", "pingGu");
					Analytics.trackEvent("搜房帮-" + UtilsLog.version + "-A-查房价录入房源页", "点击", "开始评估");
					new PostPingGuAsy().execute(map);
				}

			} else {
				et_whichfloor.requestFocus();
				Utils.toast(mContext, "请输入在哪一层!");
				Utils.showSoftKeyBroad(mContext, et_whichfloor);
			}

		} else {
			et_buildarea.requestFocus();
			Utils.toast(mContext, "请输入评估建筑面积!");
			Utils.showSoftKeyBroad(mContext, et_buildarea);
		}
	}

	private void registerListener() {
		btn_start_assess.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onPinggu();
			}
		});
		// Calling setText inside onTextChanged fires this watcher again, so "007" is trimmed to
		// "07" and then to "7" over repeated calls. A lone "." is skipped so partial decimals are
		// not parsed, while "0.5" becomes ".5".
		et_buildarea.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				String str = s.toString().replaceAll(" ", "");
				if (!"".equals(str) && !".".equals(str)) {
					// Any value above 99999, e.g. 100000, is replaced by "99999" with the cursor
					// after its five digits.
					boolean f = Float.parseFloat(str) > 99999;
					if (f) {
						et_buildarea.setText("99999");
						et_buildarea.requestFocus();
						et_buildarea.setSelection(5);
						Utils.toast(mContext, "最大值不能大于99999!");
					} else if ('0' == str.charAt(0)) {
						str = str.substring(1, str.length());
						et_buildarea.setText(str);
						et_buildarea.requestFocus();
						et_buildarea.setSelection(str.length());
					}
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		et_whichfloor.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				String str = s.toString().replaceAll(" ", "");
				// Text containing "+" skips the range checks here; onPinggu strips the "+" later.
				if (!"".equals(str) && !"-".equals(str)) {
					if (str.contains("+")) {
						str.replace("+", "").trim();
					} else {
						// Values over 99 are replaced by "99"; negative entries such as "-3" pass
						// both checks because they start with '-'.
						if (Integer.valueOf(str) > 99) {
							et_whichfloor.setText("99");
							et_whichfloor.requestFocus();
							et_whichfloor.setSelection(2);
							Utils.toast(mContext, "楼层数只能为(-9到99)之间!");
						} else {
							if ('0' == str.charAt(0)) {
								str = str.substring(1, str.length());
								et_whichfloor.setText(str);
								et_whichfloor.requestFocus();
								et_whichfloor.setSelection(str.length());
							}
						}
					}
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		et_allfloor.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Keeps total floors within -9 to 99: "120" becomes "99", "-12" becomes "-9", and
				// a leading zero is dropped, so "05" becomes "5".
				String str = s.toString().replaceAll(" ", "");
				if (!"".equals(str) && !"-".equals(str)) {
					int allfloor = Integer.parseInt(str);
					if (allfloor > 99) {
						et_allfloor.setText("99");
						et_allfloor.requestFocus();
						et_allfloor.setSelection(2);
						Utils.toast(mContext, "楼层数只能为(-9到99)之间!");
					} else if ('0' == str.charAt(0)) {
						str = str.substring(1, str.length());
						et_allfloor.setText(str);
						et_allfloor.requestFocus();
						et_allfloor.setSelection(str.length());
					} else {
						if (allfloor < -9) {
							et_allfloor.setText("-9");
							et_allfloor.requestFocus();
							et_allfloor.setSelection(2);
							Utils.toast(mContext, "楼层数只能为(-9到99)之间!");
						}
					}
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		rl_roomType.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showPopDialog();
			}
		});
		rl_face.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showDialog();
			}
		});
	}

	private void showDialog() {
		// Preselects the current orientation; tapping an item closes the dialog and stores its
		// index as face.
		new AlertDialog.Builder(mContext).setSingleChoiceItems(FACE, face, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				face = which;
				tv_whichFace.setText(FACE[face]);
			}
		}).create().show();
	}

	/**
	 * Sends the request off the main thread. A null result (no map, or the call threw) and a false
	 * result both show the retry toast.
	 */
	class PostPingGuAsy extends AsyncTask<HashMap<String, String>, Void, Boolean> {
		Dialog dialog = null;

		@Override
		protected Boolean doInBackground(HashMap<String, String>... params) {
			Boolean b = null;
			if (params[0] != null) {
				try {
					// parseXml writes Price and totalPric into pgHouseInfo from this background
					// thread.
					String s = AgentApi.getString(params[0]);
					b = parseXml(s);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			return b;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			if (dialog != null)
				dialog.dismiss();
			if (result != null && result) {
				// Stamps the record with the current time as "yyyy-MM-dd HH:mm" in Asia/Shanghai
				// time.
				SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
				TimeZone chinaTime = TimeZone.getTimeZone("Asia/Shanghai");
				formatter.setTimeZone(chinaTime);
				pgHouseInfo.Date = formatter.format(new Date(System.currentTimeMillis()));
				pgHouseInfo.mright = "个人产权";
				// The insert runs on its own thread, and the detail screen is started without
				// waiting for it.
				new Thread(new Runnable() {

					@Override
					public void run() {
						db.insert(pgHouseInfo);
					}
				}).start();
				Utils.toast(mContext, "评估成功!");
				Intent intent = new Intent();
				intent.setClass(AssessInputActivity.this, AssessDetailActivity.class);
				intent.putExtra("PingGu_Info", pgHouseInfo);
				intent.putExtra("from", AssessInputActivity.class.getSimpleName());
				startActivity(intent);
				super.onPostExecute(result);
			} else {
				Utils.toast(mContext, "请求网络失败,请您重试!");
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// No progress dialog is shown once the activity is finishing, so dialog may stay null;
			// onPostExecute checks for that.
			if (!isFinishing())
				dialog = Utils.showProcessDialog(mContext, "正在评估中，请稍候...");
		}
	}

	/**
	 * Walks the parse events, copying the text of Price and totalPric elements into pgHouseInfo
	 * and ignoring other tags. It returns true even if neither tag appears, and false only when
	 * parsing throws, including a null input, because new StringReader(null) throws.
	 */
	private boolean parseXml(String s) {
		boolean isSuccess = true;
		try {
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(new StringReader(s));
			int eventType = parser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				String tag = null;
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					break;
				case XmlPullParser.START_TAG:
					tag = parser.getName();
					if ("Price".equals(tag)) {
						try {
							// nextText reads a text-only element and leaves the parser on its end
							// tag. On failure, getText is used instead, and for a start tag that
							// returns null.
							pgHouseInfo.Price = parser.nextText();
						} catch (Exception e) {
							e.printStackTrace();
							pgHouseInfo.Price = parser.getText();
						}
					} else if ("totalPric".equals(tag)) {
						try {
							pgHouseInfo.totalPric = parser.nextText();
						} catch (Exception e) {
							e.printStackTrace();
							pgHouseInfo.totalPric = parser.getText();
						}
					}
					break;
				case XmlPullParser.END_TAG:

					break;
				}
				eventType = parser.next();
			}
		} catch (Exception e) {
			e.printStackTrace();
			isSuccess = false;
		}
		return isSuccess;
	}
}
