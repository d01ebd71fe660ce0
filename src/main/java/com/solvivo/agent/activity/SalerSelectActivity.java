package com.solvivo.agent.activity;

/**
 * The same screen as {@link com.solvivo.agentcloud.activity.SalerSelectActivity}, under the name that this package's callers use.
 */
public class SalerSelectActivity extends com.solvivo.agentcloud.activity.SalerSelectActivity {
}
