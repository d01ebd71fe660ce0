package com.solvivo.agent.activity;

/**
 * The same screen as {@link com.solvivo.agentcloud.activity.CaptureActivity}, under the name that this package's callers use.
 */
public class CaptureActivity extends com.solvivo.agentcloud.activity.CaptureActivity {
}
