/*
 * Shows the agent's daily check-in month as a grid and submits today's check-in. onCreate picks
 * the layout, starts location, binds views and then loads the month through SigneveryAsyncTask.
 * That task copies its result fields into activity state, which initdata draws through gvAdapter.
 * Tapping the sign button runs dosignAsyncTask, which sends the coordinates stored by the location
 * callbacks plus the reward data of the entry at the current streak index. A successful check-in
 * reloads the month, either at once or when the surprise dialog closes. Both tasks share the
 * single signprogressdialog field and the ll_main/ll_error views.
 */
package com.solvivo.agent.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agent.entity.LocationInfo;
import com.solvivo.agent.entity.QueryResult3;
import com.solvivo.agent.entity.Signedresult;
import com.solvivo.agent.entity.Signeveryday;
import com.solvivo.agent.fenbao.Utils;
import com.solvivo.agent.manager.SolvivoLocationManager;
import com.solvivo.agent.net.AgentApi;
import com.solvivo.agent.widget.FourLineView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 每日签到页面
 */
public class SignNewActivity extends BaseActivity implements SolvivoLocationManager.SolvivoLocationListener{


	/**
	 * Shared manager taken from the application; this activity registers itself as its listener in
	 * preparedate.
	 */
	private SolvivoLocationManager solvivoLocationManager;

	private TextView signtextview1, signtextmonth, signtextviewjifen, signtextviewhongbao, signtextviewcash, signtextviewjiayoubao;
	/**
	 * Number of days in the loaded month, from getMaxDayByYearMonth. It sizes the placeholder grid
	 * when the server sends no days, and stays 0 until a load succeeds.
	 */
	private int currentmonthdays;
	private GridView gv;
	private Button signbutton;
	// 签到相关字段
	private String Todayissign, signdays, totalscore, totalredbag, totalcash, totaljiyoubao, currentmonth, isSignAward,
			awardType, rewardCount;
	/**
	 * Display names indexed by month minus one, so server month "1" maps to index 0.
	 */
	private String[] En_months;
	/**
	 * signx/signy hold longitude/latitude as text from the location callbacks and stay null until
	 * one callback has run; the other two hold the surprise text and link from the last successful
	 * check-in.
	 */
	private String signx, signy, suprisetext, supriselink;
	private SigneveryAsyncTask signeveryAsyncTask;
	private dosignAsyncTask dosignasynctask;
	Dialog signprogressdialog;
	/**
	 * Days exactly as returned by the server; null until the first successful load.
	 */
	private List<Signeveryday> list;
	/**
	 * Days in server order; dosignAsyncTask indexes it by the streak count, so it must keep that
	 * order.
	 */
	List<Signeveryday> listStr = new ArrayList<Signeveryday>();
	/**
	 * The same days reordered row by row for the grid by getDataList; only the adapter reads it.
	 */
	List<Signeveryday> listStr2 = new ArrayList<Signeveryday>();
	gvAdapter mAdapter;
	/**
	 * Grid row width used by getDataList; gvAdapter uses a literal 7 for the same rows, so both
	 * must change together.
	 */
	int num = 7;
	private DisplayMetrics metrics;
	String fromhome;
	private LinearLayout ll_header_left, ll_header_right, ll_error;
	private TextView tv_header_left;
	private AlertDialog alertDialog;
	private RelativeLayout ll_main;

