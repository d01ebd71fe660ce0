/*
 * Shows three lists (the frag_comm, frag_prop and frag_fund fragments) as pages of a three-page
 * pager driven by a radio group, and keeps the two in step through onCheckedChanged and
 * onPageSelected. onCreate builds the fragments and adapter, reads the "toShow" extra, derives a
 * permission flag per list from the user's insurancestatus, starts background fetches for the prop
 * and fund lists, then selects the starting tab. Each fetch runs on its own thread, hands one
 * server page to its fragment and advances that list's page counter. A shared progress dialog is
 * shown and dismissed through the handler, and onClick serves "more", retry and phone taps that
 * come from the fragments.
 */
package com.solvivo.agent.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.solvivo.R;
import com.solvivo.agent.AgentConstants;
import com.solvivo.agent.entity.HouseFund;
import com.solvivo.agent.entity.PropertyEntity;
import com.solvivo.agent.entity.QueryResult2;
import com.solvivo.agent.fenbao.StringUtils;
import com.solvivo.agent.entity.UserInfo;
import com.solvivo.agent.fenbao.Utils;
import com.solvivo.agent.fragment.CommissionGuaranteeFragment;
import com.solvivo.agent.fragment.FundSupervisionFragment;
import com.solvivo.agent.fragment.PropertyRightGuaranteeFragment;
import com.solvivo.agent.net.AgentApi;
import com.solvivo.agent.utils.IntentUtils;
import com.solvivo.agent.utils.UtilsLog;
import com.solvivo.agent.utils.analytics.Analytics;
import com.solvivo.agent.widget.MyRadioButton;
import com.solvivo.agent.widget.NoScrollViewPager;

import java.util.HashMap;

