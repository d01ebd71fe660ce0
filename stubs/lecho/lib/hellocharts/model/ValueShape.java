// Small working replacement for the hellocharts chart library (not served): how a line's points are
// drawn.
package lecho.lib.hellocharts.model;

public enum ValueShape {
    CIRCLE, SQUARE
}
