/*
 * Declares a single no-argument callback, update, for implementers to supply.
 */
package solrinor.app.xft.utils;

public interface CallbackUtil {

    public void update();
}
