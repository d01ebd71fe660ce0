/*
 * Binds a list of RelateAsk items to rows that show a question title and its answer count, reusing
 * row views through a ViewHolder stored as the view's tag.
 */
package com.solvivo.agent.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agent.entity.RelateAsk;
import com.solvivo.agent.utils.StringUtils;

import java.util.List;

/**
 * 相关问题适配器
 */
public class AskRelateAskAdapter extends BaseListAdapter<RelateAsk> {

    List<RelateAsk> relateAskList;

    public AskRelateAskAdapter(Context context, List<RelateAsk> listrelate) {
	super(context, listrelate);
	// Kept alongside the superclass copy; getItemView reads mValues, not this field.
	this.relateAskList = listrelate;
    }

    @Override
    protected View getItemView(View convertView, int position) {
	ViewHolder viewHolder;

	if (convertView == null) {
	    viewHolder = new ViewHolder();
	    convertView = mInflater.inflate(R.layout.ask_other_ask_item, null);
	    viewHolder.tv_askName = (TextView) convertView.findViewById(R.id.tv_relate_ask_name);
	    viewHolder.tv_account = (TextView) convertView.findViewById(R.id.tv_relate_ask_account);

	    convertView.setTag(viewHolder);
	} else {
	    viewHolder = (ViewHolder) convertView.getTag();
	}
	RelateAsk relateAsk = mValues.get(position);
	// A null item leaves the recycled row's previous text and background unchanged.
	if (null != relateAsk) {
	    viewHolder.tv_askName.setText(StringUtils.isNullOrEmpty(relateAsk.asktitle) ? "" : relateAsk.asktitle);
	    // The "回复" suffix is appended only when answercount is non-empty, so an empty count leaves
	    // the text blank rather than showing the suffix alone.
	    viewHolder.tv_account.setText(StringUtils.isNullOrEmpty(relateAsk.answercount) ? "" : relateAsk.answercount
		    + "回复");
	    convertView.setBackgroundResource(R.drawable.shape_middle);
	}
	return convertView;
    }

    class ViewHolder {
	TextView tv_askName;
	TextView tv_account;
    }

}
