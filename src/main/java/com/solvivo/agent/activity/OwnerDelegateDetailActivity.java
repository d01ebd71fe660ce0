package com.solvivo.agent.activity;

/**
 * 委托详情: the owner delegation detail of {@link com.solvivo.agentcloud.activity.QiangFangYuanDetailActivity},
 * which reads the delegation id from "delegateandagentid", under the name that this package's
 * callers use.
 */
public class OwnerDelegateDetailActivity extends com.solvivo.agentcloud.activity.QiangFangYuanDetailActivity {
}
