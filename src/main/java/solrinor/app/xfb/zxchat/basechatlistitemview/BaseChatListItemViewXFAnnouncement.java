/*
 * Draws one chat-list row for announcement messages. initView inflates the row and keeps
 * references to the inherited icon, name and time views, so it must run before initData uses them.
 * initData then sets a shortened time, an unread badge and, for xf_sendannounce, a fixed icon,
 * title and message text.
 */
package solrinor.app.xfb.zxchat.basechatlistitemview;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvivo.R;
import com.calderel.zxchat.chatmanager.tools.ZxChat;
import com.calderel.zxchatz.command.basechatlistitem.BaseChatListItemView;

import java.util.List;

public class BaseChatListItemViewXFAnnouncement extends BaseChatListItemView {
	private ImageView mChatIcon;
	private TextView mChatTitle;
	private TextView mChatContent;
	private TextView mChatTime;

	public BaseChatListItemViewXFAnnouncement(Context context) {
		super(context);
	}

	@Override
	public View initView() {
		// Only the content view is looked up here. The icon, title and time come from fields of
		// the base class.
		View view = getInflater().inflate(R.layout.zxchat_chat_list_item_chat_new, null);
		mChatContent = (TextView) view.findViewById(R.id.ll_textview);
		mChatIcon = iv_left_icon;
		mChatTitle = tv_name;
		mChatTime = tv_time;
		return view;
	}
	@Override
	public void initData(ZxChat zxChat, int position, List<ZxChat> mValues) {
		mChatTime.setVisibility(View.VISIBLE);
		// shortens "date HH:mm:ss.fff" to "HH:mm"
		String[] time=zxChat.messagetime.split(" ");
		if(time.length>1){
			String[] times=time[1].split("\\.");
			if(times.length>1){
				String[] realtime=times[0].split(":");
				if(realtime.length>=3)
					mChatTime.setText(realtime[0]+":"+realtime[1]);
			}else{
				mChatTime.setText(time[1]);
			}
		}else{
			mChatTime.setText(zxChat.messagetime);
		}
		// The badge shows only when state is "1". A count of 150 shows "99", a count of 5 shows
		// "5", and zero or less hides it.
		if("1".equals(zxChat.state)){
			tv_pic.setVisibility(View.VISIBLE);
			if(zxChat.newcount>99){
				tv_pic.setText("99");
			}else if(zxChat.newcount>0){
				tv_pic.setVisibility(View.VISIBLE);
				tv_pic.setText(zxChat.newcount+"");
			}else{
				tv_pic.setVisibility(View.GONE);
			}
		}else{
			tv_pic.setVisibility(View.GONE);
		}
		// For other commands the icon, title and content are left as they were.
		if ("xf_sendannounce".equals(zxChat.command)) {
			mChatIcon.setImageResource(R.drawable.xfb_icon_announce);
			mChatTitle.setText("新房帮公告");
			mChatContent.setText(zxChat.message);
		}
	}

}
