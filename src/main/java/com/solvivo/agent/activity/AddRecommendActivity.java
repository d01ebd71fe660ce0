package com.solvivo.agent.activity;

/**
 * The same screen as {@link com.solvivo.zxchat.activity.ZX_AddRecommendActivity}, under the name that this package's callers use.
 */
public class AddRecommendActivity extends com.solvivo.zxchat.activity.ZX_AddRecommendActivity {
}
