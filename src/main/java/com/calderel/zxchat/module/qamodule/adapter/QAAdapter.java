/*
 * Builds each conversation row in code from the message at that position: a centred time line,
 * then the text, aligned by who wrote it. Only the user's own messages carry the fail mark. The
 * mark shows when state is "2", and a tap hides it and hands the message to the presenter to send
 * again.
 */
package com.calderel.zxchat.module.qamodule.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calderel.zxchat.chatmanager.tools.Tools;
import com.calderel.zxchat.module.qamodule.bean.QADataBean;
import com.calderel.zxchat.module.qamodule.presenter.QAPresenterImpl;
import com.solvivo.chat.comment.R;

import java.util.List;

/**
 * The Q&A conversation: the time, then the answer on the left or the question on the right;
 * a question that could not be sent gets the fail mark (qa_list_iv_fail) to send it again.
 */
public class QAAdapter extends BaseQAAdapter<QADataBean> {

	private final QAPresenterImpl presenter;

	public QAAdapter(List<QADataBean> data, QAPresenterImpl presenter) {
		super(data);
		this.presenter = presenter;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Context context = parent.getContext();
		QADataBean m = list.get(position);
		// A null isComMsg counts as not the user's, so that row is left-aligned.
		boolean mine = m.isComMsg != null && m.isComMsg == 0;
		LinearLayout row = new LinearLayout(context);
		row.setOrientation(LinearLayout.VERTICAL);
		// 10dp of padding at the sides, half of it above and below.
		int pad = Tools.dip2px(context, 10);
		row.setPadding(pad, pad / 2, pad, pad / 2);
		TextView time = new TextView(context);
		time.setGravity(Gravity.CENTER);
		time.setText(m.messagetime == null ? "" : Tools.getDate(m.messagetime));
		row.addView(time, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		LinearLayout line = new LinearLayout(context);
		line.setGravity(mine ? Gravity.RIGHT : Gravity.LEFT);
		ImageView fail = new ImageView(context);
		fail.setId(R.id.qa_list_iv_fail);
		fail.setImageResource(android.R.drawable.stat_notify_error);
		fail.setVisibility("2".equals(m.state) ? View.VISIBLE : View.GONE);
		// The click listener is an anonymous class, so it needs a final reference to this row's
		// message.
		final QADataBean failed = m;
		fail.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				v.setVisibility(View.GONE);
				presenter.resendQuestion(failed);
			}
		});
		TextView text = new TextView(context);
		text.setPadding(pad, pad, pad, pad);
		text.setText(m.message);
		// The fail mark is added first, so it sits to the left of the right-aligned text.
		if (mine) {
			line.addView(fail);
			line.addView(text);
		} else {
			line.addView(text);
		}
		row.addView(line, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		return row;
	}
}
