package solrinor.app.xft.utils;

/** The xft screens' image loading: the agentcloud LoaderImageExpandUtil. */
public class LoaderImageExpandUtil extends com.solvivo.agentcloud.manager.image.LoaderImageExpandUtil {
}
