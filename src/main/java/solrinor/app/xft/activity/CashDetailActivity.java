/*
 * Shows the detail of one cash withdrawal. onCreate binds the views and reads the "bounsid" and
 * "money" extras. Each onResume starts a GetBounsInfo task, which sends bounsid as "Bounsid" to
 * "262.aspx" through HttpApi and parses the reply into a BounsInfo. When the reply's result is
 * "100", initDate fills in the amount, the bank name and logo, and a three-step timeline picked by
 * State. The fields bounsid, money and bounsInfo carry data from the intent and the task into
 * initDate, so the extras must be read before the task runs.
 */
package solrinor.app.xft.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvivo.R;

import java.util.HashMap;

import solrinor.app.xfb.fenbao.StringUtils;
import solrinor.app.xft.BaseActivity;
import solrinor.app.xft.entity.BounsInfo;
import solrinor.app.xft.net.HttpApi;

/**
 * 提现详情
 */
public class CashDetailActivity extends BaseActivity {
	/**
	 * View references, all set once by initView; initDate writes to them without null checks.
	 */
	private ImageView cashdetail_iv_backlogo = null;
	private TextView cashdetail_tv_backname = null;
	private TextView cashdetail_tv_money = null;
	private ImageView cashdetail_iv_state = null;
	private TextView cashdetail_tv_state1 = null;
	private TextView cashdetail_tv_time1 = null;
	private TextView cashdetail_tv_state2 = null;
	private TextView cashdetail_tv_time2 = null;
	private TextView cashdetail_tv_state3 = null;
	private TextView cashdetail_tv_time3 = null;
	private ImageView cashdetail_iv_statenote = null;
	private TextView cashdetail_iv_statemsg = null;
	private LinearLayout cashdetail_ll_note = null;
	private RelativeLayout cashdetail_rl_waiting = null;
	private ImageView cashdetail_iv_failico = null;
	private TextView cashdetail_tv_failtype = null;
	private TextView cashdetail_tv_failreson = null;

	/**
	 * Set only in onPostExecute when the task returns a non-null result; initDate reads it.
	 */
	private BounsInfo bounsInfo = null;
	private String bounsid = "";
	private String money = "";

