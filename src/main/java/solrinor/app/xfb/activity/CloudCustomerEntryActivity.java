/*
 * Runs an order-entry form for one customer: it collects name, phone, sex, layout, project,
 * source, intent, price, remark and an optional SMS verification code, then saves the order
 * through numbered server endpoints. onCreate reads the Intent extras into fields and binds the
 * views. It then starts a silent project-list load and an SMS template fetch, and fills the form
 * either from a server lookup by phone (flag 2) or from the extras. Saving is a chain of
 * AsyncTasks: isValid copies the form into the shared info object, IsBindInfoAsy checks the phone,
 * SureCodeAsy optionally verifies the code, and SaveDetailAsy posts the order. On success
 * SaveDetailAsy may send an SMS and an out-call order, then finishes with result 2. Every task
 * reads info and the user from mApp, and most share the prodialog or dialog progress slot.
 */
package solrinor.app.xfb.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agent.activity.BaseActivity;
import com.solvivo.agent.ui.wheel.OnWheelChangedListener;
import com.solvivo.agent.ui.wheel.OnWheelScrollListener;
import com.solvivo.agent.ui.wheel.WheelView;
import com.solvivo.agent.ui.wheel.adapter.ArrayWheelAdapter;
import com.solvivo.agent.utils.StringUtils;
import com.solvivo.agent.utils.Utils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import solrinor.app.xfb.entity.ClientInfo;
import solrinor.app.xfb.entity.CloudGenjinInfo;
import solrinor.app.xfb.entity.MyCustomerInfo;
import solrinor.app.xfb.entity.OutDetailInfo;
import solrinor.app.xfb.entity.QueryResult;
import solrinor.app.xfb.entity.QueryScoreResult;
import solrinor.app.xfb.entity.RegisterContents;
import solrinor.app.xfb.fenbao.ProjnameList;
import solrinor.app.xfb.net.HttpApi;
import solrinor.app.xfb.view.SolvivoDialog;

/**
 * The activity itself is the click listener handed to every row in registerListener, so each tap
 * arrives in onClick below; mContext, mApp, setView and setRight1 come from BaseActivity.
 */
public class CloudCustomerEntryActivity extends BaseActivity {
	private LinearLayout ll_header_right, ll_error;
	private LinearLayout ll_sex, ll_huxing, ll_projname, ll_customer_from,
			ll_yixiang;
	private Button btn_sure_code;
	private EditText et_name, et_phone, et_sure_code, et_msg_content;
	private EditText et_remark;
	private TextView tv_sex, tv_huxing, tv_projname, tv_customer_from,
			tv_yixiang, tv_price;
	private RelativeLayout rl_msg;

	private String[] choose_sex;
	private String[] choose_customer_from;
	private String[] choose_customer_intent;
	private String[] choose_type1, choose_type2, choose_type3, choose_huxing;
	private String[] choose_count_price;
	/**
	 * Last confirmed room, hall and bath values for the wheel picker. showProjectDialog presets
	 * its wheels from them and OK overwrites them, so the next opening starts where the user last
	 * confirmed.
	 */
	private String CHOOSE_TYPE1 = "1室", CHOOSE_TYPE2 = "1厅", CHOOSE_TYPE3 = "1卫";

	/**
	 * A single reference per slot: each task's onPreExecute stores its progress dialog here and
	 * its onPostExecute dismisses whatever the slot holds at that moment. GetPriceAsy and
	 * GetBeanMsgAsy use dialog; the other tasks use prodialog.
	 */
	private Dialog prodialog, dialog;
	/**
	 * The order being built. It is created lazily by the code button or by isValid and is then
	 * read by every task in the save chain, so those tasks depend on isValid having filled it
	 * first.
	 */
	private MyCustomerInfo info;
	private LinearLayout ll_price;

