package com.solvivo.agent.activity;

/**
 * The same screen as {@link com.solvivo.agentcloud.activity.QiangFangHouseDetailActivity}, under the name that this package's callers use.
 */
public class QiangFangHouseDetailActivity extends com.solvivo.agentcloud.activity.QiangFangHouseDetailActivity {
}
