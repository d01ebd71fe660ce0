package solrinor.app.xfb.service;

/**
 * The calendar reminder service that the agent program's screen and time receivers keep running:
 * the same as com.solvivo.agent.service.RemindService.
 */
public class RemindService_XFB extends com.solvivo.agent.service.RemindService {
}
