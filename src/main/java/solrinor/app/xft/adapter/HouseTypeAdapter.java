/*
 * Binds HouseType records to rows of a unit-type list, each with an image, the floor type, a
 * detail line and an on-sale count with its badge. Rows are inflated once and then recycled
 * through a ViewHolder kept in the view tag. addItem appends to the list the adapter reads rows
 * from, but it does not notify observers, so the caller has to refresh the list for a new row to
 * appear.
 */
package solrinor.app.xft.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvivo.R;

import java.util.ArrayList;
import java.util.List;

import solrinor.app.xft.entity.HouseType;
import solrinor.app.xft.utils.LoaderImageExpandUtil;

public class HouseTypeAdapter extends BaseListAdapter<HouseType> {
	private Context mContext;
	List<HouseType> list = new ArrayList<HouseType>();

	public HouseTypeAdapter(Context context, List<HouseType> values) {
		super(context, values);
		list = values;
		mContext = context;
	}

	@Override
	protected View getItemView(View convertView, int position) {
		final ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.xft_housedetail_type_item, null);
			holder.iv = (ImageView) convertView
					.findViewById(R.id.iv_logo_huxing1);
			holder.floor_type = (TextView) convertView
					.findViewById(R.id.tv_huxing1);
			holder.type_detail = (TextView) convertView
					.findViewById(R.id.tv_huxing1_room);
			holder.tv_huxing_saleing_num = (TextView) convertView
					.findViewById(R.id.tv_huxing_saleing_num);
			holder.iv_saling = (ImageView) convertView
					.findViewById(R.id.iv_saling);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		LoaderImageExpandUtil.displayImage(list.get(position).imageSrc,
				holder.iv, R.drawable.xft_default_salehouse);
		holder.floor_type.setText(list.get(position).floor_type);
		holder.type_detail.setText(list.get(position).type_detail);
		// The badge and the count are hidden only for the two exact strings meaning no units on
		// sale, an empty count or a count of zero. Any other text, including null, shows both,
		// with the text as the count.
		if ("在售套".equals(list.get(position).huxingsalingnum)
				|| "在售0套".equals(list.get(position).huxingsalingnum)) {
			holder.iv_saling.setVisibility(View.GONE);
			holder.tv_huxing_saleing_num.setVisibility(View.GONE);
		} else {
			holder.iv_saling.setVisibility(View.VISIBLE);
			holder.tv_huxing_saleing_num.setVisibility(View.VISIBLE);
			holder.tv_huxing_saleing_num
					.setText(list.get(position).huxingsalingnum);
		}
		return convertView;
	}

	public class ViewHolder {
		private TextView floor_type;// 户型
		private ImageView iv_saling;
		private TextView type_detail;
		private ImageView iv;
		private TextView tv_huxing_saleing_num;

	}

	/**
	 * Appends to the list that getItemView reads, without notifying observers.
	 */
	public void addItem(HouseType map) {

		list.add(map);
	}

}
