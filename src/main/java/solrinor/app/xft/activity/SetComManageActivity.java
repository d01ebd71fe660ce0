/*
 * Shows the signed-in seller's list of commission-payee bank accounts and lets the user add, edit,
 * delete or toggle the default account. GetJYDXTask loads the list from "564.aspx" into infos,
 * which JYDXAdapter renders below a header row. Row actions either open SetComObjectAddActivity
 * for result or copy the row's values into the shared fields bankName, accountName, accountId,
 * type, id and isDefault. HandleSetComMsgTask then reads those fields and posts them to
 * "565.aspx", and a successful reply clears infos and reloads. When started with from equal to
 * "1", the screen also returns a choice to its caller.
 */
package solrinor.app.xft.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agentcloud.adapter.BaseListAdapter;
import com.solvivo.agentcloud.utils.StringUtils;
import com.solvivo.agentcloud.utils.Utils;
import com.solvivo.agentcloud.utils.analytics.Analytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import solrinor.app.xft.BaseActivity;
import solrinor.app.xft.entity.BaseBean;
import solrinor.app.xft.entity.QueryResult;
import solrinor.app.xft.entity.SetComObjInfo;
import solrinor.app.xft.fenbao.SolvivoConstants;
import solrinor.app.xft.net.HttpApi;
import solrinor.app.xft.utils.UtilsLog;
import solrinor.app.xft.view.AlertDialog;

/**
 * 设置结佣对象管理
 */
public class SetComManageActivity extends BaseActivity {
	private Activity activity = this;
	private ListView lvObjectDg;
	private LinearLayout llObjcetGr;
	private Button btJydxAdd;
	private View vObjectGr;
	private JYDXAdapter adapter;
	private View viewHeader;

	/**
	 * Backing list shared with the adapter; each reload path clears it before GetJYDXTask appends,
	 * so rows are not duplicated.
	 */
	private ArrayList<SetComObjInfo> infos = new ArrayList<SetComObjInfo>();

	private Intent intent;
	// 来源，为"1"时可选择并返回结佣对象
	private String from = "";
	private static String IS_FROM = "from";
	// 银行名
	private static String BANK_NAME = "bankName";
	// 户主姓名
	private static String ACCOUNT_NAME = "accountName";
	// 卡号
	private static String ACCOUNT_ID = "accountId";
	// 账号种类
	private static String ACCOUNT_TYPE = "accountType";
	// 是否默认账号
	private static String IS_DEFAULT = "isDefault";
	// 对应账号信息ID
	private static String COMM_ACCOUNTINFO_ID = "commAccountInfoId";
	private static String TYPE = "type";
	private Dialog prodialog;

