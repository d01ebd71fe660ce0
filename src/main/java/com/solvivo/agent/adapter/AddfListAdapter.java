/*
 * Lists contacts for adding friends, each row showing an avatar, a display name, a company and
 * area line and an added or not-added badge. Rows reuse a Holder kept in the view tag, so recycled
 * rows skip the findViewById lookups. Whether the badge column is touched depends on myFriends.
 * The two-argument constructor leaves it null, so the column keeps the layout's own visibility.
 * The three-argument constructor and setMyFriends turn null into an empty list, so the column is
 * always shown.
 */
package com.solvivo.agent.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agent.entity.ImContact;
import com.solvivo.agent.fenbao.StringUtils;
import com.solvivo.agent.widget.RemoteImageView;

import java.util.ArrayList;
import java.util.List;

public class AddfListAdapter extends BaseAdapter {
    private Context context;
    private List<ImContact> list;
    private List<ImContact> myFriends;  //自己的好友,可以为null

    public AddfListAdapter(Context context, List<ImContact> list) {
        this.context = context;
        this.list = list;
        this.myFriends = null;  //不传递此参数进来则不显示已加 状态
    }

    public AddfListAdapter(Context context, List<ImContact> list, List<ImContact> myfriends){
        this.context = context;
        this.list = list;
        this.myFriends = myfriends;
        // Null becomes an empty list so getView still shows the state column, with every contact
        // marked as not added.
        if (myFriends == null){
            myFriends = new ArrayList<ImContact>();
        }
    }
    /**
     * Uses the same null handling as the three-argument constructor, so after this call the state
     * column is always shown.
     */
    public void setMyFriends(List<ImContact> myfriends){
        this.myFriends = myfriends;
        if (myFriends == null){
            myFriends = new ArrayList<ImContact>();
        }
    }
    @Override
    public View getView(int position, View view, ViewGroup parent) {
        Holder holder;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.addf_lv_item, null);
            holder = new Holder();
            holder.tv_name = (TextView) view.findViewById(R.id.tv_name);
            holder.tv_state = (TextView) view.findViewById(R.id.tv_state);
            holder.riv_icon = (RemoteImageView) view.findViewById(R.id.iv_left_icon);
            holder.ll_right_state = (LinearLayout) view.findViewById(R.id.ll_right_state);
            holder.tv_add_not = (TextView) view.findViewById(R.id.tv_add_not);
            holder.tv_add_already = (TextView) view.findViewById(R.id.tv_add_already);

            view.setTag(holder);
        } else {
            holder = (Holder) view.getTag();
        }

        // getItem returns null only when list is null, and getCount is then 0, so no row is
        // requested in that case.
        ImContact imc = (ImContact) getItem(position);
        //获取头像
        if (imc.photourl != null) {
            // photourl wins over potrait; the default chat icon is set directly only when both are
            // null.
            holder.riv_icon.setYxdCacheImage4Chat(imc.photourl, R.drawable.chat_default_icon);
        } else if (imc.potrait != null) {
            holder.riv_icon.setYxdCacheImage4Chat(imc.potrait, R.drawable.chat_default_icon);
        } else {
            holder.riv_icon.setImageResource(R.drawable.chat_default_icon);
        }
        //加载名字
        if (!StringUtils.isNullOrEmpty(imc.nickname) && !"联系人名字".equals(imc.nickname.trim())) {
            holder.tv_name.setText(imc.nickname);
        } else {
            // agentname is the fallback when nickname is null, empty, or only the placeholder
            // 联系人名字 once trimmed.
            holder.tv_name.setText(imc.agentname);
        }
        //加载 公司，区县，商圈
        StringBuffer sb = new StringBuffer();
        if(!StringUtils.isNullOrEmpty(imc.comname)){
            sb.append(imc.comname);
        }
        if(!StringUtils.isNullOrEmpty(imc.district)){
            sb.append(" ("+imc.district+")");
        }
        if(!StringUtils.isNullOrEmpty(imc.comarea)){
            sb.append(imc.comarea);
        }else if(!StringUtils.isNullOrEmpty(imc.allcomarea)){
            // Only the first dash-separated part of allcomarea is used. With comname "X", district
            // "Y", comarea empty and allcomarea "P-Q", the line reads "X (Y)P".
            String[] comareas = imc.allcomarea.split("-");
            sb.append(comareas[0]);
        }
        holder.tv_state.setText(sb.toString());
        //显示状态
        if (myFriends != null) {
            // Reached only when a friend list exists; then both badges are set on every bind, so a
            // recycled row never keeps the previous contact's state.
            holder.ll_right_state.setVisibility(View.VISIBLE);
            // List.contains compares by equals, so whether a contact counts as already added
            // depends on how ImContact defines equality.
            if (myFriends.contains(list.get(position))) {
                holder.tv_add_already.setVisibility(View.VISIBLE);
                holder.tv_add_not.setVisibility(View.GONE);
            } else {
                holder.tv_add_already.setVisibility(View.GONE);
                holder.tv_add_not.setVisibility(View.VISIBLE);
            }
        }
        return view;
    }

    @Override
    public int getCount() {
        // A null list counts as empty instead of throwing.
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list == null?null:list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }



    /**
     * Caches the row's child views; one instance is stored in each inflated row's tag and read
     * back when the row is recycled.
     */
    class Holder {
        RemoteImageView riv_icon;
        TextView tv_name;
        TextView tv_state;
        LinearLayout ll_right_state;
        TextView tv_add_not;
        TextView tv_add_already;
    }
}
