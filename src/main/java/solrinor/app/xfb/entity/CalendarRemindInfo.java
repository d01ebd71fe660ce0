package solrinor.app.xfb.entity;

/** A calendar reminder of the xfb screens: the same as com.solvivo.agent.entity.CalendarRemindInfo. */
public class CalendarRemindInfo extends com.solvivo.agent.entity.CalendarRemindInfo {
}
