// Small working replacement for the hellocharts chart library (not served): the directions a chart
// may zoom in.
package lecho.lib.hellocharts.gesture;

public enum ZoomType {
    HORIZONTAL, VERTICAL, HORIZONTAL_AND_VERTICAL
}
