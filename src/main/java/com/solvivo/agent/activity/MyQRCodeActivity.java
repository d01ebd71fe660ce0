package com.solvivo.agent.activity;

/**
 * The same screen as {@link com.solvivo.agentcloud.activity.MyQRCodeActivity}, under the name that this package's callers use.
 */
public class MyQRCodeActivity extends com.solvivo.agentcloud.activity.MyQRCodeActivity {
}
