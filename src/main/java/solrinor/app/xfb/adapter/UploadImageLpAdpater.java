/*
 * Lists the XmlBean rows given to setList as two-line items: the building's ProjName above a text
 * telling whether its pictures have been uploaded. Row ids are the positions.
 */
package solrinor.app.xfb.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import solrinor.app.xfb.entity.XmlBean;

/** The buildings an outing's pictures are uploaded for: each row shows ProjName and whether it has pictures (HasImages). */
public class UploadImageLpAdpater extends BaseAdapter {
	private List<XmlBean> mList = new ArrayList<XmlBean>();

	public UploadImageLpAdpater(Context context) {
	}

	public void setList(List<XmlBean> list) {
		// A null list becomes an empty one, so getCount and getItem never see null.
		mList = list != null ? list : new ArrayList<XmlBean>();
		// Lets the attached list view redraw with the new rows.
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public XmlBean getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Passing the parent with false takes its layout params without attaching the row,
			// which the list does itself.
			convertView = LayoutInflater.from(parent.getContext())
					.inflate(android.R.layout.simple_list_item_2, parent, false);
		}
		// Only an exact 是 in HasImages shows the uploaded text. Any other value, or a missing one,
		// shows not uploaded, since equals is called on the literal.
		XmlBean bean = getItem(position);
		((TextView) convertView.findViewById(android.R.id.text1)).setText(bean.getText("ProjName"));
		((TextView) convertView.findViewById(android.R.id.text2))
				.setText("是".equals(bean.getText("HasImages")) ? "已上传图片" : "未上传图片");
		return convertView;
	}
}
