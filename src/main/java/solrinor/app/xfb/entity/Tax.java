package solrinor.app.xfb.entity;

/** A tax calculation result of the xfb screens: the same as com.solvivo.agentcloud.entity.Tax. */
public class Tax extends com.solvivo.agentcloud.entity.Tax {
}
