package com.solvivo.agent.utils;


/**
 * The agent program's ImageUtils: the same as com.solvivo.agentcloud.utils.ImageUtils.
 */
public class ImageUtils extends com.solvivo.agentcloud.utils.ImageUtils {
}
