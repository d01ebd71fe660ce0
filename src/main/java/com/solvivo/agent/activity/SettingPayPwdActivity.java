package com.solvivo.agent.activity;

/**
 * The same screen as {@link com.solvivo.agentcloud.activity.SettingPayPwdActivity}, under the name that this package's callers use.
 */
public class SettingPayPwdActivity extends com.solvivo.agentcloud.activity.SettingPayPwdActivity {
}
