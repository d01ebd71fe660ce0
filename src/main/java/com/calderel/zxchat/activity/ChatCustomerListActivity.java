package com.calderel.zxchat.activity;

/**
 * The chat module's contact list (com.solvivo.zxchat.activity.ZX_ChatCustomerListActivity),
 * under the name the chat screens start it by.
 */
public class ChatCustomerListActivity extends com.solvivo.zxchat.activity.ZX_ChatCustomerListActivity {
}
