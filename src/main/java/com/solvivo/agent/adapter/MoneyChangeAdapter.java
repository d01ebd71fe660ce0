/*
 * Renders a list of money-change records as rows showing a negated amount, a status, a formatted
 * time and a top-up title. getItemView inflates a row layout once per recycled view and keeps its
 * four TextViews in a ViewHolder stored as the view's tag. getData reformats the record's
 * createtime and reuses the adapter-wide date and dateStr fields, so its result can depend on
 * earlier calls.
 */
package com.solvivo.agent.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agent.entity.MoneyChangeEntity;
import com.solvivo.agent.utils.StringUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class MoneyChangeAdapter extends BaseListAdapter<MoneyChangeEntity> {
	/**
	 * getData writes both fields on every successful parse, and dateStr is returned even when
	 * parsing fails.
	 */
	Date date;
	String dateStr;

	public MoneyChangeAdapter(Context context,
			List<MoneyChangeEntity> values) {
		super(context, values);
	}

	@Override
	protected View getItemView(View convertView, int position) {
		// A new row is inflated only when convertView is null; otherwise the holder kept in its
		// tag is reused.
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.money_change_item_list, null);
			holder.tv_change_money = (TextView) convertView
					.findViewById(R.id.tv_change_money);
			holder.tv_change_state = (TextView) convertView
					.findViewById(R.id.tv_change_state);
			holder.tv_change_time = (TextView) convertView
					.findViewById(R.id.tv_chang_time);
			holder.tv_change_title = (TextView) convertView
					.findViewById(R.id.tv_chang_title);
			convertView.setTag(holder);
		} else
			holder = (ViewHolder) convertView.getTag();
		MoneyChangeEntity moneyChangeEntity = mValues.get(position);
		// The time is set only when present, so a recycled row keeps the old time text when it
		// is blank; the amount and title are cleared when blank.
		if(!StringUtils.isNullOrEmpty(moneyChangeEntity.price_order)){
			// The paid amount is shown as a debit, e.g. price_order "30" becomes "-30".
			String money = "-"+moneyChangeEntity.price_order;
			holder.tv_change_money.setText(money);
		}else {
			holder.tv_change_money.setText("");
		}
		if(!StringUtils.isNullOrEmpty(moneyChangeEntity.state)){
			holder.tv_change_state.setText(moneyChangeEntity.state);
		}else {
			// A blank state falls back to a fixed status text rather than an empty one.
			holder.tv_change_state.setText("交易成功");
		}
		if(!StringUtils.isNullOrEmpty(moneyChangeEntity.createtime)){
			holder.tv_change_time.setText(getData(moneyChangeEntity.createtime));
		}
		// The title needs both fields, e.g. price_goods "50" gives "充值50元—" followed by the mobile
		// code.
		if(!StringUtils.isNullOrEmpty(moneyChangeEntity.mobilecode)&&!StringUtils.isNullOrEmpty(moneyChangeEntity.price_goods)){
			String title = "充值"+moneyChangeEntity.price_goods+"元—"+moneyChangeEntity.mobilecode;
			holder.tv_change_title.setText(title);
		}else {
			holder.tv_change_title.setText("");
		}
		return convertView;
	}

	public class ViewHolder {
		TextView tv_change_money;
		TextView tv_change_state;
		TextView tv_change_time;
		TextView tv_change_title;

	}
	public String getData(String data)
	{
		// The T separator is replaced so an ISO-style value such as "2015-06-01T09:05:00" matches
		// the pattern below.
		String validdate=data.replaceAll("T", " ");
		SimpleDateFormat sdf = null;
		// The same pattern parses and formats, so the output only normalises the text, e.g. a
		// lenient parse of "2015-6-1 9:05:00" formats as "2015-06-01 09:05:00".
		sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		try {
			date = sdf.parse(validdate);
			dateStr = sdf.format(date);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return dateStr;
	}

}
