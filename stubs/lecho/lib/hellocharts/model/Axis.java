// Small working replacement for the hellocharts chart library (not served): an axis: its marks,
// text and grid lines.
package lecho.lib.hellocharts.model;

import android.graphics.Color;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the axis settings that the chart code sets and reads, each setter returning the axis for
 * chaining; a null value list becomes an empty one.
 */
public class Axis {
    private List<AxisValue> values = new ArrayList<AxisValue>();
    private boolean hasLines;
    private boolean hasSeparationLine = true;
    private boolean hasTiltedLabels;
    private int textColor = Color.LTGRAY;
    private int lineColor = Color.LTGRAY;
    private int textSize = 12;
    private int maxLabelChars = 4;

    public Axis() {
    }

    public Axis(List<AxisValue> values) {
        setValues(values);
    }

    public List<AxisValue> getValues() {
        return values;
    }

    public Axis setValues(List<AxisValue> values) {
        this.values = values != null ? values : new ArrayList<AxisValue>();
        return this;
    }

    public boolean hasLines() {
        return hasLines;
    }

    public Axis setHasLines(boolean hasLines) {
        this.hasLines = hasLines;
        return this;
    }

    public boolean hasSeparationLine() {
        return hasSeparationLine;
    }

    public Axis setHasSeparationLine(boolean has) {
        this.hasSeparationLine = has;
        return this;
    }

    public boolean hasTiltedLabels() {
        return hasTiltedLabels;
    }

    public Axis setHasTiltedLabels(boolean tilted) {
        this.hasTiltedLabels = tilted;
        return this;
    }

    public int getTextColor() {
        return textColor;
    }

    public Axis setTextColor(int color) {
        this.textColor = color;
        return this;
    }

    public int getLineColor() {
        return lineColor;
    }

    public Axis setLineColor(int color) {
        this.lineColor = color;
        return this;
    }

    public int getTextSize() {
        return textSize;
    }

    public Axis setTextSize(int sp) {
        this.textSize = sp;
        return this;
    }

    public int getMaxLabelChars() {
        return maxLabelChars;
    }

    public Axis setMaxLabelChars(int chars) {
        this.maxLabelChars = chars;
        return this;
    }
}
