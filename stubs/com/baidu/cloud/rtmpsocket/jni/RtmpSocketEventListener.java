// Stand-in for the native RTMP socket library's (rtmp_jni, not served) event callback.
package com.baidu.cloud.rtmpsocket.jni;

public interface RtmpSocketEventListener {
    void onRtmpSocketEvent(int code, int msg, String[] values);
}
