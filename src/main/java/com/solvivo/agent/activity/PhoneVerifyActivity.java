package com.solvivo.agent.activity;

/**
 * The same screen as {@link com.solvivo.agentcloud.activity.PhoneVerifyActivity}, under the name that this package's callers use.
 */
public class PhoneVerifyActivity extends com.solvivo.agentcloud.activity.PhoneVerifyActivity {
}
