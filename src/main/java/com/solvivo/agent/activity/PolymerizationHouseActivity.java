package com.solvivo.agent.activity;

/**
 * The same screen as {@link com.solvivo.agentcloud.activity.PolymerizationHouseActivity}, under the name that this package's callers use.
 */
public class PolymerizationHouseActivity extends com.solvivo.agentcloud.activity.PolymerizationHouseActivity {
}
