package com.solvivo.zxchat.activity;

/**
 * Shows a chat picture full screen (com.solvivo.agent.activity.ChatPicShowActivity), under the
 * name the chat module's history screen starts it by.
 */
public class ZX_ChatPicShowActivity extends com.solvivo.agent.activity.ChatPicShowActivity {
}
