package com.solvivo.agent.activity;

/**
 * 忘记密码: the same screen as {@link com.solvivo.agentcloud.activity.FindPassWordActivity} (reset by
 * a code sent to the mobile phone), under the name that LoginActivity starts.
 */
public class ForgetPasswordActivity extends com.solvivo.agentcloud.activity.FindPassWordActivity {
}
