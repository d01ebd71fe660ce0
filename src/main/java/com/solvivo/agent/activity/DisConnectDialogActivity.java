package com.solvivo.agent.activity;

/**
 * The same screen as {@link com.solvivo.agent.fenbao.DisConnectDialogActivity}, under the name that this package's callers use.
 */
public class DisConnectDialogActivity extends com.solvivo.agent.fenbao.DisConnectDialogActivity {
}
