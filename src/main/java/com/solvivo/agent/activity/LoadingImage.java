package com.solvivo.agent.activity;

/**
 * The same screen as {@link com.solvivo.agentcloud.activity.LoadingImage}, under the name that this package's callers use.
 */
public class LoadingImage extends com.solvivo.agentcloud.activity.LoadingImage {
}