	/**
	 * Display density read in initData. The layout picker is sized to 300 dp times this value,
	 * e.g. 300 * 2.0 = 600 px.
	 */
	private float density = 1.0f;
	private int statusbarHeight = 0;
	private TextView tv_hometype_pop;
	private PopupWindow popupWindow;
	private WheelView wv_room;// 居室数
	private WheelView wv_hall;// 厅数
	private WheelView wv_toilet;// 卫生间数
	private LinearLayout ll_scrollview;
	private ScrollView sv_body = null;
	private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	/**
	 * Maps a displayed customer-source label to the order_from code SaveDetailAsy sends. Several
	 * labels share one code, and a label missing from the map is sent as its own text.
	 */
	private HashMap<String, String> fromMap = new HashMap<String, String>();
	{
		fromMap.put("朋友介绍", "appluru_pyjs");
		fromMap.put("外呼", "appluru_wh");
		fromMap.put("看房团", "appluru_kft");
		fromMap.put("外拓", "appluru_wt");
		fromMap.put("走近", "appluru_zj");
		fromMap.put("IM咨询", "appluru_im");
		fromMap.put("潜客推荐", "appluru_qktj");
		fromMap.put("其他", "appluru_qt");
		fromMap.put("400委托", "400delegate");
		fromMap.put("新房委托", "400delegate");
		fromMap.put("WEB交易大厅", "400delegate");
		fromMap.put("WAP交易大厅", "400delegate");
		fromMap.put("APP交易大厅", "400delegate");
		fromMap.put("WEB控股买房", "400delegate");
		fromMap.put("WEB专题页", "400delegate");
		fromMap.put("APP专题页", "400delegate");
		fromMap.put("WAP专题页", "400delegate");
	}
	private GetLouppanListAsy getLouAsy = null;
	private ArrayList<ProjnameList> listprojs = null;
	private String[] arrayprojs = null;
	/**
	 * Index into listprojs of the chosen project. It stays -1 until the project dialog reports a
	 * pick or isValid finds the preset newcode in the list.
	 */
	private int isSelect = -1;
	private CheckBox check_kaiguan = null;
	private String fromStr = null, nameStr = null, sexStr = null,
			phoneStr = null;
	/**
	 * The "flag" extra, -1 when absent. A value of 2 triggers a server lookup by phone, and 1 or 3
	 * keep prefilled fields editable in setData.
	 */
	private int flag1 = -1;
	private String total_price = null, huxing = null, remark = null,
			cid = null, projname = null, newcode = null, batchId = null;
	private GetPriceAsy getPriceAsy = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.xfb_cloud_customer_entry);
		setTitle("录入订单");
		setRight1("保存");
		// initData runs first so flag1 and the extras are ready for the branch below. initView
		// must precede registerListener and both setData variants, because they dereference the
		// views it looks up.
		initData();
		initView();
		registerListener();
		// ADJUST_RESIZE shrinks the scrolling form when the keyboard opens, and
		// STATE_ALWAYS_HIDDEN keeps the keyboard closed on entry.
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
						| WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		// Preloads the project list with isShow false, so the first tap on the project row can
		// open the dialog at once; a failure here shows no toast.
		getLoupanList(false);
		// 获取短信模板
		new GetMsgInfoAsy().execute();
		// flag为2时根据电话获取客户基本信息
		if (flag1 == 2) {
			// With flag 2, GetBeanMsgAsy fills the form: setData(ClientInfo) on a found record,
			// the no-argument setData on a failed lookup, and neither when the result is null.
			new GetBeanMsgAsy().execute("392.aspx");
		}else {
			setData();
		}
	}

	/**
	 * Shows the Intent extras and locks each prefilled field unless flag1 keeps it editable.
	 */
	private void setData() {
		//客户来源有值且flag不为1时不可编辑
		if (!StringUtils.isNullOrEmpty(fromStr) && (flag1 == 3 || flag1 != 1)) {
			ll_customer_from.setClickable(false);
		} else {
			ll_customer_from.setClickable(true);
		}
		tv_customer_from.setText(fromStr);
		//客户姓名有值且flag不为1、3时不可编辑
		if (!StringUtils.isNullOrEmpty(nameStr)&& (flag1 !=1) && (flag1 !=3)) {
			et_name.setEnabled(false);
		} else {
			et_name.setEnabled(true);
		}
		et_name.setText(nameStr);
		//客户电话有值且flag不为1、3时不可编辑
		if (!StringUtils.isNullOrEmpty(phoneStr)&& (flag1 != 1) && (flag1 != 3)) {
			et_phone.setEnabled(false);
		} else {
			et_phone.setEnabled(true);
		}
		et_phone.setText(phoneStr);
		//意向楼盘有值且flag不为1、3时不可选择
		if (!StringUtils.isNullOrEmpty(projname) && flag1 != 1&&flag1!=3) {
			ll_projname.setClickable(false);
		} else {
			ll_projname.setClickable(true);
		}
		tv_projname.setText(projname);
		tv_sex.setText(sexStr);
		// Layout, price and remark are written only when non-empty, so an absent extra leaves the
		// view's existing text in place.
		if (!StringUtils.isNullOrEmpty(huxing))
			tv_huxing.setText(huxing);
		if (!StringUtils.isNullOrEmpty(total_price))
			tv_price.setText(total_price);
		if (!StringUtils.isNullOrEmpty(remark))
			et_remark.setText(remark);
	}

	/**
	 * Fills the form from a server record. Source stays locked, phone stays editable, and name,
	 * sex, layout and remark come from the record.
	 */
	private void setData(ClientInfo cinfo) {
		// 客户来源不可编辑
		tv_customer_from.setText(fromStr);
		ll_customer_from.setClickable(false);
		et_phone.setText(phoneStr);
		et_phone.setEnabled(true);
		et_name.setText(cinfo.realname);

		tv_sex.setText(cinfo.sex);
		tv_huxing.setText(cinfo.huxing);
		et_remark.setText(cinfo.remark);
		String temp = "";

		// Builds the price text. With both bounds set and not "0.00", 100.00 and 200.00 give
		// "100.00-200.00万". With only a min it gives "100.00万以上", with only a max "200.00万以下", and
		// otherwise an empty string. isValid parses these same three forms back.
		if (!StringUtils.isNullOrEmpty(cinfo.price_min)
				&& !StringUtils.isNullOrEmpty(cinfo.price_max)
				&& !"0.00".equals(cinfo.price_min)
				&& !"0.00".equals(cinfo.price_max))
			temp = cinfo.price_min + "-" + cinfo.price_max + "万";
		else if (!StringUtils.isNullOrEmpty(cinfo.price_min)
				&& !"0.00".equals(cinfo.price_min)) {
			temp = cinfo.price_min + "万以上";
		} else if (!StringUtils.isNullOrEmpty(cinfo.price_max)
				&& !"0.00".equals(cinfo.price_max)) {
			temp = cinfo.price_max + "万以下";
		}
		tv_price.setText(temp);
	}

	/**
	 * Loads the picker arrays from resources, records the display density and copies the Intent
	 * extras into fields; nothing here touches views.
	 */
	private void initData() {
		choose_sex = this.getResources().getStringArray(R.array.sex_1);
		choose_customer_from = this.getResources().getStringArray(
				R.array.customer_from);
		choose_customer_intent = this.getResources().getStringArray(
				R.array.choose_customer_intent);
		choose_type1 = this.getResources()
				.getStringArray(R.array.loupan_type_1);
		choose_type2 = this.getResources()
				.getStringArray(R.array.loupan_type_2);
		choose_type3 = this.getResources()
				.getStringArray(R.array.loupan_type_3);
		choose_huxing = this.getResources().getStringArray(
				R.array.xfb_wanttype);

		DisplayMetrics metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		density = metric.density;

		Intent intent = getIntent();
		flag1 = intent.getIntExtra("flag", -1);
		fromStr = intent.getStringExtra("from");
		phoneStr = intent.getStringExtra("telephone");
		nameStr = intent.getStringExtra("name");
		sexStr = intent.getStringExtra("sex");
		huxing = intent.getStringExtra("huxing");
		total_price = intent.getStringExtra("total_price");
		remark = intent.getStringExtra("remark");
		cid = intent.getStringExtra("cid");
		projname = intent.getStringExtra("projname");
		newcode = intent.getStringExtra("newcode");
		batchId = intent.getStringExtra("taskId");
	}

	/**
	 * Cancels any pending price request before starting a new one. A cancelled AsyncTask skips
	 * onPostExecute, so only the newest request opens a dialog.
	 */
	private void getPriceList() {
		if (getPriceAsy != null) {
			getPriceAsy.cancel(true);
			getPriceAsy = null;
		}
		getPriceAsy = new GetPriceAsy();
		getPriceAsy.execute();
	}

	/**
	 * Same replace-and-restart rule for the project list. isShow decides whether this load may
	 * toast or open the dialog, which separates a user tap (true) from the startup load (false).
	 */
	private void getLoupanList(boolean isShow) {
		if (getLouAsy != null) {
			getLouAsy.cancel(true);
			getLouAsy = null;
		}
		getLouAsy = new GetLouppanListAsy(isShow);
		getLouAsy.execute("309.aspx");
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Asks the form container to redraw each time the activity resumes.
		ll_scrollview.postInvalidate();
	}

	private void registerListener() {
		ll_error.setOnClickListener(this);
		ll_sex.setOnClickListener(this);
		ll_huxing.setOnClickListener(this);
		ll_projname.setOnClickListener(this);
		ll_customer_from.setOnClickListener(this);
		ll_yixiang.setOnClickListener(this);
		ll_price.setOnClickListener(this);
		btn_sure_code.setOnClickListener(this);
		// The checkbox gates the SMS editor. initView starts it checked, and SaveDetailAsy sends
		// the SMS only while it is still checked.
		check_kaiguan.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				et_msg_content.setEnabled(isChecked);
			}
		});
		et_msg_content.addTextChangedListener(new TextWatcher() {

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
				String msg = s.toString().trim();
				if (!StringUtils.isNullOrEmpty(msg) && msg.length() > 300) {
					Utils.toast(mContext, "短信内容最多可输入300字");
					et_msg_content.setText(msg.substring(0, 300));
					et_msg_content.setSelection(et_msg_content.length());
				}

			}
		});
	}

	private void initView() {
		et_name = (EditText) findViewById(R.id.et_name);
		tv_sex = (TextView) findViewById(R.id.tv_sex);
		tv_huxing = (TextView) findViewById(R.id.tv_huxing);
		et_phone = (EditText) findViewById(R.id.et_phone);
		et_sure_code = (EditText) findViewById(R.id.et_sure_code);
		et_remark = (EditText) findViewById(R.id.et_remark);

		tv_projname = (TextView) findViewById(R.id.tv_projname);
		tv_customer_from = (TextView) findViewById(R.id.tv_customer_from);
		tv_yixiang = (TextView) findViewById(R.id.tv_yixiang);

		ll_sex = (LinearLayout) findViewById(R.id.ll_sex);
		ll_huxing = (LinearLayout) findViewById(R.id.ll_huxing);
		ll_header_right = (LinearLayout) findViewById(R.id.ll_header_right);
		ll_error = (LinearLayout) findViewById(R.id.ll_error);
		ll_yixiang = (LinearLayout) findViewById(R.id.ll_yixiang);
		ll_customer_from = (LinearLayout) findViewById(R.id.ll_customer_from);
		ll_projname = (LinearLayout) findViewById(R.id.ll_projname);
		ll_scrollview = (LinearLayout) findViewById(R.id.ll_scrollview);

		ll_price = (LinearLayout) findViewById(R.id.ll_price);
		tv_price = (TextView) findViewById(R.id.tv_price);
		btn_sure_code = (Button) findViewById(R.id.btn_sure_code);
		rl_msg = (RelativeLayout) findViewById(R.id.rl_msg);
		// The SMS block starts visible. It is hidden when the template fetch fails or after a
		// verification code is sent successfully.
		rl_msg.setVisibility(View.VISIBLE);
		et_msg_content = (EditText) findViewById(R.id.et_msg_content);
		check_kaiguan = (CheckBox) findViewById(R.id.check_kaiguan);
		check_kaiguan.setChecked(true);
		sv_body = (ScrollView) findViewById(R.id.sv_body);

	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		// Save: isValid fills info, then IsBindInfoAsy starts the save chain with an empty
		// passport id.
		case R.id.ll_header_right:// 保存
			if (isValid()) {
				new IsBindInfoAsy("").execute("307.aspx");
			}
			break;
		case R.id.ll_sex:
			showDialog("请选择性别", choose_sex, tv_sex, false);
			break;
		case R.id.ll_projname:
			// The startup load may still be running or may have failed. An empty list triggers a
			// fresh fetch with isShow true, so the dialog opens when the data arrives.
			if (listprojs == null || listprojs.size() == 0) {
				getLoupanList(true);
			} else {
				showDialog("请选择意向楼盘 ", arrayprojs, tv_projname, true);
			}
			break;
		case R.id.ll_huxing:// 户型选择器
			showDialog("请选择意向户型", choose_huxing, tv_huxing, false);
			break;
		case R.id.ll_price:// 总价选择器
			// With no price list held, GetPriceAsy fetches the ranges and opens the dialog itself
			// in onPostExecute.
			if (choose_count_price == null
					|| choose_count_price.length == 0)
				getPriceList();
			else
				showDialog("请选择意向总价", choose_count_price, tv_price, false);
			break;
		case R.id.btn_sure_code:
			// The code request needs a valid mobile number, which is stored in info so
			// getSureCodeAsy can read it off the UI thread.
			String phoneStr = et_phone.getText().toString().trim();
			if (StringUtils.isNullOrEmpty(phoneStr) || StringUtils.isNullOrEmpty(phoneStr)) {
				Utils.toast(this, "请填写正确格式的手机号！");
				return;
			} else if (!isMobileNO(phoneStr)) {
				Utils.toast(this, "请输入正确手机号格式！");
				return;
			}
			if (info == null)
				info = new MyCustomerInfo();
			info.mobile = phoneStr;
			new getSureCodeAsy().execute("311.aspx");
			break;
		case R.id.ll_customer_from:
			showDialog("请选择客户来源", choose_customer_from, tv_customer_from, false);
			break;
		case R.id.ll_yixiang:
			showDialog("请选择意向强度", choose_customer_intent, tv_yixiang, false);
			break;
		default:
			break;
		}
	}

	/**
	 * The whole string must be 11 digits starting with 13, 14, 15, 17 or 18. For example,
	 * "13812345678" matches, while "12812345678" or a 10-digit string does not.
	 */
	public boolean isMobileNO(String mobiles) {
		Pattern p = Pattern.compile("^((1[34578]))\\d{9}$");
		Matcher m = p.matcher(mobiles);
		return m.matches();
	}

	/**
	 * Checks name, project, phone and source in that order and stops at the first failure with a
	 * toast. Values copied into info before the failing check stay there. It returns true only
	 * after every check passes and the optional fields are copied.
	 */
	private boolean isValid() {
		boolean flag = false;
		if (info == null)
			info = new MyCustomerInfo();
		String name = et_name.getText().toString().trim();
		if (StringUtils.isNullOrEmpty(name)) {
			Utils.toast(this, "请填写姓名！");
			return flag;
		} else if (!StringUtils.isChineseNumChar(name, 2, 16)) {
			Utils.toast(this, "姓名的格式为2~16个汉字英文或者数字！");
			return flag;
		}
		info.realname = name;

		String projname_str = tv_projname.getText().toString();
		if (StringUtils.isNullOrEmpty(projname_str)) {
			Utils.toast(this, "请选择意向楼盘！");
			return flag;
		} else {
			info.projname = projname_str;
			int len = 0;
			// If the user never picked from the dialog, the preset newcode is searched for in the
			// list so aid can be filled too. When it is not found, isSelect stays -1 and the
			// Intent newcode is sent without an aid.
			if (isSelect == -1 && listprojs != null && newcode != null) {
				len = listprojs.size();
				// 未手动选择楼盘时，根据newcode获取元素的位置
				for (int i = 0; i < len; i++) {
					if (newcode.equals(listprojs.get(i).newCode)) {
						isSelect = i;
						break;
					}
				}
			}

			if (isSelect == -1)
				info.newcode = newcode;
			else {
				// isSelect is an index into listprojs, which is valid because arrayprojs, the list
				// the dialog shows, is built from listprojs in the same order.
				info.newcode = listprojs.get(isSelect).newCode;
				info.aid = listprojs.get(isSelect).id;
			}
		}

		String phoneStr = et_phone.getText().toString().trim();
		if (StringUtils.isNullOrEmpty(phoneStr)) {
			Utils.toast(this, "请填写手机号！");
			return flag;
		} else if (!isMobileNO(phoneStr)) {
			Utils.toast(this, "请输入正确手机号格式！");
			return flag;
		}

		info.mobile = phoneStr;
		String customer_from = tv_customer_from.getText().toString();
		if (StringUtils.isNullOrEmpty(customer_from)) {
			Utils.toast(this, "请选择客户来源！");
			return flag;
		}
		info.orgin = customer_from;
		String price_min = tv_price.getText().toString().trim();
		// Normalises the price text to "min-max": "100万以上" becomes "100-0.00", "200万以下" becomes
		// "0.00-200", and "100-200万" becomes "100-200".
		if (!StringUtils.isNullOrEmpty(price_min)) {
			if (price_min.contains("万以上")) {
				price_min = price_min.replace("万以上", "-0.00");
			}
			if (price_min.contains("万以下")) {
				price_min = price_min.replace("万以下", "");
				price_min = "0.00-" + price_min;
			}
			if (price_min.contains("万"))
				price_min = price_min.replaceAll("万", "");
		}
		if (!StringUtils.isNullOrEmpty(price_min)) {
			// Splits on the hyphen: the first part is the min and the second the max. A value with
			// no hyphen sets only the min and leaves any earlier max in info.
			String[] split = price_min.split("\\-");
			int len = split.length;

			if (len > 0 && !split[0].equals(info.require_price_min)) {
				info.require_price_min = split[0];
			}
			if (len > 1 && !split[1].equals(info.require_price_max)) {
				info.require_price_max = split[1];
			}
		}

		// Optional fields are copied without checks, so unset ones are stored as empty strings.
		// message holds the typed verification code and decides whether the save chain verifies it
		// first.
		info.gender = tv_sex.getText().toString().trim();
		info.require_huxing = tv_huxing.getText().toString().trim();
		info.customer_intent = tv_yixiang.getText().toString().trim();
		info.require_remark = et_remark.getText().toString().trim();
		info.message = et_sure_code.getText().toString().trim();
		flag = true;
		return flag;
	}

	/**
	 * Preselects the item matching the view's current text and falls back to 0 when the text is
	 * empty or not in the array. For example, text "女" in {"男","女"} preselects 1.
	 */
	private void showDialog(String title, String[] arr, final TextView tv,
			final boolean isLou) {
		Utils.hideSoftKeyBoard(this);
		int position = 0;
		String s = tv.getText().toString();
		if (StringUtils.isNullOrEmpty(s))
			position = 0;
		else
			position = getItemPosition(arr, s);
		if (position == -1)
			position = 0;
		showDialog(title, arr, tv, position, isLou);

	}

	/**
	 * Returns the index of the first exact match, 0 when s is empty, and -1 when arr is null or
	 * nothing matches.
	 */
	public static int getItemPosition(String[] arr, String s) {
		int position = -1;
		if (arr != null) {
			if (!StringUtils.isNullOrEmpty(s)) {
				for (int i = 0; i < arr.length; i++) {
					if (s.equals(arr[i])) {
						position = i;
						break;
					}
				}
			} else {
				position = 0;
			}
		}
		return position;
	}

	/**
	 * 显示对话框，一个字段填充
	 */
	private void showDialog(final String title, final String[] arr,
			final TextView tv, final int which, final boolean isLou) {
		// Skipped while the activity is finishing, so no dialog is attached to a window that is
		// closing.
		if (!isFinishing()) {
			new AlertDialog.Builder(mContext)
					.setTitle(title)
					.setSingleChoiceItems(arr, which,
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									// A pick writes the item text into the target view and closes
									// the dialog at once. For the project dialog the index is also
									// kept in isSelect, which relies on arrayprojs and listprojs
									// sharing one order.
									if (which > -1) {
										tv.setText(arr[which]);
									}
									dialog.dismiss();
									if (isLou) {
										isSelect = which;
									}
								}
							}).show();
		}
	}

	/**
	 * Three-wheel layout picker. Each wheel starts at the index of the last confirmed value (0 if
	 * absent, last match if repeated). The dialog is 300 dp wide, and OK writes the combined text
	 * into tv_huxing.
	 */
	protected void showProjectDialog() {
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
		View popView = LayoutInflater.from(mContext).inflate(
				R.layout.xfb_hometype_picker, null);
		tv_hometype_pop = (TextView) popView.findViewById(R.id.tv_homeType_pop);
		wv_room = (WheelView) popView.findViewById(R.id.wheel_room);
		wv_hall = (WheelView) popView.findViewById(R.id.wheel_hall);
		wv_toilet = (WheelView) popView.findViewById(R.id.wheel_toilet);
		Button btn_ok = (Button) popView.findViewById(R.id.btn_ok);
		Button btn_cancel = (Button) popView.findViewById(R.id.btn_cancel);

		initProjectWheel(wv_room, choose_type1, index1);
		initProjectWheel(wv_hall, choose_type2, index2);
		initProjectWheel(wv_toilet, choose_type3, index3);
		tv_hometype_pop.setText(CHOOSE_TYPE1 + CHOOSE_TYPE2 + CHOOSE_TYPE3);
		final Dialog dialog = new Dialog(mContext, R.style.Theme_Light_Dialog);

		btn_ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// OK reads all three wheels back into the CHOOSE_TYPE fields, e.g. "2室" + "1厅" +
				// "1卫" gives "2室1厅1卫". Cancel leaves the fields unchanged.
				CHOOSE_TYPE2 = choose_type2[wv_hall.getCurrentItem()];
				CHOOSE_TYPE1 = choose_type1[wv_room.getCurrentItem()];
				CHOOSE_TYPE3 = choose_type3[wv_toilet.getCurrentItem()];
				tv_huxing.setText(CHOOSE_TYPE1 + CHOOSE_TYPE2 + CHOOSE_TYPE3);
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
		lp.width = (int) (300 * density); // 设置宽度
		dialogWindow.setAttributes(lp);
		dialog.show();

	}

	/**
	 * Attaches the adapter, the initial item and both preview listeners, and turns off wrap-around
	 * so each wheel stops at its first and last items.
	 */
	private void initProjectWheel(WheelView wv, String[] items, int selectItem) {
		wv.setViewAdapter(new ArrayWheelAdapter<String>(mContext, items));
		wv.setCurrentItem(selectItem);
		wv.addChangingListener(changedProjectListener);
		wv.addScrollingListener(scrolledProjectListener);
		wv.setCyclic(false);
	}

	/**
	 * Both listeners refresh the preview: changes fire as the wheel steps, and scroll-finished
	 * covers the final resting position.
	 */
	OnWheelChangedListener changedProjectListener = new OnWheelChangedListener() {
		public void onChanged(WheelView wheel, int oldValue, int newValue) {
			updateProjectPopText(wheel);
		}
	};
	// 滑轮滑动的监听
	OnWheelScrollListener scrolledProjectListener = new OnWheelScrollListener() {
		public void onScrollingStarted(WheelView wheel) {

		}

		public void onScrollingFinished(WheelView wheel) {
			updateProjectPopText(wheel);
		}
	};

	/**
	 * Ignores the wheel argument and rebuilds the preview from all three wheels. It uses the views
	 * from the latest showProjectDialog, so it must not run before that method has built them.
	 */
	protected void updateProjectPopText(WheelView wheel) {
		tv_hometype_pop.setText(choose_type1[wv_room.getCurrentItem()]
				+ choose_type2[wv_hall.getCurrentItem()]
				+ choose_type3[wv_toilet.getCurrentItem()]);
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.update();
		}
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// Records the top of the visible frame as the status bar height on every focus change,
		// falling back to 48 when it reads 0.
		Rect frame = new Rect();
		getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
		statusbarHeight = frame.top;
		if (statusbarHeight == 0)
			statusbarHeight = 48;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dismisses any still-showing progress dialogs and drops the references. The countdown
		// callback is removed so myRunnable no longer touches the button after destruction.
		if (prodialog != null && prodialog.isShowing() && !isFinishing()) {
			prodialog.dismiss();
		}
		prodialog = null;
		if (dialog != null && dialog.isShowing() && !isFinishing()) {
			dialog.dismiss();
		}
		dialog = null;
		handler.removeCallbacks(myRunnable);
	}

	/**
	 * Fetches the project list for the user's city from the given endpoint, parsing "projInfo"
	 * elements into ProjnameList.
	 */
	class GetLouppanListAsy extends AsyncTask<String, Void, QueryResult<ProjnameList>> {
		public GetLouppanListAsy(boolean isShow) {
			this.isShow = isShow;
		}

		boolean isShow = false;

		@Override
		protected void onPreExecute() {
			if (!isFinishing())
				prodialog = Utils.showProcessDialog_XFB(mContext,"正在加载，请稍等...");
			super.onPreExecute();
		}

		@Override
		protected QueryResult<ProjnameList> doInBackground(String... params) {
			QueryResult<ProjnameList> beans = null;
			// A missing endpoint or any exception yields null, which onPostExecute reports as a
			// network failure.
			if (params != null && params[0] != null) {
				try {
					HashMap<String, String> map = new HashMap<String, String>();
					map.put("city", mApp.getUserInfo_Xfb().city);
					beans = (QueryResult<ProjnameList>) HttpApi
							.getQueryResultByPullXml(params[0], map, "projInfo",
									ProjnameList.class);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			return beans;
		}

		@Override
		protected void onPostExecute(QueryResult<ProjnameList> result) {
			super.onPostExecute(result);
			if (prodialog != null && prodialog.isShowing() && !isFinishing())
				prodialog.dismiss();
			if (result != null) {
				// An empty result code, "-1" or "000" counts as failure; the toast appears only
				// for a user-triggered load.
				if (StringUtils.isNullOrEmpty(result.result)
						|| "-1".equals(result.result)
						|| "000".equals(result.result)) {
					if (isShow)
						Utils.toast(mContext,
								StringUtils.isNullOrEmpty(result.message) ? "楼盘获取失败，请重试！"
										: result.message, true);
					return;
				}

				else if (result.getList() != null && result.getList().size() > 0) {
					listprojs = result.getList();
					int size = listprojs.size();
					// arrayprojs holds the names in listprojs order, so a dialog index maps
					// straight back to the list entry and its newCode and id.
					arrayprojs = new String[size];
					for (int i = 0; i < size; i++) {
						arrayprojs[i] = listprojs.get(i).projName;
					}
					if (isShow)
						showDialog("请选择意向楼盘 ", arrayprojs, tv_projname, true);
				} else {
					if (isShow)
						Utils.toast(mContext, "获取意向楼盘为空！", true);
				}

			} else {
				if (isShow)
					Utils.toast(mContext, "尚未连接网络，请确认网络连接!", true);
			}
		}
	}

	/**
	 * Posts the newcode and mobile from isValid plus the user id to check the customer before
	 * saving. passort_id is passed on unchanged to SaveDetailAsy.
	 */
	class IsBindInfoAsy extends AsyncTask<String, Void, QueryResult<CloudGenjinInfo>> {
		public IsBindInfoAsy(String passort_id) {
			this.passort_id = passort_id;
		}

		private String passort_id = "";

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (!isFinishing()) {
				prodialog = Utils.showProcessDialog_XFB(mContext,
						"数据获取中,请稍候...");
				// Dismissing the progress dialog, for example with back, cancels the task, so
				// onPostExecute is skipped and the save chain stops there.
				prodialog
						.setOnDismissListener(new DialogInterface.OnDismissListener() {

							@Override
							public void onDismiss(DialogInterface dialog) {
								cancel(true);
							}
						});
			}

		}

		@Override
		protected QueryResult<CloudGenjinInfo> doInBackground(String... params) {
			QueryResult<CloudGenjinInfo> beans = null;
			if (params != null && params[0] != null) {
				try {
					HashMap<String, String> map = new HashMap<String, String>();
					map.put("newcode", info.newcode);
					map.put("mobile", info.mobile);
					map.put("userid", mApp.getUserInfo_Xfb().userid);
					beans = (QueryResult<CloudGenjinInfo>) HttpApi
							.getQueryResultByPullXml(params[0], map, "info",
									CloudGenjinInfo.class);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			return beans;
		}

		@Override
		protected void onPostExecute(QueryResult<CloudGenjinInfo> result) {
			super.onPostExecute(result);
			if (prodialog != null && prodialog.isShowing() && !isFinishing())
				prodialog.dismiss();
			if (result != null) {
				// "16800" continues at once, "16803" first asks the user to confirm using the
				// server's message, and any other code shows the server message and stops.
				if ("16800".equals(result.result)) {
					// When a code was typed, it is verified first and the save uses the userid
					// returned by verification as its passport id. Without a code, the save runs
					// with this task's passort_id.
					if (!StringUtils.isNullOrEmpty(info.message)) {
						new SureCodeAsy(info.message).execute("312.aspx");

					} else {
						new SaveDetailAsy(passort_id).execute("308.aspx");
					}
				} else if ("16803".equals(result.result)) {
					simpleDialog(result.message, passort_id);
				} else {
					Utils.toast(mContext, StringUtils.isNullOrEmpty(result.message) ? "数据获取失败，请重试！"
									: result.message, true);
				}
			} else {
				Utils.toast(mContext, "尚未连接网络，请确认网络连接!", true);
			}
		}

	}

	/**
	 * Confirmation for the "16803" case. OK continues exactly like the "16800" branch, and Cancel
	 * ends the chain with nothing saved.
	 */
	private void simpleDialog(String text, final String passort_id) {
		if (!isFinishing()) {
			new SolvivoDialog.Builder(mContext)
					.setTitle("提示")
					.setMessage(text)
					.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
									// 如果填了验证码，
									// 先走验证码添加接口，再走保存接口
									if (!StringUtils.isNullOrEmpty(info.message))
										new SureCodeAsy(info.message)
												.execute("312.aspx");
									else
										new SaveDetailAsy(passort_id)
												.execute("308.aspx");
								}
							})
					.setNegativeButton("取消",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
								}
							}).create().show();
		}
	}

	private Handler handler = new Handler();
	/**
	 * Countdown seconds for the resend button: -1 until a code is sent, then 60.
	 */
	private int time = -1;
	Runnable myRunnable = new Runnable() {

		@Override
		public void run() {
			// Each run shows time-1 and reposts itself after 1 s. Starting from 60, the first run
			// shows 59 and the run at 1 shows 0. The next run sees 0 and restores a clickable
			// "重新发送" button, about 61 s after sending.
			if (time == 0) {
				handler.removeCallbacks(this);
				btn_sure_code.setText("重新发送");
				btn_sure_code.setClickable(true);
				btn_sure_code.setBackgroundResource(R.drawable.xfb_againsend_bg);
			} else {
				btn_sure_code.setBackgroundResource(R.drawable.xfb_againsend_time_bg);
				btn_sure_code.setTextColor(getResources().getColor(R.color.item_text_color));
				btn_sure_code.setText(--time + "秒后重新发送");
				handler.postDelayed(this, 1000);
			}
		}
	};

	/**
	 * Requests a verification SMS for info.mobile in the user's city. Any exception is swallowed
	 * and returns null, which is reported as no network.
	 */
	class getSureCodeAsy extends AsyncTask<String, Void, RegisterContents> {

		@Override
		protected RegisterContents doInBackground(String... params) {
			RegisterContents User = null;
			if (params != null && params[0] != null) {
				Map<String, String> paramsMap = new HashMap<String, String>();
				paramsMap.put("mobilephone", info.mobile);
				paramsMap.put("city", mApp.getUserInfo_Xfb().city);
				try {
					User = (RegisterContents) HttpApi.getBeanByPullXml(
							params[0], paramsMap, RegisterContents.class);
				} catch (Exception e) {

				}
			}
			return User;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (!isFinishing()) {
				prodialog = Utils.showProcessDialog_XFB(mContext,
						"正在获取验证码...");
				prodialog
						.setOnDismissListener(new DialogInterface.OnDismissListener() {

							@Override
							public void onDismiss(DialogInterface dialog) {
								cancel(true);
							}
						});
			}

		}

		@Override
		protected void onPostExecute(RegisterContents result) {
			super.onPostExecute(result);
			if (prodialog != null && prodialog.isShowing() && !isFinishing())
				prodialog.dismiss();
			if (result == null) {
				Utils.toast(mContext, "尚未连接网络，请确认网络连接!");
			} else {
				// "100" means the code was sent. The SMS template block is hidden, which also
				// stops the post-save SMS, and the button is locked for the countdown.
				if ("100".equals(result.return_result)) {
					rl_msg.setVisibility(View.GONE);
					time = 60;
					btn_sure_code.setClickable(false);
					btn_sure_code.setBackgroundResource(R.drawable.xfb_againsend_time_bg);
					btn_sure_code.setText("60秒后重新发送");
					handler.postDelayed(myRunnable, 1000);
				} else {
					Utils.toast(mContext, result.error_reason);
				}
			}
		}
	}

	/**
	 * Verifies the typed code against info.mobile. On "100" it passes the returned userid as the
	 * passport id to SaveDetailAsy; otherwise it shows the server's reason.
	 */
	class SureCodeAsy extends AsyncTask<String, Void, RegisterContents> {
		private String code;

		public SureCodeAsy(String code) {
			this.code = code;
		}

		@Override
		protected RegisterContents doInBackground(String... params) {
			RegisterContents User = null;
			if (params != null && params[0] != null) {
				Map<String, String> paramsMap = new HashMap<String, String>();
				paramsMap.put("mobilephone", info.mobile);
				paramsMap.put("verificationcode", code);
				paramsMap.put("city", mApp.getUserInfo_Xfb().city);
				try {
					User = (RegisterContents) HttpApi.getBeanByPullXml(
							params[0], paramsMap, RegisterContents.class);
				} catch (Exception e) {

				}
			}
			return User;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (!isFinishing()) {
				prodialog = Utils.showProcessDialog_XFB(mContext,
						"正在校验验证码...");
				prodialog
						.setOnDismissListener(new DialogInterface.OnDismissListener() {

							@Override
							public void onDismiss(DialogInterface dialog) {
								cancel(true);
							}
						});
			}
		}

		@Override
		protected void onPostExecute(RegisterContents result) {
			super.onPostExecute(result);
			if (prodialog != null && prodialog.isShowing() && !isFinishing())
				prodialog.dismiss();
			if (result == null) {
				Utils.toast(mContext, "尚未连接网络，请确认网络连接!");
			} else {
				if ("100".equals(result.return_result)) {
					new SaveDetailAsy(result.userid).execute("308.aspx");
				} else {
					Utils.toast(mContext, result.error_reason);
				}
			}
		}
	}

	/**
	 * Builds the order from info and posts it. Its progress dialog is made non-cancelable, so the
	 * user cannot abort a save by dismissing it.
	 */
	@SuppressWarnings("rawtypes")
	class SaveDetailAsy extends AsyncTask<String, Void, QueryScoreResult> {
		private String passort_id;
		private boolean isCancel;

		public SaveDetailAsy(String hascode) {
			passort_id = hascode;
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			if (prodialog != null && prodialog.isShowing() && !isFinishing()) {
				prodialog.dismiss();
			}
			cancel(true);
			isCancel = true;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (!isFinishing()) {
				prodialog = Utils.showProcessDialog_XFB(mContext,
						"数据保存中,请稍候...");
				prodialog.setCancelable(false);
			}

		}

		@SuppressWarnings("unchecked")
		@Override
		protected QueryScoreResult doInBackground(String... params) {
			QueryScoreResult result = null;
			if (params != null && params[0] != null && !isCancel) {
				try {
					HashMap<String, String> map = new HashMap<String, String>();
					map.put("realname", info.realname);
					// Gender mapping: "男" becomes "1", "女" becomes "0" and "不详" becomes "". Any
					// other value, including an empty unset field, leaves gender out of the
					// request.
					if ("不详".equals(info.gender))
						map.put("gender", "");
					else if ("男".equals(info.gender))
						map.put("gender", "1");
					else if ("女".equals(info.gender))
						map.put("gender", "0");

					map.put("projname",info.projname);
					map.put("newcode", info.newcode);
					map.put("mobile", info.mobile);
					map.put("passport_id", passort_id);
					map.put("order_zygwid", mApp.getUserInfo_Xfb().userid);
					map.put("hold_zygw_id", mApp.getUserInfo_Xfb().userid);
					map.put("order_time", sdf.format(new Date()));

					map.put("require_price_min", info.require_price_min);
					map.put("require_price_max", info.require_price_max);
					map.put("customer_intent", info.customer_intent);
					map.put("require_remark", info.require_remark);

					// hasCode is "1" when a passport id from code verification is present and "0"
					// when it is empty.
					map.put("hasCode",StringUtils.isNullOrEmpty(passort_id) ? "0" : "1");
					// Sends the mapped code when there is one, else the label itself; for example,
					// "外呼" becomes "appluru_wh".
					map.put("order_from",StringUtils.isNullOrEmpty(fromMap.get(info.orgin)) ? info.orgin
									: fromMap.get(info.orgin));
					// The cid extra is sent under both intent_id and purposeid.
					map.put("intent_id", cid);
					map.put("purposeid", cid);
					map.put("require_huxing", info.require_huxing);
					result = HttpApi.getBeanByPullXml(params[0], map,
							QueryScoreResult.class);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			return result;
		}

		@Override
		protected void onPostExecute(QueryScoreResult result) {
			super.onPostExecute(result);
			if (prodialog != null && prodialog.isShowing() && !isFinishing())
				prodialog.dismiss();
			if (result != null) {
				// "16700" is the only success code; any other result shows the server's message,
				// or a default when it has none.
				if (result.result != null&&"16700".equals(result.result)) {
					Utils.toast(mContext, "保存成功", true);
					// The SMS text is stored in info.city, which SendMsgInfoAsy reads as the
					// message content.
					info.city = et_msg_content.getText().toString().trim();
					// The SMS is sent only when the block is still visible (template loaded and no
					// code sent), the switch is on and the text is non-empty.
					if (rl_msg.getVisibility() == View.VISIBLE
							&& check_kaiguan.isChecked()
							&& !StringUtils.isNullOrEmpty(info.city))
						new SendMsgInfoAsy().execute();
					if(!StringUtils.isNullOrEmpty(batchId)){
						new OutCallOrderAsy().execute();
					}
				
					// Returns result 2 and finishes right after starting the follow-up tasks,
					// which keep running without being awaited.
					CloudCustomerEntryActivity.this.setResult(2);
					CloudCustomerEntryActivity.this.finish();
				} else {
					Utils.toast(mContext, StringUtils.isNullOrEmpty(result.message) ? "保存失败请重试！"
									: result.message);
				}
			} else {
				Utils.toast(mContext, "尚未连接网络，请确认网络连接!", true);
			}
		}
	}

	/**
	 * Fetches the city's total-price ranges from "454.aspx" and opens the price dialog with them.
	 */
	class GetPriceAsy extends AsyncTask<String, Void, ProjnameList> {

		public GetPriceAsy() {
		}

		@Override
		protected void onPreExecute() {
			if (!isFinishing())
				dialog = Utils.showProcessDialog_XFB(mContext,
						"数据获取中，请稍等...");
			super.onPreExecute();
		}

		@Override
		protected ProjnameList doInBackground(String... params) {
			ProjnameList beans = null;
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("city", mApp.getUserInfo_Xfb().city);
			if (map.size() == 0) {
				return beans;
			}
			try {
				beans = (ProjnameList) HttpApi.getBeanByPullXml("454.aspx", map,ProjnameList.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return beans;
		}

		@Override
		protected void onPostExecute(ProjnameList result) {
			super.onPostExecute(result);
			if (dialog != null && dialog.isShowing() && !isFinishing())
				dialog.dismiss();
			if (result != null) {
				if (!StringUtils.isNullOrEmpty(result.pricerange)) {
					// pricerange is a semicolon-separated list, e.g. "a;b;c" gives three choices
					// passed straight to the dialog.
					String[] choose_count_price = result.pricerange.split("\\;");
					showDialog("请选择意向总价", choose_count_price, tv_price,false);
				} else {
					Utils.toast(mContext, "获取失败，请重试！", true);
				}
			} else {
				Utils.toast(mContext, "尚未连接网络，请确认网络连接!" , true);
			}
		}
	}

	// 获取短信
	class GetMsgInfoAsy extends AsyncTask<String, Void, QueryResult> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected QueryResult<CloudGenjinInfo> doInBackground(String... params) {
			QueryResult<CloudGenjinInfo> result = null;
			try {
				HashMap<String, String> map = new HashMap<String, String>();
				// Fetches the SMS template with no parameters; any exception gives null.
				result = HttpApi.getBeanByPullXml("375.aspx", map, QueryResult.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(QueryResult result) {
			super.onPostExecute(result);
			if (result != null) {
				// "100" puts the template into the editor. Any other code, or a null result, hides
				// the SMS block, so no SMS is offered after saving.
				if ("100".equals(result.result)) {
					et_msg_content.setText(result.template);
				} else {
					rl_msg.setVisibility(View.GONE);
					Utils.toast(mContext, StringUtils.isNullOrEmpty(result.message) ? "短信获取失败!" : result.message,true);
				}
			} else {
				rl_msg.setVisibility(View.GONE);
				Utils.toast(mContext, "网络异常，短信获取失败!" , true);
			}
		}
	}

	// 发送短信
	class SendMsgInfoAsy extends AsyncTask<String, Void, QueryResult> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected QueryResult<CloudGenjinInfo> doInBackground(String... params) {
			QueryResult<CloudGenjinInfo> result = null;
			try {
				HashMap<String, String> map = new HashMap<String, String>();
				// Sends the edited text to the customer's phone together with the project aid, the
				// user id and newcode. aid is null when the project came from an unmatched preset
				// newcode.
				map.put("customerphone", info.mobile);
				map.put("content", info.city);
				map.put("aid", info.aid);
				map.put("sellerid", mApp.getUserInfo_Xfb().userid);
				map.put("newcode", info.newcode);
				result = HttpApi.getBeanByPullXml("377.aspx", map, QueryResult.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(QueryResult result) {
			super.onPostExecute(result);
			// Any result other than "100", including null, shows the same failure toast.
			if (result != null && "100".equals(result.result)) {
				Utils.toast(mContext, "短信发送成功!", true);
			} else {
				Utils.toast(mContext, "网络异常，短信发送失败!", true);
			}
		}
	}
	// 根据电话获取客户基本信息
		class GetBeanMsgAsy extends AsyncTask<String, Void, QueryScoreResult<ClientInfo>> {

			@Override
			protected void onPreExecute() {
				dialog = Utils.showProcessDialog_XFB(mContext,"数据获取中，请稍等...");
				super.onPreExecute();
			}

			@SuppressWarnings("unchecked")
			@Override
			protected QueryScoreResult<ClientInfo> doInBackground(String... params) {
				QueryScoreResult<ClientInfo> result =null;
				if (params != null && params[0] != null) {
					HashMap<String, String> map = new HashMap<String, String>();
					// Looks up the client by the phone extra and the current user id, parsing
					// "clientinfo" elements.
					map.put("zygwid", mApp.getUserInfo_Xfb().userid);
					map.put("mobile", phoneStr);
					try {
						result = (QueryScoreResult<ClientInfo>) HttpApi.getQueryScoreResultByPullXml(params[0], map, "clientinfo", ClientInfo.class);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				return result;
			}

			@Override
			protected void onPostExecute(QueryScoreResult<ClientInfo> result) {
				super.onPostExecute(result);
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
				if (result != null) {
					// "19901" with a non-empty list fills the form from the first record.
					// Otherwise it shows a toast and falls back to the extras via setData().
					if ("19901".equals(result.result)&&result.getList()!=null&&result.getList().size()!=0) {
						ClientInfo clientInfo = result.getList().get(0);
						setData(clientInfo);
					} else {
						Utils.toast(mContext, StringUtils.isNullOrEmpty(result.message) ? "信息获取失败，请重试！"
										: result.message, true);
						setData();
					}
				} else {
					Utils.toast(mContext, "尚未连接网络，请确认网络连接!" , true);
				}
			}
		}
		
		// 根据taskId提交出单
		class OutCallOrderAsy extends AsyncTask<String, Void, OutDetailInfo> {

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
			}

			@Override
			protected OutDetailInfo doInBackground(String... params) {
				// Posts the user id, the taskId extra (batchId) and type "0" to "441.aspx" once
				// the order has been saved.
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("userId", mApp.getUserInfo_Xfb().userid);
				map.put("taskId", batchId);
				map.put("type", "0");
				OutDetailInfo outDetailInfo = null;
				try {
					outDetailInfo = HttpApi.getBeanByPullXml("441.aspx", map, OutDetailInfo.class);
				} catch (Exception e) {
					e.printStackTrace();
				}
				return outDetailInfo;
			}

			@Override
			protected void onPostExecute(OutDetailInfo result) {
				super.onPostExecute(result);
			}

		}
}
