/*
 * Renders the viewer's message feed of replies to posts. Each row shows the replier's avatar, name
 * and project, a summary joined from two text parts, the date and the content. getView binds one
 * PeerMessageInfo per row through a cached ViewHolder and clears every text field that has no
 * value, so recycled rows show nothing stale. The reply_anonymous flag both hides the replier's
 * identity and blocks opening the replier's profile, and user types 2 and 3 never open it. Row
 * taps log an analytics event and open FriendsDetailActivity for the post.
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
import solrinor.app.xfb.entity.PeerMessageInfo;
import solrinor.app.xfb.view.RemoteImageView;

public class PeerMessageAdapter extends BaseAdapter {
	private Context mContext;
	private LayoutInflater inflater = null;
	private List<PeerMessageInfo> list = null;
	/**
	 * Viewer's user type; 2 and 3 disable the avatar click.
	 */
	private int xfbUserType;
	/**
	 * Passed unchanged to the detail screen on every row click.
	 */
	private int currentTag;

	/**
	 * The context must be an Activity because startActivityAnim casts it.
	 */
	public PeerMessageAdapter(Context context, List<PeerMessageInfo> list, int xfbUserType, int currentTag) {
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
		return position != getCount() - 1 && list != null ? list.get(position) : null;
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
			convertView = inflater.inflate(R.layout.xfb_peer_message_item, null);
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
		// Captured as final so the listeners set on this bind act on the item now shown, even in a
		// recycled row.
		final PeerMessageInfo messageInfo = list.get(position);
		holder.riv_peer_userpic.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (xfbUserType == 2 || xfbUserType == 3) {//用户类型2、3不能查看评论者或点赞者信息
					return;
				}
				//匿名用户不能查看评论者或点赞者信息
				if (!("y".equals(messageInfo.reply_anonymous))) {
					// An empty reply_userid or the value "0" means there is no profile to open;
					// reply_username is passed as agentName without further processing.
					if (!(StringUtils.isNullOrEmpty(messageInfo.reply_userid) || "0".equals(messageInfo.reply_userid))) {
						Intent intent = new Intent(mContext, ChatUserDetailDataActivity.class);
						intent.putExtra("userid", messageInfo.reply_userid);
						intent.putExtra("agentName", messageInfo.reply_username);
						mContext.startActivity(intent);
					}
				}
			}
		});

		// A "y" flag replaces the name with a fixed anonymous label, clears the project and
		// separator and shows the default avatar.
		if (!(StringUtils.isNullOrEmpty(messageInfo.reply_anonymous)) && "y".equals(messageInfo.reply_anonymous)) {
			holder.tv_peer_username.setText("佚名");
			holder.tv_peer_useraddress.setText("");
			holder.tv_peer_line.setText("");
			holder.riv_peer_userpic.setImageResource(R.drawable.xfb_user_default);
		} else {
			if (!StringUtils.isNullOrEmpty(messageInfo.reply_license_url) && messageInfo.reply_license_url.startsWith("http://")) {
				holder.riv_peer_userpic.setNewImage(messageInfo.reply_license_url, false);
			} else {
				holder.riv_peer_userpic.setImageResource(R.drawable.xfb_user_default);
			}
			if (!StringUtils.isNullOrEmpty(messageInfo.reply_username)) {
				holder.tv_peer_username.setText(messageInfo.reply_username);
			} else {
				holder.tv_peer_username.setText("");
			}
			if (!StringUtils.isNullOrEmpty(messageInfo.reply_projname)) {
				holder.tv_peer_useraddress.setText(messageInfo.reply_projname);
				holder.tv_peer_line.setText("|");
			}else{
				holder.tv_peer_useraddress.setText("");
				holder.tv_peer_line.setText("");
			}
		}

		// Every field below is set on both branches, so an empty value blanks the view instead of
		// leaving text from an earlier item.
		if (!StringUtils.isNullOrEmpty(messageInfo.reply_time)) {
			holder.tv_peer_date.setText(StringUtils.getStringForDate(messageInfo.reply_time));
		} else {
			holder.tv_peer_date.setText("");
		}
		if (!StringUtils.isNullOrEmpty(messageInfo.reply_content)) {
			holder.tv_peer_content.setText(messageInfo.reply_content);
		} else {
			holder.tv_peer_content.setText("");
		}
		// The summary needs both parts and simply joins them, for example "ab" and "cd" give
		// "abcd"; if either part is missing the line is cleared.
		if (!(StringUtils.isNullOrEmpty(messageInfo.text1)) && !(StringUtils.isNullOrEmpty(messageInfo.text2))) {
			holder.tv_peercomment.setText(messageInfo.text1 + messageInfo.text2);
		} else {
			holder.tv_peercomment.setText("");
		}
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Unlike the comment list, the event is logged on every row tap regardless of
				// currentTag.
				Analytics.trackEvent("新房帮app-2.6.1-我的消息页","点击","消息列表");
				Intent intent = new Intent(mContext, FriendsDetailActivity.class);
				intent.putExtra("userid", AgentApp.getSelf().getUserInfo_Xfb().userid);
				intent.putExtra("tid", messageInfo.tid);
				intent.putExtra("currentTag",currentTag);
				startActivityAnim(intent);
			}
		});

		return convertView;
	}

	private void startActivityAnim(Intent intent) {
		// The detail screen is started without a result here; the parent activity launches it when
		// the context is nested, otherwise the context itself, with a left-push transition in both
		// cases.
		Activity parentActivity = ((Activity) mContext).getParent();
		if (parentActivity != null) {
			parentActivity.startActivity(intent);
			parentActivity.overridePendingTransition(R.anim.push_left_in,
					R.anim.push_left_out);
		} else {
			mContext.startActivity(intent);
			((Activity) mContext).overridePendingTransition(
					R.anim.push_left_in, R.anim.push_left_out);
		}
	}

	/**
	 * A null this.list skips the refill but still notifies; a non-null one is cleared and refilled
	 * in place.
	 */
	public void update(List<PeerMessageInfo> list) {
		if (this.list != null) {
			this.list.clear();
			this.list.addAll(list);
		}
		this.notifyDataSetChanged();
		this.notifyDataSetInvalidated();
	}

	class ViewHolder {
		private RemoteImageView riv_peer_userpic;
		private TextView tv_peer_username, tv_peer_useraddress, tv_peer_line, tv_peer_content, tv_peercomment, tv_peer_date, tv_peer_time;
	}
}
