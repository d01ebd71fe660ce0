/*
 * Builds the friend list rows, each with an optional letter header, a display name, an avatar and
 * a divider, and supports jumping to a letter through SectionIndexer. getItemView reuses rows
 * through a ContactViewHolder kept in the view's tag and reads two lists that must line up by
 * position: values holds the contacts and pinyin_list holds each contact's index letter. The
 * header and divider are chosen by comparing a row with its neighbours, so both lists must be
 * sorted so that equal letters are adjacent. getPositionForSection finds a letter in pinyin_list
 * to give a scroll target.
 */
package com.calderel.zxchat.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.solvivo.chat.comment.R;
import com.calderel.zxchat.chatmanager.tools.Tools;
import com.calderel.zxchat.entity.ImContact;
import com.calderel.zxchat.manager.image.ImageUtils;
import com.calderel.zxchat.utils.ZxChatStringUtils;

import java.util.List;

/**
 * 我的好友adapter
 */
public class MyFriendAdapter extends BaseListAdapter<ImContact> implements SectionIndexer {


    @Override
    protected View getItemView(View convertView, int position) {
        // Reads from this class's own values field, not the base adapter's list, so a list swapped
        // in by updateData is what gets drawn.
        ImContact ic = values.get(position);
        ContactViewHolder contactViewHolder ;
        if (convertView == null) {
            contactViewHolder = new ContactViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.zxchat_haoyou_child_item, null);
            contactViewHolder.tv_category_for_search = (TextView) convertView
                    .findViewById(R.id.tv_category_for_search);
            contactViewHolder.tv_menu_child = (TextView) convertView.findViewById(R.id.tv_menu_child);
            contactViewHolder.iv_left_icon = (ImageView) convertView.findViewById(R.id.iv_left_icon);
            contactViewHolder.line = convertView.findViewById(R.id.line);
            convertView.setTag(contactViewHolder);
        } else {
            contactViewHolder = (ContactViewHolder) convertView.getTag();
        }
        // The resolved nickname is written back into the contact, so later binds of the same
        // contact skip the Tools lookup.
        if (ZxChatStringUtils.isNullOrEmpty(ic.nickname)) {
            ic.nickname = Tools.getNickName(ic, context);
        }
        // Avatar source order is potrait, then LogoUrl, then photourl, then LogoUrl again, then
        // the default drawable.
        String potrait = ic.potrait;
        if (ZxChatStringUtils.isNullOrEmpty(potrait)) {
            potrait = ic.LogoUrl;
        }

        // A header shows on the first row and wherever the letter changes from the previous row;
        // for letters A, A, B the headers appear at positions 0 and 2. pinyin_list must be at
        // least as long as values or get throws.
        if (position == 0){
            contactViewHolder.tv_category_for_search.setVisibility(View.VISIBLE);
            contactViewHolder.tv_category_for_search.setText("" + String.valueOf(pinyin_list.get(position)));
        }else {
            if (pinyin_list.get(position).equals(pinyin_list.get(position - 1))) {
                contactViewHolder.tv_category_for_search.setVisibility(View.GONE);
            } else {
                contactViewHolder.tv_category_for_search.setVisibility(View.VISIBLE);
                contactViewHolder.tv_category_for_search.setText("" + String.valueOf(pinyin_list.get(position)));
            }
        }


        // When both nickname and SolvivoName are empty the text is not reset, so a recycled view
        // keeps the previous row's name.
        if (!ZxChatStringUtils.isNullOrEmpty(ic.nickname)) {
            contactViewHolder.tv_menu_child.setText(ZxChatStringUtils.deleteMH(ic.nickname));
        } else if (!ZxChatStringUtils.isNullOrEmpty(ic.SolvivoName)) {
            contactViewHolder.tv_menu_child.setText(ZxChatStringUtils.deleteMH(ic.SolvivoName));

        }
        if (!ZxChatStringUtils.isNullOrEmpty(potrait)) {
            ImageUtils.setImage(potrait,
                    R.drawable.zxchat_newicon_avatar_default, contactViewHolder.iv_left_icon);
        } else {
            if (!ZxChatStringUtils.isNullOrEmpty(ic.photourl)) {
                ImageUtils.setImage(ic.photourl,
                        R.drawable.zxchat_newicon_avatar_default, contactViewHolder.iv_left_icon);
            } else {
                if (!ZxChatStringUtils.isNullOrEmpty(ic.LogoUrl)) {
                    ImageUtils.setImage(ic.LogoUrl,
                            R.drawable.zxchat_newicon_avatar_default, contactViewHolder.iv_left_icon);
                } else {
                    contactViewHolder.iv_left_icon.setImageDrawable(context.getResources().getDrawable(
                            R.drawable.zxchat_newicon_avatar_default));
                }

            }
        }

        // The divider is hidden on the last row and on the last row of each letter group. The
        // short-circuit keeps position + 1 from being read on the last row.
        if (position == values.size() - 1 || values.get(position).FirstLetter != values.get(position + 1).FirstLetter) {
            contactViewHolder.line.setVisibility(View.GONE);
        } else {
            contactViewHolder.line.setVisibility(View.VISIBLE);
        }

        return convertView;

    }

    public class ContactViewHolder {
        TextView tv_category_for_search;
        TextView tv_menu_child;
        ImageView iv_left_icon;
        View line;
    }


    /**
     * values and pinyin_list are kept here alongside the list given to super; the row count comes
     * from the base class.
     */
    private Context context;
    private List<ImContact> values;
    private List<Character> pinyin_list;

    public MyFriendAdapter(Context context, List<ImContact> list, List<Character> pinyin_list) {
        super(context, list);
        this.context = context;
        this.values = list;
        this.pinyin_list = pinyin_list;
    }


        /**
         * Only values is replaced and pinyin_list stays as it was, so the new list must keep the
         * same order and letters.
         */
        public void updateData(List<ImContact> icList) {
           this.values = icList;
           notifyDataSetChanged();
        }


    @Override
    public int getPositionForSection(int section) {//搜索到首字母，进行定位
        // The section number is taken as a character code, so 66 becomes 'B'. The result is one
        // more than the first index of that letter, and -1 when it is absent; for letters A, A, B,
        // section 'B' gives 3.
        char c = (char) section;
        return pinyin_list.contains(c) ? (pinyin_list.indexOf(c) + 1) : -1;
    }

    @Override
    public int getSectionForPosition(int position) {
        return 0;
    }

    @Override
    public Object[] getSections() {
        return null;
    }


}
