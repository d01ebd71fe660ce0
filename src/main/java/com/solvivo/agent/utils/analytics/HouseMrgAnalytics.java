package com.solvivo.agent.utils.analytics;


/**
 * The agent program's HouseMrgAnalytics: the same as com.solvivo.agentcloud.utils.analytics.HouseMrgAnalytics.
 */
public class HouseMrgAnalytics extends com.solvivo.agentcloud.utils.analytics.HouseMrgAnalytics {
}
