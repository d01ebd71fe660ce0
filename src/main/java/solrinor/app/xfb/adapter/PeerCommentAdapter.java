/*
 * Renders comments made by peers on posts. Each row shows the commenter's avatar, name and
 * project, a line naming whose post was commented, the date and the content. getView binds one
 * PeerCommentInfo per row through a cached ViewHolder and hides the commenter's identity when
 * r_anonymous is "y". Tapping the avatar may open the commenter's profile, subject to the viewer's
 * user type and the post's anonymity; tapping the row opens FriendsDetailActivity for the post.
 * xfbUserType and currentTag are fixed at construction and decide those click rules.
 */
package solrinor.app.xfb.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agent.AgentApp;
import com.solvivo.agent.utils.StringUtils;
import com.solvivo.agent.utils.analytics.Analytics;

import java.util.List;

import solrinor.app.xfb.activity.FriendsDetailActivity;
import solrinor.app.xfb.activity.chat.ChatUserDetailDataActivity;
import solrinor.app.xfb.entity.PeerCommentInfo;
import solrinor.app.xfb.view.RemoteImageView;

public class PeerCommentAdapter extends BaseAdapter {
	private Context mContext;
	private LayoutInflater inflater = null;
	private List<PeerCommentInfo> list = null;
	/**
	 * Viewer's user type; the values 2 and 3 disable opening commenter profiles from the avatar.
	 */
	private int xfbUserType;
	/**
	 * Screen tag handed to the detail screen; the value 2 also turns on the analytics event for
	 * row clicks.
	 */
	private int currentTag;

	/**
	 * The context must be an Activity, since startActivityAnim casts it to launch the detail
	 * screen.
	 */
	public PeerCommentAdapter(Context context, List<PeerCommentInfo> list,
			int xfbUserType, int currentTag) {
		this.mContext = context;
		this.inflater = LayoutInflater.from(context);
		this.list = list;
		this.xfbUserType = xfbUserType;
		this.currentTag = currentTag;
	}

