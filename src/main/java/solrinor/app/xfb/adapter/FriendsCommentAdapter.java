/*
 * Binds each ReplyInfo comment to a row with avatar, author, text, date, project name and divider,
 * under one adapter-wide anonymous flag set at construction. When the flag is true, every row
 * shows the default avatar, a placeholder author and no project line, and avatar taps do nothing.
 * Otherwise tapping the avatar opens ChatUserDetailDataActivity for the commenter, but only when
 * the signed-in user passes a type or approval check. Rows are recycled through ViewHolder, and
 * mValues and mContext come from BaseListAdapter.
 */
package solrinor.app.xfb.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agent.AgentApp;
import com.solvivo.agent.utils.StringUtils;

import java.util.List;

import solrinor.app.xfb.activity.chat.ChatUserDetailDataActivity;
import solrinor.app.xfb.entity.ReplyInfo;
import solrinor.app.xfb.view.RemoteImageView;

public class FriendsCommentAdapter extends BaseListAdapter<ReplyInfo> {
	/**
	 * Request code for the user-detail launch; the result comes back to whichever activity
	 * startActivityAnim launches from.
	 */
	private int REQUESTCODE_DETAIL = 1001;
	/**
	 * Unboxed at every bind and every tap, so it must be non-null.
	 */
	private Boolean anonymous;// 是否匿名
	/**
	 * Application object, read at tap time for the signed-in user's type and approval state.
	 */
	private AgentApp mApp = AgentApp.getSelf();

	public FriendsCommentAdapter(Context mContext, List<ReplyInfo> values,
			Boolean isanonymous) {
		super(mContext, values);
		anonymous = isanonymous;
	}

	@Override
	protected View getItemView(View convertView, final int position) {
		// Reuses the holder from a recycled view or inflates a new row, then binds the ReplyInfo
		// at this position in mValues.
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.xfb_friends_comment_item, null);
			holder.iv_comment_pic = (RemoteImageView) convertView
					.findViewById(R.id.iv_comment_pic);
			holder.tv_comment_author = (TextView) convertView
					.findViewById(R.id.tv_comment_author);
			holder.tv_comment_content = (TextView) convertView
					.findViewById(R.id.tv_comment_content);
			holder.tv_comment_date = (TextView) convertView
					.findViewById(R.id.tv_comment_date);
			holder.ll_comment_line = (LinearLayout) convertView
					.findViewById(R.id.ll_comment_line);
			holder.ll_comment_line1 = (LinearLayout) convertView
					.findViewById(R.id.ll_comment_line1);
			holder.tv_comment_projname = (TextView) convertView
					.findViewById(R.id.tv_comment_projname);
			holder.comment_line = (View) convertView
					.findViewById(R.id.comment_line);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final ReplyInfo info = mValues.get(position);

		// Anonymous rows never load license_url; other rows fall back to the default avatar when
		// the url is null or empty.
		if (anonymous) {
			holder.iv_comment_pic
					.setBackgroundResource(R.drawable.xfb_user_default);
		} else {
			if (!StringUtils.isNullOrEmpty(info.license_url)) {
				holder.iv_comment_pic.setNewImage(info.license_url, false);
			} else {
				holder.iv_comment_pic
						.setBackgroundResource(R.drawable.xfb_user_default);
			}
		}
		if (!StringUtils.isNullOrEmpty(info.content)) {
			holder.tv_comment_content.setText(info.content);
		} else {
			// Empty text is set explicitly so a recycled row never keeps the previous comment's
			// content.
			holder.tv_comment_content.setText("");
		}

		if (anonymous) {
			// Placeholder author name used for every anonymous row.
			holder.tv_comment_author.setText("佚名");
		} else {
			if (!StringUtils.isNullOrEmpty(info.realname)) {
				holder.tv_comment_author.setText(info.realname);
			} else {
				holder.tv_comment_author.setText("");
			}

		}

		if (!StringUtils.isNullOrEmpty(info.create_time)) {
			holder.tv_comment_date.setText(StringUtils
					.getStringForDate(info.create_time));
		} else {
			holder.tv_comment_date.setText("");
		}

		// The separator beside the project name shows only for a non-anonymous comment with a
		// projname; otherwise the field holds a single space.
		if (anonymous) {
			holder.comment_line.setVisibility(View.GONE);
			holder.tv_comment_projname.setText(" ");
		} else {
			if (!StringUtils.isNullOrEmpty(info.projname)) {
				holder.tv_comment_projname.setText(info.projname);
				holder.comment_line.setVisibility(View.VISIBLE);
			} else {
				holder.comment_line.setVisibility(View.GONE);
				holder.tv_comment_projname.setText(" ");
			}
		}

		// 最后一个view分割线
		if (position + 1 == mValues.size()) {
			// Example: with 3 comments, position 2 gives 2 + 1 == 3, so only that row shows
			// ll_comment_line, while rows 0 and 1 show ll_comment_line1.
			holder.ll_comment_line.setVisibility(View.VISIBLE);
			holder.ll_comment_line1.setVisibility(View.GONE);
		} else {
			holder.ll_comment_line.setVisibility(View.GONE);
			holder.ll_comment_line1.setVisibility(View.VISIBLE);
		}

		holder.iv_comment_pic.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Opens the profile only if a user is signed in whose xfbUserType is 0, 1 or 4, or
				// whose isApproved is Y, and the commenter's user_id is non-empty and not 0, and
				// the adapter isn't anonymous; otherwise the tap is ignored.
				if (mApp.getUserInfo_Xfb() != null
						&& ((!StringUtils.isNullOrEmpty(mApp
								.getUserInfo_Xfb().xfbUserType) && (mApp
								.getUserInfo_Xfb().xfbUserType.equals("1")
								|| mApp.getUserInfo_Xfb().xfbUserType
										.equals("0") || mApp.getUserInfo_Xfb().xfbUserType
								.equals("4")))
						|| (!StringUtils.isNullOrEmpty(mApp.getUserInfo_Xfb().isApproved) && mApp.getUserInfo_Xfb().isApproved
								.equals("Y")))
						&& !StringUtils.isNullOrEmpty(info.user_id)
						&& !info.user_id.equals("0") && !anonymous) {
					Intent intent = new Intent(mContext,
							ChatUserDetailDataActivity.class);
					intent.putExtra("userid", info.user_id);
					startActivityAnim(intent);
				}
			}
		});

		return convertView;
	}

	private void startActivityAnim(Intent intent) {
		// mContext must be an Activity; when it has a parent activity, the parent starts the
		// screen for result with REQUESTCODE_DETAIL and applies the push-left transition, so the
		// parent's onActivityResult receives the result.
		Activity aActivity = ((Activity) mContext).getParent();
		if (aActivity != null) {
			aActivity.startActivityForResult(intent, REQUESTCODE_DETAIL);
			aActivity.overridePendingTransition(R.anim.push_left_in,
					R.anim.push_left_out);
		} else {
			((Activity) mContext).startActivityForResult(intent,
					REQUESTCODE_DETAIL);
			((Activity) mContext).overridePendingTransition(R.anim.push_left_in,
					R.anim.push_left_out);
		}
	}

	/**
	 * Holds the row's views, found once at inflation and reused through the view tag.
	 */
	public static class ViewHolder {
		private RemoteImageView iv_comment_pic;
		private TextView tv_comment_author, tv_comment_content,
				tv_comment_date, tv_comment_projname;
		private LinearLayout ll_comment_line, ll_comment_line1;
		private View comment_line;

	}
}
