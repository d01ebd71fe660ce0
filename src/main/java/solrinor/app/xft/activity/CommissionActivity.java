/*
 * Shows the commission details for one item, identified by the "tid" intent extra. onCreate binds
 * the views, starts a background fetch and wires up the history toggle. GetHouseDetailAsy posts
 * the tid to 491.aspx and parses the reply twice: once into the current commission list and rule
 * fields, and once into a history list. It then fills the lists and texts and hides every section
 * whose data is empty. setListViewHeight sizes both lists to their full content so they can lay
 * out inside the scroll view. The measured height of the current list is copied to the line column
 * that the open and close animations scale, and ToDBC turns full-width characters into half-width
 * ones before display.
 */
package solrinor.app.xft.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.animation.ValueAnimator.AnimatorUpdateListener;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agentcloud.utils.StringUtils;
import com.solvivo.agentcloud.utils.UtilsLog;
import com.solvivo.agentcloud.utils.analytics.Analytics;

import java.util.ArrayList;
import java.util.HashMap;

import solrinor.app.xft.BaseActivity;
import solrinor.app.xft.adapter.CommissionDetailsAdapter;
import solrinor.app.xft.adapter.CommissionHistoryAdapter;
import solrinor.app.xft.entity.CommissionDetailsInfo;
import solrinor.app.xft.entity.QueryResultCommissionInfo;
import solrinor.app.xft.manager.XmlParserManager;
import solrinor.app.xft.net.HttpApi;
import solrinor.app.xft.utils.SelleridAsyncTask;

/**
 * 佣金明细
 */
public class CommissionActivity extends BaseActivity {

