/*
 * Lists the user's bank cards. On each resume it reads the user's bankcardisvalidate flag: "1"
 * starts GetUserCardsTask, and any other value shows only the no-card add button. GetUserCardsTask
 * builds a JSON body of accredit id, user id and call time, DES-encrypts it into a single param
 * field and requests GetUserBankCardList. Back on the main thread, it refills the list the adapter
 * was built on. Both add buttons open AddBankCardActivity with request code 200; returning resumes
 * this activity, which re-reads the flag and reloads.
 */
package com.solvivo.agentcloud.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.solvivo.R;
import com.solvivo.agentcloud.adapter.MyBankCardListAdapter;
import com.solvivo.agentcloud.entity.BankCard;
import com.solvivo.agentcloud.entity.QueryResult;
import com.solvivo.agentcloud.net.AgentApi;
import com.solvivo.agentcloud.ui.MyListView;
import com.solvivo.agentcloud.utils.DES;
import com.solvivo.agentcloud.utils.Utils;
import com.solvivo.agentcloud.utils.UtilsLog;
import com.solvivo.agentcloud.utils.analytics.Analytics;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * 我的银行卡列表页
 */

public class MyBankCardActivity extends BaseActivity {
	private LinearLayout ll_error, ll_title;
	private ScrollView scrollView;
	private MyListView lv_cards;
	private Button btn_cards;// 添加银行卡
	private Button btn_nocard;// 显示无银行卡
	private View line_bottom;
	private ArrayList<BankCard> cards;
	private MyBankCardListAdapter adapter;
	private String bankcardisvalidate;
	private BankCard card;
	private Dialog dialog;
	/**
	 * Formats the calltime value placed inside the encrypted request, down to the second in the
	 * device's local time.
	 */
	private SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");// 加密时间数据格式

