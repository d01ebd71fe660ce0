package com.calderel.zxchat.comment.manage;

import java.util.Observable;

/**
 * The new messages of the chat socket: each observer gets every object handed to notifyObservers
 * (a ZxChat).
 */
public class ChatMessageManager extends Observable {
	@Override
	public void notifyObservers(Object data) {
		// Must come first, or Observable.notifyObservers delivers nothing.
		setChanged();
		super.notifyObservers(data);
	}
}
