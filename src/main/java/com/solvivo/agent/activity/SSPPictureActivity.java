package com.solvivo.agent.activity;

/**
 * The same screen as {@link com.solvivo.agentcloud.activity.SSPPictureActivity}, under the name that this package's callers use.
 */
public class SSPPictureActivity extends com.solvivo.agentcloud.activity.SSPPictureActivity {
}
