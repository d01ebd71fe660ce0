package solrinor.app.xfb.fenbao;

/**
 * Utils of the xfb screens: the same as com.solvivo.agent.fenbao.Utils.
 */
public class Utils extends com.solvivo.agent.fenbao.Utils {
}
