package com.solvivo.agentcloud.activity;

/**
 * The viewer of {@link com.solvivo.agent.activity.ShowBigPicActivity} (a local image file passed as
 * the "path" extra), under the name that this program's screens start.
 */
public class ShowBigPicActivity extends com.solvivo.agent.activity.ShowBigPicActivity {
}
