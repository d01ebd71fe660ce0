// Small working replacement for the hellocharts chart library (not served): a line through points,
// with its look.
package lecho.lib.hellocharts.model;

import android.graphics.Color;

import java.util.ArrayList;
import java.util.List;

/**
 * Stores a line's points and look as plain fields. The cubic and labels-only-for-selected flags
 * are kept but nothing reads them, unlike hellocharts, where they smooth the line into a curve and
 * show labels only for the selected value.
 */
public class Line {
    private List<PointValue> values;
    private int color = Color.DKGRAY;
    private ValueShape shape = ValueShape.CIRCLE;
    private boolean hasLines = true, hasPoints = true, cubic, filled, hasLabels, hasLabelsOnlyForSelected;
    private int pointRadius = 6, strokeWidth = 3;

    public Line(List<PointValue> values) {
        this.values = values != null ? values : new ArrayList<PointValue>();
    }

    public List<PointValue> getValues() {
        return values;
    }

    public int getColor() {
        return color;
    }

    public Line setColor(int color) {
        this.color = color;
        return this;
    }

    public ValueShape getShape() {
        return shape;
    }

    public Line setShape(ValueShape shape) {
        this.shape = shape;
        return this;
    }

    public boolean hasLines() {
        return hasLines;
    }

    public Line setHasLines(boolean has) {
        this.hasLines = has;
        return this;
    }

    public boolean hasPoints() {
        return hasPoints;
    }

    public Line setHasPoints(boolean has) {
        this.hasPoints = has;
        return this;
    }

    public boolean isFilled() {
        return filled;
    }

    public Line setFilled(boolean filled) {
        this.filled = filled;
        return this;
    }

    public boolean hasLabels() {
        return hasLabels;
    }

    public Line setHasLabels(boolean has) {
        this.hasLabels = has;
        return this;
    }

    public Line setHasLabelsOnlyForSelected(boolean has) {
        this.hasLabelsOnlyForSelected = has;
        return this;
    }

    public Line setCubic(boolean cubic) {
        this.cubic = cubic;
        return this;
    }

    public int getPointRadius() {
        return pointRadius;
    }

    public Line setPointRadius(int dp) {
        this.pointRadius = dp;
        return this;
    }

    public int getStrokeWidth() {
        return strokeWidth;
    }

    public Line setStrokeWidth(int dp) {
        this.strokeWidth = dp;
        return this;
    }
}
