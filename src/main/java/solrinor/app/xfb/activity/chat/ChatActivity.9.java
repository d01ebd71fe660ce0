package solrinor.app.xfb.activity.chat;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.ClipboardManager;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agent.activity.BaseActivity;
import com.solvivo.agent.utils.analytics.Analytics;
import com.solvivo.fileoption.FilePostDown;
import com.solvivo.fileoption.FilePostUpload_XFB;
import com.solvivo.interfaces.FileBackDataI;
import com.solvivo.voicerecord.VoiceDecoder;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import solrinor.app.xfb.activity.CloudCustomerEntryActivity;
import solrinor.app.xfb.activity.CustomerInputActivity;
import solrinor.app.xfb.activity.XfWapDetailActivity;
import solrinor.app.xfb.adapter.BaseListAdapter;
import solrinor.app.xfb.chatManager.tools.Chat;
import solrinor.app.xfb.chatManager.tools.ChatDbManager;
import solrinor.app.xfb.chatManager.tools.ChatFileCacheManager;
import solrinor.app.xfb.fenbao.StringUtils;
import solrinor.app.xfb.fenbao.Utils;
import solrinor.app.xfb.fenbao.UtilsLog;
import solrinor.app.xfb.net.Apn;
import solrinor.app.xfb.view.MM_ImageView;
import solrinor.app.xfb.view.MM_VideoImageView;
import solrinor.app.xfb.view.RemoteImageView;

@SuppressLint("NewApi")
public class ChatActivity extends BaseActivity {
    private View add_line;
    private ChatDbManager chatDbManager;
    private View copy_line;
    private View store_line;
    private TextView tv_add;
    private TextView tv_copy;
    private TextView tv_store;
    private TextView tv_transfer;
    long _id = 10000000L;
    Handler handler;
    VoiceDecoder voiceDecoder;
    private FilePostUpload_XFB filePostUpload;
    private String cVoiceFilePath = "";
    private int size;
    private boolean flag;
    private boolean isAddCustomer;
    private String nickName;

    @SuppressLint("NewApi")
    public class ChatMsgViewAdapter extends BaseListAdapter<Chat> {

        public class ViewHolder {
            public RemoteImageView iv_pic_right;
            public RemoteImageView iv_pic_left;
            public View ll_chat_list_voice;// 语音聊天
            public MM_VideoImageView mm_viv_video;
            public View ll_chat_video_pb;
            public TextView tv_video_desrinfo;
            public TextView tv_video_time;
            public MM_ImageView mmiv_img;
            public View ll_chat_img_pb;
            public TextView tv_chat_list_voice_time;
            public ProgressBar pb_chat_list_voice;
            public TextView tv_chatcontent;// 聊天内容
            public TextView tv_chatcontent_answer;
            public TextView tv_sendtime;// 时间
            public boolean isComMsg = true;
            public ImageView iv_chat_list_voice;
            public ImageView iv_fail;
            public View rl_mm_img;
            public View rl_mm_video;
            public LinearLayout ll_chat_list_voice_play;
        }

