/*
 * Shows chat settings for one contact: the display name and avatar, a star toggle in the header,
 * and a checkbox that moves the contact into or out of the blacklist. Intent extras are read once
 * in onCreate. Each onResume rebuilds the views, reloads the contact from ImDbManager, and makes
 * detailObserver the only observer on the shared send-callback manager until onStop removes it. A
 * blacklist change is sent through that manager with a progress dialog shown, and the observer's
 * "movetoteam" or "deletebuddy" reply updates isBlacklist and the checkbox. Starring runs in the
 * MarkStar AsyncTask, which refreshes the header from the database when it succeeds.
 */
package com.calderel.zxchat.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvivo.chat.comment.R;
import com.calderel.zxchat.comment.ChatInit;
import com.calderel.zxchat.comment.bean.ChatUserInfo;
import com.calderel.zxchat.comment.manage.ChatManager;
import com.calderel.zxchat.entity.ImChatGroupMember;
import com.calderel.zxchat.entity.ImContact;
import com.calderel.zxchat.entity.RemarksNameInfo;
import com.calderel.zxchat.manager.ImDbManager;
import com.calderel.zxchat.utils.ZxChatStringUtils;
import com.calderel.zxchat.utils.ZxChatUtils;
import com.calderel.zxchat.widget.ChatCustomDialog;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

/**
 * 聊天设置页面
 */
