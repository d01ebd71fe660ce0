package solrinor.app.xfb.utils;

/**
 * Image path helpers of the xfb screens: the same as com.solvivo.agent.utils.ImageCutUtils.
 */
public class ImageCutUtils extends com.solvivo.agent.utils.ImageCutUtils {
}
