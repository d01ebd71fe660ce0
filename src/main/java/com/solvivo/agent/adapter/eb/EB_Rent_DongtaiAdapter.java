/*
 * Binds a list of InternalFollow records into timeline-style rows inflated from
 * eb_rent_genjin_item, reusing each row's views through a ViewHolder kept as the row's tag. The
 * type given at construction decides whether text is bound: only type 1 fills the label, marker
 * icon, time/name line, follow type and content. The connector lines above and below the marker
 * are switched by the row's position in the list.
 */
package com.solvivo.agent.adapter.eb;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agent.adapter.BaseListAdapter;
import com.solvivo.agent.entity.InternalFollow;
import com.solvivo.agent.fenbao.StringUtils;
import com.solvivo.agent.widget.SolvivoTextView;

import java.util.List;

/**
 * 动态适配器
 */
public class EB_Rent_DongtaiAdapter extends BaseListAdapter<InternalFollow> {

	/**
	 * Set once by the caller; only the value 1 makes getItemView write text and icon, so with any
	 * other value recycled rows keep whatever an earlier binding left in them.
	 */
	private int type;
	public EB_Rent_DongtaiAdapter(Context context, List<InternalFollow> values,
			int type) {
		super(context, values);
		this.mValues = values;
		this.type = type;
	}

	@Override
	protected View getItemView(View convertView, int position) {
		ViewHolder holder;
		// Child views are looked up once per inflated row and cached in the holder, so recycled
		// rows skip findViewById.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.eb_rent_genjin_item, null);
			holder.view_line_top = (View) convertView.findViewById(R.id.view_line_top);
			holder.view_line_bottom = (View) convertView.findViewById(R.id.view_line_bottom);
			
			holder.iv_point = (ImageView) convertView.findViewById(R.id.iv_point);
			holder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
			holder.tv_timename = (TextView) convertView.findViewById(R.id.tv_timename);
			holder.tv_type = (TextView) convertView.findViewById(R.id.tv_type);
			holder.tv_followtype = (TextView) convertView.findViewById(R.id.tv_followtype);
			holder.tv_optresult = (SolvivoTextView) convertView.findViewById(R.id.tv_optresult);
			holder.v_divider = convertView.findViewById(R.id.v_divider);
			holder.matchparent_divider = convertView.findViewById(R.id.matchparent_divider);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		InternalFollow mInternalFollow = mValues.get(position);
		if (mInternalFollow != null) {
			// The first row hides the top connector so the timeline starts at its marker;
			// INVISIBLE rather than GONE keeps the space so every marker stays in the same column.
			if (position == 0) {
				holder.view_line_top.setVisibility(View.INVISIBLE);
			}else {
				holder.view_line_top.setVisibility(View.VISIBLE);
			}
			if (position == getCount() - 1) {
				holder.view_line_bottom.setVisibility(View.VISIBLE);
			}else {
				holder.view_line_bottom.setVisibility(View.VISIBLE);
			}
			if (type != 0 && 1 == type)
			{
				holder.tv_type.setText(Html.fromHtml("<font color='#228ce2'>跟进</font>"));
				holder.iv_point.setImageDrawable(mContext.getResources().getDrawable(R.drawable.genjin));
				StringBuilder builder = new StringBuilder();
				// Time and real name each get trailing spaces only when present, so time "T" and
				// name "N" give "T  N      ", and both missing give an empty line.
				builder.append(!StringUtils.isNullOrEmpty(mInternalFollow.inserttimestr) ? mInternalFollow.inserttimestr + "  ": "");
				builder.append(!StringUtils.isNullOrEmpty(mInternalFollow.userrealname) ? mInternalFollow.userrealname + "      ": "");
				holder.tv_timename.setText(builder.toString());
				// followtype goes into the markup as is; unlike the content below it is not
				// checked for null or empty first.
				holder.tv_followtype.setText(Html.fromHtml("<font color='#888888'>" + mInternalFollow.followtype + "</font>"));
				// Non-empty content is wrapped in black font markup; otherwise the text is set to
				// "" so a recycled row does not keep the previous row's content.
				holder.tv_content.setText(!StringUtils.isNullOrEmpty(mInternalFollow.followcontent) ? Html.fromHtml("<font color='#000000'>" + mInternalFollow.followcontent	+ "</font>") : "");
			}
		}
		return convertView;
	}

	/**
	 * Caches one row's child views so binding a recycled row does not search the layout again.
	 */
	class ViewHolder {
		private TextView tv_timename, tv_type, tv_content, tv_followtype;
		private SolvivoTextView tv_optresult;
		private View view_line_top,view_line_bottom;
		private ImageView iv_point;
		private View v_divider;
		private View matchparent_divider;
	}
}
