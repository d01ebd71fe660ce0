/*
 * Shows the signed-in user's linked bank cards and picks one of three panels to show: the card
 * list, a no-card prompt, or an identity-verification prompt. On each resume it hides all three
 * panels and reads the cached wallet info from the application object. Only the exact string
 * "true" in that info's verification flag starts a background fetch of the card list; every other
 * case shows the verification panel. The fetch task sends the user id to the server and parses the
 * XML items. It then shows the list if it is non-empty, or the no-card panel otherwise. The
 * adapter fills each row and, on tap, opens a card-editing screen with that row's fields, while a
 * second task can fetch wallet info from the server and applies the same flag test before starting
 * the card fetch.
 */
package solrinor.app.xfb.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agent.activity.BaseActivity;
import com.solvivo.agent.utils.StringUtils;
import com.solvivo.agent.utils.Utils;
import com.solvivo.agent.utils.analytics.Analytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import solrinor.app.xfb.entity.MyBankItemInfo;
import solrinor.app.xfb.entity.QueryScoreResult;
import solrinor.app.xfb.fenbao.MyWalletInfo;
import solrinor.app.xfb.net.HttpApi;
import solrinor.app.xfb.view.RemoteImageView;

public class MyBankCardActivity extends BaseActivity {
	private ImageView iv_header_left;
	private TextView tv_right;
	private Intent intent;
	private Button btn_renzheng, btn_addBankCard, btn_addBankCard_newCard,btn_addBankCard_nocard;
	private TextView tv_whyRenzheng;
	private LinearLayout ll_banks;
	private LinearLayout ll_nobankcard;
	private LinearLayout ll_weirenzheng;
	private ListView lv_myBanks;
	/**
	 * Copied from the cached wallet info in onResume and compared against "true" as a string, not
	 * parsed as a boolean.
	 */
	private String isUserIdCardVerified;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.xfb_activity_mybankcard);
		setTitle("我的银行卡");
		Analytics.showPageView("新房帮app-2.6.1-我的钱包-我的银行卡");

		initView();
		registListener();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// All panels start hidden so nothing from an earlier visit stays visible while the fetch
		// runs; because this runs on every resume, returning from adding or editing a card reloads
		// the list.
		ll_banks.setVisibility(View.GONE);
		ll_weirenzheng.setVisibility(View.GONE);
		ll_nobankcard.setVisibility(View.GONE);
		// Null wallet info or an empty flag falls to the last else and shows the verification
		// panel.
		if (mApp.getMyWalletInfo() != null
				&& !StringUtils.isNullOrEmpty(mApp.getMyWalletInfo().IsUserIdCardVerified)) {
			isUserIdCardVerified = mApp.getMyWalletInfo().IsUserIdCardVerified;
			if (!StringUtils.isNullOrEmpty(isUserIdCardVerified)) {
				// The comparison is case-sensitive, so a value such as "True" shows the
				// verification panel rather than fetching cards.
				if ("true".equals(isUserIdCardVerified)) {
					new AsyMyBankList().execute("276.aspx");
				}else{
					ll_nobankcard.setVisibility(View.GONE);
					ll_banks.setVisibility(View.GONE);
					ll_weirenzheng.setVisibility(View.VISIBLE);
				}
			}else{
				ll_nobankcard.setVisibility(View.GONE);
				ll_banks.setVisibility(View.GONE);
				ll_weirenzheng.setVisibility(View.VISIBLE);
			}
		}else{
			ll_nobankcard.setVisibility(View.GONE);
			ll_banks.setVisibility(View.GONE);
			ll_weirenzheng.setVisibility(View.VISIBLE);
		}

	}

	private void initView() {
		tv_whyRenzheng = (TextView) findViewById(R.id.tv_whyRenzheng);
		// Both btn_addBankCard and btn_addBankCard_nocard refer to this same view, so its clicks
		// reach the btn_addBankCard_nocard case in onClick.
		btn_addBankCard = (Button) findViewById(R.id.btn_addBankCard_nocard);
		btn_addBankCard_newCard = (Button) findViewById(R.id.btn_addBankCard_newCard);
		btn_renzheng = (Button) findViewById(R.id.btn_renzheng);
		lv_myBanks = (ListView) findViewById(R.id.lv_myBanks);
		ll_nobankcard = (LinearLayout) findViewById(R.id.ll_nobankcard);
		ll_weirenzheng = (LinearLayout) findViewById(R.id.ll_weirenzheng);
		ll_banks = (LinearLayout) findViewById(R.id.ll_banks);
		btn_addBankCard_nocard = (Button) findViewById(R.id.btn_addBankCard_nocard);
	}

	private void registListener() {
		// The activity is the listener for every button and dispatches by view id; this must run
		// after initView, since the fields are assigned there.
		tv_whyRenzheng.setOnClickListener(this);
		btn_addBankCard.setOnClickListener(this);
		btn_addBankCard_newCard.setOnClickListener(this);
		btn_addBankCard_nocard.setOnClickListener(this);
		btn_renzheng.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// super.onClick runs for every id first; ids not listed below fall to default and get no
		// further handling here.
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btn_renzheng:
			Intent intent_renzheng = new Intent(this,
					CertificationActivity.class);
			startActivity(intent_renzheng);
			break;
		case R.id.tv_whyRenzheng:
			Intent intent_wap = new Intent(this, ScoreRulesActivity.class);
			// ScoreRulesActivity is opened from two buttons, and the "from" extra value is the
			// only thing that tells the two launches apart.
			intent_wap.putExtra("from", "实名认证");
			startActivity(intent_wap);
			break;
		case R.id.btn_addBankCard_nocard:
			Analytics.trackEvent("新房帮app-2.6.1-我的银行卡", "点击", "添加银行卡");
			Intent intent_addbankcard_nocard = new Intent(mContext,
					ScoreRulesActivity.class);
			intent_addbankcard_nocard.putExtra("from", "添加银行卡");
			startActivity(intent_addbankcard_nocard);
			break;
		case R.id.btn_addBankCard_newCard:
			// This is the only path here that opens AddBankCardActivity directly.
			Intent intent_addbankcard = new Intent(this,
					com.solvivo.agent.activity.AddBankCardActivity.class);
			startActivity(intent_addbankcard);
			break;
		default:
			break;
		}
	}

	/**
	 * Wraps the list handed over by the fetch task and keeps that reference; row clicks read it
	 * again by position.
	 */
	class MyBankListAdapter extends BaseAdapter {
		private List<MyBankItemInfo> list_myBank = null;

		public MyBankListAdapter(List<MyBankItemInfo> list_mybank) {
			list_myBank = list_mybank;
		}

		@Override
		public int getCount() {
			// The list must not be null here; onPostExecute only builds the adapter with a
			// non-empty list.
			return list_myBank.size();
		}

		@Override
		public Object getItem(int position) {
			return list_myBank.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {

			final ViewHolder holder;
			// A null convertView means a fresh row: it is inflated and its views are cached in a
			// ViewHolder tag, so recycled rows skip the findViewById calls.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(MyBankCardActivity.this)
						.inflate(R.layout.xfb_item_mybanks, null);
				holder.riv_bankIco = (RemoteImageView) convertView
						.findViewById(R.id.riv_bankIco);
				holder.tv_bankName = (TextView) convertView
						.findViewById(R.id.tv_bankName);
				holder.tv_cardNum = (TextView) convertView
						.findViewById(R.id.tv_cardNum);
				holder.tv_userName = (TextView) convertView
						.findViewById(R.id.tv_userName);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Each null or empty field leaves its view untouched, so a recycled row keeps whatever
			// that view last showed.
			if (list_myBank != null) {
				MyBankItemInfo myBankItemInfo = list_myBank.get(position);
				if (myBankItemInfo != null) {
					if (!StringUtils.isNullOrEmpty(myBankItemInfo.Icon)) {
						holder.riv_bankIco.setNewImage(myBankItemInfo.Icon,
								false);
					}
					if (!StringUtils.isNullOrEmpty(myBankItemInfo.BankName)) {
						holder.tv_bankName.setText(myBankItemInfo.BankName);
					}
					if (!StringUtils.isNullOrEmpty(myBankItemInfo.CardNumber)) {
						holder.tv_cardNum.setText(myBankItemInfo.CardNumber);
					}
					if (!StringUtils.isNullOrEmpty(myBankItemInfo.Name)) {
						String newName = myBankItemInfo.Name;
						// 姓名首字以星号遮挡
						if (newName.length() > 1) {
							String FirstName = newName.substring(0, 1);
							holder.tv_userName.setText(newName.replace(FirstName, "*"));
						}else{
							holder.tv_userName.setText(myBankItemInfo.Name);
						}
					}

				}

			}
			// A new listener is attached on every bind and captures this call's position, so a tap
			// always reads the item the row currently shows.
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					Intent intent = new Intent(MyBankCardActivity.this,
							AlterBankCardActivity.class);
					intent.putExtra("ID", list_myBank.get(position).ID);
					intent.putExtra("BankID", list_myBank.get(position).BankID);
					intent.putExtra("BankName",
							list_myBank.get(position).BankName);
					intent.putExtra("CardNumber",
							list_myBank.get(position).CardNumber);
					// The name is masked the same way as on screen, so the editing screen receives
					// the masked form; a null or one-character name passes through unchanged.
					String newName = list_myBank.get(position).Name;
					if (newName != null && newName.length() > 1) {
						String FirstName = newName.substring(0, 1);
						intent.putExtra("Name", newName.replace(FirstName, "*"));
					}else{
						intent.putExtra("Name",
								list_myBank.get(position).Name);
					}
					startActivity(intent);
				}
			});
			return convertView;
		}

		class ViewHolder {
			private RemoteImageView riv_bankIco;
			private TextView tv_bankName;
			private TextView tv_cardNum;
			private TextView tv_userName;
		}
	}

	// 查询我的银行卡
	class AsyMyBankList extends
			AsyncTask<String, Void, QueryScoreResult<MyBankItemInfo>> {
		private Dialog dialog;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The progress dialog opens on the UI thread before the request and is closed at the
			// start of onPostExecute.
			dialog = Utils.showProcessDialog_XFB(mContext, "数据获取中,请稍候...");
			dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialogInterface) {
					dialogInterface.dismiss();
				}
			});
		}

		@Override
		protected QueryScoreResult<MyBankItemInfo> doInBackground(
				String... params) {
			// Any exception leaves result null, which onPostExecute handles the same as an empty
			// list.
			QueryScoreResult<MyBankItemInfo> result = null;
			HashMap<String, String> pairs = new HashMap<String, String>();
			// The user id from the application object is the only request parameter; "Item" names
			// the XML element parsed into each MyBankItemInfo.
			pairs.put("PassportID", mApp.getUserInfo_Xfb().userid);
			try {
				result = HttpApi.getQueryScoreResultByPullXml(params[0],
						pairs, "Item", MyBankItemInfo.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(QueryScoreResult<MyBankItemInfo> result) {
			super.onPostExecute(result);
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}

			if (result != null) {
				// On "000" the server message is toasted and finish is called, but the method
				// carries on and still sets the panels below.
				if ("000".equals(result.result)) {
					Utils.toast(mContext, result.message);
					MyBankCardActivity.this.finish();
				}
				ArrayList<MyBankItemInfo> list = result.getList();
				// Only a non-empty list shows the card panel. An empty or missing list shows the
				// no-card panel instead.
				if (list != null && list.size() > 0) {
					lv_myBanks.setAdapter(new MyBankListAdapter(list));
					ll_banks.setVisibility(View.VISIBLE);
					ll_weirenzheng.setVisibility(View.GONE);
					ll_nobankcard.setVisibility(View.GONE);
				} else {
					ll_weirenzheng.setVisibility(View.GONE);
					ll_banks.setVisibility(View.GONE);
					ll_nobankcard.setVisibility(View.VISIBLE);
				}
			} else {
				// A null result, from a network or parse failure, shows the no-card panel, just as
				// an empty list does.
				ll_weirenzheng.setVisibility(View.GONE);
				ll_banks.setVisibility(View.GONE);
				ll_nobankcard.setVisibility(View.VISIBLE);
			}
		}
	}

	// 获取钱包信息
	class AsyMyWalletInfo extends AsyncTask<String, Void, MyWalletInfo> {
		private Dialog dialog;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog = Utils.showProcessDialog_XFB(mContext, "数据获取中,请稍候...");
			dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialogInterface) {
					dialogInterface.dismiss();
				}
			});
		}

		@Override
		protected MyWalletInfo doInBackground(String... params) {
			MyWalletInfo result = null;
			HashMap<String, String> pairs = new HashMap<String, String>();
			pairs.put("PassportID", mApp.getUserInfo_Xfb().userid);
			try {
				// Parses a single MyWalletInfo object from the response rather than a list.
				result = HttpApi.getBeanByPullXml(params[0], pairs,
						MyWalletInfo.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(MyWalletInfo result) {
			super.onPostExecute(result);
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}

			if (result != null) {
				// An empty flag changes no panels and shows no toast.
				if (!StringUtils.isNullOrEmpty(result.IsUserIdCardVerified)) {
					if ("true".equals(result.IsUserIdCardVerified)) {
						ll_nobankcard.setVisibility(View.GONE);
						ll_banks.setVisibility(View.GONE);
						ll_weirenzheng.setVisibility(View.GONE);
						// The card-list task then shows its own dialog and decides the final
						// panel.
						new AsyMyBankList().execute("276.aspx");
					} else {
						ll_nobankcard.setVisibility(View.GONE);
						ll_banks.setVisibility(View.GONE);
						ll_weirenzheng.setVisibility(View.VISIBLE);
					}
				}

			} else {
				// On failure the toast is shown and all three panels are hidden, so the page shows
				// none of them.
				Utils.toast(mContext, "网络连接超时，请稍后再试!");
				ll_nobankcard.setVisibility(View.GONE);
				ll_weirenzheng.setVisibility(View.GONE);
				ll_banks.setVisibility(View.GONE);

			}
		}
	}

}
