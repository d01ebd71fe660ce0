// Small working replacement for the AChartEngine chart library (not served): how a chart is
// drawn: ranges, margins, colours, grid, axis text labels and each series' renderer. Settings
// for panning, zoom buttons, legend and label alignment are accepted and not used.
package org.achartengine.renderer;

import android.graphics.Color;
import android.graphics.Paint;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class XYMultipleSeriesRenderer {
    public int[] margins = {20, 30, 10, 20};
    public float pointSize = 3, labelsTextSize = 10;
    public boolean applyBackgroundColor, showGrid, showGridX, showAxes = true;
    public int backgroundColor = Color.BLACK, axesColor = Color.LTGRAY, marginsColor, xLabelsColor = Color.LTGRAY,
            yLabelsColor = Color.LTGRAY;
    public double xMin = Double.NaN, xMax = Double.NaN, yMin = Double.NaN, yMax = Double.NaN;
    public final Map<Double, String> xTextLabels = new LinkedHashMap<Double, String>();
    public final Map<Double, String> yTextLabels = new LinkedHashMap<Double, String>();
    public final List<XYSeriesRenderer> seriesRenderers = new ArrayList<XYSeriesRenderer>();

    public void setMargins(int[] margins) {
        this.margins = margins;
    }

    public void setPointSize(float size) {
        this.pointSize = size;
    }

    public void setLabelsTextSize(float size) {
        this.labelsTextSize = size;
    }

    public void setApplyBackgroundColor(boolean apply) {
        this.applyBackgroundColor = apply;
    }

    public void setBackgroundColor(int color) {
        this.backgroundColor = color;
    }

    public void setAxesColor(int color) {
        this.axesColor = color;
    }

    public void setMarginsColor(int color) {
        this.marginsColor = color;
    }

    public void setXLabelsColor(int color) {
        this.xLabelsColor = color;
    }

    public void setYLabelsColor(int scale, int color) {
        this.yLabelsColor = color;
    }

    public void setShowGrid(boolean show) {
        this.showGrid = show;
    }

    public void setShowGridX(boolean show) {
        this.showGridX = show;
    }

    public void setShowAxes(boolean show) {
        this.showAxes = show;
    }

    public void setXAxisMin(double v) {
        xMin = v;
    }

    public void setXAxisMax(double v) {
        xMax = v;
    }

    public void setYAxisMin(double v) {
        yMin = v;
    }

    public void setYAxisMax(double v) {
        yMax = v;
    }

    public void addXTextLabel(double x, String text) {
        xTextLabels.put(x, text);
    }

    /**
     * The scale is ignored: every series shares one y axis, unlike AChartEngine's separate y
     * scales.
     */
    public void addYTextLabel(double y, String text, int scale) {
        yTextLabels.put(y, text);
    }

    public void addSeriesRenderer(XYSeriesRenderer r) {
        seriesRenderers.add(r);
    }

    public void setXLabelsAlign(Paint.Align align) {
    }

    public void setYLabelsAlign(Paint.Align align) {
    }

    public void setPanEnabled(boolean enabled) {
    }

    public void setZoomButtonsVisible(boolean visible) {
    }

    public void setShowLegend(boolean show) {
    }

    /**
     * The count is dropped, so no numeric x labels appear, while AChartEngine spreads about that
     * many value labels along the axis.
     */
    public void setXLabels(int count) {
    }

    public void setYLabels(int count) {
    }

    /**
     * Spacing is dropped: bars always share 60 percent of one x unit among the series, while
     * AChartEngine spaces bars by this ratio of a bar's width.
     */
    public void setBarSpacing(double spacing) {
    }
}
