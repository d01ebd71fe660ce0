/*
 * Lists the user's received evaluations, each row showing a rating icon and label, a masked buyer
 * phone and a formatted time. Rows are reused through a holder kept in the view tag. The evaluate
 * text chooses the icon, label and colour, and "默认好评" is shown as a good rating. Every row is
 * disabled, and update swaps in a new list and refreshes the view.
 */
package solrinor.app.xft.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agentcloud.utils.StringUtils;

import java.util.List;

import solrinor.app.xft.entity.MyEvaluate;

public class MyEvaluateAdapter extends BaseListAdapter<MyEvaluate>{
	private Context context;
	private List<MyEvaluate> values;

	public MyEvaluateAdapter(Context context, List<MyEvaluate> values) {
		super(context,values);
		this.context = context;
		this.values = values;
	}

	@Override
	public int getCount() {
		// A null list counts as empty.
		return values != null ? values.size() : 0;
	}

	@Override
	public MyEvaluate getItem(int position) {
		// Returns null for a null list or a position past the end rather than throwing.
		return values != null && values.size() > 0 && position < values.size() ? values.get(position) : null;
	}

	@Override
	protected View getItemView(View convertView, int position) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.xft_myevaluate_item, null);
			viewHolder.myevaluate_iv_img = (ImageView) convertView.findViewById(R.id.myevaluate_iv_img);
			viewHolder.myevaluate_tv_type = (TextView) convertView.findViewById(R.id.myevaluate_tv_type);
			viewHolder.myevaluate_tv_phone = (TextView) convertView.findViewById(R.id.myevaluate_tv_phone);
			viewHolder.myevaluate_tv_time = (TextView) convertView.findViewById(R.id.myevaluate_tv_time);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Binding is skipped when the position has no item, leaving the inflated row as it is.
		if (values != null && values.size() > 0 && position < values.size()) {
			MyEvaluate myEvaluate = values.get(position);
			// "好评", "中评" and "差评" each choose their own icon and colour resource (ping1, ping2,
			// ping3), and the label shows the evaluate text itself.
			if("好评".equals(myEvaluate.evaluate)){
				viewHolder.myevaluate_tv_type.setText(myEvaluate.evaluate);
				viewHolder.myevaluate_iv_img.setImageResource(R.drawable.xft_ping1);
				viewHolder.myevaluate_tv_type.setTextColor(context.getResources().getColor(R.color.ping1));
			} else if("中评".equals(myEvaluate.evaluate)){
				viewHolder.myevaluate_tv_type.setText(myEvaluate.evaluate);
				viewHolder.myevaluate_iv_img.setImageResource(R.drawable.xft_ping2);
				viewHolder.myevaluate_tv_type.setTextColor(context.getResources().getColor(R.color.ping2));
			} else if("差评".equals(myEvaluate.evaluate)){
				viewHolder.myevaluate_tv_type.setText(myEvaluate.evaluate);
				viewHolder.myevaluate_iv_img.setImageResource(R.drawable.xft_ping3);
				viewHolder.myevaluate_tv_type.setTextColor(context.getResources().getColor(R.color.ping3));
			}
			// "默认好评" matches none of the branches above, so it is handled here and shown with the
			// same label, icon and colour as "好评".
			if("默认好评".equals(myEvaluate.evaluate)){
				viewHolder.myevaluate_tv_type.setText("好评");
				viewHolder.myevaluate_iv_img.setImageResource(R.drawable.xft_ping1);
				viewHolder.myevaluate_tv_type.setTextColor(context.getResources().getColor(R.color.ping1));
			}
			// A null, empty or shorter than 7 characters phone shows as blank. Otherwise the first
			// 3 and the last characters from index 7 stay, so "13812345678" becomes "138****5678".
			String phone = "";
			if(!StringUtils.isNullOrEmpty(myEvaluate.buyerPhone) && myEvaluate.buyerPhone.length() >= 7){
				// mask the 4th to 7th digits
				phone = myEvaluate.buyerPhone.substring(0,3) + "****" + myEvaluate.buyerPhone.substring(7);
			}
			
			viewHolder.myevaluate_tv_phone.setText(phone);
			// The raw time value is formatted by StringUtils.getStringForDate5 before display.
			viewHolder.myevaluate_tv_time.setText(StringUtils.getStringForDate5(myEvaluate.time));
		}
		return convertView;
	}

	@Override
	public boolean areAllItemsEnabled() {
		return false;
	}

	/**
	 * Every position is disabled, so the list does not treat rows as clickable or selectable.
	 */
	@Override
	public boolean isEnabled(int position) {
		return false;
	}
	
	@Override
	public void update(List<MyEvaluate> values) {
		this.values = values;
		notifyDataSetInvalidated();
		notifyDataSetChanged();
	}
	
	private class ViewHolder {
		private ImageView myevaluate_iv_img;
		private TextView myevaluate_tv_type, myevaluate_tv_phone, myevaluate_tv_time;
	}
	
}
