/*
 * Fills answer rows with content text, a formatted date, a portrait or default background, and an
 * author line. It picks one of two separator layouts depending on whether the row is the last in
 * the list. Each getItemView call inflates a fresh row and binds it from the item at that position
 * in the adapter's list.
 */
package solrinor.app.xfb.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agent.utils.StringUtils;

import java.util.List;

import solrinor.app.xfb.entity.AnswerInfo;
import solrinor.app.xfb.view.RemoteImageView;

public class AnswerAdpter extends BaseListAdapter<AnswerInfo> {
	private List<AnswerInfo> mBestInfos;
	private boolean ishavebest;
	private boolean isshow;

	public AnswerAdpter(Context mContext, List<AnswerInfo> mValues,
			boolean ishavebest, List<AnswerInfo> bestlist) {
		super(mContext, mValues);
		this.ishavebest = ishavebest;
	}

	@Override
	public int getItemViewType(int position) {
		return super.getItemViewType(position);
	}

	@Override
	public int getViewTypeCount() {
		return super.getViewTypeCount();
	}

	@Override
	protected View getItemView(View convertView, int position) {
		View view = null;
		ViewHolder holder = null;
		if (view == null) {
			holder = new ViewHolder();
			view = LayoutInflater.from(mContext).inflate(
					R.layout.xfb_answer_list_item, null);
			holder.tv_answer_content = (TextView) view
					.findViewById(R.id.tv_answer_content);
			holder.tv_answer_date = (TextView) view
					.findViewById(R.id.tv_answer_date);
			holder.tv_answer_author = (TextView) view
					.findViewById(R.id.tv_answer_author);
			holder.iv_answer_pic = (RemoteImageView) view
					.findViewById(R.id.iv_answer_pic);
			holder.ll_answer_line = (LinearLayout) view
					.findViewById(R.id.ll_answer_line);
			holder.ll_answer_line1 = (LinearLayout) view
					.findViewById(R.id.ll_answer_line1);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		final AnswerInfo info = mValues.get(position);
		// Missing content yields empty text. The fields below are read from info without a null
		// check, so the item itself must be non-null.
		if (info != null && !StringUtils.isNullOrEmpty(info.Content)) {
			holder.tv_answer_content.setText(info.Content);
		} else {
			holder.tv_answer_content.setText("");
		}
		if (!StringUtils.isNullOrEmpty(info.Date)) {
			holder.tv_answer_date.setText(StringUtils
					.getStringForDate2(info.Date));
		} else {
			holder.tv_answer_date.setText("");
		}
		if (!StringUtils.isNullOrEmpty(info.PhotoUrl)) {
			holder.iv_answer_pic.setNewImage(info.PhotoUrl, false);
		} else {
			holder.iv_answer_pic.setBackgroundResource(R.drawable.xfb_user_default);
		}
		// An AgentType equal to the fixed agent-type label is shown as that label followed by
		// AgentName; otherwise UserName is used. With neither set, the freshly inflated view keeps
		// whatever text the layout defines.
		if (!StringUtils.isNullOrEmpty(info.AgentType)
				&& "置业顾问".equals(info.AgentType)) {
			holder.tv_answer_author.setText("置业顾问" + info.AgentName);
		} else if (!StringUtils.isNullOrEmpty(info.UserName)) {
			holder.tv_answer_author.setText(info.UserName);
		}
			// For a list of 3 items, position 2 is last (2 + 1 == 3): it shows ll_answer_line and
			// hides ll_answer_line1, while positions 0 and 1 do the reverse.
			if (position + 1 == mValues.size()) {
				holder.ll_answer_line.setVisibility(View.VISIBLE);
				holder.ll_answer_line1.setVisibility(View.GONE);
			} else {
				holder.ll_answer_line.setVisibility(View.GONE);
				holder.ll_answer_line1.setVisibility(View.VISIBLE);
			}
		return view;
	}

	public static class ViewHolder {

		private TextView tv_answer_content;
		private TextView tv_answer_date;
		private TextView tv_answer_author;
		private RemoteImageView iv_answer_pic;
		public LinearLayout ll_answer_line;
		public LinearLayout ll_answer_line1;
	}
}
