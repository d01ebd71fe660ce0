package com.solvivo.agent.activity;

/**
 * The same screen as {@link com.solvivo.agentcloud.activity.IntroductActivity}, under the name that this package's callers use.
 */
public class IntroductActivity extends com.solvivo.agentcloud.activity.IntroductActivity {
}
