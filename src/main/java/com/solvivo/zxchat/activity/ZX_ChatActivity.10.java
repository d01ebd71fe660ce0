package com.solvivo.zxchat.activity;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;
import com.solvivo.agent.activity.BaseActivity;
import com.solvivo.agent.adapter.BaseListAdapter;
import com.solvivo.agent.chatManager.tools.Chat;
import com.solvivo.agent.chatManager.tools.ChatFileCacheManager;
import com.solvivo.agent.fenbao.Utils;
import com.solvivo.agent.manager.ChatDbManager;
import java.util.ArrayList;

public class ZX_ChatActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    private Activity mActivity = ZX_ChatActivity.this;

    private ChatDbManager chatDbManager;

    ChatMsgViewAdapter adapter;
    ArrayList<Chat> list;
    private LinearLayout.LayoutParams params;
    private int c;
    long _id;

    Handler handler;
    boolean closeThreadTouch;
    int iTouch;


    public class ChatMsgViewAdapter extends BaseListAdapter<Chat> {

        private class listenerFailed implements View.OnClickListener {
            private ImageView iv_fail;
            private int position;
            private Chat chat;

            public listenerFailed(ImageView iv_fail, int position, Chat chat) {
                this.iv_fail = iv_fail;
                this.position = position;
                this.chat = chat;
            }

            @Override
            public void onClick(View v) {
                // The failure icon is hidden first and shown again only when isSend() is false, so
                // a click never leaves it hidden without a resend attempt.
                iv_fail.setVisibility(View.GONE);
                if (isSend()) {
                    chat.falg = "0";
                    if ("img".equals(chat.command)) {
                        Utils.toast(mContext, "重新发送图片");
                        // For images and video, only an empty falg is stored in column falg, and
                        // nothing is resent here.
                        chat.falg = "";
                        chatDbManager.updateColum(chat._id, "falg", chat.falg, 1);
                    } else if ("video".equals(chat.command)) {
                        Utils.toast(mContext, "重新发送视频");
                        chat.falg = "";
                        chatDbManager.updateColum(chat._id, "falg", chat.falg, 1);
                    } else if ("voice".equals(chat.command)) {
                        Utils.toast(mContext, "重新发送语音");
                        chat.falg = "0";
                        // A voice retry stores falg "0" and an empty message. Both columns are
                        // written separately, so each needs its own update call.
                        chat.message = "";
                        chatDbManager.updateColum(chat._id, "falg", chat.falg, 1);
                        chatDbManager.updateColum(chat._id, "message", chat.message, 1);
                    } else {
                        Utils.toast(mContext, "重新发送");
                        // Text messages are marked with send state "0" by messagekey before
                        // sendMessage, so the stored state is reset before the resend.
                        chatDbManager.upddateSendState(chat.messagekey, "0");
                        sendMessage(chat, position);
                    }

                    // The edited chat is written back at the same position and the list is
                    // refreshed, so the row redraws with its new state.
                    list.set(position, chat);
                    adapter.update(list);

                } else {
                    iv_fail.setVisibility(View.VISIBLE);
                }
            }
        }

        //保存图片到相册
        private final class SavePicTask extends AsyncTask<String, Void, Void> {

            private ChatFileCacheManager cacheManager;
            private String savePicPath;
            public SavePicTask(ChatFileCacheManager cacheManager, String savePicPath) {
                this.cacheManager = cacheManager;
                this.savePicPath = savePicPath;
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }
            @Override
            protected Void doInBackground(String... params) {
                // Two arguments are required, and params[0] and params[1] are passed in that
                // order.
                cacheManager.saveImageToGallery(mActivity, params[0], params[1]);
                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                super.onPostExecute(result);
                // The toast runs on the UI thread once the background save returns.
                Toast.makeText(mActivity, "保存图片成功，请查看相册 ", Toast.LENGTH_LONG).show();
            }
        }
    }

    public interface IMsgViewType {
        /**
         * These are the two row view types, for received (0) and sent (1) messages.
         */
        int IMVT_COM_MSG = 0;
        int IMVT_TO_MSG = 1;
    }

    /**
     * 定时器：每秒倒计时一次并通知 handler
     */
    private class UpdateTimeThreadTouch implements Runnable {

        @Override
        public void run() {
            iTouch = 60;

            // The loop runs only while closeThreadTouch is true, so the caller must set it before
            // starting this runnable; otherwise it exits at once, with iTouch still reset to 60.
            while (closeThreadTouch) {

                // The value is decremented before it is sent, so the first message carries 59 and
                // the last carries 0. That makes about 60 messages, one per second.
                iTouch--;

                Message newMessage = new Message();
                newMessage.what = 10000;

                // The last five seconds (5 down to 0) go out as what 10000, and every earlier
                // value as 10001. The handler can then tell the final countdown from the silent
                // phase, with the remaining seconds as a String in obj.
                if (iTouch == 5) {
                    newMessage.obj = String.valueOf(iTouch);
                    handler.sendMessage(newMessage);
                } else if (iTouch == 4) {
                    newMessage.obj = String.valueOf(iTouch);
                    handler.sendMessage(newMessage);
                } else if (iTouch == 3) {
                    newMessage.obj = String.valueOf(iTouch);
                    handler.sendMessage(newMessage);
                } else if (iTouch == 2) {
                    newMessage.obj = String.valueOf(iTouch);
                    handler.sendMessage(newMessage);
                } else if (iTouch == 1) {
                    newMessage.obj = String.valueOf(iTouch);
                    handler.sendMessage(newMessage);
                } else if (iTouch == 0) {
                    newMessage.obj = String.valueOf(iTouch);
                    handler.sendMessage(newMessage);
                    // Reaching 0 ends the loop after one more sleep. Clearing closeThreadTouch
                    // from outside also stops it at the next check.
                    closeThreadTouch = false;
                } else {
                    newMessage.what = 10001;
                    newMessage.obj = String.valueOf(iTouch);
                    handler.sendMessage(newMessage);
                }

                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

}
