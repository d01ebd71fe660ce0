package com.solvivo.agent.activity;

/**
 * The same screen as {@link com.solvivo.zxchat.activity.ZX_ChatVideoPlayActivityForChat}, under the name that this package's callers use.
 */
public class ChatVideoPlayActivityForChat extends com.solvivo.zxchat.activity.ZX_ChatVideoPlayActivityForChat {
}
