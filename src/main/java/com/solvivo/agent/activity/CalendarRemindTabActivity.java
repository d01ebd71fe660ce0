package com.solvivo.agent.activity;

/**
 * The same screen as {@link solrinor.app.xfb.activity.CalendarRemindTabActivity}, under the name that this package's callers use.
 */
public class CalendarRemindTabActivity extends solrinor.app.xfb.activity.CalendarRemindTabActivity {
}