	/**
	 * Order matters: preparedate sets the layout, which initview needs for findViewById, and
	 * initlistener needs those views before showview starts the first load.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		preparedate();
		initview();
		initlistener();
		showview();
	}

	private void preparedate() {		
		fromhome=getIntent().getStringExtra("ishome");

		// With extra ishome equal to "home" the layout goes through BaseActivity's setView with a
		// title; any other value, or no extra, uses setContentView directly.
		if (fromhome != null && fromhome.equals("home")) {
			setView(R.layout.signeveryday);
			setTitle("今日签到");
		} else {
			setContentView(R.layout.signeveryday);
		}
		
		// Location starts here, before any load, so coordinates are likely stored by the time the
		// user taps the sign button.
		solvivoLocationManager = mApp.getSolvivoLocationManager();
		solvivoLocationManager.setSolvivoLocationListener(this);
		solvivoLocationManager.startLocation();
		

	}

	private void initlistener() {

		// The error view doubles as a retry button: tapping it reloads the month.
		ll_error.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showview();

			}
		});
		signbutton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				dosign();
			}
		});

	}

	/**
	 * A running check-in task is cancelled before a new one starts, so only the newest task
	 * reaches onPostExecute; AsyncTask calls onCancelled instead for cancelled tasks.
	 */
	private void dosign() {

		if (dosignasynctask != null && dosignasynctask.getStatus() == AsyncTask.Status.RUNNING) {
			dosignasynctask.cancel(true);

		}
		dosignasynctask = new dosignAsyncTask();
		dosignasynctask.execute();

	}


	/**
	 * Reloads the month, cancelling any running load first so only the latest result reaches the
	 * views. It is called on start, on retry, after a check-in without a surprise, and when the
	 * surprise dialog closes.
	 */
	private void showview() {
		if (signeveryAsyncTask != null && signeveryAsyncTask.getStatus() == AsyncTask.Status.RUNNING) {
			signeveryAsyncTask.cancel(true);
		}
		signeveryAsyncTask = new SigneveryAsyncTask();
		signeveryAsyncTask.execute();

	}

	/**
	 * Draws the state copied by SigneveryAsyncTask. It also runs after a result other than "1";
	 * the fields then keep the values from the last successful load, or stay empty if there was
	 * none.
	 */
	private void initdata() {

		if (Todayissign != null && signdays != null) {
			// Nothing in this class re-enables the button, so once disabled here or below it stays
			// disabled for this activity.
			if (Todayissign.equals("1")) {
				signbutton.setEnabled(false);
				signbutton.setText("连续签到：" + signdays + "天");
			}
		}
		if (totalscore != null && totalredbag != null && totalcash != null) {
			signtextviewjifen.setText(totalscore + "积分");
			signtextviewhongbao.setText(totalredbag + "个");
			signtextviewcash.setText(totalcash + "元");
			// The extra row pair is shown only when the server sent topref; the other three totals
			// are written only when all three are present.
			if (totaljiyoubao != null) {
				signtextview1.setVisibility(View.VISIBLE);
				signtextviewjiayoubao.setVisibility(View.VISIBLE);
				signtextviewjiayoubao.setText(totaljiyoubao + "个");
			} else {
				signtextview1.setVisibility(View.GONE);
				signtextviewjiayoubao.setVisibility(View.GONE);
			}
		}

		if (currentmonth != null) {
			// The month text is parsed as a number: "3" gives index 2, the March entry.
			signtextmonth.setText(En_months[Integer.parseInt(currentmonth) - 1]);
		}

		// Without days from the server, currentmonthdays blank cells are built with every flag
		// "0", which getView draws as plain unsigned days. Signing is disabled because there is no
		// entry to read reward data from.
		if (list != null && !list.isEmpty()) {
			listStr = list;
		} else {
			// 没有数据时按当月天数生成空白格子
			listStr = new ArrayList<Signeveryday>();
			for (int i = 0; i < currentmonthdays; i++) {
				Signeveryday object = new Signeveryday();
				object.rewardcount = "0";
				object.type = "0";
				object.status = "0";
				object.category = "0";
				listStr.add(object);
			}
			signbutton.setEnabled(false);
		}
		// The adapter gets the reordered copy; listStr itself stays in server order for
		// dosignAsyncTask.
		listStr2 = getDataList(listStr);

		metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		float density = metrics.density;
		// Fixed cell height of 82dp converted to pixels and rounded: density 2.0 gives 82 * 2.0 +
		// 0.5 = 164.5, cast to 164. It must be set before the adapter is created because getView
		// reads it.
		item_height = (int) (82 * density + 0.5f);
		// A new adapter is set on each load, so the grid is rebuilt rather than notified.
		mAdapter = new gvAdapter(SignNewActivity.this, listStr2);
		gv.setAdapter(mAdapter);
	}

