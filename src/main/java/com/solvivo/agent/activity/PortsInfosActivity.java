package com.solvivo.agent.activity;

/**
 * The same screen as {@link com.solvivo.agentcloud.activity.PortsInfosActivity}, under the name that this package's callers use.
 */
public class PortsInfosActivity extends com.solvivo.agentcloud.activity.PortsInfosActivity {
}
