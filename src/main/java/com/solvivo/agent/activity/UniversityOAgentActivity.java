package com.solvivo.agent.activity;

/**
 * The same screen as {@link com.solvivo.agentcloud.activity.UniversityOAgentActivity}, under the name that this package's callers use.
 */
public class UniversityOAgentActivity extends com.solvivo.agentcloud.activity.UniversityOAgentActivity {
}
