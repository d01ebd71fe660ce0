package com.baidu.cloud.rtmpsocket;

import android.text.TextUtils;
import android.util.Log;

import com.baidu.cloud.rtmpsocket.BidirectRtmpMessage.MessageType;
import com.baidu.cloud.rtmpsocket.BidirectRtmpMessage.ResponseCode;
import com.baidu.cloud.rtmpsocket.jni.RtmpSocketEventListener;
import com.baidu.cloud.rtmpsocket.jni.RtmpSocketJNI;

public class BidirectRtmpSocket implements RtmpSocketEventListener {
    private static final String TAG = "BidirectRtmpSocket";
    private static final boolean IS_DEBUG = false;

    /**
     * The heartbeat sleeps this long after each ping attempt, so the real period is ten seconds
     * plus the time a send takes.
     */
    private static final int HEART_BEATEN_INTERVAL_MS = 10000;
    RtmpSocketJNI mSocket = null;

    /**
     * Holds the local stream URL given to connect(); every send method takes the local stream id
     * from it, and disconnect() refuses to run while it is empty.
     */
    private String mStreamURL = "";
    private Thread mHeartBeatenThread = null;
    /**
     * Built once in the constructor and reused by every heartbeat thread that connect() starts.
     */
    private Runnable mPingRunnable = null;
    private BidirectRtmpEventListener mEventListener = null;

    /**
     * Volatile because connect() and disconnect() write it on the caller's thread while the
     * heartbeat thread reads it on each loop pass.
     */
    volatile boolean isKeepPing = false;

    static {
        // load rtmp jni
        System.loadLibrary("rtmp_jni");
    }

    /**
     * constructors
     */
    public BidirectRtmpSocket() {
        mPingRunnable = new Runnable() {
            @Override
            public void run() {
                // The loop only ends when this flag is found false; disconnect() clears it before
                // interrupting so a sleeping thread wakes and exits on this check.
                while (isKeepPing) {
                    try {
                        sendPingSignal("", "", "", "");
                    } catch (IllegalStateException e) {
                        if (IS_DEBUG) {
                            Log.e(TAG, "PingRunnable.run: ping skipped " + e.getLocalizedMessage());
                        }
                    }

                    // An interrupt from disconnect() lands here and is swallowed; the loop then
                    // rechecks the already-cleared flag and stops instead of sleeping again.
                    try {
                        Thread.sleep(HEART_BEATEN_INTERVAL_MS);
                    } catch (InterruptedException e) {
                        if (IS_DEBUG) {
                            Log.e(TAG, "PingRunnable.run: sleep error " + e.getLocalizedMessage());
                        }
                    }
                }
            }
        };

        // One native socket per instance, created with a default log level of 5 and with this
        // object as its event listener, so native events reach onRtmpSocketEvent.
        mSocket = new RtmpSocketJNI();
        mSocket.setLogLevel(5);
        mSocket.setEventListener(this);
    }

    /**
     * Second connection guard shared by all signalling sends; the parameter count is passed
     * separately from the array to the native call.
     */
    private void sendRtmpCommand(String cmdName, String[] params, int paramCount) {
        if (!isConnected()) {
            throw new IllegalStateException("RtmpSocket not inited.");
        }
        mSocket.sendRtmpCommand(cmdName, params, paramCount);
    }

    /**
     * 连接
     *
     * @param url
     */
    public synchronized void connect(String url) {
        // connect() and disconnect() are synchronized on this object, so they cannot interleave; a
        // null or empty URL is rejected before any state changes.
        if (TextUtils.isEmpty(url)) {
            throw new IllegalArgumentException("url is empty.");
        }

        mStreamURL = url;

        if (mSocket.isConnected()) {
            throw new IllegalStateException("Socket is already connected.");
        }

        // Pings sent before the native side reports a connection throw IllegalStateException and
        // are skipped by the heartbeat loop, so the thread can safely start right after setUp.
        mSocket.setUp(url, true, true);
        isKeepPing = true;
        // A fresh thread is made on each connect because a finished Thread cannot be restarted.
        mHeartBeatenThread = new Thread(mPingRunnable);
        mHeartBeatenThread.start();
    }

    /**
     * 断开连接
     */
    public synchronized void disconnect() {
        if (mSocket == null) {
            throw new IllegalStateException("Socket is null.");
        }
        // Requires that connect() has stored a URL at least once.
        if (TextUtils.isEmpty(mStreamURL)) {
            throw new IllegalStateException("mStreamURL is empty.");
        }

        // Cleared before the interrupt so the woken loop sees false and ends.
        isKeepPing = false;
        if (mHeartBeatenThread != null) {
            try {
                mHeartBeatenThread.interrupt();
                // Waits at most 2000 ms; if the thread has not ended by then, disconnect() goes on
                // and releases the socket anyway.
                mHeartBeatenThread.join(2000);
            } catch (InterruptedException e) {
                // there's nothing we need to do here
            }
            // Dropped so a later connect() starts a new heartbeat thread.
            mHeartBeatenThread = null;
        }

        mSocket.release();
    }

