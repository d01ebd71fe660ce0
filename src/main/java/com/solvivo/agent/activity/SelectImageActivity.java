package com.solvivo.agent.activity;

/**
 * The same screen as {@link com.solvivo.agentcloud.activity.SelectImageActivity}, under the name that this package's callers use.
 */
public class SelectImageActivity extends com.solvivo.agentcloud.activity.SelectImageActivity {
}
