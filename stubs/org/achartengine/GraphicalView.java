// Small working replacement for the AChartEngine chart library (not served): the chart view. It
// draws the series of the dataset inside the renderer's margins over the renderer's x and y
// ranges (or else the data's bounds): grid lines and text labels at the added x / y labels, then
// each series as a line with points, or as bars side by side at each x.
package org.achartengine;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import org.achartengine.chart.PointStyle;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

import java.util.Map;

public class GraphicalView extends View {
    private final XYMultipleSeriesDataset dataset;
    private final XYMultipleSeriesRenderer r;
    private final boolean bars;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private double xMin, xMax, yMin, yMax;
    private float left, top, right, bottom;

    GraphicalView(Context context, XYMultipleSeriesDataset dataset, XYMultipleSeriesRenderer renderer, boolean bars) {
        super(context);
        this.dataset = dataset;
        this.r = renderer;
        this.bars = bars;
    }

    private float px(double x) {
        return (float) (left + (x - xMin) / (xMax - xMin) * (right - left));
    }

    private float py(double y) {
        return (float) (bottom - (y - yMin) / (yMax - yMin) * (bottom - top));
    }

    private void ranges() {
        double[] b = {Double.MAX_VALUE, -Double.MAX_VALUE, Double.MAX_VALUE, -Double.MAX_VALUE};
        for (int s = 0; s < dataset.getSeriesCount(); s++) {
            XYSeries series = dataset.getSeriesAt(s);
            for (int i = 0; i < series.getItemCount(); i++) {
                b[0] = Math.min(b[0], series.getX(i));
                b[1] = Math.max(b[1], series.getX(i));
                b[2] = Math.min(b[2], series.getY(i));
                b[3] = Math.max(b[3], series.getY(i));
            }
        }
        if (b[0] > b[1]) {
            b = new double[] {0, 1, 0, 1};
        }
        xMin = Double.isNaN(r.xMin) ? b[0] : r.xMin;
        xMax = Double.isNaN(r.xMax) ? b[1] : r.xMax;
        yMin = Double.isNaN(r.yMin) ? Math.min(0, b[2]) : r.yMin;
        yMax = Double.isNaN(r.yMax) ? b[3] : r.yMax;
        if (xMax <= xMin) {
            xMax = xMin + 1;
        }
        if (yMax <= yMin) {
            yMax = yMin + 1;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (r.applyBackgroundColor) {
            canvas.drawColor(r.marginsColor);
        }
        top = r.margins[0];
        left = r.margins[1];
        bottom = getHeight() - r.margins[2];
        right = getWidth() - r.margins[3];
        if (right <= left || bottom <= top) {
            return;
        }
        ranges();
        paint.setStyle(Paint.Style.FILL);
        if (r.applyBackgroundColor) {
            paint.setColor(r.backgroundColor);
            canvas.drawRect(left, top, right, bottom, paint);
        }
        paint.setTextSize(r.labelsTextSize);
        paint.setTextAlign(Paint.Align.RIGHT);
        // Only the text labels added to the renderer are drawn. The numeric value labels that
        // AChartEngine spaces along each axis by default never appear here, and no legend or chart
        // title is drawn either.
        for (Map.Entry<Double, String> e : r.yTextLabels.entrySet()) {
            float y = py(e.getKey());
            if (r.showGrid) {
                paint.setColor(r.xLabelsColor & 0x40ffffff);
                canvas.drawLine(left, y, right, y, paint);
            }
            paint.setColor(r.yLabelsColor);
            canvas.drawText(e.getValue(), left - 2, y + r.labelsTextSize / 3, paint);
        }
        paint.setTextAlign(Paint.Align.CENTER);
        for (Map.Entry<Double, String> e : r.xTextLabels.entrySet()) {
            float x = px(e.getKey());
            if (r.showGridX) {
                paint.setColor(r.xLabelsColor & 0x40ffffff);
                canvas.drawLine(x, top, x, bottom, paint);
            }
            paint.setColor(r.xLabelsColor);
            canvas.drawText(e.getValue(), x, bottom + r.labelsTextSize * 1.2f, paint);
        }
        if (r.showAxes) {
            paint.setColor(r.axesColor);
            canvas.drawLine(left, bottom, right, bottom, paint);
            canvas.drawLine(left, top, left, bottom, paint);
        }
        int n = dataset.getSeriesCount();
        float barWidth = (px(xMin + 1) - px(xMin)) * 0.6f / Math.max(1, n);
        for (int s = 0; s < n; s++) {
            XYSeries series = dataset.getSeriesAt(s);
            XYSeriesRenderer sr = s < r.seriesRenderers.size() ? r.seriesRenderers.get(s) : new XYSeriesRenderer();
            paint.setColor(sr.getColor());
            paint.setStrokeWidth(2);
            for (int i = 0; i < series.getItemCount(); i++) {
                float x = px(series.getX(i)), y = py(series.getY(i));
                if (bars) {
                    float x0 = x - barWidth * n / 2 + barWidth * s;
                    paint.setStyle(Paint.Style.FILL);
                    canvas.drawRect(x0, Math.min(y, py(0)), x0 + barWidth, Math.max(y, py(0)), paint);
                    continue;
                }
                if (i > 0) {
                    canvas.drawLine(px(series.getX(i - 1)), py(series.getY(i - 1)), x, y, paint);
                }
                if (sr.getPointStyle() != null) {
                    paint.setStyle(sr.isFillPoints() ? Paint.Style.FILL : Paint.Style.STROKE);
                    if (sr.getPointStyle() == PointStyle.SQUARE) {
                        canvas.drawRect(x - r.pointSize, y - r.pointSize, x + r.pointSize, y + r.pointSize, paint);
                    } else {
                        canvas.drawCircle(x, y, r.pointSize, paint);
                    }
                }
            }
        }
    }
}
