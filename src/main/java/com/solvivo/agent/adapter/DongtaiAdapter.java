/*
 * Renders a timeline of InternalFollow entries, choosing labels, icons and text fields by the type
 * passed to the constructor. With type 0, each entry's own type maps "1", "2" and "3" to a
 * coloured label and a matching point icon, and the row shows followtime, user name and
 * followcontent. With type 1, entry type "1" is a status update and "2" a follow-up labelled by
 * ShowResultType, and the row shows time, name and content. Any other adapter type leaves the
 * recycled row's text as it was.
 */
package com.solvivo.agent.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agent.entity.InternalFollow;
import com.solvivo.agent.utils.StringUtils;

import java.util.List;

public class DongtaiAdapter extends BaseListAdapter<InternalFollow> {
    /**
     * Selects which field set and label mapping getItemView uses; only 0 and 1 are handled.
     */
    private int type;

    public DongtaiAdapter(Context mContext, List<InternalFollow> mValues, int type) {
	super(mContext, mValues);
	this.mValues = mValues;
	this.type = type;
    }

    /**
     * Maps a follow-up result code to a label: "1" is effective communication, "2", "3" and "8"
     * are status changes, and anything else, including null, is a plain follow-up.
     */
    private String ShowResultType(String followresult) {
	String str = "跟进";
	if ("1".equals(followresult)) {
	    str = "有效沟通";
	} else if ("8".equals(followresult) || "3".equals(followresult) || "2".equals(followresult)) {
	    str = "状态变动";
	} else {
	    str = "跟进";
	}
	return str;
    }

    private String ShowContent(InternalFollow mInternalFollow) {
	String content = "";
	if ("1".equals(mInternalFollow.followresult)) {
	    content = mInternalFollow.content;
	} else if ("8".equals(type)) {
	    content = "[房子不存在" + mInternalFollow.content;
	} else if ("3".equals(type)) {
	    content = "[房子不卖" + mInternalFollow.content;
	} else if ("2".equals(type)) {
	    content = "[房子已卖，出售公司：，出售价格：万]" + mInternalFollow.content;
	} else {
	    content = mInternalFollow.content;
	}
	return content;
    }

    @Override
    protected View getItemView(View convertView, int position) {
	ViewHolder viewholder;
	if (convertView == null) {
	    viewholder = new ViewHolder();
	    convertView = LayoutInflater.from(mContext).inflate(R.layout.dongtai_layout_item, null);
	    viewholder.view_line_top = convertView.findViewById(R.id.view_line_top);
	    viewholder.view_line_bottom = convertView.findViewById(R.id.view_line_bottom);
	    viewholder.iv_point = (ImageView) convertView.findViewById(R.id.iv_point);
	    viewholder.tv_type = (TextView) convertView.findViewById(R.id.tv_type);
	    viewholder.tv_timename = (TextView) convertView.findViewById(R.id.tv_timename);
	    viewholder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
	    convertView.setTag(viewholder);
	} else {
	    viewholder = (ViewHolder) convertView.getTag();
	}
	InternalFollow mInternalFollow = mValues.get(position);
	if (mInternalFollow != null) {
	    if (position == 0) {
		viewholder.view_line_top.setVisibility(View.INVISIBLE);
	    } else {
		viewholder.view_line_top.setVisibility(View.INVISIBLE);
	    }
	    if (position == getCount() - 1) {
		viewholder.view_line_bottom.setVisibility(View.VISIBLE);
	    } else {
		viewholder.view_line_bottom.setVisibility(View.VISIBLE);
	    }
	    if (type == 0) {
		if ("1".equals(mInternalFollow.type)) {
		    // Html.fromHtml turns the font tag into a coloured span, so the label keeps its colour
		    // in the TextView.
		    viewholder.tv_type.setText(Html.fromHtml("<font color='#4477d5'>跟进</font>"));
		    viewholder.iv_point.setImageDrawable(mContext.getResources().getDrawable(R.drawable.genjin));
		} else if ("2".equals(mInternalFollow.type)) {
		    viewholder.tv_type.setText(Html.fromHtml("<font color='#4477d5'>带看</font>"));
		    viewholder.iv_point.setImageDrawable(mContext.getResources().getDrawable(R.drawable.daikan));
		} else if ("3".equals(mInternalFollow.type)) {
		    viewholder.tv_type.setText(Html.fromHtml("<font color='#f35f39'>动态</font>"));
		    viewholder.iv_point.setImageDrawable(mContext.getResources().getDrawable(R.drawable.dongtai));
		} else {
		    viewholder.tv_type.setText("");
		    viewholder.iv_point.setImageDrawable(mContext.getResources().getDrawable(R.drawable.genjin));
		}
		// Builds "time name" with the separating space only when a name is present, e.g.
		// followtime "T" and name "N" give "T N", while a missing time gives " N".
		StringBuilder sb = new StringBuilder();
		sb.append(StringUtils.isNullOrEmpty(mInternalFollow.followtime) ? "" : mInternalFollow.followtime);
		sb.append(StringUtils.isNullOrEmpty(mInternalFollow.userrealname) ? ""
		    : " " + mInternalFollow.userrealname);
		viewholder.tv_timename.setText(sb.toString());
		viewholder.tv_content
		    .setText(StringUtils.isNullOrEmpty(mInternalFollow.followcontent) ? "" : mInternalFollow.followcontent);
	    } else if (1 == type) {
		if ("1".equals(mInternalFollow.type)) {
		    viewholder.tv_type.setText(Html.fromHtml("<font color='#f35f39'>动态</font>"));
		    viewholder.iv_point.setImageDrawable(mContext.getResources().getDrawable(R.drawable.dongtai));
		} else if ("2".equals(mInternalFollow.type)) {
		    // The label comes from followresult, so two type-2 entries can read differently, e.g.
		    // followresult "3" shows a status change.
		    viewholder.tv_type.setText(Html.fromHtml("<font color='#228ce2'>"
			+ ShowResultType(mInternalFollow.followresult)
			+ "</font>"));
		    viewholder.iv_point.setImageDrawable(mContext.getResources().getDrawable(R.drawable.genjin));
		} else {
		    viewholder.tv_type.setText("");
		    viewholder.iv_point.setImageDrawable(mContext.getResources().getDrawable(R.drawable.genjin));
		}
		// This mode reads time and content instead of followtime and followcontent, matching the
		// fields the type-1 list carries.
		StringBuilder sb = new StringBuilder();
		sb.append(StringUtils.isNullOrEmpty(mInternalFollow.time) ? "" : mInternalFollow.time);
		sb.append(StringUtils.isNullOrEmpty(mInternalFollow.userrealname) ? ""
		    : " " + mInternalFollow.userrealname);
		viewholder.tv_timename.setText(sb.toString());
		viewholder.tv_content.setText(StringUtils.isNullOrEmpty(mInternalFollow.content) ? ""
		    : mInternalFollow.content);
	    }
	}
	return convertView;
    }

    private class ViewHolder {
	private View matchparent_divider;
	private TextView tv_content, tv_timename, tv_type;
	private View v_divider, view_line_top, view_line_bottom;
	private ImageView iv_point;
    }
}
