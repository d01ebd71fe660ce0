package com.solvivo.agent.activity;

/**
 * The same screen as {@link com.solvivo.agentcloud.activity.CustomerBrowseFootprintActivity}, under the name that this package's callers use.
 */
public class CustomerBrowseFootprintActivity extends com.solvivo.agentcloud.activity.CustomerBrowseFootprintActivity {
}