	private void initview() {
		ll_main = (RelativeLayout) findViewById(R.id.ll_main);
		ll_error = (LinearLayout) findViewById(R.id.ll_error);
		gv = (GridView) findViewById(R.id.gv);
		ll_header_left = (LinearLayout) findViewById(R.id.ll_header_left);
		ll_header_right = (LinearLayout) findViewById(R.id.ll_header_right);
		tv_header_left = (TextView) findViewById(R.id.tv_header_left);
		ll_header_left.setVisibility(View.VISIBLE);
		ll_header_right.setVisibility(View.GONE);
		tv_header_left.setText("返回");
		signbutton = (Button) findViewById(R.id.signeveryday_tutton);
		signtextviewjifen = (TextView) findViewById(R.id.signeveryday_tv_bottomjifen);
		signtextviewhongbao = (TextView) findViewById(R.id.signeveryday_tv_bottomhongbao);
		signtextviewcash = (TextView) findViewById(R.id.signeveryday_tv_bottomcash);
		signtextviewjiayoubao = (TextView) findViewById(R.id.signeveryday_tv_bottomjiayoubao);
		signtextview1 = (TextView) findViewById(R.id.signeveryday_tv_bottom7);
		signtextmonth = (TextView) findViewById(R.id.signeveryday_tv_month);
		En_months = new String[] { "一月-JANUARY", "二月-FEBRUARY", "三月-MARCH", "四月-APRIL", "五月-MAY", "六月-JUNE",
				"七月-JULY", "八月- AUGUST", "九月-SEPTEMBER", "十月-OCTOBER", "十一月-NOVEMBER", "十二月-DECEMBER" };

	}

	/**
	 * Reorders days into a snake path of seven-day rows: rows 1 and 3 run forwards, rows 2 and 4
	 * run backwards, and every day from index 28 on is appended in order. For a 31-day month the
	 * output is 0-6, 13-7, 14-20, 27-21, 28, 29, 30.
	 */
	private List<Signeveryday> getDataList(List<Signeveryday> list) {
		List<Signeveryday> listdata = new ArrayList<Signeveryday>();
		int listsize = list.size();
		// Each block copies a row only when the whole row exists. A list shorter than seven
		// therefore yields an empty list, and days past the last full row below index 28 are not
		// copied.
		if (listsize >= num) {
			for (int i = 0; i < num; i++) {
				listdata.add(list.get(i));
			}
		}

		if (listsize >= num*2) {
			// The second row is copied backwards, from index 13 down to 7.
			for (int i = num*2 - 1; i >= num; i--) {
				listdata.add(list.get(i));
			}
		}

		if (listsize >= num*3) {
			for (int i = num*2; i < num*3; i++) {
				listdata.add(list.get(i));
			}
		}
		
		if (listsize >= num*4) {
			for (int i = num*4 - 1; i >= num*3; i--) {
				listdata.add(list.get(i));
			}
			// The tail after index 27 is copied forwards, as many items as remain.
			for (int i = num*4; i < list.size(); i++) {
				listdata.add(list.get(i));
			}
		}

		return listdata;

	}


	 /**
	  * Cell height in pixels, set by initdata and read by every getView call.
	  */
	 int item_height;

