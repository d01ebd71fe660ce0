package com.solvivo.agent.activity;

/**
 * The same screen as {@link solrinor.app.xfb.activity.CalendarRemindActivity}, under the name that this package's callers use.
 */
public class CalendarRemindActivity extends solrinor.app.xfb.activity.CalendarRemindActivity {
}
