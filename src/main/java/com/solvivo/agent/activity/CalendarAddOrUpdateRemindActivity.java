package com.solvivo.agent.activity;

/**
 * The same screen as {@link com.solvivo.agentcloud.activity.CalendarAddOrUpdateRemindActivity}, under the name that this package's callers use.
 */
public class CalendarAddOrUpdateRemindActivity extends com.solvivo.agentcloud.activity.CalendarAddOrUpdateRemindActivity {
}
