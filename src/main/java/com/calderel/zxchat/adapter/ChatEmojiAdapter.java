/*
 * Fills one page of the emoji grid shown by EmojiView. A page shows up to 20 emoji from mThumbIds
 * and ends with a delete cell. A tap either appends the matching EMOJI_WORD entry to EmojiView or
 * deletes text from it. Both arrays are indexed by currentPage * 20 + position, so they must keep
 * the same order.
 */
package com.calderel.zxchat.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.solvivo.chat.comment.R;
import com.calderel.zxchat.comment.ChatEmojiConstants;
import com.calderel.zxchat.widget.EmojiView;

public class ChatEmojiAdapter extends BaseAdapter{
	private EmojiView emojiView;
	private Context mContext;
	private int currentPage;
	private Integer[] mThumbIds;
	private int pageSize;
	
	
	public ChatEmojiAdapter(Context mContext,EmojiView emojiView,Integer[] mThumbIds,int currentPage,int num){
		this.emojiView = emojiView;
		this.mContext = mContext;
		this.mThumbIds = mThumbIds;
		this.currentPage = currentPage;
		// Pages other than page num hold 20 emoji plus delete, 21 cells. Page num holds 5 emoji
		// plus delete, 6 cells.
		if (currentPage != num) {
			pageSize = 21;
		}else{
			pageSize = 6;
		}
	}
	@Override
	public int getCount() {
		return pageSize;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@SuppressLint("NewApi")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ImageView imageview ;
		if (convertView == null) {
			imageview = new ImageView(mContext);
			imageview.setLayoutParams(new AbsListView.LayoutParams(
					AbsListView.LayoutParams.WRAP_CONTENT, AbsListView.LayoutParams.WRAP_CONTENT));
			imageview.setScaleType(ImageView.ScaleType.CENTER_CROP);
			imageview.setPadding(5, 5, 5, 5);
		} else {
			imageview = (ImageView) convertView;
		}
	   // The index advances 20 per page because the delete cell uses no emoji. For example, page
	   // 2, position 3 shows entry 43.
	   if (position != pageSize - 1) {
		   imageview.setImageResource(mThumbIds[currentPage*20+position]);
		} else {
			imageview.setImageResource(R.drawable.emoji_del);
		}
	   // Each bind sets a new listener that replaces the old one, so a recycled view reacts for
	   // its current page and position.
	   imageview.setOnClickListener(new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// the last cell of a page is the delete key
			if (position == 20||(currentPage==5&&position==5)) {
				emojiView.deleteEmojiText();
			}else{
			emojiView.addEmojiText(ChatEmojiConstants.EMOJI_WORD[currentPage*20+position]);
		}}
	});
	return imageview;
	}

}
