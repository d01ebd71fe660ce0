/*
 * Lists temporary contacts grouped under time-category headers, each row showing a name and an
 * avatar. getView inflates a row only when none is recycled, then gets its child views from
 * ViewHolder.getHolder, which caches them in the view's tag. A row's header and divider depend on
 * the timecategory of the rows before and after it, so the list must keep equal categories
 * adjacent. The name shown falls back from remark to nickName to userName and is cut at 13
 * characters.
 */
package com.calderel.zxchat.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.solvivo.chat.comment.R;
import com.calderel.zxchat.chatmanager.tools.Tools;
import com.calderel.zxchat.entity.SolviVoIMTempContact;
import com.calderel.zxchat.utils.ZxChatStringUtils;
import com.calderel.zxchat.utils.ZxChatUtils;

import java.util.Date;
import java.util.List;

public class TemporaryCustomersListAdapter extends BaseAdapter implements SectionIndexer {

	private Context context;
	private List<SolviVoIMTempContact> tempoaryContact;

	public TemporaryCustomersListAdapter(Context context, List<SolviVoIMTempContact> tempoaryContact) {
		this.context = context;
		this.tempoaryContact = tempoaryContact;
	}

	public int getCount() {
		return tempoaryContact.size();
	}

	public Object getItem(int position) {
		return tempoaryContact.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			convertView =  View.inflate(context, R.layout.zxchat_activity_temporary_item,
					null);
		}
		ViewHolder holder = ViewHolder.getHolder(convertView);
		SolviVoIMTempContact ic = tempoaryContact.get(position);
		// Writes the looked-up nickname into the contact so it is reused on later binds and in the
		// name fallback below.
		if (ZxChatStringUtils.isNullOrEmpty(ic.nickName)) {
			ic.nickName = Tools.getNickName(ic, context);
		}
		// An empty category hides the header. Otherwise it shows on row 0 or when it differs from
		// the previous row's; for categories X, X, Y the headers are at 0 and 2. A null category
		// on the previous row makes equals false, so the header shows.
		if (ZxChatStringUtils.isNullOrEmpty(tempoaryContact.get(position).timecategory)) {
			holder.tv_category_for_search.setVisibility(View.GONE);
		} else if (position == 0) {
			holder.tv_category_for_search.setVisibility(View.VISIBLE);
			holder.tv_category_for_search.setText(tempoaryContact.get(position).timecategory);
		} else if (tempoaryContact.get(position).timecategory.equals(tempoaryContact.get(position - 1).timecategory)) {
			holder.tv_category_for_search.setVisibility(View.GONE);
		} else {
			holder.tv_category_for_search.setVisibility(View.VISIBLE);
			holder.tv_category_for_search.setText(tempoaryContact.get(position).timecategory);
		}
		// Length is checked after deleteMH, so the 13-character limit counts the stripped text. A
		// 20-character remark becomes its first 13 characters plus "...".
		if (!ZxChatStringUtils.isNullOrEmpty(ic.remark)) {
			if (ZxChatStringUtils.deleteMH(ic.remark).length() > 13) {
				holder.temporary_nickname.setText(ZxChatStringUtils.deleteMH(ic.remark).substring(0, 13) + "...");
			} else {
				holder.temporary_nickname.setText(ZxChatStringUtils.deleteMH(ic.remark));
			}
		} else if (!ZxChatStringUtils.isNullOrEmpty(ic.nickName)) {
			if (ZxChatStringUtils.deleteMH(ic.nickName).length() > 13) {
				holder.temporary_nickname.setText(ZxChatStringUtils.deleteMH(ic.nickName).substring(0, 13) + "...");
			} else {
				holder.temporary_nickname.setText(ZxChatStringUtils.deleteMH(ic.nickName));
			}
		} else if (!ZxChatStringUtils.isNullOrEmpty(ic.userName)) {
			if (ZxChatStringUtils.deleteMH(ic.userName).length() > 13) {
				holder.temporary_nickname.setText(ZxChatStringUtils.deleteMH(ic.userName).substring(0, 13) + "...");
			} else {
				holder.temporary_nickname.setText(ZxChatStringUtils.deleteMH(ic.userName));
			}
		}
		// An empty logoUrl sets the default avatar directly, so a recycled row does not keep the
		// previous image.
		if (!ZxChatStringUtils.isNullOrEmpty(ic.logoUrl)) {
			ZxChatUtils.showAvatar(context, ic.logoUrl, R.drawable.zxchat_newicon_avatar_default, holder.temporary_iv);
		} else {
			holder.temporary_iv.setImageDrawable(context.getResources().getDrawable(R.drawable.zxchat_newicon_avatar_default));
		}
		// The divider shows only when the next row has the same non-null category. The last row
		// never shows it, and the size check keeps position + 1 in range.
		if (position != tempoaryContact.size() - 1 && tempoaryContact.get(position).timecategory != null && tempoaryContact.get(position).timecategory.equals(tempoaryContact.get(position + 1).timecategory)) {
			holder.line.setVisibility(View.VISIBLE);
		} else {
			holder.line.setVisibility(View.GONE);
		}
		return convertView;
	}

	@Override
	public Object[] getSections() {
		return null;
	}

	/**
	 * Gives the section index back unchanged as the position.
	 */
	@Override
	public int getPositionForSection(int sectionIndex) {
		return sectionIndex;
	}

	@Override
	public int getSectionForPosition(int position) {
		return 0;
	}

	private String getTimeName(String timestamp) {
		if (!ZxChatStringUtils.isNullOrEmpty(timestamp)) {
			long time = Long.valueOf(timestamp);
			Date currentDate = new Date();
			Date date = new Date();
			date.setTime(time);
			long times = currentDate.getTime() - date.getTime();
			int i = (int) times / (1000 * 60 * 60 * 24);
		}
		return null;
	}

	private static class ViewHolder {
		TextView tv_category_for_search;
		ImageView temporary_iv;
		TextView temporary_nickname;
		View line;

		/**
		 * A non-null tag is taken to be a ViewHolder. On a fresh view the children are looked up
		 * once and stored in the tag for reuse.
		 */
		public static ViewHolder getHolder(View view) {
			ViewHolder viewHolder;
			if (view.getTag() != null) {
				viewHolder = (ViewHolder) view.getTag();
			} else {
				viewHolder = new ViewHolder();
				viewHolder.tv_category_for_search = (TextView) view.findViewById(R.id.tv_category_for_search);
				viewHolder.temporary_iv = (ImageView) view.findViewById(R.id.temporary_iv);
				viewHolder.temporary_nickname = (TextView) view.findViewById(R.id.temporary_nickname);
				viewHolder.line = view.findViewById(R.id.line);
				view.setTag(viewHolder);
			}

			return viewHolder;
		}
	}

}
