package com.baidu.cloud.rtmpsocket;

/**
 * Events of a two-way RTMP session (BidirectRtmpSocket): the session connected or failed, and the
 * call signals the other side sent (uid = its user id, src = its stream address).
 */
public interface BidirectRtmpEventListener {
	void onSessionConnected();

	void onSessionError(int msg);

	void onCallSignal(String uid, String src);

	void onCancelSignal(String uid, String src);

	void onResponseSignal(String uid, String src, int responseCode);

	void onAckSignal(String uid, String src);

	void onKickSignal(String uid, String src);

	void onByeSignal(String uid, String src);

	/**
	 * Ping and info signals also carry extJson, a JSON text. The other signals carry only uid and
	 * src, plus a code for responses.
	 */
	void onPingSignal(String uid, String src, String extJson);

	void onInfoSignal(String uid, String src, String extJson);
}
