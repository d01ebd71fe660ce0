package com.solvivo.agent.entity;


/**
 * The agent program's CalendarRemindInfo: the same as com.solvivo.agentcloud.entity.CalendarRemindInfo.
 */
public class CalendarRemindInfo extends com.solvivo.agentcloud.entity.CalendarRemindInfo {
}
