package com.calderel.zxchat.comment;

/**
 * The chat module's constants, as its screens name them (see com.solvivo.zxchat.comment.ChatConstants).
 */
public interface ChatConstants extends com.solvivo.zxchat.comment.ChatConstants {
}
