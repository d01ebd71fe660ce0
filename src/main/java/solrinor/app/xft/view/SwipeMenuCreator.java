/*
 * Single-method callback that is handed a SwipeMenu through create.
 */
package solrinor.app.xft.view;

public interface SwipeMenuCreator {

    void create(SwipeMenu menu);
}