	@Override
	public int getCount() {
		return list != null ? list.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return position != getCount() - 1 && list != null ? list.get(position)
				: null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.xfb_peer_comment_item, null);
			holder.riv_peer_userpic = (RemoteImageView) convertView.findViewById(R.id.riv_peer_userpic);
			holder.tv_peer_username = (TextView) convertView.findViewById(R.id.tv_peer_username);
			holder.tv_peer_useraddress = (TextView) convertView.findViewById(R.id.tv_peer_useraddress);
			holder.tv_peer_date = (TextView) convertView.findViewById(R.id.tv_peer_date);
			holder.tv_peer_time = (TextView) convertView.findViewById(R.id.tv_peer_time);
			holder.tv_peer_content = (TextView) convertView.findViewById(R.id.tv_peer_content);
			holder.tv_peercomment = (TextView) convertView.findViewById(R.id.tv_peercomment);
			holder.tv_peer_line = (TextView) convertView.findViewById(R.id.tv_peer_line);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Captured as final so both click listeners, which are replaced on every bind, act on the
		// item now shown rather than the one a recycled view first held.
		final PeerCommentInfo commentInfo = list.get(position);
		holder.riv_peer_userpic.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (xfbUserType == 2 || xfbUserType == 3) {//用户类型2、3不能查看评论者信息
					return;
				}
				//被评论的动态是匿名时不能查看评论者信息
				if (!("y".equals(commentInfo.t_anonymous))) {
					// An empty r_userid or the value "0" counts as no commenter, so the tap opens
					// nothing; otherwise the name passed as agentName goes through
					// StringUtils.deleteMH first.
					if (!(StringUtils.isNullOrEmpty(commentInfo.r_userid) || "0".equals(commentInfo.r_userid))) {
						Intent intent = new Intent(mContext, ChatUserDetailDataActivity.class);
						intent.putExtra("userid", commentInfo.r_userid);
						intent.putExtra("agentName", StringUtils.deleteMH(commentInfo.r_realname));
						mContext.startActivity(intent);
					}
				}
			}
		});
		// A "y" r_anonymous shows a fixed anonymous name, clears the project and separator and
		// uses the default avatar; both branches set the name, project, separator and avatar, so
		// recycled rows keep none of these.
		if (!(StringUtils.isNullOrEmpty(commentInfo.r_anonymous)) && "y".equals(commentInfo.r_anonymous)) {
			holder.tv_peer_username.setText("佚名");
			holder.tv_peer_useraddress.setText("");
			holder.tv_peer_line.setText("");
			holder.riv_peer_userpic.setImageResource(R.drawable.xfb_user_default);
		} else {//不是匿名用户
			if (!(StringUtils.isNullOrEmpty(commentInfo.r_license_url)) && commentInfo.r_license_url.startsWith("http://")) {
				holder.riv_peer_userpic.setNewImage(commentInfo.r_license_url, false);
			} else {
				holder.riv_peer_userpic.setImageResource(R.drawable.xfb_user_default);
			}
			if (!StringUtils.isNullOrEmpty(commentInfo.r_realname)) {
				holder.tv_peer_username.setText(commentInfo.r_realname);
			} else {
				holder.tv_peer_username.setText("");
			}
			if (!StringUtils.isNullOrEmpty(commentInfo.r_projname)) {
				holder.tv_peer_useraddress.setText(commentInfo.r_projname);
				// The "|" separator appears only when a project name is shown beside the user
				// name.
				holder.tv_peer_line.setText("|");
			} else {
				holder.tv_peer_useraddress.setText("");
				holder.tv_peer_line.setText("");
			}
		}
		
		//被评论的动态是匿名用户
		if (!(StringUtils.isNullOrEmpty(commentInfo.t_anonymous)) && "y".equals(commentInfo.t_anonymous)) {
			holder.tv_peercomment.setText("评论佚名的动态：" + commentInfo.t_content);
		} else {
			if (!(StringUtils.isNullOrEmpty(commentInfo.t_content))) {
				//评论的是自己的动态
				if ((!(StringUtils.isNullOrEmpty(commentInfo.r_realname))) && (!(StringUtils.isNullOrEmpty(commentInfo.t_realname))) && commentInfo.r_realname.equals(commentInfo.t_realname)) {
					// Reached when both real names are present and equal, which is read as a
					// comment on the viewer's own post; otherwise the label inserts the post
					// author's t_realname.
					holder.tv_peercomment.setText("评论我的动态：" + commentInfo.t_content);
				} else {
					holder.tv_peercomment.setText("评论" + commentInfo.t_realname + "的动态：" + commentInfo.t_content);
				}
			}
		}

		// The date is formatted through StringUtils.getStringForDate, and only when r_create_time
		// is present.
		if (!StringUtils.isNullOrEmpty(commentInfo.r_create_time)) {
			holder.tv_peer_date.setText(StringUtils.getStringForDate(commentInfo.r_create_time));
		}
		if (!StringUtils.isNullOrEmpty(commentInfo.r_content)) {
			holder.tv_peer_content.setText(commentInfo.r_content);
		}
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Analytics is recorded only when currentTag is 2; the detail screen always
				// receives the logged-in user's id from AgentApp, the post's tid and currentTag.
				if (currentTag==2) {
					Analytics.trackEvent("新房帮app-2.6.1-我的评论页","点击","评论列表");
				}
				Intent intent = new Intent(mContext, FriendsDetailActivity.class);
				intent.putExtra("userid", AgentApp.getSelf().getUserInfo_Xfb().userid);
				// 动态id
				intent.putExtra("tid", commentInfo.tid);
				intent.putExtra("currentTag",currentTag);
				startActivityAnim(intent);
			}
		});
		return convertView;
	}

	private final static int REQUESTCODE_SHOPDETAIL = 1000;

	private void startActivityAnim(Intent intent) {
		// Starts the detail screen for a result with request code 1000, from the parent activity
		// when nested and from the context activity otherwise, with the same left-push transition
		// either way.
		Activity parentActivity = ((Activity) mContext).getParent();
		if (parentActivity != null) {
			parentActivity.startActivityForResult(intent,
					REQUESTCODE_SHOPDETAIL);
			parentActivity.overridePendingTransition(
					R.anim.push_left_in, R.anim.push_left_out);
		} else {
			((Activity) mContext).startActivityForResult(intent,
					REQUESTCODE_SHOPDETAIL);
			((Activity) mContext).overridePendingTransition(
					R.anim.push_left_in, R.anim.push_left_out);
		}
	}


	/**
	 * When this.list is null the items stay as they are and only the notifications run; otherwise
	 * the shared list is cleared and refilled in place.
	 */
	public void update(List<PeerCommentInfo> list) {
		if (this.list != null) {
			this.list.clear();
			this.list.addAll(list);
		}
		this.notifyDataSetChanged();
		this.notifyDataSetInvalidated();
	}

	class ViewHolder {
		private RemoteImageView riv_peer_userpic;
		private TextView tv_peer_username, tv_peer_useraddress,
				tv_peer_line, tv_peer_content, tv_peercomment, tv_peer_date,
				tv_peer_time;
	}

}
