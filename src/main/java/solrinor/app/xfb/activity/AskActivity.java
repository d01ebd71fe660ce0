/*
 * Shows a three-tab question list in one ListView, where checked_position (0, 1 or 2) picks which
 * background task fetches XML pages and which list collects the rows. requestData resets a tab's
 * page counter, total and list, nulls the shared adapter and fetches page 1. The scroll listener
 * calls onrefresh to fetch the next page without resetting once the user stops on the last row.
 * Each task appends its rows, creates or updates ask_adapter, advances its page and switches
 * between the list, an empty-text view and a tappable error view. Tapping a row opens
 * AnswerActivity, and its result code decides whether onResume reloads.
 */
package solrinor.app.xfb.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agent.activity.BaseActivity;
import com.solvivo.agent.activity.LoginActivity;
import com.solvivo.agent.utils.analytics.Analytics;

import java.util.ArrayList;
import java.util.HashMap;

import solrinor.app.xfb.adapter.AskListAdapter;
import solrinor.app.xfb.entity.ListBeanResult;
import solrinor.app.xfb.entity.QueryResult;
import solrinor.app.xfb.entity.UnsolvedQuestion;
import solrinor.app.xfb.fenbao.StringUtils;
import solrinor.app.xfb.fenbao.UserInfo;
import solrinor.app.xfb.fenbao.Utils;
import solrinor.app.xfb.fenbao.UtilsLog;
import solrinor.app.xfb.net.Apn;
import solrinor.app.xfb.net.HttpApi;

/**
 * 问答首页
 */
public class AskActivity extends BaseActivity {
	/**
	 * First entry of the "Common" section of the tab 1 response; only its AskCount is read, into
	 * highCount.
	 */
	private UnsolvedQuestion commonInfo;
	private LayoutInflater mInflater;
	private ListView lv_asklist;
	private TextView tv_nodata;
	private LinearLayout ll_ask_list_bg, ll_askerror;
	/**
	 * One adapter is shared by all tabs; while it is null, the next non-empty response builds a
	 * new adapter over that task's own list and calls setAdapter, otherwise it calls update on the
	 * existing one.
	 */
	AskListAdapter ask_adapter;
	private TextView tv_more_text;
	private TextView  rl_ask_question, rl_My_answer, rl_Total_ask;

	private View moreView;
	private int from;
	/**
	 * Server totals; the scroll listener compares the adapter's row count with allcount (tab 0)
	 * and askcount (tab 2) to decide whether another page exists.
	 */
	private int allcount = 0, askcount = 0, allaskcount = 0;

	/**
	 * Per-tab row stores: unslove_list for tab 0, askInfo for tab 1, myanswer_list for tab 2
	 * (filled by GetMyAnswer), allquestion_list filled by GetAllAsk; each grows by appending pages
	 * until requestData clears it.
	 */
	ArrayList<UnsolvedQuestion> unslove_list = new ArrayList<UnsolvedQuestion>();
	ArrayList<UnsolvedQuestion> myanswer_list = new ArrayList<UnsolvedQuestion>();
	ArrayList<UnsolvedQuestion> allquestion_list = new ArrayList<UnsolvedQuestion>();
	ArrayList<UnsolvedQuestion> askInfo = new ArrayList<UnsolvedQuestion>();
	/**
	 * Each counter holds the next page to request, starts at 1 and grows only after a non-empty
	 * page; a value of 1 also means "first load", which shows the progress dialog and the empty or
	 * error views.
	 */
	private int un_currentPage = 1 ,my_currentPage = 1,all_currentPage=1,pagesize=20;
	private int checked_position = 0;// 选中是第几个 0是待解决，1是我回答的，2是全部
	private String city ="";
	private int backcode = 100;
	/**
	 * Set by onScroll when the last row is on screen, then read and cleared by
	 * onScrollStateChanged when scrolling stops.
	 */
	Boolean isLastRow = false;
	// 加载更多数据时判断是否在请求数据
	private boolean isLoading = false;
	// 列表中最后一个可见的item
	int lastItem;
	// 悬赏问题--排序方式
	private String sort = "3";
	// 悬赏问题--查询记录条数
	private int top = 20;
	// 悬赏问题--查询页数
	private int page = 1;
	// 悬赏问题数量
	private int highCount = 0;
	// 请求来源
	private String source = "5";
	/**
	 * Stays null when no user info is stored; the tasks then fall back to a default city or omit
	 * the userid.
	 */
	UserInfo userInfo;

