package com.calderel.zxchat.chatitembaseview;

import android.view.View;
import android.widget.TextView;

/**
 * The video bubble of the chat screen: its views, handed to MM_VideoImageView.setImage.
 */
public class ChatItemVideoImpl {

	/**
	 * Nothing here fills these fields; whoever builds the bubble sets them before handing the
	 * holder on.
	 */
	public static class ViewHolder {
		/** progress shown while the video is loading */
		public View ll_chat_video_pb;
		/** the video's length */
		public TextView tv_video_time;
	}
}
