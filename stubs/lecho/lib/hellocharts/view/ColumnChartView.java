// Small working replacement for the hellocharts chart library (not served): a column chart: column
// i stands at x = i, its bars side by side, each as high as its value; labels drawn if asked.
package lecho.lib.hellocharts.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import lecho.lib.hellocharts.model.AbstractChartData;
import lecho.lib.hellocharts.model.Column;
import lecho.lib.hellocharts.model.ColumnChartData;
import lecho.lib.hellocharts.model.SubcolumnValue;
import lecho.lib.hellocharts.model.Viewport;

public class ColumnChartView extends AbstractChartView {
    private ColumnChartData data;

    public ColumnChartView(Context context) {
        this(context, null);
    }

    public ColumnChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setColumnChartData(ColumnChartData data) {
        this.data = data;
        invalidate();
    }

    @Override
    protected AbstractChartData getChartData() {
        return data;
    }

    @Override
    protected Viewport dataBounds() {
        Viewport v = new Viewport(-0.5f, 0, data.getColumns().size() - 0.5f, 0);
        for (Column c : data.getColumns()) {
            for (SubcolumnValue s : c.getValues()) {
                v.top = Math.max(v.top, s.getValue());
                v.bottom = Math.min(v.bottom, s.getValue());
            }
        }
        return v;
    }

    @Override
    protected void drawData(Canvas canvas) {
        paint.setStyle(Paint.Style.FILL);
        paint.setTextAlign(Paint.Align.CENTER);
        float slot = px(1) - px(0);
        for (int i = 0; i < data.getColumns().size(); i++) {
            Column c = data.getColumns().get(i);
            int n = c.getValues().size();
            if (n == 0) {
                continue;
            }
            float width = slot * 0.8f / n;
            float x = px(i) - slot * 0.4f;
            for (SubcolumnValue s : c.getValues()) {
                float y0 = py(0), y1 = py(s.getValue());
                paint.setColor(s.getColor());
                canvas.drawRect(x, Math.min(y0, y1), x + width, Math.max(y0, y1), paint);
                // A bar without its own label shows nothing here, while hellocharts' default
                // formatter prints the bar's value in its place.
                if (c.hasLabels() && s.getLabel() != null) {
                    canvas.drawText(s.getLabel(), x + width / 2, Math.min(y0, y1) - dp(2), paint);
                }
                x += width;
            }
        }
    }
}
