/*
 * Feeds a city picker whose displayed names are the values given to the base adapter, while a
 * parallel key list holds each entry's index key; both lists must line up by position. getItemView
 * styles a row as a disabled group header when its key marks a group, and otherwise as a
 * selectable city whose vertical padding grows with the screen height passed in.
 * getPositionForSection lets an alphabet index jump to the first entry whose key starts with the
 * touched letter. The constructor casts the context to Activity to get its inflater, so it must be
 * given an Activity.
 */
package solrinor.app.xft.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;
import android.widget.Toast;

import com.solvivo.R;
import com.solvivo.agent.AgentApp;

import java.util.List;

import solrinor.app.xfb.fenbao.Utils;
import solrinor.app.xft.view.SolvivoTextView;

public class CompanyAdapter extends BaseListAdapter<String> implements
		SectionIndexer {

	private Context mContext;
	private int height;
	private AgentApp mApp;
	/**
	 * Keys aligned by index with the display names. They decide both the row style and the section
	 * lookup, and each key must be non-empty because its first character is read.
	 */
	private List<String> en_cityList;
	protected LayoutInflater inflate;

	public CompanyAdapter(Context _context, List<String> cn_cityList,List<String> en_cityList, int height) {
		super(_context, cn_cityList);
		this.en_cityList = en_cityList;
		this.mContext = _context;
		this.height = height;
		mApp = AgentApp.getSelf();
		inflate = ((Activity) mContext).getLayoutInflater();
	}

	private void registerListener(final ViewHolder viewHolder) {
	}

	@Override
	public int getCount() {
		return mValues.size();
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public int getPositionForSection(int section) {
		// Linear scan for the first key whose upper-cased first character equals the section code.
		// For example, section 'B' (66) matches a key "beijing". On a match it also shows a toast
		// with that letter; with no match it returns -1.
		for (int i = 0; i < mValues.size(); i++) {
			String l = en_cityList.get(i);
			char firstChar = l.toUpperCase().charAt(0);
			if (firstChar == section) {
				Utils.toast(mContext, l.toUpperCase().substring(0, 1));
				return i;
			}
		}
		return -1;
	}

	@Override
	public int getSectionForPosition(int position) {
		return 0;
	}

	@Override
	public Object[] getSections() {
		return null;
	}

	/**
	 * Shows str centred in the custom toast layout; any exception while building or showing it is
	 * swallowed.
	 */
	private void makeToast(String str) {
		try {
			Toast toast = new Toast(mContext);
			View v_loc_toast = LayoutInflater.from(mContext).inflate(
					R.layout.xft_v_loc_toast, null);
			toast.setView(v_loc_toast);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.setDuration(Toast.LENGTH_SHORT);
			SolvivoTextView tv_loc_toast = (SolvivoTextView) v_loc_toast
					.findViewById(R.id.tv_loc_toast);
			tv_loc_toast.SetText(str);
			toast.show();
		} catch (Exception e) {
		}
	}

	@Override
	protected View getItemView(View convertView, int position) {
		ViewHolder viewholder = null;
		// A recycled view is reused only when it lacks iv_reLocation. A view containing that child
		// belongs to another layout, so a fresh city row is inflated instead.
		if (convertView == null
				|| (convertView != null && convertView
						.findViewById(R.id.iv_reLocation) != null)) {
			convertView = inflate.inflate(R.layout.xft_switch_city_item, null);
			viewholder = new ViewHolder();
			viewholder.tv_name = (TextView) convertView
					.findViewById(R.id.tv_name);
			viewholder.rl_parent = (RelativeLayout) convertView
					.findViewById(R.id.rl_parent);
			convertView.setTag(viewholder);
		} else {
			viewholder = (ViewHolder) convertView.getTag();
		}
		// Row style is chosen from the key, while the text shown comes from the names at the same
		// position.
		String l = en_cityList.get(position);
		// 分组标题（*、#、0 或大写字母开头）不可点击
		if ("*".equals(l) || ("#".equals(l) | "0".equals(l))
				|| ('A' <= l.charAt(0) && l.charAt(0) <= 'Z')) {
			viewholder.rl_parent.setBackgroundDrawable(mContext.getResources()
					.getDrawable(R.drawable.city_no_select));
			viewholder.rl_parent.setPadding(0, 5, 0, 5);
			viewholder.tv_name.setTextSize(14);
			viewholder.tv_name.setTextColor(mContext.getResources().getColor(
					R.color.city1));
			viewholder.rl_parent.setEnabled(false);
		} else {
			// City rows reset background, size, colour and enabled state, since a recycled row may
			// have been a header. Padding in pixels steps with height: 10 at exactly 320, 15 up to
			// 480, 20 up to 854, and 25 otherwise, including heights below 320. A height of 720
			// gives 20.
			if (height == 320) {

				viewholder.rl_parent.setBackgroundDrawable(mContext
						.getResources().getDrawable(R.drawable.home_item));
				viewholder.tv_name.setTextSize(16);
				viewholder.tv_name.setTextColor(mContext.getResources()
						.getColor(R.color.black));
				viewholder.rl_parent.setPadding(0, 10, 0, 10);
				viewholder.rl_parent.setEnabled(true);
			} else if (320 < height && height <= 480) {
				viewholder.rl_parent.setBackgroundDrawable(mContext
						.getResources().getDrawable(R.drawable.home_item));
				viewholder.tv_name.setTextSize(16);
				viewholder.tv_name.setTextColor(mContext.getResources()
						.getColor(R.color.black));
				viewholder.rl_parent.setPadding(0, 15, 0, 15);
				viewholder.rl_parent.setEnabled(true);
			} else if (480 < height && height <= 854) {
				viewholder.rl_parent.setBackgroundDrawable(mContext
						.getResources().getDrawable(R.drawable.home_item));
				viewholder.tv_name.setTextSize(16);
				viewholder.tv_name.setTextColor(mContext.getResources()
						.getColor(R.color.black));
				viewholder.rl_parent.setPadding(0, 20, 0, 20);
				viewholder.rl_parent.setEnabled(true);
			} else {
				viewholder.rl_parent.setBackgroundDrawable(mContext
						.getResources().getDrawable(R.drawable.home_item));
				viewholder.tv_name.setTextSize(16);
				viewholder.tv_name.setTextColor(mContext.getResources()
						.getColor(R.color.black));

				viewholder.rl_parent.setPadding(0, 25, 0, 25);
				viewholder.rl_parent.setEnabled(true);
			}
		}

		viewholder.tv_name.setText(mValues.get(position));

		return convertView;
	}

	public class ViewHolder {
		TextView tv_name;
		TextView tv_GPS;
		RelativeLayout rl_parent;
	}
}
