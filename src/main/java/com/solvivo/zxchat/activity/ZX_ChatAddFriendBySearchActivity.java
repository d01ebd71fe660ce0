/*
 * Screen for searching chat users by keyword and adding them as friends. Each text change resets
 * paging and calls requestSearch, which starts a KeyTask; the task fetches one page from the
 * server, turns the hits into ImContact rows and shows them in friendList. The footer pages
 * further by calling requestSearch again, and searchIndex, keyword and count are shared between
 * these steps. Adding a friend sends an addbuddy command through the chat client; the replies in
 * addbuddyStart or addbuddyEnd post codes to the Handler, which closes the progress dialog and
 * shows the outcome.
 */
package com.solvivo.zxchat.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agent.AgentApp;
import com.solvivo.agent.AgentConstants;
import com.solvivo.agent.activity.BaseActivity;
import com.solvivo.agent.chatManager.tools.Chat;
import com.solvivo.agent.chatManager.tools.Tools;
import com.solvivo.agent.entity.AgentInfo;
import com.solvivo.agent.entity.ImChatGroupMember;
import com.solvivo.agent.entity.ImContact;
import com.solvivo.agent.entity.QueryResult;
import com.solvivo.agent.fenbao.StringUtils;
import com.solvivo.agent.fenbao.Utils;
import com.solvivo.agent.manager.ImDbManager;
import com.solvivo.agent.service.ChatService;
import com.solvivo.agent.utils.UtilsLog;
import com.solvivo.agent.widget.NewPullToRefreshListView;
import com.solvivo.agent.widget.SolvivoDialog;
import com.solvivo.zxchat.adapter.AddfListAdapter;
import com.solvivo.zxchat.comment.ChatInit;
import com.solvivo.zxchat.comment.bean.ChatSearchInfo;
import com.solvivo.zxchat.comment.manage.net.ChatHttpApi;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

/**
 * 通过搜索添加好友
 */
