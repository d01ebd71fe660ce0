package com.solvivo.agent.activity;

/**
 * The same screen as {@link com.solvivo.zxchat.activity.ZX_QDetailsActivity}, under the name that this package's callers use.
 */
public class QDetailsActivity extends com.solvivo.zxchat.activity.ZX_QDetailsActivity {
}
