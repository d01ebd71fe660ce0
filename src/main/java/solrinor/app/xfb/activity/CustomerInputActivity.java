/*
 * Collects a new customer's details on one form, checks them, sends them to the server as XML and,
 * once the server accepts them, stores the customer in the local database and closes with a
 * result. The form is prefilled either from a chat message (when the "type" extra is "1") or from
 * plain intent extras. Sex and status are picked from single-choice lists; layout and property
 * category are picked from wheel dialogs whose confirmed picks are kept in the CHOOSE_TYPE fields.
 * Saving from the header runs onHandSubmit, which validates, fills the shared string fields and
 * the Customer, then starts customerAndcustomerLogAsy, whose background toXML reads those same
 * fields. Text watchers set isChange, and leaving with changes asks for confirmation first.
 */
package solrinor.app.xfb.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agent.activity.BaseActivity;
import com.solvivo.agent.ui.wheel.OnWheelChangedListener;
import com.solvivo.agent.ui.wheel.OnWheelScrollListener;
import com.solvivo.agent.ui.wheel.WheelView;
import com.solvivo.agent.ui.wheel.adapter.ArrayWheelAdapter;
import com.solvivo.agent.utils.ShareUtils;
import com.solvivo.agent.utils.StringUtils;
import com.solvivo.agent.utils.Utils;
import com.solvivo.agent.utils.analytics.Analytics;
import com.calderel.zxchat.chatmanager.tools.ZxChat;
import com.calderel.zxchat.manager.ChatDbManager;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import solrinor.app.xfb.db.DB;
import solrinor.app.xfb.entity.Customer;
import solrinor.app.xfb.entity.MessageInfo;
import solrinor.app.xfb.fenbao.UserInfo;
import solrinor.app.xfb.fenbao.UtilsLog;
import solrinor.app.xfb.net.NetConstants;
import solrinor.app.xfb.manager.XmlParserManager;
import solrinor.app.xfb.net.NetManager;
import solrinor.app.xfb.view.SolvivoDialog;

/**
 * 添加客户
 */