public class ZX_ChatAddFriendBySearchActivity extends BaseActivity {
    private ImageView iv_delete;
    private EditText et_keyword;
    private Button tv_cancel;
    private NewPullToRefreshListView lv_friend;
    private TextView tv_nodata;
    private View footmore;
    private TextView tv_more;
    private ProgressBar pb_loading;
    private LinearLayout ll_friend, ll_error;
    private LinearLayout ll_friend_searh;
    /**
     * Contacts stored under the "我的好友" group, read in onResume and after a successful add, then
     * passed to the adapter through setMyFriends.
     */
    private List<ImContact> listMyFriend;
    /**
     * Scroll state saved in onPause and restored in onResume, so coming back from the detail
     * screen keeps the list position.
     */
    private Parcelable lv_friend_state;
    /**
     * Replaced with a new instance on every first-page request and whenever the input is cleared;
     * it always wraps the same friendList object.
     */
    private AddfListAdapter fadapter;
    private String keyword;// 当前输入框里的关键字
    /**
     * Same value as AgentConstants.PAGE_SIZE; a page with fewer hits than this is treated as the
     * last one.
     */
    private int pagesize = AgentConstants.PAGE_SIZE;// 分页大小，一页数量
    /**
     * 1-based page number sent as "page"; reset to 1 on each text change and advanced only after a
     * non-empty page arrives.
     */
    private int searchIndex = 1;// 当前请求的页数
    public static String TAG = "ChatAddFriendBySearchActivity";
    //搜索出来的用户
    private List<ImContact> friendList = new ArrayList<ImContact>();
    /**
     * Used for reading the friend list, while manager below is used to insert a newly added
     * contact.
     */
    private ImDbManager imDbManager;
    /**
     * Holds either the add-friend progress dialog or the one-button notice dialog, so the Handler
     * can dismiss whichever is showing.
     */
    private Dialog dialog;
    private ImDbManager manager;
    /**
     * Delivers add-friend results to the UI thread: what 0 is success, 2 failure, 3 the friend
     * limit, 5 a duplicate. Each message first dismisses any open dialog.
     */
    private Handler handler;
    /**
     * Contact being added, kept so a success reply can build the stored contact from it.
     */
    public ImChatGroupMember member;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setView(R.layout.zxchat_chat_add_friend_by_search);
        setLeft("返回");
        setTitle("添加好友");
        initView();
        initData();
        registerLister();
        manager = new ImDbManager(this);
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                if (msg.what == 0) {
                    Utils.toast(mContext, "添加成功");
                    // Reloads the friends from the database so the adapter sees the newly inserted
                    // contact.
                    listMyFriend = imDbManager.getListContact("我的好友", -10010L);
                    fadapter.setMyFriends(listMyFriend);
                    fadapter.notifyDataSetChanged();
                } else if (2 == msg.what) {
                    Utils.toast(mContext, "添加失败，请稍后再试");
                } else if (3 == msg.what) {
                    showDialog_1btn("", "添加好友人数已经达到300人上限，不能继续添加");
                } else if (5 == msg.what) {
                    Utils.toast(mContext, "您不能重复添加好友");
                }
            }
        };
    }

    /**
     * Shows a notice with a single confirm button that only dismisses it. The dialog is stored in
     * the dialog field, so a later Handler message also closes it.
     */
    public void showDialog_1btn(String title, String message) {

        SolvivoDialog.Builder builder = new SolvivoDialog.Builder(
                this);
        dialog = builder
                .setTitle(
                        StringUtils.isNullOrEmpty(title) ? "提示"
                                : title)
                .setMessage(message)
                .setNegativeButton("确定",

                        new android.content.DialogInterface.OnClickListener() {
                            public void onClick(
                                    DialogInterface dialog,
                                    int which) {
                                dialog.dismiss();
                            }
                        }).create();
        dialog.show();
    }

    /**
     * 初始化界面组件
     */
    private void initView() {
        et_keyword = (EditText) findViewById(R.id.et_keyword);
        iv_delete = (ImageView) findViewById(R.id.iv_delete);
        tv_cancel = (Button) findViewById(R.id.tv_cancel);
        // The cancel button and the result area stay hidden until the input holds non-blank text.
        tv_cancel.setVisibility(View.GONE);
        lv_friend = (NewPullToRefreshListView) findViewById(R.id.lv_friend);
        tv_nodata = (TextView) findViewById(R.id.tv_nodata);
        ll_friend = (LinearLayout) findViewById(R.id.ll_friend);
        ll_error = (LinearLayout) findViewById(R.id.my_ll_error);
        // Footer view for "load more"; it is added to and removed from lv_friend as paging allows,
        // and onItemClick recognises it by identity.
        footmore = LayoutInflater.from(mContext).inflate(R.layout.zxchat_zf_more, null);
        tv_more = (TextView) footmore.findViewById(R.id.tv_more);
        pb_loading = (ProgressBar) footmore.findViewById(R.id.pb_loading);
        ll_friend_searh = (LinearLayout) findViewById(R.id.ll_friend_searh);
        ll_friend_searh.setVisibility(View.GONE);
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // The null check means an existing manager is reused rather than replaced.
        if (imDbManager == null) {
            imDbManager = new ImDbManager(mContext);
        }
    }

    /**
     * 注册点击事件
     */
    private void registerLister() {
        et_keyword.addTextChangedListener(new TextListener());
        iv_delete.setOnClickListener(clickListener);
        tv_cancel.setOnClickListener(clickListener);
        ll_error.setOnClickListener(clickListener);
        lv_friend.setOnItemClickListener(listener);
    }

    protected void onStart() {
        super.onStart();
    }

    protected void onResume() {
        super.onResume();
        // Reloaded on every resume because friends may have been added on another screen. The
        // adapter is refreshed only if a search or a clear has already created it.
        listMyFriend = imDbManager.getListContact("我的好友", -10010L);
        if (fadapter != null) {
            lv_friend.setAdapter(fadapter);
            fadapter.setMyFriends(listMyFriend);
            fadapter.notifyDataSetChanged();
            lv_friend.onRestoreInstanceState(lv_friend_state);
        }
    }

    /**
     * 按键监听类
     */
    public View.OnClickListener clickListener = new View.OnClickListener() {

        public void onClick(View v) {
            switch (v.getId()) {// 根据不同的控件做不同的响应操作
                case R.id.iv_delete:// 清空按钮的响应操作
                    et_keyword.setText("");
                    break;
                case R.id.tv_cancel:
                    et_keyword.setText("");
                    ll_friend_searh.setVisibility(View.GONE);
                    break;
                // Tapping the error view retries the current input, but only when the box is
                // non-empty; otherwise the view is just hidden.
                case R.id.my_ll_error:
                    ll_error.setVisibility(View.GONE);
                    pb_loading.setVisibility(View.VISIBLE);
                    if (!StringUtils.isNullOrEmpty(et_keyword.getText().toString())) {
                        requestSearch(et_keyword.getText().toString());
                    }
                    break;
            }
        }
    };

    /**
     * 内容变化监听类
     */
    private class TextListener implements TextWatcher {
        /**
         * Text captured before each edit, so onTextChanged can tell whether the trimmed keyword
         * really changed.
         */
        private String s_before;

        public TextListener() {
        }

        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
            s_before = s.toString();
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            // Any edit starts over from page 1, so requestSearch rebuilds the adapter and clears
            // old hits.
            searchIndex = 1;
            if (!StringUtils.isNullOrEmpty(s.toString().trim())) {
                // A request is sent only when the trimmed text differs. For example, typing a
                // trailing space after "ab" trims to "ab" on both sides and sends nothing; "ab" to
                // "abc" does send. The untrimmed text is what gets searched.
                if (!StringUtils.equals(s.toString().trim(), s_before.trim())) {// 请求网络
                    requestSearch(s.toString());
                }
                iv_delete.setVisibility(View.VISIBLE);
                tv_cancel.setVisibility(View.VISIBLE);
                ll_friend_searh.setVisibility(View.VISIBLE);
                UtilsLog.e(TAG, "TextListener.onTextChanged().is not null");
            } else {
                ll_friend_searh.setVisibility(View.GONE);
                UtilsLog.e(TAG, "TextListener.onTextChanged().is null");
                // Built without the friend list, unlike the adapter in requestSearch, and over the
                // same friendList that is cleared just below.
                fadapter = new AddfListAdapter(ZX_ChatAddFriendBySearchActivity.this, friendList);
                friendList.clear();
                lv_friend.setAdapter(fadapter);
                if (lv_friend.getFooterViewsCount() > 0) {
                    lv_friend.removeFooterView(footmore);
                }
                lv_friend.invalidate();
                fadapter.notifyDataSetChanged();
                tv_nodata.setVisibility(View.GONE);
                iv_delete.setVisibility(View.GONE);
                tv_cancel.setVisibility(View.GONE);
            }
        }

        public void afterTextChanged(Editable s) {

        }

    }

    /**
     * 根据关键字发送搜索请求
     *
     * @param searchText
     */
    private void requestSearch(String searchText) {
        UtilsLog.e(TAG, "requestSearch.searchIndex:" + searchIndex);
        // On page 1 the old hits are dropped and a fresh adapter is attached, carrying the current
        // friend list.
        if (1 == searchIndex) {// 第一页先清空数据
            friendList.clear();
            UtilsLog.e(TAG, "requestSearch.searchList.clear1");
            fadapter = new AddfListAdapter(ZX_ChatAddFriendBySearchActivity.this, friendList, listMyFriend);
            lv_friend.setAdapter(fadapter);
        }
        // A different keyword also empties the list, which covers a footer request made with text
        // that no longer matches the stored keyword.
        if (!StringUtils.equals(searchText, keyword)) {
            friendList.clear();
            UtilsLog.e(TAG, "requestSearch.searchList.clear2.keyword:" + keyword + " s:" + searchText);
            fadapter.notifyDataSetChanged();
        }
        // Stored before the task starts; KeyTask keeps its own copy, and onPostExecute applies
        // results only while the two still match.
        keyword = searchText;
        HashMap<String, String> pairs = new HashMap<String, String>();
        pairs.put("messagename", "IMSearchUser");
        pairs.put("page", searchIndex + "");
        pairs.put("username", keyword);
        pairs.put("city", mApp.getUserInfo().city);
        pairs.put("agentid", mApp.getUserInfo().agentid);
        pairs.put("verifyCode", mApp.getUserInfo().verifycode);
        // Each call starts a new task and does not stop earlier ones; stale answers are dropped by
        // the keyword check in onPostExecute.
        new KeyTask(keyword).execute(pairs);
    }

    /**
     * 请求服务器的搜索结果
     */
    private class KeyTask extends AsyncTask<HashMap<String, String>, Void, QueryResult<ImContact>> {
        /**
         * Keyword this task was started with, compared with the latest keyword when the result
         * arrives.
         */
        private String searchKey = "";//搜索关键字

        public KeyTask(String keyword) {
            this.searchKey = keyword;
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            // ...网络断开，访问失败的界面
            cancel(true);
            // On page 1 a cancelled request swaps the list for the tappable error view; on later
            // pages the loaded hits stay visible.
            if (1 == searchIndex) {//如果网络异常，第一页需要显示错误页面以供点击重新搜索
                ll_error.setVisibility(View.VISIBLE);
                tv_nodata.setVisibility(View.GONE);
                ll_friend.setVisibility(View.GONE);
            }

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Makes sure the footer shows "正在加载..." while a page is loading, even on a first
            // search.
            if (lv_friend.getFooterViewsCount() < 1) {
                lv_friend.addFooterView(footmore);
            }
            pb_loading.setVisibility(View.VISIBLE);
            tv_more.setText("正在加载...");
        }

        @Override
        protected QueryResult<ImContact> doInBackground(HashMap<String, String>... params) {
            // Returns null both when there is no network and when the call or parsing throws;
            // onPostExecute handles both as a failed load.
            if (params[0] == null) {
                return null;
            }
            try {
                if (Utils.isNetworkAvailable(mContext)) {
                    ChatSearchInfo chatSearchInfo = ChatHttpApi.getSearchInfo(params[0]);
                    Log.e("zzz", "chatSearchInfo=====" + chatSearchInfo.getHits().size() + "=====" + chatSearchInfo.toString() + "======" + chatSearchInfo.getSearchinfo().count);

                    QueryResult<ImContact> queryResult = new QueryResult<ImContact>();
                    // Total number of matches on the server, kept as a string and parsed into
                    // count on the UI thread.
                    queryResult.count = String.valueOf(chatSearchInfo.getSearchinfo().count);
                    ArrayList<ImContact> imContacts = new ArrayList<>();
                    for (int i = 0; i < chatSearchInfo.getHits().size(); i++) {
                        ImContact imContact = new ImContact();
                        ChatSearchInfo.ChatSearchInfoUser chatSearchInfoUser = chatSearchInfo.getHits().get(i);
                        imContact.username = chatSearchInfoUser.username;
                        imContact.nickname = chatSearchInfoUser.nickname;
                        imContact.imusername = chatSearchInfoUser.imusername;
                        imContact.usertype = chatSearchInfoUser.usertype;
                        // managername takes the hit's username, and photourl comes from the hit's
                        // logourl.
                        imContact.managername = chatSearchInfoUser.username;
                        imContact.photourl = chatSearchInfoUser.logourl;
                        imContacts.add(imContact);
                    }
                    queryResult.setList(imContacts);
                    return queryResult;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }


        protected void onPostExecute(QueryResult<ImContact> result) {
            super.onPostExecute(result);
            // A cancelled task shows the error view on page 1, the same way onCancelled does.
            if (isCancelled()) {//网络异常
                if (1 == searchIndex) {//如果网络异常，第一页需要显示错误页面以供点击重新搜索
                    ll_error.setVisibility(View.VISIBLE);
                    tv_nodata.setVisibility(View.GONE);
                    ll_friend.setVisibility(View.GONE);
                }
            } else if (searchKey.equals(keyword)) {
                UtilsLog.e(TAG, "onPostExecute.searchIndex:" + searchIndex);
                UtilsLog.e(TAG, "onPostExecute.keyword:" + keyword);
                UtilsLog.e(TAG, "onPostExecute.EditText:" + et_keyword.getText());
                if (result != null) {//一切正常
                    try {
                        // If the count text does not parse, count keeps its previous value
                        // (initially -1).
                        count = Integer.valueOf(result.count);
                        Log.e("lylyly", "count=======" + count);
                    } catch (Exception e) {
                    }
                    // Page 1 clears again in case an overlapping request already filled the list.
                    if (1 == searchIndex) {
                        if (friendList != null) {
                            friendList.clear();
                            UtilsLog.e(TAG, "onPostExecute.searchList.clear");
                        }
                    }
                    // A short page means there is nothing more, so the footer is removed. On a
                    // full page the footer stays only while count exceeds the rows already
                    // requested. For a page size of 20 and count 45: page 1 gives 45 > 20 and
                    // keeps the footer, page 2 gives 45 > 40 and keeps it, page 3 returns 5 rows <
                    // 20 and removes it.
                    if (result.getList().size() < pagesize) {
                        {
                            lv_friend.removeFooterView(footmore);//无更多
                        }
                    } else {
                        // 如果前页数量大于等于分页数，说明可能还有下页，可显示更多
                        if (lv_friend.getFooterViewsCount() < 1 && count > AgentConstants.PAGE_SIZE * searchIndex) {
                            lv_friend.addFooterView(footmore);// 添加可点击的页脚更多
                        } else if (count <= AgentConstants.PAGE_SIZE * searchIndex) {
                            lv_friend.removeFooterView(footmore);//无更多
                        }
                        tv_more.setText("点击加载");
                        pb_loading.setVisibility(View.GONE);
                    }
                    friendList.addAll(result.getList());
                    // If the user cleared the box while the request was running, the freshly added
                    // hits are discarded and the footer is removed.
                    if ("".equals((et_keyword.getText().toString().trim()))) {//网络加载过程中输入框为空
                        friendList.clear();
                        UtilsLog.e(TAG, "网络延迟.searchList.clear");
                        if (lv_friend.getFooterViewsCount() > 0) {
                            lv_friend.removeFooterView(footmore);
                        }
                    }

                    // A zero total shows "无结果" instead of the list.
                    if (count == 0) {
                        tv_nodata.setText("无结果");
                        ll_error.setVisibility(View.GONE);
                        tv_nodata.setVisibility(View.VISIBLE);
                        ll_friend.setVisibility(View.GONE);

                    } else {
                        ll_error.setVisibility(View.GONE);
                        tv_nodata.setVisibility(View.GONE);
                        ll_friend.setVisibility(View.VISIBLE);
                    }
                    fadapter.notifyDataSetChanged();
                    lv_friend.onRefreshComplete();
                    // The page number advances only after a non-empty page, so a retry after an
                    // empty answer asks for the same page.
                    if (result.getList().size() > 0) {
                        searchIndex++;
                    }
                } else {
                    // The text is set only when the device is offline, but tv_nodata is hidden
                    // just below; the visible choice depends only on whether any hits are already
                    // loaded.
                    if (!Utils.isNetworkAvailable(mContext)) {
                        tv_nodata.setText("请连接网络后查询");
                    }
                    UtilsLog.e(TAG, "lv_friend.getCount()" + String.valueOf(lv_friend.getCount()));

                    // With no hits yet, the error view offers a retry; otherwise the rows already
                    // loaded stay on screen.
                    if (friendList.size() == 0) {
                        ll_error.setVisibility(View.VISIBLE);
                        tv_nodata.setVisibility(View.GONE);
                        ll_friend.setVisibility(View.GONE);
                    } else {
                        ll_error.setVisibility(View.GONE);
                        tv_nodata.setVisibility(View.GONE);
                        ll_friend.setVisibility(View.VISIBLE);
                    }
                }
            }
        }

    }

    /**
     * Total match count of the latest accepted result, used to decide whether the footer offers
     * more pages.
     */
    public int count = -1;// 记录返回的搜索记录数

    /**
     * listview item事件监听类
     */
    AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The footer is recognised by identity and loads the next page with the trimmed input.
            if (footmore.equals(view)) {// 点击更多
                pb_loading.setVisibility(View.VISIBLE);
                tv_more.setText("正在加载更多...");
                requestSearch(et_keyword.getText().toString().trim());
            } else {// 点击列表项
                if (!Utils.isNetworkAvailable(mContext)) {
                    Utils.toast(mContext, "网络链接失败，请联网后查看经纪人详情");
                } else {
                    // The code takes list positions as one ahead of friendList indices and
                    // subtracts 1 before reading a row. A row that is the current user shows a
                    // notice instead of opening details.
                    if (ChatInit.getImusername().equals(friendList.get(position - 1).imusername)) {
                        Utils.toast(mContext, getResources().getString(R.string.zx_chat_add_self));
                    } else {
                        Intent intent = new Intent(mContext, ZX_ChatContactDetailActivity.class);
                        ImContact ic = friendList.get(position - 1);
                        intent.putExtra("imusername", ic.imusername);
                        intent.putExtra("nickname", ic.nickname);
                        startActivity(intent);
                    }
                }
            }
        }
    };

    protected void onPause() {
        super.onPause();
        try {
            // Saving state can throw a RuntimeException, which is swallowed so pausing never
            // fails.
            lv_friend_state = lv_friend.onSaveInstanceState();
        } catch (RuntimeException e) {
        }
    }

    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing the text here also fires TextListener, which empties the list and hides the
        // controls.
        et_keyword.setText("");
        friendList.clear();
        keyword = "";
    }

    /**
     * Sends the add-friend request over the chat connection. It needs a network and shows a
     * progress dialog unless the activity is finishing. Any exception posts message 2, which
     * closes the dialog and shows the failure toast.
     */
    private void addConmact(ImChatGroupMember member) {
        this.member = member;
        try {
            if (!Utils.isNetConn(this)) {
                Utils.toast(this, "无网络连接");
                return;
            }
            UtilsLog.e("yxd", "11");
            if (!isFinishing()) {
                dialog = Utils.showProcessDialog(this, "正在添加好友...");
            }
            HashMap<String, String> map = new HashMap<String, String>();
            // A random key per request, sent as messagekey and used when registering on the event
            // bus, so one reply can be tied to this request.
            String messagekey = UUID.randomUUID().toString();
            map = getMap("addbuddy", "我的好友", messagekey, member);
            ChatService.client.send(Tools.getJsonForMap(map));
            // Registration comes after send, with the "addbuddy" command and this request's key.
            AgentApp.getSelf().eBus.register(this, "addbuddy", messagekey);
        } catch (Exception e) {
            e.printStackTrace();
            handler.sendEmptyMessage(2);

        }
    }

    /**
     * Builds the addbuddy payload. msgContent is put twice; the later put replaces the earlier, so
     * the map carries member.imusername there, the same as sendto.
     */
    private HashMap<String, String> getMap(String command, String message,
                                           String messagekey, ImChatGroupMember member) {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("command", command);
        map.put("form", ChatInit.getImusername());
        map.put("msgContent", member.name);
        map.put("clienttype", "phone");
        map.put("type", "agent");
        map.put("message", message);
        map.put("agentname", ChatInit.getUserInfo().agentname);
        map.put("messagekey", messagekey);
        map.put("msgContent", member.imusername);
        map.put("sendto", member.imusername);
        return map;
    }

    /**
     * Reads the status from the second comma-separated field of the reply message: 0 means failure
     * (what 2), 1 success (store the contact, what 0), 2 the friend limit (what 3), 4 a duplicate
     * (what 5). For "x,4" the code is 4 and message 5 is posted. Other codes, or a reply that
     * fails to parse, post nothing.
     */
    public void addbuddyStart(String response) {
        UtilsLog.e("aaaa", "start=====" + response);
        try {
            Chat chat = new Chat(response);
            switch (Integer.valueOf(chat.message.split(",")[1])) {
                case 0:
                    Message message2 = new Message();
                    message2.what = 2;
                    handler.sendMessage(message2);
                    break;
                case 1:
                    AgentInfo agentInfo = new AgentInfo();
                    agentInfo.username = member.imusername;
                    agentInfo.agentname = member.nickname;
                    agentInfo.imusername = member.imusername;
                    agentInfo.usertype = agentInfo.usertype;
                    agentInfo.TrueName = member.TrueName;
                    agentInfo.LogoUrl = member.LogoUrl;
                    // The contact is stored in "我的好友" before the success message is posted, so the
                    // Handler's reload already finds it.
                    ImContact imContact = new ImContact(agentInfo, agentInfo.username, "0", "我的好友");
                    imContact.isdelete = "1";
                    manager.insertContact(imContact);
                    Message message = new Message();
                    message.what = 0;
                    handler.sendMessage(message);
                    break;
                case 2:
                    Message message3 = new Message();
                    message3.what = 3;
                    handler.sendMessage(message3);
                    break;
                case 4:
                    Message message4 = new Message();
                    message4.what = 5;
                    handler.sendMessage(message4);
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Treats this reply as a failure: it closes the progress dialog and posts message 2, whose
     * toast reports that adding failed.
     */
    public void addbuddyEnd(String response) {
        UtilsLog.e("aaaa", "end=====" + response);
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        Message message2 = new Message();
        message2.what = 2;
        handler.sendMessage(message2);
    }

    /**
     * Wraps the chosen search result as a group member with an empty second argument and starts
     * the add request on this activity.
     */
    public void addBuddy(ImContact imContact) {
        ImChatGroupMember member = new ImChatGroupMember(imContact, "");
        ZX_ChatAddFriendBySearchActivity.this.addConmact(member);
    }

}
