/*
 * Shows a sell-house assistant screen with two grids of shortcut tiles that each open another
 * activity. onCreate picks how to set the layout from the "ishome" extra, finds the views, fills
 * one tile list per grid, registers listeners and then attaches adapters. A single click listener
 * serves both grids: it tells them apart by the clicked parent and switches on the tile's windowId
 * to pick the activity. Most launches pass "ishome"="home" to the next screen.
 */
package com.solvivo.agent.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agent.adapter.FunctionsAdapter;
import com.solvivo.agent.entity.Function;
import com.solvivo.agent.utils.UtilsLog;
import com.solvivo.agent.utils.analytics.Analytics;
import com.solvivo.agent.widget.MyGridView;

import java.util.ArrayList;
import java.util.List;

public class SellHouseAssistantIndexActivity extends BaseActivity implements
		MainActivity.OnClickRightBtnListener {

	private MyGridView gv_function, gv_function_hori;

	private List<Function> functions_gv;

	private FunctionsAdapter mAdapter;

	private List<Function> functions_gv_hori;

	private FunctionsAdapter mAdapter_hori;

	private TextView tv_title;

	private LinearLayout ll_title;

	private LinearLayout ll_gray;

	private LinearLayout ll_takephoto;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Only the exact value "home" uses setView with a title; a missing extra or any other
		// value falls back to a plain setContentView.
		String fromhome = getIntent().getStringExtra("ishome");
		if (fromhome != null) {
			if ("home".equals(fromhome)) {
				setView(R.layout.trade_support_index_layout);
				setTitle("卖房助手");
			} else {
				setContentView(R.layout.trade_support_index_layout);
			}
		} else {
			setContentView(R.layout.trade_support_index_layout);
		}
		// initView must run first, because registerListeners and setAdapter use the grid fields it
		// assigns; both lists must also be filled before their adapters are built.
		initView();
		initializeData_gv();
		initializeData_gv_hori();
		registerListeners();
		// The two adapters differ only in their list and the last argument (0 or 1).
		mAdapter = new FunctionsAdapter(mContext, functions_gv, 0);
		mAdapter_hori = new FunctionsAdapter(mContext, functions_gv_hori, 1);
		gv_function.setAdapter(mAdapter);
		gv_function_hori.setAdapter(mAdapter_hori);
		Analytics.showPageView("搜房帮-" + UtilsLog.version + "-A-列表-卖房助手列表页");
	}

	/**
	 * 初始化界面控件
	 */
	private void initView() {
		gv_function = (MyGridView) findViewById(R.id.gv_function);
		gv_function_hori = (MyGridView) findViewById(R.id.gv_function_hori);
		tv_title = (TextView) findViewById(R.id.tv_title);
		ll_title = (LinearLayout) findViewById(R.id.ll_title);
		ll_title.setVisibility(View.VISIBLE);
		tv_title.setText("房天下计算器");
		ll_gray = (LinearLayout) findViewById(R.id.ll_gray);
		ll_gray.setVisibility(View.VISIBLE);
		ll_takephoto = (LinearLayout) findViewById(R.id.ll_takephoto);
		ll_takephoto.setVisibility(View.VISIBLE);
	}

	/**
	 * Tile order here fixes the click positions. For example, usertype "1" with sendmessageisopen
	 * "1" gives three tiles with windowIds 150, 164, 123. Usertype "2" checks czsendmessageisopen
	 * instead and uses 165. Any other usertype, or a closed flag, gives only two tiles.
	 */
	private void initializeData_gv() {
		functions_gv = new ArrayList<Function>();
		functions_gv.add(new Function("扫一扫", 150,
				R.drawable.capture));
		if ("1".equals(mApp.getUserInfo().eb_usertype)) {
			if ("1".equals(mApp.getUserInfo().sendmessageisopen)) {
				functions_gv.add(new Function("发短信", 164,
						R.drawable.sendmsg));
			}
		} else if ("2".equals(mApp.getUserInfo().eb_usertype)) {
			if ("1".equals(mApp.getUserInfo().czsendmessageisopen)) {
				functions_gv.add(new Function("发短信", 165,
						R.drawable.sendmsg));
			}
		}
		functions_gv.add(new Function("楼盘字典", 123,
				R.drawable.estate_dict));
	}

	/**
	 * These tiles use the constructor without a drawable resource.
	 */
	private void initializeData_gv_hori() {
		functions_gv_hori = new ArrayList<Function>();
		functions_gv_hori.add(new Function("查房价", 113));
		functions_gv_hori.add(new Function("房贷计算器", 112));
		functions_gv_hori.add(new Function("税费计算器", 127));
	}

	/**
	 * One listener object serves both grids; onItemClick compares the parent against each grid
	 * field.
	 */
	private void registerListeners() {
		gv_function.setOnItemClickListener(onitemclicklistener);
		gv_function_hori.setOnItemClickListener(onitemclicklistener);
		ll_takephoto.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent mIntent=new Intent(mContext,SSPListNewActivity.class);
				// The static flag is set before startActivity so the started screen can read it.
				SSPListNewActivity.isFromMain=true;
				mIntent.putExtra("ishome", "home");
				startActivity(mIntent);
			}
		});
	}

	/**
	 * The three interface callbacks are left empty, so these buttons do nothing on this screen.
	 */
	@Override
	public void handlerRightBtn() {
	}

	@Override
	public void handlerRightBtn2() {
	}

	@Override
	public void handlerMiddle() {
	}

	AdapterView.OnItemClickListener onitemclicklistener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			Intent mIntent = new Intent();
			// position indexes the list for the grid that was clicked, so it depends on the list
			// keeping the order it was built in.
			if (parent == gv_function) {
				Function function = functions_gv.get(position);
				if (function != null) {
					switch (function.windowId) {
					case 123:// 楼盘字典
						mIntent = new Intent(mContext, XQListActivity.class);
						mIntent.putExtra("ishome", "home");
						startActivity(mIntent);
						break;
					case 124: // 待办提醒
						mIntent = new Intent(mContext,
								CalendarRemindTabActivity.class);
						mIntent.putExtra("ishome", "home");
						startActivity(mIntent);
						break;
					case 164:// 发短信
						mIntent = new Intent(mContext,
								SendMsgHomeActivity.class);
						mIntent.putExtra("ishome", "home");
						mIntent.putExtra("isfrom", "dian");
						startActivity(mIntent);
						break;
					// Same target as 164, but "isfrom" is "zu" instead of "dian", so both message
					// types share one screen.
					case 165:// 出租发短信
						mIntent = new Intent(mContext,
								SendMsgHomeActivity.class);
						mIntent.putExtra("ishome", "home");
						mIntent.putExtra("isfrom", "zu");
						startActivity(mIntent);
						break;
					// The scanner is started with no extras.
					case 150:// 扫一扫
						mIntent = new Intent(mContext, CaptureActivity.class);
						startActivity(mIntent);
						break;
					// A windowId with no case here is ignored and nothing is started.
					default:
						break;
					}
				}
			} else if (parent == gv_function_hori) {
				Function function = functions_gv_hori.get(position);
				if (function != null) {
					switch (function.windowId) {
					case 113: // 查房价
						mIntent = new Intent(mContext, AssessActivity.class);
						mIntent.putExtra("ishome", "home");
						startActivity(mIntent);
						break;
					case 112: // 贷款计算器
						mIntent = new Intent(mContext,
								LoanComputeActivity.class);
						mIntent.putExtra("ishome", "home");
						startActivity(mIntent);
						break;
					case 127:// 税费计算器
						mIntent = new Intent(mContext,
								TaxComputeActivity.class);
						mIntent.putExtra("ishome", "home");
						startActivity(mIntent);
						break;
					default:
						break;
					}
				}
			}
		}
	};

}
