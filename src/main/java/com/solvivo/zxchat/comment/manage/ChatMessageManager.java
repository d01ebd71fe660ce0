package com.solvivo.zxchat.comment.manage;

/**
 * Observers of new chat messages, as the com.solvivo.zxchat screens name it.
 */
public class ChatMessageManager extends com.calderel.zxchat.comment.manage.ChatMessageManager {
}