	/**
	 * Request parameters for HandleSetComMsgTask, written by row click handlers on the UI thread
	 * just before the task starts; a delete only overwrites id and type.
	 */
	private String bankName;
	private String accountName;
	private String accountId;
	private String type;
	private String id;
	private String isDefault;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.xft_setcommanage, 1);
		setTitle("返回", "结佣对象管理", "");
		Analytics.showPageView(SolvivoConstants.GA_PREFIX
				+ "-A-结佣对象管理页");
		initView();
		initData();
		registerListener();
	}

	private void initView() {
		btJydxAdd = (Button) findViewById(R.id.bt_jygl_add);
		lvObjectDg = (ListView) findViewById(R.id.lv_jygl_dg);
		viewHeader = LayoutInflater.from(mContext).inflate(
				R.layout.xft_setcommanage_header, null);
		// The header takes list position 0, so data rows start at position 1.
		lvObjectDg.addHeaderView(viewHeader);
		llObjcetGr = (LinearLayout) viewHeader.findViewById(R.id.ll_jygl_gr);
		vObjectGr = (View) viewHeader.findViewById(R.id.v_jygl_gr);
	}

	private void initData() {
		intent = activity.getIntent();
		// Null when the caller passed no extra; the "1".equals check below handles that.
		from = intent.getStringExtra(IS_FROM);
		adapter = new JYDXAdapter(mContext, infos);
		lvObjectDg.setAdapter(adapter);
		// The adapter is set before loading starts, so update() can refresh it when the result
		// arrives.
		new GetJYDXTask().execute("564.aspx");
	}

	private void registerListener() {
		// Picking an account or the header row only works in selection mode; the add button is
		// wired in every mode.
		if ("1".equals(from)) {
			llObjcetGr.setOnClickListener(listener);
			lvObjectDg.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long l) {
					Analytics.trackEvent(SolvivoConstants.GA_PREFIX
							+ "-A-结佣对象管理页", "点击", "选择对公结佣对象");
					List<SetComObjInfo> list = adapter.getValues();
					// Shifts past the header, so tapping the header gives -1 and is ignored; for
					// example, list position 3 maps to infos index 2.
					position -= 1;
					if (null != list && list.size() > position && position != -1) {
						SetComObjInfo itemInfo = list.get(position);
						Intent intent = new Intent();
						intent.putExtra(BANK_NAME, itemInfo.BankName);
						intent.putExtra(ACCOUNT_NAME, itemInfo.AccountName);
						intent.putExtra(ACCOUNT_ID, itemInfo.AccountID);
						intent.putExtra(IS_DEFAULT, itemInfo.IsDefault);
						intent.putExtra(ACCOUNT_TYPE, "1");
						intent.putExtra(COMM_ACCOUNTINFO_ID, itemInfo.ID);
						// 666 tells the caller a listed account was chosen, with account type "1";
						// the header row returns 667 with no extras.
						setResult(666, intent);
						finish();
					}
				}
			});
		}
		btJydxAdd.setOnClickListener(listener);
	}

	/**
	 * Handles both the add button and the header row; the header only gets this listener in
	 * selection mode.
	 */
	View.OnClickListener listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.bt_jygl_add:
				Analytics.trackEvent(SolvivoConstants.GA_PREFIX
						+ "-A-结佣对象管理页", "点击", "新增结佣对象");
				Intent intent = new Intent(mContext,
						SetComObjectAddActivity.class);
				// type "2" with IsDefault "0" starts the add screen empty, while editing passes
				// type "1" plus the row's values.
				intent.putExtra(TYPE, "2");
				intent.putExtra(IS_DEFAULT, "0");
				// The reply reaches onActivityResult, which reloads only on result code 8 and
				// ignores the request code.
				startActivityForResult(intent, 2);
				break;
			case R.id.ll_jygl_gr:
				Analytics.trackEvent(SolvivoConstants.GA_PREFIX
						+ "-A-结佣对象管理页", "点击", "选择对个人结佣");
				Intent intentgr = new Intent();
				setResult(667, intentgr);
				finish();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Binds each account row and wires its default, edit and delete actions to this activity's
	 * fields and tasks.
	 */
	class JYDXAdapter extends BaseListAdapter<SetComObjInfo> {
		public JYDXAdapter(Context context, List<SetComObjInfo> values) {
			super(context, values);
		}

		@Override
		protected View getItemView(View convertView, int position) {
			// Recycled rows reuse the holder stored in the view's tag, so findViewById runs once
			// per inflated row.
			ViewHolder holder = null;
			if (convertView == null) {
				convertView = View.inflate(mContext,
						R.layout.xft_jydx_item, null);
				holder = new ViewHolder();
				holder.tv_jydx_bankname = (TextView) convertView
						.findViewById(R.id.tv_jydx_bankname);
				holder.tv_jydx_accountname = (TextView) convertView
						.findViewById(R.id.tv_jydx_accountname);
				holder.tv_jydx_accountid = (TextView) convertView
						.findViewById(R.id.tv_jydx_accountid);
				holder.tv_jydx_edit = (TextView) convertView
						.findViewById(R.id.tv_jydx_edit);
				holder.tv_jydx_delete = (TextView) convertView
						.findViewById(R.id.tv_jydx_delete);
				holder.cb_jydx_default = (CheckBox) convertView
						.findViewById(R.id.cb_jydx_default);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Listeners are set again on every bind, so a recycled row acts on its current item
			// and not the one it showed before.
			final SetComObjInfo itemInfo = mValues.get(position);
			holder.tv_jydx_bankname.setText(itemInfo.BankName);
			holder.tv_jydx_accountname.setText(itemInfo.AccountName);
			// Displays the account number split into groups of four digits.
			holder.tv_jydx_accountid.setText(changeAccuountId(itemInfo.AccountID));
			if ("1".equals(itemInfo.IsDefault)) {
				holder.cb_jydx_default.setChecked(true);
			} else {
				holder.cb_jydx_default.setChecked(false);
			}

			// The box's checked state is not kept locally; the server call and the reload that
			// follows redraw it.
			holder.cb_jydx_default.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					// Flips the row's flag; if IsDefault is neither "1" nor "0", isDefault keeps
					// whatever value the last toggle left in it.
					if ("1".equals(itemInfo.IsDefault)) {
						isDefault = "0";
					} else if ("0".equals(itemInfo.IsDefault)) {
						isDefault = "1";
					}

					// Operation "1" is the only type that sends the full account fields with the
					// ID.
					type = "1";
					bankName = itemInfo.BankName;
					accountName = itemInfo.AccountName;
					accountId = itemInfo.AccountID;
					id = itemInfo.ID;
					new HandleSetComMsgTask().execute("565.aspx");
				}
			});

			holder.tv_jydx_edit.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mContext,
							SetComObjectAddActivity.class);
					intent.putExtra(BANK_NAME, itemInfo.BankName);
					intent.putExtra(ACCOUNT_NAME, itemInfo.AccountName);
					intent.putExtra(ACCOUNT_ID, itemInfo.AccountID);
					intent.putExtra(IS_DEFAULT, itemInfo.IsDefault);
					intent.putExtra(COMM_ACCOUNTINFO_ID, itemInfo.ID);
					// Type "1" marks editing an existing record, and request code 1 tells it apart
					// from the add flow.
					intent.putExtra(TYPE, "1");
					startActivityForResult(intent, 1);
				}
			});
			holder.tv_jydx_delete.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The delete request is sent only after the user confirms; "否" closes the
					// dialog without doing anything.
					new AlertDialog(SetComManageActivity.this).builder()
							.setMsg("确认删除吗？").setPositiveButton("是", new android.view.View.OnClickListener() {
								
								@Override
								public void onClick(View v) {
									id = itemInfo.ID;
									type = "3";
									new HandleSetComMsgTask().execute("565.aspx");
									
								}
							})
							.setNegativeButton("否", new android.view.View.OnClickListener() {
								@Override
								public void onClick(View v) {
									
								}
							}).show();
					
				}
			});
			return convertView;
		}

		class ViewHolder {
			private TextView tv_jydx_bankname;// 银行名
			private TextView tv_jydx_accountname;// 户主名
			private TextView tv_jydx_accountid;// 卡号
			private TextView tv_jydx_edit;// 编辑
			private TextView tv_jydx_delete;// 删除
			private CheckBox cb_jydx_default;// 设为默认结佣方式
		}

		/**
		 * Returns the adapter's live list, which is the same list the click handler indexes into.
		 */
		public List<SetComObjInfo> getValues() {
			return this.mValues;
		}
	}

	/**
	 * Fetches the account list for the current seller and fills the adapter; returns null when the
	 * request throws.
	 */
	class GetJYDXTask extends AsyncTask<String, Void, QueryResult<SetComObjInfo>> {

		@Override
		protected QueryResult<SetComObjInfo> doInBackground(String... params) {
			QueryResult<SetComObjInfo> result = null;
			// With no endpoint argument the task returns null, and the user is shown the
			// no-network message.
			if (null != params && params[0] != null) {
				Map<String, String> map = new HashMap<String, String>();
				map.put("sellerId", mApp.getUserInfo().sellerid);
				try {
					result = HttpApi.getQueryResultByPullXml(params[0], map,
							"JieYongEn", SetComObjInfo.class);
				} catch (Exception e) {
					UtilsLog.w(this.getClass()
							.getSimpleName(), e.toString());
				}
			}
			return result;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Both tasks share the prodialog field; dismissing the dialog cancels the task that
			// opened it.
			if (!isFinishing()) {
				prodialog = Utils.showProcessDialog_xft(mContext);
				prodialog
						.setOnDismissListener(new DialogInterface.OnDismissListener() {
							@Override
							public void onDismiss(DialogInterface dialog) {
								GetJYDXTask.this.cancel(true);
							}
						});
			}
		}

		@Override
		protected void onPostExecute(QueryResult<SetComObjInfo> result) {
			super.onPostExecute(result);
			if (prodialog != null && prodialog.isShowing() && !isFinishing()) {
				prodialog.dismiss();
			}
			// A null result covers both a network failure and a parse failure, since either leaves
			// result unset.
			if (null == result) {
				Utils.toast(mContext, "尚未连接网络，请确认网络连接!");
			} else if ("100".equals(result.Result)) {
				vObjectGr.setVisibility(View.GONE);
				if (result.getList().size() > 0) {
					infos.addAll(result.getList());
					adapter.update(infos);
				}
			} else {
				// Any other result shows vObjectGr and the server message, but only when a message
				// is present; otherwise the screen is left as it is.
				if (!StringUtils.isNullOrEmpty(result.Message)) {
					vObjectGr.setVisibility(View.VISIBLE);
					Utils.toast(mContext, result.Message);
					adapter.update(infos);
				}
			}
		}
	}

	/**
	 * 卡号每四位添加一个空格
	 * 
	 * @param string
	 *            传入卡号字符串
	 */
	private String changeAccuountId(String string) {
		// Inserts a space after every full block of four characters, so "12345678" becomes "1234
		// 5678 " and "123456" becomes "1234 56".
		String regex = "(.{4})";
		return string.replaceAll(regex, "$1 ");
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only result code 8 from the add or edit screen triggers a reload; clearing first stops
		// the rows from being listed twice.
		if (resultCode == 8) {
			infos.clear();
			new GetJYDXTask().execute("564.aspx");
		}
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		// The dialog is dismissed here only when the activity is not finishing.
		if (prodialog != null && !isFinishing()) {
			prodialog.dismiss();
		}
	}

	/**
	 * Sends a default-toggle (type "1") or a delete (type "3") to "565.aspx", using the shared
	 * fields set by the row handlers.
	 */
	class HandleSetComMsgTask extends AsyncTask<String, Void, BaseBean> {
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (!isFinishing()) {
				prodialog = Utils.showProcessDialog_xft(mContext);
				prodialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
							@Override
							public void onDismiss(DialogInterface dialog) {
								HandleSetComMsgTask.this.cancel(true);
							}
						});
			}
		}
		@Override
		protected BaseBean doInBackground(String... params) {
			BaseBean result = null;
			if (null != params && params[0] != null) {
				Map<String, String> map = new HashMap<String, String>();
				map.put("OperateType", type);
				// Seller and bank details are sent only for type "1"; a delete sends just
				// OperateType and ID.
				if ("1".equals(type)) {
					map.put("SellerId", mApp.getUserInfo().sellerid);
					map.put("BankName", bankName);
					map.put("AccountName", accountName);
					map.put("AccountID", accountId);
					map.put("IsDefault", isDefault);
				}
				map.put("ID", id);
				try {
					result = HttpApi.getBeanByPullXml(params[0], map, BaseBean.class);
				} catch (Exception e) {
					UtilsLog.w(this.getClass()
							.getSimpleName(), e.toString());
				}
			}
			return result;
		}
		@Override
		protected void onPostExecute(BaseBean result) {
			super.onPostExecute(result);
			if (prodialog != null && prodialog.isShowing() && !isFinishing()) {
				prodialog.dismiss();
			}
			if (null == result) {
				Utils.toast(mContext, "尚未连接网络，请确认网络连接!");
			} else if ("100".equals(result.Result)) {
				// On success the list is rebuilt from the server instead of being patched locally,
				// so the default flags and deletions come from the server's state.
				infos.clear();
				// 重新刷新 
				new GetJYDXTask().execute("564.aspx");
			}
		}
	}
}
