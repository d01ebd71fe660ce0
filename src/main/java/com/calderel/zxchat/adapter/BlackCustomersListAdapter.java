/*
 * Binds blocked contacts to alphabetised rows, each with an optional letter header, a display
 * name, an avatar and a divider. The caller supplies the contacts and a list of index letters with
 * one entry per contact in the same order. getView reads both lists by position, and
 * getPositionForSection searches only the letter list. Row views are recycled, and ViewHolder
 * keeps their child views in the view's tag. Binding a row may write a derived nickname back into
 * its contact object.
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
import com.calderel.zxchat.entity.ImContact;
import com.calderel.zxchat.utils.ZxChatStringUtils;
import com.calderel.zxchat.utils.ZxChatUtils;

import java.util.List;

/**
 * 黑名单列表Adapter
 */
public class BlackCustomersListAdapter extends BaseAdapter implements SectionIndexer {

	/**
	 * Used to inflate rows, look up nicknames and load avatars.
	 */
	private Context context;

	/**
	 * Holds one index letter per contact, in blackContact order. It must be at least as long as
	 * blackContact, because getView reads it at every position.
	 */
	private List<Character> pinyin_list;
	private List<ImContact> blackContact;

	public BlackCustomersListAdapter(Context context,
									 List<ImContact> blackContact,
									 List<Character> pinyin_list) {
		super();
		this.context = context;
		this.blackContact = blackContact;
		this.pinyin_list = pinyin_list;
	}

	@Override
	public int getCount() {
		return blackContact.size();
	}

 
	@Override
	public Object getItem(int position) {
		return blackContact.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.zxchat_activity_black_item, null);
		}
		// Returns the holder cached in the tag, or builds and caches one for a freshly inflated
		// view.
		ViewHolder holder = ViewHolder.getHolder(convertView);
		ImContact ic = blackContact.get(position);
		if (ZxChatStringUtils.isNullOrEmpty(ic.nickname)) {
			// The derived nickname is stored back into the shared contact, so later binds of this
			// row skip the lookup.
			ic.nickname = Tools.getNickName(ic, context);
		}
		// A header shows the row's letter only where a new letter group starts. For example,
		// letters A, A, B put headers on rows 0 and 2 and hide the header on row 1.
		if (position == 0) {
			holder.tv_category_for_search.setVisibility(View.VISIBLE);
			holder.tv_category_for_search.setText("" + pinyin_list.get(position));
		} else if (pinyin_list.get(position).equals(pinyin_list.get(position - 1))) {
			holder.tv_category_for_search.setVisibility(View.GONE);
		} else {
			holder.tv_category_for_search.setVisibility(View.VISIBLE);
			holder.tv_category_for_search.setText("" + pinyin_list.get(position));
		}

		// The divider is hidden on the last row and where FirstLetter compares unequal (!=) to the
		// next row's. The || short-circuit stops position + 1 from being read on the last row.
		if (position == blackContact.size() - 1 || blackContact.get(position).FirstLetter != blackContact.get(position + 1).FirstLetter) {
			holder.line.setVisibility(View.GONE);
		} else {
			holder.line.setVisibility(View.VISIBLE);
		}
 		// Name order is remark name, then nickname, then SolvivoName, each cut to 13 characters
 		// plus "...". For a 20-character remark the row shows its first 13 characters followed by
 		// "...".
 		if (!ZxChatStringUtils.isNullOrEmpty(ic.RemarksName)) {
			if (ic.RemarksName.length() > 13) {
				holder.black_nickname.setText(ZxChatStringUtils.deleteMH(ic.RemarksName.substring(0, 13)) + "...");
			} else {
				holder.black_nickname.setText(ZxChatStringUtils.deleteMH(ic.RemarksName));
			}
		} else if (!ZxChatStringUtils.isNullOrEmpty(ic.nickname)) {
			// For nickname the length is measured after deleteMH, so the 13-character limit
			// applies to the cleaned text, unlike the remark and SolvivoName branches, which cut
			// first and clean afterwards.
			if (ZxChatStringUtils.deleteMH(ic.nickname).length() > 13) {
				holder.black_nickname.setText(ZxChatStringUtils.deleteMH(ic.nickname).substring(0, 13) + "...");
			} else {
				holder.black_nickname.setText(ZxChatStringUtils.deleteMH(ic.nickname));
			}
		} else if (!ZxChatStringUtils.isNullOrEmpty(ic.SolvivoName)) {
			if (ic.SolvivoName.length() > 13) {
				holder.black_nickname.setText(ZxChatStringUtils.deleteMH(ic.SolvivoName.substring(0, 13)) + "...");
			} else {
				holder.black_nickname.setText(ZxChatStringUtils.deleteMH(ic.SolvivoName));
			}
		}
		// The avatar comes from the first non-empty of potrait, photourl and LogoUrl. If all three
		// are empty, the default drawable is set directly, so a recycled row drops its old
		// picture.
		if (!ZxChatStringUtils.isNullOrEmpty(ic.potrait))
			ZxChatUtils.showAvatar(context,ic.potrait,R.drawable.zxchat_newicon_avatar_default,holder.black_iv);
		else if (!ZxChatStringUtils.isNullOrEmpty(ic.photourl))
			ZxChatUtils.showAvatar(context,ic.photourl,R.drawable.zxchat_newicon_avatar_default,holder.black_iv);
		else if (!ZxChatStringUtils.isNullOrEmpty(ic.LogoUrl))
			ZxChatUtils.showAvatar(context,ic.LogoUrl,R.drawable.zxchat_newicon_avatar_default,holder.black_iv);
		else
			holder.black_iv.setImageDrawable(context.getResources().getDrawable(R.drawable.zxchat_newicon_avatar_default));
		return convertView;
	}

	@Override
	public Object[] getSections() {
		return null;
	}

	@Override
	public int getPositionForSection(int sectionIndex) {
		// The section index is treated as a character code, so 65 becomes 'A'. The first row with
		// that letter is returned, or -1 if no row has it.
		char letter = (char) sectionIndex;
		int position = pinyin_list.contains(Character.valueOf(letter)) ? pinyin_list
				.indexOf(Character.valueOf(letter)) : -1;
        return position;
	}

	@Override
	public int getSectionForPosition(int position) {
		return 0;
	}

	private static class ViewHolder {
		ImageView black_iv;
		TextView black_nickname;
		TextView tv_category_for_search;
		View line;

		/**
		 * On a view whose tag is empty, the four children are looked up once and the holder is
		 * stored in the tag, so later binds skip findViewById.
		 */
		public static ViewHolder getHolder(View view) {
			ViewHolder viewHolder;
			if (view.getTag() != null) {
				viewHolder = (ViewHolder) view.getTag();
			} else {
				viewHolder = new ViewHolder();
				viewHolder.tv_category_for_search = (TextView) view
						.findViewById(R.id.tv_category_for_search);
				viewHolder.black_iv = (ImageView) view.findViewById(R.id.black_iv);
				viewHolder.black_nickname = (TextView) view.findViewById(R.id.black_nickname);
				view.setTag(viewHolder);
				viewHolder.line = view
						.findViewById(R.id.line);
			}
			return viewHolder;
		}

	}
}
