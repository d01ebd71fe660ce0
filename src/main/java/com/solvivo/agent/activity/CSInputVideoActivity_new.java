package com.solvivo.agent.activity;

/**
 * The same screen as {@link com.solvivo.agentcloud.activity.CSInputVideoActivity_new}, under the name that this package's callers use.
 */
public class CSInputVideoActivity_new extends com.solvivo.agentcloud.activity.CSInputVideoActivity_new {
}
