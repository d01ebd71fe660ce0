package solrinor.app.xfb.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.solvivo.R;

import java.util.ArrayList;
import java.util.List;

import solrinor.app.xfb.entity.XmlBean;

/**
 * The people of an outing (participants, or the undecided ones) that an SMS can go to: each row
 * shows a card's Name and Phone, as the visit details list does.
 */
public class SenderAdapter extends BaseAdapter {
	private List<XmlBean> mList = new ArrayList<XmlBean>();
	/** Whether the rows are the participants (else the undecided). */
	private boolean isCj;

	/**
	 * The context is not kept; rows inflate from the parent's context instead.
	 */
	public SenderAdapter(Context context) {
	}

	public void setList(List<XmlBean> list) {
		// Null becomes an empty list so getCount never fails; a non-null list is kept as given,
		// not copied.
		mList = list != null ? list : new ArrayList<XmlBean>();
		notifyDataSetChanged();
	}

	public void setIsCj(boolean isCj) {
		this.isCj = isCj;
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
		// Recycled rows are reused, and both texts are set again each time so no old row's data
		// shows.
		if (convertView == null) {
			convertView = LayoutInflater.from(parent.getContext())
					.inflate(R.layout.xfb_visit_details_wilianxi_listview_item, parent, false);
		}
		XmlBean bean = getItem(position);
		((TextView) convertView.findViewById(R.id.visit_details_weilianxi_item_name_tv)).setText(bean.getText("Name"));
		((TextView) convertView.findViewById(R.id.visit_details_weilianxi_item_phone_num_tv))
				.setText(bean.getText("Phone"));
		return convertView;
	}
}
