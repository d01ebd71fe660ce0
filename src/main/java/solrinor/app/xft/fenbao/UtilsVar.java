package solrinor.app.xft.fenbao;

/** The xft screens' shared values: the agentcloud UtilsVar. */
public class UtilsVar extends com.solvivo.agentcloud.utils.UtilsVar {
}
