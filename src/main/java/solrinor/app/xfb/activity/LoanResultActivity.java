/*
 * Displays loan calculation results received as Intent extras. onCreate runs initData, which reads
 * the extras and builds the monthly payment labels, before initView and display, which fill the
 * views from those fields. The title and the visible rate rows depend on the "type" extra. For
 * loanType 1 (等额本金) it shows the first and last monthly payments, plus a collapsible list of the
 * months in between that registerListener toggles. Any other loanType shows a single monthly
 * amount and hides that list.
 */
package solrinor.app.xfb.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agent.activity.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import solrinor.app.xfb.fenbao.StringUtils;

/**
 * 贷款计算结果
 */
public class LoanResultActivity extends BaseActivity {
	/**
	 * Amounts and rates are taken from the extras as strings and shown as they are, with the
	 * amounts suffixed by 万元.
	 */
	private String payTotalMoney, loanTotalMoney, interest, rate_g, rate_s,
			month;
	private TextView tv_loantotal, tv_paytotal, tv_interest, tv_years,
			tv_type, tv_last_pay, tv_month_pay, tv_rate_g, tv_rate_s,
			tv_first_pay, tv_loanrate;
	private ListView lv_month_pay;
	/**
	 * One payment amount per month, in order.
	 */
	private ArrayList<String> avg;
	private MyArrayAdapter adapter;
	private ArrayList<String> avg1 = new ArrayList<String>();
	private int years, loanType, type;
	/**
	 * The month labels without the first and last month, which have their own rows. This is the
	 * list shown when the month row is expanded.
	 */
	private List<String> avg2 = new ArrayList<String>();
	private RelativeLayout rl_firstmonth, rl_rate_s;
	private View line, line1;
	/**
	 * Tracks whether the monthly list is expanded. It starts collapsed.
	 */
	private boolean isClick;
	private ImageView iv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.xfb_loan_compute_result);
		initData();
		initTitle();
		initView();
		display();
		registerListener();
	}

	private void initTitle() {
		// Any type other than RADIO_S or RADIO_G is treated as a combined loan.
		if(type==LoanComputeActivity.RADIO_S){
			setTitle("商业贷款计算结果");
		}else if(type==LoanComputeActivity.RADIO_G){
			setTitle("公积金贷款计算结果");
		}else{
			setTitle("组合贷款计算结果");
		}
	}

	private void registerListener() {
		rl_firstmonth.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!isClick) {
					lv_month_pay.setVisibility(View.VISIBLE);
					line1.setVisibility(View.VISIBLE);
					iv.setBackgroundResource(R.drawable.xfb_up);
					isClick = true;
				} else {
					lv_month_pay.setVisibility(View.GONE);
					line1.setVisibility(View.GONE);
					iv.setBackgroundResource(R.drawable.xfb_down);
					isClick = false;
				}
			}
		});
	}

	private void initData() {
		Intent intent = getIntent();
		payTotalMoney = intent.getStringExtra("payTotalMoney");
		loanTotalMoney = intent.getStringExtra("loanTotalMoney");
		interest = intent.getStringExtra("interest");
		month = intent.getStringExtra("month");
		avg = intent.getStringArrayListExtra("avg");
		// Defaults to 0 when the extra is missing, which selects the single-payment display.
		loanType = intent.getIntExtra("loanType", 0);
		type = intent.getIntExtra("type", 0);
		rate_g = intent.getStringExtra("rate_g");
		rate_s = intent.getStringExtra("rate_s");
		if (avg != null && avg.size() > 1) {
			// Integer division, so only whole years of entries get labels. For example, 240
			// entries give 20 years.
			years = avg.size() / 12;// 年数
			for (int i = 0; i < years; i++) {
				for (int j = 0; j < 12; j++) {
					// The first year is labelled by month only ("3月…元"). Later years include the
					// year ("第2年3月…元").
					if (i == 0) {
						avg1.add((j + 1) + "月" + avg.get(i * 12 + j)
								+ "元");
					} else {
						avg1.add("第" + (i + 1) + "年" + (j + 1) + "月"
								+ avg.get(i * 12 + j) + "元");
					}
				}
			}
			// Drops the first and last labels. With 240 labels, 238 remain. The result is a view
			// backed by avg1.
			avg2 = avg1.subList(1, avg1.size() - 1);
		}
	}

	private void display() {
		tv_loantotal.setText(loanTotalMoney + "万元");
		tv_paytotal.setText(payTotalMoney + "万元");
		tv_interest.setText(interest + "万元");
		if (!StringUtils.isNullOrEmpty(month)) {
			// For example, month "240" is shown as "20年(240期)".
			tv_years.setText(Integer.valueOf(month) / 12 + "年" + "(" + month
					+ "期)");
		}
		if(type==LoanComputeActivity.RADIO_S){
			// Single-rate loans put their one rate in tv_rate_g, relabel it, and hide the second
			// rate row.
			tv_rate_g.setText(rate_s);
			tv_loanrate.setText("贷款利率");
			rl_rate_s.setVisibility(View.GONE);
		}else if(type==LoanComputeActivity.RADIO_G){
			tv_rate_g.setText(rate_g);
			tv_loanrate.setText("贷款利率");
			rl_rate_s.setVisibility(View.GONE);
		}else{
			tv_rate_g.setText(rate_g);
			tv_rate_s.setText(rate_s);
		}
		if (loanType == 1) {
			tv_type.setText("等额本金");
			// The first and last payments come straight from avg rather than from the labelled
			// lists.
			tv_first_pay.setText(avg.get(0)+"元");
			tv_last_pay.setText(avg.get(avg.size() - 1) + "元");
			adapter = new MyArrayAdapter(mContext, avg2);
			lv_month_pay.setAdapter(adapter);
			View item_view = LayoutInflater.from(mContext).inflate(
					R.layout.xfb_ll_item, null);
			// Measuring with 0, an unspecified spec, gives the row's natural height for sizing the
			// list.
			item_view.measure(0, 0);
			int item_h = item_view.getMeasuredHeight();
			int item_line = convertDipOrPx(mContext, 1);// 1dp
			// The height is made tall enough for every row plus 1dp dividers, so the list never
			// scrolls on its own. For example, 238 rows at 60px with 3px lines give 238*60 + 237*3
			// = 14991px.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
					avg2.size() * item_h + (avg2.size() - 1) * item_line);
			lv_month_pay.setLayoutParams(params);
		} else {
			tv_month_pay.setText("月均还款");
			// For equal instalments, every month has the same amount, so the first entry stands
			// for all of them.
			tv_last_pay.setText(avg.get(0));
			line.setVisibility(View.GONE);
			line1.setVisibility(View.GONE);
			rl_firstmonth.setVisibility(View.GONE);
			tv_type.setText("等额本息");
		}
	}

	/** 单位转换 */
	public int convertDipOrPx(Context context, int dip) {
		float scale = context.getResources().getDisplayMetrics().density;
		// Rounds half away from zero. For example, 1dp at density 1.5 gives 1.5 + 0.5 = 2px.
		return (int) (dip * scale + (dip >= 0 ? 0.5f : -0.5f));
	}

	private void initView() {
		tv_type = (TextView) findViewById(R.id.tv_type);
		tv_loantotal = (TextView) findViewById(R.id.tv_loantotal);
		tv_loanrate=(TextView)findViewById(R.id.tv_loanrate);
		rl_rate_s=(RelativeLayout)findViewById(R.id.rl_rate_s);
		tv_years = (TextView) findViewById(R.id.tv_years);
		tv_interest = (TextView) findViewById(R.id.tv_interest);
		lv_month_pay = (ListView) findViewById(R.id.lv);
		tv_paytotal = (TextView) findViewById(R.id.tv_paytotal);
		rl_firstmonth = (RelativeLayout) findViewById(R.id.rl_firstmonth);
		tv_month_pay = (TextView) findViewById(R.id.tv_month_pay);
		tv_last_pay = (TextView) findViewById(R.id.tv_last_pay);
		line = findViewById(R.id.line);
		line1 = findViewById(R.id.line1);
		tv_rate_g = (TextView) findViewById(R.id.tv_rate_g);
		tv_rate_s = (TextView) findViewById(R.id.tv_rate_s);
		tv_first_pay = (TextView) findViewById(R.id.tv_first_pay);
		iv = (ImageView) findViewById(R.id.iv);

	}

	/**
	 * Lists plain strings using the same xfb_ll_item row layout whose height display() measures.
	 */
	class MyArrayAdapter extends BaseAdapter {
		List<String> list = null;
		LayoutInflater inflater = null;

		public MyArrayAdapter(Context context, List<String> list) {
			this.list = list;
			inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public String getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (null == convertView) {
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.xfb_ll_item, null);
				holder.tv_item_text = (TextView) convertView
						.findViewById(R.id.tv_item_text);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.tv_item_text.setText(list.get(position));
			return convertView;
		}

		public class ViewHolder {
			public TextView tv_item_text;
		}
	}
}
