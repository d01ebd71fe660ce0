// Small working replacement for the AChartEngine chart library (not served): how a line's points
// are drawn.
package org.achartengine.chart;

public enum PointStyle {
    CIRCLE, SQUARE
}
