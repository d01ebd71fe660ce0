package com.solvivo.agentcloud.utils;

/**
 * Callbacks a child view uses to update its host Activity.
 */
public interface Callback_activity {
	/**
	 * 子布局中的改变父布局按钮文字的接口
	 * @param i
	 * @param isEnable
	 */
  public  void changeToDown(int i, boolean isEnable);
  public void nodata(Boolean isEmptyData);
  /**
   * 同行评论回调函数
   * @param peerid
   * @param possessid
   */
  public void callback_peerComment(String peerid,String possessid);
  /**
   * Overload of the one above with an extra goodordbad string.
   */
  public void callback_peerComment(String peerid,String possessid,String goodordbad);
  }
