/*
 * Binds UnsolvedQuestion items into recycled list rows through the getItemView hook it overrides,
 * using the mContext and mValues fields inherited from BaseListAdapter. The isReward flag is fixed
 * at construction and picks which question fields fill the name and title, and whether the reward
 * row can appear. The date, the answer count and the divider line are bound the same way in both
 * modes.
 */
package solrinor.app.xfb.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvivo.R;

import java.util.List;

import solrinor.app.xfb.entity.UnsolvedQuestion;
import solrinor.app.xfb.fenbao.StringUtils;

public class AskListAdapter extends BaseListAdapter<UnsolvedQuestion> {

	/**
	 * Mode switch set once in the constructor. A value of 1 reads XuanShang, AskUser and AskTitle
	 * and may show the reward row; any other value always hides the reward row and reads
	 * AskUserName and Title.
	 */
	private int isReward;

	public AskListAdapter(Context context, List<UnsolvedQuestion> values,
			int isReward) {
		super(context, values);
		this.isReward = isReward;
	}

	@Override
	protected View getItemView(View convertView, int position) {
		ViewHolder viewHolder;
		// Row views are inflated and looked up only once, then cached in a ViewHolder on the
		// view's tag, so a recycled row skips the findViewById calls.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.xfb_ask_list_item, null);
			viewHolder.tv_ask_username = (TextView) convertView
					.findViewById(R.id.tv_ask_username);
			viewHolder.tv_ask_title = (TextView) convertView
					.findViewById(R.id.tv_ask_title);
			viewHolder.tv_ask_state = (TextView) convertView
					.findViewById(R.id.tv_ask_state);
			viewHolder.tv_ask_replycount = (TextView) convertView
					.findViewById(R.id.tv_ask_replycount);
			viewHolder.ll_ask_line = (LinearLayout) convertView
					.findViewById(R.id.ll_ask_line);
			viewHolder.ll_ask_line1 = (LinearLayout) convertView
					.findViewById(R.id.ll_ask_line1);
			viewHolder.tv_xuanshang = (TextView) convertView
					.findViewById(R.id.tv_xuanshang);
			viewHolder.ll_xuanshang = (LinearLayout) convertView
					.findViewById(R.id.ll_xuanshang);
			convertView.setTag(viewHolder);
		}
		else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// A position at or past the list size gets its view back unbound.
		if (mValues.size() > position) {
			UnsolvedQuestion info = mValues.get(position);
			if (isReward == 1) {
				// The reward row is shown only when the question has a reward, and hidden otherwise.
				if (info != null
						&& !StringUtils.isNullOrEmpty(info.XuanShang)) {
					viewHolder.ll_xuanshang.setVisibility(View.VISIBLE);
					viewHolder.tv_xuanshang.setText(info.XuanShang);
				} else {
					viewHolder.ll_xuanshang.setVisibility(View.GONE);
				}
				if (info != null
						&& !StringUtils.isNullOrEmpty(info.AskUser)) {
					viewHolder.tv_ask_username.setText(info.AskUser
							+ " 问:");
				}
				if (info != null
						&& !StringUtils.isNullOrEmpty(info.AskTitle)) {
					viewHolder.tv_ask_title.setText(info.AskTitle);
				}
			} else {
				viewHolder.ll_xuanshang.setVisibility(View.GONE);
				if (info != null
						&& !StringUtils.isNullOrEmpty(info.AskUserName)) {
					viewHolder.tv_ask_username.setText(info.AskUserName
							+ " 问:");
				}
				if (info != null && !StringUtils.isNullOrEmpty(info.Title)) {
					viewHolder.tv_ask_title.setText(info.Title);
				}
			}

			if (info != null
					&& !StringUtils.isNullOrEmpty(info.AskDate)) {
				viewHolder.tv_ask_state
						.setText(StringUtils
								.getStringForDate1(info.AskDate));
			}
			if (info != null
					&& !StringUtils.isNullOrEmpty(info.AnswerCount)) {
				viewHolder.tv_ask_replycount.setText(info.AnswerCount + "回复");
			}
			// Only the last row shows ll_ask_line and every other row shows ll_ask_line1. With 5
			// items, position 4 gets ll_ask_line and positions 0 to 3 get ll_ask_line1. Both views
			// are set on every bind because a recycled row may carry the opposite state.
			if (position + 1 == mValues.size()) {
				viewHolder.ll_ask_line.setVisibility(View.VISIBLE);
				viewHolder.ll_ask_line1.setVisibility(View.GONE);
			} else {
				viewHolder.ll_ask_line.setVisibility(View.GONE);
				viewHolder.ll_ask_line1.setVisibility(View.VISIBLE);
			}
		}
		return convertView;
	}
	public class ViewHolder {
		private TextView  tv_ask_username, tv_ask_title, tv_ask_state, tv_ask_replycount,
				tv_xuanshang;
		public LinearLayout ll_ask_line,ll_ask_line1;
		private LinearLayout ll_xuanshang;
	}

}
