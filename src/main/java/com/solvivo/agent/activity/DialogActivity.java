package com.solvivo.agent.activity;

/**
 * The same screen as {@link com.solvivo.agent.fenbao.DialogActivity}, under the name that this package's callers use.
 */
public class DialogActivity extends com.solvivo.agent.fenbao.DialogActivity {
}
