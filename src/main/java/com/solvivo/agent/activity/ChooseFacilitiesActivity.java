package com.solvivo.agent.activity;

/**
 * The same screen as {@link com.solvivo.agentcloud.activity.ChooseFacilitiesActivity}, under the name that this package's callers use.
 */
public class ChooseFacilitiesActivity extends com.solvivo.agentcloud.activity.ChooseFacilitiesActivity {
}
