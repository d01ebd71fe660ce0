/*
 * Lets an agent send a red bag to a customer: a list header collects name, phone, customer origin
 * and project, and the rows below show that project's red bags, one of them picked by checkbox.
 * RedbagListAsy loads the rows. It starts from onCreate when the launching intent carries a
 * newcode, and again after a project is picked in RedbagProjnameListActivity. Sending is a chain
 * of tasks, each started from the previous task's onPostExecute: isValid fills info, then
 * IsBindInfoAsy, SaveDetailAsy and SendRedbagAsy run in that order. The tasks share info, redList,
 * chosId, aid and the two progress dialog fields.
 */
package solrinor.app.xfb.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agent.activity.BaseActivity;
import com.solvivo.agent.entity.Roleinfo;
import com.solvivo.agent.utils.StringUtils;
import com.solvivo.agent.utils.Utils;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import solrinor.app.xfb.entity.BaseEntity;
import solrinor.app.xfb.entity.CloudGenjinInfo;
import solrinor.app.xfb.entity.MyCustomerInfo;
import solrinor.app.xfb.entity.QueryNoMsgResult;
import solrinor.app.xfb.entity.QueryResult;
import solrinor.app.xfb.entity.QueryScoreResult;
import solrinor.app.xfb.entity.RedBagInfo;
import solrinor.app.xfb.entity.RegisterContents;
import solrinor.app.xfb.net.HttpApi;

/**
 * 
 * 为客户发红包
 * 
 */
public class RedbagSendActivity extends BaseActivity {

	private LinearLayout ll_customer_from;

	private LinearLayout ll_projname;

	private EditText et_name;

	private EditText et_phone;

	private TextView tv_projname;

	/**
	 * Labels for the origin picker, loaded from the customer_from array resource in initData.
	 */
	private String[] choose_customer_from;

	private TextView tv_customer_from;

	private ListView lv_redbag;

	private MyAdapter myAdapter;

	private LayoutInflater mInflater;

	private LinearLayout ll_scrollview;

	private View headerView;

	private Dialog prodialog;

	private Dialog dialog;

	private float density = 1;

	private int statusbarHeight = 0;

	private ScrollView sv_body = null;

	private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

	/**
	 * Maps an origin label shown in the picker to the order_from code sent by SaveDetailAsy.
	 * Several labels share the code 400delegate; a label missing here is sent unchanged.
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

	// 获取楼盘列表
	private RedbagListAsy getLouAsy = null;
	/**
	 * Single-slot handle so getLoupanList can cancel an earlier list request before starting a new
	 * one.
	 */
	private String[] arrayprojs = null;

	private SimpleDateFormat fromsdf = new SimpleDateFormat("yyyy/MM/dd HH:mm");
	private SimpleDateFormat dessdf = new SimpleDateFormat("MM-dd");

