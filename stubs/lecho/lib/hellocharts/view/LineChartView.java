// Small working replacement for the hellocharts chart library (not served): a line chart: each
// line's points joined by straight segments, with dots (circles or squares) and, if asked, value
// labels.
package lecho.lib.hellocharts.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;

import lecho.lib.hellocharts.model.AbstractChartData;
import lecho.lib.hellocharts.model.Line;
import lecho.lib.hellocharts.model.LineChartData;
import lecho.lib.hellocharts.model.PointValue;
import lecho.lib.hellocharts.model.ValueShape;
import lecho.lib.hellocharts.model.Viewport;

public class LineChartView extends AbstractChartView {
    private LineChartData data;

    public LineChartView(Context context) {
        this(context, null);
    }

    public LineChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setLineChartData(LineChartData data) {
        this.data = data;
        invalidate();
    }

    @Override
    protected AbstractChartData getChartData() {
        return data;
    }

    @Override
    protected Viewport dataBounds() {
        Viewport v = null;
        for (Line line : data.getLines()) {
            for (PointValue p : line.getValues()) {
                if (v == null) {
                    v = new Viewport(p.getX(), p.getY(), p.getX(), p.getY());
                }
                v.left = Math.min(v.left, p.getX());
                v.right = Math.max(v.right, p.getX());
                v.top = Math.max(v.top, p.getY());
                v.bottom = Math.min(v.bottom, p.getY());
            }
        }
        return v;
    }

    @Override
    protected void drawData(Canvas canvas) {
        for (Line line : data.getLines()) {
            paint.setColor(line.getColor());
            paint.setStrokeWidth(dp(line.getStrokeWidth()));
            Path path = new Path();
            boolean first = true;
            for (PointValue p : line.getValues()) {
                if (first) {
                    path.moveTo(px(p.getX()), py(p.getY()));
                } else {
                    path.lineTo(px(p.getX()), py(p.getY()));
                }
                first = false;
            }
            if (line.hasLines() && !first) {
                paint.setStyle(Paint.Style.STROKE);
                canvas.drawPath(path, paint);
                if (line.isFilled()) {
                    PointValue a = line.getValues().get(0), b = line.getValues().get(line.getValues().size() - 1);
                    // The fill always reaches the bottom of the plot area, and the data's base
                    // value is never read. Hellocharts fills down to the height of the base value,
                    // which is 0 by default.
                    path.lineTo(px(b.getX()), area.bottom);
                    path.lineTo(px(a.getX()), area.bottom);
                    path.close();
                    paint.setStyle(Paint.Style.FILL);
                    paint.setAlpha(64);
                    canvas.drawPath(path, paint);
                    paint.setAlpha(255);
                }
            }
            paint.setStyle(Paint.Style.FILL);
            paint.setStrokeWidth(0);
            float r = dp(line.getPointRadius());
            for (PointValue p : line.getValues()) {
                float x = px(p.getX()), y = py(p.getY());
                if (line.hasPoints()) {
                    if (line.getShape() == ValueShape.SQUARE) {
                        canvas.drawRect(x - r, y - r, x + r, y + r, paint);
                    } else {
                        canvas.drawCircle(x, y, r, paint);
                    }
                }
                // A point without its own label shows nothing here, while hellocharts' default
                // formatter prints the point's y value in its place.
                if (line.hasLabels() && p.getLabel() != null) {
                    paint.setTextAlign(Paint.Align.CENTER);
                    canvas.drawText(p.getLabel(), x, y - r - dp(2), paint);
                }
            }
        }
    }
}
