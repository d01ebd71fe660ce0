package com.solvivo.zxchat.activity;

/**
 * Searches the user's contacts, groups and messages (com.calderel.zxchat.activity.ChatSearchLocalActivity),
 * under the name the chat module's conversation list starts it by.
 */
public class ZX_ChatSearchFriendsActivity extends com.calderel.zxchat.activity.ChatSearchLocalActivity {
}