	private int index = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setView(R.layout.mybankcard);
		this.setTitle("我的银行卡");
		initView();
		// initData must run before onResume, which logs cards.size() and starts the task that
		// fills cards. onCreate always precedes the first onResume.
		initData();
		registerListener();
	}

	@Override
	protected void onStart() {
		super.onStart();
		Analytics.showPageView("搜房帮-5.0.0-A-我的-设置-安全设置-我的银行卡页");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Closes the loading dialog if the activity is destroyed while a request is still running.
		// Otherwise only onPostExecute would dismiss it.
		if (null != dialog && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		UtilsLog.i("info", "onResume..." + mApp.getUserInfo().bankcardisvalidate);
		// 检查银行卡状态，并把值存进来
		bankcardisvalidate = mApp.getUserInfo().bankcardisvalidate;
		if ("1".equals(bankcardisvalidate)) {
			// 银行卡已经添加，请求接口，获得用户所有银行卡
			UtilsLog.i("info", "cards=" + cards.size());
			new GetUserCardsTask().execute();
		} else {
			// No card on record: hide the error view, the list, its divider and the list-mode add
			// button, leaving only btn_nocard.
			ll_error.setVisibility(View.GONE);
			btn_nocard.setVisibility(View.VISIBLE);
			btn_cards.setVisibility(View.GONE);
			lv_cards.setVisibility(View.GONE);
			line_bottom.setVisibility(View.GONE);
		}
	}

	private void initData() {
		cards = new ArrayList<BankCard>();
		// onPostExecute refills this list in place with clear/addAll rather than replacing it,
		// then notifies the adapter built on it.
		adapter = new MyBankCardListAdapter(mContext, cards, "0");
		lv_cards.setAdapter(adapter);
	}

	/**
	 * 获取控件信息
	 */
	private void initView() {
		ll_error = (LinearLayout) findViewById(R.id.ll_error);
		ll_title = (LinearLayout) findViewById(R.id.ll_title);
		scrollView = (ScrollView) findViewById(R.id.scrollView);
		lv_cards = (MyListView) findViewById(R.id.lv_cards);
		line_bottom = (View) findViewById(R.id.line_bottom);
		btn_cards = (Button) findViewById(R.id.btn_cards);
		btn_nocard = (Button) findViewById(R.id.btn_nocard);
	}

	/**
	 * 添加监听事件
	 */
	private void registerListener() {
		btn_nocard.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
                Analytics.trackEvent("搜房帮-"+UtilsLog.version+"-A-提现安全设置页-我的银行卡页", "点击", "添加银行卡");
				Intent intent = new Intent(MyBankCardActivity.this, AddBankCardActivity.class);
				startActivityForResult(intent, 200);
				index = 2;
			}
		});
		btn_cards.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
                Analytics.trackEvent("搜房帮-"+UtilsLog.version+"-A-提现安全设置页-我的银行卡页", "点击", "添加银行卡");
				Intent intent = new Intent(MyBankCardActivity.this, AddBankCardActivity.class);
				startActivityForResult(intent, 200);
				index = 2;
			}
		});

		// Tapping the error view hides it and runs the same card request again.
		ll_error.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				ll_error.setVisibility(View.GONE);
				new GetUserCardsTask().execute();
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		UtilsLog.i("info", "requestCode=" + requestCode + ".....resultCode=" + resultCode);
		// Only logs here. The reload happens in onResume, which runs after this callback.
		if (requestCode == 200 && resultCode == Activity.RESULT_OK) {
			// 添加银行卡成功，返回的页面
			UtilsLog.i("info", "onActivityResult....." + mApp.getUserInfo().bankcardisvalidate);
		}
	}

	/**
	 * 获取当前用户的所有银行卡
	 */
	class GetUserCardsTask extends AsyncTask<Void, Void, QueryResult<BankCard>> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The dialog is created only when the activity is not finishing. onPostExecute and
			// onDestroy null-check it before dismissing.
			if (!MyBankCardActivity.this.isFinishing())
				dialog = Utils.showProcessDialog(mContext, "正在加载...");
		}

		@Override
		protected QueryResult<BankCard> doInBackground(Void... arg0) {
			// 加密数据
			HashMap<String, String> map = new HashMap<String, String>();
			Map<String, String> map1 = new HashMap<String, String>();
			map.put("accreditid", "YOUR_ACCREDIT_ID");
			map.put("passportid", mApp.getUserInfo().userid);
			map.put("calltime", format.format(new Date()));

			String param = "";
			try {
				// 将数据生成json格式字符串，并加密
				param = DES.encodeDES(Utils.getJsonStr(map), DES.password, DES.password);
				map1.put("param", param);
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			map1.put("messagename", "GetUserBankCardList");
			QueryResult<BankCard> cards = null;
			try {
				// Parses each "item" element into a BankCard. On any exception cards stays null,
				// which onPostExecute shows as the retry view.
				cards = AgentApi.getQueryResultByPullXml(map1, "item", BankCard.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return cards;
		}

		@Override
		protected void onPostExecute(QueryResult<BankCard> result) {
			if (null != dialog && dialog.isShowing()) {
				dialog.dismiss();
			}
			// A null result shows the retry view. An empty list matches neither branch, so the
			// views stay as they were.
			if (null == result) {
				ll_error.setVisibility(View.VISIBLE);
				btn_nocard.setVisibility(View.GONE);
				btn_cards.setVisibility(View.GONE);
				lv_cards.setVisibility(View.GONE);
				line_bottom.setVisibility(View.GONE);
			}

			if (null != result && result.getList().size() > 0) {
				UtilsLog.i("info", result.getList().size() + "++++");
				ll_error.setVisibility(View.GONE);
				btn_nocard.setVisibility(View.GONE);
				btn_cards.setVisibility(View.VISIBLE);
				lv_cards.setVisibility(View.VISIBLE);
				line_bottom.setVisibility(View.VISIBLE);
				// Clearing first drops cards from a previous load, so repeated resumes do not
				// duplicate entries.
				cards.clear();
				cards.addAll(result.getList());
				UtilsLog.i("info", cards.size() + "++++");
				adapter.notifyDataSetInvalidated();
				adapter.notifyDataSetChanged();
			}

		}

	}

}
