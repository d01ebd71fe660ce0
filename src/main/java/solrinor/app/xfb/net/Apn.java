package solrinor.app.xfb.net;

/**
 * The request headers and device values of the xfb screens: the same as com.solvivo.agent.net.Apn.
 */
public class Apn extends com.solvivo.agent.net.Apn {
}
