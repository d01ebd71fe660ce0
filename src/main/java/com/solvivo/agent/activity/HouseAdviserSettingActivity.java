package com.solvivo.agent.activity;

/**
 * The same screen as {@link com.solvivo.agentcloud.activity.HouseAdviserSettingActivity}, under the name that this package's callers use.
 */
public class HouseAdviserSettingActivity extends com.solvivo.agentcloud.activity.HouseAdviserSettingActivity {
}
