package com.solvivo.agent.manager.image;


/**
 * The agent program's LoaderImageExpandUtil: the same as com.solvivo.agentcloud.manager.image.LoaderImageExpandUtil.
 */
public class LoaderImageExpandUtil extends com.solvivo.agentcloud.manager.image.LoaderImageExpandUtil {
}
