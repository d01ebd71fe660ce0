package com.solvivo.agentcloud.activity;

/**
 * 房源顾问设置楼盘 for an agent on a package (isclaimhouseadviser "0"): the project settings of
 * {@link SetHousesActivity}, which the house-adviser screens open for the other agents.
 */
public class HouseAdviserSettingActivity extends SetHousesActivity {
}
