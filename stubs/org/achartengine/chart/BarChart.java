// Small working replacement for the AChartEngine chart library (not served): the bar chart's kinds
// (GraphicalView draws the bars).
package org.achartengine.chart;

public class BarChart {
    public enum Type {
        DEFAULT, STACKED
    }
}
