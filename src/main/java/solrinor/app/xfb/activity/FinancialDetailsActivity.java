/*
 * Shows one transaction passed in through the intent, either a FinancialDetails or a RedBagInfo,
 * and colours the amount by the direction of the money. The "tag" extra picks the type that the
 * "detailinfo" extra is cast to. With no tag, finish is called, but onCreate still runs on with
 * both objects null, so no text is filled in.
 */
package solrinor.app.xfb.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agent.activity.BaseActivity;
import com.solvivo.agent.utils.StringUtils;

import solrinor.app.xfb.entity.FinancialDetails;
import solrinor.app.xfb.entity.RedBagInfo;

public class FinancialDetailsActivity extends BaseActivity {
	private RedBagInfo redBaginfo;
	private FinancialDetails detailinfo;
	private Object obj;
	private TextView tv_money,tv_type,tv_number,tv_time,tv_source;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.xfb_financialdetail);
		setTitle("订单详情");
		int tag = getIntent().getIntExtra("tag", -1);
		// finish does not return from onCreate. Any tag other than 0 or 1 also leaves both objects
		// null.
		if (tag == -1) {
			finish();
		} else if (tag == 0){
			// For tag 0 the sender must put a FinancialDetails under "detailinfo"; for tag 1, a
			// RedBagInfo.
			obj = getIntent().getSerializableExtra("detailinfo");
			detailinfo = (FinancialDetails)obj;
		} else if (tag == 1){
			obj = getIntent().getSerializableExtra("detailinfo");
			redBaginfo = (RedBagInfo)obj;
		}
		
		tv_money = (TextView) findViewById(R.id.tv_money);
		tv_type = (TextView) findViewById(R.id.tv_type);
		tv_number = (TextView) findViewById(R.id.tv_number);
		tv_time = (TextView) findViewById(R.id.tv_time);
		tv_source = (TextView) findViewById(R.id.tv_source);
		
		if (detailinfo != null) {
			tv_money.setText(detailinfo.money);
			tv_type.setText("订单类型："+detailinfo.type);
			tv_number.setText("交易单号："+detailinfo.orderNo);
			tv_time.setText("交易时间："+detailinfo.addTime);
			if (!StringUtils.isNullOrEmpty(detailinfo.Description)) {
				tv_source.setVisibility(View.VISIBLE);
				tv_source.setText("交易描述："+detailinfo.Description);
			}
			// The part before the first '-' picks the colour: 入账 gives add_score and 出账 gives
			// orange. For 账内, the second part decides: 冻结 gives orange, anything else gives
			// add_score. A first part containing 冻结 gives orange, and any other value keeps the
			// layout colour.
			String [] strs = detailinfo.type.split("-");
			if (!StringUtils.isNullOrEmpty(strs[0])) {
				if ("入账".equals(strs[0])) {
					tv_money.setTextColor(mContext.getResources().getColor(R.color.add_score));
				} else if ("出账".equals(strs[0])) {
					tv_money.setTextColor(mContext.getResources().getColor(R.color.orange));
				} else if ("账内".equals(strs[0])){
					// "账内" or "账内-" split to one element, because trailing empty strings are
					// dropped, so the colour stays unchanged.
					if (strs.length > 1 && !StringUtils.isNullOrEmpty(strs[1])) {
						if (strs[1].contains("冻结")) {
							tv_money.setTextColor(mContext.getResources().getColor(R.color.orange));
						} else if(strs[1].contains("解冻")){
							tv_money.setTextColor(mContext.getResources().getColor(R.color.add_score));
						} else {
							tv_money.setTextColor(mContext.getResources().getColor(R.color.add_score));
						}
					}
				} else if(strs[0].contains("冻结")){
					tv_money.setTextColor(mContext.getResources().getColor(R.color.orange));
				}
			}
		} else if ( redBaginfo != null) {
			tv_money.setText(redBaginfo.money);
			tv_type.setText("订单类型："+redBaginfo.desc);
			// GONE also removes the row's space, since red-bag records show no order number.
			tv_number.setVisibility(View.GONE);
			tv_time.setText("交易时间："+redBaginfo.addtime);
			
				 if (StringUtils.isNullOrEmpty(redBaginfo.money_action)) {
					tv_money.setText(redBaginfo.money);
				} else if ("out".equals(redBaginfo.money_action.trim())) {
					tv_money.setTextColor(mContext.getResources().getColor(R.color.orange));
				}
				 else if ("in".equals(redBaginfo.money_action.trim())) {
						tv_money.setTextColor(mContext.getResources().getColor(R.color.add_score));
					}
				 else if ("frozen".equals(redBaginfo.money_action)) {
						tv_money.setTextColor(mContext.getResources().getColor(R.color.gray_text));
					}
				 else if ("unfrozen".equals(redBaginfo.money_action)) {
						tv_money.setTextColor(mContext.getResources().getColor(R.color.gray_text));
					}
		}
	}
}
