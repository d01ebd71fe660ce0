package com.solvivo.agent.activity;

/**
 * The same screen as {@link com.solvivo.agentcloud.activity.ShowImagesActivity}, under the name that this package's callers use.
 */
public class ShowImagesActivity extends com.solvivo.agentcloud.activity.ShowImagesActivity {
}