	/**
	 * The position of each name selects the logo drawable "bank" + index, so "招商银行" at index 3
	 * loads "bank3"; reordering or inserting entries changes which logo each bank gets.
	 */
	String[] backname = { "中国工商银行", "中国建设银行", "中国农业银行", "招商银行", "中国邮政储蓄银行", "中国银行", "交通银行",
			"上海浦东发展银行", "中国光大银行", "广东发展银行", "中信银行", "兴业银行", "中国民生银行", "华夏银行", "平安银行",
			"城市商业银行", "城市信用社", "农村商业银行", "农村合作银行", "农村信用社", "杭州银行", "上海农商银行", "浙商银行",
			"渤海银行", "徽商银行股份有限公司" };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.xft_cashdetail, 3);
		setTitle("返回", "提现详情", "");

		// Views must be bound here, before onResume starts the task whose result calls initDate.
		initView();

		// Both extras are read in onCreate, which runs before onResume starts the task that sends
		// bounsid.
		bounsid = getIntent().getStringExtra("bounsid");
		money = getIntent().getStringExtra("money");

	}

	private void initView() {
		cashdetail_iv_backlogo = (ImageView) findViewById(R.id.cashdetail_iv_backlogo);
		cashdetail_tv_backname = (TextView) findViewById(R.id.cashdetail_tv_backname);
		cashdetail_tv_money = (TextView) findViewById(R.id.cashdetail_tv_money);
		cashdetail_iv_state = (ImageView) findViewById(R.id.cashdetail_iv_state);
		cashdetail_tv_state1 = (TextView) findViewById(R.id.cashdetail_tv_state1);
		cashdetail_tv_time1 = (TextView) findViewById(R.id.cashdetail_tv_time1);
		cashdetail_tv_state2 = (TextView) findViewById(R.id.cashdetail_tv_state2);
		cashdetail_tv_time2 = (TextView) findViewById(R.id.cashdetail_tv_time2);
		cashdetail_tv_state3 = (TextView) findViewById(R.id.cashdetail_tv_state3);
		cashdetail_tv_time3 = (TextView) findViewById(R.id.cashdetail_tv_time3);
		cashdetail_iv_statenote = (ImageView) findViewById(R.id.cashdetail_iv_statenote);
		cashdetail_iv_statemsg = (TextView) findViewById(R.id.cashdetail_iv_statemsg);
		cashdetail_ll_note = (LinearLayout) findViewById(R.id.cashdetail_ll_note);
		cashdetail_rl_waiting = (RelativeLayout) findViewById(R.id.cashdetail_rl_waiting);
		cashdetail_iv_failico = (ImageView) findViewById(R.id.cashdetail_iv_failico);
		cashdetail_tv_failtype = (TextView) findViewById(R.id.cashdetail_tv_failtype);
		cashdetail_tv_failreson = (TextView) findViewById(R.id.cashdetail_tv_failreson);
	}

	private void initDate() {
		// Removes every "-" and "+" so a signed amount such as "-50.00" is shown as "50.00".
		cashdetail_tv_money.setText(money.replace("-", "").replace("+", ""));
		if (bounsInfo != null) {
			cashdetail_tv_backname.setText(bounsInfo.BankName);

			// Linear search against the trimmed BankName; the first match wins, and with no match
			// the logo is left as the layout set it.
			for (int i = 0; i < backname.length; i++) {
				if (backname[i].equals(bounsInfo.BankName.trim())) {
					String bankimagename = "bank" + i;
					// getIdentifier looks the drawable up by name at runtime and yields 0 when no
					// drawable has that name.
					int id = this.getResources().getIdentifier("" + bankimagename, "drawable", this.getPackageName());
					cashdetail_iv_backlogo.setImageResource(id);
					break;
				}
			}

			// A null or empty State leaves the timeline as laid out, and any value other than "0"
			// to "3" matches no branch and changes nothing.
			if (!StringUtils.isNullOrEmpty(bounsInfo.State)) {
				// 0:已提交提现申请
				// 1:正在打款
				// 2:打款失败
				// 3:打款成功

				if ("0".equals(bounsInfo.State)) {
					// State 0 shows only the first step, with the waiting panel in place of the
					// note panel.
					cashdetail_iv_state.setBackgroundResource(R.drawable.duiling);
					cashdetail_tv_time1.setText(bounsInfo.Createtime);

					// Invisible rather than gone, so the rows keep their space and the timeline layout
					// does not shift between states.
					cashdetail_tv_state2.setVisibility(View.INVISIBLE);
					cashdetail_tv_time2.setVisibility(View.INVISIBLE);
					cashdetail_tv_time3.setVisibility(View.INVISIBLE);

					cashdetail_rl_waiting.setVisibility(View.VISIBLE);
					cashdetail_ll_note.setVisibility(View.GONE);
					cashdetail_iv_statemsg.setText("处理中，请耐心等待...");
				} else if ("1".equals(bounsInfo.State)) {
					// State 1 adds the second step with EditTime; the third time stays invisible.
					cashdetail_iv_state.setBackgroundResource(R.drawable.moneying);
					cashdetail_tv_time1.setText(bounsInfo.Createtime);
					cashdetail_tv_state2.setVisibility(View.VISIBLE);
					cashdetail_tv_time2.setVisibility(View.VISIBLE);
					cashdetail_tv_state2.setText("打款中");
					cashdetail_tv_time2.setText(bounsInfo.EditTime);
					cashdetail_tv_time3.setVisibility(View.INVISIBLE);

					cashdetail_rl_waiting.setVisibility(View.VISIBLE);
					cashdetail_ll_note.setVisibility(View.GONE);
					cashdetail_iv_statemsg.setText("打款中，请耐心等待...");
				} else if ("2".equals(bounsInfo.State)) {
					// State 2 shows all three steps with SendMoneyTime and puts NotReason in the
					// note panel.
					cashdetail_iv_state.setBackgroundResource(R.drawable.failorsuccess);
					cashdetail_tv_time1.setText(bounsInfo.Createtime);
					cashdetail_tv_state2.setVisibility(View.VISIBLE);
					cashdetail_tv_time2.setVisibility(View.VISIBLE);
					cashdetail_tv_state2.setText("打款中");
					cashdetail_tv_time2.setText(bounsInfo.EditTime);
					cashdetail_tv_state3.setVisibility(View.VISIBLE);
					cashdetail_tv_state3.setText("打款失败");
					cashdetail_tv_time3.setVisibility(View.VISIBLE);
					cashdetail_tv_time3.setText(bounsInfo.SendMoneyTime);

					// The waiting panel and the note panel are switched as a pair, so exactly one
					// of them shows.
					cashdetail_rl_waiting.setVisibility(View.GONE);
					cashdetail_ll_note.setVisibility(View.VISIBLE);
					cashdetail_iv_failico.setImageResource(R.drawable.cashfail);
					cashdetail_tv_failtype.setText("打款失败");
					cashdetail_tv_failreson.setText(bounsInfo.NotReason);
				} else if ("3".equals(bounsInfo.State)) {
					// Same layout as state 2; only the third-step text, the icon and the note text
					// differ.
					cashdetail_iv_state.setBackgroundResource(R.drawable.failorsuccess);
					cashdetail_tv_time1.setText(bounsInfo.Createtime);
					cashdetail_tv_state2.setVisibility(View.VISIBLE);
					cashdetail_tv_time2.setVisibility(View.VISIBLE);
					cashdetail_tv_state2.setText("打款中");
					cashdetail_tv_time2.setText(bounsInfo.EditTime);
					cashdetail_tv_state3.setVisibility(View.VISIBLE);
					cashdetail_tv_state3.setText("打款成功");
					cashdetail_tv_time3.setVisibility(View.VISIBLE);
					cashdetail_tv_time3.setText(bounsInfo.SendMoneyTime);

					cashdetail_rl_waiting.setVisibility(View.GONE);
					cashdetail_ll_note.setVisibility(View.VISIBLE);
					cashdetail_iv_failico.setImageResource(R.drawable.sendmoneyok);
					cashdetail_tv_failtype.setText("打款成功");
					cashdetail_tv_failreson.setText("请查询银行账户确认");
				}
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// A new task is needed on each resume because an AsyncTask instance can execute only once;
		// coming back to the screen refetches the detail.
		new GetBounsInfo().execute("262.aspx");
	}

	/**
	 * 获取提现详情
	 */
	private class GetBounsInfo extends AsyncTask<String, Void, BounsInfo> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The progress state shown here is cleared by onPostExecuteProgress or
			// onExecuteProgressError in onPostExecute.
			onPreExecuteProgress();
		}

		@Override
		protected BounsInfo doInBackground(String... params) {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("Bounsid", bounsid);

			BounsInfo info = null;
			try {
				// Any exception is swallowed and leaves info null, which onPostExecute treats as a
				// load error.
				info = HttpApi.getBeanByPullXml(params[0], map, BounsInfo.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return info;
		}

		@Override
		protected void onPostExecute(BounsInfo result) {
			super.onPostExecute(result);
			// A null result shows the error view. "99" and "101" show a toast plus the error view,
			// "100" fills the screen, and any other code only ends the progress state.
			if (result != null) {
				bounsInfo = result;
				// Progress ends for every non-null result before the result code is checked.
				onPostExecuteProgress();
				if ("99".equals(result.result)) {
					toast("获取数据失败");
					onExecuteProgressError();
					baseLayout.tv_load_error.setText("获取数据失败！");
				} else if ("100".equals(result.result)) {
					initDate();
				} else if ("101".equals(result.result)) {
					toast("获取数据失败");
					onExecuteProgressError();
					baseLayout.tv_load_error.setText("获取数据失败！");
				}
			} else {
				onExecuteProgressError();
				baseLayout.tv_load_error.setText("获取数据失败！");
			}
		}
	}

}