	/**
	 * Loads the month's days and totals. A null from doInBackground means the request failed or
	 * threw, and the screen then shows the error view.
	 */
	private class SigneveryAsyncTask extends AsyncTask<Void, Void, QueryResult3<Signeveryday>> {
		/**
		 * Set when the user cancels the progress dialog; doInBackground reads it only once, before
		 * building the request.
		 */
		private boolean iscancel;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			ll_main.setVisibility(View.GONE);
			ll_error.setVisibility(View.GONE);
			dismissDialog();
			signprogressdialog = Utils.showProcessDialog(mContext, "正在加载...");
			// Cancelling the dialog swaps to the error view, whose click listener retries; the
			// AsyncTask itself is not cancelled here.
			signprogressdialog.setOnCancelListener(new android.content.DialogInterface.OnCancelListener() {

				@Override
				public void onCancel(DialogInterface dialog) {
					iscancel = true;
					signprogressdialog.dismiss();
					signprogressdialog = null;
					ll_error.setVisibility(View.VISIBLE);
					ll_main.setVisibility(View.GONE);

				}
			});
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			signprogressdialog.dismiss();
		}

		@Override
		protected QueryResult3<Signeveryday> doInBackground(Void... params) {
			QueryResult3<Signeveryday> querysignlist = null;

			if (!iscancel) {
				try {
					Map<String, String> map = new HashMap<String, String>();
					Map<String, Boolean> isCDATAMap = new HashMap<String, Boolean>();
					// AppSignList request for the current agent; signDateInt is sent empty.
					map.put("messagename", "AppSignList");
					map.put("agentId", mApp.getUserInfo().agentid);
					map.put("city", mApp.getUserInfo().city);
					map.put("verifyCode", mApp.getUserInfo().verifycode);
					map.put("signDateInt", "");
					// Response field names, each flagged true, are passed to AgentApi with the
					// list element name "list"; the fields read in onPostExecute are among them.
					isCDATAMap.put("result", true);
					isCDATAMap.put("message", true);
					isCDATAMap.put("month", true);
					isCDATAMap.put("tadayissign", true);
					isCDATAMap.put("continuoussigndays", true);
					isCDATAMap.put("score", true);
					isCDATAMap.put("comredbag", true);
					isCDATAMap.put("cash", true);
					isCDATAMap.put("topref", true);
					isCDATAMap.put("year", true);
					querysignlist = AgentApi.getQueryResultByPullXmlByYxd1(map, "list", Signeveryday.class, isCDATAMap);
				} catch (Exception e) {
					// Any exception from building the request or parsing leaves the result null,
					// which onPostExecute treats as a network failure.
					e.printStackTrace();
				}

			}
			return querysignlist;
		}

