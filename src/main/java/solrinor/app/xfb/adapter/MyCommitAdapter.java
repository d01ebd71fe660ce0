package solrinor.app.xfb.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import java.util.List;

import solrinor.app.xfb.entity.XmlBean;

/**
 * The building information the consultant has submitted (each "one" row of the answer): the
 * building (projname) and time (createtime) over the submitted text (content).
 */
public class MyCommitAdapter extends BaseListAdapter<XmlBean> {
	public MyCommitAdapter(Context context, List<XmlBean> values) {
		super(context, values);
	}

	@Override
	protected View getItemView(View convertView, int position) {
		if (convertView == null) {
			// A new row is inflated only when none is recycled, using the platform's two-line
			// layout.
			convertView = mInflater.inflate(android.R.layout.simple_list_item_2, null);
		}
		XmlBean bean = mValues.get(position);
		// The time follows the building name after two spaces, and only when it is present.
		String time = bean.getText("createtime");
		((TextView) convertView.findViewById(android.R.id.text1))
				.setText(bean.getText("projname") + (time == null ? "" : "  " + time));
		((TextView) convertView.findViewById(android.R.id.text2)).setText(bean.getText("content"));
		return convertView;
	}
}
