/*
 * Binds each ClientMoneyInfo record to a row of the money-history list, inflating the row layout
 * only when no row is recycled and keeping its child views in a ViewHolder stored in the view's
 * tag. The tag field picks how a row is filled. When it is 0, the row shows the record's type or
 * description, a formatted date, a signed amount coloured by its sign, and the state text. Any
 * other value shows a fixed commission title, the client name and an orange amount. setTag can
 * switch the mode after construction, and rows bound after that use the new mode.
 */
package solrinor.app.xft.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvivo.R;

import java.util.ArrayList;
import java.util.List;

import solrinor.app.xfb.fenbao.StringUtils;
import solrinor.app.xft.entity.ClientMoneyInfo;

@SuppressLint("ResourceAsColor")
public class ClientMoneyAdapter extends BaseListAdapter<ClientMoneyInfo> {
	private Context mContext;
	List<ClientMoneyInfo> datalist = new ArrayList<ClientMoneyInfo>();
	/**
	 * Row mode read by getItemView: 0 selects the detailed money-record layout, any other value
	 * selects the commission layout.
	 */
	private int tag = 0;

	public ClientMoneyAdapter(Context context, List<ClientMoneyInfo> values,
			int tag) {
		super(context, values);
		datalist = values;
		mContext = context;
		this.tag = tag;
	}

	@Override
	protected View getItemView(View convertView, int position) {
		final ViewHolder holder;
		// With no row to recycle, the layout is inflated and its children are looked up once; a
		// recycled row reuses the holder kept in its tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.xft_client_money_item, null);
			holder.tv_clientmoney_usename = (TextView) convertView
					.findViewById(R.id.tv_clientmoney_usename);
			holder.tv_clientmoney_date = (TextView) convertView
					.findViewById(R.id.tv_clientmoney_date);
			holder.tv_clientmoney_detail = (TextView) convertView
					.findViewById(R.id.tv_clientmoney_detail);
			holder.tv_clientmoney_money = (TextView) convertView
					.findViewById(R.id.tv_clientmoney_money);

			holder.tv_clientmoney_money_state = (TextView) convertView
					.findViewById(R.id.tv_clientmoney_money_state);

			holder.ima_more_detail = (ImageView) convertView
					.findViewById(R.id.ima_more_detail);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		ClientMoneyInfo info;
		if (datalist.size() >= position) {
			info = datalist.get(position);
			if (tag == 0) {
				if (info.TypeName != null) {
					// describe is read here without a null check, so this branch needs it non-null
					// whenever TypeName is set. A description containing the withdrawal word gets
					// that word as the title, an empty detail and a visible more-detail arrow. All
					// other records hide the arrow.
					if (info.describe.contains("提现")) {
						holder.tv_clientmoney_usename
								.setText("提现");

						holder.tv_clientmoney_detail.setText("");
						holder.ima_more_detail.setVisibility(View.VISIBLE);
					} else {
						holder.ima_more_detail.setVisibility(View.INVISIBLE);
						holder.tv_clientmoney_usename
						.setText(info.TypeName);
						
						
						if (info != null
								&& !StringUtils.isNullOrEmpty(info.describe)
								&& info.describe.contains("-")) {
							// The detail is everything after the first dash, so a describe of
							// "A-B-C" shows "B-C".
							int idstr = info.describe.indexOf("-");
							holder.tv_clientmoney_detail.setText(info.describe
									.substring(idstr + 1, info.describe.length()));

						} else {
							holder.tv_clientmoney_detail
									.setText(info.describe);
						}
					}
				}
				if (!StringUtils.isNullOrEmpty(info.date)) {
					holder.tv_clientmoney_date.setText(StringUtils
							.getStringForDate3(info.date));

				}
				
				// Reward rows overwrite the title and detail set above. The part before the first
				// dash becomes the title and the rest becomes the detail, so "X-Y" gives title "X"
				// and detail "Y". Without a dash, the whole describe becomes the title.
				if ("奖励".equals(info.TypeName)) {
					if (info != null
							&& !StringUtils.isNullOrEmpty(info.describe)
							&& info.describe.contains("-")) {
						int idstr = info.describe.indexOf("-");
						holder.tv_clientmoney_usename.setText(info.describe.substring(0, idstr));
						holder.tv_clientmoney_detail.setText(info.describe
								.substring(idstr + 1, info.describe.length()));

					} else {
						holder.tv_clientmoney_usename.setText(info.describe);
						holder.tv_clientmoney_detail.setText("");
					}
				}
				
				// The amount is shown only when state is non-empty. Its colour follows the money
				// string: a "-" or no sign gives blue and a "+" gives orange, so "+50" shows
				// "¥+50" in orange.
				if (!StringUtils.isNullOrEmpty(info.state)) {
					holder.tv_clientmoney_money.setText("¥" + info.money); // 价格
					// 金额含-为蓝色，含+为橙色，默认蓝色
					if (info.money.contains("-")) {
						holder.tv_clientmoney_money.setTextColor(mContext.getResources().getColor(R.color.client_money_blue));
					}	else if(info.money.contains("+")) {
						holder.tv_clientmoney_money.setTextColor(mContext.getResources().getColor(R.color.client_money_orange));
					} else {
						holder.tv_clientmoney_money.setTextColor(mContext.getResources().getColor(R.color.client_money_blue));
					}
					
				}
				if (!StringUtils.isNullOrEmpty(info.state)) {
					holder.tv_clientmoney_money_state
							.setText(info.statetext);
					holder.tv_clientmoney_money_state.setVisibility(View.VISIBLE);
				}else{
					// Rows without a state clear the amount, reset its colour and hide the state
					// label, so a recycled row does not keep the previous record's values.
					holder.tv_clientmoney_money.setText("");
					holder.tv_clientmoney_money.setTextColor(mContext.getResources().getColor(R.color.client_money_blue));
					holder.tv_clientmoney_money_state.setVisibility(View.GONE);
				}

			} else {
				// Commission mode: the title is fixed, the client name is the detail, and the
				// money is shown unchanged with no currency sign, always in orange. The state
				// label is hidden.
				holder.tv_clientmoney_usename.setText("佣金");
				holder.tv_clientmoney_date.setText(StringUtils
						.getStringForDate3(info.date));

				holder.tv_clientmoney_detail.setText(info.clientname);
				holder.tv_clientmoney_money.setText(info.money);
				holder.tv_clientmoney_money_state.setVisibility(View.GONE);
				holder.tv_clientmoney_money.setTextColor(mContext.getResources()
						.getColor(R.color.client_money_orange));
			}
		}

		return convertView;
	}

	@Override
	public ClientMoneyInfo getItem(int position) {
		return datalist.get(position);
	}

	public class ViewHolder {

		private TextView tv_clientmoney_usename;
		private TextView tv_clientmoney_date;
		private TextView tv_clientmoney_detail;
		private TextView tv_clientmoney_money;
		private ImageView ima_more_detail;
		private TextView tv_clientmoney_money_state;
	}

	public void setTag(int tag) {
		this.tag = tag;
	}

}
