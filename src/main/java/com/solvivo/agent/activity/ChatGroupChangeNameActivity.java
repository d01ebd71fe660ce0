package com.solvivo.agent.activity;

/**
 * The same screen as {@link com.solvivo.zxchat.activity.ZX_ChatGroupChangeNameActivity}, under the name that this package's callers use.
 */
public class ChatGroupChangeNameActivity extends com.solvivo.zxchat.activity.ZX_ChatGroupChangeNameActivity {
}