public class SolvivoGuaranteeActivity extends BaseFragmentActivity implements
		View.OnClickListener, RadioGroup.OnCheckedChangeListener, ViewPager.OnPageChangeListener {
	private CommissionGuaranteeFragment frag_comm;
	private FundSupervisionFragment frag_fund;
	private PropertyRightGuaranteeFragment frag_prop;

	private MyRadioButton rb_comm, rb_fund, rb_prop;
	private RadioGroup radioGroup;

	private NoScrollViewPager viewPager;

	/**
	 * Static, so the handler and the fetch threads can reach it; initView points it at the newest
	 * instance.
	 */
	private static Activity context;

	private static Dialog dialog;
	private static final int HANDLER_SHOWPROG = 99, HANDLER_CANCELPROG = 100;

	private UserInfo userInfo;
	private boolean perm_comm, perm_fund, perm_prop;

	/**
	 * toShow is the starting tab, 1 to 3. Each page_ counter is the next page to request for its
	 * list; it starts at 1 and only advances after a non-null result.
	 */
	private int toShow = 1;
	private int page_comm = 1, page_prop = 1, page_fund = 1;

	/**
	 * The fetch threads post here so that the dialog is shown and dismissed by this handler rather
	 * than on the worker thread. A show request is skipped while a dialog is already showing, so
	 * two fetches do not stack dialogs.
	 */
	private Handler handler = new Handler() {
		public void dispatchMessage(Message msg) {
			switch (msg.what) {
			case HANDLER_SHOWPROG:
				if (dialog == null || dialog.isShowing() == false)
					dialog = Utils.showProcessDialog(context);
				break;
			case HANDLER_CANCELPROG:
				if (dialog != null && dialog.isShowing())
					dialog.dismiss();
				break;
			default:
				break;
			}
		};
	};

	protected void onStart() {
		super.onStart();
	};

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.solvivo_guarantee);

		initView();
		initData();
	}

	private void initView() {
		// Must be set before the fragments are built, because they receive it.
		context = this;

		radioGroup = (RadioGroup) findViewById(R.id.solvivo_guarantee_rg);
		rb_prop = (MyRadioButton) findViewById(R.id.solvivo_guarantee_rb_prop);
		rb_comm = (MyRadioButton) findViewById(R.id.solvivo_guarantee_rb_comm);
		rb_fund = (MyRadioButton) findViewById(R.id.solvivo_guarantee_rb_fund);

		viewPager = (NoScrollViewPager) findViewById(R.id.solvivo_guarantee_viewpager);

		frag_comm = new CommissionGuaranteeFragment(context, mApp);
		frag_fund = new FundSupervisionFragment(context, this);
		frag_prop = new PropertyRightGuaranteeFragment(context, this);
		// Both arguments are ignored; this only installs a new adapter over the prebuilt
		// fragments.
		setFragment(0, null);
	}

	private void initData() {
		// A missing extra or any value other than 2 or 3 falls back to 1.
		toShow = getIntent().getIntExtra("toShow", 1);
		switch (toShow) {
		case 2:
		case 3:
			break;
		default:
			toShow = 1;
			break;
		}
		userInfo = mApp.getUserInfo();

		// 权限
		perm_comm = StringUtils.getPermission(userInfo.insurancestatus, 1);
		// Each flag tests insurancestatus with its own value; a false prop or fund flag makes the
		// matching fetch return without requesting.
		perm_prop = StringUtils.getPermission(userInfo.insurancestatus, 16);
		perm_fund = StringUtils.getPermission(userInfo.insurancestatus, 2);

		// 提取数据
		if (toShow == 2) {
			getPropData(true);
			Analytics.showPageView("搜房帮-" + UtilsLog.version
					+ "-A-列表-产权保障列表页");
		}
		else {getPropData();
			Analytics.showPageView("搜房帮-" + UtilsLog.version
					+ "-A-列表-资金监管列表页");}
		if (toShow == 3) {
			getFundData(true);
			Analytics.showPageView("搜房帮-" + UtilsLog.version
					+ "-A-列表-合同管理列表页");
		} else {
			Analytics.showPageView("搜房帮-" + UtilsLog.version
					+ "-A-列表-合同管理列表页");getFundData();}

		// Runs while the fetch threads may still be working, so tab selection does not wait for
		// data.
		setData();
	}

	private void setData() {
		setTitle("搜房网保障交易");

		// A fully transparent drawable hides the radio indicator, leaving only the button's own
		// background and text.
		rb_comm.setButtonDrawable(new ColorDrawable(0x00FFFFFF));
		rb_prop.setButtonDrawable(new ColorDrawable(0x00FFFFFF));
		rb_fund.setButtonDrawable(new ColorDrawable(0x00FFFFFF));

		// Listeners must be attached before performClick, or the click would check the button
		// without moving the pager.
		registerListner();

		switch (toShow) {
		case 1:
			rb_comm.performClick();
			break;
		case 2:
			rb_prop.performClick();
			break;
		case 3:
			rb_fund.performClick();
			break;
		}
	}

	/**
	 * 监听事件
	 */
	private void registerListner() {
		radioGroup.setOnCheckedChangeListener(this);
		viewPager.setOnPageChangeListener(this);
	}

	/**
	 * 填充fragment
	 * 
	 * @param frag
	 */
	private void setFragment(int left_right, Fragment frag) {
		MyFragAdapter fragAdapter = new MyFragAdapter(getSupportFragmentManager());
		viewPager.setAdapter(fragAdapter);	
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (resultCode) {
		// Result code 100 switches to the first tab and redisplays frag_comm.
		case 100:
			rb_comm.performClick();

			//刷新佣金 列表
			frag_comm.display();
			break;
		}
	}

	// 产权保障
	private void getPropData() {
		getPropData(false);
	}

	/**
	 * With showProg true the blocking dialog is used; otherwise the fragment shows its own
	 * updating state.
	 */
	private void getPropData(final boolean showProg) {
		if (perm_prop == false)
			return;

		new Thread() {
			public void run() {
				// Going offline only marks the fragment with an error; the request is still
				// attempted.
				if (Utils.isNetConn(context) == false) {
					frag_prop.setLinkError();
				}

				if (showProg)
					handler.sendEmptyMessage(HANDLER_SHOWPROG);
				else
					frag_prop.updating();

				HashMap<String, String> map = new HashMap<String, String>();
				map.put("messagename", "GetPropertySurveyOrderInfoList");
				map.put("city", userInfo.city);
				map.put("AgentId", userInfo.agentid);
				map.put("verifyCode", userInfo.verifycode);
				map.put("Page", page_prop + "");
				map.put("Pagesize", AgentConstants.PAGE_SIZE + "");
				QueryResult2<PropertyEntity> result;
				try {
					result = AgentApi.getQueryResult2ByPullXml(map, "order",
							PropertyEntity.class);
				} catch (Exception e) {
					e.printStackTrace();
					result = null;
				}

				if (result != null) {
					if (result.getList() != null && result.getList().size() > 0) {
						// More pages exist while sumcount exceeds the rows requested so far. With
						// sumcount 25 and a page size of 10, page 2 gives 25-20=5>0 (more), and
						// page 3 gives 25-30<0 (no more).
						frag_prop.initData(
								result.getList(),
								Integer.parseInt(result.sumcount) - AgentConstants.PAGE_SIZE
										* page_prop > 0);
					} else {
						frag_prop.initData(result.getList(), false);
					}
					// Advances even when the page came back empty, so the next request asks for
					// the following page.
					page_prop++;
				}else{
					frag_prop.setLinkError();
				}

				// Dismissed after success and after error alike, so the dialog never outlives the
				// request.
				if (showProg)
					handler.sendEmptyMessage(HANDLER_CANCELPROG);
			}
		}.start();
	}

	// 资金
	private void getFundData() {
		getFundData(false);
	}

	/**
	 * Same flow as getPropData, but for the fund list, with its own page counter and permission
	 * flag.
	 */
	private void getFundData(final boolean toShowProg) {
		if (perm_fund == false)
			return;

		new Thread() {
			public void run() {
				if (Utils.isNetConn(context) == false) {
					frag_fund.setLinkError();
				}

				if (toShowProg)
					handler.sendEmptyMessage(HANDLER_SHOWPROG);
				else
					frag_fund.updating();
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("messagename", "GetHousePaymentOrderInfoList");
				map.put("city", userInfo.city);
				map.put("AgentId", userInfo.agentid);
				map.put("verifyCode", userInfo.verifycode);
				map.put("Page", page_fund + "");
				map.put("Pagesize", AgentConstants.PAGE_SIZE + "");
				QueryResult2<HouseFund> result;
				try {
					result = AgentApi.getQueryResult2ByPullXml(map, "order",
							HouseFund.class);
				} catch (Exception e) {
					e.printStackTrace();
					result = null;
				}
				if (result != null) {
					if (result.getList() != null&& result.getList().size() > 0) {
						frag_fund.initData(
								result.getList(),
								Integer.parseInt(result.sumcount) - AgentConstants.PAGE_SIZE
										* page_fund > 0);
					} else {
						frag_fund.initData(result.getList(), false);
					}
					page_fund++;
				}else{
					frag_fund.setLinkError();
				}
				if (toShowProg)
					handler.sendEmptyMessage(HANDLER_CANCELPROG);
			}
		}.start();
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Maps each radio button to its pager index: comm 0, prop 1, fund 2.
		switch (checkedId) {
		case R.id.solvivo_guarantee_rb_comm:
			showComm();
			break;
		case R.id.solvivo_guarantee_rb_prop:
			showProp();
			break;
		case R.id.solvivo_guarantee_rb_fund:
			showFund();
			break;
		}
	}

	private void showComm() {
		// Without permission only a toast is shown; the page still switches, and its fragment
		// stays empty because no fetch ran.
		if (perm_comm == false) {
			Toast.makeText(context, "您暂时未开通此权限", Toast.LENGTH_SHORT).show();
		}

		viewPager.setCurrentItem(0);
	}

	private void showProp() {
		if (perm_prop == false) {
			Toast.makeText(context, "您暂时未开通此权限", Toast.LENGTH_SHORT).show();
		}
		
		viewPager.setCurrentItem(1);
	}

	private void showFund() {
		if (perm_fund == false) {
			Toast.makeText(context, "您暂时未开通此权限", Toast.LENGTH_SHORT).show();
		}
		
		viewPager.setCurrentItem(2);
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
		
	}

	@Override
	public void onPageSelected(int arg0) {
		// Mirrors the pager position back onto the radio group. The resulting onCheckedChanged
		// sets the same item again, so the sync stops there.
		switch (arg0) {
		case 0:
			rb_comm.setChecked(true);
			break;
		case 1:
			rb_prop.setChecked(true);
			break;
		case 2:
			rb_fund.setChecked(true);
			break;
		}
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
		
	}

	/**
	 * Hands out the same prebuilt fragment instances in the index order that onCheckedChanged and
	 * onPageSelected use.
	 */
	class MyFragAdapter extends FragmentStatePagerAdapter{

		public MyFragAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int arg0) {
			Fragment fragment = null;
			switch (arg0) {
			case 0:
				fragment = frag_comm;
				break;
			case 1:
				fragment = frag_prop;
				break;
			case 2:
				fragment = frag_fund;
				break;
			}
			return fragment;
		}

		/**
		 * Must stay at 3 to match the three radio buttons and the cases in getItem.
		 */
		@Override
		public int getCount() {
			return 3;
		}		
		
	}
	
	/**
	 * Views inside the fragments report here because the fragments were given this activity as
	 * their listener. A "more" tap names its list in the view tag, and the phone icons carry the
	 * number in their tag.
	 */
	public void onClick(View v) {
		super.onClick(v);
		String tag;
		switch (v.getId()) {
		// 显示更多
		case R.id.more:
			tag = (String) v.getTag();
			if ("prop".equals(tag))
				getPropData();
			else if ("fund".equals(tag))
				getFundData();
			break;
		// The error views retry with the blocking dialog. Their page counters were not advanced,
		// so the same page is requested again.
		case R.id.fund_supervision_ll_error:
			getFundData(true);
			break;
		case R.id.fund_supervision_item_iv_phone:
			String phone = (String) v.getTag();
			getPhoneDialog(context, phone, true);
			break;
		case R.id.property_guarantee_ll_error:
			getPropData(true);
			break;
		case R.id.property_guarantee_item_iv_phone:
			String mobile = (String) v.getTag();
			getPhoneDialog(context, mobile, true);
			break;
		}
	}

	/**
	 * Reuses an existing dialog layout, hiding its two balance views and putting the number in the
	 * title view; flag is passed straight to dialPhone.
	 */
	private void getPhoneDialog(final Context mContext, final String num, final boolean flag) {
		View dialogView = LayoutInflater.from(mContext).inflate(R.layout.dialog_qiangweituo_money, null);
		TextView tv_title = (TextView)dialogView.findViewById(R.id.tv_title);
		TextView tv_red_balance = (TextView)dialogView.findViewById(R.id.tv_red_balance);
		tv_red_balance.setVisibility(View.GONE);
		TextView tv_account_balance = (TextView)dialogView.findViewById(R.id.tv_account_balance);
		tv_account_balance.setVisibility(View.GONE);
		tv_title.setText(num);
		new AlertDialog.Builder(mContext)
		.setOnKeyListener(new DialogInterface.OnKeyListener() {
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				// Dismisses on the back key and consumes the event; other keys pass through.
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					dialog.dismiss();
					return true;
				}
				return false;
			}
		})
		
		.setTitle("")
		.setView(dialogView)
		.setPositiveButton("取消",
				new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}
				)
		.setNegativeButton("呼叫",
				new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {
						// For a number with an extension, spaces are removed and 转 becomes a
						// comma, so "400 123 转 456" dials "400123,456". The comma works as a pause
						// in dial strings.
						if (num.contains("转")) {
							String numother = num.replace(" ", "");
							numother = numother.replace("转", ",");
							IntentUtils.dialPhone(mContext, numother, flag);
						} else {
							IntentUtils.dialPhone(mContext, num, flag);
						}
						Analytics.trackEvent("搜房帮-" + UtilsLog.version +
								"-A -预约详情页", "点击", "确认拨打电话");
					}
				}
				)
		.show();
		
	}
}
