/*
 * Binds a list of BuyerInfo records to recycled rows showing date, name, phone and state. Each
 * inflated row keeps its ViewHolder in the view tag, so its child views are looked up only once
 * and reused when the row is recycled.
 */
package solrinor.app.xft.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.solvivo.R;

import java.util.ArrayList;
import java.util.List;

import solrinor.app.xft.entity.BuyerInfo;

public class ClientAdapter extends BaseListAdapter<BuyerInfo> {
	/**
	 * The constructor replaces this initial empty list with the caller's list, which getItem and
	 * getItemView both read.
	 */
	List<BuyerInfo> list = new ArrayList<BuyerInfo>();
	private Context mContext;
	public ClientAdapter(Context context, List<BuyerInfo> list) {
		super(context, list);
		this.list = list;
		this.mContext = context;
	}
	@Override
	public BuyerInfo getItem(int position) {
		// Returns null when the list is null or empty; otherwise the position must be within
		// range.
		return list !=null && list.size()>0 ?list.get(position) : null;
	}
	@Override
	protected View getItemView(View convertView, final int position) {
		ViewHolder holder;
		if ( null == convertView ) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.xft_already_recommand_list_item, null);
			holder.tv_customer_date = (TextView) convertView.findViewById(R.id.tv_customer_date);
			holder.tv_customer_name = (TextView) convertView.findViewById(R.id.tv_customer_name);
			holder.tv_customer_phone = (TextView) convertView.findViewById(R.id.tv_customer_phone);
			holder.tv_customer_state = (TextView) convertView.findViewById(R.id.tv_customer_state);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Positions past the end of the list leave the recycled row with whatever text it last
		// held.
		if(list.size() > position){
			BuyerInfo buyerinfo =  list.get(position);
			holder.tv_customer_date.setText(buyerinfo.ShowTime);
			holder.tv_customer_name.setText(buyerinfo.BuyerName);
			// A 9-character phone has "**" inserted after its first three characters, e.g.
			// "123456789" becomes "123**456789"; phones of any other length are shown unchanged.
			if (buyerinfo.BuyerPhone.length()==9) {
				String tempNumber= buyerinfo.BuyerPhone;
				String Number = tempNumber.substring(0, 3);
				String rNumber = tempNumber.substring(3, tempNumber.length());
				tempNumber = Number + "**" + rNumber;
				holder.tv_customer_phone.setText(tempNumber);
			} else {
				holder.tv_customer_phone.setText(buyerinfo.BuyerPhone);
			}
			holder.tv_customer_state.setText(buyerinfo.SellerState);
		}
		return convertView;
	}
	public class ViewHolder {
		private TextView tv_customer_date,tv_customer_name,tv_customer_phone,tv_customer_state;
	}
	
}
