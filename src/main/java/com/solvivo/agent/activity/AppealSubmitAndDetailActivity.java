package com.solvivo.agent.activity;

/**
 * The same screen as {@link com.solvivo.agentcloud.activity.AppealSubmitAndDetailActivity}, under the name that this package's callers use.
 */
public class AppealSubmitAndDetailActivity extends com.solvivo.agentcloud.activity.AppealSubmitAndDetailActivity {
}
