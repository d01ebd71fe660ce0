/*
 * Shows one question's detail page: a list header with the title, description, tags, a best answer
 * and a recommended answer, then answers loaded 20 per page, a load-more footer, a
 * related-questions footer and an answer input bar. onCreate builds the header and footers, reads
 * the "askid" extra and calls refresh, which starts GetAskAndAnswerInformationTask. Its
 * onPostExecute fills the header only while firstInflag is true, appends each page to answerList
 * and advances mCurrentPage, and starts GetRelatedAskTask once a title arrives. The like and
 * dislike tasks read the shared answerid field, which the row click listeners set just before
 * execute. A successful SubmitAnswerTask calls refresh(true), and the back handler returns
 * isAnswer to the caller.
 */
package com.solvivo.agent.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.DynamicDrawableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agent.AgentApp;
import com.solvivo.agent.adapter.AskRelateAskAdapter;
import com.solvivo.agent.adapter.FangchanAnswerAdapter;
import com.solvivo.agent.entity.AnswerCaiBackInfo;
import com.solvivo.agent.entity.AnswerDetailIfo;
import com.solvivo.agent.entity.AskDetailBean;
import com.solvivo.agent.entity.AskDetailInfo;
import com.solvivo.agent.entity.BestAnswerInfo;
import com.solvivo.agent.entity.DianZanBackInfo;
import com.solvivo.agent.entity.QueryFour;
import com.solvivo.agent.entity.QueryResult;
import com.solvivo.agent.entity.RecommendAnswerInfo;
import com.solvivo.agent.entity.RelateAsk;
import com.solvivo.agent.entity.TJAnswerBackInfo;
import com.solvivo.agent.fenbao.StringUtils;
import com.solvivo.agent.entity.UserInfo;
import com.solvivo.agent.fenbao.Utils;
import com.solvivo.agent.manager.image.LoaderImageExpandUtil;
import com.solvivo.agent.net.AgentApi;
import com.solvivo.agent.utils.UtilsLog;
import com.solvivo.agent.widget.CircularImage;
import com.solvivo.agent.widget.MultiTextViewForBaike;
import com.solvivo.agent.widget.MyListView;
import com.solvivo.agent.widget.SolvivoTextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Screen state lives in fields shared by the nested AsyncTasks; their onPreExecute and
 * onPostExecute run on the main thread and read or write these fields directly.
 */
public class HouseQuestionDetailActivity extends BaseActivity {

	TextView tv_question_des;
	SolvivoTextView tv_more_detail;
	TextView tv_more;
	RelativeLayout rl_more;
	ImageView iv_desc_more;
	LinearLayout ll_tag;
	RelativeLayout rl_tag;
	TextView tv_question_time, tv_answer_account, tv_ask_username;
	private MultiTextViewForBaike muti_tag;
	RelativeLayout rl_best_answer;
	TextView tv_best_level, tv_best_user_name, tv_best_answer_content, tv_best_answer_time, tv_best_dianzan_account,
			tv_best_cai_account;
	CircularImage ci_best_touxiang;
	ImageView iv_best_dianzan, iv_best_cai;
	LinearLayout ll_best_dianzan, ll_best_cai;
	RelativeLayout rl_wholeview;
	LinearLayout ll_house_question_detail_error;
	private ProgressBar plv_loading_more;
	private String askTitle;
	private String bestUserId;
	private TextView tv_more_text;
	ListView lv_answer_list;
	private RelativeLayout rl_recommend_answer;
	private LinearLayout ll_recommend_dianzan;
	private LinearLayout ll_recommend_cai;
	private CircularImage ci_recommend_touxiang;
	private TextView tv_recommend_level;
	private TextView tv_recommend_user_name;
	private TextView tv_recommend_answer_content;
	private TextView tv_recommend_answer_time;
	private TextView tv_recommend_dianzan_account;
	private TextView tv_recommend_cai_account;
	private ImageView iv_recommend_dianzan;
	private ImageView iv_recommend_cai;
	private View headView;
	private View footmore;
	View line_list_abv;
	View line_best_abo;
	View line_best_belo;
	private View line_recommend_abo;
	private View line_recommend_belo;
	private View line_list_recommend_abv;

	View line_bel_ques;
	/** 悬赏、分类、总数、回答人数 */
	private String xuanShang, classid, allCount, answerCount;
	/** 问题标题 */
	private String questionDes;
	/** 为 now 时进入页面即弹出键盘 */
	private String nowanswer;

	/**
	 * bestId is compared with answerid in the like and dislike results to decide whether the
	 * best-answer row or the recommended row gets updated.
	 */
	private String bestId, bestZan, bestLv;

	/**
	 * Set from the recommended answer of each successful detail response; compared with answerid
	 * after bestId, so if both ids were equal only the best row would change.
	 */
	private String recommendId;

	private String recommendZan;

	private String recommendLv;

	private String recommendUserId;

	/** 最佳答案或推荐答案的id 用作点赞或踩 */
	private String answerid;

	RelativeLayout rl_input_answer;
	EditText et_input_answer;
	Button btn_answer;
	private String isFast;
	/**
	 * Question id from the "askid" extra; stays null when the extra is missing or empty. It is
	 * sent as "id" in the detail request, as "askid" in the submit request, and is hashed into the
	 * submit vcode.
	 */
	public String id;
	LinearLayout ll_xiangguan;
	private MyListView lvRelateAsk;
	AskRelateAskAdapter relateAskAdapter;
	/**
	 * Holds the latest related-question list; the related list's item clicks index into it by
	 * position.
	 */
	ArrayList<RelateAsk> questionList;
	TextView tv_guanzhu_account;
	View line_input_abv;
	ImageView iv_abv_xiangguan;
	private LinearLayout ll_more;

	/** 教育经纪人提交回答的提示信息 */
	TextView tv_tishi;

	/**
	 * Parsed from AttentionCount; keeps its previous value when the text is not a valid integer.
	 */
	private int attentionCount = 0;
	private GetAskAndAnswerInformationTask getAskAndAnswerInformationTask;
	private String guanzhuType = "0";
	/** 是否是本人 */
	boolean isSelf = false;
	/** 该问题是否已有采纳的答案 */
	boolean SFcaina = false;
	/** 回答列表的采纳状态标记 */
	boolean MySfCaina = false;
	private boolean page = false;
	private String askuserid;
	Intent intent;
	/** 是否提交过回答 */
	boolean isAnswer = false;
	/**
	 * One-based page number sent as "p" in the detail request; refresh resets it to 1 and each
	 * non-empty page of answers increments it.
	 */
	protected int mCurrentPage = 1;

