/*
 * Binds LouPanDetails items into rows for a BaseListAdapter subclass, showing each item's activity
 * text and update time. The two TextViews are cached in a ViewHolder on the row tag.
 */
package solrinor.app.xfb.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.solvivo.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import solrinor.app.xfb.entity.LouPanDetails;
import solrinor.app.xfb.fenbao.StringUtils;

public class LouPanDetailsAdapter extends BaseListAdapter<LouPanDetails> {

	public LouPanDetailsAdapter(Context context, List<LouPanDetails> values) {
		super(context, values);
	}

	@Override
	protected View getItemView(View convertView, int position) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.xfb_item_loupandynamic, null);
			viewHolder.tv_activecontent = (TextView) convertView.findViewById(R.id.tv_activecontent);
			viewHolder.tv_lastupdatetime = (TextView) convertView.findViewById(R.id.tv_lastupdatetime);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// There is no bounds check here, so position must be below mValues.size().
		LouPanDetails item = mValues.get(position);
		
		if (!StringUtils.isNullOrEmpty(item.activecontent)) {
			viewHolder.tv_activecontent.setText(item.activecontent);
		}
		if (!StringUtils.isNullOrEmpty(item.lastupdatetime)) {
			// The stored time string is parsed by the legacy Date(String) constructor and shown as
			// year-month-day hours:minutes. A new SimpleDateFormat is built on each bind.
			Date date = new Date(item.lastupdatetime);
			SimpleDateFormat time = new SimpleDateFormat("yyyy-MM-dd HH:mm");
			viewHolder.tv_lastupdatetime.setText(time.format((date)));
		}
		return convertView;
	}

	static class ViewHolder {
		public TextView tv_activecontent;
		public TextView tv_lastupdatetime;
	}
}
