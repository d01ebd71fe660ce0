package com.solvivo.agent.activity;

/**
 * The same screen as {@link com.solvivo.agent.fenbao.UpdateActivity}, under the name that this package's callers use.
 */
public class UpdateActivity extends com.solvivo.agent.fenbao.UpdateActivity {
}