	/**
	 * Decides whether onResume reloads the current tab; it starts true so the first resume loads
	 * data.
	 */
	private Boolean isFirst = true;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without a login, the login screen is started with the stored username when one exists;
		// finish() only schedules the close, so the rest of onCreate still runs.
		if (!mApp.isLogined()) {
			Intent intent = new Intent(mContext, LoginActivity.class);
			intent.putExtra("date", "2");
			if (mApp.getUserInfo_Xfb() != null) {
				intent.putExtra("username", mApp.getUserInfo_Xfb().username);
			}
			startActivity(intent);
			finish();
		}
		from = getIntent().getIntExtra("from", 0);
		mInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		setView(R.layout.xfb_asklist);
		setTitle("问答");
		if (mApp.getUserInfo_Xfb() != null) {
			userInfo = mApp.getUserInfo_Xfb();
		}
		// initView must come first, because registerListener, initDate and setTabWidth all use the
		// views it looks up; the data itself is loaded in onResume.
		initView();
		registerListener();
		initDate();
		setTabWidth();
		Analytics.showPageView("新房帮app-2.6.1-问答页");
	}

	/**
	 * 设置tab栏宽度
	 */
	private void setTabWidth() {
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Example: a 1080 px wide screen gives 1050, so each tab gets 1050 / 3 = 350 px; integer
		// division drops any remainder.
		int screenWidth = dm.widthPixels - 30;// 获取分辨率宽度
		// A single LayoutParams instance is shared by all three tabs, so they always get the same
		// width.
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				screenWidth / 3, LinearLayout.LayoutParams.WRAP_CONTENT);
		rl_ask_question.setLayoutParams(layoutParams);
		rl_My_answer.setLayoutParams(layoutParams);
		rl_Total_ask.setLayoutParams(layoutParams);
	}

	/**
	 * Only marks tab 0 as selected; no request is made here.
	 */
	private void initDate() {
		rl_ask_question.setBackgroundResource(R.drawable.xfb_iv_score_selected);
		UtilsLog.e("=====", "initDate");
		checked_position = 0;
	}

	private void initView() {
		lv_asklist = (ListView) findViewById(R.id.lv_asklist);
		tv_nodata = (TextView) findViewById(R.id.tv_nodata);
		ll_ask_list_bg = (LinearLayout) findViewById(R.id.ll_ask_list_bg);
		tv_nodata = (TextView) findViewById(R.id.tv_nodata);
		ll_askerror = (LinearLayout) findViewById(R.id.ll_askerror);

		rl_ask_question = (TextView) findViewById(R.id.rl_ask_question);
		rl_My_answer = (TextView) findViewById(R.id.rl_My_answer);
		rl_Total_ask = (TextView) findViewById(R.id.rl_Total_ask);
	}

	private void registerListener() {
		rl_ask_question.setOnClickListener(onClicker);
		rl_My_answer.setOnClickListener(onClicker);
		rl_Total_ask.setOnClickListener(onClicker);
		lv_asklist.setOnScrollListener(new MyOnScrollListener());
		// Retrying goes through requestData, so the current tab restarts from page 1 with an empty
		// list.
		ll_askerror.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				requestData(checked_position);
			}
		});
		lv_asklist.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View v, int position,
					long arg3) {

				Analytics.trackEvent("新房帮app-2.6.1-问答", "点击", "问题列表");
				// The footer row only changes its text and opens no detail screen.
				if (v.equals(moreView)) {
					tv_more_text.setText("数据获取中,请稍候...");
				} else {
					// The activity is started in every branch; if the position is out of range or
					// AskId is empty, it starts without any of the extras.
					Intent intent = new Intent(mContext, AnswerActivity.class);
					// Tab 0 passes title, asker, date and content; tab 1 passes AskUser and
					// isReward "1"; tab 2 passes only the id and asker name. The key "postion"
					// must match what AnswerActivity reads.
					if (checked_position == 0) {// 待解决
						// The size check keeps get(position) inside the list, since the ListView
						// may hold rows the current list no longer has.
						if (unslove_list != null && unslove_list.size() > 0&&unslove_list.size()>position) {
							UnsolvedQuestion info = unslove_list
									.get(position);
							if (info != null) {
								if (!StringUtils.isNullOrEmpty(info.AskId)) {
									intent.putExtra("askId", info.AskId);
									intent.putExtra("postion", checked_position);
									intent.putExtra("title", info.Title);
									intent.putExtra("askname", info.AskUserName);
									intent.putExtra("askdate", info.AskDate);
									intent.putExtra("content", info.Content);
								}
							}
						}
					} else if (checked_position == 1) {// 我回答的
						if (askInfo != null && askInfo.size() > 0&&askInfo.size()>position) {
							UnsolvedQuestion info = askInfo.get(position);
							if (info != null) {
								if (!StringUtils.isNullOrEmpty(info.AskId)) {
									intent.putExtra("askId", info.AskId);
									intent.putExtra("postion", checked_position);
									intent.putExtra("askname", info.AskUser);
									intent.putExtra("isReward", "1");
								}
							}
						}
					} else if (checked_position == 2) {// 全部
						if (myanswer_list != null && myanswer_list.size() > 0&&myanswer_list.size()>position) {
							UnsolvedQuestion info = myanswer_list
									.get(position);
							if (info != null) {
								if (!StringUtils.isNullOrEmpty(info.AskId)) {
									intent.putExtra("askId", info.AskId);
									intent.putExtra("postion", checked_position);
									intent.putExtra("askname", info.AskUserName);
								}
							}
						}
					}
					// The request code 10 is not checked later; onActivityResult looks only at
					// resultCode.
					startActivityForResult(intent, 10);
				}
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloads from page 1 on each resume while isFirst stays true, that is, until a child
		// activity returns RESULT_OK.
		if (isFirst)
			requestData(checked_position);
	}

	/**
	 * Fetches the next page of a tab without resetting its counter, list or adapter, so the
	 * response is appended to the rows already shown.
	 */
	private void onrefresh(int click_position) {
		if (click_position == 0) {// 待解决
			new GetAskQuestion().execute("77.aspx");
		} else if (click_position == 1) {// 我回答的
			new GetHighReward().execute("408.aspx");
		} else if (click_position == 2) {// 全部
			new GetMyAnswer().execute("75.aspx");
		}
	}

	/**
	 * 根据选中的标签重新请求数据
	 * 
	 * @param click_position
	 */
	private void requestData(int click_position) {
		// Example: after three pages on tab 0, un_currentPage is 4; this sets it back to 1 and
		// empties the list, so the next response shows the dialog and builds a fresh adapter.
		if (click_position == 0) {// 待解决
			allcount = 0;
			un_currentPage = 1;
			if (unslove_list != null)
				unslove_list.clear();
			// Nulling the adapter makes the task call setAdapter with its own list instead of
			// updating the adapter of the previous tab.
			ask_adapter=null;
			new GetAskQuestion().execute("77.aspx");
		} else if (click_position == 1) {// 我回答的
			highCount = 0;
			page = 1;
			if (askInfo != null)
				askInfo.clear();
			ask_adapter=null;
			new GetHighReward().execute("408.aspx");
		} else if (click_position == 2) {// 全部
			ask_adapter=null;
			askcount = 0;
			my_currentPage = 1;
			if (myanswer_list != null)
				myanswer_list.clear();
			new GetMyAnswer().execute("75.aspx");
		}

	}



	/*
	 * Activity 跳转回返回值
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Result code 20 makes the next onResume reload; RESULT_OK suppresses it; any other code,
		// including RESULT_CANCELED, leaves isFirst as it was.
		switch (resultCode) {
		case 20:
			isFirst = true;
			break;
		case Activity.RESULT_OK:
			isFirst = false;
			break;
		}
	}

	/**
	 * Loads tab 0 pages from 77.aspx using un_currentPage and appends them to unslove_list.
	 */
	private class GetAskQuestion extends
			AsyncTask<String, Void, QueryResult<UnsolvedQuestion>> {
		Dialog dialog = null;

		@Override
		protected void onCancelled() {
			super.onCancelled();
			if (dialog != null
					&& dialog.isShowing()
					&& AskActivity.this != null
					&& !AskActivity.this.isFinishing())
				dialog.dismiss();
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The dialog is shown only for page 1; dismissing it, for example with the back key,
			// cancels the task, so onCancelled runs instead of onPostExecute.
			if (un_currentPage == 1) {
				dialog = Utils.showProcessDialog(mContext, "数据获取中，请稍候...");
				dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialog) {
						cancel(true);
					}
				});
			}
		}

		@Override
		protected QueryResult<UnsolvedQuestion> doInBackground(String... params) {
			// Any exception in building the request, in the call or in parsing leaves the result
			// null, which onPostExecute handles like a network failure.
			QueryResult<UnsolvedQuestion> result = null;
			try {
				HashMap<String, String> pairs = new HashMap<String, String>();
				pairs.put("cid", "2");
				pairs.put("userid", mApp.getUserInfo_Xfb().userid);
				pairs.put("appversion", Apn.version);
				pairs.put("source", "5");
				if (userInfo != null&& !StringUtils.isNullOrEmpty(userInfo.city)) {
					pairs.put("city", userInfo.city);
				} else {
					// Used when no user info or no city is stored.
					pairs.put("city", "北京");
				}
				pairs.put("s", "0");// 查询条件
				pairs.put("page", String.valueOf(un_currentPage));
				pairs.put("pagesize", "20");

				UtilsLog.e("======", "currentPage_dai"+un_currentPage);
				result = HttpApi.getQueryResultByPullXml(params[0], pairs,
						"Ask", UnsolvedQuestion.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(QueryResult<UnsolvedQuestion> result) {
			super.onPostExecute(result);
			if (dialog != null
					&& dialog.isShowing()
					&& AskActivity.this != null
					&& !AskActivity.this.isFinishing())
				dialog.dismiss();
			tv_nodata.setVisibility(View.GONE);
			ll_askerror.setVisibility(View.GONE);
			if (result != null) {
				lv_asklist.setVisibility(View.VISIBLE);
				// Integer.valueOf throws on a non-numeric string, and here it runs on the UI
				// thread with no catch.
				if (!StringUtils.isNullOrEmpty(result.allcount)){
					allcount = Integer.valueOf(result.allcount);}

				if (result.getList() != null && result.getList().size() > 0) {
					// The adapter holds the same list object, so update receives the list with the
					// new page already added.
					unslove_list.addAll(result.getList());
					if (ask_adapter == null) {
						ask_adapter = new AskListAdapter(mContext, unslove_list,
								0);
						lv_asklist.setAdapter(ask_adapter);
					} else {
						try {
							ask_adapter.update(unslove_list);
						} catch (Exception e) {
						}
					}
					// The counter moves only after a non-empty page, so an empty page leaves it
					// unchanged and the same page is asked for again on the next scroll.
					un_currentPage++;
					UtilsLog.e("======", "un_currentPage_++dai"+un_currentPage);
				} else {
					// The empty view replaces the list only on the first page; later empty pages
					// just show a toast and keep the rows already loaded.
					if (un_currentPage == 1) {
						ll_askerror.setVisibility(View.GONE);
						tv_nodata.setVisibility(View.VISIBLE);
						tv_nodata.setText("“暂时没有信息”。");
						lv_asklist.setVisibility(View.GONE);
					}
					Utils.toast(mContext, result.message);
				}
			} else {
				// A null result means the request or parsing failed; on the first page the
				// tappable error view takes the list's place.
				if (un_currentPage == 1) {
					ll_askerror.setVisibility(View.VISIBLE);
					tv_nodata.setVisibility(View.GONE);
					lv_asklist.setVisibility(View.GONE);
				}
				Utils.toast(mContext, "网络连接超时，请稍后再试！");
			}
		}
	}

	/**
	 * 我的回答
	 * 
	 */
	private class GetMyAnswer extends
			AsyncTask<String, Void, QueryResult<UnsolvedQuestion>> {
		/**
		 * Fetches tab 2 pages from 75.aspx using AskType "2", PageIndex and PageSize, with userid
		 * sent only when it is known.
		 */
		Dialog dialog = null;

		@Override
		protected void onCancelled() {
			super.onCancelled();
			if (dialog != null
					&& dialog.isShowing()
					&& AskActivity.this != null
					&& !AskActivity.this.isFinishing())
				dialog.dismiss();
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (my_currentPage == 1) {
				dialog = Utils.showProcessDialog(mContext, "数据获取中，请稍候...");
				dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialog) {
						cancel(true);
					}
				});
			}
		}

		@Override
		protected QueryResult<UnsolvedQuestion> doInBackground(String... params) {

			QueryResult<UnsolvedQuestion> result = null;
			try {
				HashMap<String, String> pairs = new HashMap<String, String>();
				if (userInfo != null&& !StringUtils.isNullOrEmpty(userInfo.userid)) {
					pairs.put("userid", userInfo.userid);
				}
				pairs.put("AskType", "2");
				pairs.put("PageIndex", String.valueOf(my_currentPage));// 页码
				pairs.put("PageSize", "20");
				result = HttpApi.getQueryResultByPullXml(params[0], pairs,
						"Ask", UnsolvedQuestion.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(QueryResult<UnsolvedQuestion> result) {
			super.onPostExecute(result);
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
			// Empties the tab 0 store, which requestData fills again from page 1 when tab 0 is
			// chosen.
			if (unslove_list != null)
				unslove_list.clear();
			tv_nodata.setVisibility(View.GONE);
			ll_askerror.setVisibility(View.GONE);
			if (result != null) {
				lv_asklist.setVisibility(View.VISIBLE);
				// AskCount is the total used by the scroll listener to decide whether tab 2 has
				// more pages.
				if (!StringUtils.isNullOrEmpty(result.AskCount))
				askcount = Integer.valueOf(result.AskCount);

				if (result.getList() != null && result.getList().size() > 0) {
					myanswer_list.addAll(result.getList());
					if (ask_adapter == null) {
						ask_adapter = new AskListAdapter(mContext,
								myanswer_list, 0);
						lv_asklist.setAdapter(ask_adapter);
					} else {
						try {
							ask_adapter.update(myanswer_list);
						} catch (Exception e) {
						}
					}
					my_currentPage++;
				} else {
					if (my_currentPage == 1) {
						tv_nodata.setVisibility(View.VISIBLE);
						tv_nodata.setText("“您还没有回答任何问题，请从待解决中挑选您知道答案的问题，回答问题有积分哦”。");
						lv_asklist.setVisibility(View.GONE);
					}
					// Uses the toast overload that takes a duration argument, here 1000.
					Utils.toast(mContext, "您还没有回答过问题", 1000);
				}
			} else {
				if (my_currentPage == 1) {
					ll_askerror.setVisibility(View.VISIBLE);
					tv_nodata.setVisibility(View.GONE);
					lv_asklist.setVisibility(View.GONE);
				}
				Utils.toast(mContext, "网络连接超时，请稍后再试！");
			}
		}
	}

	/**
	 * 全部问题
	 * 
	 */
	private class GetAllAsk extends
			AsyncTask<String, Void, QueryResult<UnsolvedQuestion>> {
		/**
		 * Fetches pages with the "p" and "size" parameters and appends them to allquestion_list,
		 * tracked by all_currentPage.
		 */
		Dialog dialog = null;

		@Override
		protected void onCancelled() {
			super.onCancelled();
			if (dialog != null
					&& dialog.isShowing()
					&& AskActivity.this != null
					&& !AskActivity.this.isFinishing())
				dialog.dismiss();
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (all_currentPage == 1) {
				dialog = Utils.showProcessDialog(mContext, "数据获取中，请稍候...");
				dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialog) {
						cancel(true);
					}
				});
			}
		}

		@Override
		protected QueryResult<UnsolvedQuestion> doInBackground(String... params) {
			QueryResult<UnsolvedQuestion> result = null;
			try {
				HashMap<String, String> pairs = new HashMap<String, String>();
				pairs.put("cid", "2");
				if (userInfo != null&& !StringUtils.isNullOrEmpty(userInfo.city)) {
					pairs.put("city", userInfo.city);
				} else {
					pairs.put("city", "北京");
				}
				pairs.put("p", String.valueOf(all_currentPage));// 页码
				pairs.put("size", "20");
				result = HttpApi.getQueryResultByPullXml(params[0], pairs,
						"Ask", UnsolvedQuestion.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(QueryResult<UnsolvedQuestion> result) {
			super.onPostExecute(result);
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
			if (unslove_list != null)
				unslove_list.clear();
			tv_nodata.setVisibility(View.GONE);
			ll_askerror.setVisibility(View.GONE);
			if (result != null) {
				lv_asklist.setVisibility(View.VISIBLE);
				if (!StringUtils.isNullOrEmpty(result.allcount)){
				allaskcount = Integer.valueOf(result.allcount);
				}
				if (result.getList() != null && result.getList().size() > 0) {
					allquestion_list.addAll(result.getList());
					// Clearing the adapter first means each response builds a new adapter over the
					// whole accumulated list and calls setAdapter, so the update branch is never
					// taken.
					ask_adapter = null;
					if (ask_adapter == null) {
						ask_adapter = new AskListAdapter(mContext,
								allquestion_list, 0);
						lv_asklist.setAdapter(ask_adapter);
					} else {
						try {
							ask_adapter.update(allquestion_list);
						} catch (Exception e) {
						}
					}
					all_currentPage++;
				} else {
					if (all_currentPage == 1) {
						ll_askerror.setVisibility(View.GONE);
						tv_nodata.setVisibility(View.VISIBLE);
						tv_nodata.setText("“暂时没有信息”。");
						lv_asklist.setVisibility(View.GONE);
					}
					Utils.toast(mContext, result.message);
				}
			} else {
				if (all_currentPage == 1) {
					ll_askerror.setVisibility(View.VISIBLE);
					tv_nodata.setVisibility(View.GONE);
					lv_asklist.setVisibility(View.GONE);
				}
				Utils.toast(mContext, "网络连接超时，请稍后再试！");
			}
		}
	}

	/**
	 * 悬赏问题列表
	 */
	private class GetHighReward extends
			AsyncTask<String, Void, ListBeanResult<UnsolvedQuestion>> {

		/**
		 * Fetches tab 1 pages from 408.aspx; the response has a "Common" summary section and an
		 * "Ask" row section, and page and top control paging.
		 */
		Dialog dialog = null;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (page == 1) {
				dialog = Utils.showProcessDialog(mContext, "数据获取中，请稍候...");
				dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialog) {
						cancel(true);
					}
				});
			}
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			if (dialog != null && dialog.isShowing() && AskActivity.this != null && !AskActivity.this.isFinishing())
				dialog.dismiss();
		}

		@Override
		protected ListBeanResult<UnsolvedQuestion> doInBackground(
				String... params) {
			ListBeanResult<UnsolvedQuestion> result = null;
			try {

				HashMap<String, String> map = new HashMap<String, String>();
				// userInfo.city is read without a null check; a null userInfo throws, is caught
				// below, and the task returns null, which shows as a network error.
				map.put("cityname", userInfo.city);// 用户所在城市
				map.put("sort", sort);// 排序方式
				map.put("top", top + "");// 查询记录条数
				map.put("page", page + "");// 查询页数
				map.put("source", source);// 请求来源
				map.put("state", "0");// 请求类型
				map.put("classid", "-1");// 问题版块

				// Parallel arrays: section name i is parsed into objects of the same type as
				// types[i], and the result map is keyed by those section names.
				String[] lists = new String[] { "Common", "Ask" };
				Object[] types = new Object[] { new UnsolvedQuestion(),
						new UnsolvedQuestion() };
				result = HttpApi.getTByPullXml(params[0], map, lists, types);

			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(ListBeanResult<UnsolvedQuestion> result) {
			super.onPostExecute(result);
			if (dialog != null && dialog.isShowing() && AskActivity.this != null && !AskActivity.this.isFinishing()) {
				dialog.dismiss();
			}
			tv_nodata.setVisibility(View.GONE);
			ll_askerror.setVisibility(View.GONE);
			if (result != null) {
				lv_asklist.setVisibility(View.VISIBLE);
				// The map value is cast without checking its type; it must be a list of
				// UnsolvedQuestion as requested in doInBackground.
				@SuppressWarnings("unchecked")
				ArrayList<UnsolvedQuestion> Common = (ArrayList) result.getMap().get(
						"Common");
				if (Common != null && Common.size() > 0) {
					commonInfo = Common.get(0);
					if (commonInfo != null) {
						if (!StringUtils.isNullOrEmpty(commonInfo.AskCount)) {
							highCount = Integer.valueOf(commonInfo.AskCount);
						}
					}
				}
				@SuppressWarnings("unchecked")
				ArrayList<UnsolvedQuestion> Ask = (ArrayList) result.getMap().get("Ask");
				// An empty or missing "Ask" section shows no toast or empty view and leaves page
				// unchanged, so on page 1 the list stays visible with no rows.
				if (Ask != null && Ask.size() > 0) {
					askInfo.addAll(Ask);
					if (ask_adapter == null) {
						ask_adapter = new AskListAdapter(mContext,
								askInfo, 1);
						lv_asklist.setAdapter(ask_adapter);
					} else {
						try {
							ask_adapter.update(askInfo);
						} catch (Exception e) {
						}
					}
					page++;
				}
			} else {
				if (page == 1) {
					ll_askerror.setVisibility(View.VISIBLE);
					tv_nodata.setVisibility(View.GONE);
					lv_asklist.setVisibility(View.GONE);
				}
				Utils.toast(mContext, "网络连接超时，请稍后再试！");
			}
		}
	}

	/**
	 * Highlights the tapped tab, resets the other two tabs' backgrounds and text colours, records
	 * the new position and reloads that tab from page 1.
	 */
	View.OnClickListener onClicker = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.rl_ask_question:// 待解决
				Analytics.trackEvent("新房帮app-2.6.1-问答", "点击", "待解决");
				rl_ask_question.setBackgroundResource(R.drawable.xfb_iv_score_selected);
				rl_My_answer.setBackgroundResource(R.drawable.xfb_iv_redpacket_n);
				rl_Total_ask.setBackgroundResource(R.drawable.xfb_iv_score_unselect);
				rl_ask_question.setTextColor(getResources().getColor(
						R.color.item_text_color));
				rl_My_answer.setTextColor(getResources().getColor(
						R.color.black_other));
				rl_Total_ask.setTextColor(getResources().getColor(
						R.color.black_other));
				checked_position = 0;
				requestData(checked_position);
				break;
			case R.id.rl_My_answer:// 我回答的
				Analytics.trackEvent("新房帮app-2.6.1-问答", "点击", "我回答的");
				rl_ask_question.setBackgroundResource(R.drawable.xfb_iv_score_unselect1);
				rl_My_answer.setBackgroundResource(R.drawable.xfb_iv_redpacket_h);
				rl_Total_ask.setBackgroundResource(R.drawable.xfb_iv_score_unselect);
				rl_My_answer.setTextColor(getResources().getColor(
						R.color.item_text_color));
				rl_ask_question.setTextColor(getResources().getColor(
						R.color.black_other));
				rl_Total_ask.setTextColor(getResources().getColor(
						R.color.black_other));
				checked_position = 1;
				requestData(checked_position);
				break;
			case R.id.rl_Total_ask:// 全部
				Analytics.trackEvent("新房帮app-2.6.1-问答", "点击", "全部");
				rl_ask_question.setBackgroundResource(R.drawable.xfb_iv_score_unselect1);
				rl_My_answer.setBackgroundResource(R.drawable.xfb_iv_redpacket_n);
				rl_Total_ask.setBackgroundResource(R.drawable.xfb_iv_score_selected1);
				rl_Total_ask.setTextColor(getResources().getColor(
						R.color.item_text_color));
				rl_ask_question.setTextColor(getResources().getColor(
						R.color.black_other));
				rl_My_answer.setTextColor(getResources().getColor(
						R.color.black_other));
				checked_position = 2;
				requestData(checked_position);
				break;

			default:
				break;
			}
		}
	};

	/**
	 * Turns "stopped scrolling at the bottom" into a next-page request for the current tab.
	 */
	public final class MyOnScrollListener implements AbsListView.OnScrollListener {

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			// Acting only on the idle state means at most one request per stop at the bottom, not
			// one per scroll frame.
			if (isLastRow && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
				if (checked_position == 0) {// 待解决
					// Example: with allcount 45 and two pages of 20 loaded, 40 < 45 asks for page
					// 3; after it, 45 is not below 45, so loading stops.
					if(ask_adapter!=null&&ask_adapter.getCount() < allcount){
						isLoading = true;
						onrefresh(checked_position);
					}
					isLastRow = false;
				}
				if (checked_position == 1) {// 我回答的
					// Tab 1 has no total check: it asks again whenever rows exist, and an empty
					// reply leaves page unchanged.
					if(askInfo!=null&&askInfo.size()>0){
						isLoading = true;
						onrefresh(checked_position);
					}
					isLastRow = false;
				}
				if (checked_position == 2) {// 全部
					// Tab 2 stops once the adapter holds at least askcount rows.
					if (ask_adapter != null && ask_adapter.getCount() < askcount) {
						isLoading = true;
						onrefresh(checked_position);
					}
					isLastRow = false;
				}
			}
		}

		// visibleItemCount:当前屏幕可见item总数
		// firstVisibleItem：第一个可见item的ID
		// lastItem:列表中最后一个可见的item
		// totalItemCount:当前已经加载出来的所有的item总数（注意不是指可见的item总数）
		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {

			// lastItem is the index just past the last visible row.
			lastItem = firstVisibleItem + visibleItemCount;

			int pageCount = totalItemCount / pagesize;

			// Example: first visible 15, 5 visible, 20 loaded gives 15 + 5 == 20, so the bottom is
			// reached; the totalItemCount > 0 check keeps an empty list from setting the flag.
			if (firstVisibleItem + visibleItemCount == totalItemCount
					&& totalItemCount > 0) {
				isLastRow = true;
			}
		}
	}
}
