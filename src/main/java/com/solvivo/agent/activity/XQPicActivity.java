package com.solvivo.agent.activity;

/**
 * The same screen as {@link com.solvivo.agentcloud.activity.XQPicActivity}, under the name that this package's callers use.
 */
public class XQPicActivity extends com.solvivo.agentcloud.activity.XQPicActivity {
}
