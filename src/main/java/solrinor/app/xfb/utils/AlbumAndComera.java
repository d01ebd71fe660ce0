package solrinor.app.xfb.utils;

/**
 * Album and camera helpers of the xfb screens: the same as com.solvivo.agent.utils.AlbumAndComera.
 */
public class AlbumAndComera extends com.solvivo.agent.utils.AlbumAndComera {
}