		@Override
		protected void onPostExecute(QueryResult3<Signeveryday> queryresult) {
			super.onPostExecute(queryresult);
			// Skips all view updates for a task cancelled through AsyncTask, such as one replaced
			// by a newer showview call.
			if(!isCancelled()){
				dismissDialog();
				if (queryresult != null) {
					// "1" marks success; any other value shows the server message and the error
					// view.
					if ("1".equals(queryresult.result)) {
						ll_error.setVisibility(View.GONE);
						ll_main.setVisibility(View.VISIBLE);
						list = queryresult.getList();
						Todayissign = queryresult.tadayissign;
						currentmonth = queryresult.month;
						signdays = queryresult.continuoussigndays;
						totalscore = queryresult.score;
						totalredbag = queryresult.comredbag;
						totalcash = queryresult.cash;
						totaljiyoubao = queryresult.topref;
						// year and month arrive as numeric strings. The day count is used only
						// when the server list is empty.
						currentmonthdays = getMaxDayByYearMonth(Integer.parseInt(queryresult.year),
								Integer.parseInt(queryresult.month)); 

					} else {
						Utils.toast(mContext, queryresult.message);
						ll_error.setVisibility(View.VISIBLE);
						ll_main.setVisibility(View.GONE);

					}
					// Redraws in both branches; initdata draws stale or empty state as described
					// there.
					initdata();
				}else {
					// Null means there is no parsed response, so only the generic network toast is
					// shown.
					ll_error.setVisibility(View.VISIBLE);
					ll_main.setVisibility(View.GONE);
					Utils.toastFailNet(mContext);
				}
			}
		}

	}

	/**
	 * Submits today's check-in. On success it updates the streak and may show the surprise dialog.
	 */
	private class dosignAsyncTask extends AsyncTask<Void, Void, Signedresult> {
		private boolean cancelfalg;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dismissDialog();
			signprogressdialog = Utils.showProcessDialog(mContext, "正在签到...");
			// Cancelling the dialog shows the error view; cancelfalg stops the request only if it
			// is set before doInBackground checks it.
			signprogressdialog.setOnCancelListener(new android.content.DialogInterface.OnCancelListener() {

				@Override
				public void onCancel(DialogInterface dialog) {
					cancelfalg = true;
					signprogressdialog.dismiss();
					signprogressdialog = null;
					ll_error.setVisibility(View.VISIBLE);
					ll_main.setVisibility(View.GONE);

				}
			});

			if (listStr != null) {
				// signdays is used as an index into the server-order list: signdays "3" reads
				// listStr.get(3), the fourth entry. Its category, type and reward count are sent
				// with the check-in.
				Signeveryday mSigneveryday = listStr.get(Integer.parseInt(signdays));
				isSignAward = mSigneveryday.category;
				awardType = mSigneveryday.type;
				rewardCount = mSigneveryday.rewardcount;
			}

		}

		@Override
		protected Signedresult doInBackground(Void... params) {
			Signedresult signresult = null;
			if (cancelfalg) {
				return null;
			} else {
				try {
					Map<String, String> map = new HashMap<String, String>();
					map.put("messagename", "AppSign");
					map.put("city", mApp.getUserInfo().city);
					map.put("agentId", mApp.getUserInfo().agentid);
					// Coordinates as stored by locationSuccess or restored by locationError.
					map.put("signX", signx);
					map.put("signY", signy);
					map.put("isSignAward", isSignAward);
					map.put("awardType", awardType);
					map.put("rewardCount", rewardCount);
					map.put("verifyCode", mApp.getUserInfo().verifycode);
					signresult = AgentApi.getBeanByPullXmlForSubmitQuestion(map, Signedresult.class);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			return signresult;
		}

		@Override
		protected void onPostExecute(Signedresult result) {
			super.onPostExecute(result);
			if(!isCancelled()){
				dismissDialog();
				if (result != null) {
					// On success the streak comes from the response and the button is locked; the
					// grid is refreshed by the reload on one of the paths below.
					if ("1".equals(result.result)) {
						Todayissign = "1";
						signdays = result.continuoussignnum;
						signbutton.setEnabled(false);
						signbutton.setText("连续签到：" + signdays + "天");
						// A surprise with a non-empty link gets a dialog that can open it; without
						// a link the dialog only shows the text. Either way, an empty text falls
						// back to a default message.
						if (result.issurprice != null && "1".equals(result.issurprice)) {
							if (result.surpriselink != null && !result.surpriselink.isEmpty()) {
								supriselink = result.surpriselink;
								if (result.surprisetext != null && !result.surprisetext.isEmpty()) {
									suprisetext = result.surprisetext;
								} else {
									suprisetext = "您触发了惊喜！";
								}
								signdialog(true);
							} else {
								if (result.surprisetext != null && !result.surprisetext.isEmpty()) {
									suprisetext = result.surprisetext;
								} else {
									suprisetext = "您触发了惊喜！";
								}
								signdialog(false);
							}
						} else {
							// No surprise: toast and reload at once. With a surprise, the reload
							// happens when the dialog is dismissed.
							Utils.toast(mContext, "签到成功");
							showview();
						}
					} else {
						// On a rejected check-in only the server message is shown; the button and
						// grid are left as they were.
						Utils.toast(mContext, result.message);

					}
				}else {
					Utils.toastFailNet(mContext);
				}
			}
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			signprogressdialog.dismiss();
		}

	}

	/**
	 * Binds each day cell. Background and reward text come from category, status and type, and the
	 * FourLineView flags come from the cell's grid position.
	 */
	private class gvAdapter extends BaseAdapter {

		private Context mContext;
		private List<Signeveryday> mValues;

		public gvAdapter(Context context, List<Signeveryday> obj) {
			mContext = context;
			mValues = obj;
		}

		@Override
		public int getCount() {
			return mValues.size();
		}

		/**
		 * Cells are read only through getView, so getItem and getItemId return fixed values.
		 */
		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;

			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(R.layout.signeveryday_gv_item, null);
				holder.root = (RelativeLayout) convertView.findViewById(R.id.root);
				holder.myview = (FourLineView) convertView.findViewById(R.id.myview);
				holder.tv_content1 = (TextView) convertView.findViewById(R.id.tv_content1);
				holder.tv_content2 = (TextView) convertView.findViewById(R.id.tv_content2);
				holder.iv_background = (ImageView) convertView.findViewById(R.id.signeveryday_iv_background);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// A recycled cell still shows the day it was last bound to, so each call binds this day.
			holder.tv_content1.setText("");
			holder.tv_content2.setText("");
			Signeveryday mSigneveryday = mValues.get(position);
			// Category "0" draws only the signed or unsigned image, chosen by whether status is
			// "1"; other categories can also show a reward label.
			if (mSigneveryday.category.equals("0")) {
				if (mSigneveryday.status.equals("1")) {
					holder.iv_background.setImageResource(R.drawable.signeveryday_signed);
				} else {
					holder.iv_background.setImageResource(R.drawable.signeveryday_unsigned);
				}
			} else {
				// Status "1" picks the signed variant of each image. Type "0" draws a plain day,
				// while types "1" to "4" each add a label, a "+rewardcount" line and a color.
				if (mSigneveryday.status.equals("1")) {
					if (mSigneveryday.type.equals("0")) {
						holder.iv_background.setImageResource(R.drawable.signeveryday_signed);
					} else if (mSigneveryday.type.equals("1")) {
						holder.iv_background.setImageResource(R.drawable.signeveryday_jifen_signed);
						holder.tv_content1.setText("积分");
						holder.tv_content2.setText("+" + mSigneveryday.rewardcount);
						holder.tv_content1.setTextColor(getResources().getColor(R.color.sign_jifen_jiayoubao_white));
						holder.tv_content2.setTextColor(getResources().getColor(R.color.sign_jifen_jiayoubao_white));
					} else if (mSigneveryday.type.equals("2")) {
						holder.iv_background.setImageResource(R.drawable.signeveryday_hongbao_signed);
						holder.tv_content1.setText("红包");
						holder.tv_content2.setText("+" + mSigneveryday.rewardcount);
						holder.tv_content1.setTextColor(getResources().getColor(R.color.sign_hongbao_yellow));
						holder.tv_content2.setTextColor(getResources().getColor(R.color.sign_hongbao_yellow));
					} else if (mSigneveryday.type.equals("3")) {
						holder.iv_background.setImageResource(R.drawable.signeveryday_cash_signed);
						holder.tv_content1.setText("现金");
						holder.tv_content2.setText("+" + mSigneveryday.rewardcount);
						holder.tv_content1.setTextColor(getResources().getColor(R.color.sign_cash_red));
						holder.tv_content2.setTextColor(getResources().getColor(R.color.sign_cash_red));
					} else if (mSigneveryday.type.equals("4")) {
						holder.iv_background.setImageResource(R.drawable.signeveryday_jiayoubao_signed);
						holder.tv_content1.setText("加油包");
						holder.tv_content2.setText("+" + mSigneveryday.rewardcount);
						holder.tv_content1.setTextColor(getResources().getColor(R.color.sign_jifen_jiayoubao_white));
						holder.tv_content2.setTextColor(getResources().getColor(R.color.sign_jifen_jiayoubao_white));
					}
				} else {
					if (mSigneveryday.type.equals("0")) {
						holder.iv_background.setImageResource(R.drawable.signeveryday_unsigned);
					} else if (mSigneveryday.type.equals("1")) {
						holder.iv_background.setImageResource(R.drawable.signeveryday_jifen);
						holder.tv_content1.setText("积分");
						holder.tv_content2.setText("+" + mSigneveryday.rewardcount);
						holder.tv_content1.setTextColor(getResources().getColor(R.color.sign_jifen_jiayoubao_white));
						holder.tv_content2.setTextColor(getResources().getColor(R.color.sign_jifen_jiayoubao_white));
					} else if (mSigneveryday.type.equals("2")) {
						holder.iv_background.setImageResource(R.drawable.signeveryday_hongbao);
						holder.tv_content1.setText("红包");
						holder.tv_content2.setText("+" + mSigneveryday.rewardcount);
						holder.tv_content1.setTextColor(getResources().getColor(R.color.sign_hongbao_yellow));
						holder.tv_content2.setTextColor(getResources().getColor(R.color.sign_hongbao_yellow));
					} else if (mSigneveryday.type.equals("3")) {
						holder.iv_background.setImageResource(R.drawable.signeveryday_cash);
						holder.tv_content1.setText("现金");
						holder.tv_content2.setText("+" + mSigneveryday.rewardcount);
						holder.tv_content1.setTextColor(getResources().getColor(R.color.sign_cash_red));
						holder.tv_content2.setTextColor(getResources().getColor(R.color.sign_cash_red));
					} else if (mSigneveryday.type.equals("4")) {
						holder.iv_background.setImageResource(R.drawable.signeveryday_jiayoubao);
						holder.tv_content1.setText("加油包");
						holder.tv_content2.setText("+" + mSigneveryday.rewardcount);
						holder.tv_content1.setTextColor(getResources().getColor(R.color.sign_jifen_jiayoubao_white));
						holder.tv_content2.setTextColor(getResources().getColor(R.color.sign_jifen_jiayoubao_white));
					}
				}
			}

			// Each cell's root is forced to the fixed item_height computed in initdata.
			AbsListView.LayoutParams p = new AbsListView.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT,
					item_height);
			holder.root.setLayoutParams(p);

			// Flag sets follow getDataList's snake order. Position 0 (day 0), positions 14 and 28
			// (days 14 and 28), and positions 7 and 21 (days 13 and 27) get three different
			// first-column sets. Positions 13 and 27 (days 7 and 21) and positions 6 and 20 (days
			// 6 and 20) get two last-column sets, and middle columns share one.
			if (position % 7 == 0) {
				if (position == 0) {
					holder.myview.setPosttion(false, false, true, false);
				} else if (position % (7 * 2) == 0) {
					holder.myview.setPosttion(false, true, true, false);
				} else {
					holder.myview.setPosttion(false, false, true, true);
				}
			} else if (6 == position % 7) {
				if ((position + 1) % (7 * 2) == 0) {
					holder.myview.setPosttion(true, true, false, false);
				} else {
					holder.myview.setPosttion(true, false, false, true);
				}
			} else {
				holder.myview.setPosttion(true, false, true, false);
			}

			// These overrides replace the flags of the cell holding the month's last day. With
			// more than 29 cells it is the final position; with 29 it is position 28 (day 28);
			// with 28 it is position 21, which holds day 27 because the fourth row is reversed.
			if (getCount() > 29) {
				if (mValues.size() - 1 == position) {
					holder.myview.setPosttion(true, false, false, false);
				}
			} else if (getCount() == 29) {
				if (28 == position) {
					holder.myview.setPosttion(false, true, false, false);
				}
			} else if (getCount() == 28) {
				if (21 == position) {
					holder.myview.setPosttion(false, false, true, false);
				}
			}
			return convertView;
		}

		/**
		 * Holds the views found once per inflated cell, so recycled cells skip findViewById.
		 */
		private class ViewHolder {
			private ImageView iv_up, iv_down, iv_left, iv_right;
			private RelativeLayout root;
			private ImageView iv_background;
			private TextView tv_content1, tv_content2;
			private FourLineView myview;
		}
	}

	/**
	 * Longitude goes to signx and latitude to signy as text. Both are saved so that a later failed
	 * fix can reuse them.
	 */
	@Override
	public void locationSuccess(LocationInfo locationInfo) {
		signx = String.valueOf(locationInfo.getLongitude());
		signy = String.valueOf(locationInfo.getLatitude());
		SharedPreferences share = getSharedPreferences("signlocation", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = share.edit();
		editor.putString("signx", signx); 
		editor.putString("signy", signy); 
		// commit writes synchronously on the calling thread before returning.
		editor.commit();
	}

	/**
	 * On failure the last saved coordinates are used, or "0.0" for each when none were ever saved.
	 */
	@Override
	public void locationError() {
		SharedPreferences sharedPreferences = getSharedPreferences("signlocation", Context.MODE_PRIVATE);
		signx = sharedPreferences.getString("signx", "0.0");
		signy = sharedPreferences.getString("signy", "0.0");
	}

	/**
	 * Shows the surprise after a successful check-in, with the streak as title. With haslink, a
	 * second button opens supriselink in BangBrowserActivity.
	 */
	private void signdialog(boolean haslink) {

		View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_qiangweituo_money, null);
		TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
		TextView tv_red_balance = (TextView) view.findViewById(R.id.tv_red_balance);
		TextView tv_account_balance = (TextView) view.findViewById(R.id.tv_account_balance);

		tv_title.setVisibility(View.VISIBLE);
		tv_red_balance.setVisibility(View.VISIBLE);
		tv_account_balance.setVisibility(View.GONE);

		if (!haslink) {
			tv_title.setText("您已连续签到" + signdays + "天！");
			tv_red_balance.setText(suprisetext);
			alertDialog = new AlertDialog.Builder(mContext).setView(view).setPositiveButton("确定", new android.content.DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					alertDialog.dismiss();

				}
			}).show();
		} else {
			tv_title.setText("您已连续签到" + signdays + "天！");
			tv_red_balance.setText(suprisetext);
			alertDialog = new AlertDialog.Builder(mContext).setView(view).setPositiveButton("就不看", new android.content.DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					alertDialog.dismiss();

				}
			}).setNegativeButton("去看看", new android.content.DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					alertDialog.dismiss();
					Intent mIntent = new Intent(mContext, BangBrowserActivity.class);
					mIntent.putExtra("wapUrl", supriselink);
					mIntent.putExtra("title", "惊喜");
					// The user's sfut cookie value is passed to the browser page as a cookie
					// string.
					mIntent.putExtra("cookieStr", "sfut=" + mApp.getUserInfo().sfut_cookie);
					startActivity(mIntent);
				}
			}).show();

		}

		// Set after show(). Any close, by either button or back, reloads the month, so the grid
		// then shows today's check-in.
		alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
				showview();
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		dismissDialog();
	}

	/**
	 * Dismisses only a showing dialog while the activity is not finishing, and clears the field on
	 * that path so the next task starts from null.
	 */
	private void dismissDialog() {
		if (signprogressdialog != null && signprogressdialog.isShowing() && !isFinishing()) {
			try {
				signprogressdialog.dismiss();
				signprogressdialog = null;
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}
	/**
	 * Calendar months are zero-based, so month is shifted down by one. Month 2 of a leap year
	 * gives 29, and month 4 gives 30.
	 */
	public int getMaxDayByYearMonth(int year, int month) {
		 int day = 1;
		 Calendar calendar = Calendar.getInstance();
		 calendar.set(year, month - 1, day);
		 int maxDay = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
			return maxDay;
		}
}
