/*
 * Lists red bags that a caller has put into the static redList before starting this screen, lets
 * the user tick one, and submits that choice for the customer named in the launching intent. The
 * adapter draws rows from its own copy of the list, while the ticked row index lives in chosId on
 * the activity, which onClick and the tasks read to find the chosen RedBagInfo. Each network call
 * is an AsyncTask that shows a progress dialog through the shared dialog field, posts a string map
 * through HttpApi and branches on the returned code. Picking another project through
 * RedbagProjnameListActivity reloads the list for that project's newcode, and the cancel icon,
 * back key and SMS dialog report back with result code 123456.
 */
package solrinor.app.xfb.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agent.activity.BaseActivity;
import com.solvivo.agent.utils.StringUtils;
import com.solvivo.agent.utils.Utils;
import com.solvivo.agent.utils.analytics.Analytics;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import solrinor.app.xfb.entity.BaseEntity;
import solrinor.app.xfb.entity.CloudGenjinInfo;
import solrinor.app.xfb.entity.QueryNoMsgResult;
import solrinor.app.xfb.entity.QueryResult;
import solrinor.app.xfb.entity.QueryScoreResult;
import solrinor.app.xfb.entity.RedBagInfo;
import solrinor.app.xfb.net.HttpApi;
import solrinor.app.xfb.view.SolvivoDialog;

public class RedbagListUtilsActivity extends BaseActivity {

