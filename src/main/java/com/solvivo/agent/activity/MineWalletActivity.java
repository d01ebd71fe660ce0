/*
 * Shows the agent's wallet balance and links to the recharge, purchase, order, account and bill
 * screens. Each onResume blanks the balance, hides the bill rows and runs
 * GetAgentAccountBalanceAsyncTask, which sends getAgentAccountBalance with the stored user's agent
 * id, city and verify code and parses the reply into a MyWallet. A reply whose result is "1" is
 * kept in mMyWallet and its cash amount is written to tv_mine_fangbi, while a null reply reveals a
 * retry view. The header's more icon toggles a popup list, and the order in which showPopupWindow
 * builds its three entries fixes the positions the item listener in registerListeners acts on.
 */
package com.solvivo.agent.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agent.entity.MyWallet;
import com.solvivo.agent.net.AgentApi;
import com.solvivo.agent.utils.StringUtils;
import com.solvivo.agent.utils.Utils;
import com.solvivo.agent.utils.UtilsLog;
import com.solvivo.agent.utils.analytics.Analytics;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 我的钱包
 *
 */
public class MineWalletActivity extends BaseActivity implements View.OnClickListener {

	/* 搜房币 */
	private TextView tv_mine_fangbi;
	/* 礼金 */
	private TextView tv_mine_given;
	/* 账单 */
	private RelativeLayout rl_bill;
	private RelativeLayout rl_mine_account,rl_mine_order,rl_buy_product;
	/* 充值 */
	private Button bt_chongzhi;
	/* 常见问题 */
	private LinearLayout ll_common_problem;
	/* 加载失败，点击重试 */
	private LinearLayout ll_report_error,ll_header_bar,ll_header_right;
	/**
	 * View beneath the bill row; onResume hides it together with rl_bill.
	 */
	private LinearLayout ll_bill_under_bill;
	private Dialog mProcessDialog;
	private TextView tv_header_right;
	private ImageView iv_sfbzf_intro;
	private PopupWindow mPopupWindow;
	private ListView lv_more;
	private View popView;
	/**
	 * Latest successful balance reply, passed to WalletBalanceActivity; until the first successful
	 * reply it holds an empty MyWallet.
	 */
	private MyWallet mMyWallet = new MyWallet();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.activity_mine_wallet);
		setTitle("我的钱包");
		initView();
		// registerListeners must follow initView, because it sets listeners on the views and the
		// popup list that initView finds and inflates.
		registerListeners();
	}

	private void registerListeners() {
		bt_chongzhi.setOnClickListener(this);
		rl_buy_product.setOnClickListener(this);
		rl_mine_order.setOnClickListener(this);
		rl_mine_account.setOnClickListener(this);
		rl_bill.setOnClickListener(this);
		ll_common_problem.setOnClickListener(this);
		ll_report_error.setOnClickListener(this);
		iv_sfbzf_intro.setOnClickListener(this);
		lv_more.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> adapter, View view, int position,
					long id) {
				// Positions 0, 1 and 2 match the payment details, withdrawable amount and red
				// packet entries in showPopupWindow's order.
				switch (position) {
				case 0:
					Intent intent_mx = new Intent(MineWalletActivity.this,
							MyWallet_PaymentDetailsActivity.class);
					startActivity(intent_mx);
					break;
				case 1:
					Intent intent_tx = new Intent(MineWalletActivity.this,
							WalletBalanceActivity.class);
					intent_tx.putExtra("walletInfo", mMyWallet);
					startActivity(intent_tx);
					break;
				case 2:
					Intent intent_hb = new Intent(MineWalletActivity.this,
							WalletRedPacketsActivity.class);
					startActivity(intent_hb);
					break;
				default:
					break;
				}
				// lv_more is visible only inside the popup, so mPopupWindow is non-null here; the
				// popup is closed after any choice.
				if (mPopupWindow.isShowing()) {
					mPopupWindow.dismiss();
				}
			}
		});
	}

	/**
	 * Runs on every return to this screen, so the balance is blanked and queried again each time.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// 隐藏数据
		tv_mine_fangbi.setText("");
		rl_bill.setVisibility(View.GONE);
		ll_bill_under_bill.setVisibility(View.GONE);
		// 查询数据
		new GetAgentAccountBalanceAsyncTask().execute();
	}

	private void initView() {
		tv_mine_fangbi = (TextView) findViewById(R.id.tv_mine_fangbi);
		tv_mine_given = (TextView) findViewById(R.id.tv_mine_given);
		bt_chongzhi = (Button) findViewById(R.id.bt_chongzhi);
		rl_buy_product = (RelativeLayout) findViewById(R.id.rl_buy_product);
		rl_mine_order = (RelativeLayout) findViewById(R.id.rl_mine_order);
		rl_mine_account = (RelativeLayout) findViewById(R.id.rl_mine_account);
		rl_bill = (RelativeLayout) findViewById(R.id.rl_bill);
		ll_common_problem = (LinearLayout) findViewById(R.id.ll_common_problem);
		ll_report_error = (LinearLayout) findViewById(R.id.ll_report_error);
		ll_bill_under_bill = (LinearLayout) findViewById(R.id.ll_view_under_bill);
		ll_header_bar = (LinearLayout) findViewById(R.id.header_bar);
		ll_header_right = (LinearLayout) findViewById(R.id.ll_header_right);
		// The header's right slot is visible but not clickable itself; the more icon inside it
		// takes the clicks instead.
		ll_header_right.setVisibility(View.VISIBLE);
		ll_header_right.setClickable(false);
		tv_header_right = (TextView) findViewById(R.id.tv_header_right);
		tv_header_right.setVisibility(View.GONE);
		iv_sfbzf_intro = (ImageView) findViewById(R.id.iv_sfbzf_intro);
		LinearLayout.LayoutParams linearParams =(LinearLayout.LayoutParams) iv_sfbzf_intro.getLayoutParams();
		// dip2px turns 20 dp into pixels for the screen density, so the icon has the same physical
		// size on every screen.
		linearParams.width = Utils.dip2px(this, 20);// 控件的宽强制设成20 
		linearParams.height = Utils.dip2px(this, 20);// 控件的高强制设成20  
		iv_sfbzf_intro.setLayoutParams(linearParams);
		iv_sfbzf_intro.setImageResource(R.drawable.more);
		iv_sfbzf_intro.setVisibility(View.VISIBLE);
		// popView is inflated once here and reused by every PopupWindow that showPopupWindow
		// creates.
		popView = getLayoutInflater().inflate(R.layout.more_mine_wallet, null);
		lv_more = (ListView) popView.findViewById(R.id.lv_more);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		// 加载失败后重新查询
		case R.id.ll_report_error:
			new GetAgentAccountBalanceAsyncTask().execute();
			break;
		case R.id.bt_chongzhi:
			Intent intent_bt_chongzhi = new Intent(this, FBRechargeActivity.class);
			startActivity(intent_bt_chongzhi);
			break;
		case R.id.rl_buy_product:
			Intent intent_rl_buy_product = new Intent(this, BuyHomeActivity.class);
			startActivity(intent_rl_buy_product);
			break;
		case R.id.rl_mine_order:
			Intent intent_rl_mine_order = new Intent(this, MyOrderListActivity.class);
			startActivity(intent_rl_mine_order);
			break;
		case R.id.rl_mine_account:
			Intent intent_rl_mine_account = new Intent(this, XFBMyAccountActivity.class);
			startActivity(intent_rl_mine_account);
			break;
		case R.id.rl_bill:
			Intent intent_bill_order = new Intent(this,DrawBillsOrderListActivity.class);
			startActivity(intent_bill_order);
			break;
		case R.id.iv_sfbzf_intro:
			showPopupWindow();
		}
	}

	private

	void showPopupWindow() {
		// The adapter is rebuilt on each call, and the order of these three maps sets the
		// positions 0 to 2 read by the item listener.
		List<Map<String, Object>> listMore = new ArrayList<Map<String, Object>>();
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("title", "房币明细");
		listMore.add(map);
		Map<String, Object> map1 = new HashMap<String, Object>();
		map1.put("title", "可提现金额");
		listMore.add(map1);
		Map<String, Object> map2 = new HashMap<String, Object>();
		map2.put("title", "红包");
		listMore.add(map2);
		SimpleAdapter sa = new SimpleAdapter(this, listMore,
				R.layout.item_more_mine_wallet, new String[] { "title" },
				new int[] { R.id.tv_more });
		lv_more.setAdapter(sa);
		final float scale = getResources().getDisplayMetrics().density;
		// Converts 105 dp to pixels with rounding; at density 2.0 it gives (int)(210 + 0.5) = 210.
		int popWidth = (int) (105 * scale + 0.5f); // 是在点击More时弹出popupWindow的宽度
		int spaceHeight = Utils.dip2px(this, 3);//mPopupWindow召唤后的位置与point的垂直距离
		int spacewidth = Utils.dip2px(this, 7);//mPopupWindow召唤后的位置与point根据其距离右边的距离
		// Three cases: with no window, one is created and shown; a showing window is dismissed and
		// dropped; a window closed some other way, such as by an outside touch, is replaced by a
		// new one and shown.
		if (mPopupWindow == null) {
			mPopupWindow = new PopupWindow(popView, popWidth,
					LinearLayout.LayoutParams.WRAP_CONTENT, true);
			mPopupWindow.setBackgroundDrawable(new ColorDrawable(0));
			mPopupWindow.setOutsideTouchable(true);
			// The x offset is the screen width minus the popup width minus spacewidth, so when the
			// header starts at the left edge the popup's right edge sits spacewidth from the
			// screen's right edge; for example 1080 - 210 - 14 = 856.
			mPopupWindow.showAsDropDown(ll_header_bar, getWindowManager()
					.getDefaultDisplay().getWidth()
					- mPopupWindow.getWidth() -spacewidth, spaceHeight);
			mPopupWindow.update();
		} else {
			if (mPopupWindow.isShowing()) {
				mPopupWindow.dismiss();
				mPopupWindow = null;
			} else {
				mPopupWindow = null;
				mPopupWindow = new PopupWindow(popView, popWidth,
						LinearLayout.LayoutParams.WRAP_CONTENT, true);
				mPopupWindow.setBackgroundDrawable(new ColorDrawable(0));
				mPopupWindow.setOutsideTouchable(true);
				mPopupWindow.showAsDropDown(ll_header_bar, getWindowManager()
						.getDefaultDisplay().getWidth()
						- mPopupWindow.getWidth() -spacewidth, spaceHeight);
				mPopupWindow.update();
			}
		}
	}
	/**
	 * 获取账户金额
	 * 
	 */
	private class GetAgentAccountBalanceAsyncTask extends
			AsyncTask<Void, Void, MyWallet> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// A new dialog is shown only when none is visible and the activity is not finishing,
			// so a retry during a load reuses the dialog already shown.
			if ((mProcessDialog == null || !mProcessDialog.isShowing())
					&& !isFinishing()) {
				mProcessDialog = Utils.showProcessDialog(
						MineWalletActivity.this, "正在加载");
			}
			if (mProcessDialog != null && mProcessDialog.isShowing()) {
				// Cancelling the dialog, for example with back, cancels this task; onCancelled
				// then dismisses the dialog in place of onPostExecute.
				mProcessDialog
						.setOnCancelListener(new DialogInterface.OnCancelListener() {
							@Override
							public void onCancel(DialogInterface dialog) {
								cancel(true);
							}
						});
			}
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			if (mProcessDialog != null && mProcessDialog.isShowing()) {
				mProcessDialog.dismiss();
			}
		}

		@Override
		protected MyWallet doInBackground(Void... params) {
			try {
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("messagename", "getAgentAccountBalance");
				map.put("agentid", mApp.getUserInfo().agentid);
				map.put("city", mApp.getUserInfo().city);
				map.put("verifyCode", mApp.getUserInfo().verifycode);
				MyWallet accountInfo = AgentApi.getBeanByPullXml(map,
						MyWallet.class);
				return accountInfo;
			} catch (Exception e) {
				e.printStackTrace();
				// null tells onPostExecute that the query failed, and it then shows the retry
				// view.
				return null;
			}
		}

		@Override
		protected void onPostExecute(MyWallet result) {
			super.onPostExecute(result);
			// Skips all updates for a cancelled task, whose dialog onCancelled already handles.
			if (!isCancelled()) {
				if (mProcessDialog != null && mProcessDialog.isShowing()) {
					mProcessDialog.dismiss();
				}
				if (result != null) {
					ll_report_error.setVisibility(View.GONE);
					if ("1".equals(result.result)) {
						mMyWallet  = result;
						// The balance is shown only when both the cash and given amounts are
						// present; BigDecimal keeps the string's scale, so "12.50" appears as
						// 12.50, not 12.5.
						if (!StringUtils.isNullOrEmpty(result.money_cash)
								&& !StringUtils.isNullOrEmpty(result.money_cgiven)) {
							BigDecimal mMoney_cash = new BigDecimal(result.money_cash);
							tv_mine_fangbi.setText(""+ mMoney_cash);
						} else {
							tv_mine_fangbi.setText("--");
						}
					} else {
						tv_mine_fangbi.setText("--");
						Utils.toast(MineWalletActivity.this, result.message);
					}
				} else {
					ll_report_error.setVisibility(View.VISIBLE);
					Utils.toast(MineWalletActivity.this, "网络连接异常");
				}
			}
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		Analytics.showPageView("搜房帮-" + UtilsLog.version + "我的钱包页面");
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mProcessDialog!=null&&mProcessDialog.isShowing()) {
			mProcessDialog.dismiss();
		}
		// Clears the reference after dismissal so no later check sees a dialog from this destroyed
		// screen.
		mProcessDialog = null;
	}
}
