/*
 * Shows the user's e-commerce point total and links to its detail list, its rules and the ordinary
 * points screen. onCreate wires the views and click handlers, then starts GetDianshangScoreAsy.
 * That task posts the user id to 270.aspx off the main thread and writes the returned total into
 * tv_dianshang_score. The two rows and the right header button open other screens.
 */
package solrinor.app.xfb.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agent.activity.BaseActivity;
import com.solvivo.agent.utils.analytics.Analytics;

import java.util.HashMap;

import solrinor.app.xfb.entity.Attest;
import solrinor.app.xfb.fenbao.Utils;
import solrinor.app.xfb.net.HttpApi;

//电商积分
public class DianShangScoreActivity extends BaseActivity {
	private TextView tv_dianshang_score;
	private RelativeLayout rl_score_list;
	private RelativeLayout rl_rules;

	protected void onCreate(Bundle savedInstanceState) {
		setView(R.layout.xfb_dianshang_score);

		initviews();
		registerListener();
		setTitle("电商积分");
		setRight1("普通积分");
		new GetDianshangScoreAsy().execute();
		super.onCreate(savedInstanceState);
	}

	private void initviews() {
		tv_dianshang_score = (TextView) findViewById(R.id.tv_dianshang_score);
		rl_score_list = (RelativeLayout) findViewById(R.id.rl_score_list);
		rl_rules = (RelativeLayout) findViewById(R.id.rl_rules);
	}

	private void registerListener() {
		rl_score_list.setOnClickListener(this);
		rl_rules.setOnClickListener(this);
	}

	@Override
	protected void handleHeaderEventRight1(View source) {
		super.handleHeaderEventRight1(source);
		Intent intent = new Intent(mContext, MyScoreActivity.class);
		startActivity(intent);
	}

	/**
	 * Each tap is recorded with Analytics before navigating. The two target screens get different
	 * extras: from=1 for the detail list, and flag=1 plus a string from for the rules page.
	 * super.onClick still runs for every view.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_score_list:
			Analytics.trackEvent("新房帮app-2.6.1-电商积分", "", "积分明细");
			Intent intent = new Intent(mContext, ScoreDetailActivity.class);
			intent.putExtra("from", 1);
			startActivity(intent);
			break;
		case R.id.rl_rules:
			Analytics.trackEvent("新房帮app-2.6.1-电商积分", "", "积分规则");
			Intent intent2 = new Intent(mContext, ScoreRulesActivity.class);
			intent2.putExtra("flag", 1);
			intent2.putExtra("from", "dianshangjifenguize");
			startActivity(intent2);
			break;
		default:
			break;
		}
		super.onClick(v);
	}

	/**
	 * 获取积分数据
	 **/
	class GetDianshangScoreAsy extends AsyncTask<String, Void, Attest> {
		/**
		 * Created in onPreExecute and dismissed in onPostExecute, both on the main thread.
		 */
		Dialog dialog = null;

		@Override
		protected void onPreExecute() {
			dialog = Utils.showProcessDialog(mContext, "正在获取数据...");
			super.onPreExecute();
		}

		@Override
		protected Attest doInBackground(String... arg0) {
			Attest attest = null;
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("userid", mApp.getUserInfo_Xfb().userid);
			try {
				// Any exception is printed and leaves attest null, which onPostExecute reports as
				// a connection problem.
				attest = (Attest) HttpApi.getBeanByPullXml("270.aspx", params, Attest.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return attest;
		}

		@Override
		protected void onPostExecute(Attest result) {
			dialog.dismiss();
			if (result != null) {
				// Only the result code 16200 displays totalpoints; any other code gives a generic
				// network error toast and leaves the text unchanged.
				if (result.result.equals("16200")) {
					tv_dianshang_score.setText(result.totalpoints);
				} else {
					Utils.toast(mContext, "网络错误!");
				}
			} else {
				Utils.toast(mContext, "请检查您的网络连接!");
			}
			super.onPostExecute(result);
		}

	}

}