	private ScrollView sv_commission;
	private ListView lv_commission_listview;
	private TextView tv_cooperation, tv_tooklook_baohu, tv_validtime,
			tv_take_look, tv_invitation, tv_commission_jiesuan, tv_flow,
			tv_special_convention;
	/**
	 * Read from the intent in onCreate and sent unchanged as the request parameter. getStringExtra
	 * gives null when the extra is absent.
	 */
	public String tid;
	private SelleridAsyncTask getSelleridAsync = null;
	private CommissionDetailsAdapter detailsAdapter;
	private LinearLayout ll_history_btn;
	/**
	 * True while the history list is expanded. It starts false, so the first tap opens the list.
	 */
	boolean isOpen;
	/**
	 * Time of the last accepted tap on the history button, in milliseconds. Starting at 0 means
	 * the first tap always passes the 1100 ms check.
	 */
	long lastClick;
	private ListView lv_commission_history;
	private TextView tv_check_history;
	private ImageView iv_history_arrows;
	private View view_line, rl_image_line;
	private ImageView iv_line_heard, iv_line_line;
	/**
	 * Pixel height of the current commission list, set once that list has been sized in
	 * onPostExecute.
	 */
	private int commisListHeight;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.xft_commission_activity, 3);
		setTitle("返回", "", "");
		Analytics.showPageView("卖新房-" + UtilsLog.version + "-A-佣金详情");
		setActivityType((byte) 2);
		tid = getIntent().getStringExtra("tid");
		// initView must run first, because initData's task and the listener both write to the view
		// fields it assigns.
		initView();
		initData();
		initListener();
	}

	private void initListener() {
		ll_history_btn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// 防止动画期间重复点击
				long ts = System.currentTimeMillis();
				// Each animation set runs two 450 ms animators one after the other, which takes
				// 900 ms. A 1100 ms window therefore drops taps until a running set has finished.
				if (ts - lastClick >= 1100) {
					lastClick = ts;
				} else {
					return;
				}
				if (!isOpen) {
					lv_commission_history.setVisibility(View.VISIBLE);
					openHistoryCommission();
					tv_check_history.setText("收起历史佣金");
					iv_history_arrows.setImageResource(R.drawable.up_arrow);
				} else {
					lv_commission_history.setVisibility(View.GONE);
					closeHistoryCommission();
					tv_check_history.setText("查看历史佣金");
					iv_history_arrows.setImageResource(R.drawable.down_arrow);
					// Collapsing shortens the content, so the scroll position is reset to the top
					// rather than left beyond the new end.
					sv_commission.scrollTo(0, 0);
				}
				// Flips the flag only after the branch has run, so the branch always reflects the
				// state before the tap.
				isOpen = !isOpen ? true : false;
			}
		});
	}

	/**
	 * Reverses the open animation: the line shrinks first and then the head icon shrinks, and each
	 * view is set to GONE when its own animator ends.
	 */
	private void closeHistoryCommission() {
		ValueAnimator animator = ValueAnimator.ofFloat(1, 0);
		animator.addUpdateListener(new AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				Float value = (Float) animation.getAnimatedValue();
				iv_line_heard.setScaleY(value);
				iv_line_heard.setScaleX(value);
			}
		});
		animator.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationStart(Animator animation) {

			}

			@Override
			public void onAnimationEnd(Animator animation) {
				iv_line_heard.setVisibility(View.GONE);
			}

		});

		ValueAnimator animator2 = ValueAnimator.ofFloat(1, 0);
		animator2.addUpdateListener(new AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				Float value = (Float) animation.getAnimatedValue();
				// A pivot at the top-left corner makes the vertical scale shrink toward the top
				// edge instead of the centre.
				iv_line_line.setPivotX(0);
				iv_line_line.setPivotY(0);
				iv_line_line.invalidate();
				iv_line_line.setScaleY(value);
			}
		});
		animator2.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				iv_line_line.setVisibility(View.GONE);
			}
		});

		AnimatorSet animSet = new AnimatorSet();
		// after(animator2) starts animator only once animator2 has ended, so the line collapses
		// before the head icon does.
		animSet.play(animator).after(animator2);
		// The duration set on an AnimatorSet applies to each child animation, so each of the two
		// steps lasts 450 ms.
		animSet.setDuration(450);
		animSet.start();
	}

	/**
	 * Grows the head icon from nothing and then extends the line downward, making each view
	 * visible when its animator starts so neither shows at full size beforehand.
	 */
	private void openHistoryCommission() {
		ValueAnimator animator = ValueAnimator.ofFloat(0, 1);
		animator.addUpdateListener(new AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				Float value = (Float) animation.getAnimatedValue();
				iv_line_heard.setScaleY(value);
				iv_line_heard.setScaleX(value);
			}
		});

		animator.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationStart(Animator animation) {
				// The close animation leaves this view GONE, so it has to be shown again before it
				// scales up from 0.
				iv_line_heard.setVisibility(View.VISIBLE);
			}

		});
		ValueAnimator animator2 = ValueAnimator.ofFloat(0, 1);
		animator2.addUpdateListener(new AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				Float value = (Float) animation.getAnimatedValue();
				iv_line_line.setPivotX(0);
				iv_line_line.setPivotY(0);
				iv_line_line.invalidate();
				iv_line_line.setScaleY(value);
			}
		});
		animator2.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationStart(Animator animation) {
				iv_line_line.setVisibility(View.VISIBLE);
			}

			@Override
			public void onAnimationEnd(Animator animation) {
			}
		});

		ValueAnimator animator3 = ValueAnimator.ofFloat(-commisListHeight, 0);
		animator3.addUpdateListener(new AnimatorUpdateListener() {

			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				Float value = (Float) animation.getAnimatedValue();
				lv_commission_history.setScaleY(value);
			}
		});
		animator3.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationStart(Animator animation) {
				tv_check_history.setText("收起历史佣金");
				iv_history_arrows.setImageResource(R.drawable.up_arrow);
			}

			@Override
			public void onAnimationEnd(Animator animation) {
			}
		});
		AnimatorSet animSet = new AnimatorSet();
		// The head icon (animator) plays first and the line (animator2) follows, which mirrors the
		// order used when closing.
		animSet.play(animator2).after(animator);
		animSet.setDuration(450);
		animSet.start();
	}

	/**
	 * The seller id is fetched only when it is missing or "0". The details load starts straight
	 * away and does not wait for that task.
	 */
	private void initData() {
		if (StringUtils.isNullOrEmpty(mApp.getUserInfo().sellerid)
				|| "0".equals(mApp.getUserInfo().sellerid)) {
			getSelleridAsync = new SelleridAsyncTask(this, false);
			getSelleridAsync.execute();
		}
		new GetHouseDetailAsy().execute();
	}

	private void initView() {
		sv_commission = (ScrollView) findViewById(R.id.sv_commission);
		lv_commission_listview = (ListView) findViewById(R.id.lv_commission_listview);
		tv_cooperation = (TextView) findViewById(R.id.tv_cooperation);
		tv_tooklook_baohu = (TextView) findViewById(R.id.tv_tooklook_baohu);
		tv_validtime = (TextView) findViewById(R.id.tv_validtime);
		tv_take_look = (TextView) findViewById(R.id.tv_take_look);
		tv_invitation = (TextView) findViewById(R.id.tv_invitation);
		tv_commission_jiesuan = (TextView) findViewById(R.id.tv_commission_jiesuan);
		tv_flow = (TextView) findViewById(R.id.tv_flow);
		tv_special_convention = (TextView) findViewById(R.id.tv_special_convention);
		ll_history_btn = (LinearLayout) findViewById(R.id.ll_history_btn);
		tv_check_history = (TextView) findViewById(R.id.tv_check_history);
		lv_commission_history = (ListView) findViewById(R.id.lv_commission_history);
		iv_history_arrows = (ImageView) findViewById(R.id.iv_history_arrows);
		view_line = findViewById(R.id.view_history_line);
		rl_image_line = findViewById(R.id.rl_image_line);
		iv_line_heard = (ImageView) findViewById(R.id.iv_line_heard);
		iv_line_line = (ImageView) findViewById(R.id.iv_line_line);
	}

	@Override
	protected void handleOnClickProgress() {
		// Reruns the same details request as initData, but skips the seller-id check.
		new GetHouseDetailAsy().execute();
	}

	/**
	 * Loads and shows the commission data. The network call runs off the main thread, and every
	 * view update happens in onPostExecute on the main thread.
	 */
	class GetHouseDetailAsy extends AsyncTask<Void, Void, String> {
		private QueryResultCommissionInfo resutltBean;
		private QueryResultCommissionInfo moneyinfo;
		private ArrayList<CommissionDetailsInfo> moneyHistoryList;
		private int commisHistHeight;
		boolean isHistoryList;

		@Override
		protected void onPreExecute() {
			onPreExecuteProgress();
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(Void... params) {
			String result = null;
			try {
				HashMap<String, String> maps = new HashMap<String, String>();
				UtilsLog.i("tid", "----------->" + tid);
				maps.put("tid", tid);

				// Any exception is printed and swallowed, so a failed request reaches
				// onPostExecute as a null result.
				result = HttpApi.getString("491.aspx", maps);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			try {
				// If either parse throws, that field stays null. A null resutltBean leads to the
				// error branch at the end.
				resutltBean = (QueryResultCommissionInfo) XmlParserManager.getQueryResult(result,
						"yongjin", CommissionDetailsInfo.class,
						QueryResultCommissionInfo.class);
				moneyinfo = (QueryResultCommissionInfo) XmlParserManager.getQueryResult(result,
						"item", CommissionDetailsInfo.class,
						QueryResultCommissionInfo.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (resutltBean != null) {
				// "100" is the only result code treated as success. Any other code resets the
				// title and shows the error state.
				if ("100".equals(resutltBean.result)) {
					onPostExecuteProgress();
					setTitle("返回", resutltBean.ProjName, "");
					ArrayList<CommissionDetailsInfo> commissionList = resutltBean
							.getList();

					if (moneyinfo != null) {
						moneyHistoryList = moneyinfo
								.getList();
					}
					// A history list that is missing or empty counts as no history. In that case
					// the toggle button and its divider are hidden below.
					if (moneyHistoryList != null && moneyHistoryList.size() > 0) {
						isHistoryList = true;
					} else {
						isHistoryList = false;
					}

					if (commissionList != null && commissionList.size() > 0) {
						lv_commission_listview.setVisibility(View.VISIBLE);
						detailsAdapter = new CommissionDetailsAdapter(
								CommissionActivity.this, commissionList,
								resutltBean.shuoming, isHistoryList);
						lv_commission_listview.setAdapter(detailsAdapter);
						// The list must be sized first, because the height read from its layout
						// params on the next lines comes from setListViewHeight.
						setListViewHeight(lv_commission_listview);
						ViewGroup.LayoutParams commisListViewParams = lv_commission_listview
								.getLayoutParams();
						ViewGroup.LayoutParams rl_image_lineParams = rl_image_line
								.getLayoutParams();
						commisListHeight = commisListViewParams.height;
						// The line column gets the same height as the current list, so the line
						// that the animations scale spans that list.
						rl_image_lineParams.height = commisListHeight;
						rl_image_line.setLayoutParams(rl_image_lineParams);
						sv_commission.scrollTo(0, 0);
					} else {
						lv_commission_listview.setVisibility(View.GONE);
					}
					if (isHistoryList) {
						ll_history_btn.setVisibility(View.VISIBLE);
						view_line.setVisibility(View.VISIBLE);
						CommissionHistoryAdapter commissionHistoryAdapter = new CommissionHistoryAdapter(
								CommissionActivity.this, moneyHistoryList);
						lv_commission_history
								.setAdapter(commissionHistoryAdapter);
						setListViewHeight(lv_commission_history);
						ViewGroup.LayoutParams commisHistList = lv_commission_history
								.getLayoutParams();
						commisHistHeight = commisHistList.height;
					} else {
						ll_history_btn.setVisibility(View.GONE);
						view_line.setVisibility(View.GONE);
					}
					if (!StringUtils
							.isNullOrEmpty(resutltBean.DiscountBtime)) {
						tv_cooperation.setVisibility(View.VISIBLE);
						tv_validtime.setVisibility(View.VISIBLE);
						// A size of 1 and style 0 leave the text size and weight unchanged, so the
						// only effect across the whole date range is the title colour.
						SpannableString WordtoSpan = getMoreStyle(null,
								resutltBean.DiscountBtime + "至"
										+ resutltBean.DiscountEtime, 1, 0,
								(resutltBean.DiscountBtime + "至" + resutltBean.DiscountEtime).length(),
								getResources().getColor(R.color.message_title),
								0);
						tv_validtime.setText(WordtoSpan);
					} else {
						tv_validtime.setVisibility(View.GONE);
						tv_cooperation.setVisibility(View.GONE);
					}
					if (!StringUtils.isNullOrEmpty(resutltBean.Validity)) {
						tv_tooklook_baohu.setVisibility(View.VISIBLE);
						tv_take_look.setVisibility(View.VISIBLE);
						// "0" shows a fixed sentence saying viewing orders never expire, instead
						// of a day count.
						if (resutltBean.Validity.equals("0")) {
							String strValidity = "该楼盘带看订单不会失效";
							tv_take_look.setText(strValidity);

						} else {
							// 高亮天数，6 为“已带看客户在”的长度
							SpannableString WordtoSpan = getMoreStyle(null,
									tv_take_look.getText().toString()
											+ ToDBC("已带看客户在")
											+ resutltBean.Validity
											+ ToDBC("天内成交均认作带看成功。客户成交必须完成签约并支付首付款，房天下确认完成网签即视经纪人带看成功!"),
									1, tv_take_look.getText().toString()
											.length() + 6, tv_take_look
											.getText().toString().length()
											+ resutltBean.Validity.length() + 6,
									getResources().getColor(R.color.orange), 0);
							// The span covers only the Validity digits. For example, if the
							// existing text is 4 characters long and Validity is "15", the span
							// runs from 4+6=10 to 12. ToDBC leaves the six CJK characters
							// unchanged, so the fixed offset of 6 still matches.
							tv_take_look.setText(WordtoSpan);
						}
					} else {
						tv_tooklook_baohu.setVisibility(View.GONE);
						tv_take_look.setVisibility(View.GONE);
					}
					if (!StringUtils.isNullOrEmpty(resutltBean.AgentRule)) {
						tv_invitation.setVisibility(View.VISIBLE);
						tv_invitation.setText(ToDBC(resutltBean.AgentRule));
					} else {
						tv_invitation.setVisibility(View.GONE);
					}
					if (!StringUtils
							.isNullOrEmpty(resutltBean.YongJieSuan)) {
						tv_commission_jiesuan.setVisibility(View.VISIBLE);
						tv_flow.setVisibility(View.VISIBLE);
						// The converted text is written back into the bean before the newline
						// insertion that follows.
						resutltBean.YongJieSuan = ToDBC(resutltBean.YongJieSuan);
						// Each numbered item starts on its own line.
						tv_flow.setText(getReplaceAll(resutltBean.YongJieSuan));
					} else {
						tv_commission_jiesuan.setVisibility(View.GONE);
						tv_flow.setVisibility(View.GONE);
					}

					// This text is set unconditionally whenever the result code is "100".
					tv_special_convention
							.setText(ToDBC("经纪公司须按照房天下一二手联动公布的各种规则、文件规定的内容帮助客户完成购房过程。"));
				} else {
					setTitle("返回", "佣金", "");
					onExecuteProgressError();
				}

			} else {
				UtilsLog.i("QueryResultCommissionInfo", "没有返回值");
				onExecuteProgressError();
			}
		}
	}

	// 在各条序号前换行
	private String getReplaceAll(String resutltBean) {
		// Item 1 gets no newline, so the text does not begin with a blank line.
		resutltBean = resutltBean.replace("2、", "\n2、").replace("3、", "\n3、")
				.replace("4、", "\n4、").replace("5、", "\n5、")
				.replace("6、", "\n6、").replace("7、", "\n7、")
				.replace("8、", "\n8、").replace("9、", "\n9、")
				.replace("10、", "\n10、").replace("11、", "\n11、")
				.replace("12、", "\n12、").replace("13、", "\n13、")
				.replace("14、", "\n14、").replace("15、", "\n15、")
				.replace("16、", "\n16、").replace("17、", "\n17、")
				.replace("18、", "\n18、").replace("19、", "\n19、")
				.replace("20、", "\n20、");
		return resutltBean;
	}

	// 设置指定区间文字的大小、样式和颜色
	private SpannableString getMoreStyle(SpannableString WordtoSpan,
			String text, double size, int start, int end, int color, int style) {
		// Passing an existing SpannableString adds spans to it; passing null creates a new one
		// from text, in which case text must not be null.
		if (WordtoSpan == null) {
			WordtoSpan = new SpannableString(text);
		}
		// The three spans share the same start and end. EXCLUSIVE_EXCLUSIVE means text inserted at
		// either edge later does not pick up the styling.
		WordtoSpan.setSpan(new RelativeSizeSpan((float) size), start, end,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		WordtoSpan.setSpan(new StyleSpan(style), start, end,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		WordtoSpan.setSpan(new ForegroundColorSpan(color), start, end,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		return WordtoSpan;
	}

	/**
	 * Gives the list a fixed height equal to all its rows plus the dividers between them, so it
	 * shows every row without scrolling on its own. For example, three rows of 50 px with a 2 px
	 * divider give 150 + 2×2 = 154.
	 */
	public void setListViewHeight(ListView listView) {
		ListAdapter listAdapter = listView.getAdapter();
		if (listAdapter != null) {
			int totalHeight = 0;
			int len = listAdapter.getCount();
			for (int i = 0; i < len; i++) {
				// Each row is built fresh with no recycled view, only so it can be measured. These
				// views are not the ones the list displays.
				View listItem = listAdapter.getView(i, null, listView);
				// measure(0, 0) passes UNSPECIFIED for both dimensions, so each row reports its
				// natural height.
				listItem.measure(0, 0);
				totalHeight += listItem.getMeasuredHeight();
			}
			// The layout params must already exist, which holds for a view inflated from a layout
			// and attached to a parent.
			ViewGroup.LayoutParams params = listView.getLayoutParams();
			params.height = totalHeight
					+ (listView.getDividerHeight() * (listAdapter.getCount() - 1));
			listView.setLayoutParams(params);
		}
	}

	@SuppressWarnings("unused")
	private String replaceAllContent(String str) {
		if (StringUtils.isNullOrEmpty(str))
			return null;
		return str.replaceAll("\\n", "").replaceAll(" ", "")
				.replaceAll("\\t", "").replaceAll("\\r", "").replaceAll("，", ",")
				.replaceAll("、", "、").replaceAll("。", "。");
	}

	// 全角字符转半角
	public static String ToDBC(String input) {
        // Works on a copy of the characters and returns a new string. input must not be null.
        char[] c = input.toCharArray();  
        for (int i = 0; i < c.length; i++) {  
            // 12288 is the ideographic (full-width) space, and it becomes an ordinary space (32).
            if (c[i] == 12288) {  
              c[i] = (char) 32;   
              continue;  
            }
            // Characters 65281 to 65374 are the full-width forms of printable ASCII. Subtracting
            // 65248 maps each one to its ASCII character, for example full-width A at 65313
            // becomes 65.
            if (c[i] > 65280 && c[i] < 65375)  
                c[i] = (char) (c[i] - 65248);  
          }  
        return new String(c);  
     } 
}
