package com.solvivo.agent.activity;

/**
 * The same screen as {@link com.solvivo.agentcloud.activity.ShareSucessActivity}, under the name that this package's callers use.
 */
public class ShareSucessActivity extends com.solvivo.agentcloud.activity.ShareSucessActivity {
}
