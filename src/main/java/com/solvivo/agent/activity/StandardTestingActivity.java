/*
 * Fetches the agent's standard-test figures on a background task, then draws four bar columns
 * scaled into a 200dp area, places a horizontal target line over each column and shows a pass/fail
 * verdict. onCreate binds the views and starts getStandardMessageAsyc. Its onPostExecute stores
 * the result in standardinfo and calls initData, which reads that field and mMaxHeight through
 * getPX, getNewAddPX and startProgress. Tapping the error panel reruns the same task. The shared
 * progress dialog is dismissed when the task finishes or the activity is destroyed.
 */
package com.solvivo.agent.activity;

import android.app.Dialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agent.entity.StandardMessage;
import com.solvivo.agent.fenbao.Utils;
import com.solvivo.agent.net.AgentApi;
import com.solvivo.agent.utils.UtilsLog;
import com.solvivo.agent.utils.analytics.Analytics;

import java.util.HashMap;

/**
 * @description 该类用于达标检测
 */
public class StandardTestingActivity extends BaseActivity {
	
	
	
	private TextView tv_error;
	private RelativeLayout rl_error;
	private TextView tv_real_release, tv_real_stock, tv_real_new,
			tv_real_picture, tv_standare_release, tv_standare_stock,
			tv_standare_new, tv_standare_picture, come_on;
	private LinearLayout ll_real_release_view, ll_real_stock_view,
			ll_real_new_view, ll_real_picture_view,ll_judge_result;
	private ImageView standare_release_line, standare_stock_line,
			standare_new_line, standare_picture_line,iv_error,iv_unstandare;
	private RelativeLayout rl_isstandare;
	private ScrollView scrview;
	private Dialog progress;
	/**
	 * Assigned only on a "1" result, just before initData runs; initData reads it without a null
	 * check.
	 */
	private StandardMessage standardinfo;
	/**
	 * Pixel height that stands for a full column. It is set at the start of initData, and every
	 * offset helper divides it, so the helpers must not run before that.
	 */
	private int mMaxHeight;
	/**
	 * Top offsets for the new-listing target line and the agent's own new-listing label, kept in
	 * fields rather than locals.
	 */
	int new_margintop;
	int new_real_margintop;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.standardtesting);
		
		Analytics.showPageView("搜房帮-" + UtilsLog.version+"-A-详情-达标检测页");

		setTitle("达标检测");

		initView();

		// The first load starts only after initView, because onPostExecute writes into the bound
		// views.
		new getStandardMessageAsyc().execute();
	}

	private void initView() {
		tv_standare_release = (TextView) findViewById(R.id.tv_standare_release);
		tv_standare_stock = (TextView) findViewById(R.id.tv_standare_stock);
		tv_standare_new = (TextView) findViewById(R.id.tv_standare_new);
		tv_standare_picture = (TextView) findViewById(R.id.tv_standare_picture);

		tv_real_release = (TextView) findViewById(R.id.tv_real_release);
		tv_real_stock = (TextView) findViewById(R.id.tv_real_stock);
		tv_real_new = (TextView) findViewById(R.id.tv_real_new);
		tv_real_picture = (TextView) findViewById(R.id.tv_real_picture);

		ll_real_release_view = (LinearLayout) findViewById(R.id.ll_real_release_view);
		ll_real_stock_view = (LinearLayout) findViewById(R.id.ll_real_stock_view);
		ll_real_new_view = (LinearLayout) findViewById(R.id.ll_real_new_view);
		ll_real_picture_view = (LinearLayout) findViewById(R.id.ll_real_picture_view);
		ll_judge_result = (LinearLayout) findViewById(R.id.ll_judge_result);

		rl_isstandare = (RelativeLayout) findViewById(R.id.rl_isstandare);

		standare_release_line = (ImageView) findViewById(R.id.standare_release_line);
		standare_stock_line = (ImageView) findViewById(R.id.standare_stock_line);
		standare_new_line = (ImageView) findViewById(R.id.standare_new_line);
		standare_picture_line = (ImageView) findViewById(R.id.standare_picture_line);
		come_on = (TextView) findViewById(R.id.come_on);
		iv_unstandare =(ImageView) findViewById(R.id.iv_unstandare);
		
		rl_error = (RelativeLayout) findViewById(R.id.rl_error);
		scrview = (ScrollView) findViewById(R.id.scrview);
		iv_error = (ImageView) findViewById(R.id.iv_error);
		tv_error = (TextView) findViewById(R.id.tv_error);
		
		// Retry handler; onPostExecute disables this panel for the "-13" result, so that server
		// message stays on screen.
		rl_error.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				new getStandardMessageAsyc().execute();
				
			}
		});
		

	}

	private void initData() {
		// 200dp converted to pixels, e.g. 400px at density 2.
		mMaxHeight = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 200, getResources().getDisplayMetrics()); 

		// The new-listing column uses the larger of the agent's count and the target as its full
		// scale. Example with 400px: real 12 and target 8 scale by 12, so the agent's bar fills
		// the column and the target line sits at 400/12*(12-8)=133px from the top.
		if (getInt(standardinfo.realaddhousecount) > getInt(standardinfo.addhousecount)) {

			startProgress(getInt(standardinfo.realhousecount),
					getInt(standardinfo.realhousestock),
					getInt(standardinfo.realaddhousecount),
					getInt(standardinfo.realgoodhousecount),
					getFloat(standardinfo.realaddhousecount));
			// 后台标准给的新增
			new_margintop = getNewAddPX(getInt(standardinfo.addhousecount),
					getFloat(standardinfo.realaddhousecount));
			// 经纪人本身的新增
			new_real_margintop = getNewAddPX(
					getInt(standardinfo.realaddhousecount),
					getFloat(standardinfo.realaddhousecount));

		} else {

			startProgress(getInt(standardinfo.realhousecount),
					getInt(standardinfo.realhousestock),
					getInt(standardinfo.realaddhousecount),
					getInt(standardinfo.realgoodhousecount),
					getFloat(standardinfo.addhousecount));
			new_margintop = getNewAddPX(getInt(standardinfo.addhousecount),
					getFloat(standardinfo.addhousecount));
			new_real_margintop = getNewAddPX(
					getInt(standardinfo.realaddhousecount),
					getFloat(standardinfo.addhousecount));

		}

		// 后台标准给的值
		int release_margintop = getPX(getInt(standardinfo.housecount));
		int stock_margintop = getPX(getInt(standardinfo.housestock));
		int picture_margintop = getPX(getInt(standardinfo.goodhousecount));

		// 经纪人自己的房源值
		int release_real_margintop = getPX(getInt(standardinfo.realhousecount));
		int stock_real_margintop = getPX(getInt(standardinfo.realhousestock));
		int picture_real_margintop = getPX(getInt(standardinfo.realgoodhousecount));

		// 显示经纪人的房源值

		int new_mm = 0 * mMaxHeight;
		int text_hight = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics()); 

		if (release_real_margintop > new_mm) {
			tv_real_release.setPadding(0, release_real_margintop-text_hight, 0, 0);
		} else {
			tv_real_release.setPadding(0, release_real_margintop, 0, 0);
		}
		if (stock_real_margintop > new_mm) {
			tv_real_stock.setPadding(0, stock_real_margintop-text_hight, 0, 0);
		} else {
			tv_real_stock.setPadding(0, stock_real_margintop, 0, 0);
		}
		if (new_real_margintop > new_mm) {
			tv_real_new.setPadding(0, new_real_margintop-text_hight, 0, 0);
		} else {
			tv_real_new.setPadding(0, new_real_margintop, 0, 0);
		}
		if (picture_real_margintop > new_mm) {
			tv_real_picture.setPadding(0, picture_real_margintop-text_hight, 0, 0);
		} else {
			tv_real_picture.setPadding(0, picture_real_margintop, 0, 0);

		}

		// The percentage columns are labeled with "%", and the new-listing count with "个".
		tv_real_release.setText(standardinfo.realhousecount + "%");
		tv_real_stock.setText(standardinfo.realhousestock + "%");
		tv_real_new.setText(standardinfo.realaddhousecount + "个");
		tv_real_picture.setText(standardinfo.realgoodhousecount + "%");

		// 赋值/显示水平标准线
		if (standardinfo.housecount != null
				&& !"0".equals(standardinfo.housecount)
				&& !"-1".equals(standardinfo.housecount)) {
			standare_release_line.setLayoutParams(getLayoutParams(release_margintop));
			standare_release_line.setVisibility(View.VISIBLE);
		} else {
			standare_release_line.setVisibility(View.GONE);
		}
		if (standardinfo.housestock != null
				&& !"0".equals(standardinfo.housestock)
				&& !"-1".equals(standardinfo.housestock)) {
			standare_stock_line.setLayoutParams(getLayoutParams(stock_margintop));
			standare_stock_line.setVisibility(View.VISIBLE);
		} else {
			standare_stock_line.setVisibility(View.GONE);
		}
		if (standardinfo.addhousecount != null
				&& !"0".equals(standardinfo.addhousecount)
				&& !"-1".equals(standardinfo.addhousecount)) {
			standare_new_line.setLayoutParams(getLayoutParams(new_margintop));
			standare_new_line.setVisibility(View.VISIBLE);
		} else {
			standare_new_line.setVisibility(View.GONE);
		}
		if (standardinfo.goodhousecount != null
				&& !"0".equals(standardinfo.goodhousecount)
				&& !"-1".equals(standardinfo.goodhousecount)) {
			standare_picture_line.setLayoutParams(getLayoutParams(picture_margintop));
			standare_picture_line.setVisibility(View.VISIBLE);
		} else {
			standare_picture_line.setVisibility(View.GONE);
		}

	}

	/**
	 * Parses with Integer.parseInt and widens the result to float, so only whole-number strings
	 * count. Null or any non-integer text logs the exception and yields 0.
	 */
	private float getFloat(String mString) {
		float num = 0;
		try {
			num = Integer.parseInt(mString);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return num;
	}

	/**
	 * Same parsing rule as getFloat; any unparsable value becomes 0.
	 */
	private int getInt(String mString) {
		int num = 0;
		try {
			num = Integer.parseInt(mString);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return num;
	}

	/**
	 * @description 该方法用来设置水平线距顶部的边距（px）
	 */
	private RelativeLayout.LayoutParams getLayoutParams(int p) {

		// A 2px-tall, full-width line whose top margin p sets its vertical position inside the
		// RelativeLayout.
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, 2);
		layoutParams.setMargins(0, p, 0, 0);
		return layoutParams;

	}

	/**
	 * @description 该方法用于计算新增的像数
	 */
	private int getNewAddPX(int adderay, float caray) {
		// Returns the distance from the top for a value adderay on a scale where caray fills
		// mMaxHeight. If caray is 0, the float math gives NaN, which casts to 0.
		int p = 0;

		// 标准为-1且实际为0时取最大高度
		if ("-1".equals(standardinfo.addhousecount)
				&& "0".equals(standardinfo.realaddhousecount)) {
			p = mMaxHeight;
		} else {
			// Example with 400px: adderay 5 and caray 10 give 40*5=200px, halfway down.
			p = (int) ((mMaxHeight / caray) * (caray - adderay));
		}

		return p;
	}

	/**
	 * 该方法用于计算各个部分数据在整个高度中的相对的值
	 */
	private int getPX(int a) {

		int p = 0;
		// Values above 100 are clamped so the offset never goes negative. Negative inputs are not
		// clamped and give offsets beyond mMaxHeight.
		if (a > 100) {
			a = 100;
		}
		// Example with 400px: a=75 gives 4*25=100px from the top.
		p = (int) ((mMaxHeight / 100.0f) * (100 - a));
		return p;
	}

	/**
	 * 用于开启动画效果
	 */
	protected void startProgress(int myRelease, int myStock, int myNew,
			int myPhoto, float myNewStandare) {

		// Bar heights are percentages of mMaxHeight, e.g. 60 of 400px gives 240px. Inputs are not
		// clamped here.
		ll_real_release_view.getLayoutParams().height = (int) ((mMaxHeight / 100.0f) * myRelease);
		ll_real_release_view.invalidate();
		ll_real_stock_view.getLayoutParams().height = (int) ((mMaxHeight / 100.0f) * myStock);
		ll_real_stock_view.invalidate();
		// Avoids dividing by a zero scale when both new-listing counts are 0; the bar then stays
		// empty.
		if (myNewStandare != 0) {
			// Example: a scale of 12, a count of 8 and 400px give 266px.
			ll_real_new_view.getLayoutParams().height = (int) ((mMaxHeight / myNewStandare) * myNew);
		} else {
			ll_real_new_view.getLayoutParams().height = 0;
		}
		ll_real_new_view.invalidate();
		ll_real_picture_view.getLayoutParams().height = (int) ((mMaxHeight / 100.0f) * myPhoto);
		ll_real_picture_view.invalidate();

		// Scales Y from 0 to full with the pivot at the bottom edge, so each bar grows upward over
		// 1.5 seconds. fillAfter keeps the final frame. One animation instance drives all four
		// bars.
		ScaleAnimation scale = new ScaleAnimation(1, 1, 0, 1f,
				Animation.RELATIVE_TO_SELF, 1f, Animation.RELATIVE_TO_SELF,
				1f);
		scale.setFillAfter(true);
		scale.setDuration(1500);

		ll_real_release_view.startAnimation(scale);
		ll_real_stock_view.startAnimation(scale);
		ll_real_new_view.startAnimation(scale);
		ll_real_picture_view.startAnimation(scale);

	}
	
	/**
	 * 异步加载 达标所有信息
	 */
	class getStandardMessageAsyc extends AsyncTask<Void, Void, StandardMessage>{

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Skips the dialog when the activity is already closing.
			if (!isFinishing()) {
				progress = Utils.showProcessDialog(mContext, "正在加载...");
		}
		}
		
		@Override
		protected StandardMessage doInBackground(Void... params) {
			
			// Request parameters come from the logged-in user held by mApp.
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("messagename", "GetStandardTestInfo");
			map.put("agentid", mApp.getUserInfo().agentid);
			map.put("city", mApp.getUserInfo().city);
			map.put("verifycode", mApp.getUserInfo().verifycode);
			StandardMessage info = null;

			try {
				// Any network or parse exception is logged and null is returned. onPostExecute
				// treats null as a retryable error.
				info = (StandardMessage) AgentApi.getBeanByPullXml(map,
						StandardMessage.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return info;
		}
		
		@Override
		protected void onPostExecute(StandardMessage result) {
			super.onPostExecute(result);
			progress.dismiss();

			if (result != null) {
				
				// "1" marks success. The chart and verdict areas are shown before they are filled.
				if ("1".equals(result.result)) {
					
					rl_error.setVisibility(View.GONE);
					scrview.setVisibility(View.VISIBLE);
					ll_judge_result.setVisibility(View.VISIBLE);
					rl_isstandare.setVisibility(View.VISIBLE);
					
					
					// Must be assigned before initData, which reads standardinfo.
					standardinfo = result;
					initData();
					
					//显示标准语
					
					if ("及格".equals(result.isqualified)) {
						iv_unstandare.setImageResource(R.drawable.img_standare);
						come_on.setTextColor(mContext.getResources()
								.getColor(R.color.standare));
						come_on.setText(result.showword);
					} else if("不及格".equals(result.isqualified)){
						iv_unstandare.setImageResource(R.drawable.img_unstandare);
						come_on.setTextColor(mContext.getResources()
								.getColor(R.color.unstandare));
						come_on.setText(result.showword);
					}else{
						ll_judge_result.setVisibility(View.GONE);
						rl_isstandare.setVisibility(View.GONE);
					}
					
				}	else if("-13".equals(result.result)){
					if (result.message != null) {
						tv_error.setText(result.message);
						
					}else{
						tv_error.setText("服务器数据异常，请稍后再试！");
					}
					rl_error.setEnabled(false);
					rl_error.setVisibility(View.VISIBLE);
					tv_error.setVisibility(View.VISIBLE);
					scrview.setVisibility(View.GONE);
					iv_error.setVisibility(View.GONE);
					
				}else{
					// Every other code shows the error icon and lets a tap reload.
					rl_error.setEnabled(true);
					rl_error.setVisibility(View.VISIBLE);
					iv_error.setVisibility(View.VISIBLE);
					scrview.setVisibility(View.GONE);
					tv_error.setVisibility(View.GONE);
				}
				
				
			} else {
				// A null result (exception or empty response) gets the same retry screen.
				rl_error.setEnabled(true);
				rl_error.setVisibility(View.VISIBLE);
				iv_error.setVisibility(View.VISIBLE);
				scrview.setVisibility(View.GONE);
				tv_error.setVisibility(View.GONE);

			}
		
			
			
		}
		
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Covers a dialog still showing when the activity closes before the task completes.
		if (progress != null && progress.isShowing()) {
			progress.dismiss();
		}
	}
}