    public double getCurrentBandwidthKBps() {
        return mSocket.getCurrentBandwidthKBps();
    }

    public double getSendFPS() {
        return mSocket.getSendFPS();
    }

    public boolean isConnected() {
        // Null-safe, and it is the check every send method relies on before touching the native
        // socket.
        return (null != mSocket && mSocket.isConnected());
    }

    @Override
    public void onRtmpSocketEvent(int code, int msg, String[] values) {
        // Handles native codes 5 (connected), 1 (command received), 0 (error) and 6 (play
        // timeout); any other code is ignored.
        switch(code) {
            case 5: // connected
                if (null != mEventListener) {
                    mEventListener.onSessionConnected();
                }
                break;
            case 1: // command received
                // The body must be a non-empty array with an even number of entries; for example,
                // four values pass to BidirectRtmpMessage, while three values are logged and
                // dropped.
                if (null == values || values.length == 0 || values.length % 2 != 0) {
                    Log.e(TAG, "Message body is not right!");
                    break;
                }
                BidirectRtmpMessage cmdReport = new BidirectRtmpMessage(values);

                String type = cmdReport.getCommandName();
                String src =  "rtmp://" + cmdReport.getFromStreamId();
                String uid =  cmdReport.getFromUserId();

                Log.d("BDRtmpSessionBasic", "Received cmd with name " + type);

                // CALL and INVITE both go to onCallSignal, and CALL_RES and INVITE_RES both go to
                // onResponseSignal, so the listener cannot tell these pairs apart; unmatched
                // command names are only logged.
                if (type.equals(MessageType.CALL.getType()) || type.equals(MessageType.INVITE.getType())) {
                    if (null != mEventListener) {
                        mEventListener.onCallSignal(uid, src);
                    }
                } else if (type.equals(MessageType.CANCEL.getType())) {
                    if (null != mEventListener) {
                        mEventListener.onCancelSignal(uid, src);
                    }
                } else if (type.equals(MessageType.CALL_RES.getType()) || type.equals(MessageType.INVITE_RES.getType())) {
                    if (null != mEventListener) {
                        mEventListener.onResponseSignal(uid, src, cmdReport.getResponseCode().getCode());
                    }
                } else if (type.equals(MessageType.ACK.getType())) {
                    if (null != mEventListener) {
                        mEventListener.onAckSignal(uid, src);
                    }
                } else if (type.equals(MessageType.KICK.getType())) {
                    if (null != mEventListener) {
                        mEventListener.onKickSignal(uid, src);
                    }
                } else if (type.equals(MessageType.BYE.getType())) {
                    if (null != mEventListener) {
                        mEventListener.onByeSignal(uid, src);
                    }
                } else if (type.equals(MessageType.PING.getType())) {
                    if (null != mEventListener) {
                        // The ping callback receives src in both of its first two arguments,
                        // together with the message's extension JSON.
                        mEventListener.onPingSignal(src, src, cmdReport.getMessageExtJson());
                    }
                } else if (type.equals(MessageType.INFO.getType())) {
                    if (null != mEventListener) {
                        mEventListener.onInfoSignal(uid, src, cmdReport.getMessageExtJson());
                    }
                }
                break;
            case 0: // error
                Log.w(TAG, "onRtmpSocketEvent: RTMPSocketEventOnError " + msg);
                if (null != mEventListener) {
                    mEventListener.onSessionError(msg);
                }
                break;
            // A play timeout is reported through the same onSessionError callback as native
            // errors, using the fixed code -8.
            case 6: // play failed on timeout
                if (null != mEventListener) {
                    mEventListener.onSessionError(-8);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Each signalling send follows the same steps: check the connection, reject an empty target,
     * fill a message, then flatten it with getParamsList() and send it under the message's command
     * name.
     */
    public void sendAckSignal(String to, String toUid, String fromUid) {
        if (!isConnected()) {
            throw new IllegalStateException("RtmpSocket not inited.");
        }
        if (TextUtils.isEmpty(to)) {
            throw new IllegalArgumentException("targetStreamUrl is empty.");
        }

        BidirectRtmpMessage bdMsg = new BidirectRtmpMessage(MessageType.ACK);

        bdMsg.setToStreamId(to.substring(7));
        bdMsg.setFromStreamId(mStreamURL.substring(7));
        bdMsg.setToUserId(toUid).setFromUserId(fromUid);

        String[] params = bdMsg.getParamsList();

        sendRtmpCommand(bdMsg.getCommandName(), params, params.length);
    }

    public void sendByeSignal(String to, String toUid, String fromUid) {
        if (!isConnected()) {
            throw new IllegalStateException("RtmpSocket not inited.");
        }
        if (TextUtils.isEmpty(to)) {
            throw new IllegalArgumentException("targetStreamUrl is empty.");
        }

        BidirectRtmpMessage bdMsg = new BidirectRtmpMessage(MessageType.BYE);
        // BYE also sets the session id, taken from the target's stream id.
        bdMsg.setSessionId(to.substring(7));
        bdMsg.setToStreamId(to.substring(7));
        bdMsg.setFromStreamId(mStreamURL.substring(7));
        bdMsg.setToUserId(toUid).setFromUserId(fromUid);

        String[] params = bdMsg.getParamsList();
        sendRtmpCommand(bdMsg.getCommandName(), params, params.length);
    }

    public void sendCallSignal(String targetStreamUrl, String toUid, String fromUid) {
        if (!isConnected()) {
            throw new IllegalStateException("RtmpSocket not inited.");
        }
        if (TextUtils.isEmpty(targetStreamUrl)) {
            throw new IllegalArgumentException("targetStreamUrl is empty.");
        }

        BidirectRtmpMessage bdMsg = new BidirectRtmpMessage(MessageType.CALL);
        bdMsg.setToStreamId(targetStreamUrl.substring(7));
        bdMsg.setFromStreamId(mStreamURL.substring(7));
        bdMsg.setToUserId(toUid).setFromUserId(fromUid);

        String[] params = bdMsg.getParamsList();
        sendRtmpCommand(bdMsg.getCommandName(), params, params.length);
    }

    public void sendCancelSignal(String targetStreamUrl, String toUid, String fromUid) {
        if (!isConnected()) {
            throw new IllegalStateException("RtmpSocket not inited.");
        }
        if (TextUtils.isEmpty(targetStreamUrl)) {
            throw new IllegalArgumentException("targetStreamUrl is empty.");
        }

        BidirectRtmpMessage bdMsg = new BidirectRtmpMessage(MessageType.CANCEL);
        bdMsg.setToStreamId(targetStreamUrl.substring(7));
        bdMsg.setFromStreamId(mStreamURL.substring(7));
        bdMsg.setToUserId(toUid).setFromUserId(fromUid);

        String[] params = bdMsg.getParamsList();
        sendRtmpCommand(bdMsg.getCommandName(), params, params.length);
    }

    public void sendInfoSignal(String to, String toUid, String fromUid, String msg) {
        if (!isConnected()) {
            throw new IllegalStateException("RtmpSocket not inited.");
        }
        if (TextUtils.isEmpty(to)) {
            throw new IllegalArgumentException("targetStreamUrl is empty.");
        }

        BidirectRtmpMessage bdMsg = new BidirectRtmpMessage(MessageType.INFO);
        bdMsg.setToStreamId(to.substring(7));
        bdMsg.setFromStreamId(mStreamURL.substring(7));
        // INFO carries the caller's msg as the message's extension JSON; the receiver gets it back
        // through onInfoSignal.
        bdMsg.setToUserId(toUid).setFromUserId(fromUid).setMessageExtJson(msg);

        String[] params = bdMsg.getParamsList();
        sendRtmpCommand(bdMsg.getCommandName(), params, params.length);
    }

    public void sendInviteSignal(String to, String toUid, String fromUid) {
        if (!isConnected()) {
            throw new IllegalStateException("RtmpSocket not inited.");
        }
        if (TextUtils.isEmpty(to)) {
            throw new IllegalArgumentException("targetStreamUrl is empty.");
        }

        BidirectRtmpMessage bdMsg = new BidirectRtmpMessage(MessageType.INVITE);
        bdMsg.setToStreamId(to.substring(7));
        bdMsg.setFromStreamId(mStreamURL.substring(7));
        bdMsg.setToUserId(toUid).setFromUserId(fromUid);

        String[] params = bdMsg.getParamsList();
        sendRtmpCommand(bdMsg.getCommandName(), params, params.length);
    }

    public void sendKickSignal(String to, String toUid, String fromUid) {
        if (!isConnected()) {
            throw new IllegalStateException("RtmpSocket not inited.");
        }
        if (TextUtils.isEmpty(to)) {
            throw new IllegalArgumentException("targetStreamUrl is empty.");
        }

        BidirectRtmpMessage bdMsg = new BidirectRtmpMessage(MessageType.KICK);
        bdMsg.setToStreamId(to.substring(7));
        bdMsg.setFromStreamId(mStreamURL.substring(7));
        // Unlike BYE, KICK sets the session id from the local stream id rather than from the
        // target's.
        bdMsg.setSessionId(mStreamURL.substring(7));
        bdMsg.setToUserId(toUid).setFromUserId(fromUid);

        String[] params = bdMsg.getParamsList();
        sendRtmpCommand(bdMsg.getCommandName(), params, params.length);
    }

    /**
     * 指定数据编码格式
     *
     * @param width        宽
     * @param heigth       高
     * @param videoFps     帧率
     * @param videoBitrate 码率
     * @param audioBitrate 音频编码比特率
     * @param audioCodec   音频编码器
     */
    public void sendMetadata(int width, int heigth, double videoFps, double videoBitrate, double audioBitrate, int audioCodec) {
        if (!isConnected()) {
            throw new IllegalStateException("RtmpSocket not inited.");
        }

        // Passed straight to the native socket; only the connection is checked here, not the
        // values.
        mSocket.sendMetadata(width, heigth, videoFps, videoBitrate, audioBitrate, audioCodec);
    }

    /**
     * The heartbeat calls this with all arguments empty. The empty target is allowed here, unlike
     * the other send methods, and toStreamId is then left unset. It throws IllegalStateException
     * when not connected. The heartbeat loop catches that exception and keeps running.
     */
    public void sendPingSignal(String to, String toUid, String fromUid, String msg) {
        if (!isConnected()) {
            throw new IllegalStateException("RtmpSocket not inited.");
        }

        BidirectRtmpMessage bdMsg = new BidirectRtmpMessage(MessageType.PING);
        // The target prefix is stripped only when a target is given, so the heartbeat's empty call
        // skips substring.
        if (!TextUtils.isEmpty(to)) {
            bdMsg.setToStreamId(to.substring(7));
        }
        bdMsg.setFromStreamId(mStreamURL.substring(7));
        bdMsg.setToUserId(toUid).setFromUserId(fromUid).setMessageExtJson(msg);

        String[] params = bdMsg.getParamsList();
        sendRtmpCommand(bdMsg.getCommandName(), params, params.length);
    }

    public void sendResponseToCall(String to, String toUid, String fromUid, ResponseCode respCode) {
        if (!isConnected()) {
            throw new IllegalStateException("RtmpSocket not inited.");
        }
        if (TextUtils.isEmpty(to)) {
            throw new IllegalArgumentException("targetStreamUrl is empty.");
        }

        BidirectRtmpMessage bdMsg = new BidirectRtmpMessage(MessageType.CALL_RES);
        bdMsg.setToStreamId(to.substring(7));
        bdMsg.setFromStreamId(mStreamURL.substring(7));
        // The response code travels with the message; the receiver reads it back with
        // getResponseCode().getCode() and passes it to onResponseSignal.
        bdMsg.setToUserId(toUid).setFromUserId(fromUid).setResponseCode(respCode);

        String[] params = bdMsg.getParamsList();
        sendRtmpCommand(bdMsg.getCommandName(), params, params.length);
    }

    public void sendResponseToInvite(String to, String toUid, String fromUid, ResponseCode respCode) {
        if (!isConnected()) {
            throw new IllegalStateException("RtmpSocket not inited.");
        }
        if (TextUtils.isEmpty(to)) {
            throw new IllegalArgumentException("targetStreamUrl is empty.");
        }

        // Same as sendResponseToCall except for the INVITE_RES type, which the receiver routes to
        // the same onResponseSignal callback.
        BidirectRtmpMessage bdMsg = new BidirectRtmpMessage(MessageType.INVITE_RES);
        bdMsg.setToStreamId(to.substring(7));
        bdMsg.setFromStreamId(mStreamURL.substring(7));
        bdMsg.setToUserId(toUid).setFromUserId(fromUid).setResponseCode(respCode);

        String[] params = bdMsg.getParamsList();
        sendRtmpCommand(bdMsg.getCommandName(), params, params.length);
    }

    /**
     * 发送数据
     *
     * @param data      数据,以字节数组形式
     * @param length    数据长度
     * @param timeStamp 时间戳
     * @param type      音频格式或视频帧类型
     */
    public void sendRtmpPacket(byte[] data, int length, long timeStamp, int type) {
        if (!isConnected()) {
            throw new IllegalStateException("RtmpSocket not inited.");
        }

        // Passed through as given; length is not checked against data.length here.
        mSocket.sendRtmpPacket(data, length, timeStamp, type);
    }

    /**
     * 事件回调
     *
     * @param listener
     */
    public void setEventListener(BidirectRtmpEventListener listener) {
        // A null listener is allowed, because every dispatch in onRtmpSocketEvent checks for null
        // first.
        this.mEventListener = listener;
    }

    /**
     * 设置jni打印log等级
     *
     * @param level
     */
    public void setLogLevel(int level) {
        // Replaces the level 5 that the constructor sets on the native socket.
        mSocket.setLogLevel(level);
    }
}
