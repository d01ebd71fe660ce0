package com.solvivo.agent.activity;

/**
 * The same screen as {@link com.solvivo.agentcloud.activity.MsgBoxSettingActivity}, under the name that this package's callers use.
 */
public class MsgBoxSettingActivity extends com.solvivo.agentcloud.activity.MsgBoxSettingActivity {
}
