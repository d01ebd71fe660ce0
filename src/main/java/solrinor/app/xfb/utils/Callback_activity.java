/*
 * Declares callbacks for an implementing class: a position with a hide flag, and two overloads
 * that take comment-related string ids.
 */
package solrinor.app.xfb.utils;

public interface Callback_activity {
	public void changeToDown(int pos, boolean isHide);
	public void callback_peerComment(String pic_id, String flag);
	public void callback_peerComment(String album_id, String msg, String pic_id);
}
