package com.solvivo.agent.activity;

/**
 * The same screen as {@link com.solvivo.zxchat.activity.ChatAddFriendBySearchActivity}, under the name that this package's callers use.
 */
public class ChatAddFriendBySearchActivity extends com.solvivo.zxchat.activity.ChatAddFriendBySearchActivity {
}
