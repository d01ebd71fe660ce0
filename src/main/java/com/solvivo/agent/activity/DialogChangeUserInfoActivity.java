package com.solvivo.agent.activity;

/**
 * The same screen as {@link com.solvivo.agentcloud.activity.DialogChangeUserInfoActivity}, under the name that this package's callers use.
 */
public class DialogChangeUserInfoActivity extends com.solvivo.agentcloud.activity.DialogChangeUserInfoActivity {
}
