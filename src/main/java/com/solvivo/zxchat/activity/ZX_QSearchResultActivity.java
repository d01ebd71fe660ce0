package com.solvivo.zxchat.activity;

/**
 * The group search result (com.solvivo.agent.activity.QSearchResultActivity), under the name the
 * chat module's group list starts it by.
 */
public class ZX_QSearchResultActivity extends com.solvivo.agent.activity.QSearchResultActivity {
}