	FangchanAnswerAdapter adapter; // 回答适配器

	/**
	 * Backing list of relateAskAdapter; GetRelatedAskTask adds to it and then notifies the
	 * adapter.
	 */
	List<RelateAsk> listrelate = new ArrayList<RelateAsk>(); // 相关提问
	/**
	 * Backing list of the answer adapter; refresh clears it and each loaded page is appended with
	 * addAll.
	 */
	List<AnswerDetailIfo> answerList = new ArrayList<AnswerDetailIfo>(); // 回答列表
	protected View footView;

	/**
	 * A single listener serves four views and branches on the clicked view's id.
	 */
	View.OnClickListener listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {

			case R.id.ll_more:// 加载提问
				tv_more_text.setText("点击加载更多");
				plv_loading_more.setVisibility(View.VISIBLE);
				// This second setText replaces the first at once, so the footer shows the loading
				// text while the spinner runs.
				tv_more_text.setText("正在加载...");
				// Passing false means no dialog, because firstInflag is already false after the
				// first load; this task is not stored in getAskAndAnswerInformationTask, so
				// refresh cannot cancel it.
				new GetAskAndAnswerInformationTask(false).execute();
				break;
			case R.id.et_input_answer:
				// isLoading only toggles the soft keyboard, and only when no user is logged in.
				isLoading(); // 是否登录
				// 自动打开键盘
				break;
			case R.id.btn_answer:// 提交回答
				// Trimming makes whitespace-only input count as empty, so no request is sent for
				// it.
				if (StringUtils.isNullOrEmpty(et_input_answer.getText().toString().trim())) {
					Utils.toast(mContext, "回答不能为空");
				} else {
					new SubmitAnswerTask().execute();
				}
				break;
			case R.id.ll_house_question_detail_error:// 网络异常
				// Retry keeps the current mCurrentPage, so after a failed first load firstInflag
				// is still true and the header is filled on success.
				new GetAskAndAnswerInformationTask(false).execute();
				break;

			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.house_question_detail);
		// initViews must come first: initData sets an adapter on lvRelateAsk and refresh starts a
		// task whose callbacks touch these views.
		initViews();
		initData();
		registerListeners();
		// This Intent is later filled with isAnswer and returned by handleHeaderEventlift.
		intent = new Intent();
	}

	public void initViews() {
		// The header is inflated without a parent and added to lv_answer_list, so it scrolls
		// together with the answers.
		headView = LayoutInflater.from(mContext).inflate(R.layout.fangchan_ask_detail_head, null);
		tv_question_des = (TextView) headView.findViewById(R.id.tv_question_des);
		tv_more_detail = (SolvivoTextView) headView.findViewById(R.id.tv_more_detail);
		tv_question_time = (TextView) headView.findViewById(R.id.tv_question_time);
		tv_answer_account = (TextView) headView.findViewById(R.id.tv_answer_account);
		tv_ask_username = (TextView) headView.findViewById(R.id.tv_ask_username);
		muti_tag = (MultiTextViewForBaike) headView.findViewById(R.id.muti_tag);
		rl_best_answer = (RelativeLayout) headView.findViewById(R.id.rl_best_answer);
		rl_tag = (RelativeLayout) headView.findViewById(R.id.rl_tag);
		ll_tag = (LinearLayout) headView.findViewById(R.id.ll_tag);
		tv_more = (TextView) headView.findViewById(R.id.tv_more);
		rl_more = (RelativeLayout) headView.findViewById(R.id.rl_more);
		iv_desc_more = (ImageView) headView.findViewById(R.id.iv_desc_more);
		tv_best_level = (TextView) headView.findViewById(R.id.tv_best_level);
		tv_best_user_name = (TextView) headView.findViewById(R.id.tv_best_user_name);
		tv_best_answer_content = (TextView) headView.findViewById(R.id.tv_best_answer_content);
		tv_best_answer_time = (TextView) headView.findViewById(R.id.tv_best_answer_time);
		tv_best_dianzan_account = (TextView) headView.findViewById(R.id.tv_best_dianzan_account);
		ci_best_touxiang = (CircularImage) headView.findViewById(R.id.ci_best_touxiang);
		iv_best_dianzan = (ImageView) headView.findViewById(R.id.iv_best_dianzan);
		ll_best_dianzan = (LinearLayout) headView.findViewById(R.id.ll_best_dianzan);
		tv_best_cai_account = (TextView) headView.findViewById(R.id.tv_best_cai_account);
		iv_best_cai = (ImageView) headView.findViewById(R.id.iv_best_cai);
		ll_best_cai = (LinearLayout) headView.findViewById(R.id.ll_best_cai);
		rl_wholeview = (RelativeLayout) findViewById(R.id.rl_wholeview);
		ll_house_question_detail_error = (LinearLayout) findViewById(R.id.ll_house_question_detail_error);
		lv_answer_list = (ListView) findViewById(R.id.lv_answer_list);
		rl_input_answer = (RelativeLayout) findViewById(R.id.rl_input_answer);
		et_input_answer = (EditText) findViewById(R.id.et_input_answer);
		btn_answer = (Button) findViewById(R.id.btn_answer);
		line_bel_ques = headView.findViewById(R.id.line_bel_ques);
		line_best_abo = headView.findViewById(R.id.line_best_abo);
		line_best_belo = headView.findViewById(R.id.line_best_belo);
		line_list_abv = headView.findViewById(R.id.line_list_abv);
		tv_tishi = (TextView) headView.findViewById(R.id.tv_tishi);
		// The header and both footers are added here, before the list gets its adapter in the
		// first successful onPostExecute; on older Android versions addHeaderView had to precede
		// setAdapter.
		lv_answer_list.addHeaderView(headView);

		rl_recommend_answer = (RelativeLayout) headView.findViewById(R.id.rl_recommend_answer);
		ll_recommend_dianzan = (LinearLayout) headView.findViewById(R.id.ll_recommend_dianzan);
		ll_recommend_cai = (LinearLayout) headView.findViewById(R.id.ll_recommend_cai);
		ci_recommend_touxiang = (CircularImage) headView.findViewById(R.id.ci_recommend_touxiang);
		tv_recommend_level = (TextView) headView.findViewById(R.id.tv_recommend_level);
		tv_recommend_user_name = (TextView) headView.findViewById(R.id.tv_recommend_user_name);
		tv_recommend_answer_content = (TextView) headView.findViewById(R.id.tv_recommend_answer_content);
		tv_recommend_answer_time = (TextView) headView.findViewById(R.id.tv_recommend_answer_time);
		tv_recommend_dianzan_account = (TextView) headView.findViewById(R.id.tv_recommend_dianzan_account);
		tv_recommend_cai_account = (TextView) headView.findViewById(R.id.tv_recommend_cai_account);
		iv_recommend_dianzan = (ImageView) headView.findViewById(R.id.iv_recommend_dianzan);
		iv_recommend_cai = (ImageView) headView.findViewById(R.id.iv_recommend_cai);
		line_recommend_abo = headView.findViewById(R.id.line_recommend_abo);
		line_recommend_belo = headView.findViewById(R.id.line_recommend_belo);
		line_list_recommend_abv = headView.findViewById(R.id.line_list_recommend_abv);
		// The load-more footer is added before the related-questions footer, so the related
		// questions sit below the load-more row.
		footmore = LayoutInflater.from(mContext).inflate(R.layout.fangchan_answer_detail_foot, null);
		ll_more = (LinearLayout) footmore.findViewById(R.id.ll_more);
		tv_more_text = (TextView) footmore.findViewById(R.id.tv_more_text);
		plv_loading_more = (ProgressBar) footmore.findViewById(R.id.plv_loading_more);
		lv_answer_list.addFooterView(footmore);
		// 相关提问
		footView = LayoutInflater.from(mContext).inflate(R.layout.ask_detail_footview, null);
		lvRelateAsk = (MyListView) footView.findViewById(R.id.lv_xiangguan_list);
		ll_xiangguan = (LinearLayout) footView.findViewById(R.id.ll_xiangguan);
		// lvRelateAsk is a separate list with no header, so its click positions map straight into
		// questionList.
		lv_answer_list.addFooterView(footView);
	}

	public void initData() {

		relateAskAdapter = new AskRelateAskAdapter(mContext, listrelate);
		// The related adapter stays bound to listrelate for the activity's lifetime, so later
		// updates only need addAll and notifyDataSetChanged.
		lvRelateAsk.setAdapter(relateAskAdapter);
		// 给问题id一个赋值
		if (!StringUtils.isNullOrEmpty(getIntent().getStringExtra("askid"))) {
			id = getIntent().getStringExtra("askid");
		}
		// 调取接口
		refresh(false);

		nowanswer = getIntent().getStringExtra("nowanswer");
		// Any other value, including a missing extra, leaves the keyboard closed.
		if ("now".equals(nowanswer)) {
			Utils.showKeyBoardLater(this, et_input_answer);
		}

	}

	/**
	 * Restarts loading from page 1: firstInflag true makes the next success refill the header and
	 * build a new answer adapter. isrefresh picks the plain dialog.
	 */
	public void refresh(boolean isrefresh) {
		mCurrentPage = 1;
		firstInflag = true;
		answerList.clear();
		if (getAskAndAnswerInformationTask != null) {
			// A cancelled task still runs onCancelled on the main thread, which shows the error
			// layout and hides rl_wholeview; this new task's successful onPostExecute makes them
			// visible again.
			getAskAndAnswerInformationTask.cancel(true);
		}
		getAskAndAnswerInformationTask = new GetAskAndAnswerInformationTask(isrefresh);
		getAskAndAnswerInformationTask.execute();
	}

	public void registerListeners() {
		btn_answer.setOnClickListener(listener);
		et_input_answer.setOnClickListener(listener);
		ll_more.setOnClickListener(listener);
		ll_house_question_detail_error.setOnClickListener(listener);
		lv_answer_list.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				hideSearchEditTextInputSoftKey();
				// Returning false leaves the touch unconsumed, so the list still scrolls; the
				// listener only hides the keyboard.
				return false;
			}
		});
		// 相关问题的点击事件
		lvRelateAsk.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				String relatesAskID = questionList.get(position).askid;
				// Opens a new instance of this same activity for the related question rather than
				// reloading this one.
				Intent intent = new Intent(mContext, HouseQuestionDetailActivity.class);
				intent.putExtra("askid", relatesAskID);
				startActivity(intent);
			}
		});
	}

	/** 判断用户是否登录 */
	public void isLoading() {
		UserInfo info = AgentApp.getSelf().getUserInfo();
		// A null UserInfo means no one is logged in; in that case the keyboard is toggled instead
		// of being left open.
		if (info == null) {
			InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	/**
	 * 隐藏输入法
	 */
	public void hideSearchEditTextInputSoftKey() {
		// getWindowToken is passed so the keyboard attached to this window is hidden, whichever
		// view currently has focus.
		if (et_input_answer != null) {
			InputMethodManager im = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			im.hideSoftInputFromWindow(et_input_answer.getWindowToken(), 0);
		}
	}

	@Override
	protected void handleHeaderEventlift() {
		// RESULT_OK is returned on every back press; the boolean tells the caller whether an
		// answer was submitted from this page.
		intent.putExtra("isAnswer", isAnswer);
		setResult(RESULT_OK, intent);
		finish();
	}

	private void showAskTitle() {
		// 设置悬赏图标
		SpannableString spanText = new SpannableString("1" + xuanShang);
		Drawable d = getResources().getDrawable(R.drawable.iv_reward);
		// ImageSpan needs explicit bounds, or the drawable would be drawn with zero size.
		d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
		// 基线对齐
		spanText.setSpan(new ImageSpan(d, DynamicDrawableSpan.ALIGN_BASELINE), 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		// 设置字体颜色
		spanText.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.gold_yellow)), 1, spanText.length(),
				Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		if (!"0".equals(xuanShang)) {
			// append is used, so the caller must ensure tv_question_des is empty first; the detail
			// task checks this before calling.
			tv_question_des.append(spanText);
			tv_question_des.append(questionDes);
		} else {
			// A reward of "0" shows only the title, with no icon and no amount.
			tv_question_des.setText(questionDes);
		}
	}

	private class GetRelatedAskTask extends AsyncTask<Void, Void, QueryResult<RelateAsk>> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected QueryResult<RelateAsk> doInBackground(Void... params) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("messagename", "GetRelatedAsk");
			map.put("title", askTitle);
			// City is sent as an empty string when no user is logged in.
			map.put("cityname", mApp.getUserInfo() == null ? "" : mApp.getUserInfo().city);
			map.put("classid", classid);
			// p, state and sort are passed as fixed values on every call.
			map.put("p", "5");
			map.put("state", "0");
			map.put("sort", "5");

			QueryResult<RelateAsk> beanByPullXml = null;
			try {
				beanByPullXml = AgentApi.getQueryResultByPullXml(map, "ask", RelateAsk.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return beanByPullXml;
		}

		@Override
		protected void onPostExecute(QueryResult<RelateAsk> result) {
			super.onPostExecute(result);
			if (result != null) {
				UtilsLog.e("info", "result.getList() == " + result.getList());
				UtilsLog.e("info", "result.getList().size == " + (result.getList() == null ? 0 : result.getList().size()));
				// The related section is hidden both for a null list and for an empty one.
				if (result.getList() == null || result.getList().size() <= 0) {
					// 未查询到相关问题，隐藏相关问题布局
					ll_xiangguan.setVisibility(View.GONE);
				} else {
					questionList = (ArrayList<RelateAsk>) result.getList(); // 相关问题
					UtilsLog.e("info", "questionList.size == " + questionList.size());
					ll_xiangguan.setVisibility(View.VISIBLE);
					// Results are appended, not replaced; the task only starts while the title
					// view is empty, so it normally runs once per activity.
					listrelate.addAll(questionList);
					UtilsLog.e("info", "listrelate.size == " + listrelate.size());
					relateAskAdapter.notifyDataSetChanged();
				}
			} else {
				ll_xiangguan.setVisibility(View.GONE);
			}
		}
	}

	/** 点赞 */
	private class DianZanTask extends AsyncTask<Void, Void, DianZanBackInfo> {
		@Override
		protected DianZanBackInfo doInBackground(Void... params) {
			// The bean stays null on any exception, including a missing logged-in user, and
			// onPostExecute then shows the network-failure toast.
			DianZanBackInfo bean = null;
			Map<String, String> map = new HashMap<String, String>();
			try {
				map.put("messagename", "SetAnswerDing");
				map.put("userid", AgentApp.getSelf().getUserInfo().userid);
				// vcode is the MD5 string of a fixed prefix followed by the answer id, the same
				// scheme the dislike task uses.
				map.put("vcode", StringUtils.getMD5Str("VCODE_SALT_PLACEHOLDER" + answerid));
				map.put("answerid", answerid);
				map.put("channelname", "mobile");
				map.put("channelusername", "soufangbang");
				map.put("source", "3");

				bean = AgentApi.getBeanByPullXml(map, DianZanBackInfo.class);
			} catch (Exception e) {
				e.printStackTrace();
			}

			return bean;
		}

		@Override
		protected void onPostExecute(DianZanBackInfo result) {
			super.onPostExecute(result);
			if (result != null) {
				if (!StringUtils.isNullOrEmpty(result.code)) {
					// Code 100 updates the count with the server's new ding value and marks the
					// like icon on whichever row matches answerid.
					if ("100".equals(result.code)) {// 点赞成功
						if (answerid.equals(bestId)) {
							tv_best_dianzan_account.setText(result.ding);
							iv_best_dianzan.setImageResource(R.drawable.ask_zan_ok);
						} else if (answerid.equals(recommendId)) {
							tv_recommend_dianzan_account.setText(result.ding);
							iv_recommend_dianzan.setImageResource(R.drawable.ask_zan_ok);
						}

					} else if ("106".equals(result.code)) {// 已经点赞
						if (answerid.equals(bestId)) {
							iv_best_dianzan.setImageResource(R.drawable.ask_zan_ok);
						} else if (answerid.equals(recommendId)) {
							iv_recommend_dianzan.setImageResource(R.drawable.ask_zan_ok);
						}
					} else if ("107".equals(result.code)) {// 已经踩过一次
						if (answerid.equals(bestId)) {
							iv_best_cai.setImageResource(R.drawable.ask_cai_ok);
						} else if (answerid.equals(recommendId)) {
							iv_recommend_cai.setImageResource(R.drawable.ask_cai_ok);
						}
					} else if (!"105".equals(result.code)) {
						Utils.toast(mContext, result.errmsg);
					}

				}
			} else {
				Utils.toast(mContext, "网络连接失败，请稍后重试");
			}
		}
	}

	/** 踩 */
	private class SetAnswerCaiTask extends AsyncTask<Void, Void, AnswerCaiBackInfo> {

		@Override
		protected AnswerCaiBackInfo doInBackground(Void... params) {
			// Mirrors DianZanTask but calls SetAnswerCai and sends channelname "app" instead of
			// "mobile".
			AnswerCaiBackInfo bean = null;
			Map<String, String> map = new HashMap<String, String>();
			try {
				map.put("messagename", "SetAnswerCai");
				map.put("answerid", answerid);
				map.put("userid", AgentApp.getSelf().getUserInfo().userid);
				map.put("vcode", StringUtils.getMD5Str("VCODE_SALT_PLACEHOLDER" + answerid));
				map.put("channelusername", "soufangbang");
				map.put("channelname", "app");
				map.put("source", "3");
				bean = AgentApi.getBeanByPullXml(map, AnswerCaiBackInfo.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return bean;
		}

		@Override
		protected void onPostExecute(AnswerCaiBackInfo result) {
			super.onPostExecute(result);
			if (result != null) {
				if (!StringUtils.isNullOrEmpty(result.code)) {
					// Code 100 updates the dislike count with result.cai and marks the dislike
					// icon on the matching row.
					if (result.code.equals("100")) {// 踩成功
						if (answerid.equals(bestId)) {
							tv_best_cai_account.setText(result.cai);
							iv_best_cai.setImageResource(R.drawable.ask_cai_ok);
						} else if (answerid.equals(recommendId)) {
							tv_recommend_cai_account.setText(result.cai);
							iv_recommend_cai.setImageResource(R.drawable.ask_cai_ok);
						}
					} else if ("107".equals(result.code)) {// 已经踩过一次
						if (answerid.equals(bestId)) {
							iv_best_cai.setImageResource(R.drawable.ask_cai_ok);
						} else if (answerid.equals(recommendId)) {
							iv_recommend_cai.setImageResource(R.drawable.ask_cai_ok);
						}
					} else if ("106".equals(result.code)) {// 已经赞过
						if (answerid.equals(bestId)) {
							iv_best_dianzan.setImageResource(R.drawable.ask_zan_ok);
						} else if (answerid.equals(recommendId)) {
							iv_recommend_dianzan.setImageResource(R.drawable.ask_zan_ok);
						}
					} else if (!"105".equals(result.code)) {
						Utils.toast(mContext, result.errmsg);
					}

				}
			} else {
				Utils.toast(mContext, "网络连接失败，请稍后重试");
			}
		}
	}

	/** 提交回答 */
	private class SubmitAnswerTask extends AsyncTask<String, Void, TJAnswerBackInfo> {
		private Dialog dialog;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// A progress dialog covers the screen while the answer is sent and is dismissed first
			// in onPostExecute.
			dialog = Utils.showProcessDialog(mContext, "正在加载");
		}

		@Override
		protected TJAnswerBackInfo doInBackground(String... params) {
			TJAnswerBackInfo info = null;
			Map<String, String> paramsMap = new HashMap<String, String>();
			try {
				paramsMap.put("answeruserid", AgentApp.getSelf().getUserInfo().userid);
				// The answer text is read inside doInBackground, so it is whatever the field holds
				// when the request is built.
				paramsMap.put("content", et_input_answer.getText().toString().trim());
				paramsMap.put("askid", id);
				paramsMap.put("uploadimage", "");
				paramsMap.put("channelusername", "soufangbang");
				// The submit vcode hashes the question id, unlike the vote tasks, which hash the
				// answer id.
				paramsMap.put("vcode", StringUtils.getMD5Str("VCODE_SALT_PLACEHOLDER" + id));
				paramsMap.put("source", "3");
				// IMEI and local IP are sent as empty strings when unavailable, so both keys are
				// always present.
				if (!StringUtils.isNullOrEmpty(Utils.getImei(HouseQuestionDetailActivity.this))) {
					paramsMap.put("imei", Utils.getImei(HouseQuestionDetailActivity.this));
				} else {
					paramsMap.put("imei", "");
				}
				if (!StringUtils.isNullOrEmpty(Utils.getLocalIpAddress(mContext))) {
					paramsMap.put("ip", Utils.getLocalIpAddress(mContext));
				} else {
					paramsMap.put("ip", "");
				}
				paramsMap.put("messagename", "SubmitAnswer");
				info = AgentApi.getBeanByPullXmlForSubmitQuestion(paramsMap, TJAnswerBackInfo.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return info;
		}

		@Override
		protected void onPostExecute(TJAnswerBackInfo result) {
			super.onPostExecute(result);
			if (dialog != null) {
				dialog.dismiss();
			}
			if (result != null) {

				if (!StringUtils.isNullOrEmpty(result.code)) {
					if ("100".equals(result.code)) {

						if (StringUtils.isNullOrEmpty(result.rich) || StringUtils.isNullOrEmpty(result.exp)) {
							Utils.toast(mContext, "回答成功");
						} else if ("0".equals(result.rich) && "0".equals(result.exp)) {
							Utils.toast(mContext, "回答成功");
						} else if ("5".equals(result.exp)) {
							Utils.toast(mContext, "回答成功");
						} else {
							Utils.toast(mContext, "回答成功");
						}
						// 调取网络
						refresh(true);
						et_input_answer.setText("");
						// Remembered and returned by handleHeaderEventlift when the user leaves.
						isAnswer = true;
					} else if ("201".equals(result.code)) {// 跳转到验证，
						Intent intent = new Intent();
						intent.setClass(mContext, PhoneVerifyActivity.class);
						intent.putExtra("house_question", id);
						startActivity(intent);
					} else {
						Utils.toast(mContext, result.message);
					}
				}
			} else {
				Utils.toast(mContext, "网络连接失败，请稍后重试");
			}
		}
	}

	/**
	 * Stays true until the first successful response builds the answer adapter; it gates the
	 * first-load dialog and the one-time header fill.
	 */
	private boolean firstInflag = true;

	/** 问题详情、最佳答案、回答列表、推荐答案 */
	private class GetAskAndAnswerInformationTask
			extends
			AsyncTask<String, Void, QueryFour<AskDetailInfo, BestAnswerInfo, AnswerDetailIfo, RecommendAnswerInfo>> {
		private Dialog dialog;
		/**
		 * true for refreshes after a submit, which always show a dialog; false for the first load
		 * and later pages.
		 */
		private boolean isrefresh;

		public GetAskAndAnswerInformationTask(boolean isrefresh) {
			this.isrefresh = isrefresh;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (isrefresh) {
				dialog = Utils.showProcessDialog(mContext);
			} else {
				// 只有第一次需要弹出加载框
				if (mCurrentPage == 1 && firstInflag) {
					dialog = Utils.showProcessDialog(mContext, "正在加载...");
				}
			}
			// The error layout is hidden before each request and shown again only by onCancelled
			// or a failed response.
			ll_house_question_detail_error.setVisibility(View.GONE);
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
			// 显示网络异常
			ll_house_question_detail_error.setVisibility(View.VISIBLE);
			rl_wholeview.setVisibility(View.GONE);
		}

		@Override
		protected QueryFour<AskDetailInfo, BestAnswerInfo, AnswerDetailIfo, RecommendAnswerInfo> doInBackground(
				String... params) {
			QueryFour<AskDetailInfo, BestAnswerInfo, AnswerDetailIfo, RecommendAnswerInfo> list = null;
			Map<String, String> pairs = new HashMap<String, String>();
			try {
				// size "20" must match the page-size checks in onPostExecute, which decide whether
				// the load-more row appears.
				pairs.put("id", id);
				pairs.put("p", mCurrentPage + "");
				pairs.put("size", "20");
				pairs.put("source", "3");
				UserInfo info = AgentApp.getSelf().getUserInfo();
				if (info == null) {
					pairs.put("LoginUserID", "");
				} else {
					pairs.put("LoginUserID", AgentApp.getSelf().getUserInfo().userid);
				}
				pairs.put("messagename", "m_AskDetail");
				// The parser maps the Ask, BestAnswer, Answer and RecommendAnswer nodes to the
				// four lists and the root node to the AskDetailBean returned by getBean.
				list = AgentApi.getQueryFourBeanAndList(pairs, AskDetailInfo.class, "Ask", BestAnswerInfo.class,
						"BestAnswer", AnswerDetailIfo.class, "Answer", RecommendAnswerInfo.class,
						"RecommendAnswer", AskDetailBean.class, "root");
				return list;
			} catch (Exception e) {
				e.printStackTrace();
			}

			return null;
		}

		@Override
		protected void onPostExecute(QueryFour<AskDetailInfo, BestAnswerInfo, AnswerDetailIfo, RecommendAnswerInfo> result) {
			super.onPostExecute(result);
			// The dialog is not dismissed once the activity is finishing.
			if (dialog != null && !isFinishing()) {
				dialog.dismiss();
			}
			if (result != null) {
				ll_house_question_detail_error.setVisibility(View.GONE);
				rl_wholeview.setVisibility(View.VISIBLE);
				if (result.getBean() != null) {// bean类不为空
					AskDetailBean askDetailBean = (AskDetailBean) result.getBean();

					if (!StringUtils.isNullOrEmpty(askDetailBean.Code)) {
						// Only Code "100" fills the page; another non-empty code shows "问题不存在" and
						// closes the activity, and an empty code leaves the page unchanged.
						if ("100".equals(askDetailBean.Code)) {// 成功
							// Header fields are filled only on the first successful load after
							// refresh, so load-more pages skip this block.
							if (result.getFirstList() != null && firstInflag) {// 问题详情
								AskDetailInfo askDetailInfo = result.getFirstList().get(0);
								UtilsLog.i("www", askDetailInfo.toString());
								// Each of these fields keeps its earlier value when the response
								// leaves it empty.
								if (!StringUtils.isNullOrEmpty(askDetailInfo.xuanShang)) {
									xuanShang = askDetailInfo.xuanShang;
								}
								if (!StringUtils.isNullOrEmpty(askDetailInfo.ClassID)) {
									classid = askDetailInfo.ClassID;
								}
								if (!StringUtils.isNullOrEmpty(askDetailInfo.AllCount)) {
									allCount = askDetailInfo.AllCount;
								}
								if (!StringUtils.isNullOrEmpty(askDetailInfo.AnswerCount)) {
									answerCount = askDetailInfo.AnswerCount;
								}
								if (!StringUtils.isNullOrEmpty(askDetailInfo.AskUserName)) {
									UtilsLog.i("www", askDetailInfo.AskUserName);
									tv_ask_username.setText(askDetailInfo.AskUserName);
								} else {
									tv_ask_username.setText("房天下网友");
								}
								// The count is parsed only when both IsAttention and
								// AttentionCount are present.
								if (!StringUtils.isNullOrEmpty(askDetailInfo.IsAttention)
										&& !StringUtils.isNullOrEmpty(askDetailInfo.AttentionCount)) {// 是否关注
									try {
										UtilsLog.i("www", askDetailInfo.AttentionCount);
										attentionCount = Integer.parseInt(askDetailInfo.AttentionCount);// 关注数量

									} catch (NumberFormatException e) {
										e.printStackTrace();
									}
								}

								if (!StringUtils.isNullOrEmpty(askDetailInfo.AskTag)) { // 列表标签
									ll_tag.setVisibility(View.VISIBLE);
									// Tags are comma-separated and cut to the first three:
									// "a,b,c,d,e" shows a, b and c. A value of only commas splits
									// into an empty array, so the length check skips the tag view.
									String[] askTag = askDetailInfo.AskTag.split(",");
									if (askTag.length > 0) { // 列表标签最多3个
										ArrayList<String> list = new ArrayList<String>(Arrays.asList(askTag));
										/** 只显示三个类型的标签，多余的不显示 */
										while (list.size() > 3) {
											list.remove(list.size() - 1);
										}
										muti_tag.setTextViews(list, false);
									}
								} else {
									ll_tag.setVisibility(View.GONE);
								}
								if (!StringUtils.isNullOrEmpty(askDetailInfo.AskUserID)) {// 是否是本人的提问
									askuserid = askDetailInfo.AskUserID;
									UserInfo user = AgentApp.getSelf().getUserInfo();
									if (user != null) {
										// When the asker is the logged-in user, the title becomes
										// "我的提问", the input bar is hidden and isSelf is set for
										// the adoption check below.
										if (askDetailInfo.AskUserID.equals(AgentApp.getSelf().getUserInfo().userid)) {
											setTitle("我的提问");
											rl_input_answer.setVisibility(View.GONE);
											isSelf = true;
										} else {
											setTitle(askDetailInfo.AskUserName + "的提问");
											// For other viewers, IsAnswer "1" hides the input bar
											// and any other value shows it; an empty IsAnswer
											// leaves its visibility unchanged.
											if (!StringUtils.isNullOrEmpty(askDetailBean.IsAnswer)) {
												if ("1".equals(askDetailBean.IsAnswer)) {
													rl_input_answer.setVisibility(View.GONE);
												} else {
													rl_input_answer.setVisibility(View.VISIBLE);
												}
											}

										}
									} else {
										setTitle(askDetailInfo.AskUserName + "的提问");
										if (!StringUtils.isNullOrEmpty(askDetailBean.IsAnswer)) {
											if ("1".equals(askDetailBean.IsAnswer)) {
												rl_input_answer.setVisibility(View.GONE);
											} else {
												rl_input_answer.setVisibility(View.VISIBLE);
											}
										}
									}

								}

								if (!StringUtils.isNullOrEmpty(askDetailInfo.Title)) {// 问题标题
									questionDes = askDetailInfo.Title;
									// The title view is empty only before the first fill, so the
									// title is not appended twice and related questions are
									// fetched once.
									if (StringUtils.isNullOrEmpty(tv_question_des.getText().toString())) {
										showAskTitle();
										askTitle = askDetailInfo.Title;
										new GetRelatedAskTask().execute();
									}
								}
								if (!StringUtils.isNullOrEmpty(askDetailInfo.Content)) {// 问题描述

									tv_more_detail.setCenter(false);
									tv_more_detail.setText(askDetailInfo.Content);
									// 超过三行显示全文
									if (tv_more_detail.getLines() > 3) {
										rl_more.setVisibility(View.VISIBLE);
										tv_more_detail.SetLines(3);
										tv_more.setText("更多");
									} else {
										rl_more.setVisibility(View.GONE);
									}
								} else {
									tv_more_detail.setVisibility(View.GONE);
									rl_more.setVisibility(View.GONE);
								}
								if (!StringUtils.isNullOrEmpty(askDetailInfo.AskDate)) {// 提问时间
									try {
										// The server time, in yyyy/MM/dd HH:mm:ss form, is cut to
										// yyyy/MM/dd; if parsing fails, the raw string is shown
										// instead.
										Date date = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").parse(askDetailInfo.AskDate);
										String time = new SimpleDateFormat("yyyy/MM/dd").format(date);
										tv_question_time.setText(time);
									} catch (ParseException e) {
										tv_question_time.setText(askDetailInfo.AskDate);
									}
								}
								if (!StringUtils.isNullOrEmpty(askDetailInfo.AnswerCount)) {// 回答人数
									tv_answer_account.setText(askDetailInfo.AnswerCount);
								}
								// 只有刚加载进来时才进行适配
								if (mCurrentPage == 1 && firstInflag) {
									adapter = new FangchanAnswerAdapter(mContext, answerList, MySfCaina, id);
									firstInflag = false;
									lv_answer_list.setAdapter(adapter);
								} else {
									// Reached only when firstInflag is true but mCurrentPage is
									// past 1; it resets the load-more footer.
									plv_loading_more.setVisibility(View.GONE);
									tv_more_text.setText("查看更多");
								}
							}
							if (result.getSecondList() != null && result.getSecondList().size() > 0) {
								BestAnswerInfo bestAnswerInfo = result.getSecondList().get(0);
								UtilsLog.i("www", bestAnswerInfo.toString());
								// These ids are read by the like and dislike click listeners and
								// by the result handlers.
								bestId = bestAnswerInfo.Id;
								bestUserId = bestAnswerInfo.UserId;
								bestZan = bestAnswerInfo.Ding;
								if (!StringUtils.isNullOrEmpty(bestAnswerInfo.Level)) {
									bestLv = bestAnswerInfo.Level;
								}

								if (!StringUtils.isNullOrEmpty(bestAnswerInfo.PhotoUrl)) {// icon
									LoaderImageExpandUtil.displayImage(StringUtils.getImgPath(bestAnswerInfo.PhotoUrl, 128, 128),
											ci_best_touxiang, R.drawable.my_icon_default);
								}

								// The role label is used only when AgentId, GroupId and
								// AdvisorCity are all present: GroupId "1" with Level "3" gives
								// "置业顾问Lv3", "0" gives "经纪人Lv3", and any other value gives "Lv3".
								if (!StringUtils.isNullOrEmpty(bestAnswerInfo.AgentId) && !StringUtils.isNullOrEmpty(bestAnswerInfo.GroupId)
										&& !StringUtils.isNullOrEmpty(bestAnswerInfo.AdvisorCity)) {
									if (bestAnswerInfo.GroupId.equals("0")) {// 经纪人
										tv_best_level.setText("经纪人Lv" + bestAnswerInfo.Level);
									} else if (bestAnswerInfo.GroupId.equals("1")) {// 置业顾问
										tv_best_level.setText("置业顾问Lv" + bestAnswerInfo.Level);
									} else {// 其他
										tv_best_level.setText("Lv" + bestAnswerInfo.Level);
									}
									// The level label is disabled once its text is set.
									tv_best_level.setEnabled(false);
								} else if (!StringUtils.isNullOrEmpty(bestAnswerInfo.Level)) {
									tv_best_level.setText("Lv" + bestAnswerInfo.Level);
									tv_best_level.setEnabled(false);
								}

								if (!StringUtils.isNullOrEmpty(bestAnswerInfo.UserName)) {// 回答人
									tv_best_user_name.setText(bestAnswerInfo.UserName);
								} else {
									tv_best_user_name.setText("房天下网友");
								}
								if (!StringUtils.isNullOrEmpty(bestAnswerInfo.Content)) {// 回答内容
									tv_best_answer_content.setText(bestAnswerInfo.Content);
								}
								if (!StringUtils.isNullOrEmpty(bestAnswerInfo.Date)) {// 发布时间
									tv_best_answer_time.setText(bestAnswerInfo.Date);
								}
								if (!StringUtils.isNullOrEmpty(bestAnswerInfo.Ding)) {// 赞数量
									tv_best_dianzan_account.setText(bestAnswerInfo.Ding);
								}
								if (!StringUtils.isNullOrEmpty(bestAnswerInfo.Cai)) {// 踩数量
									tv_best_cai_account.setText(bestAnswerInfo.Cai);
								}
								// IsDingCai "1" marks the like icon and "0" marks the dislike
								// icon. Click listeners are attached only for "-1", so rows that
								// already have a vote get no listener.
								if (!StringUtils.isNullOrEmpty(bestAnswerInfo.IsDingCai)) {
									if ("1".equals(bestAnswerInfo.IsDingCai)) {// 已赞
										iv_best_dianzan.setImageResource(R.drawable.ask_zan_ok);
									} else if ("0".equals(bestAnswerInfo.IsDingCai)) {// 已踩
										iv_best_cai.setImageResource(R.drawable.ask_cai_ok);
									}

									if ("-1".equals(bestAnswerInfo.IsDingCai)) {// 未赞未踩
										ll_best_dianzan.setOnClickListener(new View.OnClickListener() {
											@Override
											public void onClick(View v) {
												// answerid is set before execute, because the task
												// reads the shared field in doInBackground and again
												// in onPostExecute.
												answerid = bestId;
												new DianZanTask().execute();
											}
										});
										ll_best_cai.setOnClickListener(new View.OnClickListener() {
											@Override
											public void onClick(View v) {
												answerid = bestId;
												new SetAnswerCaiTask().execute();
											}
										});
									}
								}
								// SFcaina records that a best or recommended answer exists; it
								// feeds the MySfCaina decision below.
								SFcaina = true;
								rl_best_answer.setVisibility(View.VISIBLE);
								line_bel_ques.setVisibility(View.VISIBLE);
								line_best_abo.setVisibility(View.VISIBLE);
							} else {
								// With no best answer, its block and the dividers above it are
								// hidden.
								rl_best_answer.setVisibility(View.GONE);
								line_bel_ques.setVisibility(View.GONE);
								line_best_abo.setVisibility(View.GONE);
							}

							// Same handling as the best answer, but writing the recommended
							// fields, so a vote request targets recommendId.
							if (result.getFourthList() != null && result.getFourthList().size() > 0) {

								RecommendAnswerInfo recommendAnswerInfo = result.getFourthList().get(0);
								UtilsLog.i("www", recommendAnswerInfo.toString());
								recommendId = recommendAnswerInfo.Id;
								recommendUserId = recommendAnswerInfo.UserId;
								recommendZan = recommendAnswerInfo.Ding;
								if (!StringUtils.isNullOrEmpty(recommendAnswerInfo.Level)) {
									recommendLv = recommendAnswerInfo.Level;
								}

								if (!StringUtils.isNullOrEmpty(recommendAnswerInfo.PhotoUrl)) {// icon
									LoaderImageExpandUtil.displayImage(
											StringUtils.getImgPath(recommendAnswerInfo.PhotoUrl, 128, 128), ci_recommend_touxiang,
											R.drawable.my_icon_default);
								}

								if (!StringUtils.isNullOrEmpty(recommendAnswerInfo.AgentId)
										&& !StringUtils.isNullOrEmpty(recommendAnswerInfo.GroupId)
										&& !StringUtils.isNullOrEmpty(recommendAnswerInfo.AdvisorCity)) {
									if (recommendAnswerInfo.GroupId.equals("0")) {// 经纪人
										tv_recommend_level.setText("经纪人Lv" + recommendAnswerInfo.Level);
									} else if (recommendAnswerInfo.GroupId.equals("1")) {// 置业顾问
										tv_recommend_level.setText("置业顾问Lv" + recommendAnswerInfo.Level);
									} else {// 其他
										tv_recommend_level.setText("Lv" + recommendAnswerInfo.Level);
									}
									tv_recommend_level.setEnabled(false);
								} else if (!StringUtils.isNullOrEmpty(recommendAnswerInfo.Level)) {
									tv_recommend_level.setText("Lv" + recommendAnswerInfo.Level);
									tv_recommend_level.setEnabled(false);
								}
								if (!StringUtils.isNullOrEmpty(recommendAnswerInfo.UserName)) {// 回答人
									tv_recommend_user_name.setText(recommendAnswerInfo.UserName);
								} else {
									tv_recommend_user_name.setText("房天下网友");
								}
								if (!StringUtils.isNullOrEmpty(recommendAnswerInfo.Content)) {// 回答内容
									tv_recommend_answer_content.setText(recommendAnswerInfo.Content);
								}
								if (!StringUtils.isNullOrEmpty(recommendAnswerInfo.Date)) {// 发布时间
									tv_recommend_answer_time.setText(recommendAnswerInfo.Date);
								}
								if (!StringUtils.isNullOrEmpty(recommendAnswerInfo.Ding)) {// 赞数量
									tv_recommend_dianzan_account.setText(recommendAnswerInfo.Ding);
								}
								if (!StringUtils.isNullOrEmpty(recommendAnswerInfo.Cai)) {// 踩数量
									tv_recommend_cai_account.setText(recommendAnswerInfo.Cai);
								}
								if (!StringUtils.isNullOrEmpty(recommendAnswerInfo.IsDingCai)) {
									if ("1".equals(recommendAnswerInfo.IsDingCai)) {// 已赞
										iv_recommend_dianzan.setImageResource(R.drawable.ask_zan_ok);
									} else if ("0".equals(recommendAnswerInfo.IsDingCai)) {// 已踩
										iv_recommend_cai.setImageResource(R.drawable.ask_cai_ok);
									}
									if ("-1".equals(recommendAnswerInfo.IsDingCai)) {// 未赞未踩
										ll_recommend_dianzan.setOnClickListener(new View.OnClickListener() {
											@Override
											public void onClick(View v) {
												answerid = recommendId;
												new DianZanTask().execute();
											}
										});
										ll_recommend_cai.setOnClickListener(new View.OnClickListener() {
											@Override
											public void onClick(View v) {
												answerid = recommendId;
												new SetAnswerCaiTask().execute();
											}
										});
									}
								}
								SFcaina = true;
								rl_recommend_answer.setVisibility(View.VISIBLE);
								line_bel_ques.setVisibility(View.VISIBLE);
								line_recommend_abo.setVisibility(View.VISIBLE);
							} else {
								rl_recommend_answer.setVisibility(View.GONE);
								// This block runs after the best-answer block, so its result
								// decides line_bel_ques, even when a best answer made it visible.
								line_bel_ques.setVisibility(View.GONE);
								line_recommend_abo.setVisibility(View.GONE);
							}

							// MySfCaina is false only when the viewer asked the question and
							// neither a best nor a recommended answer exists; tv_tishi stays
							// hidden in both branches.
							if (isSelf && !SFcaina) {// 是否是用户本人，该问题是否被采纳
								MySfCaina = false;
								tv_tishi.setVisibility(View.GONE);
							} else {
								MySfCaina = true;
								tv_tishi.setVisibility(View.GONE);
							}
							if (result.getThirdList() != null && result.getThirdList().size() > 0) {
								AskDetailInfo askDetailInfo = result.getFirstList().get(0);// 问题详情

								// Total answer count from this response's question info, used to
								// decide whether another page exists.
								int count = Integer.parseInt(askDetailInfo.AnswerCount);// 总答案数目

								// 不足20条答案，没有加载更多按钮
								if (result.getThirdList().size() < 20) {
									ll_more.setVisibility(View.GONE);
								} else if (mCurrentPage * 20 < count) {// 加载更多按钮
									if (lv_answer_list.getFooterViewsCount() < 1) {
										ll_more.setVisibility(View.VISIBLE);
									}
									ll_more.setVisibility(View.VISIBLE);
								} else {
									ll_more.setVisibility(View.GONE);
								}
								// The page is appended and handed to the adapter with the current
								// adoption flag; mCurrentPage is then advanced for the next
								// load-more.
								answerList.addAll(result.getThirdList());
								adapter.update(answerList, MySfCaina);
								mCurrentPage++;
								line_list_abv.setVisibility(View.VISIBLE);

								line_best_belo.setVisibility(View.VISIBLE);

								line_recommend_belo.setVisibility(View.VISIBLE);
								line_list_recommend_abv.setVisibility(View.VISIBLE);
								new Thread(new Runnable() {
									@Override
									public void run() {
										new GetAskAndAnswerInformationTask(false).doInBackground();
									}
								}).start();
							} else {
								// With no answers on this page, the load-more row and the dividers
								// around the answer list are hidden.
								if (result.getThirdList() == null
										|| (result.getThirdList() != null && result.getThirdList().size() == 0)) {
									ll_more.setVisibility(View.GONE);
								}
								line_best_belo.setVisibility(View.GONE);
								line_list_abv.setVisibility(View.GONE);

								line_recommend_belo.setVisibility(View.GONE);
								line_list_recommend_abv.setVisibility(View.VISIBLE);
								tv_tishi.setVisibility(View.GONE);
							}
							// Every successful load resets the footer text and hides its spinner.
							tv_more_text.setText("点击加载更多");
							plv_loading_more.setVisibility(View.GONE);
							if ("yes".equals(isFast)) {
								Utils.showKeyBoardLater(mContext, et_input_answer);
							}

						} else {
							Utils.toast(mContext, "问题不存在");
							finish();
						}
					}
				}

			} else {
				// On failure after page 1, the footer shows "加载失败". In every failure case the
				// error layout replaces the page, and tapping it retries the same page.
				if (mCurrentPage != 1) {
					plv_loading_more.setVisibility(View.GONE);
					tv_more_text.setText("加载失败");
				}
				Utils.toast(mContext, "网络连接失败，请稍后重试");
				ll_house_question_detail_error.setVisibility(View.VISIBLE);
				rl_wholeview.setVisibility(View.GONE);
			}
		}
	}

}
