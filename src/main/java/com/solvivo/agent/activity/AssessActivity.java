package com.solvivo.agent.activity;

/**
 * The same screen as {@link com.solvivo.agentcloud.activity.AssessActivity}, under the name that this package's callers use.
 */
public class AssessActivity extends com.solvivo.agentcloud.activity.AssessActivity {
}
