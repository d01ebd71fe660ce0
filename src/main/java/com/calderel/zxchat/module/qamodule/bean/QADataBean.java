package com.calderel.zxchat.module.qamodule.bean;

import com.calderel.zxchat.chatmanager.tools.ZxChat;

/**
 * One message of the Q&A conversation: a question of the user (isComMsg 0) or an answer
 * (isComMsg 1).
 */
public class QADataBean extends ZxChat {
	private static final long serialVersionUID = 1L;

	public String getMessagekey() {
		return messagekey;
	}

	/**
	 * Copies every public instance field of ZxChat onto a new bean. A field that cannot be set
	 * keeps its default.
	 */
	public static QADataBean of(ZxChat c) {
		QADataBean b = new QADataBean();
		for (java.lang.reflect.Field f : ZxChat.class.getFields()) {
			try {
				if (!java.lang.reflect.Modifier.isStatic(f.getModifiers()))
					f.set(b, f.get(c));
			} catch (IllegalAccessException e) {
			}
		}
		return b;
	}
}