public class ChatSettingActivity extends BaseActivity implements View.OnClickListener {
    private ImDbManager db;
    private RelativeLayout chatMessageRL;  // 查找聊天记录
    private LinearLayout ll_header_left;
    private ImageView iv_headlogo, iv_addlogo, iv_checkbox;
    private RelativeLayout rv_add_blacklist;
    /**
     * True when the stored contact's contact_group_id equals the blacklist group "黑名单". It is
     * reloaded from the database in initDatas and setStarFriend and flipped by the observer after
     * a command succeeds; a checkbox click chooses between removing and adding by this value.
     */
    private boolean isBlacklist;
    private Dialog mProcessDialog;
    private ImContact imContactInfo;//此属性是用来保存用户信息的
    private String imageUrl;
    /**
     * Value of the "agentName" extra; when non-empty it is preferred over formwhere as the contact
     * key.
     */
    String name;
    private TextView tv_name;
    private ImChatGroupMember member;
    String group_name;
    /**
     * True when the contact's isStar equals "1"; decides whether a header star click sends 0
     * (unstar) or 1 (star).
     */
    private boolean isStar;
    /**
     * Database key for the contact: name if non-empty, otherwise formwhere.
     */
    private String username;
    /**
     * IM account of the contact, taken from the stored record or from username when that record
     * has none; passed to deletebuddy and setStarMark.
     */
    private String imUserName;
    private String formwhere;
    /**
     * Defaults to "0" in initDatas when empty, and is passed to moveToBlackList.
     */
    String onLine;
    String form;
    /**
     * Name chosen by setData; passed to the user detail screen only when it is not "".
     */
    private String nickname = "";
    /**
     * Holds the "nickname" extra; when non-empty it wins over every stored name in setData.
     */
    private String nickname2 = "";
    private Observer detailObserver;
    private String sendtowhere;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setView(R.layout.zxchat_activity_chat_setting);
        setLeft("");
        setTitle("聊天设置");
        // Order matters: initViews queries isMyContact with formwhere and group_name, initDatas
        // needs name and formwhere, fillDatas needs username and imContactInfo, and
        // registerListener reads the add-logo visibility that initViews sets.
        getIntents();
        initViews();
        initDatas();
        fillDatas();
        registerListener();
        // Created here but registered only in onResume, which follows onCreate.
        detailObserver = new Observer() {

            @Override
            public void update(Observable observable, Object data) {
                @SuppressWarnings("unchecked")
                Map<String, String> result = (Map<String, String>) data;
                // A null command is treated as failure, and the checkbox is redrawn with the
                // unchanged isBlacklist.
                String command = result.get("command");
                String s = result.get("result");
                String s1 = result.get("resultMsg");
                if (command != null) {
                    // "movetoteam" confirms the move into the blacklist; after the checkbox
                    // updates, the chat interface jumps to the chat or tab screen. Any other
                    // non-null command leaves state and dialog as they are.
                    if ("movetoteam".equals(command)) {
                        isBlacklist = true;
                        toastAndSetCheckBox("操作成功", isBlacklist);
                        ChatManager.getInstance().getChatInterFaces().jumpChatOrTabActivity(mContext);

                    } else if ("deletebuddy".equals(command)) {
                        isBlacklist = false;
                        toastAndSetCheckBox("操作成功", isBlacklist);
                    }
                } else {
                    toastAndSetCheckBox("操作失败请重试", isBlacklist);
                }
            }
        };
    }

    /**
     * 取消对话框，并且改变checkBox状态
     */
    private void toastAndSetCheckBox(final String msg, final boolean isBlacklist) {
        // Posts to the UI thread, so the dialog, checkbox and toast are touched there whichever
        // thread calls this.
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                cancelDialog();
                setBlackListCheckBox(isBlacklist);
                ZxChatUtils.showToast(ChatSettingActivity.this, msg);
            }
        });
    }

    private void getIntents() {
        imageUrl = getIntent().getStringExtra("photourl");
        name = getIntent().getStringExtra("agentName");
        onLine = getIntent().getStringExtra("onLine");
        form = getIntent().getStringExtra("form");
        formwhere = getIntent().getStringExtra("formwhere");
        sendtowhere = getIntent().getStringExtra("sendtowhere");
        group_name = getIntent().getStringExtra("group_name");
        // Read as a Serializable ImChatGroupMember; a missing extra leaves it null.
        member = (ImChatGroupMember) getIntent().getSerializableExtra("member");
        nickname2 = getIntent().getStringExtra("nickname");
    }

    private void initViews() {
        chatMessageRL = (RelativeLayout) findViewById(R.id.chat_group_chat_message_rl);
        ll_header_left = (LinearLayout) findViewById(R.id.ll_header_left);
        iv_headlogo = (ImageView) findViewById(R.id.iv_headlogo);
        iv_addlogo = (ImageView) findViewById(R.id.iv_addlogo);
        rv_add_blacklist = (RelativeLayout) findViewById(R.id.rv_add_blacklist);
        iv_checkbox = (ImageView) findViewById(R.id.iv_checkbox);
        // Replaced by a new instance in initDatas.
        db = new ImDbManager(mContext);
        // The add-person image is shown only when isMyContact reports a match for formwhere and
        // group_name; registerListener makes it clickable only if it is visible.
        boolean isMyContact = db.isMyContact(formwhere, group_name);
        if (isMyContact) {
            iv_addlogo.setVisibility(View.VISIBLE);
        } else {
            iv_addlogo.setVisibility(View.GONE);
        }
        tv_name = (TextView) findViewById(R.id.tv_name);
    }

    @Override
    protected void onResume() {
        super.onResume();
        cancelDialog();
        // Runs initViews, initDatas and fillDatas again, so data changed on other screens is shown
        // on return; on first start they run both here and in onCreate.
        initViews();
        initDatas();
        fillDatas();
        // deleteObservers clears every observer of the shared manager before this one is added, so
        // while resumed only this screen receives callbacks.
        ChatManager.getInstance().getChatSendCallBackManager().deleteObservers();
        ChatManager.getInstance().getChatSendCallBackManager().addObserver(detailObserver);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // After onStop the screen no longer receives command results.
        ChatManager.getInstance().getChatSendCallBackManager().deleteObserver(detailObserver);
    }

    private void initDatas() {
        // Picks the key: name first, then formwhere. For example, with name empty and formwhere
        // "a:12", username becomes "a:12".
        if (!ZxChatStringUtils.isNullOrEmpty(name)) {
            username = name;
        } else if (!ZxChatStringUtils.isNullOrEmpty(formwhere)) {
            username = formwhere;
        }

        db = new ImDbManager(this);
        imContactInfo = db.getContact(username);
        String isFriend = "";
        if ("我的好友".equals(imContactInfo.contact_group_id)) {

            isFriend = "1";
        } else {
            isFriend = "0";
        }
        isStar = "1".equals(imContactInfo.isStar);

        String isBlack = imContactInfo.contact_group_id;
        // The blacklist state holds exactly when the group equals "黑名单".
        if ("黑名单".equals(isBlack)) {
            isBlacklist = true;
        } else {
            isBlacklist = false;
        }
        // setStarFriend reads the same contact again, recomputes isStar and isBlacklist, and
        // updates the header star.
        setStarFriend();
        setBlackListCheckBox(isBlacklist);
        if (ZxChatStringUtils.isNullOrEmpty(onLine)) {
            onLine = "0";
        }
        //如果没有IM名，就添加进去
        if (ZxChatStringUtils.isNullOrEmpty(imContactInfo.imusername)) {
            imContactInfo.imusername = username;
        }
        imUserName = imContactInfo.imusername;
    }

    /**
     * Rereads the contact, so after MarkStar succeeds the header shows the stored star state. The
     * star button is visible only when the contact's group is "我的好友"; otherwise it is INVISIBLE,
     * which keeps its space but hides it.
     */
    private void setStarFriend() {
        imContactInfo = db.getContact(username);
        String isFriend = "";
        if ("我的好友".equals(imContactInfo.contact_group_id)) {
            isFriend = "1";
        } else {
            isFriend = "0";
        }
        isStar = "1".equals(imContactInfo.isStar);

        String isBlack = imContactInfo.contact_group_id;
        if ("黑名单".equals(isBlack)) {
            isBlacklist = true;
        } else {
            isBlacklist = false;
        }
        if ("1".equals(isFriend)) {
            baseLayout.ll_header_right.setVisibility(View.VISIBLE);
            setRight1Drawable(isStar ? R.drawable.zxchatstar_settingon : R.drawable.zxchatstar_settingoff);
        } else {
            baseLayout.ll_header_right.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    protected void handleHeaderEventRight1(View view) {
        super.handleHeaderEventRight1(view);
        // Sends the opposite of the current state: 1 to star, 0 to unstar.
        new MarkStar(this).execute(isStar ? 0 : 1);
    }

    private void setBlackListCheckBox(boolean isBlacklist) {
        if (isBlacklist) {
            iv_checkbox.setImageResource(R.drawable.qchat_message_on);
        } else {
            iv_checkbox.setImageResource(R.drawable.qchat_message_off);
        }
    }

    private void fillDatas() {
        if (!ZxChatStringUtils.isNullOrEmpty(username)) {
            setData();
        }
    }

    /**
     * Name precedence: the nickname2 extra; else formwhere through deleteMH when the contact has
     * no name; else remark name, then stored nickname, then imusername, the last two cut by
     * getNickname. The avatar is loaded only in the branch where the contact has a name, from
     * imageUrl, then the contact's LogoUrl, then the member's LogoUrl; otherwise the layout's
     * image stays.
     */
    private void setData() {
        if (!ZxChatStringUtils.isNullOrEmpty(nickname2)) {
            setName(nickname2);

        } else {
            if (ZxChatStringUtils.isNullOrEmpty(imContactInfo.name)) {
                setName(ZxChatStringUtils.deleteMH(formwhere));
            } else {
                if (imContactInfo != null && !ZxChatStringUtils.isNullOrEmpty(imContactInfo.username)) {

                    // This first value is overwritten by whichever of the three branches below
                    // runs.
                    nickname = getNickname(imContactInfo.username);
                    String remarksName = db.getRemarkname(username);
                    if (!com.calderel.zxchat.utils.ZxChatStringUtils.isNullOrEmpty(remarksName)) {
                        nickname = remarksName;
                        setName(remarksName);
                    } else if (!com.calderel.zxchat.utils.ZxChatStringUtils.isNullOrEmpty(imContactInfo.nickname)) {
                        nickname = getNickname(ZxChatStringUtils.deleteMH(imContactInfo.nickname));
                        setName(nickname);
                    } else {
                        nickname = getNickname(ZxChatStringUtils.deleteMH(imContactInfo.imusername));
                        setName(nickname);
                    }
                } else {
                    String nick = getNickname(username);
                    setName(nick);
                }
                if (!com.calderel.zxchat.utils.ZxChatStringUtils.isNullOrEmpty(imageUrl)) {
                    ZxChatUtils.showAvatar(this, imageUrl, R.drawable.zxchat_newicon_avatar_default, iv_headlogo);
                } else if (imContactInfo != null && !com.calderel.zxchat.utils.ZxChatStringUtils.isNullOrEmpty(imContactInfo.LogoUrl)) {
                    ZxChatUtils.showAvatar(this, imContactInfo.LogoUrl, R.drawable.zxchat_newicon_avatar_default, iv_headlogo);
                } else if (member != null && !com.calderel.zxchat.utils.ZxChatStringUtils.isNullOrEmpty(member.LogoUrl)) {
                    ZxChatUtils.showAvatar(this, member.LogoUrl, R.drawable.zxchat_newicon_avatar_default, iv_headlogo);
                }
            }
        }


    }

    /**
     * 根据username获取联系人的信息
     */
    private ImContact getInfoFromHtmlByUsername(String agentName) {
        // Takes the text after the last colon as the agent number, so "x:y:42" gives "42". It
        // fetches the user info and copies its fields into a new ImContact. The nickname falls
        // back to SolvivoName when TrueName is empty, and imusername falls back to agentName. Any
        // exception while copying returns null.
        String[] strs = agentName.split(":");
        String agentNo = strs[strs.length - 1];
        ChatUserInfo info = ChatManager.getInstance().getChatInterFaces().getUserInfo(agentNo);
        try {
            ImContact contact = new ImContact();
            contact.agentname = info.getData().TrueName;
            contact.SolvivoId = info.getData().SolvivoId;
            contact.SolvivoName = info.getData().SolvivoName;
            contact.LogoUrl = info.getData().LogoUrl;
            contact.CityName = info.getData().CityName;
            contact.OrgName = info.getData().OrgName;
            contact.Phone = info.getData().Phone;
            String nickname = info.getData().TrueName;
            contact.TrueName = nickname;
            if (ZxChatStringUtils.isNullOrEmpty(nickname)) {// 假如昵称为空
                contact.nickname = info.getData().SolvivoName;
            } else {
                contact.nickname = nickname;
            }
            contact.Introduction = info.getData().Introduction;
            if (info != null) {
                contact.imusername = imContactInfo.imusername;
            }
            if (ZxChatStringUtils.isNullOrEmpty(contact.imusername)) {
                contact.imusername = agentName;
            }
            contact.username = imContactInfo.username;
            return contact;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private void registerListener() {
        chatMessageRL.setOnClickListener(this);
        ll_header_left.setOnClickListener(this);
        // The add-person image gets a listener only when initViews left it visible.
        if (iv_addlogo.getVisibility() == View.GONE) {
            iv_addlogo.setClickable(false);
        } else {
            iv_addlogo.setOnClickListener(this);
        }
        iv_headlogo.setOnClickListener(this);
        iv_checkbox.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.chat_group_chat_message_rl) {// 查找聊天记录

            Intent chat_histoty_intent = new Intent(this, ChatMessagesActivity.class);
            chat_histoty_intent.putExtra("from", formwhere);
            // When no target was passed, the current user's IM name from ChatInit is sent as
            // "sendto" and kept in the field.
            if (ZxChatStringUtils.isNullOrEmpty(sendtowhere)) {
                sendtowhere = ChatInit.getImusername();
            }
            chat_histoty_intent.putExtra("sendto", sendtowhere);
            chat_histoty_intent.putExtra("chat_type", "chat_single");
            startActivity(chat_histoty_intent);
        } else if (v.getId() == R.id.ll_header_left) {// 返回按钮
            finish();
        } else if (v.getId() == R.id.iv_addlogo) {// 加人按钮

            Intent intent = new Intent();
            intent.setClass(this, ChatGroupMemberAddActivity.class);
            intent.putExtra("username", username);
            startActivity(intent);
        } else if (v.getId() == R.id.iv_headlogo) {// 头像按钮 点击  弹出 用户详情界面
            Intent intent = new Intent();
            intent.setClass(this, ChatManager.getInstance().getChatConfigs().getChatUserDetailActivity());

            if (member != null) {
                intent.putExtra("member", member);
            }
            // "" means setData did not choose a name, so the extra is left out.
            if (!"".equals(nickname)) {
                intent.putExtra("nickname", nickname);
            }
            intent.putExtra("name", username);

            intent.putExtra("username", username);
            // The agentName extra falls back to username when no name was passed.
            if (ZxChatStringUtils.isNullOrEmpty(name)) {
                intent.putExtra("agentName", username);
            } else {
                intent.putExtra("agentName", name);
            }
            startActivity(intent);
        } else if (v.getId() == R.id.iv_checkbox) {// 多选框按钮 点击 将好友移入或移出黑名单
            // With no network, the checkbox is redrawn with its current state and no request is
            // sent.
            if (!ZxChatUtils.isNetworkAvailable(mContext)) {
                toastAndSetCheckBox("无网络连接，请检查网络设置", isBlacklist);
                return;
            }
            if (isBlacklist) {//已经将好友添加到黑名单--把好友移出黑名单
                // Removal is sent at once without confirmation; the observer's "deletebuddy" reply
                // flips the checkbox.
                ChatManager.getInstance().getChatSendCallBackManager().deletebuddy(imUserName, username);
                showDialog("正在移除黑名单...");
            } else {//没有把好友移入黑名单--把好友移入黑名单
                // Adding needs confirmation. The right button sends moveToBlackList and shows
                // progress; the left button only dismisses.
                ChatCustomDialog commonDialog = new ChatCustomDialog(this, "提示", "加入黑名单后你将不再收到对方的消息,确定把TA加入黑名单?", "取消", "确定");
                commonDialog.setDialogClickListener(new ChatCustomDialog.OnCustomDialogClickListener() {

                    @Override
                    public void onLeftClick() {
                        commonDialog.dismiss();
                    }

                    @Override
                    public void onRightClick() {
                        ChatManager.getInstance().getChatSendCallBackManager().moveToBlackList(username, onLine, imContactInfo);
                        commonDialog.dismiss();
                        showDialog("正在添加黑名单...");
                    }
                });
                commonDialog.show();
            }

        }
        // The base class handles every click after the branches above.
        super.onClick(v);
    }

    /**
     * A new dialog is created only when none is showing, so a call made while one is open keeps
     * the first message. An empty text uses the default loading text, and nothing is shown once
     * the activity is finishing.
     */
    private void showDialog(String string) {
        if (mProcessDialog == null || !mProcessDialog.isShowing()) {
            if (ZxChatStringUtils.isNullOrEmpty(string)) {
                if (!isFinishing()) {
                    mProcessDialog = ZxChatUtils.showProcessDialog(mContext, "正在加载...");
                }
            } else {
                if (!isFinishing()) {
                    mProcessDialog = ZxChatUtils.showProcessDialog(mContext, string);
                }
            }
            if (mProcessDialog != null) {
                mProcessDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        if (dialog != null)
                            dialog.dismiss();
                    }
                });
            }
        }
    }

    private void cancelDialog() {
        if (mProcessDialog != null && mProcessDialog.isShowing()) {
            mProcessDialog.cancel();
        }
    }

    /**
     * Holds the activity through a WeakReference so a finished screen can be collected while the
     * request runs; doInBackground and onPostExecute skip the work when it is gone. Argument 1
     * means star and 0 means unstar.
     */
    private static class MarkStar extends AsyncTask<Integer, Void, RemarksNameInfo> {
        WeakReference<ChatSettingActivity> activity;
        boolean markOperation;

        MarkStar(ChatSettingActivity activity) {
            this.activity = new WeakReference<>(activity);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            activity.get().showDialog(activity.get().isStar ? "正在取消星标..." : "正在设置星标...");
        }

        @Override
        protected RemarksNameInfo doInBackground(Integer... ic) {
            // Records whether this was a star request (1), for the success toast text.
            markOperation = ic[0] == 1;
            ChatSettingActivity ci = activity.get();
            return ci != null ? ChatManager.getInstance().setStarMark(ci.imUserName, ic[0]) : null;
        }

        @Override
        protected void onPostExecute(RemarksNameInfo result) {
            ChatSettingActivity ci = activity.get();
            if (ci != null) {
                // Only a non-null result whose data flag is true counts as success; the dialog is
                // cancelled either way.
                if (result != null && result.data) {
                    ci.setStarFriend();
                    ZxChatUtils.showToast(ci, markOperation ? "标星成功" : "取消星标");
                }
                ci.cancelDialog();
            }
            super.onPostExecute(result);
        }
    }

    /**
     * Returns the text after the first colon, so "agent:Li" gives "Li". With no colon, indexOf
     * gives -1 and substring(0) returns the whole string. A null argument throws inside the try,
     * and the catch returns null.
     */
    private String getNickname(String agentName) {
        try {
            int index = agentName.indexOf(":");
            agentName = agentName.substring(index + 1, agentName.length());
            return agentName;
        } catch (Exception e) {
            return agentName;
        }
    }


    /**
     * Names of four or more characters are cut to the first three plus "...": "Zhang" shows
     * "Zha...", while "Ann" is shown whole.
     */
    private void setName(String name) {
        if (name.length() < 4) {
            tv_name.setText(name);
        } else {
            tv_name.setText(name.substring(0, 3) + "...");
        }
    }

}
