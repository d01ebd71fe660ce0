// Stand-in for the native RTMP socket library (rtmp_jni, not served): a plain stand-in engine.
// No RTMP server is reached: setUp marks the socket connected and reports "connected" (event 5)
// to the listener; what is sent until release is dropped, and nothing is ever received.
package com.baidu.cloud.rtmpsocket.jni;

public class RtmpSocketJNI {
    private RtmpSocketEventListener listener;
    private volatile boolean connected;

    public void setLogLevel(int level) {
    }

    public void setEventListener(RtmpSocketEventListener l) {
        listener = l;
    }

    /**
     * Nothing is contacted and url is ignored; the listener hears "connected" at once, on the
     * caller's thread.
     */
    public void setUp(String url, boolean send, boolean receive) {
        connected = true;
        if (listener != null) {
            listener.onRtmpSocketEvent(5, 0, null);
        }
    }

    public boolean isConnected() {
        return connected;
    }

    public void release() {
        connected = false;
    }

    public void sendRtmpCommand(String name, String[] params, int count) {
    }

    public void sendMetadata(int width, int height, double fps, double videoBitrate, double audioBitrate, int audioCodec) {
    }

    public void sendRtmpPacket(byte[] data, int length, long timeStamp, int type) {
    }

    /**
     * Always 0 here; the native library reports a measured rate.
     */
    public double getCurrentBandwidthKBps() {
        return 0;
    }

    public double getSendFPS() {
        return 0;
    }
}