	private TextView tv_more_projname;
	private ImageView iv_cancle;
	private Button btn_submit;
	private ListView lv_redbag;
	/**
	 * Index into redList of the ticked row; -1 means nothing is chosen, and both the submit button
	 * and the cancel icon test for that value.
	 */
	private int chosId = -1;
	/**
	 * Holds whichever progress dialog the most recent task opened; every task dismisses it when
	 * done, so only one can be tracked at a time.
	 */
	private Dialog dialog;
	private String projname;// 楼盘名称
	private String aid;// 项目ID
	private String phone;// 手机号
	private String realname;// 客户名字
	/**
	 * Read from the intent with -1 as default; IsBindInfoAsy only lets a customer with an existing
	 * order get a red bag when it equals 1.
	 */
	private int flag = -1;// 守复标志
	private String newcode;// 楼盘newcode
	/**
	 * Shared static input: it must be filled before the activity starts, and RedbagListAsy
	 * replaces its contents in place when another project is loaded.
	 */
	public static ArrayList<RedBagInfo> redList = null;
	/**
	 * Source pattern handed to StringUtils with dessdf so that each row's start and end day can be
	 * shown as month and day parts.
	 */
	private SimpleDateFormat fromsdf = new SimpleDateFormat(
	"yyyy/MM/dd HH:mm");
	private SimpleDateFormat dessdf = new SimpleDateFormat("MM-dd");
	/**
	 * Full timestamp pattern for the order_time value sent by SaveDetailAsy.
	 */
	private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	private MyAdapter myAdapter;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.xfb_customer_new_detail_redbag_list);
		getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		// An empty or missing list ends the screen at once with a toast, so no view, listener or
		// adapter is set up in that case.
		if (redList == null || redList.size() == 0) {
			Utils.toast(mContext, "数据获取失败，请重试！");
			finish();
		} else {
			// initView must run first: registerListener needs the views and initdata hands the
			// list to the adapter it creates.
			initView();
			registerListener();
			initdata();
			Analytics.showPageView("新房帮app-2.6.1-红包列表");
		}
	}
	private void initView() {
		iv_cancle = (ImageView) findViewById(R.id.iv_cancle);
		tv_more_projname = (TextView) findViewById(R.id.tv_more_projname);
		btn_submit = (Button) findViewById(R.id.btn_submit);
		lv_redbag = (ListView) findViewById(R.id.listview);
		// The more-projects link is hidden here, so its click case only runs if something shows
		// the view again.
		tv_more_projname.setVisibility(View.GONE);
		myAdapter = new MyAdapter();
		lv_redbag.setAdapter(myAdapter);
	}
	private void initdata() {
		Intent intent = getIntent();
		projname = intent.getStringExtra("projname");
		aid = intent.getStringExtra("aid");
		phone = intent.getStringExtra("phone");
		realname = intent.getStringExtra("realname");
		newcode = intent.getStringExtra("newcode");
		flag = intent.getIntExtra("flag", -1);
		// Passes the static list and the intent's project name; the adapter copies the items
		// rather than keeping redList itself.
		if (redList != null && redList.size() > 0)
			myAdapter.updateData(redList, projname);
	}
	private void registerListener() {
		iv_cancle.setOnClickListener(this);
		btn_submit.setOnClickListener(this);
		tv_more_projname.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.iv_cancle:
			Intent i = new Intent();
			if (chosId != -1) {
				// The cancel icon hands the chosen RedBagInfo back under "redbag" when a row is
				// ticked, otherwise an empty intent.
				i.putExtra("redbag", redList.get(chosId));
			}
			setResult(123456, i);
			finish();
			break;
		case R.id.btn_submit:
			if (chosId != -1) {
				// SendRedbagAsy reads chosId in the background to pick the RedBagId, so it is only
				// started once a row is chosen.
				new SendRedbagAsy().execute();
			} else {
				Utils.toast(mContext, "请选择红包后点击！");
			}
			Analytics.trackEvent("新房帮app-2.6.1-红包列表", "点击", "确定");
			break;
		case R.id.tv_more_projname:// 点击跳转列表
			Intent i2 = new Intent(this,RedbagProjnameListActivity.class);
			// Request code 1000 is matched in onActivityResult, which also requires result code
			// 1000.
			startActivityForResult(i2, 1000);
			Analytics.trackEvent("新房帮app-2.6.1-红包列表", "点击", "更多楼盘");
			break;
		default:
			break;
		}
	}
	class MyAdapter extends BaseAdapter {
		class Holder {
			public CheckBox check_regbed;
			TextView tv_customer_red_leftbottom, tv_customer_red_righttop,
					tv_customer_red_rightbottom;
		}

		/**
		 * Own list instance, never reassigned, so updateData clears and refills it instead of
		 * sharing the caller's list.
		 */
		private List<RedBagInfo> list = new ArrayList<RedBagInfo>();
		private String projname = "";

		public MyAdapter() {

		}

		/**
		 * Replaces all rows with the given items and the project name shown before each house
		 * type, then redraws the list.
		 */
		public void updateData(List<RedBagInfo> list, String projname) {
			if (this.list != null)
				this.list.clear();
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
			// Returns null for a position past the end instead of throwing.
			return list != null && list.size() > position ? list.get(position)
					: null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are recycled: a Holder with the four child views is stored as the tag on first
			// inflation and read back afterwards.
			Holder holder = null;
			if (convertView == null) {
				holder = new Holder();
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.xfb_customer_new_detail_redbag_check_item,
						null);
				holder.check_regbed = (CheckBox) convertView
						.findViewById(R.id.check_regbed);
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
			// Both dates are reformatted with the MM-dd pattern and split on the hyphen, so index
			// 0 is the month and index 1 the day; a result without a hyphen would leave index 1
			// missing.
			String star[] = StringUtils.getStringFormatString(fromsdf, dessdf,
					tagInfo.StartDay).split("\\-");
			String end[] = StringUtils.getStringFormatString(fromsdf, dessdf,
					tagInfo.EndDay).split("\\-");
			String temp = "有效期：" + star[0] + "月" + star[1] + "日-" + end[0] + "月"
					+ end[1] + "日";
			// getChangeStr returns null when nothing follows the colon, so the plain text is the
			// fallback.
			SpannableString spannableString = getChangeStr(temp);
			if (spannableString == null)
				holder.tv_customer_red_rightbottom.setText(temp);
			else
				holder.tv_customer_red_rightbottom.setText(spannableString);
			holder.tv_customer_red_righttop
					.setText(projname + "\t" + tagInfo.HuXing);
			holder.tv_customer_red_leftbottom.setText(tagInfo.Money);
			// Ticking a box stores its row and redraws every row; the lines below then set each
			// box from chosId, so only one stays ticked. Unticking does not clear chosId.
			holder.check_regbed
					.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
						@Override
						public void onCheckedChanged(CompoundButton buttonView,
								boolean isChecked) {
							if (isChecked) {
								chosId = position;
								notifyDataSetChanged();
							}
						}
					});
			// Must be set on every bind because a recycled view keeps the checked state of the row
			// it showed before.
			if (chosId == position) {
				holder.check_regbed.setChecked(true);
			} else {
				holder.check_regbed.setChecked(false);
			}
			return convertView;
		}
	}
	// 点击返回键
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back sets result code 123456 with an empty intent, unlike the cancel icon, so no chosen
		// red bag is returned; the key event still goes on to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent i = new Intent();
			setResult(123456, i);
		}
		return super.onKeyDown(keyCode, event);

	}

	class SendRedbagAsy extends AsyncTask<String, Void, BaseEntity> {
		private boolean isCancel;

		@Override
		protected void onCancelled() {
			super.onCancelled();
			if (dialog != null && dialog.isShowing() && !isFinishing()) {
				dialog.dismiss();
			}
			this.cancel(true);
			isCancel = true;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (!isFinishing()) {
				dialog = Utils.showProcessDialog_XFB(mContext, "数据提交中,请稍候...");
				// Dismissing the dialog, by the user or by onPostExecute, cancels the task; once
				// the task has finished that cancel has no effect.
				dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

					@Override
					public void onDismiss(DialogInterface dialogInterface) {
						SendRedbagAsy.this.cancel(true);
					}
				});
			}
		}

		@Override
		protected BaseEntity doInBackground(String... params) {
			BaseEntity baseEntity = null;
			if (isCancel) {
				return null;
			}
			try {
				Map<String, String> map = new HashMap<String, String>();
				map.put("Aid", aid);
				map.put("RealName", realname);
				map.put("Mobile", phone);
				map.put("RedBagId", redList.get(chosId).Id);
				map.put("from", "app");
				// The adviser's name and phone come from the logged-in user held by mApp.
				map.put("ZYGWName", mApp.getUserInfo_Xfb().username);
				map.put("ZYGWPhone", mApp.getUserInfo_Xfb().telephone);
				if (map.size() == 0) {
					return null;
				}
				// Any exception while building or sending leaves baseEntity null, which
				// onPostExecute reports as a network error.
				baseEntity = HttpApi.getBeanByPullXml("547.aspx", map,
						BaseEntity.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return baseEntity;
		}

		@Override
		protected void onPostExecute(BaseEntity result) {
			super.onPostExecute(result);
			if (dialog != null && dialog.isShowing() && !isFinishing()) {
				dialog.dismiss();
			}
			if (result != null) {
				// Code "100" means success and closes the screen; "008" offers to send the
				// server's SMS text to the customer's phone; any other code shows the server
				// message or a default failure toast.
				if ("100".equals(result.resultCode)) {
					Utils.toast(mContext, "红包领取成功！");
					finish();
				} else if ("008".equals(result.resultCode)) {
					showDialog(result.SMSString, phone);
				} else {
					Utils.toast(mContext,
							StringUtils.isNullOrEmpty(result.resultMsg) ? "红包领取失败，请重试！"
									: result.resultMsg);
				}
			} else {
				Utils.toast(mContext, "网络异常，请重试！");
			}
		}

	}
	private SpannableString getChangeStr(String temp) {
		// Spans cover everything after the full-width colon. For a 20-character text whose colon
		// is at index 3, maohao is 4, change is 16 and both spans run from 4 to 20. With no colon,
		// indexOf gives -1, so maohao is 0 and the whole text is styled.
		int maohao = temp.indexOf("：") + 1;
		int yuan = temp.length();
		int change = yuan - maohao;
		SpannableString ss = null;
		if (change > 0) {
			ss = new SpannableString(temp);
			ss.setSpan(
					new ForegroundColorSpan(mContext.getResources().getColor(
							R.color.xfb_dividerline2)), maohao, yuan,
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			// The true flag makes the size 10 density-independent pixels rather than raw pixels.
			ss.setSpan(new AbsoluteSizeSpan(10, true), maohao, yuan,
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		return ss;
	}
	class RedbagListAsy extends AsyncTask<String, Void, QueryNoMsgResult<RedBagInfo>> {

		private boolean isCancel;
		private String newcodeStr;

		/**
		 * Stores the newcode of the project picked in RedbagProjnameListActivity; it only replaces
		 * the activity's newcode once the server answers "100".
		 */
		public RedbagListAsy(String newcode) {
			this.newcodeStr = newcode;
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			if (dialog != null && dialog.isShowing() && !isFinishing()) {
				dialog.dismiss();
			}
			this.cancel(true);
			isCancel = true;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (!isFinishing()) {
				dialog = Utils.showProcessDialog_XFB(mContext, "数据获取中,请稍候...");
			}
		}

		@Override
		protected QueryNoMsgResult<RedBagInfo> doInBackground(String... params) {
			QueryNoMsgResult<RedBagInfo> queryResult = null;
			if (!isCancel) {
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("newcode", newcodeStr);
				try {
					// Requests 548.aspx with that newcode and parses RedBag elements into
					// RedBagInfo items.
					queryResult = HttpApi.getQueryNoMsgResultByPullXml(
							"548.aspx", map, "RedBag", RedBagInfo.class);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			return queryResult;
		}

		@Override
		protected void onPostExecute(QueryNoMsgResult<RedBagInfo> result) {
			super.onPostExecute(result);
			if (dialog != null && dialog.isShowing() && !isFinishing()) {
				dialog.dismiss();
			}
			if (result != null) {
				if ("100".equals(result.resultCode)) {
					newcode = newcodeStr;
					// Only IsRedBag "1" loads items: the static list is emptied and refilled, and
					// if any items arrived the adapter gets them with the server's project name
					// and aid is replaced so later submissions target that project.
					if ("1".equals(result.IsRedBag))// 判断该楼盘是否有红包
					{
						if (redList != null && redList.size() > 0) {
							redList.clear();
						}
						redList.addAll(result.getList());
						if (redList != null && redList.size() > 0) {
							myAdapter.updateData(redList, result.projName);
							aid = result.aid;
						} else {
							Utils.toast(mContext, "该楼盘暂无红包可发放！");
						}
					} else {
						Utils.toast(mContext, "该楼盘暂无红包可发放！");
					}
				} else {
					Utils.toast(mContext,
							StringUtils.isNullOrEmpty(result.resultMsg) ? "获取红包失败,请稍后重试！"
									: result.resultMsg);
				}
			} else {
				Utils.toast(mContext, "网络异常，请重试！");
			}
		}

	}
	// 创建保存客户
	class SaveDetailAsy extends AsyncTask<String, Void, QueryScoreResult> {
		private boolean isCancel;

		@Override
		protected void onCancelled() {
			super.onCancelled();
			if (dialog != null && dialog.isShowing() && !isFinishing()) {
				dialog.dismiss();
			}
			this.cancel(true);
			isCancel = true;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (!isFinishing()) {
				dialog = Utils.showProcessDialog_XFB(mContext, "数据保存中,请稍候...");
				// The dialog cannot be dismissed by the user, so this save cannot be cancelled
				// from the screen.
				dialog.setCancelable(false);
			}
		}

		@Override
		protected QueryScoreResult doInBackground(String... params) {
			// params[0] is the endpoint path, so the task needs one argument; without it, or once
			// cancelled, it returns null.
			if (params == null || params[0] == null || isCancel) {
				return null;
			}
			QueryScoreResult result = null;
			try {
				HashMap<String, String> hashMap = new HashMap<String, String>();
				hashMap.put("realname", realname);
				hashMap.put("projname", projname);
				hashMap.put("newcode", newcode);
				hashMap.put("mobile", phone);
				// The same user id is sent as both the order adviser and the holding adviser.
				hashMap.put("order_zygwid", mApp.getUserInfo_Xfb().userid);
				hashMap.put("hold_zygw_id", mApp.getUserInfo_Xfb().userid);
				hashMap.put("order_time", sdf.format(new Date()));// 添加跟进记录东西不能少
				hashMap.put("order_from", "guwen_dl");// 添加守复标志
				result = HttpApi.getBeanByPullXml(params[0], hashMap,
						QueryScoreResult.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(QueryScoreResult result) {
			super.onPostExecute(result);
			if (dialog != null && dialog.isShowing() && !isFinishing()) {
				dialog.dismiss();
			}
			if (result != null) {
				// Only result "16700" counts as saved and leads straight on to sending the red
				// bag.
				if (result.result != null && "16700".equals(result.result)) {
					new SendRedbagAsy().execute();
				} else {
					Utils.toast(mContext,
							StringUtils.isNullOrEmpty(result.message) ? "保存失败请重试！"
									: result.message);
				}
			} else {
				Utils.toast(mContext, "尚未连接网络，请确认网络连接!", true);
			}
		}
	}
	// 创建判断是否在别人那已经存在
	class IsBindInfoAsy extends
			AsyncTask<String, Void, QueryResult<CloudGenjinInfo>> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (!isFinishing()) {
				dialog = Utils.showProcessDialog_XFB(mContext, "数据保存中,请稍候...");
				dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

					@Override
					public void onDismiss(DialogInterface dialog) {
						IsBindInfoAsy.this.cancel(true);
					}
				});
			}
		}

		@Override
		protected QueryResult<CloudGenjinInfo> doInBackground(String... params) {
			// As in SaveDetailAsy, the endpoint path comes from the first argument.
			if (params == null || params[0] == null) {
				return null;
			}
			QueryResult<CloudGenjinInfo> result = null;
			try {
				HashMap<String, String> hashMap = new HashMap<String, String>();
				hashMap.put("newcode", newcode);
				hashMap.put("mobile", phone);
				hashMap.put("userid", mApp.getUserInfo_Xfb().userid);
				result = HttpApi.getQueryResultByPullXml(params[0], hashMap,
						"info", CloudGenjinInfo.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(QueryResult<CloudGenjinInfo> result) {
			super.onPostExecute(result);
			if (dialog != null && dialog.isShowing() && !isFinishing()) {
				dialog.dismiss();
			}
			if (result != null) {
				// "16800" sends the red bag, "16801" ends with a toast, and "16803" depends on
				// flag; any other code shows the server message or a default.
				if ("16800".equals(result.result))// 可以发红包
				{
					new SendRedbagAsy().execute();
				} else if ("16801".equals(result.result))// 客户在楼盘已与其他顾问绑定，无法发送红包
				{
					Utils.toast(mContext, "该客户在楼盘已与其他顾问绑定，无法发送红包");
					finish();
				} else if ("16803".equals(result.result))// 该客户在此楼盘已有订单
				{
					// flag 1 lets a customer with an existing order still receive the red bag; any
					// other value closes the screen after telling the user to use the customer
					// list.
					if (flag == 1) {// 守复发红包
						new SendRedbagAsy().execute();
					} else
						// 通讯录发红包
					{
						Utils.toast(mContext, "该客户在楼盘已有订单，请去我的客户列表发放红包");
						finish();
					}
				} else {
					Utils.toast(mContext,
							StringUtils.isNullOrEmpty(result.message) ? "数据获取失败，请重试！"
									: result.message, true);
				}
			} else {
				Utils.toast(mContext, "尚未连接网络，请确认网络连接!", true);
			}
		}
	}
	// 发送短信

	private void showDialog(final String sMSString, final String phone) {
		// The dialog cannot be cancelled by touch or back, so one of the two buttons must be
		// pressed, and both end the screen with code 123456.
		SolvivoDialog.Builder dialog = new SolvivoDialog.Builder(mContext);
		dialog.setMessage("该客户尚无订单无法发红包，是否给其发送短信自行领取？");
		dialog.setTitle("提醒");
		dialog.setCancelable(false);
		dialog.setPositiveButton("是", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				// The smsto URI with an sms_body extra opens an SMS composer addressed to the
				// customer with the server text filled in.
				Uri uri = Uri.parse("smsto:" + phone);
				Intent sendIntent = new Intent(Intent.ACTION_VIEW, uri);
				sendIntent.putExtra("sms_body", sMSString);
				startActivity(sendIntent);
				setResult(123456, new Intent());
				finish();
			}
		});
		dialog.setNegativeButton("否", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				setResult(123456, new Intent());
				finish();
			}
		});
		dialog.show();
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a result from the project list (request and result code 1000) that carries a "bean"
		// extra triggers a reload for that project's newcode.
		if (requestCode == 1000 && resultCode == 1000 && data != null) {
			Serializable obj = data.getSerializableExtra("bean");
			if (obj != null) {
				RedBagInfo bean = (RedBagInfo) obj;
				new RedbagListAsy(bean.newcode).execute();
			}
		}
	}

}
