package com.calderel.zxchat.activity;

/**
 * The chat module's screen to start a group or add members to one
 * (com.solvivo.zxchat.activity.ZX_ChatGroupMemberAddActivity), under the name the chat screens
 * start it by.
 */
public class ChatGroupMemberAddActivity extends com.solvivo.zxchat.activity.ZX_ChatGroupMemberAddActivity {
}
