package fang.transaction.view;

/** The screen's size: the agentcloud ScreenUtils. */
public class ScreenUtils extends com.solvivo.agentcloud.utils.ScreenUtils {
}
