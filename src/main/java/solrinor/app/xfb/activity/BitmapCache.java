package solrinor.app.xfb.activity;

/** Loads and keeps the album thumbnails: the same as solrinor.app.xft.utils.BitmapCache. */
public class BitmapCache extends solrinor.app.xft.utils.BitmapCache {
}
