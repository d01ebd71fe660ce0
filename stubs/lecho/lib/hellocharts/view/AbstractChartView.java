// Small working replacement for the hellocharts chart library (not served): the chart view. It
// draws the left and bottom axes (marks, labels, grid lines) over the shown viewport (the one set,
// or else the data's own bounds) and lets the subclass draw the data. No zoom, scroll or animation.
package lecho.lib.hellocharts.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import lecho.lib.hellocharts.gesture.ZoomType;
import lecho.lib.hellocharts.model.AbstractChartData;
import lecho.lib.hellocharts.model.Axis;
import lecho.lib.hellocharts.model.AxisValue;
import lecho.lib.hellocharts.model.Viewport;

import java.util.ArrayList;
import java.util.List;

public abstract class AbstractChartView extends View {
    protected final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final RectF area = new RectF();
    protected Viewport shown = new Viewport();
    private Viewport maximumViewport, currentViewport;
    private boolean zoomEnabled = true;
    private ZoomType zoomType = ZoomType.HORIZONTAL_AND_VERTICAL;

    public AbstractChartView(Context context) {
        this(context, null);
    }

    public AbstractChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    protected abstract AbstractChartData getChartData();

    /** The data's bounds, or null when there is no data. */
    protected abstract Viewport dataBounds();

    protected abstract void drawData(Canvas canvas);

    public void setZoomEnabled(boolean enabled) {
        zoomEnabled = enabled;
    }

    public void setZoomType(ZoomType type) {
        zoomType = type;
    }

    public void setMaximumViewport(Viewport v) {
        maximumViewport = v == null ? null : new Viewport(v);
        invalidate();
    }

    /**
     * The viewport set here is drawn exactly as given, even outside the maximum viewport, whereas
     * hellocharts keeps the current viewport inside the maximum one.
     */
    public void setCurrentViewport(Viewport v) {
        currentViewport = v == null ? null : new Viewport(v);
        invalidate();
    }

    public void startDataAnimation() {
        invalidate();
    }

    protected float px(float x) {
        return area.left + (x - shown.left) / (shown.right - shown.left) * area.width();
    }

    protected float py(float y) {
        return area.bottom - (y - shown.bottom) / (shown.top - shown.bottom) * area.height();
    }

    protected float dp(float v) {
        return v * getResources().getDisplayMetrics().density;
    }

    private float sp(int v) {
        return v * getResources().getDisplayMetrics().scaledDensity;
    }

    private Viewport viewport() {
        if (currentViewport != null) {
            return new Viewport(currentViewport);
        }
        if (maximumViewport != null) {
            return new Viewport(maximumViewport);
        }
        Viewport v = dataBounds();
        if (v == null) {
            v = new Viewport(0, 1, 1, 0);
        }
        // Unlike hellocharts, the automatic bounds also stretch to take in every value on the left
        // axis, so a mark above the highest data point widens the shown range.
        AbstractChartData data = getChartData();
        if (data != null && data.getAxisYLeft() != null) {
            for (AxisValue a : data.getAxisYLeft().getValues()) {
                v.top = Math.max(v.top, a.getValue());
                v.bottom = Math.min(v.bottom, a.getValue());
            }
        }
        return v;
    }

    private static List<AxisValue> marks(Axis axis, float from, float to) {
        if (!axis.getValues().isEmpty()) {
            return axis.getValues();
        }
        // With no values on the axis, five marks are spread evenly (0 to 10 gives 0, 2.5, 5, 7.5
        // and 10), with labels rounded to two decimals. Hellocharts instead picks round steps to
        // fit the space.
        List<AxisValue> auto = new ArrayList<AxisValue>();
        for (int i = 0; i <= 4; i++) {
            float value = from + (to - from) * i / 4;
            auto.add(new AxisValue(value).setLabel(String.valueOf(Math.round(value * 100) / 100f)));
        }
        return auto;
    }

    private static String label(AxisValue a) {
        return a.getLabel() != null ? a.getLabel() : String.valueOf(a.getValue());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        AbstractChartData data = getChartData();
        if (data == null) {
            return;
        }
        shown = viewport();
        if (shown.right == shown.left) {
            shown.right = shown.left + 1;
        }
        if (shown.top == shown.bottom) {
            shown.top = shown.bottom + 1;
        }
        Axis ax = data.getAxisXBottom(), ay = data.getAxisYLeft();
        float pad = dp(8);
        area.set(getPaddingLeft() + pad, getPaddingTop() + pad, getWidth() - getPaddingRight() - pad,
                getHeight() - getPaddingBottom() - pad);
        if (ay != null) {
            paint.setTextSize(sp(ay.getTextSize()));
            area.left += paint.measureText("0") * ay.getMaxLabelChars() + pad;
        }
        if (ax != null) {
            paint.setTextSize(sp(ax.getTextSize()));
            area.bottom -= paint.getTextSize() + pad;
        }
        if (area.width() <= 0 || area.height() <= 0) {
            return;
        }
        paint.setStyle(Paint.Style.FILL);
        if (ay != null) {
            paint.setTextSize(sp(ay.getTextSize()));
            paint.setTextAlign(Paint.Align.RIGHT);
            for (AxisValue a : marks(ay, shown.bottom, shown.top)) {
                float y = py(a.getValue());
                if (y < area.top - 1 || y > area.bottom + 1) {
                    continue;
                }
                if (ay.hasLines()) {
                    paint.setColor(ay.getLineColor());
                    canvas.drawLine(area.left, y, area.right, y, paint);
                }
                paint.setColor(ay.getTextColor());
                canvas.drawText(label(a), area.left - pad / 2, y + paint.getTextSize() / 3, paint);
            }
            if (ay.hasSeparationLine()) {
                paint.setColor(ay.getLineColor());
                canvas.drawLine(area.left, area.top, area.left, area.bottom, paint);
            }
        }
        if (ax != null) {
            paint.setTextSize(sp(ax.getTextSize()));
            paint.setTextAlign(Paint.Align.CENTER);
            for (AxisValue a : marks(ax, shown.left, shown.right)) {
                float x = px(a.getValue());
                if (x < area.left - 1 || x > area.right + 1) {
                    continue;
                }
                if (ax.hasLines()) {
                    paint.setColor(ax.getLineColor());
                    canvas.drawLine(x, area.top, x, area.bottom, paint);
                }
                paint.setColor(ax.getTextColor());
                canvas.drawText(label(a), x, area.bottom + pad + paint.getTextSize() * 0.8f, paint);
            }
            if (ax.hasSeparationLine()) {
                paint.setColor(ax.getLineColor());
                canvas.drawLine(area.left, area.bottom, area.right, area.bottom, paint);
            }
        }
        canvas.save();
        canvas.clipRect(area.left - dp(6), area.top - dp(6), area.right + dp(6), area.bottom + dp(6));
        drawData(canvas);
        canvas.restore();
    }
}
