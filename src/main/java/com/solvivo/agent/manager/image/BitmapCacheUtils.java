package com.solvivo.agent.manager.image;


/**
 * The agent program's BitmapCacheUtils: the same as com.solvivo.agentcloud.manager.image.BitmapCacheUtils.
 */
public class BitmapCacheUtils extends com.solvivo.agentcloud.manager.image.BitmapCacheUtils {
}
