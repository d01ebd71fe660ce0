package solrinor.app.xfb.utils;

/**
 * Image helpers of the xfb screens: the same as com.solvivo.agent.utils.ImageUtils.
 */
public class ImageUtils extends com.solvivo.agent.utils.ImageUtils {
}
