package solrinor.app.xfb.activity;

/** Reads the phone's picture albums: the same as solrinor.app.xft.utils.getAblumListHelper. */
public class getAblumListHelper extends solrinor.app.xft.utils.getAblumListHelper {
}
