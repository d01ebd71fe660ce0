package com.solvivo.agent.activity;

/**
 * The same screen as {@link com.solvivo.agentcloud.activity.SearchProNamActivity}, under the name that this package's callers use.
 */
public class SearchProNamActivity extends com.solvivo.agentcloud.activity.SearchProNamActivity {
}
