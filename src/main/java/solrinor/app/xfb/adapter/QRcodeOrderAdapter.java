/*
 * Lists QR code records by showing each record's ProjName in a single-text row, using the context
 * and values held by BaseListAdapter.
 */
package solrinor.app.xfb.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.solvivo.R;

import java.util.List;

import solrinor.app.xfb.entity.QRCodeInfo;

public class QRcodeOrderAdapter extends BaseListAdapter<QRCodeInfo> {
	public QRcodeOrderAdapter(Context context, List<QRCodeInfo> values) {
		super(context, values);
	}

	static class ViewHolder
	{
		public TextView tv_loupan;
	}

	@Override
	protected View getItemView(View convertView, int position) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.xfb_moreloupanitem, null);
			viewHolder.tv_loupan = (TextView) convertView.findViewById(R.id.tv_loupan);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		QRCodeInfo item = mValues.get(position);
		
		viewHolder.tv_loupan.setText(item.ProjName);

		return convertView;
	}
}
