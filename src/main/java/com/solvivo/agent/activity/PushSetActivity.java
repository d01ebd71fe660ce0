package com.solvivo.agent.activity;

/**
 * The same screen as {@link com.solvivo.agentcloud.activity.PushSetActivity}, under the name that this package's callers use.
 */
public class PushSetActivity extends com.solvivo.agentcloud.activity.PushSetActivity {
}
