package com.solvivo.agent.activity;

/**
 * The same screen as {@link com.solvivo.agentcloud.activity.TodayCompetitiveListActivity}, under the name that this package's callers use.
 */
public class TodayCompetitiveListActivity extends com.solvivo.agentcloud.activity.TodayCompetitiveListActivity {
}
