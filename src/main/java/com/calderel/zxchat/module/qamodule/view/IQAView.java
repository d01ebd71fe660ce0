package com.calderel.zxchat.module.qamodule.view;

import com.calderel.zxchat.module.qamodule.bean.QADataBean;

import java.util.List;

/**
 * The Q&A screen as its presenter sees it.
 */
public interface IQAView {
	String getEditKeyword();

	void setEditKeyword(String word);

	void setTitle(String title);

	/** Appends messages. */
	void showData(List<QADataBean> list);

	/**
	 * Appends a single message.
	 */
	void showData(QADataBean data);

	/** Puts earlier messages before the shown ones. */
	void showPreData(List<QADataBean> list);

	/**
	 * Ends the pull-down refresh. It is called after every showPreData, even with an empty page.
	 */
	void stopRefresh();

	/** The question with this messagekey could not be sent. */
	void sendFaild(String msgkey);
}
