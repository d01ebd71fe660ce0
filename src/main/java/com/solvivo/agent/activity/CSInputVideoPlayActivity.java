package com.solvivo.agent.activity;

/**
 * The same screen as {@link com.solvivo.agentcloud.activity.CSInputVideoPlayActivity}, under the name that this package's callers use.
 */
public class CSInputVideoPlayActivity extends com.solvivo.agentcloud.activity.CSInputVideoPlayActivity {
}
