package com.solvivo.agent.activity;

/**
 * The same screen as {@link com.solvivo.agentcloud.activity.PortsInfoActivity}, under the name that this package's callers use.
 */
public class PortsInfoActivity extends com.solvivo.agentcloud.activity.PortsInfoActivity {
}
