/*
 * Drives the question and answer screen between the signed-in account and one answering account.
 * The constructor reads the answerer from the Activity's intent and builds the store key for this
 * pair; start() shows the first page and registers the answers observer, which must later be
 * dropped with removeObserver(). sendQuestion sends over the socket and records the outcome in the
 * store and the view, and refreshListView pages further back.
 */
package com.calderel.zxchat.module.qamodule.presenter;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.calderel.zxchat.chatmanager.tools.Tools;
import com.calderel.zxchat.chatmanager.tools.ZxChat;
import com.calderel.zxchat.comment.ChatInit;
import com.calderel.zxchat.comment.manage.ChatManager;
import com.calderel.zxchat.manager.ChatDbManager;
import com.calderel.zxchat.module.qamodule.bean.QADataBean;
import com.calderel.zxchat.module.qamodule.view.IQAView;
import com.calderel.zxchat.utils.ZxChatStringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Observable;
import java.util.Observer;
import java.util.UUID;

/**
 * The Q&A conversation: questions go as "zqa" messages on the chat socket to the answering
 * account (the screen's extra "form"), answers come back as "zqa" messages from it. Both are
 * kept in the chat store, so the conversation pages back from there.
 */
public class QAPresenterImpl {

	private static final int PAGE_SIZE = 20;

	private final IQAView view;
	private final String answerer;
	private final String userKey;
	private final ChatDbManager db;
	/**
	 * Posts view updates to the main thread, whatever thread the observer is called on.
	 */
	private final Handler main = new Handler(Looper.getMainLooper());
	/**
	 * Index of the oldest page shown; start() shows page 0 and each pull-down loads the next one.
	 */
	private int page = 0;

	private final Observer answers = new Observer() {
		@Override
		public void update(Observable o, final Object data) {
			// Only zqa messages whose form is the answerer are shown; anything else, including the
			// user's own questions, is ignored.
			if (data instanceof ZxChat && "zqa".equals(((ZxChat) data).command) && answerer.equals(((ZxChat) data).form))
				main.post(new Runnable() {
					@Override
					public void run() {
						view.showData(QADataBean.of((ZxChat) data));
					}
				});
		}
	};

	public QAPresenterImpl(IQAView view) {
		this.view = view;
		// The view must be an Activity, or this cast throws ClassCastException.
		Activity a = (Activity) view;
		String form = a.getIntent().getStringExtra("form");
		this.answerer = form == null ? "" : form;
		// Example: user a and answerer b give the key a_bchat_, which every store read and write
		// of this conversation uses.
		this.userKey = ChatInit.getImusername() + "_" + answerer + "chat_";
		this.db = ChatManager.getInstance().getChatDbManager();
	}

	/** Shows the title and the latest messages, and listens for answers. */
	public void start() {
		String title = ((Activity) view).getIntent().getStringExtra("nickname");
		view.setTitle(ZxChatStringUtils.isNullOrEmpty(title) ? "问答" : title);
		view.showData(page(0));
		ChatManager.getInstance().getChatMsgManager().addObserver(answers);
	}

	private List<QADataBean> page(int p) {
		List<QADataBean> list = new ArrayList<QADataBean>();
		for (ZxChat c : db.getChatMessages(userKey, p, PAGE_SIZE))
			list.add(QADataBean.of(c));
		return list;
	}

	/** Earlier messages, on pulling the list down. */
	public void refreshListView() {
		// The counter is increased before loading, so the first pull loads page 1 after start()'s
		// page 0.
		view.showPreData(page(++page));
		view.stopRefresh();
	}

	/** Sends a question (the given messagekey when it is sent again). */
	public void sendQuestion(QADataBean again, String question, String messagekey) {
		QADataBean q = new QADataBean();
		q.command = "zqa";
		q.form = ChatInit.getImusername();
		q.sendto = answerer;
		q.username = q.form;
		q.tousername = answerer;
		q.message = question;
		q.type = ChatInit.getUserType();
		q.clienttype = "phone";
		// A resend reuses the key, so the stored row is updated instead of duplicated.
		q.messagekey = messagekey != null ? messagekey : UUID.randomUUID().toString();
		q.messagetime = Tools.getDate();
		q.sendtime = q.messagetime;
		q.isComMsg = 0;
		q.user_key = userKey;
		HashMap<String, String> wire = q.toMap();
		boolean sent = ChatManager.getInstance().sendSocketMessage(wire, q.command);
		// State 0 means sent and 2 means failed, both in the store and on the bean.
		q.state = sent ? "0" : "2";
		// A new question is stored and appended to the list; a resend only updates the stored
		// state and the existing bean.
		if (again == null) {
			db.insertToIM(q, true, false);
			view.setEditKeyword("");
			view.showData(q);
		} else {
			db.updateSendState(q.messagekey, q.state);
			again.state = q.state;
		}
		if (!sent)
			view.sendFaild(q.messagekey);
	}

	public void resendQuestion(QADataBean question) {
		sendQuestion(question, question.message, question.messagekey);
	}

	public void removeObserver() {
		ChatManager.getInstance().getChatMsgManager().deleteObserver(answers);
	}

	/** The conversation has been read. */
	public void onFinish() {
		// Sets the unread count for this conversation to zero.
		db.updateNoticeNewCount2(userKey, 0);
	}
}
