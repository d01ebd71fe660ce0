/*
 * Backs an expandable list of red-packet offer types. Each group row shows a Preferentialinfo's
 * GivenType with a marker that follows its expanded state. Each group has exactly one child row,
 * which lists all of that group's Config ranges as HTML, one line per Config with the reward value
 * in red.
 */
package solrinor.app.xft.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvivo.R;

import java.util.List;

import solrinor.app.xft.entity.Config;
import solrinor.app.xft.entity.Preferentialinfo;

public class ExpandableListAdapter extends BaseExpandableListAdapter {
	private List<List<String>> child;
	private List<Preferentialinfo> group;
	/**
	 * Shared across calls: every getChildView looks this TextView up again in the view being bound
	 * before writing to it.
	 */
	private TextView redpacket = null;
	private Context context;

	public ExpandableListAdapter(Context context, List<Preferentialinfo> group,
			List<List<String>> child) {
		this.context = context;
		this.group = group;
		this.child = child;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return group.get(groupPosition).configs.get(childPosition);	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		if (convertView == null) {
			TypeItem tpTypeItem = new TypeItem();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.xft_redpacket_msg, null);
			redpacket = (TextView) convertView.findViewById(R.id.redpacket);
			convertView.setTag(tpTypeItem);
		} else {
			TypeItem tag = (TypeItem) convertView.getTag();
			redpacket = (TextView) convertView.findViewById(R.id.redpacket);
		}
		// Text is set only when the group has at least one Config; otherwise the row keeps
		// whatever text it last showed.
		if (group.size()>0&&group.get(groupPosition).configs!=null&&group.get(groupPosition).configs.size()>0) {
			StringBuffer sb = new StringBuffer();
			for (int i = 0; i < group.get(groupPosition).configs.size(); i++) {
				Config config=group.get(groupPosition).configs.get(i);
				sb.append("充值"+config.MinValue + "-"
						+ config.MaxValue + "元，奖励充值金额<font size='3' color='red'>" + config.Given_Num
						+ "</font>比例的红包");
				// Separators go only between entries: two Configs give two lines joined by one
				// <br>, with none after the last.
				if (i < group.get(groupPosition).configs.size() - 1) {
					sb.append("<br>");
				}
			}
			redpacket.setText(Html.fromHtml(sb.toString()));
		}
		
		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Always one child per group, since that single row renders every Config of the group
		// together.
		return 1;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return group.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return group.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {

		TypeItem tpTypeItem;
		if (convertView == null) {
			tpTypeItem = new TypeItem();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.xft_redpacktype, null);
			tpTypeItem.name = (TextView) convertView
					.findViewById(R.id.redpacktype_tv_name);
			tpTypeItem.select = (ImageView) convertView
					.findViewById(R.id.redpacktype_cb_select);
			convertView.setTag(tpTypeItem);
		} else {
			tpTypeItem = (TypeItem) convertView.getTag();
		}
		if (group.size()>0) {
			Preferentialinfo redPacketType = group.get(groupPosition);
			tpTypeItem.name.setText(redPacketType.GivenType);
			// The drawable follows the expanded state, so it changes whenever the list rebinds the
			// row after a toggle.
			if (isExpanded) {
				tpTypeItem.select.setBackgroundResource(R.drawable.selected);
			} else {
				tpTypeItem.select.setBackgroundResource(R.drawable.unselect);
			}
		}
		
		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return false;
	}

	/**
	 * Holder for group rows; child rows store an empty instance as their tag.
	 */
	public class TypeItem {
		public TextView name = null;
		public ImageView select = null;
	}

}