public class CustomerInputActivity extends BaseActivity {
	private Button btn_sub;
	private TextView tv_hometype_pop;
	private PopupWindow popupWindow;
	/**
	 * Rebound each time a picker dialog opens. wv_room is the room wheel in the layout picker but
	 * the only wheel in the category picker, so updatePopText1 reads the category index from it.
	 */
	private WheelView wv_room;
	private WheelView wv_hall;
	private WheelView wv_toilet;// 构建wheel对象
	/**
	 * Set while a wheel is scrolling and cleared when scrolling ends.
	 */
	private boolean wheelScrolled = false;
	/**
	 * Last confirmed picker choices. They give the wheels their starting positions and the first
	 * tv_type and tv_category text, and change only when OK is pressed in a picker.
	 */
	private String CHOOSE_TYPE1 = "1室";
	private String CHOOSE_TYPE2 = "1厅";
	private String CHOOSE_TYPE3 = "1卫";
	private String CHOOSE_TYPE4 = "住宅";
	private EditText et_name, et_follow, et_phone, et_mark, et_price_min,
			et_price_max;
	private TextView tv_noname, tv_nophone, tv_category, tv_sex, tv_type,
			tv_userstate, tv_geshu;
	private TextView tv_content_long_1;
	private LinearLayout ll_sex, ll_type, ll_userstate, ll_category;
	private String[] choose_type1, choose_type2, choose_type3, choose_userstate, choose_category,
			choose_sex;
	/**
	 * Becomes true after any watched field changes; the back key and the left header button read
	 * it to decide whether to ask before leaving.
	 */
	private boolean isChange = false;
	private Customer customer;
	private DB db;
	private UserInfo u;
	/**
	 * Filled by onHandSubmit on the UI thread and read later by toXML on the background thread, so
	 * each must be set before the task starts.
	 */
	private String category, price_min, price_max, floor, sex,
			follow, name, phone, note, userstate, fromtype;
	/**
	 * Cleared by the text watchers once any watched field holds text.
	 */
	private boolean isNull = true;
	private ZxChat chat;
	/**
	 * Screen density, used to turn dialog widths in dp into pixels.
	 */
	private float density = 1;
	/**
	 * clientID gets a fresh UUID on each save; userid is read from the stored user info on every
	 * resume.
	 */
	private String clientID, userid;
	private String status, room, hall, toilet;
	/**
	 * Date and time parts of one save, all taken from the same moment so they agree.
	 */
	private String customerXML, input_time, fid, isBackup, date, year, month,
			day, week, hour, minute, second, time;
	private ChatDbManager chatDbManager;
	/**
	 * Set only when the screen was opened from a chat message; they become messageID and
	 * chatCustommerName in the XML.
	 */
	private String user_key, chatCustommerName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.xfb_customer_input);
		// Must run before the prefill below, because it reads the "message" and "type" extras that
		// the branch depends on.
		initData();
		setTitle("添加客户");
		setRight1("保存");
		Analytics.showPageView("新房帮app-2.6.1-发布页-添加客户页");
		initView();
		// Default picks shown before the user opens any picker.
		tv_category.setText(CHOOSE_TYPE4);
		tv_type.setText(CHOOSE_TYPE1 + CHOOSE_TYPE2 + CHOOSE_TYPE3);
		tv_userstate.setText("有效");
		// When the type extra is "1" the name comes from the chat message, which must then be
		// present because agentname is dereferenced; otherwise each extra is copied only if it is
		// non-empty.
		if (!StringUtils.isNullOrEmpty(fromtype)&&fromtype.equals("1")) {
			et_name.setText(chat.agentname);
			et_name.setSelection(chat.agentname.length());
		} else {
			if (!StringUtils.isNullOrEmpty(getIntent().getStringExtra("name"))) {
				et_name.setText(getIntent().getStringExtra("name"));
				et_name.setSelection(getIntent().getStringExtra("name")
						.length());
			}
			if (!StringUtils.isNullOrEmpty(getIntent().getStringExtra(
					"telephone"))) {
				et_phone.setText(getIntent().getStringExtra("telephone"));
			}
			if (!StringUtils.isNullOrEmpty(getIntent().getStringExtra("sex"))) {
				tv_sex.setText(getIntent().getStringExtra("sex"));
			}
			if (!StringUtils.isNullOrEmpty(getIntent().getStringExtra("remark"))) {
				et_mark.setText(getIntent().getStringExtra("remark"));
			}
		}
		// Listeners are added after the prefill, so filling the fields from the intent does not
		// set isChange.
		registerListener();
	}

	private void initData() {
		DisplayMetrics metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		if (chatDbManager == null) {
			chatDbManager = new ChatDbManager(mContext);
		}
		density = metric.density;
		// The window resizes when the keyboard opens, and the keyboard stays hidden on entry.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		// Null when the intent carries no "message" extra.
		chat = (ZxChat) getIntent().getSerializableExtra("message");
		fromtype = getIntent().getStringExtra("type");
		choose_sex = getResources().getStringArray(R.array.sex_1);
		choose_type1 = getResources().getStringArray(R.array.loupan_type_1);
		choose_type2 = getResources().getStringArray(R.array.loupan_type_2);
		choose_type3 = getResources().getStringArray(R.array.loupan_type_3);
		choose_userstate = getResources().getStringArray(R.array.user_state);
		choose_category = getResources().getStringArray(R.array.category);
		isChange = false;
	}

	@Override
	protected void onResume() {
		// Database and user info are fetched again on every resume; u must be non-null because
		// userid is read straight from it.
		db = mApp.getDb_Xfb();
		u = mApp.getUserInfo_Xfb();
		userid = u.userid;
		super.onResume();
	}

	private void initView() {
		btn_sub = (Button) findViewById(R.id.btn_sub);
		ll_sex = (LinearLayout) findViewById(R.id.ll_sex);
		ll_userstate = (LinearLayout) findViewById(R.id.ll_userstate);
		ll_type = (LinearLayout) findViewById(R.id.ll_type);
		ll_category = (LinearLayout) findViewById(R.id.ll_category);
		et_name = (EditText) findViewById(R.id.et_name);
		et_phone = (EditText) findViewById(R.id.et_phone);
		et_mark = (EditText) findViewById(R.id.et_mark);
		et_follow = (EditText) findViewById(R.id.et_follow);
		tv_geshu = (TextView) findViewById(R.id.tv_geshu);
		et_price_min = (EditText) findViewById(R.id.et_price_min);
		et_price_max = (EditText) findViewById(R.id.et_price_max);
		tv_noname = (TextView) findViewById(R.id.tv_noname);
		tv_nophone = (TextView) findViewById(R.id.tv_nophone);
		tv_category = (TextView) findViewById(R.id.tv_category);
		tv_sex = (TextView) findViewById(R.id.tv_sex);
		tv_userstate = (TextView) findViewById(R.id.tv_userstate);
		tv_type = (TextView) findViewById(R.id.tv_type);
		tv_content_long_1 = (TextView) findViewById(R.id.tv_content_long_1);
	}

	private void registerListener() {
		btn_sub.setOnClickListener(onClicker);
		ll_sex.setOnClickListener(onClicker);
		ll_type.setOnClickListener(onClicker);
		ll_userstate.setOnClickListener(onClicker);
		ll_category.setOnClickListener(onClicker);
		tv_type.addTextChangedListener(textWatcher);
		tv_userstate.addTextChangedListener(textWatcher);
		tv_sex.addTextChangedListener(textWatcher);
		tv_category.addTextChangedListener(textWatcher);
		et_follow.addTextChangedListener(textWatcher1);
		et_price_min.addTextChangedListener(textWatcher);
		et_price_max.addTextChangedListener(textWatcher);
		et_mark.addTextChangedListener(textWatcher);
		et_phone.addTextChangedListener(textWatcher);
		et_name.addTextChangedListener(textWatcher);
	}

	/**
	 * Watcher used only for the follow-up field. Besides setting the flags, it shows the field's
	 * character count, refreshed only while the text is non-empty.
	 */
	TextWatcher textWatcher1 = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			isChange = true;
			if (!StringUtils.isNullOrEmpty(s.toString())) {
				isNull = false;
				tv_geshu.setText("" + et_follow.getText().toString().length());
			}

		}
	};

	/**
	 * Shared by every other watched field; it records that something changed and that some field
	 * is non-empty.
	 */
	TextWatcher textWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			isChange = true;
			if (!StringUtils.isNullOrEmpty(s.toString())) {
				isNull = false;
			}

		}
	};
	/**
	 * Dispatches taps on the sex, layout, status and category rows and on the submit button to
	 * their pickers or to onSubmit.
	 */
	View.OnClickListener onClicker = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.ll_sex:
				showDialog("请选择性别", choose_sex, tv_sex);
				break;
			case R.id.ll_type:
				showDialog(v);
				break;
			case R.id.ll_userstate:
				showDialog("请选客户状态", choose_userstate, tv_userstate);
				break;
			case R.id.ll_category:
				showDialog1(v);
				break;
			case R.id.btn_sub:
				onSubmit();
				break;
			}

		}
	};

	/**
	 * Checks the list entry equal to the label's current text; an empty label checks the first
	 * entry, and text not in the list gives -1, so nothing is checked.
	 */
	private void showDialog(String title, String[] arr, TextView tv) {
		Utils.hideSoftKeyBoard(this);
		String s = tv.getText().toString();
		int position = getItemPosition(arr, s);
		if (StringUtils.isNullOrEmpty(s)) {
			position = 0;
		}
		showDialog(title, arr, tv, position);
	}

	/**
	 * Finds the confirmed category in the list to place the wheel; if it appears more than once
	 * the last match wins, and if it is absent the wheel starts at 0.
	 */
	protected void showDialog1(View v) {
		int index1 = 0;
		for (int i = 0; i < choose_category.length; i++) {
			if (CHOOSE_TYPE4.equals(choose_category[i])) {
				index1 = i;
			}
		}

		Utils.hideSoftKeyBoard(this);
		// 加载布局文件
		View popView = LayoutInflater.from(mContext).inflate(
				R.layout.xfb_category, null);

		// Preview text at the top of the dialog, updated by the wheel listeners while the user
		// scrolls.
		tv_hometype_pop = (TextView) popView.findViewById(R.id.tv_homeType_pop);
		wv_room = (WheelView) popView.findViewById(R.id.wheel_room);

		Button btn_ok = (Button) popView.findViewById(R.id.btn_ok);// 完成
		Button btn_cancel = (Button) popView.findViewById(R.id.btn_cancel);// 取消
		initWheel1(wv_room, choose_category, index1);
		tv_hometype_pop.setText(CHOOSE_TYPE4);

		final Dialog dialog = new Dialog(mContext, R.style.Theme_Light_Dialog);

		btn_ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Only OK copies the wheel position back; Cancel leaves CHOOSE_TYPE4 and the label
				// unchanged.
				CHOOSE_TYPE4 = choose_category[wv_room.getCurrentItem()];
				tv_category.setText(CHOOSE_TYPE4);
				dialog.dismiss();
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
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();

		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		@SuppressWarnings("deprecation")
		int width = wm.getDefaultDisplay().getWidth();
		// 240 dp wide; with density 1.5 that is 360 pixels.
		lp.width = (int) (240 * density); // 宽度
		dialogWindow.setAttributes(lp);
		dialog.show();
	}

	/**
	 * Opens the layout picker with one wheel each for rooms, halls and toilets, each placed at the
	 * index of its last confirmed pick, or 0 if not found.
	 */
	protected void showDialog(View v) {
		int index1 = 0;
		int index2 = 0;
		int index3 = 0;
		for (int i = 0; i < choose_type1.length; i++) {
			if (CHOOSE_TYPE1.equals(choose_type1[i])) {
				index1 = i;
			}
		}
		for (int i = 0; i < choose_type2.length; i++) {
			if (CHOOSE_TYPE2.equals(choose_type2[i])) {
				index2 = i;
			}
		}
		for (int i = 0; i < choose_type3.length; i++) {
			if (CHOOSE_TYPE3.equals(choose_type3[i])) {
				index3 = i;
			}
		}
		Utils.hideSoftKeyBoard(this);
		// 加载布局文件
		View popView = LayoutInflater.from(mContext).inflate(
				R.layout.xfb_hometype_picker, null);

		tv_hometype_pop = (TextView) popView.findViewById(R.id.tv_homeType_pop);
		wv_room = (WheelView) popView.findViewById(R.id.wheel_room);
		wv_hall = (WheelView) popView.findViewById(R.id.wheel_hall);
		wv_toilet = (WheelView) popView.findViewById(R.id.wheel_toilet);

		Button btn_ok = (Button) popView.findViewById(R.id.btn_ok);// 完成
		Button btn_cancel = (Button) popView.findViewById(R.id.btn_cancel);// 取消
		initWheel(wv_room, choose_type1, index1);
		initWheel(wv_hall, choose_type2, index2);
		initWheel(wv_toilet, choose_type3, index3);
		// Preview starts from the confirmed picks, e.g. "1室" + "1厅" + "1卫" gives "1室1厅1卫".
		tv_hometype_pop.setText(CHOOSE_TYPE1 + CHOOSE_TYPE2 + CHOOSE_TYPE3);

		final Dialog dialog = new Dialog(mContext, R.style.Theme_Light_Dialog);

		btn_ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// All three wheels are read together, so the label always shows one full
				// combination.
				CHOOSE_TYPE1 = choose_type1[wv_room.getCurrentItem()];
				CHOOSE_TYPE2 = choose_type2[wv_hall.getCurrentItem()];
				CHOOSE_TYPE3 = choose_type3[wv_toilet.getCurrentItem()];
				tv_type.setText(CHOOSE_TYPE1 + CHOOSE_TYPE2 + CHOOSE_TYPE3);
				dialog.dismiss();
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
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();

		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		@SuppressWarnings("deprecation")
		int width = wm.getDefaultDisplay().getWidth();
		// 300 dp wide, so with density 2.0 the dialog is 600 pixels.
		lp.width = (int) (300 * density); // 宽度
		dialogWindow.setAttributes(lp);
		dialog.show();
	}

	/**
	 * Binds a non-cyclic wheel to the array and attaches the listeners that keep the layout
	 * preview in step with the wheel.
	 */
	private void initWheel(WheelView wv, String[] items, int selectItem) {
		wv.setViewAdapter(new ArrayWheelAdapter<String>(mContext, items));
		wv.setCurrentItem(selectItem);
		wv.addChangingListener(changedListener);
		wv.addScrollingListener(scrolledListener);
		wv.setCyclic(false);
	}


	/**
	 * Same as initWheel, but its listeners rebuild the preview from the category list instead of
	 * the three layout lists.
	 */
	private void initWheel1(WheelView wv, String[] items, int selectItem) {
		wv.setViewAdapter(new ArrayWheelAdapter<String>(mContext, items));
		wv.setCurrentItem(selectItem);
		wv.addChangingListener(changedListener1);
		wv.addScrollingListener(scrolledListener1);
		wv.setCyclic(false);
	}

	/**
	 * Listeners for the layout wheels; the preview is refreshed again when a scroll settles.
	 */
	OnWheelScrollListener scrolledListener = new OnWheelScrollListener() {
		@Override
		public void onScrollingStarted(WheelView wheel) {
			wheelScrolled = true;
		}

		@Override
		public void onScrollingFinished(WheelView wheel) {
			wheelScrolled = false;
			updatePopText(wheel);
		}
	};

	OnWheelScrollListener scrolledListener1 = new OnWheelScrollListener() {
		@Override
		public void onScrollingStarted(WheelView wheel) {
			wheelScrolled = true;
		}

		@Override
		public void onScrollingFinished(WheelView wheel) {
			wheelScrolled = false;
			updatePopText1(wheel);
		}
	};

	/**
	 * Fires on every position change, so the preview follows the wheel while it moves.
	 */
	private OnWheelChangedListener changedListener = new OnWheelChangedListener() {
		@Override
		public void onChanged(WheelView wheel, int oldValue, int newValue) {

			updatePopText(wheel);
		}
	};

	private OnWheelChangedListener changedListener1 = new OnWheelChangedListener() {
		@Override
		public void onChanged(WheelView wheel, int oldValue, int newValue) {

			updatePopText1(wheel);
		}
	};

	/**
	 * Single-choice list with entry which checked; a tap writes the chosen entry into the label
	 * and closes the list at once, with no OK step.
	 */
	private void showDialog(String title, String[] arr, TextView tv, int which) {
		new AlertDialog.Builder(mContext).setTitle(title).setSingleChoiceItems(
				arr, which, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						if (which > -1)
							tv.setText(arr[which]);
						dialog.dismiss();
					}
				}).show();
	}

	/**
	 * Rebuilds the preview from all three wheels whatever the moving wheel is, so all three must
	 * be bound before any of them can fire. Rooms at 1, halls at 0 and toilets at 0 give
	 * choose_type1[1] + choose_type2[0] + choose_type3[0].
	 */
	protected void updatePopText(WheelView wheel) {
		tv_hometype_pop.setText(choose_type1[wv_room.getCurrentItem()] + choose_type2[wv_hall.getCurrentItem()] + choose_type3[wv_toilet.getCurrentItem()]);
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.update();
		}
	}

	/**
	 * Rebuilds the preview from the single category wheel, which is held in wv_room.
	 */
	protected void updatePopText1(WheelView wheel) {
		tv_hometype_pop.setText(choose_category[wv_room.getCurrentItem()]);
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.update();
		}
	}

	/**
	 * Returns the index of the first entry equal to s, or -1 when there is no match or either
	 * argument is null.
	 */
	public static int getItemPosition(String[] arr, String s) {
		int position = -1;
		if (arr == null || s == null)
			return position;
		for (int i = 0; i < arr.length; i++) {
			if (s.equals(arr[i])) {
				position = i;
				break;
			}
		}
		return position;
	}

	/**
	 * Checks the form in this order: price range, required name, optional phone format, note
	 * length; it stops at the first failure and then copies the form into customer.
	 */
	private void onSubmit() {
		String price_min = et_price_min.getText().toString().trim();
		String price_max = et_price_max.getText().toString().trim();
		// Runs only when both bounds are filled: max must be strictly greater than min and min not
		// negative, so min 100 with max 100 is refused, and a non-numeric value gives the same
		// toast.
		if (!StringUtils.isNullOrEmpty(price_max)
				&& !StringUtils.isNullOrEmpty(price_min)) {
			try {
				if (Integer.parseInt(price_max) <= Integer.parseInt(price_min)
						|| Integer.parseInt(price_min) < 0) {
					Utils.toast(mContext, "价格范围有误");
					return;
				}
			} catch (NumberFormatException e) {
				Utils.toast(mContext, "价格范围有误");
				return;
			}
		}
		String name = et_name.getText().toString();
		if (StringUtils.isNullOrEmpty(name)) {
			tv_noname.setVisibility(View.VISIBLE);
			et_name.requestFocus();
			return;
		} else {
			tv_noname.setVisibility(View.GONE);
		}
		String phone = et_phone.getText().toString();
		// Here the phone may be empty; a non-empty one must be an 11-digit mobile or match the
		// landline pattern.
		if (!StringUtils.isNullOrEmpty(phone)) {
			if (StringUtils.isNullOrEmpty(phone) || isMobileNumber(phone)
					|| isTelMatchStr(phone)) {
				tv_nophone.setText("");
				tv_nophone.setVisibility(View.GONE);
			} else {
				tv_nophone.setVisibility(View.VISIBLE);
				tv_nophone.setText("电话号码格式不正确");
				Utils.showKeyBoardLater(mContext, et_phone);
				et_phone.requestFocus();
				et_phone.setSelection(phone.length());
				return;
			}
		}
		String content = et_mark.getText().toString();
		// The limit counts Java chars, so 500 characters is the most allowed.
		if (content != null && content.length() > 500) {
			tv_content_long_1.setVisibility(View.VISIBLE);
			tv_content_long_1.setText("內容不能多于500字");
			Utils.showKeyBoardLater(mContext, et_phone);
			et_mark.requestFocus();
			et_mark.setSelection(content.length());
			return;
		} else {
			tv_content_long_1.setVisibility(View.GONE);
		}
		String sex = tv_sex.getText().toString().trim();
		String type = tv_type.getText().toString().trim();
		String userstate = tv_userstate.getText().toString().trim();
		String category = tv_category.getText().toString().trim();
		// The same Customer object is reused across attempts, so fields not set on this pass keep
		// earlier values.
		if (customer == null) {
			customer = new Customer();
		}
		customer.name = name;
		customer.sex = sex;
		customer.phone = phone;
		customer.follow = follow;
		if (!StringUtils.isNullOrEmpty(fromtype)&&fromtype.equals("1")) {
			customer.user_key = chat.user_key;
			customer.str1 = chat.form;
		}
		if (!StringUtils.isNullOrEmpty(price_max)) {
			try {
				customer.price_max = (Integer.parseInt(price_max)) + "";
			} catch (NumberFormatException e) {
				Utils.toast(mContext, "价格范围有误");
				return;
			}
		} else {
			customer.price_max = price_max;
		}
		if (!StringUtils.isNullOrEmpty(price_min)) {
			// Parsing normalises the digits, e.g. "0500" is stored as "500".
			customer.price_min = (Integer.parseInt(price_min)) + "";
		} else {
			customer.price_min = price_min;
		}
		customer.content = content;
		customer.floor = floor;
		customer.type = type;
		if (u != null && u.userid != null) {
			customer.userid = u.userid;
		}
		customer.category = category;
		customer.userstate = userstate;
		// Room count is the first character of the layout, e.g. "3室2厅1卫" gives "3".
		if (!StringUtils.isNullOrEmpty(customer.type)) {
			customer.room = customer.type.substring(0, 1);
		}
	}

	/**
	 * True only for exactly 11 characters that are all digits, e.g. "13800000000"; a 10-digit or
	 * lettered string is false.
	 */
	private boolean isMobileNumber(String mobiles) {
		boolean flag = false;
		if (mobiles.length() == 11) {
			Pattern pattern = Pattern.compile("[0-9]*");
			Matcher matcher = pattern.matcher(mobiles);
			flag = matcher.matches();
		}
		return flag;
	}

	/*
	 * 判断字符串是否是座机号码
	 */
	public static boolean isTelMatchStr(String mobiles) {
		// Optional area code of 0 plus two or three digits, then a seven- or eight-digit number
		// starting 2 to 9, then an optional one- to four-digit extension; "87654321" and
		// "01087654321" both match.
		Pattern p = Pattern
				.compile("^(0[0-9]{2,3})?([2-9][0-9]{6,7})+([0-9]{1,4})?$");
		Matcher m = p.matcher(mobiles);
		return m.matches();
	}

	/**
	 * Confirm closes the screen without saving; cancel only closes the dialog.
	 */
	private void simpleDialog(String text) {
		new SolvivoDialog.Builder(mContext).setTitle("提示").setMessage(text)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						finish();
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).create().show();
	}

	@Override
	protected void handleHeaderEventRight1(View view) {
		super.handleHeaderEventRight1(view);
		onHandSubmit();
		Analytics.trackEvent("新房帮app-2.6.1-添加客户页", "点击", "保存");
		// 保存
	}

	@Override
	protected void handleHeaderEventlift() {
		super.handleHeaderEventlift();
		if (isChange) {
			simpleDialog("数据未保存，是否确认离开此页？");
		} else {
			finish();
		}
	}

	/**
	 * The back key asks for confirmation when there is unsaved input. Other keys are passed to
	 * the superclass.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			if (isChange) {
				simpleDialog("数据未保存，是否确认离开此页？");
			} else {
				finish();
			}
			// Returning true consumes the back key, so the system does not also finish the screen.
			return true;

		}
		return super.onKeyDown(keyCode, event);
	}

	// 防止内容中的"]]>"提前结束CDATA段
	private String cdata(String value) {
		// "a]]>b" becomes "a]]]]><![CDATA[>b": the section closes after "a]]" and a new one begins
		// with ">b", so the text reads back unchanged.
		return value.replace("]]>", "]]]]><![CDATA[>");
	}

	/**
	 * Every element is always written, as an empty CDATA section when its field is empty, except
	 * isBackup and status, which default to "0". Only name, follow, note and chatCustommerName
	 * pass through cdata; the other values go in as they are. A single follow-up entry is added
	 * only when follow text exists.
	 */
	private String toXML() {
		customerXML = "";
		customerXML += "<?xml version='1.0' encoding='utf-8' ?><root>";
		// 处理表
		customerXML += "<list>";
		// 客户表
		customerXML += "<client>";
		if (!StringUtils.isNullOrEmpty(clientID)) {
			customerXML += "<clientId><![CDATA[" + clientID + "]]></clientId>";
		} else {
			customerXML += "<clientId><![CDATA[]]></clientId>";
		}
		if (!StringUtils.isNullOrEmpty(userid)) {
			customerXML += "<addUserid><![CDATA[" + userid + "]]></addUserid>";
		} else {
			customerXML += "<addUserid><![CDATA[]]></addUserid>";
		}
		if (!StringUtils.isNullOrEmpty(follow)) {
			customerXML += "<comments><![CDATA[" + cdata(follow) + "]]></comments>";
		} else {
			customerXML += "<comments><![CDATA[]]></comments>";
		}
		if (!StringUtils.isNullOrEmpty(floor)) {
			customerXML += "<floor><![CDATA[" + floor + "]]></floor>";
		} else {
			customerXML += "<floor><![CDATA[]]></floor>";
		}
		if (!StringUtils.isNullOrEmpty(price_max)) {
			customerXML += "<maxHousePrice><![CDATA[" + price_max
					+ "]]></maxHousePrice>";
		} else {
			customerXML += "<maxHousePrice><![CDATA[]]></maxHousePrice>";
		}
		if (!StringUtils.isNullOrEmpty(price_min)) {
			customerXML += "<minHousePrice><![CDATA[" + price_min
					+ "]]></minHousePrice>";
		} else {
			customerXML += "<minHousePrice><![CDATA[]]></minHousePrice>";
		}
		if (!StringUtils.isNullOrEmpty(phone)) {
			customerXML += "<mobile><![CDATA[" + phone + "]]></mobile>";
		} else {
			customerXML += "<mobile><![CDATA[]]></mobile>";
		}
		if (!StringUtils.isNullOrEmpty(name)) {
			customerXML += "<name><![CDATA[" + cdata(name) + "]]></name>";
		} else {
			customerXML += "<name><![CDATA[]]></name>";
		}
		if (!StringUtils.isNullOrEmpty(note)) {
			customerXML += "<note><![CDATA[" + cdata(note) + "]]></note>";
		} else {
			customerXML += "<note><![CDATA[]]></note>";
		}
		if (!StringUtils.isNullOrEmpty(category)) {
			customerXML += "<propertyType><![CDATA[" + category
					+ "]]></propertyType>";
		} else {
			customerXML += "<propertyType><![CDATA[]]></propertyType>";
		}
		if (!StringUtils.isNullOrEmpty(room)) {
			customerXML += "<room><![CDATA[" + room + "]]></room>";
		} else {
			customerXML += "<room><![CDATA[]]></room>";
		}
		if (!StringUtils.isNullOrEmpty(sex)) {
			customerXML += "<sex><![CDATA[" + sex + "]]></sex>";
		} else {
			customerXML += "<sex><![CDATA[]]></sex>";
		}

		if (!StringUtils.isNullOrEmpty(chatCustommerName)) {
			customerXML += "<chatCustommerName><![CDATA[" + cdata(chatCustommerName)
					+ "]]></chatCustommerName>";
		} else {
			customerXML += "<chatCustommerName><![CDATA[]]></chatCustommerName>";
		}
		if (!StringUtils.isNullOrEmpty(user_key)) {
			customerXML += "<messageID><![CDATA[" + user_key
					+ "]]></messageID>";
		} else {
			customerXML += "<messageID><![CDATA[]]></messageID>";
		}
		if (!StringUtils.isNullOrEmpty(userstate)) {
			customerXML += "<cStatus><![CDATA[" + userstate + "]]></cStatus>";
		} else {
			customerXML += "<cStatus><![CDATA[]]></cStatus>";
		}
		if (!StringUtils.isNullOrEmpty(toilet)) {
			customerXML += "<toilet><![CDATA[" + toilet + "]]></toilet>";
		} else {
			customerXML += "<toilet><![CDATA[]]></toilet>";
		}
		if (!StringUtils.isNullOrEmpty(hall)) {
			customerXML += "<hall><![CDATA[" + hall + "]]></hall>";
		} else {
			customerXML += "<hall><![CDATA[]]></hall>";
		}

		if (!StringUtils.isNullOrEmpty(input_time)) {
			customerXML += "<createTime><![CDATA[" + input_time
					+ "]]></createTime>";
		} else {
			customerXML += "<createTime><![CDATA[]]></createTime>";
		}
		customerXML += "<verifyTime><![CDATA[" + input_time
				+ "]]></verifyTime>";

		if (!StringUtils.isNullOrEmpty(isBackup)) {
			customerXML += "<isBackup><![CDATA[" + isBackup + "]]></isBackup>";
		} else {
			customerXML += "<isBackup><![CDATA[0]]></isBackup>";
		}
		if (!StringUtils.isNullOrEmpty(status)) {
			customerXML += "<status><![CDATA[" + status + "]]></status>";
		} else {
			customerXML += "<status><![CDATA[0]]></status>";
		}
		customerXML += "</client>";
		customerXML += "<FollowList>";
		if (!StringUtils.isNullOrEmpty(follow)) {
			customerXML += "<CustommerFollowUp>";
			if (!StringUtils.isNullOrEmpty(clientID)) {
				customerXML += "<clientId><![CDATA[" + clientID
						+ "]]></clientId>";
			} else {
				customerXML += "<clientId><![CDATA[]]></clientId>";
			}
			if (!StringUtils.isNullOrEmpty(fid)) {
				customerXML += "<fId><![CDATA[" + fid + "]]></fId>";
			} else {
				customerXML += "<fId><![CDATA[]]></fId>";
			}
			if (!StringUtils.isNullOrEmpty(follow)) {
				customerXML += "<note><![CDATA[" + cdata(follow) + "]]></note>";
			} else {
				customerXML += "<note><![CDATA[]]></note>";
			}
			if (!StringUtils.isNullOrEmpty(week)) {
				customerXML += "<fWeek><![CDATA[" + week + "]]></fWeek>";
			} else {
				customerXML += "<fWeek><![CDATA[]]></fWeek>";
			}
			if (!StringUtils.isNullOrEmpty(date)) {
				customerXML += "<fDate><![CDATA[" + date + "]]></fDate>";
			} else {
				customerXML += "<fDate><![CDATA[]]></fDate>";
			}
			if (!StringUtils.isNullOrEmpty(time)) {
				customerXML += "<fTime><![CDATA[" + time + "]]></fTime>";
			} else {
				customerXML += "<fTime><![CDATA[]]></fTime>";
			}
			if (!StringUtils.isNullOrEmpty(year)) {
				customerXML += "<fYear><![CDATA[" + year + "]]></fYear>";
			} else {
				customerXML += "<fYear><![CDATA[]]></fYear>";
			}
			if (!StringUtils.isNullOrEmpty(month)) {
				customerXML += "<fMonth><![CDATA[" + month + "]]></fMonth>";
			} else {
				customerXML += "<fMonth><![CDATA[]]></fMonth>";
			}
			if (!StringUtils.isNullOrEmpty(day)) {
				customerXML += "<fDay><![CDATA[" + day + "]]></fDay>";
			} else {
				customerXML += "<fDay><![CDATA[]]></fDay>";
			}
			if (!StringUtils.isNullOrEmpty(hour)) {
				customerXML += "<fHour><![CDATA[" + hour + "]]></fHour>";
			} else {
				customerXML += "<fHour><![CDATA[]]></fHour>";
			}
			if (!StringUtils.isNullOrEmpty(minute)) {
				customerXML += "<fMinute><![CDATA[" + minute + "]]></fMinute>";
			} else {
				customerXML += "<fMinute><![CDATA[]]></fMinute>";
			}
			if (!StringUtils.isNullOrEmpty(second)) {
				customerXML += "<fSecond><![CDATA[" + second + "]]></fSecond>";
			} else {
				customerXML += "<fSecond><![CDATA[]]></fSecond>";
			}
			if (!StringUtils.isNullOrEmpty(userid)) {
				customerXML += "<addUserid><![CDATA[" + userid
						+ "]]></addUserid>";
			} else {
				customerXML += "<addUserid><![CDATA[]]></addUserid>";
			}
			customerXML += "</CustommerFollowUp>";
		}
		customerXML += "</FollowList>";
		customerXML += "</list>";
		customerXML += "</root>";
		// The full request body, including name and phone, is written to the log.
		UtilsLog.i("customerXML", customerXML);
		return customerXML;
	}

	/**
	 * 同步到网络
	 */
	private void onHandSubmit() {
		// Fills the shared fields from the form and checks it; on any failure it shows a message
		// and returns before the upload starts.
		category = tv_category.getText().toString().trim();;
		String huxing = tv_type.getText().toString().trim();
		// Assumes one-character counts at positions 0, 2 and 4 with one-character units between,
		// e.g. "2室1厅1卫" gives room "2", hall "1", toilet "1".
		if (!StringUtils.isNullOrEmpty(tv_type.getText().toString().trim())) {
			String roomCount = tv_type.getText().toString().substring(0, 1);
			String hallCount = tv_type.getText().toString().substring(2, 3);
			String toiletCount = tv_type.getText().toString().substring(4, 5);
			room = roomCount;
			hall = hallCount;
			toilet = toiletCount;
		}
		price_min = et_price_min.getText().toString().trim();
		price_max = et_price_max.getText().toString().trim();
		// Same price rule as onSubmit: with both bounds filled, max must exceed min and min must
		// be non-negative.
		if (!StringUtils.isNullOrEmpty(price_max)
				&& !StringUtils.isNullOrEmpty(price_min)) {
			try {
				if (Integer.parseInt(price_max) <= Integer.parseInt(price_min)
						|| Integer.parseInt(price_min) < 0) {
					Utils.toast(mContext, "价格范围有误");
					return;
				}
			} catch (NumberFormatException e) {
				Utils.toast(mContext, "价格范围有误");
				return;
			}
		}

		// Note is trimmed before the 500-character check, so trailing spaces do not count.
		note = et_mark.getText().toString().trim();;
		if (note != null && note.length() > 500) {
			tv_content_long_1.setVisibility(View.VISIBLE);
			tv_content_long_1.setText("內容不能多于500字");
			Utils.showKeyBoardLater(mContext, et_phone);
			et_mark.requestFocus();
			et_mark.setSelection(note.length());
			return;
		} else {
			tv_content_long_1.setVisibility(View.GONE);
		}
		// Name is required here and checked after trimming.
		if (StringUtils.isNullOrEmpty(et_name.getText().toString().trim())) {
			Utils.toast(mContext, "请填写姓名");
			return;
		} else {
			if (!StringUtils.isNullOrEmpty(et_name.getText().toString().trim())) {
				name = et_name.getText().toString().trim();
			}

		}
		// Unlike onSubmit, the phone is required on this path, then must pass one of the two
		// format checks.
		if (StringUtils.isNullOrEmpty(et_phone.getText().toString())) {
			Utils.toast(mContext, "请填写电话");
			return;
		} else {
			phone = et_phone.getText().toString().trim();
			if (StringUtils.isNullOrEmpty(phone) || isMobileNumber(phone)
					|| isTelMatchStr(phone)) {

			} else {
				Utils.toast(mContext, "电话号码格式不正确");
				Utils.showKeyBoardLater(mContext, et_phone);
				et_phone.requestFocus();
				et_phone.setSelection(phone.length());
				return;
			}
		}
		if (!StringUtils.isNullOrEmpty(tv_sex.getText().toString().trim())) {
			sex = tv_sex.getText().toString().trim();
		} else {
			sex = "";
		}

		// An empty status label leaves userstate at its earlier value.
		if (!StringUtils.isNullOrEmpty(tv_userstate.getText().toString().trim())) {
			userstate = tv_userstate.getText().toString().trim();
		}
		follow = et_follow.getText().toString().trim();
		if (customer == null) {
			customer = new Customer();
		}
		customer.name = name;
		customer.sex = sex;
		customer.phone = phone;
		customer.follow = follow;
		// Marks the record as backed up and mirrors the flag into isBackup, so toXML writes "1"
		// instead of its default "0".
		customer.isback = "1";
		isBackup = customer.isback;
		// Only for chat-origin entries: the chat's key and form are kept on the customer and on
		// the fields toXML sends.
		if (!StringUtils.isNullOrEmpty(fromtype)&&fromtype.equals("1")) {
			customer.user_key = chat.user_key;
			customer.str1 = chat.form;
			user_key = chat.user_key;
			chatCustommerName = customer.str1;
		} 
		// A filled max bound that parseInt cannot read is rejected here. The check above catches
		// mixed or invalid input only when both bounds are present.
		if (!StringUtils.isNullOrEmpty(price_max)) {
			try {
				customer.price_max = (Integer.parseInt(price_max)) + "";
			} catch (NumberFormatException e) {
				Utils.toast(mContext, "价格范围有误");
				return;
			}
		} else {
			customer.price_max = price_max;
		}
		if (!StringUtils.isNullOrEmpty(price_min)) {
			customer.price_min = (Integer.parseInt(price_min)) + "";
		} else {
			customer.price_min = price_min;
		}
		customer.content = note;
		// Floor is always sent empty from this form.
		floor = "";
		customer.floor = floor;
		customer.type = huxing;
		if (u != null && u.userid != null) {
			customer.userid = u.userid;
		}
		customer.category = category;
		customer.userstate = userstate;
		if (!StringUtils.isNullOrEmpty(customer.type)) {
			customer.room = customer.type.substring(0, 1);
		}
		// One instant drives every timestamp below, so createTime, the follow-up date parts and
		// the stored times all agree.
		Date curDate = new Date(System.currentTimeMillis());//获取当前时间     
		String str = formatter.format(curDate);    
		customer.str3 = str;
		Analytics.trackEvent("新房帮app-2.6.1-添加客户页", "点击", "保存"); 
		customer.input_time = str;
		customer.last_fllow_time = str;

		// A new UUID on every save; clientID carries it into both clientId elements of the XML.
		customer.customerID = UUID.randomUUID().toString();
		clientID = customer.customerID;
		input_time = formatter.format(curDate);
		week = getWeek(curDate);

		// Month from Date is zero-based and year is offset by 1900, hence the additions; on 5
		// March at 9:04:07 this gives date "03-05" and time "09:04:07".
		date = init((curDate.getMonth() + 1)) + "-"
				+ init((curDate.getDate()));
		time = init((curDate.getHours())) + ":"
				+ init((curDate.getMinutes())) + ":"
				+ init((curDate.getSeconds()));
		year = init((curDate.getYear() + 1900));
		month = init((curDate.getMonth() + 1));
		day = init((curDate.getDate()));
		hour = init((curDate.getHours()));
		minute = init((curDate.getMinutes()));
		second = init((curDate.getSeconds()));

		// Started last, because toXML in the background reads every field assigned above.
		new customerAndcustomerLogAsy().execute();
	}

	/*
	 * 日期格式化
	 */
	public String init(int s) {
		// Pads one-character results with a leading zero: 7 gives "07", 12 stays "12".
		String temple = "" + s;
		if (temple.length() == 1) {
			temple = "0" + s;
		}
		return temple;
	}

	/**
	 * 取得星期几
	 */
	public static String getWeek(Date date) {
		String[] weekOfDays = { "星期日", "星期一", "星期二", "星期三", "星期四", "星期五",
				"星期六" };
		Calendar c = Calendar.getInstance();
		if (date != null) {
			c.setTime(date);
		}
		// DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so subtracting 1 indexes the array
		// from Sunday; a null date uses the current time.
		int w = c.get(Calendar.DAY_OF_WEEK) - 1;
		if (w < 0) {
			w = 0;
		}
		return weekOfDays[w];
	}

	/**
	 * Shared by onHandSubmit on the UI thread and by SaveOrUpdateAsy in the background.
	 */
	private SimpleDateFormat formatter = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm:ss");
	ShareUtils share = new ShareUtils(mContext);

	/**
	 * 提交客户表和客户关注表
	 * 
	 */
	class customerAndcustomerLogAsy extends AsyncTask<Void, Void, MessageInfo> {
		/**
		 * Progress dialog shown while the upload runs.
		 */
		private Dialog mDialog;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (CustomerInputActivity.this != null
					&& !CustomerInputActivity.this.isFinishing()) {
				// The dialog is shown only if the screen is not already finishing.
				mDialog = Utils.showProcessDialog_XFB(mContext, "正在提交保存...");
			}
		}

		@Override
		protected MessageInfo doInBackground(Void... params) {
			// Stays null when building, sending or parsing throws, which onPostExecute reports as
			// a failed save.
			MessageInfo info = null;
			try {
				HashMap<String, String> map = new HashMap<String, String>();
				// The whole form goes as one "clientdata" form value built from the fields
				// onHandSubmit set.
				map.put("clientdata", toXML());
				NetManager manager = new NetManager();
				String xml = StringUtils.getStringByStream(manager
						.createPostRequest(NetConstants.HTTP_URL_XF
								+ "362.aspx", map));
				info = XmlParserManager.getBean(xml, MessageInfo.class);
			} catch (Exception e) {

			}
			return info;
		}

		@Override
		protected void onPostExecute(MessageInfo result) {
			super.onPostExecute(result);
			if (mDialog != null && CustomerInputActivity.this != null
					&& !CustomerInputActivity.this.isFinishing()) {
				mDialog.dismiss();
			}
			if (result != null) {
				// Only result "18001" counts as success; any other result shows the server's
				// message and keeps the screen open.
				if (!StringUtils.isNullOrEmpty(result.result)
						&& "18001".equals(result.result)) {
					Utils.toast(mContext, result.message, 3000);
						// The customer is stored locally only after the server has accepted it.
						db.addNoThread(customer);
					Timer t = new Timer();

					// Finishes 2000 ms later, from the Timer's thread, while the 3000 ms toast is
					// still showing.
					t.schedule(new TimerTask() {
						@Override
						public void run() {
							Intent in = new Intent(CustomerInputActivity.this,
									MyCustomersActivity.class);
							// Result code 3 is returned with an intent naming MyCustomersActivity,
							// used here only as result data.
							setResult(3, in);
							CustomerInputActivity.this.finish();
						}
					}, 2000);

				} else {
					Utils.toast(mContext, result.message);
				}
			} else {
				Utils.toast(mContext, "保存失败！");
			}
		}
	}

	/**
	 * 保存或更新数据到本地
	 */
	private class SaveOrUpdateAsy extends AsyncTask<Void, Void, Boolean> {

		@Override
		protected void onPostExecute(Boolean result) {
			// doInBackground always returns a value, so unboxing here does not meet null.
			if (!result) {
				Utils.toast(mContext, "保存失败!");
			}
			super.onPostExecute(result);
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			// Stamps times and a new id on customer and stores it locally; any exception turns the
			// result to false.
			boolean b = true;
			try {
				Date curDate = new Date(System.currentTimeMillis());// 获取当前时间     
				String str = formatter.format(curDate);    
				customer.str3 = str;
				Analytics.trackEvent("新房帮app-2.6.1-添加客户页", "点击", "保存"); 
				customer.input_time = str;
				customer.last_fllow_time = str;
				customer.customerID = UUID.randomUUID().toString();
					db.addNoThread(customer);
			} catch (Exception e) {
				e.printStackTrace();
				b = false;
			}
			return b;
		}
	}
}
