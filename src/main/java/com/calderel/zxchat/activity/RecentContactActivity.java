/*
 * Lets the user pick a recent chat or search their contacts as the destination for forwarding a
 * message, whose fields arrive as a string map in the launching Intent. initData reads that map
 * and fills the recent list through setChatList, which loads saved chats, filters them with
 * deleteNoChatItem and hands them to ChatListAdapter. Typing in the search box makes TextListener
 * match contactList into childList, which backs the search adapter. Either click path builds a
 * TransmitInfo and opens showSendDialog, whose confirm button calls sendPicMessage to build and
 * store the outgoing chat and open ChatActivity on the target. The fields list and childList are
 * shared with their adapters, so they are changed in place rather than replaced.
 */
package com.calderel.zxchat.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.solvivo.chat.comment.R;
import com.calderel.zxchat.adapter.BaseListAdapter;
import com.calderel.zxchat.adapter.ZhuanfaSearchAdapter;
import com.calderel.zxchat.chatmanager.tools.Tools;
import com.calderel.zxchat.chatmanager.tools.ZxChat;
import com.calderel.zxchat.comment.ChatInit;
import com.calderel.zxchat.entity.ImChatGroup;
import com.calderel.zxchat.entity.ImContact;
import com.calderel.zxchat.entity.TransmitInfo;
import com.calderel.zxchat.manager.ChatDbManager;
import com.calderel.zxchat.manager.ImDbManager;
import com.calderel.zxchat.manager.image.ImageUtils;
import com.calderel.zxchat.utils.ZxChatStringUtils;
import com.calderel.zxchat.utils.ZxChatUtils;
import com.calderel.zxchat.widget.ChatListViewInScrollView;
import com.calderel.zxchatz.command.Command;
import com.calderel.zxchatz.command.CommandControl;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class RecentContactActivity extends BaseActivity implements View.OnClickListener {
    private LinearLayout back_ll;
    private RelativeLayout rl_create_new_chat;
    /**
     * Message fields keyed by ZxChat field names, since sendPicMessage looks each key up with
     * getDeclaredField; read once in initData and passed unchanged to SelectCumstomerActivity and
     * sendPicMessage.
     */
    private HashMap<String, String> map;
    private ListView lv;
    private ImageView iv_no_data;
    private ChatDbManager chatManager;
    private ImDbManager imDbManager;
    private ChatListAdapter adapter;
    private ScrollView listScroll;
    private EditText et_search;
    private ChatListViewInScrollView searchResultListView;
    private ZhuanfaSearchAdapter searchAdapter;
    private LinearLayout ll_recent;
    /**
     * The only message code handled by handler: it shows a failure toast and redraws the recent
     * list.
     */
    public static final int C_SEND_FAIL = 0;
    /**
     * Backs ChatListAdapter, and onItemListener indexes it by click position, so it must hold the
     * same rows, in the same order, that the list view shows.
     */
    private ArrayList<ZxChat> list = new ArrayList<ZxChat>();
    /**
     * Filled by getFriendAndGroupList and scanned by TextListener on every change to the search
     * text.
     */
    private List<ImContact> contactList = new ArrayList<ImContact>();
    /**
     * Backs searchAdapter; childClickListener indexes it by position, and onTextChanged rebuilds
     * it on every change to the search text.
     */
    private List<TransmitInfo> childList = new ArrayList<TransmitInfo>();
    private List<TransmitInfo> interfaceL = new ArrayList<TransmitInfo>();

    /**
     * setView must come before initView because the views are looked up in that layout, and
     * initView must come before initData, which sets listeners and adapters on those views.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setView(R.layout.zxchat_activity_recent_contact);
        setLeft("");
        setRight1("");
        setTitle("选择联系人");
        initView();
        initData();
    }

    private void initView() {
        back_ll = (LinearLayout) findViewById(R.id.ll_header_left);
        rl_create_new_chat = (RelativeLayout) findViewById(R.id.rl_create_new_chat);
        lv = (ListView) findViewById(R.id.lv);
        iv_no_data = (ImageView) findViewById(R.id.iv_no_data);
        listScroll = (ScrollView) findViewById(R.id.list_scroll);
        searchResultListView = (ChatListViewInScrollView) findViewById(R.id.lv_search_result);
        et_search = (EditText) findViewById(R.id.et_keyword);
        et_search.addTextChangedListener(new TextListener());
        ll_recent = (LinearLayout) findViewById(R.id.ll_recent);
        back_ll.setOnClickListener(this);
        rl_create_new_chat.setOnClickListener(this);
    }

    /**
     * The launching Intent must carry extras holding a HashMap under "map"; if getExtras() returns
     * null, the call below throws NullPointerException.
     */
    private void initData() {
        Intent formIntent = getIntent();
        map = (HashMap<String, String>) formIntent.getExtras().get("map");
        if(chatManager==null){
            chatManager = new ChatDbManager(this);
        }
        imDbManager = new ImDbManager(this);
        lv.setOnItemClickListener(onItemListener);
        searchResultListView.setOnItemClickListener(childClickListener);
        // The scroll listener is set on this first adapter instance only; setChatList may later
        // install a new ChatListAdapter on lv without moving the listener.
        adapter = new ChatListAdapter(this, list);
        lv.setOnScrollListener(adapter);
        lv.setAdapter(adapter);
        listScroll.scrollTo(0, 0);
        setChatList();
    }


    /**
     * Builds the forwarding target for a tapped recent chat: group chats take the stored group
     * name or "群聊", single chats take the contact's nickname, and chat.form is the fallback, using
     * the same naming rules as getItemView.
     */
    AdapterView.OnItemClickListener onItemListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            ZxChat chat = list.get(position);
            String nickName = null;
            if (Tools.isGroupChat(chat)) {
                ImChatGroup imChatGroup = imDbManager.getChatGroupByID(chat.houseid);
                if (imChatGroup != null) {
                    nickName = imChatGroup.name;
                }
                if (ZxChatStringUtils.isNullOrEmpty(nickName)) {
                    nickName = "群聊";
                }
            } else {
                // Because nickName is set to "" here, the empty check below always passes, so the
                // contact nickname is the only name source for single chats.
                nickName = "";
                ImContact imContact = imDbManager.getAllContact(chat.tousername);
                if (ZxChatStringUtils.isNullOrEmpty(nickName)) {
                    if (imContact != null && !ZxChatStringUtils.isNullOrEmpty(imContact.nickname)) {
                        nickName = imContact.nickname;
                    }
                }
            }
            if (ZxChatStringUtils.isNullOrEmpty(nickName)) {
                // A raw id longer than 13 characters is cut to its first 10 characters plus "...".
                // For example, a 16-character id shows as 10 characters followed by "...". The
                // length test uses the raw form while the cut uses the deleteMH result, so the cut
                // stops at the end of that result if deleteMH shortens it below 10.
                if (!ZxChatStringUtils.isNullOrEmpty(ZxChatStringUtils.deleteMH(chat.form)) && chat.form.length() > 13)
                    nickName = ZxChatStringUtils.deleteMH(chat.form).substring(0, Math.min(10, ZxChatStringUtils.deleteMH(chat.form).length())) + "...";
                else if (!ZxChatStringUtils.isNullOrEmpty(chat.form))
                    nickName = ZxChatStringUtils.deleteMH(chat.form);
            } else {
                try {
                    // A name with more than 13 characters by getCharCount is shortened with
                    // getSubString to 11; if either call throws, nickName keeps its previous
                    // value.
                    if (ZxChatStringUtils.getCharCount(ZxChatStringUtils.deleteMH(nickName)) > 13)
                        nickName = ZxChatStringUtils.getSubString(ZxChatStringUtils.deleteMH(nickName), 11, true);
                    else
                        nickName = ZxChatStringUtils.deleteMH(nickName);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            TransmitInfo myTransmit = new TransmitInfo();
            myTransmit.name = nickName;
            myTransmit.logoUrl = "";
            myTransmit.isGroup = "0";
            // An empty houseid marks a single chat, which targets tousername with isGroup "0";
            // otherwise the group's houseid is the target with "1". sendPicMessage branches on
            // this "0".
            if (TextUtils.isEmpty(chat.houseid)) {
                myTransmit.id = chat.tousername;
                myTransmit.isGroup = "0";
            } else {
                myTransmit.isGroup = "1";
                myTransmit.id = chat.houseid;
            }
            showSendDialog(myTransmit, position);
        }
    };

    /**
     * Resolves a tapped search result straight from childList, which already holds complete
     * TransmitInfo entries built by onTextChanged.
     */
    AdapterView.OnItemClickListener childClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            TransmitInfo transmitInfo = (TransmitInfo) childList.get(position);
            showSendDialog(transmitInfo, position);
        }
    };

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ll_header_left) {
            finish();
        } else if (v.getId() == R.id.rl_create_new_chat) {
            // Forwards the same map under the same "map" key that initData reads, so the launched
            // screen receives the message fields unchanged.
            Intent intent = new Intent(this, SelectCumstomerActivity.class);
            Bundle b = new Bundle();
            b.putSerializable("map", map);
            intent.putExtras(b);
            startActivity(intent);
        }
    }

    /**
     * Reloads contacts and recent chats and rebinds both lists; it runs from initData and again
     * when the recent list is scrolled to its end.
     */
    public void setChatList() {
        iv_no_data.setVisibility(View.GONE);
        getFriendAndGroupList();
        // A new search adapter over the same childList object is set on every call, so the search
        // view keeps reading the shared list.
        searchAdapter = new ZhuanfaSearchAdapter(this, childList);
        searchResultListView.setAdapter(searchAdapter);
        ArrayList<ZxChat> list_temp = new ChatDbManager(this).getMessageList();
        // This runs before the null check below, so a null result from getMessageList throws
        // NullPointerException here instead of reaching the else branch.
        deleteNoChatItem(list_temp);
        lv.setVisibility(View.VISIBLE);
        if (list_temp != null) {
            // With no chats left after filtering, the list is emptied, the no-data image is shown
            // and the list view is hidden.
            if (list_temp.size() == 0) {
                list.clear();
                adapter.update(list);
                iv_no_data.setVisibility(View.VISIBLE);
                lv.setVisibility(View.GONE);
            } else {
                // The existing list object is refilled rather than replaced, because
                // onItemListener and the handler read this same field.
                if (list != null) {
                    list.clear();
                    list.addAll(list_temp);
                } else {
                    list = new ArrayList<ZxChat>(list_temp);
                }
                adapter = new ChatListAdapter(this, list);
                lv.setAdapter(adapter);
            }
        } else {
            iv_no_data.setVisibility(View.VISIBLE);
        }
        listScroll.setVisibility(View.VISIBLE);
    }

    /**
     * Drops entries that are not chats, plus group exit, kick and delete results. An entry that
     * fails Tools.isChat is removed once and skips the command check. A null command on an entry
     * that passes Tools.isChat throws NullPointerException.
     */
    private void deleteNoChatItem(ArrayList<ZxChat> list) {
        Iterator<ZxChat> it = list.iterator();
        while (it.hasNext()) {
            ZxChat chat = it.next();
            if (!Tools.isChat(chat)) {
                it.remove();
                continue;
            }
            // Uses chat.command.equals, so every chat entry must have a non-null command.
            if (chat.command.equals("exitgroup_ret") || chat.command.equals("kick_ret") || chat.command.equals("deletegroup_ret")) {
                it.remove();
            }
        }
    }

    /**
     * Runs on the thread whose looper it was created on; for C_SEND_FAIL it shows a toast and
     * calls adapter.update(list), and it ignores every other code.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case C_SEND_FAIL:
                    ZxChatUtils.showToast(RecentContactActivity.this, "消息发送失败，请稍后重试！");
                    adapter.update(list);
                    break;
                default:
                    break;
            }
        }
    };


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Replaces contactList with the database result; TextListener iterates over it, so it must not
     * be null when the user types.
     */
    public void getFriendAndGroupList() {
        contactList = imDbManager.getListContact();
    }

    /**
     * Holds a row's views and is stored as the row's tag, so a recycled row skips findViewById.
     */
    public class ViewHolder {
        public ImageView iv_left_icon;
        public TextView tv_name;
    }

    /**
     * Draws each recent chat as an icon and a name, and also acts as the list's scroll listener to
     * reload when the end is reached.
     */
    class ChatListAdapter extends BaseListAdapter<ZxChat> implements AbsListView.OnScrollListener {

        public ChatListAdapter(Context context, List<ZxChat> values) {
            super(context, values);
        }

        @Override
        protected View getItemView(View convertView, int position) {
            ZxChat chat = mValues.get(position);
            RecentContactActivity.ViewHolder holder;
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.zxchat_recent_chat_list_item, null);
                holder = new RecentContactActivity.ViewHolder();
                holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
                holder.iv_left_icon = (ImageView) convertView.findViewById(R.id.iv_left_icon);
                convertView.setTag(holder);
            } else {
                holder = (RecentContactActivity.ViewHolder) convertView.getTag();
            }
            try {
                String nickName = null;
                // Entries that fail Tools.isChat get no new text or icon, so a recycled row keeps
                // whatever it showed before.
                if (Tools.isChat(chat)) {
                    // The photo URL is looked up for every chat but only used for single chats;
                    // group rows always get the default group icon.
                    String photourl = imDbManager.getphotourlforchat(chat);
                    if (Tools.isGroupChat(chat)) {
                        ImageUtils.setImage(null, R.drawable.zxchat_newicon_group_default,
                                holder.iv_left_icon);
                        ImChatGroup imChatGroup = imDbManager.getChatGroupByID(chat.houseid);
                        if (imChatGroup != null) {
                            nickName = imChatGroup.name;
                        }
                        if (ZxChatStringUtils.isNullOrEmpty(nickName)) {
                            nickName = "群聊";
                        }
                    } else {
                        ImageUtils.setImage(photourl, R.drawable.zxchat_newicon_avatar_default,
                                holder.iv_left_icon);
                        nickName = "";
                        ImContact imContact = imDbManager.getAllContact(chat.tousername);
                        if (ZxChatStringUtils.isNullOrEmpty(nickName)) {
                            if (imContact != null && !ZxChatStringUtils.isNullOrEmpty(imContact.nickname)) {
                                nickName = imContact.nickname;
                            }
                        }
                    }
                    // When no name was found and chat.form is null or empty, setText is never
                    // called, so a recycled row keeps its previous name.
                    if (ZxChatStringUtils.isNullOrEmpty(nickName)) {
                        if (!ZxChatStringUtils.isNullOrEmpty(ZxChatStringUtils.deleteMH(chat.form)) && chat.form.length() > 13)
                            holder.tv_name.setText(ZxChatStringUtils.deleteMH(chat.form).substring(0, Math.min(10, ZxChatStringUtils.deleteMH(chat.form).length())) + "...");
                        else if (!ZxChatStringUtils.isNullOrEmpty(chat.form))
                            holder.tv_name.setText(ZxChatStringUtils.deleteMH(chat.form));
                    } else {
                        try {
                            if (ZxChatStringUtils.getCharCount(ZxChatStringUtils.deleteMH(nickName)) > 13)
                                holder.tv_name.setText(ZxChatStringUtils.getSubString(ZxChatStringUtils.deleteMH(nickName), 11, true));
                            else
                                holder.tv_name.setText(ZxChatStringUtils.deleteMH(nickName));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return convertView;
        }

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            int fristVisibleItemPosition = lv.getFirstVisiblePosition();
            switch (scrollState) {
                case SCROLL_STATE_FLING:
                    break;

                case SCROLL_STATE_IDLE:
                    // On idle the list reloads when the visible rows reach the end and the size is
                    // a multiple of 20; for example, first visible 15 with 5 children and 20 rows
                    // gives 20 >= 20 and 20 % 20 == 0, so it reloads, while 23 rows give 23 % 20
                    // == 3 and it does not.
                    int visibleChildCount = (lv.getChildCount());
                    int totleCount = getCount();
                    // reload when the list is scrolled to its end and holds a full page
                    if ((fristVisibleItemPosition + visibleChildCount) >= totleCount
                            && list.size() % 20 == 0) {
                        try {
                            setChatList();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    break;

                case SCROLL_STATE_TOUCH_SCROLL:
                    break;
            }

        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem,
                             int visibleItemCount, int totalItemCount) {

        }
    }

    /**
     * Filters contactList into childList on every change to the search text, and switches between
     * the search results and the recent list.
     */
    private class TextListener implements TextWatcher {
        public TextListener() {
        }

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence key, int start, int before, int count) {
            childList.clear();
            interfaceL.clear();
            // The key parameter is replaced by the box's whole trimmed text, so matching uses the
            // full query rather than the changed span.
            key = et_search.getText().toString().trim();
            if (!ZxChatStringUtils.isNullOrEmpty(key.toString().trim())) {
                searchResultListView.setVisibility(View.VISIBLE);
                ll_recent.setVisibility(View.GONE);
                // A contact with a nickname matches when the nickname contains the key; one
                // without a nickname matches on imusername and is shown as deleteMH of it.
                // String.contains is case-sensitive.
                for (ImContact imContact : contactList) {
                    if (!ZxChatStringUtils.isNullOrEmpty(imContact.nickname)) {
                        if (imContact.nickname.contains(key.toString())) {
                            TransmitInfo myTransmit = new TransmitInfo();
                            myTransmit.id = imContact.imusername;
                            myTransmit.name = imContact.nickname;
                            myTransmit.logoUrl = imContact.LogoUrl;
                            myTransmit.isGroup = "0";
                            childList.add(myTransmit);
                        }
                    } else {
                        if (imContact.imusername.contains(key.toString())) {
                            TransmitInfo myTransmit = new TransmitInfo();
                            myTransmit.id = imContact.imusername;
                            myTransmit.name = ZxChatStringUtils.deleteMH(imContact.imusername);
                            myTransmit.logoUrl = imContact.LogoUrl;
                            myTransmit.isGroup = "0";
                            childList.add(myTransmit);
                        }
                    }
                    searchAdapter.notifyDataSetChanged();
                }
            } else {
                searchResultListView.setVisibility(View.GONE);
                ll_recent.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void afterTextChanged(Editable editable) {
        }
    }

    /**
     * Shows a confirm dialog that names the target, sized to four fifths of the screen width; for
     * example, a 1080-pixel width gives 864.
     */
    private void showSendDialog(final TransmitInfo transmitInfo, final int position) {
        int screenWidth = getWindowManager().getDefaultDisplay().getWidth();
        View view = LayoutInflater.from(this).inflate(R.layout.zxchat_dialog_send_confirm, null);
        Button confirmBtn = (Button) view.findViewById(R.id.dialog_confirm_btn);
        Button cancelBtn = (Button) view.findViewById(R.id.dialog_cancel_btn);
        TextView sendtoTV = (TextView) view.findViewById(R.id.send_to_user);
        sendtoTV.setText(transmitInfo.name);
        final AlertDialog dialog = new AlertDialog.Builder(this).create();
        // show() comes first so the dialog's window exists before its width and content view are
        // replaced below.
        dialog.show();
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        params.width = screenWidth * 4 / 5;
        dialog.getWindow().setAttributes(params);
        dialog.getWindow().setContentView(view);
        // Clearing this flag lets the dialog window work with the soft keyboard.
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        confirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Dismisses first, then sends to the chosen target using the activity's map.
                sendPicMessage(transmitInfo, map);
            }
        });
    }

    /**
     * Copies each map entry onto the ZxChat field of the same name by reflection; a key with no
     * matching declared field, or a field that cannot take a String, is skipped silently by the
     * empty catch.
     */
    public void sendPicMessage(TransmitInfo transmitInfo, HashMap<String, String> map) {
        ZxChat sendChat = new ZxChat();
        for (Map.Entry<String, String> entry : map.entrySet()) {
            try {
                Field field = ZxChat.class.getDeclaredField(entry.getKey());
                field.setAccessible(true);
                field.set(sendChat, entry.getValue());
            } catch (Exception e) {
            }
        }
        // Single targets get sendto and user_key; group targets also get houseid and housetitle.
        // user_key has the form imusername + "_" + id + "chat_", so user "a" and target "b" give
        // "a_bchat_".
        if (transmitInfo.isGroup.equals("0")) {// 个人
            sendChat.sendto = transmitInfo.id;
            sendChat.user_key = ChatInit.getImusername() + "_" + transmitInfo.id + "chat_";
        } else {
            sendChat.houseid = transmitInfo.id;
            sendChat.housetitle = transmitInfo.name;
            sendChat.sendto = transmitInfo.id;
            sendChat.user_key = ChatInit.getImusername() + "_" + transmitInfo.id + "chat_";
        }
        sendChat.tousername = transmitInfo.id;
        // The Command is chosen from the map, and getChatTransmit builds c from sendChat; sendChat
        // is the copy that insertToIM stores.
        Command cmd = CommandControl.getCommandEntityByCommand(ZxChatStringUtils.getChatForMap(map));
        ZxChat c = cmd.getChatTransmit(sendChat, transmitInfo.isGroup);
        chatManager.insertToIM(sendChat, true, true);
        // c is addressed from the current user to the target, and ChatActivity receives the target
        // id as "sendtowhere" and the user's imusername as "fromwhere".
        c.form = sendChat.tousername;
        c.sendto = ChatInit.getImusername();
        Intent intent = new Intent();
        intent.setClass(RecentContactActivity.this, ChatActivity.class);
        intent.putExtra("chat", c);
        intent.putExtra("sendtowhere", c.form);
        intent.putExtra("fromwhere", c.sendto);
        startActivity(intent);
    }
}
