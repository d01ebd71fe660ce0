package com.solvivo.agent.activity;

/**
 * The same screen as {@link com.solvivo.agentcloud.activity.MyVisitorActivity}, under the name that this package's callers use.
 */
public class MyVisitorActivity extends com.solvivo.agentcloud.activity.MyVisitorActivity {
}
