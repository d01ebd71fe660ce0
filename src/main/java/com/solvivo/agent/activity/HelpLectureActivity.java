package com.solvivo.agent.activity;

/**
 * The same screen as {@link com.solvivo.agentcloud.activity.HelpLectureActivity}, under the name that this package's callers use.
 */
public class HelpLectureActivity extends com.solvivo.agentcloud.activity.HelpLectureActivity {
}
