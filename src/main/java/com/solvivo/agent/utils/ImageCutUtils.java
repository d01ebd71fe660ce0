package com.solvivo.agent.utils;


/**
 * The agent program's ImageCutUtils: the same as com.solvivo.agentcloud.utils.ImageCutUtils.
 */
public class ImageCutUtils extends com.solvivo.agentcloud.utils.ImageCutUtils {
}