	/**
	 * Fields read only by setData, which sets them on the form and decides whether each form field
	 * stays editable.
	 */
	private String fromStr = null;
	private String nameStr = null;
	private String sexStr;
	private String phoneStr = null;
	private int flag = -1;
	private String projname = null;
	private String newcode = null;
	/**
	 * Customer data built up by isValid and read by all three send tasks and the SMS dialog; it is
	 * created on the first validation and reused afterwards.
	 */
	private MyCustomerInfo info = null;
	/**
	 * Red bags from the last list reply that had rows; SendRedbagAsy reads the entry at chosId.
	 */
	private ArrayList<RedBagInfo> redList = null;
	/**
	 * Index of the checked row in redList and the adapter list, which hold the same order; -1
	 * until a list loads or a project is picked.
	 */
	private int chosId = -1;
	/**
	 * Id taken from the last non-empty list reply and sent as Aid with the red bag.
	 */
	private String aid;

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.solvivo.agent.activity.BaseActivity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.xfb_redbag_send_list);
		setTitle("发搜房红包");
		// 设置右侧按钮文字
		setRight1("发送");
		// initData must run first so that newcode is read from the intent before the check below.
		// initView must come before registerListener because the listeners attach to views that
		// initView finds.
		initData();
		initView();
		registerListener();
		if (!StringUtils.isNullOrEmpty(newcode)) {
			getLoupanList(newcode,true);
		}
	}

	private void setData() {
		if (!StringUtils.isNullOrEmpty(fromStr) && (flag == 3 || flag != 1)) {
			ll_customer_from.setClickable(false);
		} else {
			ll_customer_from.setClickable(true);
		}
		tv_customer_from.setText(fromStr);
		if (!StringUtils.isNullOrEmpty(nameStr) && flag != 1
				&& flag != 3) {
			et_name.setEnabled(false);
		} else {
			et_name.setEnabled(true);
		}
		et_name.setText(nameStr);
		if (!StringUtils.isNullOrEmpty(phoneStr) && flag != 1
				&& flag != 3) {
			et_phone.setEnabled(false);
		} else {
			et_phone.setEnabled(true);
		}
		et_phone.setText(phoneStr);
	}

	private void initData() {
		// Also reads flag, projname and newcode from the launching intent; a missing flag stays -1
		// and missing strings stay null.
		choose_customer_from = getResources().getStringArray(
				R.array.customer_from);
		// 获取屏幕密度
		DisplayMetrics metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		density = metric.density;
		Intent intent = getIntent();
		flag = intent.getIntExtra("flag", -1);
		projname = intent.getStringExtra("projname");
		newcode = intent.getStringExtra("newcode");
	}

	/**
	 * 获取楼盘列表
	 * 
	 * @param newcode
	 * @param isShow
	 */
	private void getLoupanList(String newcode,boolean isShow) {
		// Cancelling the running task makes AsyncTask call onCancelled instead of onPostExecute,
		// so a slower earlier reply cannot overwrite the list for the newly chosen project.
		if (null != getLouAsy) {
			getLouAsy.cancel(true);
			getLouAsy = null;
		}

		getLouAsy = new RedbagListAsy(newcode,isShow);
		getLouAsy.execute();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#onResume()
	 */
	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * 注册监听
	 */
	private void registerListener() {
		ll_customer_from.setOnClickListener(this);
		ll_projname.setOnClickListener(this);
	}

	/**
	 * 初始化布局
	 */
	private void initView() {
		lv_redbag = (ListView) findViewById(R.id.listview_redbag);

		mInflater = LayoutInflater.from(this);
		// The form is a ListView header, not a separate layout, so it scrolls with the red bag
		// rows. ListView hands the adapter positions that start at 0 after the header, so those
		// positions index redList directly.
		headerView = mInflater.inflate(
				R.layout.xfb_redbag_send_list_header, null);
		et_name = (EditText) headerView.findViewById(R.id.et_name);
		et_phone = (EditText) headerView.findViewById(R.id.et_phone);
		ll_customer_from = (LinearLayout) headerView
				.findViewById(R.id.ll_customer_from);
		ll_projname = (LinearLayout) headerView.findViewById(R.id.ll_projname);
		tv_projname = (TextView) headerView.findViewById(R.id.tv_projname);
		tv_customer_from = (TextView)headerView.findViewById(R.id.tv_customer_from);

		lv_redbag.addHeaderView(headerView);
		myAdapter = new MyAdapter();
		lv_redbag.setAdapter(myAdapter);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View v) {
		super.onClick(v);
		int id = v.getId();
		switch (id) {
		case R.id.ll_customer_from:
			// 点击设置客户来源
			showDialog("请选择客户来源", choose_customer_from, tv_customer_from);
			break;
		case R.id.ll_projname:
			Intent intent = new Intent(this, RedbagProjnameListActivity.class);
			startActivityForResult(intent, 1000);
			break;
		// Send action: isValid must pass before the first task of the send chain starts with the
		// 307.aspx endpoint.
		case R.id.ll_header_right:
			if (isValid()) {
				new IsBindInfoAsy().execute("307.aspx");
			}
			break;
		}
	}

	public boolean isMobileNO(String mobiles) {
		// Accepts exactly 11 digits that start with 13, 14, 15, 17 or 18. For example 13812345678
		// matches, while 12812345678 and the ten-digit 1381234567 do not.
		Pattern p = Pattern.compile("^((1[34578]))\\d{9}$");
		Matcher m = p.matcher(mobiles);
		return m.matches();
	};
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The picker must answer with result code 1000 as well. If the extra bean is missing, the
		// earlier choice is cleared and no reload happens.
		if (requestCode == 1000 && resultCode == 1000 && data != null) {
			Serializable obj = data.getSerializableExtra("bean");
			if(obj!=null){
				bean = (RedBagInfo) obj;
				//根据楼盘newcode获取红包列表
				getLoupanList(bean.newcode,true);
				// The first row is preselected right away, before the new list has arrived; the
				// list task sets it to 0 again when its reply has rows.
				chosId = 0;
			}else{
				bean = null;
			}
		}
	}

	/**
	 * Project last returned by the project picker.
	 */
	private RedBagInfo bean;
	
	private boolean isValid() {
		// Checks run in the order name, project, phone, origin, and the first failure shows its
		// toast and stops. Fields that passed before a failure stay written into info.
		if(info==null){
			info = new MyCustomerInfo();
		}
		// 姓名验证--值不为空
		String name = et_name.getText().toString().trim();
		if (StringUtils.isNullOrEmpty(name)) {
			Utils.toast(RedbagSendActivity.this, "请填写姓名！");
			return false;
		} else if (!StringUtils.isChineseNumChar(name, 2, 16)) {// 验证姓名
			Utils.toast(RedbagSendActivity.this, "姓名的格式为2~16个汉字英文或者数字！");
			return false;
		} else {
			info.realname = name;
		}

		// 楼盘验证
		String projname_str = tv_projname.getText().toString();
		if (StringUtils.isNullOrEmpty(projname_str)) {
			Utils.toast(RedbagSendActivity.this, "请选择意向楼盘！");
			return false;
		} else {
			info.projname = projname_str;
			// Takes the current newcode field, which starts as the intent extra and is replaced by
			// each list reply that has rows, not by the picker's bean directly.
			info.newcode = newcode;
		}

		// 手机号验证
		String phoneStr = et_phone.getText().toString().trim();
		if (StringUtils.isNullOrEmpty(phoneStr)) {
			Utils.toast(RedbagSendActivity.this, "请填写手机号！");
			return false;
		} else if (!isMobileNO(phoneStr)) {
			Utils.toast(RedbagSendActivity.this, "请输入正确手机号格式！");
			return false;
		} else {
			info.mobile = phoneStr;
		}
		// 客户来源验证
		String customer_from = tv_customer_from.getText().toString();
		if (StringUtils.isNullOrEmpty(customer_from)) {
			Utils.toast(RedbagSendActivity.this, "请选择客户来源！");
			return false;
		} else {
			info.orgin = customer_from;
		}
		return true;
	}

	/*
	 * 显示筛选条件 选择客户来源
	 */
	private void showDialog(String title, final String[] arr,
			final TextView tv) {
		Utils.hideSoftKeyBoard(this);
		// Preselects the label already shown; an empty text or a label missing from arr both fall
		// back to index 0.
		String s = tv.getText().toString();
		int position = 0;

		if (!StringUtils.isNullOrEmpty(s)) {
			position = getItemPosition(arr, s);
		}
		if (position == -1) {
			position = 0;
		}
		showDialog(title, arr, tv, position);
	}

	// 取得Item位置
	public static int getItemPosition(String[] arrResult, String s) {
		// Returns -1 for a null array or a label not found, and 0 for a null or empty label. For
		// example, looking up "外呼" in {"朋友介绍","外呼"} returns 1.
		if (arrResult != null) {
			if (!StringUtils.isNullOrEmpty(s)) {
				for (int i = 0; i < arrResult.length; i++) {
					if (s.equals(arrResult[i])) {
						return i;
					}
				}
			} else {
				return 0;
			}
		}
		return -1;
	}

	private void showDialog(String title, final String[] arr,
			final TextView tv, int which) {
		// Skipped while finishing so no dialog is shown for a window that is going away.
		if (!isFinishing()) {
			new AlertDialog.Builder(mContext)
					.setTitle(title)
					.setSingleChoiceItems(arr, which,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									// A click on the already checked item still arrives with its
									// index, so the text is set again and the dialog closes.
									if (which > -1) {
										tv.setText(arr[which]);
									}
									dialog.dismiss();
								}
							}).show();
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#onWindowFocusChanged(boolean)
	 */
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		Rect frame = new Rect();
		getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
		// Top of the visible frame is taken as the status bar height, with 48 used when the frame
		// reports 0.
		statusbarHeight = frame.top;
		if (statusbarHeight == 0) {
			statusbarHeight = 48;
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#onDestroy()
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Both progress dialogs are closed here so they are not left attached to the destroyed
		// window.
		if (prodialog != null && prodialog.isShowing() && !isFinishing()) {
			prodialog.dismiss();
		}
		prodialog = null;
		if (dialog != null && dialog.isShowing() && !isFinishing()) {
			dialog.dismiss();
		}
		dialog = null;
	}

	private SpannableString getChangeStr(String temp) {
		SpannableString ss = null;
		// Colours and shrinks to 10dp the text after the first full-width colon. For
		// "有效期：03月01日-03月31日", maohao is 4 and the span covers the 12 date characters up to 16.
		// With no colon indexOf gives -1, so the span starts at 0. The method returns null only
		// when nothing follows the colon.
		int maohao = temp.indexOf("：") + 1;
		int yuan = temp.length();
		int change = yuan - maohao;
		if (change > 0) {
			ss = new SpannableString(temp);
			ss.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(
					R.color.xfb_dividerline2)), maohao, yuan,
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			ss.setSpan(new AbsoluteSizeSpan(10, true), maohao, yuan,
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		return ss;
	}

	/**
	 * Rows showing the loaded red bags. It keeps its own ArrayList and copies entries into it, so
	 * clearing redList afterwards does not empty the rows.
	 */
	class MyAdapter extends BaseAdapter {
		private List<RedBagInfo> list = new ArrayList<RedBagInfo>();

		private String projname = "";

		public MyAdapter() {
		}

		public void updateData(List<RedBagInfo> list, String projname) {
			// Clears and refills instead of replacing the list, then notifies the ListView so it
			// redraws from the new contents.
			if (this.list != null) {
				this.list.clear();
			}
			this.list.addAll(list);
			this.projname = projname;
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return list != null ? list.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			// Positions past the end give null instead of throwing.
			return (list != null && list.size() > position) ? list
					.get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			Holder holder;
			if (convertView == null) {
				holder = new Holder();
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.xfb_customer_new_detail_redbag_check_item,
						null);
				holder.check_regbed = (CheckBox) convertView.findViewById(R.id.check_regbed);
				holder.tv_customer_red_leftbottom = (TextView) convertView
						.findViewById(R.id.tv_customer_red_leftbottom);
				holder.tv_customer_red_righttop = (TextView) convertView
						.findViewById(R.id.tv_customer_red_righttop);
				holder.tv_customer_red_rightbottom = (TextView) convertView
						.findViewById(R.id.tv_customer_red_rightbottom);
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}

			RedBagInfo tagInfo = list.get(position);
			// The dates go through a helper together with the source pattern yyyy/MM/dd HH:mm and
			// the target pattern MM-dd. Splitting the result on a dash gives month then day, so
			// 03-01 becomes {"03","01"}.
			String[] split1 = StringUtils.getStringFormatString(fromsdf,
					dessdf, tagInfo.StartDay).split("\\-");
			String[] split2 = StringUtils.getStringFormatString(fromsdf,
					dessdf, tagInfo.EndDay).split("\\-");
			String temp = "有效期：" + split1[0] + "月" + split1[1] + "日-"
					+ split2[0] + "月" + split2[1] + "日";
			SpannableString spannableString = getChangeStr(temp);
			if (spannableString == null) {
				holder.tv_customer_red_rightbottom.setText(temp);
			} else {
				holder.tv_customer_red_rightbottom.setText(spannableString);
			}
			holder.tv_customer_red_righttop.setText(projname + "\t"
					+ tagInfo.HuXing);
			holder.tv_customer_red_leftbottom.setText(tagInfo.Money);
			holder.check_regbed.setButtonDrawable(R.drawable.xfb_cloud_rebbag_gray_check);
			// A new listener is attached on every bind because recycled rows would otherwise
			// report checks for their old position. Checking a row stores its position in chosId
			// and redraws, which unchecks every other row, so the checkboxes act as one single
			// choice.
			holder.check_regbed.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					if(isChecked){
						chosId = position;
						notifyDataSetChanged();
					}
				}
			});
			// Check state is set from chosId after the listener is attached, so a recycled row
			// always shows the current choice, not its previous one.
			if(chosId==position){
				holder.check_regbed.setChecked(true);
			}else{
				holder.check_regbed.setChecked(false);
			}
			
			convertView.setBackgroundResource(R.drawable.xfb_shape_middle_n);
			return convertView;
		}

		/**
		 * Caches the row's views in the row's tag so findViewById runs only when a row is first
		 * inflated.
		 */
		class Holder {
			public CheckBox check_regbed;
			TextView tv_customer_red_leftbottom;
			TextView tv_customer_red_righttop;
			TextView tv_customer_red_rightbottom;
		}
	}
	
	
	/**
	 * 发放红包
	 *
	 */
	class SendRedbagAsy extends AsyncTask<String,Void,BaseEntity>{

		/**
		 * Set in onCancelled; doInBackground reads it only once, before building the request.
		 */
		private boolean isCancel;

		@Override
		protected void onCancelled() {
			super.onCancelled();
			if (dialog != null && dialog.isShowing() && !isFinishing()) {
				dialog.dismiss();
			}
			cancel(true);
			isCancel = true;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (!isFinishing()) {
				dialog = Utils.showProcessDialog_XFB(mContext, "数据提交中,请稍候...");
				// Dismissing the progress dialog, by the user or by onPostExecute, cancels this
				// task.
				dialog.setOnDismissListener(new OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialog) {
						cancel(true);
					}
				});
			}
		}

		@Override
		protected BaseEntity doInBackground(String... params) {
			BaseEntity baseEntity = null;
			// Needs redList loaded and chosId in range, plus the agent's profile from mApp. Any
			// exception while building or sending gives a null result, which onPostExecute reports
			// as a network error.
			if (!isCancel) {
				try {
					 Map<String, String> map = new HashMap<String, String>();
					 map
					 .put("Aid",aid);
					 map
					 .put("RealName",info.realname);
					 map
					 .put("Mobile",info.mobile);
					 map
					 .put("RedBagId",redList.get(chosId).Id);
					 map
					 .put("from","app");
					 map
					 .put("ZYGWName",mApp.getUserInfo_Xfb().username);
					 map
					 .put("ZYGWPhone",mApp.getUserInfo_Xfb().telephone);
					baseEntity = map.size()==0?null:HttpApi.getBeanByPullXml("547.aspx", map, BaseEntity.class);
				} catch (Exception e) {
					e.printStackTrace();
					baseEntity = null;
				}
			}
			return baseEntity;
		}

		@Override
		protected void onPostExecute(BaseEntity result) {
			super.onPostExecute(result);
			if (dialog != null && dialog.isShowing() && !isFinishing()) {
				dialog.dismiss();
			}
			if(result!=null){
				// 100 means the bag was sent and the screen closes. 008 means the customer has no
				// order, so the SMS offer is shown with the server's text. Any other code shows
				// the server message, or a default when it is empty.
				if("100".equals(result.resultCode)){
					//成功
					Utils.toast(mContext, "红包领取成功！");
					finish();
				}else if("008".equals(result.resultCode)){
					showDialog(result.SMSString);
				}else{
					Utils.toast(mContext, StringUtils.isNullOrEmpty(result.resultMsg)?"红包领取失败，请重试！":result.resultMsg);
				}
			}else{
				Utils.toast(mContext, "网络异常，请重试！");
			}
		}
	}
	/**
	 * 获取红包列表
	 */
	class RedbagListAsy extends AsyncTask<String,Void,QueryNoMsgResult<RedBagInfo>>{

		private boolean isCancel;
		private String newcode_tmp;
		/**
		 * When false, the task shows no progress dialog and no toasts; every caller in this file
		 * passes true.
		 */
		private boolean isShow;

		public RedbagListAsy(String newcode,boolean isShow){
			this.newcode_tmp = newcode;
			this.isShow = isShow;
		}
		
		
		@Override
		protected void onCancelled() {
			super.onCancelled();
			if (dialog != null && dialog.isShowing() && !isFinishing()) {
				dialog.dismiss();
			}
			cancel(true);
			isCancel = true;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (!isFinishing()&&isShow) {
				dialog = Utils.showProcessDialog_XFB(mContext, "数据获取中,请稍候...");
			}
		}

		@Override
		protected QueryNoMsgResult<RedBagInfo> doInBackground(String... params) {
			QueryNoMsgResult<RedBagInfo> info = null;
			if (!isCancel) {
				Map<String, String> map = new HashMap<String, String>();
				map.put("newcode", newcode_tmp);
				try {
					info = HttpApi.getQueryNoMsgResultByPullXml("548.aspx", map, "RedBag", RedBagInfo.class);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			return info;
		}

		@Override
		protected void onPostExecute(QueryNoMsgResult<RedBagInfo> result) {
			super.onPostExecute(result);
			if (dialog != null && dialog.isShowing() && !isFinishing()) {
				dialog.dismiss();
			}
			if(result!=null){
				if("100".equals(result.resultCode)){
					// IsRedBag 1 means the reply may carry rows. Any other value only shows the
					// no-red-bag toast and leaves the current rows and fields untouched.
					if("1".equals(result.IsRedBag)){
						// The old list is replaced by the reply's list. The project fields and the
						// header text change only when the new list is non-empty; an empty
						// reply clears the rows and the header text.
						if(redList!=null&&redList.size()>0){
							redList.clear();
							redList = null;
						}
						redList = result.getList();
						if(redList!=null&&redList.size()>0){
							aid = result.aid;
							projname = result.projName;
							newcode = result.newcode;
							chosId = 0;
							myAdapter.updateData(redList, result.projName);
							tv_projname.setText(projname);
						}else{
							myAdapter.updateData(new ArrayList<RedBagInfo>(), "");
							tv_projname.setText("");
							//无红包
							if(isShow){
								Utils.toast(mContext, "该楼盘暂无红包可发放！");
							}
						}
					}else{
						//无红包
						if(isShow){
							Utils.toast(mContext, "该楼盘暂无红包可发放！");
						}
					}
				}else{
					if(isShow){
						Utils.toast(mContext, StringUtils.isNullOrEmpty(result.resultMsg)?"获取红包失败,请稍后重试！":result.resultMsg);
					}
				}
			} else {
				if(isShow){
					Utils.toast(mContext, "网络异常，请重试！");
				}
			}
		}

	}
	
	/**
	 * Looks up roles for info.mobile through 482.aspx. It takes a URL argument but only checks
	 * that it is non-null. On success it only closes its dialog; a null result shows the network
	 * failure toast.
	 */
	class IsPassportIdAsy extends AsyncTask<String, Void, RegisterContents> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (!isFinishing()) {
				prodialog = Utils.showProcessDialog_XFB(mContext,"数据保存中,请稍候...");
				prodialog.setOnDismissListener(new OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialog) {
						cancel(true);
					}
				});
			}
		}

		@Override
		protected RegisterContents doInBackground(String... params) {
			RegisterContents baseEntity = null;
			if (params != null) {
				String url = params[0];
				if (url == null)
					return baseEntity;
				try {
					HashMap<String, String> params1 = new HashMap<String, String>();
					params1.put("mobilephone", info.mobile);
					baseEntity = HttpApi.getRegisterContentsByPullXml("482.aspx",params1, "roledto", Roleinfo.class);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			return baseEntity;
		}

		@Override
		protected void onPostExecute(RegisterContents result) {
			super.onPostExecute(result);
			if (prodialog != null && prodialog.isShowing() && !isFinishing()) {
				prodialog.dismiss();
			}
			if (result != null) {
				if ("000".equals(result.return_result)) {
				} else if ("100".equals(result.return_result)) {
				}
			} else {// 失败
				Utils.toastFailNet(mContext);
			}
		}
	}
	/**
	 * Step after validation: checks whether the customer at this project, matched by newcode and
	 * mobile, can be served by the current agent.
	 */
	class IsBindInfoAsy extends AsyncTask<String, Void, QueryResult<CloudGenjinInfo>> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (!isFinishing()) {
				prodialog = Utils.showProcessDialog_XFB(mContext,"数据保存中,请稍候...");
				prodialog.setOnDismissListener(new OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialog) {
						cancel(true);
					}
				});
			}
		}

		@Override
		protected QueryResult<CloudGenjinInfo> doInBackground(String... params) {
			QueryResult<CloudGenjinInfo> baseEntity = null;
			if (params != null) {
				String url = params[0];
				if (url == null)
					return baseEntity;
				try {
					HashMap<String, String> params1 = new HashMap<String, String>();
					params1.put("newcode", info.newcode);
					params1.put("mobile", info.mobile);
					params1.put("userid", mApp.getUserInfo_Xfb().userid);
					baseEntity = HttpApi.getQueryResultByPullXml(url,params1, "info", CloudGenjinInfo.class);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			return baseEntity;
		}

		@Override
		protected void onPostExecute(QueryResult<CloudGenjinInfo> result) {
			super.onPostExecute(result);
			if (prodialog != null && prodialog.isShowing() && !isFinishing()) {
				prodialog.dismiss();
			}
			if (result != null) {
				// 16800 lets the chain continue with saving the customer. 16801 (bound to another
				// agent) and 16803 (already has an order) close the screen after a toast. Other
				// codes show the server message without leaving.
				if ("16800".equals(result.result)) {
					new SaveDetailAsy().execute("308.aspx");
				} else if ("16801".equals(result.result)) {// 已与其他顾问绑定
					Utils.toast(mContext, "该客户在楼盘已与其他顾问绑定，无法发送红包");
					finish();
				} else if ("16803".equals(result.result)) {// 该手机号已有订单
					Utils.toast(mContext, "该客户在楼盘已有订单，请去我的客户列表发放红包");
					finish();
				} else {
					Utils.toast(mContext, StringUtils.isNullOrEmpty(result.message)?"数据获取失败，请重试！":result.message, true);
				}
			} else {// 失败
				Utils.toast(mContext, "尚未连接网络，请确认网络连接!", true);
			}
		}
	}
	
	/**
	 * Saves the customer as an order held by the current agent before the bag is sent; only the
	 * success code 16700 starts SendRedbagAsy.
	 */
	class SaveDetailAsy extends AsyncTask<String, Void, QueryScoreResult> {
		private boolean isCancel;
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
				prodialog = Utils.showProcessDialog_XFB(mContext,"数据保存中,请稍候...");
				// This dialog cannot be cancelled, so the user cannot interrupt the save once it
				// is under way.
				prodialog.setCancelable(false);
			}
		}

		@Override
		protected QueryScoreResult doInBackground(String... params) {
			QueryScoreResult baseEntity = null;
			if (params != null) {
				String url = params[0];
				if (url == null)
					return baseEntity;
				// Cancelled before the request started, so nothing is sent.
				if(isCancel){
					return null;
				}
				try {
					HashMap<String, String> params1 = new HashMap<String, String>();
					params1.put("realname", info.realname);
					params1.put("projname", info.projname);
					params1.put("newcode", info.newcode);
					params1.put("mobile", info.mobile);
					params1.put("order_zygwid",mApp.getUserInfo_Xfb().userid);
					params1.put("hold_zygw_id",mApp.getUserInfo_Xfb().userid);
					// Order time is the device's current time in the yyyy-MM-dd HH:mm:ss pattern
					// of sdf.
					params1.put("order_time", sdf.format(new Date()));
					params1.put("hasCode", "0");
					// Sends the mapped code when the origin label is known, for example 外呼 becomes
					// appluru_wh, and otherwise sends the label itself.
					params1.put("order_from", StringUtils.isNullOrEmpty(fromMap.get(info.orgin))?info.orgin:fromMap.get(info.orgin));
					baseEntity = HttpApi.getBeanByPullXml(url,params1, QueryScoreResult.class);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}else{
				return null;
			}
			return baseEntity;
		}

		@Override
		protected void onPostExecute(QueryScoreResult result) {
			super.onPostExecute(result);
			if (prodialog != null && prodialog.isShowing() && !isFinishing()) {
				prodialog.dismiss();
			}
			if (result != null) {
				if (result!=null&&result.result != null && "16700".equals(result.result)) {// 成功
					new SendRedbagAsy().execute();
				} else {// 失败
					Utils.toast(mContext, StringUtils.isNullOrEmpty(result.message)?"保存失败请重试！":result.message);
				}
			} else {// 失败
				Utils.toast(mContext, "尚未连接网络，请确认网络连接!", true);
			}
		}
	}
	
	/**
	 * Shown when the send reply is 008. Confirming opens the SMS composer addressed to info.mobile
	 * with the server's text as body. Both buttons close this screen, so the flow ends either way.
	 */
	private void showDialog(final String sMSString) {
		AlertDialog.Builder dialog = new AlertDialog.Builder(mContext);
		dialog.setMessage("该客户尚无订单无法发红包，是否给其发送短信自行领取？");
		dialog.setTitle("提醒");
		dialog.setPositiveButton("确定",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						Uri smsToUri = Uri.parse("smsto:"+info.mobile);
						Intent sendIntent = new Intent(Intent.ACTION_VIEW, smsToUri);
						sendIntent.putExtra("sms_body", sMSString);
						startActivity(sendIntent);
						finish();
					}
				});
		dialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				finish();
			}
		});
		dialog.show();
	}
}
