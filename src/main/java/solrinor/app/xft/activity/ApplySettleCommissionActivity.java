/*
 * Shows an Android screen where a seller applies for commission settlement on one or more pending
 * payment records. The records come from the launching Intent: when "from" is "1", one record is
 * built from separate extras, and when it is "2", a serialized list is used. They are shown in a
 * ListView under a header. The screen then loads the seller's current settlement account from
 * "566.aspx" to fill the header. Picking another account in SetComManageActivity updates
 * accountType and commAccountInfoId. Submitting posts the record ids with commAccountInfoId to
 * "595.aspx", and a "100" reply sets result code 7 and closes the screen.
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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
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
import solrinor.app.xft.entity.ApplySetComInfo;
import solrinor.app.xft.entity.BaseBean;
import solrinor.app.xft.entity.PendingCommissionEntity;
import solrinor.app.xft.entity.SetComObjInfo;
import solrinor.app.xft.fenbao.SolvivoConstants;
import solrinor.app.xft.net.HttpApi;
import solrinor.app.xft.utils.UtilsLog;

/**
 * 申请结佣
 */
public class ApplySettleCommissionActivity extends BaseActivity
	{
	/**
	 * Held so the inner listener and tasks can reach the Activity without qualifying this.
	 */
	private Activity activity = this;
	private ListView lvApplyjy;
	private Button btApplyjyUpload;
	private View headerView;
	private TextView tvApplyjyCount;
	private RelativeLayout rlApplyjyCount;
	private TextView tvApplyjyBankmsgNull;
	private TextView tvApplyjyBank;
	private TextView tvApplyjyAccountname;
	private TextView tvApplyjyAccountid;
	private TextView tvApplyjyDX;
	private LinearLayout llApplyjyBankmsg;
	private ImageView ivApplyjyEditor;
	private ImageView ivApplyjyIsDefault;
	private LinearLayout llApplyjrJrtarget;
	private RelativeLayout rlApplyjyDx;
	private Intent intent;
	/**
	 * This list is shared by the adapter and ApplySetComTask, so both show and submit the same
	 * records. If "from" is neither "1" nor "2", it stays empty.
	 */
	private ArrayList<PendingCommissionEntity> infos = new ArrayList<PendingCommissionEntity>();
	private ArrayList<SetComObjInfo> objInfos = new ArrayList<SetComObjInfo>();

	private PendingCommissionAdapter adapter;
	private String bankName;
	private String accountName;
	private String accountId;
	/**
	 * Filled either by initDataNet from the server reply or by onActivityResult from the account
	 * manager screen.
	 */
	private String isDefault;
	/**
	 * "1" means company settlement, and any other value means personal. CheckJY blocks submission
	 * while this is null or empty.
	 */
	private String accountType;
	/**
	 * Sent as ComInfoId when submitting, so it identifies which settlement account receives the
	 * money.
	 */
	private String commAccountInfoId;
	private String from = null;
	/**
	 * Intent extra keys shared with the screens that start this one or return results to it.
	 */
	private static String PENDCOM_LIST = "pendComList";
	private static String IS_FROM = "from";
	private Dialog prodialog;
	private static String BANK_NAME = "bankName";
	private static String ACCOUNT_NAME = "accountName";
	private static String ACCOUNT_ID = "accountId";
	private static String ACCOUNT_TYPE = "accountType";
	private static String IS_DEFAULT = "isDefault";
	private static String COMM_ACCOUNTINFO_ID = "commAccountInfoId";
	// 如果跳转过来的是单值
	private static String USERNAME = "username";
	/**
	 * Public so the screen that opens this one for a single record can put these extras.
	 */
	public static String USERPHONE = "userphone";
	public static String PROJNAME = "projname";
	public static String MALLID = "mallid";
	public static String CITY = "city";

	@Override
	protected void onCreate(Bundle savedInstanceState)
		{
		super.onCreate(savedInstanceState);
		setView(R.layout.xft_applysetcommission, 3);
		setTitle("返回", "申请结佣", "");
		Analytics.showPageView(SolvivoConstants.GA_PREFIX + "-A-申请结佣页");
		initView();
		initData();
		registerListener();
		}

	private void initView()
		{
		lvApplyjy = (ListView) findViewById(R.id.lv_applyjy);
		btApplyjyUpload = (Button) findViewById(R.id.bt_applyjy_upload);
		headerView = LayoutInflater.from(mContext).inflate(
				R.layout.xft_apply_settle_commission_header, null);
		// The header is added before setAdapter is called below, which older ListView versions
		// require.
		lvApplyjy.addHeaderView(headerView);

		tvApplyjyCount = (TextView) headerView.findViewById(R.id.tv_applyjy_count);
		rlApplyjyCount = (RelativeLayout) headerView.findViewById(R.id.rl_applyjy_count);
		tvApplyjyBankmsgNull = (TextView) headerView.findViewById(R.id.tv_applyjy_bankmsgnull);
		tvApplyjyBank = (TextView) headerView.findViewById(R.id.tv_applyjy_bank);
		tvApplyjyAccountname = (TextView) headerView.findViewById(R.id.tv_applyjy_accountname);
		tvApplyjyAccountid = (TextView) headerView.findViewById(R.id.tv_applyjy_accountid);
		tvApplyjyDX = (TextView) headerView.findViewById(R.id.tv_applyjy_dx);
		llApplyjyBankmsg = (LinearLayout) headerView.findViewById(R.id.ll_applyjy_bankmsg);
		ivApplyjyEditor = (ImageView) headerView.findViewById(R.id.iv_applyjy_editor);
		ivApplyjyIsDefault = (ImageView) headerView.findViewById(R.id.iv_applyjy_isDefault);
		llApplyjrJrtarget = (LinearLayout) headerView.findViewById(R.id.ll_applyjr_jrtarget);
		rlApplyjyDx = (RelativeLayout) headerView.findViewById(R.id.rl_applyjy_dx);

		}

	private void initData()
		{
		intent = activity.getIntent();
		from = intent.getStringExtra(IS_FROM);

		// In single-record mode the count row is hidden, and the list holds exactly one entity
		// assembled from the individual extras.
		if ("1".equals(from))
			{
			// 是从单个付款记录中跳转过来的
			rlApplyjyCount.setVisibility(View.GONE);
			PendingCommissionEntity bean = new PendingCommissionEntity();
			bean.BuyerName = intent.getStringExtra(USERNAME);
			bean.BuyerPhone = intent.getStringExtra(USERPHONE);
			bean.ProjName = intent.getStringExtra(PROJNAME);
			bean.City = intent.getStringExtra(CITY);
			bean.MallPayrecordeID = intent.getStringExtra(MALLID);
			infos.add(bean);
			}
		else if ("2".equals(from))
			{
			// 从列表中过来
			btApplyjyUpload.setText("提交");
			// Replaces the empty list with the one passed in, so the count shows its size. For
			// example, three selected records display "3".
			infos = (ArrayList<PendingCommissionEntity>) intent
					.getSerializableExtra(PENDCOM_LIST);
			rlApplyjyCount.setVisibility(View.VISIBLE);
			tvApplyjyCount.setText("" + infos.size());
			}
		// Created only after infos has its final value, so the adapter wraps the same list the
		// submit task later reads.
		adapter = new PendingCommissionAdapter(mContext, infos);
		lvApplyjy.setAdapter(adapter);

		new GetApplySetComMsgTask().execute("566.aspx");
		}

	private void registerListener()
		{
		btApplyjyUpload.setOnClickListener(listener);
		llApplyjrJrtarget.setOnClickListener(listener);// 查找特定结佣对象

		}

	class GetApplySetComMsgTask extends AsyncTask<String, Void, ApplySetComInfo>
		{
		@Override
		protected ApplySetComInfo doInBackground(String... params)
			{
			// Stays null when no URL is given or the request throws, and onPostExecute treats null
			// as a failed load.
			ApplySetComInfo commissionObjInfo = null;// 返回值
			if (null != params && null != params[0])
				{
				Map<String, String> map = new HashMap<String, String>();
				// The lookup is keyed only by the logged-in seller's id.
				map.put("SellerId", mApp.getUserInfo().sellerid);
				try
					{
					commissionObjInfo = HttpApi.getBeanByPullXml(params[0], map,
							ApplySetComInfo.class);
					} catch (Exception e)
					{
					UtilsLog.w(this.getClass().getSimpleName(), e.toString());
					}
				}
			return commissionObjInfo;
			}

		@Override
		protected void onPreExecute()
			{
			super.onPreExecute();
			// Skips the progress UI when the screen is already closing.
			if (!isFinishing())
				{
				onPreExecuteProgress();
				}
			}

		@Override
		protected void onPostExecute(ApplySetComInfo result)
			{
			super.onPostExecute(result);
			if (null == result)
				{
				onExecuteProgressError();
				}
			else if ("100".equals(result.Result))
				{
				onPostExecuteProgress();
				initDataNet(result);
				}
			else
				{
				if (!StringUtils.isNullOrEmpty(result.Message))
					{
					Utils.toast(mContext, result.message);
					}
				onExecuteProgressError();
				}
			}
		}

	/**
	 * Only the account type is checked, so a personal type set without an account id still passes.
	 */
	private boolean CheckJY()
		{
		boolean valid = true;
		if (StringUtils.isNullOrEmpty(accountType))
			{
			// 结佣对象出错
			toast("请选择结佣对象");
			return valid = false;
			}
		return valid;
		}

	View.OnClickListener listener = new View.OnClickListener()
		{

		@Override
		public void onClick(View v)
			{
			Intent intent = null;
			switch (v.getId())
				{
				case R.id.bt_applyjy_upload:// 申请结佣
					Analytics.trackEvent(SolvivoConstants.GA_PREFIX + "-A-申请结佣页", "点击", "申请结佣");
					if (CheckJY())
						{
						// 申请结算佣金
						new ApplySetComTask()
								.execute("595.aspx");
						}
					break;
				case R.id.ll_applyjr_jrtarget:// 结佣对象管理
					Analytics.trackEvent(SolvivoConstants.GA_PREFIX + "-A-申请结佣页", "点击", "结佣对象管理");
					// The manager is opened in selection mode ("from" = "1") and answers through
					// onActivityResult.
					intent = new Intent(mContext, SetComManageActivity.class);
					intent.putExtra(IS_FROM, "1");
					startActivityForResult(intent, 667);
					break;
				}
			}
		};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
		{
		super.onActivityResult(requestCode, resultCode, data);
		// This branches on the result code rather than the request code. 666 carries a full
		// account in extras, and 667 means the default personal account was chosen.
		if (resultCode == 666)
			{
			if (null != data)
				{
				// 存储返回的结佣对象数据
				bankName = data.getStringExtra(BANK_NAME);
				accountName = data.getStringExtra(ACCOUNT_NAME);
				accountId = data.getStringExtra(ACCOUNT_ID);
				isDefault = data.getStringExtra(IS_DEFAULT);
				accountType = data.getStringExtra(ACCOUNT_TYPE);
				commAccountInfoId = data.getStringExtra(COMM_ACCOUNTINFO_ID);
				initDataAdd();
				}
			}
		else if (resultCode == 667)
			{
			if (null != data)
				{
				// 默认结佣对象
				accountType = "0";
				initObjectMsg(accountType, "0");
				}
			}

		}

	/**
	 * 根据从结佣对象管理返回的数据区分个人对公司，并赋值
	 */
	private void initDataAdd()
		{
		// initObjectMsg switches the layout first, and only the company branch fills bank details.
		// For a personal account the bank section stays hidden.
		initObjectMsg(accountType, isDefault);
		if ("1".equals(accountType))
			{
			// 对公结佣
			tvApplyjyBank.setText(bankName);
			tvApplyjyAccountname.setText(accountName);
			tvApplyjyAccountid.setText(changeAccuountId(accountId));
			}

		}

	/**
	 * 根据结佣对象类型判断是个人还是对公
	 */
	private void initObjectMsg(String accountType, String isDefault)
		{
		// Any value other than "1", including null, falls through to the personal layout with its
		// tax note.
		if ("1".equals(accountType))
			{
			// 对公结佣
			tvApplyjyBankmsgNull.setVisibility(View.GONE);
			llApplyjyBankmsg.setVisibility(View.VISIBLE);
			rlApplyjyDx.setVisibility(View.VISIBLE);
			ivApplyjyEditor.setVisibility(View.GONE);
			tvApplyjyDX.setText("对公结算");
			if ("1".equals(isDefault))
				{
				ivApplyjyIsDefault.setVisibility(View.VISIBLE);
				}
			else
				{
				ivApplyjyIsDefault.setVisibility(View.GONE);
				}

			}
		else
			{
			// 个人结佣
			rlApplyjyDx.setVisibility(View.VISIBLE);
			ivApplyjyEditor.setVisibility(View.GONE);
			tvApplyjyBankmsgNull.setVisibility(View.VISIBLE);
			ivApplyjyIsDefault.setVisibility(View.GONE);
			tvApplyjyDX.setText("对个人结算");
			llApplyjyBankmsg.setVisibility(View.GONE);
			tvApplyjyBankmsgNull.setText("对个人结算会扣除20%个人所得税后将剩余佣金支付到搜房帮我的钱，届时可以提现");
			}

		}

	@Override
	public void onDestroy()
		{
		super.onDestroy();
		// Closes the submit progress dialog if one is still attached when the screen is torn down.
		if (null != prodialog && !isFinishing())
			{
			prodialog.dismiss();
			}
		}

	/**
	 * AccountId 每4位用空格隔开
	 */
	private String changeAccuountId(String id)
		{
		// This appends a space after every full group of four characters. For example,
		// "12345678901" becomes "1234 5678 901", and an id whose length is a multiple of four ends
		// with a space.
		String regex = "(.{4})";
		id = id.replaceAll(regex, "$1 ");
		return id;

		}

	/**
	 * 根据网络返回的结佣对象信息赋值
	 */
	private void initDataNet(ApplySetComInfo applySetComInfo)
		{
		// An empty account id means the seller has no saved account, so the header keeps its
		// initial layout and accountType stays unset.
		if (!StringUtils.isNullOrEmpty(applySetComInfo.CommAccountInfoId))
			{
			initObjectMsg(applySetComInfo.AccountType, applySetComInfo.IsDefault);
			accountType = applySetComInfo.AccountType;
			commAccountInfoId = applySetComInfo.CommAccountInfoId;
			tvApplyjyBank.setText(applySetComInfo.BankName);
			tvApplyjyAccountname.setText(applySetComInfo.AccountName);
			tvApplyjyAccountid.setText(null == applySetComInfo.AccountID ? ""
					: changeAccuountId(applySetComInfo.AccountID));
			}
		}

	// 申请结算佣金接口
	class ApplySetComTask extends AsyncTask<String, Void, BaseBean>
		{

		@Override
		protected BaseBean doInBackground(String... params)
			{
			BaseBean baseBean = null;
			if (params != null && params[0] != null)
				{
				Map<String, String> map = new HashMap<String, String>();
				// In single-record mode only the first record's id is sent.
				if ("1".equals(from) && null != infos && !infos.isEmpty())
					{
					// 单个申请，从单个付款记录传过来
					map.put("mallids", infos.get(0).MallPayrecordeID);
					}
				else
					{// 多个结算，从列表传过来
					// Builds a comma-joined id list. For example, ids a, b, c give "a,b," before
					// trimming and "a,b,c" after, and an empty list sends "".
					StringBuffer sbf = new StringBuffer();
					if (!infos.isEmpty())
						{
						for (int i = 0; i < infos.size(); i++)
							{
							sbf.append(infos.get(i).MallPayrecordeID);
							sbf.append(",");
							}
						}
					if (sbf.length() > 0)
						{
						sbf.deleteCharAt(sbf.length() - 1);
						}
					map.put("mallids", sbf.toString());
					}

				// Whatever account is current at submit time is used, whether it came from the
				// server or from the manager screen.
				map.put("ComInfoId", commAccountInfoId);
				try
					{
					baseBean = HttpApi.getBeanByPullXml(params[0], map, BaseBean.class);
					} catch (Exception e)
					{
					UtilsLog.w(this.getClass().getSimpleName(), e.toString());
					}
				}
			return baseBean;

			}

		@Override
		protected void onPreExecute()
			{
			super.onPreExecute();

			if (!isFinishing())
				{
				prodialog = Utils.showProcessDialog_xft(mContext);
				// Dismissing the dialog cancels the request, so backing out of the dialog aborts
				// the submit. The dismiss in onPostExecute also fires this listener, but
				// cancelling an already finished task has no effect.
				prodialog.setOnDismissListener(new DialogInterface.OnDismissListener()
					{

					@Override
					public void onDismiss(DialogInterface dialog)
						{
						ApplySetComTask.this.cancel(true);
						}
					});
				}
			}

		@Override
		protected void onPostExecute(BaseBean result)
			{
			super.onPostExecute(result);
			// The dialog is closed before the outcome is handled, so the toast shows without it.
			if (null != prodialog && prodialog.isShowing() && !isFinishing())
				{
				prodialog.dismiss();
				}

			if (null == result)
				{
				// A null result covers both a thrown request and a missing URL, and both are
				// reported as a network problem.
				Utils.toast(mContext, "尚未连接网络，请确认网络连接!");
				}
			else if ("100".equals(result.result))
				{
				Utils.toast(mContext, "提交成功");
				// Result code 7 tells the calling screen that the submission went through.
				setResult(7);
				activity.finish();
				}
			else
				{
				if (!StringUtils.isNullOrEmpty(result.message))
					{
					Utils.toast(mContext, result.message);
					}
				}

			}

		}

	/**
	 * Binds each pending record to a row showing buyer name, phone, city and project name.
	 */
	public class PendingCommissionAdapter extends BaseListAdapter<PendingCommissionEntity>
		{

		public PendingCommissionAdapter(Context context, List<PendingCommissionEntity> values)
			{
			super(context, values);
			}

		@Override
		protected View getItemView(View convertView, int position)
			{
			ViewHolder holder;
			// Rows are inflated once and their TextViews cached in a ViewHolder tag, so recycled
			// rows only rebind text.
			if (convertView == null)
				{
				convertView = View.inflate(mContext, R.layout.xft_commission_settlement_item, null);
				holder = new ViewHolder();
				holder.tvApplyjyName = ((TextView) convertView
						.findViewById(R.id.tv_applyjy_name));
				holder.tvApplyjyPhone = ((TextView) convertView
						.findViewById(R.id.tv_applyjy_phone));
				holder.tvApplyjyCity = ((TextView) convertView.findViewById(R.id.tv_applyjy_city));
				holder.tvApplyjyHouses = ((TextView) convertView
						.findViewById(R.id.tv_applyjy_houses));
				convertView.setTag(holder);
				}
			else
				{
				holder = (ViewHolder) convertView.getTag();
				}
			// The row reads the entity at the given position from the adapter's value list.
			PendingCommissionEntity itemInfo = mValues.get(position);
			holder.tvApplyjyName.setText(itemInfo.BuyerName);
			holder.tvApplyjyPhone.setText(itemInfo.BuyerPhone);
			holder.tvApplyjyCity.setText(itemInfo.City);
			holder.tvApplyjyHouses.setText(itemInfo.ProjName);

			return convertView;
			}

		private class ViewHolder
			{
			private TextView tvApplyjyName;
			private TextView tvApplyjyPhone;
			private TextView tvApplyjyCity;
			private TextView tvApplyjyHouses;
			}

		}

	}
