/*
 * Binds contact rows showing a name, a portrait or default image, and a selection checkbox. The
 * checkbox state comes from the public mapChecked map, keyed by row position. The constructor
 * seeds a false entry for each position of the initial list. getItemView reuses row views through
 * ViewHolder tags and reads mapChecked both for the check state and for whether a checkbox
 * drawable is drawn at all. Callers change selection by writing to mapChecked and refreshing the
 * list.
 */
package solrinor.app.xfb.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agent.utils.StringUtils;
import com.calderel.zxchat.entity.ImContact;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import solrinor.app.xfb.view.RemoteImageView;

public class AddFriendsAdapter extends BaseListAdapter<ImContact> {
	private Context mContext;
	private ArrayList<ImContact> values = new ArrayList<ImContact>();
	private ArrayList<ImContact> selectfriendsInfos = new ArrayList<ImContact>();

	public AddFriendsAdapter(Context context, ArrayList<ImContact> mValues, ArrayList<ImContact> selectfriendsInfos) {
		super(context, mValues);
		values = mValues;
		mContext = context;
		this.selectfriendsInfos = selectfriendsInfos;
		// mapChecked already exists here because field initializers run before the constructor
		// body, even though the field is declared further down. Entries are created only for
		// positions 0 to size-1 of this initial list.
		for (int i = 0; i < mValues.size(); i++) {
			mapChecked.put(i, false);
		}
	}

	@Override
	protected View getItemView(View convertView, int position) {
		Log.e("test",selectfriendsInfos.size()+"----");
		View view = convertView;
		ViewHolder holder = null;
		if (view == null) {
			holder = new ViewHolder();
			view = LayoutInflater.from(mContext).inflate(R.layout.xfb_add_friends_item,
					null);
			holder.tv_friends_name = (TextView) view.findViewById(R.id.tv_friends_name);
			holder.tv_friends_projname = (TextView) view.findViewById(R.id.tv_friends_projname);
			holder.riv_friends_icon = (RemoteImageView) view.findViewById(R.id.riv_friends_icon);
			holder.cb_friends_select = (CheckBox) view.findViewById(R.id.cb_friends_select);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		final ImContact info = mValues.get(position);
		if (info != null && !StringUtils.isNullOrEmpty(info.agentname)) {
			holder.tv_friends_name.setText(info.agentname);
		} else {
			holder.tv_friends_name.setText("");
		}
		if (info != null && !StringUtils.isNullOrEmpty(info.potrait)) {
			holder.riv_friends_icon.setNewImage(info.potrait, false);
		} else {
			holder.riv_friends_icon.setImageResource(R.drawable.xfb_chat_userdefault);
		}
		// Unboxing the map value needs an entry for this position; rows beyond the initial list
		// have none unless a caller puts one in mapChecked.
		holder.cb_friends_select.setChecked(mapChecked.get(position));
		if(mapChecked.get(position)){
			holder.cb_friends_select.setButtonDrawable(R.drawable.xfb_checkbox_style);
		}else{
			// A null button drawable leaves unchecked rows with no visible box, so only selected
			// rows show the checkbox image.
			holder.cb_friends_select.setButtonDrawable(null);
		}
		return view;
	}

	public static class ViewHolder {
		private TextView tv_friends_name;
		private TextView tv_friends_projname;
		private RemoteImageView riv_friends_icon;
		private CheckBox cb_friends_select;
	}

	// 用来控制CheckBox的选中状况
	public Map<Integer, Boolean> mapChecked = new HashMap<Integer, Boolean>();
}