        /**
         * Wires one voice bubble: a tap plays the clip, and an own message whose falg is "0" is
         * uploaded right away. falg holds "0" (upload pending), "1" (uploaded or downloaded) or
         * "2" (failed), and is stored in the database with each change.
         */
        private void handle(int position, View bar, View fail, Chat chat, View ll_chat_list_voice, ImageView im, LinearLayout ll) {
            im.setClickable(false);
            ll_chat_list_voice.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // isComMsg 0 marks an own (outgoing) message and picks the "to" bubble style.
                    // Any other value picks the "from" style. The "_c" drawable is the pressed
                    // look.
                    if (chat.isComMsg == 0) {
                        ll.setBackgroundDrawable(getResources().getDrawable(R.drawable.xfb_chatto_bg_c));
                    } else {
                        ll.setBackgroundDrawable(getResources().getDrawable(R.drawable.xfb_chatfrom_bg_c));
                    }
                    // The handler runs on the thread that calls onClick, which is the UI thread.
                    // That lets it touch the view when the message arrives.
                    Handler h = new Handler(new Handler.Callback() {

                        @Override
                        public boolean handleMessage(Message msg) {
                            if (chat.isComMsg == 0) {
                                ll.setBackgroundDrawable(getResources().getDrawable(R.drawable.xfb_chatto_bg));
                            } else {
                                ll.setBackgroundDrawable(getResources().getDrawable(R.drawable.xfb_chatfrom_bg));
                            }
                            return true;
                        }
                    });

                    // Puts the normal bubble background back 600 ms after the tap, giving a short
                    // pressed flash.
                    h.sendEmptyMessageDelayed(0, 600);
                    // Playing and downloading use files on external storage, so nothing starts
                    // without an SD card.
                    if (hasSdcard()) {
                        if (chat.isComMsg == 0) {
                            // 播放本地
                            if (voiceDecoder == null) {
                                voiceDecoder = new VoiceDecoder(chat.dataname);
                                voiceDecoder.startPlay();
                            }
                            // For own messages msgContent is split on ";", and field 1 is the
                            // duration passed to switchPicture. If that field is missing or not a
                            // number, this line throws.
                            switchPicture(im, Integer.valueOf(chat.msgContent.split(";")[1]), chat._id + "", chat.dataname, 0);
                        } else {
                            // Incoming clips are fetched once. After a good download falg becomes
                            // "1" and dataname points at the local file, so later taps play from
                            // disk.
                            if (!"1".equals(chat.falg)) {
                                FilePostDown filePostDown = new FilePostDown(new FileBackDataI() {

                                    @Override
                                    public void onPostBack(String result, boolean sucess, Object resultObject) {
                                        if (sucess) {
                                            // Both fields are written to the row so the cached
                                            // file survives a reload of the list.
                                            chat.dataname = result;
                                            chat.falg = "1";

                                            chatDbManager.updateColum(chat._id, "falg", chat.falg);
                                            chatDbManager.updateColum(chat._id, "dataname", chat.dataname);

                                            if (voiceDecoder == null) {
                                                voiceDecoder = new VoiceDecoder(chat.dataname);
                                                voiceDecoder.startPlay();
                                            }
                                            // For incoming clips the duration is field 2 of
                                            // msgContent. If it is missing or not a number, s
                                            // stays 0.
                                            int s = 0;
                                            try {
                                                s = Integer.valueOf(chat.msgContent.split(";")[2]);
                                            } catch (Exception e) {

                                            }
                                            switchPicture(im, s, "2", cVoiceFilePath, 1);
                                        } else {
                                            // A failed download is saved as "2". The next tap goes
                                            // through this branch again, since only "1" skips the
                                            // download.
                                            chat.falg = "2";
                                            chatDbManager.updateColum(chat._id, "falg", chat.falg);
                                            Utils.toast(mContext, "播放失败");
                                        }
                                    }
                                });
                                // Each download gets a fresh file name in the voice cache folder.
                                // Field 0 of msgContent is the remote source.
                                String cVoiceName = ChatFileCacheManager.getInstance().createVoiceFile();
                                String cVoiceFilePath = ChatFileCacheManager.getInstance().getVoicePath() + File.separator
                                        + cVoiceName;
                                filePostDown.execute(chat.msgContent.split(";")[0], cVoiceFilePath);
                            } else {
                                if (voiceDecoder == null) {
                                    voiceDecoder = new VoiceDecoder(chat.dataname);
                                    voiceDecoder.startPlay();
                                }
                                int s = 0;
                                try {
                                    s = Integer.valueOf(chat.msgContent.split(";")[2]);
                                } catch (Exception e) {

                                }
                                switchPicture(im, s, "2", chat.dataname, 1);
                            }
                        }
                    } else {
                        Utils.toast(mContext, "手机无SD卡,该功能无法使用");
                    }
                }
            });

            // Only own messages upload. Incoming ones never show the progress bar.
            if (chat.isComMsg == 0) {
                if ("0".equals(chat.falg)) {
                    bar.setVisibility(View.VISIBLE);
                    filePostUpload = new FilePostUpload_XFB(new FileBackDataI() {

                        @Override
                        public void onPostBack(String result, boolean sucess, Object resultobject) {
                            bar.setVisibility(View.GONE);
                            if (sucess) {
                                chat.falg = "1";
                                // The stored message becomes "<upload result>;<videoInfo>", which
                                // joins the returned value and the video info with ";". Only after
                                // that is the chat sent for this position.
                                chat.message = result + ";" + chat.videoInfo;
                                chatDbManager.updateColum(chat._id, "falg", chat.falg);
                                chatDbManager.updateColum(chat._id, "message", chat.message);
                                send(chat, position);
                                UtilsLog.e("=====", "onPostBack1=====" + chat.message);
                            } else {
                                chat.falg = "2";
                                // Message 7 goes to the activity handler. The row is saved as
                                // "fail", and the fail icon appears next to the bubble.
                                handler.sendEmptyMessage(7);
                                chat.message = "fail";
                                chatDbManager.updateColum(chat._id, "falg", chat.falg);
                                chatDbManager.updateColum(chat._id, "message", chat.message);
                                fail.setVisibility(View.VISIBLE);
                                UtilsLog.e("=====", "onPostBack2");
                            }
                        }
                    }, Apn.getHeadsNoZip(), mApp.getUserInfo_Xfb().city);
                    filePostUpload.execute("https://jk.pay.solvivo.com/xfappjk/267.aspx", chat.dataname);

                } else if ("1".equals(chat.falg)) {
                    bar.setVisibility(View.GONE);
                } else if ("2".equals(chat.falg)) {
                    bar.setVisibility(View.GONE);
                    fail.setVisibility(View.VISIBLE);
                }
            } else {
                bar.setVisibility(View.GONE);
            }
        }

        /**
         * Fills the bubble text and turns phone numbers and web addresses into tappable spans.
         * Phone numbers are linked only in incoming messages (isComMsg 1). Web addresses are
         * linked in both directions. If the message is null or empty, the view is left as it was.
         */
        private void showContent(TextView tv_chatcontent, Chat chat, final String[] items) {
            if (!StringUtils.isNullOrEmpty(chat.message)) {
                List<Integer> index = new ArrayList<Integer>();
                Map<Integer, Integer> mapindex = new HashMap<Integer, Integer>();
                SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(chat.message);
                if (chat.isComMsg == 1) {
                    // Matches 11 digits that begin with 1, followed by 3, 4, 5, 7 or 8. Example:
                    // "13812345678" matches, and its span covers start to start+11.
                    Pattern pattern = Pattern.compile("(1)[34578][0-9][0-9][0-9][0-9][0-9][0-9][0-9][0-9][0-9]");
                    Matcher m = pattern.matcher(chat.message);
                    while (m.find()) {
                        // The start is taken with indexOf on the matched text, which returns the
                        // first place that text appears in the message.
                        index.add(chat.message.indexOf(m.group()));
                    }
                    for (int i = 0; i < index.size(); i++) {
                        final String telephone = chat.message.substring(index.get(i), index.get(i) + 11);
                        spannableStringBuilder.setSpan(new ClickableSpan() {
                            @Override
                            public void updateDrawState(TextPaint ds) {
                                super.updateDrawState(ds);
                                ds.setColor(Color.BLUE);
                                ds.setUnderlineText(false);
                            }

                            @Override
                            public void onClick(View widget) {
                                // flag is set true by the long-press handler. A long press
                                // followed by the lift would otherwise also fire this click. The
                                // first click after a long press is swallowed, then flag is
                                // cleared.
                                if (!flag) {
                                    // Option 0 opens the dialer with the number filled in. Option
                                    // 1 opens customer entry with that number. Tapping any item
                                    // closes the dialog.
                                    new AlertDialog.Builder(mContext).setSingleChoiceItems(items, -1,
                                            new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface arg0, int arg1) {
                                                    switch (arg1) {
                                                        case 0:// 点击拨打
                                                            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + telephone));
                                                            startActivity(intent);
                                                            break;
                                                        case 1:
                                                            boolean user_qianke = new ChatDbManager(mContext).getUser_qianke(chat.user_key);
                                                            Intent intent1 = new Intent();
                                                            intent1.setClass(mContext, CloudCustomerEntryActivity.class);
                                                            intent1.putExtra("flag", 2);
                                                            intent1.putExtra("telephone", telephone);
                                                            // The customer's source is "潜客推荐" when the chat is
                                                            // marked qianke, either on the message or in the
                                                            // stored user record. Otherwise it is "IM咨询".
                                                            if ("qianke".equals(chat.housetype) || user_qianke) {
                                                                intent1.putExtra("from", "潜客推荐");
                                                            } else {
                                                                intent1.putExtra("from", "IM咨询");
                                                            }
                                                            startActivity(intent1);
                                                            break;
                                                        default:
                                                            break;
                                                    }
                                                    arg0.dismiss();
                                                }
                                            }).create().show();
                                }
                                flag = false;
                            }
                        }, index.get(i), index.get(i) + 11, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                }
                Pattern pattern1 = Pattern
                        .compile("(((?:https://)|(?:http://)|(?:www))[a-z|A-Z|0-9|\\.|-]+[a-zA-Z]{2,3}[x00-xff|/|.|%|&|\\-|=|\\#|\\!|\\d|\\+|a-z|A-Z|]*)");

                Matcher m1 = pattern1.matcher(chat.message);
                while (m1.find()) {
                    // Spans are kept in a map keyed by start offset. Two matches that resolve to
                    // the same start leave only one entry, and the later end wins.
                    mapindex.put(chat.message.indexOf(m1.group()), chat.message.indexOf(m1.group()) + m1.group().length());
                }
                final Set<Map.Entry<Integer, Integer>> set = mapindex.entrySet();
                Iterator<Map.Entry<Integer, Integer>> i = set.iterator();
                while (i.hasNext()) {
                    final Map.Entry me = (Map.Entry) i.next();
                    spannableStringBuilder.setSpan(new ClickableSpan() {
                        @Override
                        public void updateDrawState(TextPaint ds) {
                            super.updateDrawState(ds);
                            ds.setColor(Color.BLUE);
                            ds.setUnderlineText(false);
                        }

                        @Override
                        public void onClick(View widget) {
                            // Same long-press guard as the phone spans. The link opens in the
                            // in-app web page screen with from="chat".
                            if (!flag) {
                                Intent intent = new Intent(mContext, XfWapDetailActivity.class);
                                intent.putExtra("from", "chat");
                                intent.putExtra("xf_url",
                                        chat.message.substring((Integer) me.getKey(), (Integer) me.getValue()));
                                startActivity(intent);
                            }
                            flag = false;
                        }
                    }, (Integer) me.getKey(), (Integer) me.getValue(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                tv_chatcontent.setText(spannableStringBuilder);
                // Spans only react to taps when the TextView uses LinkMovementMethod.
                tv_chatcontent.setMovementMethod(LinkMovementMethod.getInstance());

            }

        }


        /**
         * Long-press menu for a bubble. Video messages keep only store and transfer. Voice
         * messages hide everything except store. Other messages show all items, and the later
         * checks below may then hide "add".
         */
        private void handle(View tv_chatcontent, final Chat chat) {
            tv_chatcontent.setOnLongClickListener(new View.OnLongClickListener() {

                @Override
                public boolean onLongClick(View v) {
                    if (chat != null && !StringUtils.isNullOrEmpty(chat.messagetype) && "videoMessage".equals(chat.messagetype)) {// 视频信息去掉几项功能，留下收藏和转发
                        tv_copy.setVisibility(View.GONE);
                        tv_add.setVisibility(View.GONE);
                        add_line.setVisibility(View.GONE);
                        copy_line.setVisibility(View.GONE);
                        store_line.setVisibility(View.VISIBLE);
                        tv_transfer.setVisibility(View.VISIBLE);
                    } else if (chat != null && !StringUtils.isNullOrEmpty(chat.messagetype) && "voiceMessage".equals(chat.messagetype)) {// 语音信息去掉几项功能
                        tv_copy.setVisibility(View.GONE);
                        tv_add.setVisibility(View.GONE);
                        tv_transfer.setVisibility(View.GONE);
                        add_line.setVisibility(View.GONE);
                        copy_line.setVisibility(View.GONE);
                        store_line.setVisibility(View.GONE);
                    } else {
                        tv_copy.setVisibility(View.VISIBLE);
                        tv_add.setVisibility(View.VISIBLE);
                        tv_transfer.setVisibility(View.VISIBLE);
                        add_line.setVisibility(View.VISIBLE);
                        copy_line.setVisibility(View.VISIBLE);
                        store_line.setVisibility(View.VISIBLE);
                    }
                    // The "add customer" item stays only for peers whose name starts with "x:", or
                    // contains "客户" or "l:". A peer starting with "x:" has it hidden by the first
                    // check, so only "客户" or "l:" names keep it, and only when tousername is not
                    // empty.
                    if (chat != null && !StringUtils.isNullOrEmpty(chat.tousername) && chat.tousername.contains("x:") && chat.tousername.startsWith("x:")) {
                        tv_add.setVisibility(View.GONE);
                        add_line.setVisibility(View.GONE);
                    } else if (chat != null && !StringUtils.isNullOrEmpty(chat.tousername) && !chat.tousername.contains("x:") && !chat.tousername.startsWith("x:")
                            && !chat.tousername.contains("客户") && !chat.tousername.startsWith("客户") && !chat.tousername.contains("l:") && !chat.tousername.startsWith("l:")) {
                        tv_add.setVisibility(View.GONE);
                        add_line.setVisibility(View.GONE);
                    }

                    // It is also hidden when adding customers is turned off or when nickName is
                    // set, whatever the peer is.
                    if (!isAddCustomer || !StringUtils.isNullOrEmpty(nickName)) {// 录入客户按钮
                        tv_add.setVisibility(View.GONE);
                        add_line.setVisibility(View.GONE);
                    }
                    // The same call follows each menu action. It appears to toggle the popup:
                    // shown here, dismissed there.
                    showPopCopy(tv_chatcontent);
                    tv_copy.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                            cm.setText(chat.message);
                            showPopCopy(tv_chatcontent);
                        }
                    });
                    tv_transfer.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // Failed messages (falg "2") cannot be forwarded or stored. chat.falg
                            // must not be null at this point.
                            if (chat != null && !chat.falg.equals("2")) {
                                startActivity(new Intent(mContext,
                                        ChatSelectPersonActivity.class).putExtra("message",
                                        chat));
                                showPopCopy(tv_chatcontent);
                            } else {
                                Utils.toast(mContext, "发送失败，不可转发");
                            }
                        }
                    });
                    tv_add.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(ChatActivity.this, CustomerInputActivity.class);
                            intent.putExtra("message", chat);
                            int fromstate = 1;
                            intent.putExtra("fromstate", fromstate);
                            if (chat != null) {
                                String form = chat.form;
                                intent.putExtra("form", form);
                            }
                            intent.putExtra("type", "1");
                            startActivity(intent);
                            showPopCopy(tv_chatcontent);
                        }
                    });
                    tv_store.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showPopCopy(tv_chatcontent);
                            if (chat != null && !chat.falg.equals("2")) {
                                Analytics.trackEvent("新房帮app-2.6.1-聊天详情页", "点击", "长按收藏");
                                if (chat != null && !StringUtils.isNullOrEmpty(chat.messagetype)
                                        && "videoMessage".equals(chat.messagetype)) {// 视频信息做特殊处理
                                    // For an incoming video, a message that already holds ";" is
                                    // not stored at all. Otherwise videoInfo is appended, giving
                                    // the same "message;videoInfo" form that own videos have after
                                    // upload.
                                    if (chat.isComMsg == 1) {
                                        if (!StringUtils.isNullOrEmpty(chat.message)
                                                && !chat.message.contains(";")) {
                                            new addStoreAsy(chat.message + ";" + chat.videoInfo, "video",
                                                    chat.isComMsg).execute();
                                        }
                                    } else {
                                        new addStoreAsy(chat.message, "video", chat.isComMsg).execute();
                                    }
                                } else if (chat != null && !StringUtils.isNullOrEmpty(chat.messagetype)
                                        && "voiceMessage".equals(chat.messagetype)) {
                                    new addStoreAsy(chat.message, "voice", chat.isComMsg).execute();
                                } else {
                                    new addStoreAsy(chat.message, "text", chat.isComMsg).execute();
                                }
                            } else {
                                Utils.toast(mContext, "发送失败，不可收藏");
                            }
                        }
                    });
                    // Marks that a long press happened so the link and phone spans skip the click
                    // that follows. Returning true consumes the event.
                    flag = true;
                    return true;
                }
            });
        }

        /**
         * Opens the user detail screen from an avatar. Nothing happens when userid is null or
         * empty.
         */
        private void handle_Photo(RemoteImageView iv, final String username, final String userid) {
            iv.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    if (!StringUtils.isNullOrEmpty(userid)) {
                        Intent intent = new Intent();
                        intent.setClass(mContext, ChatUserDetailDataActivity.class);
                        intent.putExtra("userid", userid);
                        intent.putExtra("username", username);
                        startActivity(intent);
                    }

                }
            });

        }

    }
}
