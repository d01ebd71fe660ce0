package com.solvivo.agent.activity;

/**
 * The same screen as {@link com.solvivo.agentcloud.activity.ToolsActivity}, under the name that this package's callers use.
 */
public class ToolsActivity extends com.solvivo.agentcloud.activity.ToolsActivity {
}
